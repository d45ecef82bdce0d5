/*
 * Builds player-facing text for spawn notifications: translated category labels, readable
 * dimension names and lowercase species ids. Category and dimension names come back either as
 * styled Components or as plain Strings. toTitleCase is the shared fallback whenever no
 * translation exists for a dimension path.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public final class SpawnNotificationFormatting {
	/**
	 * Joined with a category's configKey to form the translation key, so both label methods look
	 * up the same entry.
	 */
	private static final String CATEGORY_TRANSLATION_PREFIX = "text.cobblemon_qol_suite.category.";

	private SpawnNotificationFormatting() {
	}

	public static Component categoryLabelComponent(SpawnNotificationCategory category, Style style) {
		return Component.translatable(CATEGORY_TRANSLATION_PREFIX + category.configKey()).setStyle(style);
	}

	public static String translatedCategoryLabel(SpawnNotificationCategory category) {
		return Component.translatable(CATEGORY_TRANSLATION_PREFIX + category.configKey()).getString();
	}

	/**
	 * The order is shiny, then alpha, then the primary category. The first two are skipped when
	 * they equal the primary, so a label never repeats. For example, primary LEGENDARY with shiny
	 * true and alpha false gives the shiny label, a space, then the legendary label.
	 */
	public static String combinedCategoryLabel(SpawnNotificationProfile profile) {
		StringBuilder label = new StringBuilder();
		appendCategory(label, profile.shiny(), SpawnNotificationCategory.SHINY, profile.primaryCategory());
		appendCategory(label, profile.alpha(), SpawnNotificationCategory.ALPHA, profile.primaryCategory());
		appendCategory(label, true, profile.primaryCategory(), null);
		return label.toString();
	}

	private static void appendCategory(StringBuilder label, boolean include, SpawnNotificationCategory category, SpawnNotificationCategory skip) {
		if (!include || category == skip) {
			return;
		}
		if (!label.isEmpty()) {
			label.append(' ');
		}
		label.append(translatedCategoryLabel(category));
	}

	public static Component formatDimensionName(ResourceLocation id, Style style) {
		if (id == null) {
			return Component.literal("Unknown").setStyle(style);
		}
		if ("minecraft".equals(id.getNamespace())) {
			return switch (id.getPath()) {
				case "overworld" -> Component.translatable("text.cobblemon_qol_suite.dimension.overworld").setStyle(style);
				case "the_nether" -> Component.translatable("text.cobblemon_qol_suite.dimension.nether").setStyle(style);
				case "the_end" -> Component.translatable("text.cobblemon_qol_suite.dimension.end").setStyle(style);
				default -> Component.literal(toTitleCase(id.getPath())).setStyle(style);
			};
		}
		// Modded dimensions use the key dimension.<namespace>.<path>. A translation that comes
		// back equal to the key means there is no language entry, so the path is title-cased
		// instead; for example, deep_caves becomes Deep Caves.
		String translationKey = Util.makeDescriptionId("dimension", id);
		String translated = Component.translatable(translationKey).getString();
		if (!translated.equals(translationKey)) {
			return Component.translatable(translationKey).setStyle(style);
		}
		return Component.literal(toTitleCase(id.getPath())).setStyle(style);
	}

	public static String normalizeSpeciesId(Species species) {
		ResourceLocation identifier = species.getResourceIdentifier();
		return identifier.getPath().toLowerCase(Locale.ROOT);
	}

	public static String toTitleCase(String value) {
		if (value == null || value.isBlank()) {
			return "Unknown";
		}
		String[] words = value.replace('-', '_').split("_");
		StringBuilder builder = new StringBuilder();
		for (String word : words) {
			if (word.isBlank()) {
				continue;
			}
			if (!builder.isEmpty()) {
				builder.append(' ');
			}
			builder.append(Character.toUpperCase(word.charAt(0)));
			if (word.length() > 1) {
				builder.append(word.substring(1).toLowerCase(Locale.ROOT));
			}
		}
		// Input made only of separators, such as "__", leaves the builder empty, and the original
		// text is then returned unchanged.
		return builder.isEmpty() ? value : builder.toString();
	}
}
