// Stand-in for Minecraft's Mob: a living entity with navigation, an AI step run each server tick, and despawning.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    protected PathNavigation navigation;
    private boolean persistenceRequired;

    protected Mob(Level level) {
        super(level);
        this.navigation = createNavigation(level);
    }

    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }
    public PathNavigation getNavigation() { return navigation; }

    /** The server AI step (called from aiStep each server tick): navigation, then the mob's own AI. */
    @Override
    protected void serverAiStep() {
        navigation.tick();
        customServerAiStep();
    }

    protected void customServerAiStep() { }

    /** Far from every player a mob that may despawn is removed: always past 128 blocks, now and then past 32. */
    @Override
    public void checkDespawn() {
        if (isPersistenceRequired() || requiresCustomPersistence() || level() == null) return;
        Player nearest = level().getNearestPlayer(this, -1.0);
        if (nearest == null) return;
        double distance = nearest.distanceToSqr(this);
        if (distance > 128.0 * 128.0 && removeWhenFarAway(distance)) {
            discard();
        } else if (distance > 32.0 * 32.0 && random.nextInt(800) == 0 && removeWhenFarAway(distance)) {
            discard();
        }
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }
    public boolean requiresCustomPersistence() { return false; }
    public boolean isPersistenceRequired() { return persistenceRequired; }

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        return isAlive() ? mobInteract(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** Turns toward the entity, at most by the given steps in degrees. */
    public void lookAt(Entity target, float maxYRotStep, float maxXRotStep) {
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        double dy = target.getY() + target.getBbHeight() * 0.85 - (getY() + getBbHeight() * 0.85);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        setYRot(rotlerp(getYRot(), yaw, maxYRotStep));
        setXRot(rotlerp(getXRot(), pitch, maxXRotStep));
    }

    private static float rotlerp(float from, float to, float maxStep) {
        float diff = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-maxStep, Math.min(maxStep, diff));
    }
}
