// Stand-in for Cobblemon's Pokemon: one Pokémon (species, form, level, nature, IVs/EVs, stats, moves, ability, owner, storage position...); every change fires its change observable.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.feature.SpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.feature.StringSpeciesFeature;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.reactive.SettableObservable;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.abilities.HiddenAbility;
import com.cobblemon.mod.common.pokemon.status.PersistentStatusContainer;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class Pokemon {
    private static final Random RANDOM = new Random();
    private UUID uuid = UUID.randomUUID();
    private Species species;
    private FormData form;
    private int level = 1, friendship, currentHealth, currentFullness;
    private Nature nature = Natures.getRandomNature(RANDOM), mintedNature;
    private final IVs ivs = IVs.createRandomIVs(RANDOM);
    private final EVs evs = new EVs();
    private boolean shiny;
    private Gender gender = Gender.GENDERLESS;
    private Ability ability;
    private final MoveSet moveSet = new MoveSet();
    private final List<BenchedMove> benchedMoves = new ArrayList<>();
    private ItemStack heldItem = ItemStack.EMPTY;
    private final CompoundTag persistentData = new CompoundTag();
    private Set<String> forcedAspects = new HashSet<>(), aspects = new LinkedHashSet<>();
    private final List<SpeciesFeature> features = new ArrayList<>();
    private MutableComponent nickname;
    private UUID ownerUUID;
    private String originalTrainer;
    private OriginalTrainerType originalTrainerType = OriginalTrainerType.NONE;
    private PokeBall caughtBall = PokeBall.POKE_BALL;
    private PersistentStatusContainer status;
    private PokemonEntity entity;
    private final Set<Mark> marks = new LinkedHashSet<>();
    private Mark activeMark;
    private ElementalType teraType;
    private float scaleModifier = 1F;
    private final SettableObservable<StoreCoordinates<?>> storeCoordinates = new SettableObservable<>(null);
    private final SimpleObservable<Pokemon> anyChangeObservable = new SimpleObservable<>();

    public Pokemon(Species species) {
        setSpecies(species);
        ivs.changes.subscribe(s -> changed());
        evs.changes.subscribe(s -> changed());
        moveSet.changes.subscribe(s -> changed());
    }

    /** Sets the data that follows from the species: a form, gender, ability, moves, friendship, features, full health. */
    public void initialize() {
        List<Gender> genders = form.getPossibleGenders();
        gender = genders.size() == 1 ? genders.get(0) : RANDOM.nextFloat() < form.getMaleRatio() ? Gender.MALE : Gender.FEMALE;
        List<PotentialAbility> common = form.getAbilities().stream().filter(a -> !(a instanceof HiddenAbility)).toList();
        if (!common.isEmpty()) ability = common.get(RANDOM.nextInt(common.size())).getTemplate().create(false);
        moveSet.clear();
        List<MoveTemplate> learned = form.getMoves().getLevelUpMovesUpTo(level);
        for (MoveTemplate m : learned.subList(Math.max(0, learned.size() - 4), learned.size())) moveSet.add(m.create());
        friendship = form.getBaseFriendship();
        teraType = form.getPrimaryType();
        heal();
    }

    private void changed() { anyChangeObservable.emit(this); }

    public SimpleObservable<Pokemon> getAnyChangeObservable() { return anyChangeObservable; }

    public UUID getUuid() { return uuid; }

    public Species getSpecies() { return species; }

    public void setSpecies(Species species) {
        this.species = species;
        features.clear();
        for (String f : species.getFeatures()) features.add(new StringSpeciesFeature(f, f.equals("season") ? "spring" : ""));
        updateAspects();
        if (ability == null) initialize();
        changed();
    }

    public FormData getForm() { return form; }

    public String showdownId() { return form.showdownId(); }

    public int getLevel() { return level; }

    public void setLevel(int level) {
        double healthRatio = getMaxHealth() == 0 ? 1 : (double) currentHealth / getMaxHealth();
        this.level = Math.max(1, Math.min(100, level));
        currentHealth = (int) Math.ceil(healthRatio * getMaxHealth());
        changed();
    }

    public Nature getNature() { return nature; }

    public void setNature(Nature nature) {
        this.nature = nature;
        changed();
    }

    public Nature getMintedNature() { return mintedNature; }

    public Nature getEffectiveNature() { return mintedNature != null ? mintedNature : nature; }

    public IVs getIvs() { return ivs; }

    public EVs getEvs() { return evs; }

    public void setIV(Stat stat, int value) { ivs.set(stat, value); }

    /** The stat from base stat, IV, EV, level and nature (standard formula). */
    public int getStat(Stat stat) {
        int base = form.getBaseStats().getOrDefault(stat, 0);
        int core = (2 * base + ivs.getEffectiveBattleIV(stat) + evs.getOrDefault(stat) / 4) * level / 100;
        if (stat == Stats.HP) return core + level + 10;
        return (int) ((core + 5) * getEffectiveNature().modifier(stat));
    }

    public int getMaxHealth() { return getStat(Stats.HP); }

    public int getAttack() { return getStat(Stats.ATTACK); }

    public int getDefence() { return getStat(Stats.DEFENCE); }

    public int getSpecialAttack() { return getStat(Stats.SPECIAL_ATTACK); }

    public int getSpecialDefence() { return getStat(Stats.SPECIAL_DEFENCE); }

    public int getSpeed() { return getStat(Stats.SPEED); }

    public int getCurrentHealth() { return currentHealth; }

    public void setCurrentHealth(int health) {
        currentHealth = Math.max(0, Math.min(getMaxHealth(), health));
        changed();
    }

    public boolean isFainted() { return currentHealth <= 0; }

    public void heal() {
        status = null;
        moveSet.getMoves().forEach(m -> m.setCurrentPp(m.getMaxPp()));
        setCurrentHealth(getMaxHealth());
    }

    public boolean getShiny() { return shiny; }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
        updateAspects();
    }

    public Gender getGender() { return gender; }

    public void setGender(Gender gender) {
        this.gender = gender;
        updateAspects();
    }

    public Ability getAbility() { return ability; }

    public void setAbility(Ability ability) {
        this.ability = ability;
        changed();
    }

    public MoveSet getMoveSet() { return moveSet; }

    public List<BenchedMove> getBenchedMoves() { return benchedMoves; }

    /** Level-up moves up to the current level that are not known or benched. */
    public Set<MoveTemplate> getRelearnableMoves() {
        Set<MoveTemplate> moves = new LinkedHashSet<>(form.getMoves().getLevelUpMovesUpTo(level));
        moveSet.getMoves().forEach(m -> moves.remove(m.getTemplate()));
        benchedMoves.forEach(b -> moves.remove(b.getMoveTemplate()));
        return moves;
    }

    public Set<MoveTemplate> getAllAccessibleMoves() {
        Set<MoveTemplate> moves = new LinkedHashSet<>(form.getMoves().getLevelUpMovesUpTo(level));
        moveSet.getMoves().forEach(m -> moves.add(m.getTemplate()));
        benchedMoves.forEach(b -> moves.add(b.getMoveTemplate()));
        return moves;
    }

    public ItemStack getHeldItem$common() { return heldItem; }

    public ItemStack heldItem() { return heldItem.copy(); }

    /** Gives the Pokémon a copy of one of the stack and returns what it held before. */
    public ItemStack swapHeldItem(ItemStack stack, boolean decrement, boolean announce) {
        ItemStack previous = heldItem;
        heldItem = stack.isEmpty() ? ItemStack.EMPTY : stack.copyWithCount(1);
        if (decrement) stack.shrink(1);
        changed();
        return previous;
    }

    public ItemStack removeHeldItem() { return swapHeldItem(ItemStack.EMPTY, false, false); }

    public int getFriendship() { return friendship; }

    public boolean setFriendship(int value, boolean coerceSafe) {
        int clamped = Math.max(0, Math.min(255, value));
        if (!coerceSafe && clamped != value) return false;
        friendship = clamped;
        changed();
        return true;
    }

    /** Raises friendship (at most 255); false when it cannot grow. */
    public boolean incrementFriendship(int amount, boolean coerceSafe) {
        if (friendship >= 255 && amount > 0) return false;
        return setFriendship(friendship + amount, coerceSafe);
    }

    public CompoundTag getPersistentData() { return persistentData; }

    public Set<String> getAspects() { return aspects; }

    public Set<String> getForcedAspects() { return forcedAspects; }

    public void setForcedAspects(Set<String> forcedAspects) {
        this.forcedAspects = new HashSet<>(forcedAspects);
        updateAspects();
    }

    /** Recomputes the aspects (forced ones, features, shiny) and the form they select. */
    public void updateAspects() {
        Set<String> next = new LinkedHashSet<>(forcedAspects);
        for (SpeciesFeature f : features) if (f.aspect() != null && !f.aspect().isEmpty()) next.add(f.aspect());
        if (shiny) next.add("shiny");
        aspects = next;
        form = species.getForm(aspects);
        changed();
    }

    @SuppressWarnings("unchecked")
    public <T extends SpeciesFeature> T getFeature(String name) {
        for (SpeciesFeature f : features) if (f.getName().equals(name)) return (T) f;
        return null;
    }

    public float getScaleModifier() { return scaleModifier; }

    public boolean isAlpha() { return aspects.contains("alpha"); }

    public boolean isLegendary() { return species.getLabels().contains("legendary"); }

    public boolean isMythical() { return species.getLabels().contains("mythical"); }

    public boolean isUltraBeast() { return species.getLabels().contains("ultra_beast"); }

    public List<ElementalType> getTypes() { return form.getTypes(); }

    public ElementalType getPrimaryType() { return form.getPrimaryType(); }

    public ElementalType getSecondaryType() { return form.getSecondaryType(); }

    public ElementalType getTeraType() { return teraType; }

    public RidingProperties getRiding() { return form.getRiding(); }

    public MutableComponent getNickname() { return nickname; }

    public MutableComponent getDisplayName(boolean showTitle) {
        MutableComponent name = nickname != null ? nickname.copy() : species.getTranslatedName().copy();
        return showTitle && activeMark != null ? activeMark.getTitle(name).copy() : name;
    }

    public MutableComponent getDisplayName() { return getDisplayName(false); }

    public UUID getOwnerUUID() { return ownerUUID; }

    public ServerPlayer getOwnerPlayer() { return ownerUUID == null ? null : PlayerExtensionsKt.getPlayer(ownerUUID); }

    /** Gives the Pokémon to a player; the first owner becomes the original trainer. */
    public void setOwnerUUID(UUID owner) {
        ownerUUID = owner;
        if (owner != null && originalTrainer == null) {
            originalTrainer = owner.toString();
            originalTrainerType = OriginalTrainerType.PLAYER;
        }
        changed();
    }

    public boolean isPlayerOwned() { return ownerUUID != null; }

    /** The host has no NPC trainers. */
    public boolean isNPCOwned() { return false; }

    public boolean isWild() { return ownerUUID == null && storeCoordinates.get() == null; }

    public String getOriginalTrainer() { return originalTrainer; }

    public String getOriginalTrainerName() {
        if (originalTrainerType != OriginalTrainerType.PLAYER) return originalTrainer;
        ServerPlayer player = PlayerExtensionsKt.getPlayer(UUID.fromString(originalTrainer));
        return player == null ? null : player.getGameProfile().getName();
    }

    public OriginalTrainerType getOriginalTrainerType() { return originalTrainerType; }

    public PokeBall getCaughtBall() { return caughtBall; }

    public void setCaughtBall(PokeBall ball) {
        caughtBall = ball;
        changed();
    }

    public SettableObservable<StoreCoordinates<?>> getStoreCoordinates() { return storeCoordinates; }

    public PersistentStatusContainer getStatus() { return status; }

    public void setStatus(PersistentStatusContainer status) {
        this.status = status;
        changed();
    }

    public PokemonEntity getEntity() { return entity; }

    public void setEntity(PokemonEntity entity) { this.entity = entity; }

    public Set<Mark> getMarks() { return marks; }

    public Mark getActiveMark() { return activeMark; }

    public int getCurrentFullness() { return currentFullness; }

    public int getMaxFullness() { return Math.max(1, (int) (form.getWeight() / 100)) + 4; }

    /** A copy of this Pokémon outside any store (same UUID unless useNewUUID). */
    public Pokemon clone(boolean useNewUUID, RegistryAccess registryAccess) {
        Pokemon c = new Pokemon(species);
        if (!useNewUUID) c.uuid = uuid;
        c.level = level;
        c.friendship = friendship;
        c.currentHealth = currentHealth;
        c.currentFullness = currentFullness;
        c.nature = nature;
        c.mintedNature = mintedNature;
        c.shiny = shiny;
        c.gender = gender;
        c.ability = ability;
        for (Stats s : Stats.PERMANENT) {
            c.ivs.set(s, ivs.getOrDefault(s));
            c.evs.set(s, evs.getOrDefault(s));
        }
        c.ivs.getHyperTrainedIVs().putAll(ivs.getHyperTrainedIVs());
        c.moveSet.clear();
        moveSet.getMoves().forEach(m -> c.moveSet.add(new Move(m.getTemplate(), m.getCurrentPp(), m.getRaisedPpStages())));
        c.benchedMoves.addAll(benchedMoves);
        c.heldItem = heldItem.copy();
        persistentData.getAllKeys().forEach(k -> c.persistentData.put(k, persistentData.get(k).copy()));
        c.forcedAspects = new HashSet<>(forcedAspects);
        for (SpeciesFeature f : features) if (f instanceof StringSpeciesFeature sf) ((StringSpeciesFeature) c.getFeature(sf.getName())).setValue(sf.getValue());
        c.nickname = nickname;
        c.ownerUUID = ownerUUID;
        c.originalTrainer = originalTrainer;
        c.originalTrainerType = originalTrainerType;
        c.caughtBall = caughtBall;
        c.status = status;
        c.marks.addAll(marks);
        c.activeMark = activeMark;
        c.teraType = teraType;
        c.scaleModifier = scaleModifier;
        c.updateAspects();
        return c;
    }

    @Override
    public String toString() { return species.getName() + " Lv." + level + " " + uuid; }
}
