// Stand-in for JEI's IFocusGroup: the ingredients the player is looking up (none here).
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = new IFocusGroup() {};
}
