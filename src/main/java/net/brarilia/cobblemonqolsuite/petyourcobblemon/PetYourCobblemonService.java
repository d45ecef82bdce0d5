/*
 * Runs server-side petting of a Pokémon entity, started either by an empty-handed main-hand
 * interaction or by a wheel request naming the entity's UUID. Both paths go through pet(). It
 * checks eligibility, then plays an arm swing, a head turn, hearts, an optional cry and an
 * animation. It also wakes a sleeping Pokémon, grants friendship under a per-Pokémon cooldown,
 * shows an action-bar message and counts granted pets toward milestone messages. The cooldown
 * timestamp and pet count live in a nested compound in the Pokémon's persistent data, and the
 * remaining cooldown is pushed to the client as wheel state. Config is re-sanitized on every read.
 */
package net.brarilia.cobblemonqolsuite.petyourcobblemon;

import com.cobblemon.mod.common.api.pokemon.status.Statuses;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.status.PersistentStatusContainer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonNetworkBridge;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonWheelStatePayload;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;

public final class PetYourCobblemonService {
    /**
     * All keys below live inside the DATA_ROOT compound. The tick key is only checked for
     * presence, to convert older data to the millisecond key.
     */
    private static final String DATA_ROOT = "CobblemonQoLSuite";
    private static final String PET_COUNT = "petYourCobblemonCount";
    private static final String LAST_FRIENDSHIP_PET_TICK = "petYourCobblemonLastFriendshipTick";
    private static final String LAST_FRIENDSHIP_PET_TIME_MS = "petYourCobblemonLastFriendshipTimeMs";
    private static final long MILLIS_PER_SECOND = 1000L;

    private PetYourCobblemonService() {
    }

