// Stand-in for EMI's EmiIngredient: one or more alternative stacks for a recipe input.
package dev.emi.emi.api.stack;

import java.util.List;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();

    default boolean isEmpty() { return getEmiStacks().stream().allMatch(EmiStack::isEmpty); }

    static EmiIngredient of(List<? extends EmiIngredient> list) {
        List<EmiStack> stacks = list.stream().flatMap(i -> i.getEmiStacks().stream()).toList();
        return stacks.size() == 1 ? stacks.getFirst() : () -> stacks;
    }
}
