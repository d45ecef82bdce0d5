// Stand-in for Minecraft's BlockPos: an immutable block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public static BlockPos containing(Vec3 position) { return containing(position.x, position.y, position.z); }

    public BlockPos below() { return new BlockPos(getX(), getY() - 1, getZ()); }
    public BlockPos above() { return new BlockPos(getX(), getY() + 1, getZ()); }
    public BlockPos immutable() { return this; }
}
