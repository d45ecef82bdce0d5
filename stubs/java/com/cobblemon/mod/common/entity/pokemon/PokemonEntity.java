// Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world; ages each tick and, when wild, is despawned by the aging despawner.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class PokemonEntity extends net.minecraft.world.entity.Mob {
    public static final CobblemonAgingDespawner<PokemonEntity> DESPAWNER = new CobblemonAgingDespawner<>(PokemonEntity::getTicksLived, 12F, 64F, 600, 6000);
    private Pokemon pokemon;
    private UUID battleId;
    private int ticksLived;
    private final PokemonSideDelegate delegate;

    public PokemonEntity(Level level, Pokemon pokemon) {
        super(level);
        delegate = level != null && level.isClientSide() ? new PokemonClientDelegate() : new PokemonSideDelegate() {};
        setPokemon(pokemon);
    }

    public Pokemon getPokemon() { return pokemon; }

    public void setPokemon(Pokemon pokemon) {
        this.pokemon = pokemon;
        pokemon.setEntity(this);
        setMaxHealth(pokemon.getMaxHealth());
        setHealth(pokemon.getCurrentHealth());
    }

    @Override
    protected Component getTypeName() { return pokemon.getDisplayName(false); }

    /** Every Pokémon shows its name label, not only one with a visible custom name. */
    @Override
    public boolean shouldShowName() { return true; }

    @Override
    public void tick() {
        ticksLived++;
        super.tick();
    }

    /** Wild Pokémon despawn through the aging despawner; owned or battling ones stay. */
    @Override
    public void checkDespawn() {
        if (pokemon.isWild() && !isBattling() && DESPAWNER.shouldDespawn(this)) discard();
    }

    @Override
    public void setRemoved(RemovalReason reason) {
        super.setRemoved(reason);
        if (pokemon.getEntity() == this) pokemon.setEntity(null);
    }

    /** Sneak-use on one's own Pokémon tells that player's client to open its interaction wheel. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND || !player.isShiftKeyDown() || !player.getUUID().equals(getOwnerUUID())) return InteractionResult.PASS;
        if (!level().isClientSide()) Minecraft.getInstance().execute(() -> InteractWheelGUI.openForPokemon(getUUID(), Map.of()));
        return InteractionResult.SUCCESS;
    }

    public int getTicksLived() { return ticksLived; }

    public UUID getBattleId() { return battleId; }

    public void setBattleId(UUID battleId) { this.battleId = battleId; }

    public boolean isBattling() { return battleId != null; }

    /** The host has no busy locks, evolution animations, send-out beams or pastures. */
    public boolean isBusy() { return false; }

    public boolean isEvolving() { return false; }

    public boolean getQueuedToDespawn() { return false; }

    public int getBeamMode() { return 0; }

    public Object getTethering() { return null; }

    public PokemonSideDelegate getDelegate() { return delegate; }

    public UUID getOwnerUUID() { return pokemon.getOwnerUUID(); }

    public boolean isTame() { return getOwnerUUID() != null; }

    public int labelLevel() { return pokemon.getLevel(); }

    /** Animations are not drawn by the host. */
    public void playAnimation(String animation, List<String> expressions) {}
}
