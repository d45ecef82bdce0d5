// Stand-in for Minecraft's Biome: a biome kind, named by its registry key.
package net.minecraft.world.level.biome;

public class Biome {
}
