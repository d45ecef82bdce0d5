/*
 * Splits one Pokémon's collected drops into pages of at most 24 entries. Duplicates are removed
 * first, then the drops are sorted by item namespace, path, minimum and maximum quantity and
 * chance, so page contents come out in a fixed order.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;

final class JeiDropPagination {
	private static final Comparator<JeiCatalogData.DropStack> DROP_ORDER = Comparator
			.comparing((JeiCatalogData.DropStack drop) -> drop.itemId().getNamespace())
			.thenComparing(drop -> drop.itemId().getPath())
			.thenComparingInt(JeiCatalogData.DropStack::minQuantity)
			.thenComparingInt(JeiCatalogData.DropStack::maxQuantity)
			.thenComparingDouble(JeiCatalogData.DropStack::chance);

	private JeiDropPagination() {
	}

	static List<JeiCatalogData.PokemonDropsRecipe> paginate(
			JeiCatalogData.PokemonRef pokemon,
			List<JeiCatalogData.DropStack> collectedDrops) {
		// LinkedHashSet drops entries that are equal by DropStack equality before the sort.
		List<JeiCatalogData.DropStack> drops = new ArrayList<>(new LinkedHashSet<>(collectedDrops));
		drops.sort(DROP_ORDER);
		// No drops yields no pages at all.
		if (drops.isEmpty()) {
			return List.of();
		}

		int pageSize = 24;
		// 50 drops give 3 pages of 24, 24 and 2 entries, each recording its index, the page count
		// and the total of 50.
		int pageCount = (drops.size() + pageSize - 1) / pageSize;
		List<JeiCatalogData.PokemonDropsRecipe> pages = new ArrayList<>(pageCount);
		for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
			int from = pageIndex * pageSize;
			int to = Math.min(drops.size(), from + pageSize);
			pages.add(new JeiCatalogData.PokemonDropsRecipe(
					pokemon,
					drops.subList(from, to),
					pageIndex,
					pageCount,
					drops.size()));
		}
		return List.copyOf(pages);
	}
}
