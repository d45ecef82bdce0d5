// Stand-in for Serene Seasons' SeasonHelper: each world's season state, starting in early spring; the season can be set.
package sereneseasons.api.season;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class SeasonHelper {
    private static final Map<ResourceKey<Level>, State> STATES = new ConcurrentHashMap<>();

    private SeasonHelper() {
    }

    public static ISeasonState getSeasonState(Level level) {
        return STATES.computeIfAbsent(level.dimension(), key -> new State());
    }

    /** Moves the world to that sub-season, as Serene Seasons' own season command does. */
    public static void setSubSeason(Level level, Season.SubSeason subSeason) {
        ((State) getSeasonState(level)).subSeason = subSeason;
    }

    private static final class State implements ISeasonState {
        /**
         * Stays fixed until set; Serene Seasons advances it as days pass.
         */
        private volatile Season.SubSeason subSeason = Season.SubSeason.EARLY_SPRING;

        @Override
        public Season getSeason() {
            return subSeason.getSeason();
        }

        @Override
        public Season.SubSeason getSubSeason() {
            return subSeason;
        }
    }
}
