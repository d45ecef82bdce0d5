// Stand-in for Cobblemon's TagSeasonResolver: the season at a place, from the biome's "cobblemon:season/<name>" tag (SPRING when untagged).
package com.cobblemon.mod.common.pokemon.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.biome.Biome;

public final class TagSeasonResolver {
    public static final TagSeasonResolver INSTANCE = new TagSeasonResolver();

    private TagSeasonResolver() {
    }

    public CobblemonSeason invoke(LevelAccessor level, BlockPos pos) {
        if (level instanceof Level world) {
            Holder<Biome> biome = world.getBiome(pos);
            for (CobblemonSeason season : CobblemonSeason.values()) {
                ResourceLocation tag = ResourceLocation.fromNamespaceAndPath("cobblemon", "season/" + season.name().toLowerCase());
                if (biome.is(TagKey.create(Registries.BIOME, tag))) return season;
            }
        }
        return CobblemonSeason.SPRING;
    }
}
