/*
 * Registers six recipe categories with EMI and fills them from the client's cached catalog data.
 * It also keeps EMI in step with that cache by reloading EMI each time the cache reports a
 * completed catalog. The catalog listener is installed once, before the config check, so it exists
 * even when the integration is turned off. At most one reload task is queued on the client thread
 * at a time, and a volatile pending flag lets onClientTick retry until EMI reports it has loaded.
 * EMI's reload manager is called through reflection, and a reflective or linkage failure is logged
 * and ends the retries.
 */
package net.brarilia.cobblemonqolsuite.compat.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;

import java.lang.reflect.Method;
import java.util.List;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.compat.jei.category.PokemonDropSources;
import net.brarilia.cobblemonqolsuite.compat.jei.client.JeiCatalogClientCache;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientRegistry;
import net.brarilia.cobblemonqolsuite.compat.jei.moves.PokemonMovesRecipe;
import net.brarilia.cobblemonqolsuite.compat.jei.moves.PokemonMovesRegistry;
import net.brarilia.cobblemonqolsuite.compat.jei.overview.PokemonOverviewRecipe;
import net.brarilia.cobblemonqolsuite.compat.jei.overview.PokemonOverviewRegistry;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

@EmiEntrypoint
public final class CobblemonQoLEmiPlugin implements EmiPlugin {
    /**
     * Each icon is resolved once, when the class loads; see category for when the given item
     * constant is used instead.
     */
    public static final EmiRecipeCategory POKEMON_DROPS = category("pokemon_drops", "cobblemon:poke_ball", Items.PAPER);
    public static final EmiRecipeCategory POKEMON_DROP_SOURCES = category("pokemon_drop_sources", "minecraft:string", Items.STRING);
    public static final EmiRecipeCategory EVOLUTION_ITEMS = category("evolution_items", "cobblemon:fire_stone", Items.FIRE_CHARGE);
    public static final EmiRecipeCategory POKEMON_OVERVIEW = category("pokemon_overview", "minecraft:map", Items.MAP);
    public static final EmiRecipeCategory POKEMON_SPAWNS = category("pokemon_spawns", "minecraft:compass", Items.COMPASS);
    public static final EmiRecipeCategory POKEMON_MOVES = category("pokemon_moves", "minecraft:enchanted_book", Items.ENCHANTED_BOOK);

    /**
     * Set once under the class lock, so repeated EMI registrations never stack listeners.
     */
    private static boolean listenerRegistered;
    /**
     * Guarded by the class lock; true while a reload task is waiting on the client thread.
     */
    private static boolean reloadQueued;
    /**
     * Volatile because onClientTick reads it without the lock; it stays true until EMI is loaded
     * enough to reload or reflection fails.
     */
    private static volatile boolean reloadPending;

    @Override
    public void register(EmiRegistry registry) {
        // Runs before the enabled check, so a catalog that arrives later still triggers an EMI
        // reload, which calls register again.
        registerCatalogListener();
        if (!enabled()) {
            return;
        }
        long started = System.nanoTime();
        registry.addCategory(POKEMON_DROPS);
        registry.addCategory(POKEMON_DROP_SOURCES);
        registry.addCategory(EVOLUTION_ITEMS);
        registry.addCategory(POKEMON_OVERVIEW);
        registry.addCategory(POKEMON_SPAWNS);
        registry.addCategory(POKEMON_MOVES);
        // One rebuilt ingredient list feeds both the overview and the moves recipes below.
        List<JeiPokemonIngredient> pokemon = JeiPokemonIngredientRegistry.rebuild();
        JeiCatalogData data = JeiCatalogClientCache.currentCatalog();
        // Sums the recipes from all six loops and is used only in the log line.
        long count = 0L;
        for (JeiCatalogData.PokemonDropsRecipe recipe : data.drops) {
            registry.addRecipe(EmiCatalogRecipes.drops(recipe));
            count++;
        }
        // Drop-source recipes are derived from the drops list rather than read from the catalog.
        for (JeiCatalogData.DropSourceRecipe recipe : PokemonDropSources.rebuild(data.drops)) {
            registry.addRecipe(EmiCatalogRecipes.dropSources(recipe));
            count++;
        }
        for (JeiCatalogData.EvolutionItemRecipe recipe : data.evolutions) {
            registry.addRecipe(EmiCatalogRecipes.evolution(recipe));
            count++;
        }
        for (PokemonOverviewRecipe recipe : PokemonOverviewRegistry.rebuild(pokemon, data)) {
            registry.addRecipe(EmiCatalogRecipes.overview(recipe));
            count++;
        }
        for (JeiCatalogData.SpawnInfoRecipe recipe : data.spawns) {
            registry.addRecipe(EmiCatalogRecipes.spawns(recipe));
            count++;
        }
        for (PokemonMovesRecipe recipe : PokemonMovesRegistry.rebuild(pokemon)) {
            registry.addRecipe(EmiCatalogRecipes.moves(recipe));
            count++;
        }
        CobblemonQoLSuite.log("EMI registered " + count + " catalog recipes, including "
                + data.spawns.size() + " spawn entries, in "
                + (System.nanoTime() - started) / 1_000_000L + " ms");
    }

