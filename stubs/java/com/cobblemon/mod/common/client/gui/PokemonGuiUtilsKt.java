// Stand-in for Cobblemon's PokemonGuiUtilsKt: draws a Pokémon model in a GUI; the stand-in has no models, so nothing is drawn.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.resources.ResourceLocation;
import org.joml.Quaternionf;

public final class PokemonGuiUtilsKt {
    private PokemonGuiUtilsKt() {}

    /**
     * In this stub both overloads have empty bodies and ignore every argument, including colour
     * and scale. Cobblemon renders the species model here.
     */
    public static void drawProfilePokemon(ResourceLocation species, PoseStack pose, Quaternionf rotation, PoseType poseType, FloatingState state, float partialTicks,
                                          float scale, ProfileTransformType transform, boolean applyProfileTransform, boolean applyBaseScale,
                                          float r, float g, float b, float a, float headYaw, float headPitch, int defaultsMask) {}

    public static void drawProfilePokemon(RenderablePokemon pokemon, PoseStack pose, Quaternionf rotation, PoseType poseType, FloatingState state, float partialTicks,
                                          float scale, ProfileTransformType transform, boolean applyProfileTransform,
                                          float r, float g, float b, float a, float headYaw, float headPitch, int defaultsMask) {}
}
