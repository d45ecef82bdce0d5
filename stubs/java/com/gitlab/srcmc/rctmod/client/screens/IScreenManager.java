// Stand-in for Radical Cobblemon Trainers' IScreenManager: opens the mod's screens.
package com.gitlab.srcmc.rctmod.client.screens;

public interface IScreenManager {
    void openTrainerCardScreen();
}