    public static InteractionResult tryPet(ServerPlayer player, PokemonEntity entity, InteractionHand hand) {
        // Only main-hand interactions are handled, so a click that fires for both hands pets just
        // once.
        if (!isEnabled() || player == null || entity == null || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // Sneaking never pets. It only sends the cooldown state to the client and returns PASS,
        // leaving the click to other handlers.
        if (player.isShiftKeyDown()) {
            syncWheelState(player, entity);
            return InteractionResult.PASS;
        }
        if (!CobblemonQoLConfig.petYourCobblemon.sanitize().directEmptyHandPetting) return InteractionResult.PASS;
        // Both hands must be empty, not just the interacting one.
        if (!player.getItemInHand(hand).isEmpty() || !player.getOffhandItem().isEmpty()) {
            return InteractionResult.PASS;
        }
        PetResult result = pet(player, entity);
        // Any handled pet consumes the click, even when friendship is on cooldown or already
        // maxed.
        return result == PetResult.NOT_HANDLED ? InteractionResult.PASS : InteractionResult.SUCCESS;
    }

    /**
     * The entity is looked up in the player's current level. The request is dropped if that entity
     * is not a PokemonEntity, is more than 8 blocks away (64 is the squared distance) or is out of
     * sight. The state is synced afterwards so the client sees any new cooldown, even when pet()
     * declined.
     */
    public static void petFromInteractionWheel(ServerPlayer player, UUID pokemonEntityId) {
        if (!isEnabled() || player == null || pokemonEntityId == null) return;
        if (!(player.serverLevel().getEntity(pokemonEntityId) instanceof PokemonEntity entity)) return;
        if (player.distanceToSqr(entity) > 64.0D || !player.hasLineOfSight(entity)) return;
        pet(player, entity);
        syncWheelState(player, entity);
    }

    /**
     * The steps run in order: eligibility, swing, turn, wake, reaction, friendship, feedback,
     * milestone. A Pokémon woken from sleep gets no friendship attempt, and so that pet does not
     * count toward milestones.
     */
    private static PetResult pet(ServerPlayer player, PokemonEntity entity) {
        PetYourCobblemonConfig config = CobblemonQoLConfig.petYourCobblemon.sanitize();
        Pokemon pokemon = entity.getPokemon();
        if (!canPet(player, entity, pokemon, config)) return PetResult.NOT_HANDLED;

        if (config.swingPlayerArm) player.swing(InteractionHand.MAIN_HAND, true);
        if (config.rotatePokemonTowardPlayer) entity.lookAt(player, 30.0F, 30.0F);

        boolean wokeFromSleep = handleSleep(pokemon);
        playReaction(player.serverLevel(), entity, player, pokemon, config);
        FriendshipPetResult friendshipResult = FriendshipPetResult.notAttempted();
        if (!wokeFromSleep) {
            friendshipResult = maybeGrantFriendship(pokemon, config);
        }
        sendPetFeedback(player, entity, wokeFromSleep, friendshipResult);

        // Only a GRANTED outcome increments the pet count, so pets during cooldown or at max
        // friendship never advance milestones.
        if (friendshipResult.countsForMilestone()) {
            maybeSendMilestone(player, entity, incrementPetCount(pokemon), config);
        }
        return PetResult.HANDLED;
    }

    /**
     * Rejects the pet if anyone is riding or being ridden, or if the entity is battling, busy,
     * evolving, despawning, mid-beam, dead or fainted. The owner comes from the entity, with the
     * Pokémon's own owner as a fallback. Ownerless Pokémon can never be petted, and non-owners can
     * pet only when allowOtherPlayersToPet is set.
     */
    private static boolean canPet(ServerPlayer player, PokemonEntity entity, Pokemon pokemon, PetYourCobblemonConfig config) {
        if (player.isPassenger() || entity.isPassenger() || entity.isVehicle()) return false;
        if (entity.isBattling() || entity.isBusy() || entity.isEvolving() || entity.getQueuedToDespawn()) return false;
        if (entity.getBeamMode() != 0) return false;
        if (!entity.isAlive() || pokemon.isFainted()) return false;
        // This is a reference comparison, so it rejects an entity that is no longer the one bound
        // to this Pokémon.
        if (pokemon.getEntity() != entity) return false;
        UUID owner = entity.getOwnerUUID();
        if (owner == null && pokemon.getOwnerUUID() != null) owner = pokemon.getOwnerUUID();
        if (owner != null && owner.equals(player.getUUID())) return true;
        return owner != null && config.allowOtherPlayersToPet;
    }

    /**
     * Clears the status entirely, but only when it is sleep, and reports true. Any other status is
     * left alone.
     */
    private static boolean handleSleep(Pokemon pokemon) {
        PersistentStatusContainer status = pokemon.getStatus();
        if (status != null && status.getStatus() == Statuses.SLEEP) {
            pokemon.setStatus(null);
            return true;
        }
        return false;
    }

    /**
     * Uses wall-clock milliseconds, so the cooldown keeps running while the server is stopped. If
     * the clock reads earlier than the stored time, the full cooldown applies. The remaining time
     * is rounded up to whole seconds, with a minimum of 1. For example, with a 600 s cooldown and
     * a last pet 599.2 s ago, 800 ms remain, and (800 + 999) / 1000 = 1 s.
     */
    private static FriendshipPetResult maybeGrantFriendship(Pokemon pokemon, PetYourCobblemonConfig config) {
        if (config.friendshipGain <= 0) return FriendshipPetResult.disabled();
        CompoundTag data = data(pokemon);
        long now = System.currentTimeMillis();
        long cooldownMillis = config.friendshipCooldownSeconds * MILLIS_PER_SECOND;
        long last = lastFriendshipPetTime(data, now);
        if (last > 0L && cooldownMillis > 0L && (now < last || now - last < cooldownMillis)) {
            long remainingMillis = now < last ? cooldownMillis : cooldownMillis - (now - last);
            return FriendshipPetResult.cooldown(Math.max(1L, (remainingMillis + MILLIS_PER_SECOND - 1L) / MILLIS_PER_SECOND));
        }
        int before = pokemon.getFriendship();
        // The timestamp is written only when the increment reports success. A failed increment
        // returns MAXED without restarting the cooldown. The gain is measured as after minus
        // before, so it shows the real change, which can be smaller than friendshipGain.
        if (pokemon.incrementFriendship(config.friendshipGain, true)) {
            data.putLong(LAST_FRIENDSHIP_PET_TIME_MS, now);
            int after = pokemon.getFriendship();
            return FriendshipPetResult.granted(Math.max(0, after - before), after);
        }
        return FriendshipPetResult.maxed(pokemon.getFriendship());
    }

    /**
     * Reading the remaining cooldown here can also write to the Pokémon's data, through the
     * legacy-key conversion and the creation of the root compound.
     */
    private static void syncWheelState(ServerPlayer player, PokemonEntity entity) {
        PetYourCobblemonConfig config = CobblemonQoLConfig.petYourCobblemon.sanitize();
        PetYourCobblemonNetworkBridge.sendToClient(player, new PetYourCobblemonWheelStatePayload(
            entity.getUUID(),
            remainingFriendshipCooldownMillis(entity.getPokemon(), config, System.currentTimeMillis())
        ));
    }

    /**
     * Follows the same rule as maybeGrantFriendship but in unrounded milliseconds, and returns 0
     * whenever no cooldown applies. For example, with a 600 s cooldown and a last pet 100 s ago,
     * it returns 600000 - 100000 = 500000.
     */
    static long remainingFriendshipCooldownMillis(Pokemon pokemon,
                                                  PetYourCobblemonConfig config,
                                                  long now) {
        if (pokemon == null || config == null || config.friendshipGain <= 0 || config.friendshipCooldownSeconds <= 0) {
            return 0L;
        }
        long cooldownMillis = config.friendshipCooldownSeconds * MILLIS_PER_SECOND;
        long last = lastFriendshipPetTime(data(pokemon), now);
        if (last <= 0L) return 0L;
        if (now < last) return cooldownMillis;
        return Math.max(0L, cooldownMillis - (now - last));
    }

    /**
     * Returns 0 when the Pokémon has never been petted for friendship. If only the old tick key
     * exists, it stamps the current time, so that Pokémon starts a fresh full cooldown from the
     * first time it is checked.
     */
    private static long lastFriendshipPetTime(CompoundTag data, long now) {
        if (data.contains(LAST_FRIENDSHIP_PET_TIME_MS)) {
            return data.getLong(LAST_FRIENDSHIP_PET_TIME_MS);
        }
        if (data.contains(LAST_FRIENDSHIP_PET_TICK)) {
            data.putLong(LAST_FRIENDSHIP_PET_TIME_MS, now);
            return now;
        }
        return 0L;
    }

    private static int incrementPetCount(Pokemon pokemon) {
        CompoundTag data = data(pokemon);
        // A missing key reads as 0, so the first counted pet stores 1. Math.max clamps a negative
        // stored count back to 0 before adding.
        int next = Math.max(0, data.getInt(PET_COUNT)) + 1;
        data.putInt(PET_COUNT, next);
        return next;
    }

    /**
     * Creates the root compound on first use so that writes into the returned tag are stored under
     * the Pokémon's persistent data.
     */
    private static CompoundTag data(Pokemon pokemon) {
        CompoundTag persistent = pokemon.getPersistentData();
        if (!persistent.contains(DATA_ROOT)) persistent.put(DATA_ROOT, new CompoundTag());
        return persistent.getCompound(DATA_ROOT);
    }

    private static void playReaction(ServerLevel level, PokemonEntity entity, ServerPlayer player, Pokemon pokemon, PetYourCobblemonConfig config) {
        if (config.heartParticleCount > 0) {
            // Hearts appear at 75% of the entity's height, but never lower than 0.5 blocks. They
            // spread by 35% of its width horizontally and 20% of its height vertically.
            level.sendParticles(
                ParticleTypes.HEART,
                entity.getX(),
                entity.getY() + Math.max(0.5D, entity.getBbHeight() * 0.75D),
                entity.getZ(),
                config.heartParticleCount,
                entity.getBbWidth() * 0.35D,
                entity.getBbHeight() * 0.20D,
                entity.getBbWidth() * 0.35D,
                0.02D
            );
        }
        // One roll per pet: with a chance of 0.35 the sound plays when nextFloat() is below 0.35.
        // A chance of 1.0 always plays, because nextFloat() is below 1.
        if (config.playReactionSound && config.soundChance > 0.0F && player.getRandom().nextFloat() < config.soundChance) {
            resolveRandomPokemonSound(pokemon, config.reactionSoundTypes, player)
                .ifPresent(sound -> level.playSound(
                    null,
                    entity.getX(), entity.getY(), entity.getZ(),
                    sound,
                    SoundSource.NEUTRAL,
                    config.soundVolume,
                    config.soundPitch
                ));
        }
        if (config.playCompatibleAnimation) {
            playRandomCompatibleAnimation(entity, config.animationCandidates, player);
        }
    }

    /**
     * Picks a random candidate id and removes it, then looks it up in the sound registry. It
     * repeats until an id is registered or the list runs out, so each id is tried at most once.
     */
    private static Optional<SoundEvent> resolveRandomPokemonSound(Pokemon pokemon, List<String> soundTypes, ServerPlayer player) {
        List<ResourceLocation> candidates = pokemonSoundCandidates(pokemon, soundTypes);
        while (!candidates.isEmpty()) {
            ResourceLocation soundId = candidates.remove(player.getRandom().nextInt(candidates.size()));
            Optional<SoundEvent> sound = resolveSound(soundId);
            if (sound.isPresent()) return sound;
        }
        return Optional.empty();
    }

    /**
     * Builds ids of the form cobblemon:pokemon.<key>.<type> for every key and type. Keys combine
     * each species key with each form or aspect modifier, followed by the plain species keys. For
     * example, species "pikachu", modifier "shiny" and type "cry" give pokemon.pikachu_shiny.cry
     * and pokemon.pikachu.cry.
     */
    private static List<ResourceLocation> pokemonSoundCandidates(Pokemon pokemon, List<String> soundTypes) {
        Set<String> pokemonKeys = new LinkedHashSet<>();
        List<String> baseKeys = speciesSoundKeys(pokemon);
        for (String baseKey : baseKeys) {
            for (String modifier : pokemonSoundModifiers(pokemon)) {
                pokemonKeys.add(baseKey + "_" + modifier);
            }
        }
        pokemonKeys.addAll(baseKeys);

        List<ResourceLocation> candidates = new ArrayList<>();
        for (String pokemonKey : pokemonKeys) {
            for (String soundType : soundTypes) {
                candidates.add(ResourceLocation.fromNamespaceAndPath("cobblemon", "pokemon." + pokemonKey + "." + soundType));
            }
        }
        return candidates;
    }

    /**
     * Takes keys from both the species registry path and the species name, each expanded into
     * spelling variants. The set removes repeats while keeping first-seen order.
     */
    private static List<String> speciesSoundKeys(Pokemon pokemon) {
        Set<String> keys = new LinkedHashSet<>();
        addSoundKeyVariants(keys, pokemon.getSpecies().getResourceIdentifier().getPath());
        addSoundKeyVariants(keys, pokemon.getSpecies().getName());
        return new ArrayList<>(keys);
    }

    /**
     * Modifiers come from the form name and every aspect. "normal" and "base" are dropped by
     * addSoundKey, so a default form adds no modifier.
     */
    private static List<String> pokemonSoundModifiers(Pokemon pokemon) {
        Set<String> modifiers = new LinkedHashSet<>();
        addSoundKeyVariants(modifiers, pokemon.getForm().getName());
        for (String aspect : pokemon.getAspects()) {
            addSoundKeyVariants(modifiers, aspect);
        }
        return new ArrayList<>(modifiers);
    }

    /**
     * Makes three spellings from one raw value. For example, "Mr. Mime" is lowercased to "mr.
     * mime" and then gives "mrmime", "mr-mime" and "mr_mime". Leading and trailing separators are
     * trimmed, and identical variants collapse in the set.
     */
    private static void addSoundKeyVariants(Set<String> values, String rawValue) {
        if (rawValue == null || rawValue.isBlank()) return;
        String normalized = rawValue.trim().toLowerCase(Locale.ROOT);
        String compact = normalized.replaceAll("[^a-z0-9]+", "");
        String hyphenated = normalized.replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
        String underscored = normalized.replaceAll("[^a-z0-9]+", "_").replaceAll("(^_|_$)", "");
        addSoundKey(values, compact);
        addSoundKey(values, hyphenated);
        addSoundKey(values, underscored);
    }

    private static void addSoundKey(Set<String> values, String value) {
        if (value == null || value.isBlank() || value.equals("normal") || value.equals("base")) return;
        values.add(value);
    }

    private static Optional<SoundEvent> resolveSound(ResourceLocation id) {
        return BuiltInRegistries.SOUND_EVENT.getOptional(id);
    }

    /**
     * Copies the list so removals leave the config untouched. Random animations are tried until
     * one playAnimation call returns without throwing.
     */
    private static void playRandomCompatibleAnimation(PokemonEntity entity, List<String> animations, ServerPlayer player) {
        List<String> candidates = new ArrayList<>(animations);
        while (!candidates.isEmpty()) {
            String animation = candidates.remove(player.getRandom().nextInt(candidates.size()));
            try {
                entity.playAnimation(animation, List.of());
                return;
            } catch (Exception ignored) {
                // Fall through and try the next candidate.
            }
        }
    }

    /**
     * Matches the new count exactly, and the count only grows. With milestones [10, 50], the
     * message is sent on the 10th and the 50th granted pet only.
     */
    private static void maybeSendMilestone(ServerPlayer player, PokemonEntity entity, int petCount, PetYourCobblemonConfig config) {
        if (!config.sendMilestoneMessages || !config.milestones.contains(petCount)) return;
        player.sendSystemMessage(Component.translatable(
            "message.cobblemon_qol_suite.pet_your_cobblemon.milestone",
            entity.getPokemon().getDisplayName(false),
            petCount
        ));
    }

    /**
     * Shown on the action bar, with priority in this order: woke, gained, cooldown, maxed.
     * DISABLED falls through to the no_gain message.
     */
    private static void sendPetFeedback(ServerPlayer player,
                                        PokemonEntity entity,
                                        boolean wokeFromSleep,
                                        FriendshipPetResult friendshipResult) {
        Pokemon pokemon = entity.getPokemon();
        Component name = pokemon.getDisplayName(false).copy().withStyle(ChatFormatting.AQUA);
        Component message;
        if (wokeFromSleep) {
            message = Component.translatable("message.cobblemon_qol_suite.pet_your_cobblemon.pet.woke", name)
                .withStyle(ChatFormatting.YELLOW);
        } else if (friendshipResult.outcome == FriendshipOutcome.GRANTED) {
            message = Component.translatable(
                "message.cobblemon_qol_suite.pet_your_cobblemon.pet.friendship_gain",
                name,
                Component.literal(Integer.toString(friendshipResult.gain)).withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                Component.literal(Integer.toString(friendshipResult.currentFriendship)).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
            ).withStyle(ChatFormatting.GRAY);
        } else if (friendshipResult.outcome == FriendshipOutcome.COOLDOWN) {
            message = Component.translatable(
                "message.cobblemon_qol_suite.pet_your_cobblemon.pet.cooldown",
                name,
                Component.literal(formatRemaining(friendshipResult.remainingSeconds)).withStyle(ChatFormatting.YELLOW)
            ).withStyle(ChatFormatting.GRAY);
        } else if (friendshipResult.outcome == FriendshipOutcome.MAXED) {
            message = Component.translatable(
                "message.cobblemon_qol_suite.pet_your_cobblemon.pet.maxed",
                name,
                Component.literal(Integer.toString(friendshipResult.currentFriendship)).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)
            ).withStyle(ChatFormatting.GRAY);
        } else {
            message = Component.translatable("message.cobblemon_qol_suite.pet_your_cobblemon.pet.no_gain", name)
                .withStyle(ChatFormatting.GRAY);
        }
        player.displayClientMessage(message, true);
    }

