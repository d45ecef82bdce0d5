// Stand-in for Minecraft's PathNavigation: walks a mob straight toward a target position.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    public boolean isDone() { return target == null; }
    public void stop() { target = null; }

    /** Sets the mob's motion toward the target (0.25 blocks a tick at speed 1); arriving ends the path. */
    public void tick() {
        if (target == null) return;
        Vec3 offset = new Vec3(target.x - mob.getX(), 0.0, target.z - mob.getZ());
        double distance = offset.length();
        double step = 0.25 * speed;
        if (distance <= step) {
            mob.setPos(target.x, target.y, target.z);
            mob.setDeltaMovement(0.0, mob.getDeltaMovement().y, 0.0);
            target = null;
            return;
        }
        Vec3 motion = offset.scale(step / distance);
        mob.setDeltaMovement(motion.x, mob.getDeltaMovement().y, motion.z);
    }
}
