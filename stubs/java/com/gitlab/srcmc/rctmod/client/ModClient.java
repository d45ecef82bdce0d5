// Stand-in for Radical Cobblemon Trainers' ModClient: the client side of the mod, holding its screen manager.
package com.gitlab.srcmc.rctmod.client;

import com.gitlab.srcmc.rctmod.client.screens.IScreenManager;
import com.gitlab.srcmc.rctmod.client.screens.TrainerCardScreen;
import net.minecraft.client.Minecraft;

public final class ModClient {
    public static final IScreenManager SCREENS = () -> Minecraft.getInstance().setScreen(new TrainerCardScreen());

    private ModClient() {}
}