    /**
     * For example, 125 gives "2m 5s" and 45 gives "45s".
     */
    private static String formatRemaining(long seconds) {
        long minutes = seconds / 60L;
        long remainingSeconds = seconds % 60L;
        if (minutes > 0L) {
            return minutes + "m " + remainingSeconds + "s";
        }
        return remainingSeconds + "s";
    }

    /**
     * Both the global feature toggle and this feature's own enabled flag must be on.
     */
    private static boolean isEnabled() {
        return CobblemonQoLConfig.global.sanitize().features.petYourCobblemon
            && CobblemonQoLConfig.petYourCobblemon.sanitize().enabled;
    }

    private enum PetResult {
        HANDLED,
        NOT_HANDLED
    }

    private enum FriendshipOutcome {
        GRANTED,
        COOLDOWN,
        MAXED,
        DISABLED,
        NOT_ATTEMPTED
    }

    /**
     * Fields that do not apply to an outcome are left at zero, for example gain and
     * currentFriendship for COOLDOWN.
     */
    private record FriendshipPetResult(FriendshipOutcome outcome,
                                       int gain,
                                       int currentFriendship,
                                       long remainingSeconds) {
        private boolean countsForMilestone() {
            return outcome == FriendshipOutcome.GRANTED;
        }

        private static FriendshipPetResult granted(int gain, int currentFriendship) {
            return new FriendshipPetResult(FriendshipOutcome.GRANTED, gain, currentFriendship, 0L);
        }

        private static FriendshipPetResult cooldown(long remainingSeconds) {
            return new FriendshipPetResult(FriendshipOutcome.COOLDOWN, 0, 0, remainingSeconds);
        }

        private static FriendshipPetResult maxed(int currentFriendship) {
            return new FriendshipPetResult(FriendshipOutcome.MAXED, 0, currentFriendship, 0L);
        }

        private static FriendshipPetResult disabled() {
            return new FriendshipPetResult(FriendshipOutcome.DISABLED, 0, 0, 0L);
        }

        private static FriendshipPetResult notAttempted() {
            return new FriendshipPetResult(FriendshipOutcome.NOT_ATTEMPTED, 0, 0, 0L);
        }
    }

}
