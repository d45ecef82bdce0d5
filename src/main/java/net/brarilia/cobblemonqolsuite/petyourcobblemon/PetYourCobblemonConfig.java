/*
 * Holds the tunable petting settings as public mutable fields with built-in defaults. sanitize()
 * fixes the object in place and returns the same instance, so callers can read from the result
 * directly. It clamps numbers into fixed ranges and normalizes the string lists. It also refills
 * the sound-type, animation and milestone lists with their defaults when cleaning leaves them
 * empty.
 */
package net.brarilia.cobblemonqolsuite.petyourcobblemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class PetYourCobblemonConfig {
    public static final int MIN_COOLDOWN_SECONDS = 0;
    /**
     * 24 * 60 * 60 = 86400 seconds, so the friendship cooldown can be at most one day.
     */
    public static final int MAX_COOLDOWN_SECONDS = 24 * 60 * 60;
    public static final int MIN_FRIENDSHIP_GAIN = 0;
    public static final int MAX_FRIENDSHIP_GAIN = 255;
    public static final int MIN_PARTICLE_COUNT = 0;
    public static final int MAX_PARTICLE_COUNT = 128;
    public static final int MIN_MILESTONE = 1;
    public static final int MAX_MILESTONE = 1_000_000;
    public static final float MIN_SOUND_CHANCE = 0.0F;
    public static final float MAX_SOUND_CHANCE = 1.0F;

    public boolean enabled = true;
    public boolean allowOtherPlayersToPet = false;
    public boolean directEmptyHandPetting = true;

    public int friendshipGain = 1;
    public int friendshipCooldownSeconds = 600;

    public int heartParticleCount = 6;
    public boolean rotatePokemonTowardPlayer = true;
    public boolean swingPlayerArm = true;

    public boolean playReactionSound = true;
    public List<String> reactionSoundTypes = new ArrayList<>(List.of("cry", "ambient", "battle_cry"));
    public float soundChance = 0.35F;
    public float soundVolume = 0.45F;
    public float soundPitch = 1.0F;

    public boolean playCompatibleAnimation = true;
    public List<String> animationCandidates = new ArrayList<>(List.of("happy", "cry", "physical", "special"));

    public boolean sendMilestoneMessages = true;
    public List<Integer> milestones = new ArrayList<>(List.of(10, 50, 100, 250));

    public static PetYourCobblemonConfig createDefault() {
        return new PetYourCobblemonConfig();
    }

    /**
     * Running this twice gives the same result, because each step keeps values that already pass
     * it. The volume range of 0 to 4 and the pitch range of 0.1 to 4 are written inline rather
     * than kept as constants.
     */
    public PetYourCobblemonConfig sanitize() {
        friendshipGain = clamp(friendshipGain, MIN_FRIENDSHIP_GAIN, MAX_FRIENDSHIP_GAIN);
        friendshipCooldownSeconds = clamp(friendshipCooldownSeconds, MIN_COOLDOWN_SECONDS, MAX_COOLDOWN_SECONDS);
        heartParticleCount = clamp(heartParticleCount, MIN_PARTICLE_COUNT, MAX_PARTICLE_COUNT);
        soundChance = clamp(soundChance, MIN_SOUND_CHANCE, MAX_SOUND_CHANCE);
        soundVolume = clamp(soundVolume, 0.0F, 4.0F);
        soundPitch = clamp(soundPitch, 0.1F, 4.0F);
        reactionSoundTypes = sanitizeSoundTypes(reactionSoundTypes);
        // The refill is needed because every entry can fail the pattern check. The list returned
        // by the sanitizer is a fresh ArrayList, so addAll works on it.
        if (reactionSoundTypes.isEmpty()) {
            reactionSoundTypes.addAll(List.of("cry", "ambient", "battle_cry"));
        }
        animationCandidates = sanitizeStringList(animationCandidates);
        if (animationCandidates.isEmpty()) {
            animationCandidates.addAll(List.of("happy", "cry", "physical", "special"));
        }
        milestones = sanitizeMilestones(milestones);
        return this;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Trims and lowercases each entry with Locale.ROOT and keeps only tokens made of letters,
     * digits and _ . : / -. For example, " Happy " becomes "happy" and "big jump" is dropped.
     * Duplicates are kept, and a null list yields an empty list.
     */
    private static List<String> sanitizeStringList(List<String> values) {
        List<String> sanitized = new ArrayList<>();
        if (values == null) return sanitized;
        for (String value : values) {
            if (value == null) continue;
            String normalized = value.trim().toLowerCase(Locale.ROOT);
            if (!normalized.isEmpty() && normalized.matches("[a-z0-9_.:/-]+")) {
                sanitized.add(normalized);
            }
        }
        return sanitized;
    }

    /**
     * Uses a narrower pattern than the animation list, with no ':' or '/', because the service
     * appends each entry as the last segment of a sound id. Duplicates are dropped and the
     * first-seen order is kept. Empty strings fail the "+" pattern.
     */
    private static List<String> sanitizeSoundTypes(List<String> values) {
        List<String> sanitized = new ArrayList<>();
        if (values == null) return sanitized;
        for (String value : values) {
            if (value == null) continue;
            String normalized = value.trim().toLowerCase(Locale.ROOT);
            if (normalized.matches("[a-z0-9_.-]+") && !sanitized.contains(normalized)) {
                sanitized.add(normalized);
            }
        }
        return sanitized;
    }

    /**
     * Drops nulls and values outside 1..1,000,000, removes repeats and sorts ascending. For
     * example, [250, 0, 10, 10] becomes [10, 250]. A null input, or one with nothing left after
     * filtering, gets the default list.
     */
    private static List<Integer> sanitizeMilestones(List<Integer> values) {
        List<Integer> sanitized = new ArrayList<>();
        if (values == null) return new ArrayList<>(List.of(10, 50, 100, 250));
        for (Integer value : values) {
            if (value == null || value < MIN_MILESTONE || value > MAX_MILESTONE) continue;
            if (!sanitized.contains(value)) sanitized.add(value);
        }
        sanitized.sort(Comparator.naturalOrder());
        return sanitized.isEmpty() ? new ArrayList<>(List.of(10, 50, 100, 250)) : sanitized;
    }
}
