// Stand-in for Minecraft's Player: a living entity with a game profile, inventory and menus.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    @Override public Component getName() { return Component.literal(gameProfile.getName()); }
    public String getScoreboardName() { return gameProfile.getName(); }

    @Override public ItemStack getMainHandItem() { return inventory.getSelected(); }
    @Override public ItemStack getOffhandItem() { return inventory.offhand.get(0); }

    public boolean hasPermissions(int level) { return false; }
    public void displayClientMessage(Component message, boolean actionBar) { }

    /** Throws the stack into the world at the player's feet; null when there is nothing to drop or no level. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty() || level() == null) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        return level().addFreshEntity(entity) ? entity : null;
    }

    /** Right-click on an entity: the host's interaction hooks first (any non-PASS result wins), then the entity itself. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        for (MinecraftServer.Hooks hook : MinecraftServer.HOOKS) {
            InteractionResult result = hook.interactEntity(this, entity, hand);
            if (result != InteractionResult.PASS) return result;
        }
        return entity.interact(this, hand);
    }
}