    private static synchronized void registerCatalogListener() {
        if (listenerRegistered) {
            return;
        }
        listenerRegistered = true;
        JeiCatalogClientCache.addCompleteListener(ignored -> queueReload());
    }

    /**
     * Collapses a burst of completion events into one queued task. reloadPending is set before the
     * Minecraft check, so if there is no client instance yet, onClientTick still retries later.
     */
    private static synchronized void queueReload() {
        if (reloadQueued) {
            return;
        }
        reloadQueued = true;
        reloadPending = true;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            reloadQueued = false;
            return;
        }
        // The task clears reloadQueued under the lock before reloading, so a completion that
        // arrives during the reload queues a fresh task.
        minecraft.execute(() -> {
            synchronized (CobblemonQoLEmiPlugin.class) {
                reloadQueued = false;
            }
            tryReloadEmi();
        });
    }

    /**
     * Polled every client tick; it covers a queued task that ran while EMI was still loading and
     * so left reloadPending true.
     */
    public static void onClientTick() {
        if (reloadPending) {
            tryReloadEmi();
        }
    }

    private static void tryReloadEmi() {
        // EmiReloadManager lives outside EMI's API package, so it is reached reflectively.
        try {
            Class<?> manager = Class.forName(
                    "dev.emi.emi.runtime.EmiReloadManager",
                    false,
                    CobblemonQoLEmiPlugin.class.getClassLoader()
            );
            Method isLoaded = manager.getMethod("isLoaded");
            // Both methods are static, hence invoke(null). If EMI is not loaded yet, nothing
            // happens and reloadPending stays true for the next tick.
            if (Boolean.TRUE.equals(isLoaded.invoke(null))) {
                reloadPending = false;
                manager.getMethod("reload").invoke(null);
            }
        } catch (ReflectiveOperationException | LinkageError exception) {
            // Clearing the flag here stops onClientTick from retrying and logging the same failure
            // on every tick.
            reloadPending = false;
            CobblemonQoLSuite.log("Unable to reload EMI after receiving the Cobblemon catalog: "
                    + exception.getClass().getSimpleName() + ": " + exception.getMessage());
        }
    }

    /**
     * Category IDs live in the cobblemon_qol_suite namespace, e.g.
     * cobblemon_qol_suite:pokemon_moves.
     */
    private static EmiRecipeCategory category(String path, String iconId, Item fallbackIcon) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", path);
        ResourceLocation iconLocation = ResourceLocation.tryParse(iconId);
        Item icon = iconLocation == null ? fallbackIcon : BuiltInRegistries.ITEM.get(iconLocation);
        // The constant is also used when the ID is not valid or no item is registered under it,
        // because the registry lookup then yields air, e.g. without an item registered as
        // cobblemon:poke_ball.
        if (icon == null || icon == Items.AIR) {
            icon = fallbackIcon;
        }
        return new EmiRecipeCategory(id, EmiStack.of(new ItemStack(icon)));
    }

    private static boolean enabled() {
        // Null-safe, so the integration counts as disabled until the config and its features
        // section are loaded.
        return CobblemonQoLConfig.global != null
                && CobblemonQoLConfig.global.features != null
                && CobblemonQoLConfig.global.features.jeiIntegration;
    }
}
