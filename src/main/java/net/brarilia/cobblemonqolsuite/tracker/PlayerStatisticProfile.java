/*
 * Keeps one player's persistent statistics in memory and converts them to and from an NBT
 * CompoundTag. Counters live in a map keyed by each StatisticKey's path and hold only positive
 * values, next to one streak state per StatisticStreakType and a single active streak. A hunt
 * session counts captures and knockouts of an optional target species, and a journal keeps the
 * newest hunt events first, capped at MAX_HUNT_JOURNAL_ENTRIES. load applies the same clamping as
 * the mutators and replays journal entries through addHuntJournalEntry, so the cap and filters
 * also apply to stored data.
 */
package net.brarilia.cobblemonqolsuite.tracker;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Mutable player-scoped statistics: counters, streaks, the hunt session and the hunt journal.
 */
public final class PlayerStatisticProfile {
    public static final int MAX_HUNT_JOURNAL_ENTRIES = 20;

    private String lastKnownName = "";
    private final Map<String, Long> counters = new HashMap<>();
    private final EnumMap<StatisticStreakType, StatisticStreakState> streaks = new EnumMap<>(StatisticStreakType.class);
    private ActiveStreakState activeStreak = new ActiveStreakState();
    private HuntSession huntSession;
    private final ArrayDeque<HuntJournalEntry> huntJournal = new ArrayDeque<>();

    /**
     * Seeds a default state for every streak type, so streak never returns null and load only has
     * to overwrite the types it finds.
     */
    public PlayerStatisticProfile() { for (StatisticStreakType type : StatisticStreakType.values()) streaks.put(type, new StatisticStreakState()); }

    public void touchName(String name) { if (name != null && !name.isBlank()) this.lastKnownName = name; }
    public String lastKnownName() { return lastKnownName; }
    public long get(StatisticKey key) { return counters.getOrDefault(key.path(), 0L); }
    /**
     * Negatives are clamped to zero and zero removes the key, so the map holds only positive
     * counts: add of -5 on 3 calls set(-2), which stores nothing and returns 0.
     */
    public long set(StatisticKey key, long value) { long sanitized=Math.max(0L,value); if(sanitized==0L) counters.remove(key.path()); else counters.put(key.path(),sanitized); return sanitized; }
    public long add(StatisticKey key, long delta) { return set(key, get(key)+delta); }
    public StatisticStreakState streak(StatisticStreakType type) { return streaks.get(type); }
    public ActiveStreakState activeStreak() { return activeStreak; }
    public HuntSession huntSession() { return huntSession; }

    /**
     * Refuses while a session is active; an inactive earlier session is replaced, which resets its
     * counts to zero.
     */
    public boolean startHunt(String targetSpeciesId) {
        if (huntSession != null && huntSession.active()) return false;
        huntSession = new HuntSession(true, targetSpeciesId, 0, 0);
        return true;
    }

    /**
     * Keeps the target and counts but marks the session inactive and returns it; a second call
     * returns null.
     */
    public HuntSession stopHunt() {
        if (huntSession == null || !huntSession.active()) return null;
        huntSession = new HuntSession(false, huntSession.targetSpeciesId(), huntSession.captures(), huntSession.knockouts());
        return huntSession;
    }

    public boolean recordHuntAction(String speciesId, HuntJournalEvent event) {
        // Only CAPTURE and KNOCKOUT in an active session count, so SPAWN_ALERT returns false.
        if (huntSession == null || !huntSession.active() || event != HuntJournalEvent.CAPTURE && event != HuntJournalEvent.KNOCKOUT) return false;
        String target = huntSession.targetSpeciesId();
        // A blank target accepts any species; otherwise speciesId must match exactly, so a null
        // speciesId is rejected.
        if (!target.isBlank() && !target.equals(speciesId)) return false;
        huntSession = event == HuntJournalEvent.CAPTURE
            ? new HuntSession(true, target, huntSession.captures() + 1, huntSession.knockouts())
            : new HuntSession(true, target, huntSession.captures(), huntSession.knockouts() + 1);
        return true;
    }

    public void addHuntJournalEntry(String speciesId, HuntJournalEvent event) {
        // Entries with a blank species or a null event, such as an id fromId did not recognise,
        // are dropped.
        if (speciesId == null || speciesId.isBlank() || event == null) return;
        huntJournal.addFirst(new HuntJournalEntry(speciesId, event));
        while (huntJournal.size() > MAX_HUNT_JOURNAL_ENTRIES) huntJournal.removeLast();
    }

    public List<HuntJournalEntry> huntJournal() { return List.copyOf(huntJournal); }

