/*
 * Records which notification category a spawn matched, along with its shiny, alpha and whitelist
 * flags, and derives the keys used for cooldowns, styling and Discord colours.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

public record SpawnNotificationProfile(
	SpawnNotificationCategory primaryCategory,
	SpawnNotificationCategory matchedCategory,
	boolean shiny,
	boolean alpha,
	boolean whitelisted
) {
	/**
	 * For example, primary LEGENDARY with shiny true yields the legendary key plus "+shiny". A
	 * flag whose category already equals the primary adds no suffix.
	 */
	public String cooldownKey() {
		String key = primaryCategory.configKey();
		if (shiny && primaryCategory != SpawnNotificationCategory.SHINY) {
			key += "+shiny";
		}
		if (alpha && primaryCategory != SpawnNotificationCategory.ALPHA) {
			key += "+alpha";
		}
		return key;
	}

	public String styleKey() {
		return primaryCategory.configKey();
	}

	public String discordColorKey() {
		return shiny ? SpawnNotificationCategory.SHINY.configKey() : alpha ? SpawnNotificationCategory.ALPHA.configKey() : primaryCategory.configKey();
	}
}
