// Stand-in for JEI's IRecipeSlotsView: all laid-out slots of a recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {}
