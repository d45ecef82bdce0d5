/*
 * Shows Cobblemon Pokémon and their overview, drops, drop-source, evolution-item, spawn and move
 * recipes in JEI only for the Pokémon that match the current JEI search text. At registration it
 * declares the ingredient type with no entries and the six categories with no recipes; everything
 * visible is pushed at runtime instead. When the runtime exists, onClientTick polls and debounces
 * the filter text, and updateSearchGate searches the index, swaps the runtime Pokémon ingredients
 * and diffs each recipe list against what is shown. Catalog updates arrive through replaceCatalog,
 * which rebuilds the index and forces a refresh. All state is static and is reset in
 * onRuntimeUnavailable.
 */
package net.brarilia.cobblemonqolsuite.compat.jei;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.compat.jei.category.EvolutionItemsCategory;
import net.brarilia.cobblemonqolsuite.compat.jei.category.PokemonDropSources;
import net.brarilia.cobblemonqolsuite.compat.jei.category.PokemonDropSourcesCategory;
import net.brarilia.cobblemonqolsuite.compat.jei.category.PokemonDropsCategory;
import net.brarilia.cobblemonqolsuite.compat.jei.category.PokemonSpawnsCategory;
import net.brarilia.cobblemonqolsuite.compat.jei.client.JeiCatalogClientCache;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredient;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientCache;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientHelper;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientRegistry;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientRenderer;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientType;
import net.brarilia.cobblemonqolsuite.compat.jei.moves.PokemonMovesCategory;
import net.brarilia.cobblemonqolsuite.compat.jei.moves.PokemonMovesRecipe;
import net.brarilia.cobblemonqolsuite.compat.jei.moves.PokemonMovesRegistry;
import net.brarilia.cobblemonqolsuite.compat.jei.overview.PokemonOverviewCategory;
import net.brarilia.cobblemonqolsuite.compat.jei.overview.PokemonOverviewRecipe;
import net.brarilia.cobblemonqolsuite.compat.jei.overview.PokemonOverviewRegistry;
import net.brarilia.cobblemonqolsuite.compat.jei.polymorph.PolymorphJeiTransferCompatibility;
import net.brarilia.cobblemonqolsuite.compat.jei.search.PokemonAdvancedSearch;
import net.brarilia.cobblemonqolsuite.compat.sereneseasons.SereneSeasonsCompat;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class CobblemonQoLJeiPlugin implements IModPlugin {
    /**
     * Counted down once per unchanged tick after a change: text first seen changed sets the count
     * to 5, the next five ticks lower it to 0, and the update runs on the sixth tick, if the text
     * stays the same throughout.
     */
    private static final int SEARCH_DEBOUNCE_TICKS = 5;
    /**
     * After normalization, queries with fewer characters than this match no Pokémon, so a single
     * letter never fills JEI.
     */
    private static final int MINIMUM_SEARCH_LENGTH = 2;
    /**
     * Cap on matches, applied after the index has ordered them, so only the first 32 are added as
     * ingredients and fed to the recipe builders.
     */
    private static final int MAXIMUM_POKEMON_RESULTS = 32;

    public static final RecipeType<JeiCatalogData.PokemonDropsRecipe> POKEMON_DROPS = RecipeType.create("cobblemon_qol_suite", "pokemon_drops", JeiCatalogData.PokemonDropsRecipe.class);
    public static final RecipeType<JeiCatalogData.DropSourceRecipe> POKEMON_DROP_SOURCES = RecipeType.create("cobblemon_qol_suite", "pokemon_drop_sources", JeiCatalogData.DropSourceRecipe.class);
    public static final RecipeType<JeiCatalogData.EvolutionItemRecipe> EVOLUTION_ITEMS = RecipeType.create("cobblemon_qol_suite", "evolution_items", JeiCatalogData.EvolutionItemRecipe.class);
    public static final RecipeType<PokemonOverviewRecipe> POKEMON_OVERVIEW = RecipeType.create("cobblemon_qol_suite", "pokemon_overview", PokemonOverviewRecipe.class);
    public static final RecipeType<JeiCatalogData.SpawnInfoRecipe> POKEMON_SPAWNS = RecipeType.create("cobblemon_qol_suite", "pokemon_spawns", JeiCatalogData.SpawnInfoRecipe.class);
    public static final RecipeType<PokemonMovesRecipe> POKEMON_MOVES = RecipeType.create("cobblemon_qol_suite", "pokemon_moves", PokemonMovesRecipe.class);

    private static final ResourceLocation PLUGIN_UID = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "jei_plugin");
    /**
     * Null whenever JEI has no runtime; onClientTick and replaceCatalog test it before touching
     * JEI.
     */
    private static IJeiRuntime runtime;
    private static JeiCatalogData activeCatalog = JeiCatalogData.empty();
    /**
     * Built from activeCatalog, so it must be rebuilt (rebuildSearchCaches) whenever the catalog
     * changes.
     */
    private static PokemonAdvancedSearch searchIndex = PokemonAdvancedSearch.build(activeCatalog);
    /**
     * Derived from every drop in the catalog, not from the search; updateSearchGate shows this
     * whole list whatever the query.
     */
    private static List<JeiCatalogData.DropSourceRecipe> cachedDropSources = List.of();
    private static List<JeiPokemonIngredient> searchablePokemonIngredients = List.of();
    /**
     * The visible lists hold what is currently added and unhidden; each update uses them as the
     * previous state of its diff, so they must match JEI exactly.
     */
    private static List<JeiPokemonIngredient> visiblePokemonIngredients = List.of();
    private static List<PokemonOverviewRecipe> visibleOverview = List.of();
    private static List<JeiCatalogData.PokemonDropsRecipe> visibleDrops = List.of();
    private static List<JeiCatalogData.DropSourceRecipe> visibleDropSources = List.of();
    private static List<JeiCatalogData.EvolutionItemRecipe> visibleEvolutions = List.of();
    private static List<JeiCatalogData.SpawnInfoRecipe> visibleSpawns = List.of();
    private static List<PokemonMovesRecipe> visibleMoves = List.of();
    /**
     * Null until the first update, so any text, even empty, counts as different from it.
     */
    private static String visibleSearchText = null;
    private static String pendingSearchText = null;
    private static int pendingSearchTicks = 0;
    /**
     * The registered sets record every recipe ever passed to addRecipes in this runtime; they rely
     * on the recipe types' equals and hashCode to avoid adding one twice.
     */
    private static final Set<PokemonOverviewRecipe> registeredOverview = new LinkedHashSet<>();
    private static final Set<JeiCatalogData.PokemonDropsRecipe> registeredDrops = new LinkedHashSet<>();
    private static final Set<JeiCatalogData.DropSourceRecipe> registeredDropSources = new LinkedHashSet<>();
    private static final Set<JeiCatalogData.EvolutionItemRecipe> registeredEvolutions = new LinkedHashSet<>();
    private static final Set<JeiCatalogData.SpawnInfoRecipe> registeredSpawns = new LinkedHashSet<>();
    private static final Set<PokemonMovesRecipe> registeredMoves = new LinkedHashSet<>();

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerIngredients(IModIngredientRegistration registration) {
        if (!enabled()) {
            return;
        }
        // The ingredient list is built here but registered as empty; Pokémon reach JEI only
        // through addIngredientsAtRuntime when they match a search.
        List<JeiPokemonIngredient> ingredients = JeiPokemonIngredientRegistry.rebuild();
        searchablePokemonIngredients = ingredients;
        registration.register(
            JeiPokemonIngredientType.INSTANCE,
            List.of(),
            JeiPokemonIngredientHelper.INSTANCE,
            JeiPokemonIngredientRenderer.INSTANCE,
            JeiPokemonIngredient.CODEC
        );
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        if (!enabled()) {
            return;
        }
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        registration.addRecipeCategories(
            new PokemonDropsCategory(gui),
            new PokemonDropSourcesCategory(gui),
            new EvolutionItemsCategory(gui),
            new PokemonOverviewCategory(gui),
            new PokemonSpawnsCategory(gui),
            new PokemonMovesCategory(gui)
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        if (!enabled()) {
            return;
        }
        // Adds no recipes: it only picks up the cached catalog and builds the search index, since
        // recipes are shown per search later.
        ensureSearchablePokemonIngredients();
        activeCatalog = JeiCatalogClientCache.currentCatalog();
        rebuildSearchCaches();
    }

    @Override
    public void registerRecipeTransferHandlers(IRecipeTransferRegistration registration) {
        if (enabled()) {
            PolymorphJeiTransferCompatibility.register(registration);
        }
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        // Set before the server request below, so a catalog passed to the listener can reach
        // replaceCatalog.
        JeiCatalogClientCache.setListener(CobblemonQoLJeiPlugin::replaceCatalog);
        String searchText = jeiRuntime.getIngredientFilter().getFilterText();
        // Seeding the pending text with the current text keeps the first tick from seeing a
        // change, and the forced update below fills the visible state at once.
        pendingSearchText = normalizeRawSearchText(searchText);
        pendingSearchTicks = 0;
        updateSearchGate(jeiRuntime, searchText, true);
        JeiCatalogClientCache.requestFromServer();
    }

    @Override
    public void onRuntimeUnavailable() {
        // Every cached list, set and search state is dropped so a later runtime starts from
        // nothing, as the registered sets would otherwise claim recipes JEI no longer holds.
        runtime = null;
        activeCatalog = JeiCatalogData.empty();
        searchIndex = PokemonAdvancedSearch.build(activeCatalog);
        cachedDropSources = List.of();
        searchablePokemonIngredients = List.of();
        visiblePokemonIngredients = List.of();
        visibleOverview = List.of();
        visibleDrops = List.of();
        visibleDropSources = List.of();
        visibleEvolutions = List.of();
        visibleSpawns = List.of();
        visibleMoves = List.of();
        visibleSearchText = null;
        pendingSearchText = null;
        pendingSearchTicks = 0;
        registeredOverview.clear();
        registeredDrops.clear();
        registeredDropSources.clear();
        registeredEvolutions.clear();
        registeredSpawns.clear();
        registeredMoves.clear();
        JeiPokemonIngredientHelper.INSTANCE.setRuntimeSearchAlias("");
        JeiPokemonIngredientCache.clear();
        JeiCatalogClientCache.setListener(null);
    }

    public static void onClientTick() {
        IJeiRuntime current = runtime;
        if (current == null) {
            return;
        }
        // Wait until the filter text has stayed unchanged for a few ticks before updating.
        String searchText = normalizeRawSearchText(current.getIngredientFilter().getFilterText());
        // A changed text restarts the countdown and waits.
        if (!Objects.equals(searchText, pendingSearchText)) {
            pendingSearchText = searchText;
            pendingSearchTicks = SEARCH_DEBOUNCE_TICKS;
            return;
        }
        // Text already applied: nothing to do, even while a countdown remains.
        if (Objects.equals(searchText, visibleSearchText)) {
            return;
        }
        if (pendingSearchTicks > 0) {
            pendingSearchTicks--;
            return;
        }
        updateSearchGate(current, searchText, false);
    }

    /**
     * Stores a new catalog and refreshes the view with the unchanged search text.
     */
    private static void replaceCatalog(JeiCatalogData catalog) {
        IJeiRuntime current = runtime;
        if (current == null) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }
        // The work is queued on the client thread, and the runtime is read again inside because it
        // may be gone by the time the task runs.
        minecraft.execute(() -> {
            IJeiRuntime active = runtime;
            if (active == null) {
                return;
            }
            activeCatalog = catalog;
            rebuildSearchCaches();
            // Forced, since the text matches visibleSearchText but the data behind it has changed.
            updateSearchGate(active, active.getIngredientFilter().getFilterText(), true);
        });
    }

    /**
     * Applies a search text to JEI; without force, text equal to the one already shown is skipped.
     */
    private static void updateSearchGate(IJeiRuntime active, String rawSearchText, boolean force) {
        String searchText = normalizeRawSearchText(rawSearchText);
        if (!force && Objects.equals(searchText, visibleSearchText)) {
            return;
        }

        IRecipeManager recipeManager = active.getRecipeManager();
        IIngredientManager ingredientManager = active.getIngredientManager();
        // With the feature off, everything shown is hidden; drop sources are hidden here because
        // hideVisibleRuntimeEntries leaves them alone.
        if (!enabled()) {
            hideVisibleRuntimeEntries(recipeManager, ingredientManager);
            JeiPokemonIngredientHelper.INSTANCE.setRuntimeSearchAlias("");
            if (!visibleDropSources.isEmpty()) {
                recipeManager.hideRecipes(POKEMON_DROP_SOURCES, visibleDropSources);
                visibleDropSources = List.of();
            }
            JeiPokemonIngredientCache.clear();
            return;
        }

        JeiCatalogData catalog = activeCatalog == null ? JeiCatalogData.empty() : activeCatalog;
        List<JeiPokemonIngredient> matches = matchingPokemon(searchText);
        List<PokemonOverviewRecipe> nextOverview = PokemonOverviewRegistry.rebuild(matches, catalog);
        // Recipes are matched to the search by converting their Pokémon to an ingredient and
        // comparing uniqueId values.
        Set<String> matchingPokemon = matches.stream()
            .map(JeiPokemonIngredient::uniqueId)
            .collect(Collectors.toSet());
        List<JeiCatalogData.PokemonDropsRecipe> nextDrops = catalog.drops.stream()
            .filter(recipe -> matchingPokemon.contains(JeiPokemonIngredient.from(recipe.pokemon()).uniqueId()))
            .toList();
        List<JeiCatalogData.DropSourceRecipe> nextDropSources = cachedDropSources;
        // An evolution is kept when either its source or its result matches, so searching one end
        // of a chain shows the link.
        List<JeiCatalogData.EvolutionItemRecipe> nextEvolutions = catalog.evolutions.stream()
            .filter(recipe -> matchingPokemon.contains(JeiPokemonIngredient.from(recipe.from()).uniqueId())
                || matchingPokemon.contains(JeiPokemonIngredient.from(recipe.to()).uniqueId()))
            .toList();
        List<JeiCatalogData.SpawnInfoRecipe> nextSpawns = catalog.spawns.stream()
            .filter(recipe -> matchingPokemon.contains(JeiPokemonIngredient.from(recipe.pokemon()).uniqueId()))
            .toList();
        List<PokemonMovesRecipe> nextMoves = PokemonMovesRegistry.rebuild(matches);

        // Old ingredients are removed before the search alias changes and the new matches are
        // added, so each update replaces the shown set rather than adding to it.
        if (!visiblePokemonIngredients.isEmpty()) {
            ingredientManager.removeIngredientsAtRuntime(JeiPokemonIngredientType.INSTANCE, visiblePokemonIngredients);
        }
        JeiPokemonIngredientHelper.INSTANCE.setRuntimeSearchAlias(searchText);
        if (!matches.isEmpty()) {
            ingredientManager.addIngredientsAtRuntime(JeiPokemonIngredientType.INSTANCE, matches);
        }

        updateVisibleRecipes(recipeManager, POKEMON_OVERVIEW, visibleOverview, nextOverview, registeredOverview);
        updateVisibleRecipes(recipeManager, POKEMON_DROPS, visibleDrops, nextDrops, registeredDrops);
        updateVisibleRecipes(recipeManager, POKEMON_DROP_SOURCES, visibleDropSources, nextDropSources, registeredDropSources);
        updateVisibleRecipes(recipeManager, EVOLUTION_ITEMS, visibleEvolutions, nextEvolutions, registeredEvolutions);
        // Logged only when new spawn recipes were registered, not on every search.
        int previouslyRegisteredSpawns = registeredSpawns.size();
        updateVisibleRecipes(recipeManager, POKEMON_SPAWNS, visibleSpawns, nextSpawns, registeredSpawns);
        if (registeredSpawns.size() != previouslyRegisteredSpawns) {
            CobblemonQoLSuite.log("JEI spawn recipes registered: " + registeredSpawns.size() + " total, " + nextSpawns.size() + " visible for the current search");
        }
        updateVisibleRecipes(recipeManager, POKEMON_MOVES, visibleMoves, nextMoves, registeredMoves);

        // Saved as the previous state for the next diff; pending is synced so onClientTick sees no
        // change.
        visiblePokemonIngredients = matches;
        visibleOverview = nextOverview;
        visibleDrops = nextDrops;
        visibleDropSources = nextDropSources;
        visibleEvolutions = nextEvolutions;
        visibleSpawns = nextSpawns;
        visibleMoves = nextMoves;
        visibleSearchText = searchText;
        pendingSearchText = searchText;
        pendingSearchTicks = 0;
    }

    /**
     * Reuses the registry's current list and rebuilds it only when that list is empty.
     */
    private static List<JeiPokemonIngredient> ensureSearchablePokemonIngredients() {
        List<JeiPokemonIngredient> current = JeiPokemonIngredientRegistry.current();
        searchablePokemonIngredients = current.isEmpty()
            ? JeiPokemonIngredientRegistry.rebuild()
            : current;
        return searchablePokemonIngredients;
    }

    /**
     * Hides every per-search entry except drop sources, whose list the caller handles, and clears
     * the alias.
     */
    private static void hideVisibleRuntimeEntries(IRecipeManager recipeManager, IIngredientManager ingredientManager) {
        if (!visibleDrops.isEmpty()) {
            recipeManager.hideRecipes(POKEMON_DROPS, visibleDrops);
        }
        if (!visibleEvolutions.isEmpty()) {
            recipeManager.hideRecipes(EVOLUTION_ITEMS, visibleEvolutions);
        }
        if (!visibleOverview.isEmpty()) {
            recipeManager.hideRecipes(POKEMON_OVERVIEW, visibleOverview);
        }
        if (!visibleSpawns.isEmpty()) {
            recipeManager.hideRecipes(POKEMON_SPAWNS, visibleSpawns);
        }
        if (!visibleMoves.isEmpty()) {
            recipeManager.hideRecipes(POKEMON_MOVES, visibleMoves);
        }
        if (!visiblePokemonIngredients.isEmpty()) {
            ingredientManager.removeIngredientsAtRuntime(JeiPokemonIngredientType.INSTANCE, visiblePokemonIngredients);
        }
        visiblePokemonIngredients = List.of();
        visibleOverview = List.of();
        visibleDrops = List.of();
        visibleEvolutions = List.of();
        visibleSpawns = List.of();
        visibleMoves = List.of();
        JeiPokemonIngredientHelper.INSTANCE.setRuntimeSearchAlias("");
    }

    private static List<JeiPokemonIngredient> matchingPokemon(String searchText) {
        String query = normalizeSearchText(searchText);
        // For example "a" returns nothing, while "pi" searches the index and keeps at most 32
        // hits.
        if (query.isBlank() || query.length() < MINIMUM_SEARCH_LENGTH) {
            return List.of();
        }
        return searchIndex.matching(ensureSearchablePokemonIngredients(), query).stream()
            .limit(MAXIMUM_POKEMON_RESULTS)
            .toList();
    }

    private static void rebuildSearchCaches() {
        // Rebuilds the index and warms it with the ingredient list, then derives drop sources from
        // all catalog drops.
        JeiCatalogData catalog = activeCatalog == null ? JeiCatalogData.empty() : activeCatalog;
        List<JeiPokemonIngredient> ingredients = ensureSearchablePokemonIngredients();
        searchIndex = PokemonAdvancedSearch.build(catalog).warm(ingredients);
        cachedDropSources = PokemonDropSources.rebuild(catalog.drops);
    }

    // Each recipe is added to JEI only once; afterwards it is just hidden or unhidden.
    private static <T> void updateVisibleRecipes(IRecipeManager recipeManager, RecipeType<T> recipeType, List<T> previous, List<T> next, Set<T> registered) {
        // Example: previous [A, B], next [B, C], registered {A, B}: A is hidden, C is added once
        // because it is new to the registered set, and C is unhidden because it was not shown
        // before.
        Set<T> nextSet = new HashSet<>(next);
        List<T> removed = previous.stream().filter(recipe -> !nextSet.contains(recipe)).toList();
        if (!removed.isEmpty()) {
            recipeManager.hideRecipes(recipeType, removed);
        }

        Set<T> previousSet = new HashSet<>(previous);
        List<T> fresh = new ArrayList<>();
        List<T> newlyVisible = new ArrayList<>();
        for (T recipe : next) {
            // Set.add returns true only the first time, so each recipe is passed to addRecipes at
            // most once per runtime.
            if (registered.add(recipe)) {
                fresh.add(recipe);
            }
            if (!previousSet.contains(recipe)) {
                newlyVisible.add(recipe);
            }
        }
        if (!fresh.isEmpty()) {
            recipeManager.addRecipes(recipeType, fresh);
        }
        if (!newlyVisible.isEmpty()) {
            // Unhiding also covers recipes added on an earlier search and hidden since, which
            // addRecipes would not bring back.
            recipeManager.unhideRecipes(recipeType, newlyVisible);
        }
    }

    private static String normalizeRawSearchText(String value) {
        // Trims only, so debouncing compares text as typed, apart from surrounding spaces.
        return value == null ? "" : value.trim();
    }

    /**
     * Turns filter text into an index query, or "" for no Pokémon; for example the quoted text
     * "Pikachu" becomes pikachu.
     */
    private static String normalizeSearchText(String value) {
        if (value == null) {
            return "";
        }

        String trimmed = value.trim();
        if (trimmed.isBlank()) {
            return "";
        }
        // The length check keeps a lone quote from reaching substring(1, 0), which would throw.
        if (trimmed.startsWith("\"") && trimmed.endsWith("\"") && trimmed.length() > 1) {
            trimmed = trimmed.substring(1, trimmed.length() - 1).trim();
        }

        // Text led by one of the prefix characters, or a lone "#", yields no query; "#" followed
        // by more text is not excluded here.
        if (hasSearchPrefix(trimmed) || trimmed.equals("#")) {
            return "";
        }
        // Lowercased first, so the season tokens below match whatever case was typed.
        return expandCurrentSeason(trimmed.toLowerCase(Locale.ROOT));
    }

    /**
     * Swaps a current-season token for the actual season, for example "fire current-season" in
     * summer becomes "fire season:summer"; queries without a token are returned unchanged.
     */
    private static String expandCurrentSeason(String query) {
        if (!query.contains("current-season")
            && !query.contains("current_season")
            && !query.contains("saison-actuelle")
            && !query.contains("saison_actuelle")) {
            return query;
        }

        // Used when there is no level or no season, so the query asks for a season name no Pokémon
        // has.
        String season = "__unavailable__";
        if (Minecraft.getInstance().level != null) {
            SereneSeasonsCompat.SeasonSnapshot snapshot = SereneSeasonsCompat.getSeason(Minecraft.getInstance().level);
            if (snapshot.available() && !snapshot.season().isBlank()) {
                season = snapshot.season().toLowerCase(Locale.ROOT);
            }
        }

        return query
            .replace("current-season", "season:" + season)
            .replace("current_season", "season:" + season)
            .replace("saison-actuelle", "saison:" + season)
            .replace("saison_actuelle", "saison:" + season);
    }

    /**
     * One character alone is not treated as a prefix; such text is already under the minimum
     * search length.
     */
    private static boolean hasSearchPrefix(String value) {
        if (value.length() < 2) {
            return false;
        }
        char first = value.charAt(0);
        return first == '@' || first == '$' || first == '%' || first == '^';
    }

    /**
     * Null-safe check of the JEI feature flag; every registration step and search update is gated
     * on it.
     */
    private static boolean enabled() {
        return CobblemonQoLConfig.global != null
            && CobblemonQoLConfig.global.features != null
            && CobblemonQoLConfig.global.features.jeiIntegration;
    }
}
