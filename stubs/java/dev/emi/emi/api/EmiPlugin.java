// Stand-in for EMI's EmiPlugin: a plugin that registers categories and recipes.
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
