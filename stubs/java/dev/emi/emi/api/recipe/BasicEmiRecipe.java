// Stand-in for EMI's BasicEmiRecipe: a recipe that keeps its category, inputs, outputs and display size.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

/**
 * There is no getId or catalyst list here, while EMI's BasicEmiRecipe returns its id from getId
 * and also keeps catalysts.
 */
public abstract class BasicEmiRecipe implements EmiRecipe {
    protected final EmiRecipeCategory category;
    protected final ResourceLocation id;
    protected final List<EmiIngredient> inputs = new ArrayList<>();
    protected final List<EmiStack> outputs = new ArrayList<>();
    protected final int width, height;

    public BasicEmiRecipe(EmiRecipeCategory category, ResourceLocation id, int width, int height) {
        this.category = category;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public EmiRecipeCategory getCategory() { return category; }

    public List<EmiIngredient> getInputs() { return inputs; }

    public List<EmiStack> getOutputs() { return outputs; }

    public int getDisplayWidth() { return width; }

    public int getDisplayHeight() { return height; }
}
