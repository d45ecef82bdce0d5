// Stand-in for JEI's IRecipeExtrasBuilder: where a category adds widgets and input listeners to a recipe.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.inputs.IJeiGuiEventListener;

public interface IRecipeExtrasBuilder {
    void addWidget(IRecipeWidget widget);

    void addGuiEventListener(IJeiGuiEventListener listener);
}
