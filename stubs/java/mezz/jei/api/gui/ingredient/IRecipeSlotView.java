// Stand-in for JEI's IRecipeSlotView: a laid-out slot as seen by tooltip callbacks.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotView {}
