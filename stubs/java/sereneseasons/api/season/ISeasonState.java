// Stand-in for Serene Seasons' ISeasonState: a world's current season and sub-season.
package sereneseasons.api.season;

public interface ISeasonState {
    Season getSeason();

    Season.SubSeason getSubSeason();
}
