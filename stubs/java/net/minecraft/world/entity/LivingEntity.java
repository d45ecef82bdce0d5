// Stand-in for Minecraft's LivingEntity: health, death, hands, and the per-tick AI step and movement.
package net.minecraft.world.entity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private float health;
    private float maxHealth = 20.0F;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    public boolean swinging;
    public InteractionHand swingingArm;
    protected boolean dead;

    protected LivingEntity(Level level) {
        super(level);
        this.health = maxHealth;
    }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, maxHealth)); }
    public void setMaxHealth(float maxHealth) { this.maxHealth = maxHealth; }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public void kill() {
        setHealth(0.0F);
        die();
    }

    /** Fires the host's death hooks (a hook may cancel); a dead non-player is removed. */
    public void die() {
        if (dead || isRemoved()) return;
        for (MinecraftServer.Hooks hook : MinecraftServer.HOOKS) {
            if (!hook.livingDeath(this)) {
                if (health <= 0.0F) setHealth(1.0F);
                return;
            }
        }
        dead = true;
        if (!(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }
    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offHand; }

    public void swing(InteractionHand hand, boolean updateSelf) { swinging = true; swingingArm = hand; }

    /** No blocks obstruct sight in the stand-in: a living entity sees what shares its level within 128 blocks. */
    public boolean hasLineOfSight(Entity other) { return other.level() == level() && distanceToSqr(other) < 128.0 * 128.0; }

    @Override public void tick() {
        super.tick();
        aiStep();
    }

    /** Runs the AI on the server, then moves by the current motion with ground friction. */
    public void aiStep() {
        if (level() != null && !level().isClientSide()) serverAiStep();
        Vec3 motion = getDeltaMovement();
        if (!motion.equals(Vec3.ZERO)) {
            setPos(position().add(motion));
            // Vertical motion applies for one move and is then zeroed here, so nothing falls; the
            // game applies gravity instead.
            setDeltaMovement(motion.x * 0.546, 0.0, motion.z * 0.546);
        }
        swinging = false;
    }

    protected void serverAiStep() { }
}
