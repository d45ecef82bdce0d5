/*
 * Turns per-Pokémon drop recipes into per-item recipes that list which Pokémon drop each item,
 * split into pages of four sources. `rebuild` groups every (Pokémon, drop) pair by item id and
 * walks the groups in item-id text order. `paginate` then removes duplicates from each group,
 * sorts it and slices it. The result is an unmodifiable list in which all pages for one item sit
 * next to each other, with page indexes starting at zero.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.category;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.minecraft.resources.ResourceLocation;

public final class PokemonDropSources {
	/**
	 * Fixed order for sources within one item: species id text, then form name, then aspects
	 * joined by commas, then min quantity, max quantity and chance, all ascending. Page contents
	 * therefore do not depend on the order of the input recipes.
	 */
	private static final Comparator<JeiCatalogData.DropSource> SOURCE_ORDER = Comparator.comparing((JeiCatalogData.DropSource source) -> source.pokemon().speciesId().toString())
			.thenComparing(source -> source.pokemon().formName())
			.thenComparing(source -> String.join(",", source.pokemon().aspects()))
			.thenComparingInt(source -> source.drop().minQuantity())
			.thenComparingInt(source -> source.drop().maxQuantity())
			.thenComparingDouble(source -> source.drop().chance());

	private PokemonDropSources() {}

	public static List<JeiCatalogData.DropSourceRecipe> rebuild(List<JeiCatalogData.PokemonDropsRecipe> pokemonDrops) {
		Map<ResourceLocation, List<JeiCatalogData.DropSource>> grouped = new LinkedHashMap<>();
		for (JeiCatalogData.PokemonDropsRecipe recipe : pokemonDrops) {
			for (JeiCatalogData.DropStack drop : recipe.drops()) {
				// A recipe whose drops name the same item twice adds two sources here; equal pairs
				// are merged later in `paginate`.
				grouped.computeIfAbsent(drop.itemId(), ignored -> new java.util.ArrayList<>())
						.add(new JeiCatalogData.DropSource(recipe.pokemon(), drop));
			}
		}

		List<JeiCatalogData.DropSourceRecipe> recipes = new java.util.ArrayList<>();
		grouped.entrySet()
				.stream()
				.sorted(Map.Entry.comparingByKey(Comparator.comparing(ResourceLocation::toString)))
				.forEach(entry -> recipes.addAll(paginate(entry.getKey(), entry.getValue())));
		return List.copyOf(recipes);
	}

	private static List<JeiCatalogData.DropSourceRecipe> paginate(ResourceLocation itemId, List<JeiCatalogData.DropSource> collectedSources) {
		// The `LinkedHashSet` removes sources that are equal under `equals` before sorting, so the
		// total count and the pages hold each pair once.
		List<JeiCatalogData.DropSource> sources = new java.util.ArrayList<>(new LinkedHashSet<>(collectedSources));
		sources.sort(SOURCE_ORDER);
		if (sources.isEmpty()) {
			return List.of();
		}

		int pageSize = 4;
		// Ceiling division: 9 sources give (9 + 3) / 4 = 3 pages holding 4, 4 and 1 sources.
		int pageCount = (sources.size() + pageSize - 1) / pageSize;
		List<JeiCatalogData.DropSourceRecipe> pages = new java.util.ArrayList<>(pageCount);
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
			int from = pageIndex * pageSize;
			int to = Math.min(sources.size(), from + pageSize);
			// Each page holds a `subList` view of the sorted list, plus its own index, the page
			// count and the total number of deduplicated sources.
			pages.add(new JeiCatalogData.DropSourceRecipe(itemId, sources.subList(from, to), pageIndex, pageCount, sources.size()));
		}
		return pages;
	}
}