    // Hidden-ability pity is not tracked here; both methods always return 0.
    public int hiddenAbilityPity(String speciesId) { return 0; }
    public int setHiddenAbilityPity(String speciesId, int value) { return 0; }
    public Map<String, Long> countersView() { return Collections.unmodifiableMap(counters); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (!lastKnownName.isBlank()) tag.putString("lastKnownName", lastKnownName);
        CompoundTag counterTag = new CompoundTag(); counters.forEach((key, value) -> { if (value>0) counterTag.putLong(key,value); }); tag.put("counters",counterTag);
        CompoundTag streakTag = new CompoundTag(); streaks.forEach((type,state)->streakTag.put(type.id(),state.save())); tag.put("streaks",streakTag);
        tag.put("activeStreak",activeStreak.save());
        if (huntSession != null) { CompoundTag sessionTag=new CompoundTag(); sessionTag.putBoolean("active",huntSession.active()); sessionTag.putString("targetSpeciesId",huntSession.targetSpeciesId()); sessionTag.putLong("captures",huntSession.captures()); sessionTag.putLong("knockouts",huntSession.knockouts()); tag.put("huntSession",sessionTag); }
        // Written in deque order, newest first, which the loop in load relies on.
        ListTag journalTag=new ListTag(); huntJournal.forEach(entry->{ CompoundTag entryTag=new CompoundTag(); entryTag.putString("speciesId",entry.speciesId()); entryTag.putString("event",entry.event().id()); journalTag.add(entryTag); }); tag.put("huntJournal",journalTag);
        return tag;
    }

    public static PlayerStatisticProfile load(CompoundTag tag) {
        PlayerStatisticProfile profile = new PlayerStatisticProfile();
        profile.lastKnownName = tag.getString("lastKnownName");
        // Non-positive stored counters are dropped, keeping the invariant that set maintains.
        CompoundTag counterTag = tag.getCompound("counters"); for (String key : counterTag.getAllKeys()) { long value=Math.max(0L,counterTag.getLong(key)); if(value>0) profile.counters.put(key,value); }
        // Streak types missing from the tag keep the default state seeded by the constructor.
        CompoundTag streakTag = tag.getCompound("streaks"); for (StatisticStreakType type : StatisticStreakType.values()) if (streakTag.contains(type.id(),10)) profile.streaks.put(type, StatisticStreakState.load(streakTag.getCompound(type.id())));
        // Profiles saved without an activeStreak compound derive one from the per-type KO and
        // CAPTURE streaks.
        if (tag.contains("activeStreak",10)) profile.activeStreak = ActiveStreakState.load(tag.getCompound("activeStreak"));
        else profile.migrateIndependentStreaks();
        // The session is restored only when saved, so profiles that never hunted keep huntSession
        // null.
        if (tag.contains("huntSession",10)) { CompoundTag sessionTag=tag.getCompound("huntSession"); profile.huntSession=new HuntSession(sessionTag.getBoolean("active"),sessionTag.getString("targetSpeciesId"),Math.max(0,sessionTag.getLong("captures")),Math.max(0,sessionTag.getLong("knockouts"))); }
        // Walks the first MAX_HUNT_JOURNAL_ENTRIES saved entries from last to first, pushing each
        // to the front: saved [C, B, A] adds A, then B, then C, restoring [C, B, A].
        ListTag journalTag=tag.getList("huntJournal",10); for(int i=Math.min(journalTag.size(),MAX_HUNT_JOURNAL_ENTRIES)-1;i>=0;i--){ CompoundTag entryTag=journalTag.getCompound(i); HuntJournalEvent event=HuntJournalEvent.fromId(entryTag.getString("event")); profile.addHuntJournalEntry(entryTag.getString("speciesId"),event); }
        return profile;
    }

    public enum HuntJournalEvent {
        SPAWN_ALERT("spawn_alert"), CAPTURE("capture"), KNOCKOUT("knockout");
        private final String id; HuntJournalEvent(String id){this.id=id;} public String id(){return id;} public static HuntJournalEvent fromId(String id){for(HuntJournalEvent e:values()) if(e.id.equals(id)) return e; return null;}
    }
    public record HuntJournalEntry(String speciesId, HuntJournalEvent event) {}

    public record HuntSession(boolean active, String targetSpeciesId, long captures, long knockouts) {
        /**
         * A null target becomes empty, meaning any species, and negative counts are clamped to
         * zero.
         */
        public HuntSession { targetSpeciesId=targetSpeciesId==null?"":targetSpeciesId; captures=Math.max(0,captures); knockouts=Math.max(0,knockouts); }
    }


    /**
     * Copies the target, type and value of the larger KO or CAPTURE streak into the active streak;
     * ties go to KO, so KO 3 against CAPTURE 3 activates KO, and nothing changes when both are
     * zero or less.
     */
    private void migrateIndependentStreaks() {
        StatisticStreakState ko = streaks.get(StatisticStreakType.KO), capture = streaks.get(StatisticStreakType.CAPTURE);
        long koValue = ko == null ? 0 : ko.currentValue(), captureValue = capture == null ? 0 : capture.currentValue();
        if (koValue <= 0 && captureValue <= 0) return;
        if (koValue >= captureValue) activeStreak.set(ko.currentTarget(), StatisticStreakType.KO, koValue);
        else activeStreak.set(capture.currentTarget(), StatisticStreakType.CAPTURE, captureValue);
    }
}
