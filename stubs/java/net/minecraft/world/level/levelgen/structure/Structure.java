// Stand-in for Minecraft's Structure: a world structure kind, named by tag in spawn conditions.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
