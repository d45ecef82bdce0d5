// Stand-in for Cobblemon's ClientBattlePokemon: what the client knows of a battler (species, level, HP, status, stages).
package com.cobblemon.mod.common.client.battle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.status.PersistentStatus;
import net.minecraft.network.chat.MutableComponent;

public class ClientBattlePokemon {
    private final UUID uuid;
    private final MutableComponent displayName;
    private final Species species;
    private final int level;
    private final FloatingState state = new FloatingState();
    private final Map<Stat, Integer> statChanges = new HashMap<>();
    private float hpValue, maxHp;
    private boolean isHpFlat;
    private PersistentStatus status;
    private ClientBattleActor actor;

    public ClientBattlePokemon(UUID uuid, MutableComponent displayName, Species species, int level, Set<String> aspects, float hpValue, float maxHp, boolean isHpFlat, PersistentStatus status) {
        this.uuid = uuid; this.displayName = displayName; this.species = species; this.level = level;
        this.hpValue = hpValue; this.maxHp = maxHp; this.isHpFlat = isHpFlat; this.status = status;
        state.setCurrentAspects(new java.util.HashSet<>(aspects));
    }

    public UUID getUuid() { return uuid; }
    public MutableComponent getDisplayName() { return displayName; }
    public Species getSpecies() { return species; }
    public int getLevel() { return level; }
    public Set<String> getAspects() { return state.getCurrentAspects(); }
    public FloatingState getState() { return state; }
    public Map<Stat, Integer> getStatChanges() { return statChanges; }
    public float getHpValue() { return hpValue; }
    public float getMaxHp() { return maxHp; }
    public boolean isHpFlat() { return isHpFlat; }
    public PersistentStatus getStatus() { return status; }
    public ClientBattleActor getActor() { return actor; }
    public void setActor(ClientBattleActor a) { actor = a; }
}
