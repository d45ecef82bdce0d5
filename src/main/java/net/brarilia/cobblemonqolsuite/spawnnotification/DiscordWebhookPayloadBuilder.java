/*
 * Turns a compiled notification config and a spawn or capture context into a Discord webhook JSON
 * body. build sets the username and avatar and an empty allowed_mentions parse list, so names in
 * the text do not ping anyone. It renders the title and description either from user templates or
 * from built-in fallbacks. These go into one embed with color, footer and optional thumbnail, or
 * into plain content. Templates are literal {placeholder} replacements; the rendered text is
 * normalized by cleanRenderedText and truncated to each field's Discord length cap.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;

public final class DiscordWebhookPayloadBuilder {
    /**
     * Dex numbers above this, or below 1, get no thumbnail.
     */
    private static final int LAST_OFFICIAL_NATIONAL_DEX_NUMBER = 1025;
    private static final String MOD_DISCORD_URL = "https://mod-community.example/discord";
    /**
     * A configured template that equals one of these defaults after trimming is treated as unset.
     * The built-in title and description, which carry more detail, are used instead.
     */
    private static final String LEGACY_DEFAULT_TITLE_TEMPLATE = "{emoji} A {category} {pokemon} has appeared!";
    private static final String LEGACY_DEFAULT_DESCRIPTION_TEMPLATE = "A wild {pokemon} has appeared{nearPlayerClause}.";
    private static final String DEFAULT_CAPTURE_TITLE_TEMPLATE = "{emoji} {capturer} caught a {category} {pokemon}!";
    private static final String DEFAULT_CAPTURE_DESCRIPTION_TEMPLATE = "{capturer} caught {pokemon}{dimensionClause}{coordinatesClause}.";
    private static final Gson GSON = new Gson();

    private DiscordWebhookPayloadBuilder() {
    }

    public static DiscordWebhookPayload build(CompiledSpawnNotificationConfig config, SpawnNotificationContext context) {
        // The URL is only trimmed here; its syntax is checked when send parses it.
        String webhookUrl = config.discordWebhookUrl == null ? "" : config.discordWebhookUrl.trim();
        if (!config.discordEnabled || webhookUrl.isBlank()) {
            return null;
        }

        JsonObject root = new JsonObject();
        // The username is capped at 80 characters.
        if (!config.discordUsername.isBlank()) {
            root.addProperty("username", truncate(config.discordUsername, 80));
        }

        // The avatar is included only if it parses as an absolute http or https URL with a host.
        String avatarUrl = sanitizeHttpUrl(config.discordAvatarUrl);
        if (avatarUrl != null) {
            root.addProperty("avatar_url", avatarUrl);
        }

        JsonObject allowedMentions = new JsonObject();
        allowedMentions.add("parse", new JsonArray());
        root.add("allowed_mentions", allowedMentions);

        // Both texts are normalized once, before the branch, so embed and plain-text modes see the
        // same cleaned strings.
        String title = cleanRenderedText(buildTitle(config, context));
        String description = cleanRenderedText(buildDescription(config, context));

        if (config.discordSendEmbeds) {
            JsonObject embed = new JsonObject();
            // A blank title falls back to defaultTitle, which is never blank; the title is capped
            // at 256 characters.
            embed.addProperty("title", truncate(nonBlankOr(title, defaultTitle(context)), 256));
            embed.addProperty("color", config.discordEmbedColor(context.profile().discordColorKey()));
            if (!description.isBlank()) {
                embed.addProperty("description", truncate(description, 4096));
            }

            JsonObject footer = new JsonObject();
            // The footer is always present, since buildFooterText never returns an empty string.
            footer.addProperty("text", truncate(buildFooterText(config), 2048));
            embed.add("footer", footer);

            String imageUrl = buildPokemonImageUrl(config, context);
            if (imageUrl != null) {
                JsonObject thumbnail = new JsonObject();
                thumbnail.addProperty("url", imageUrl);
                embed.add("thumbnail", thumbnail);
            }

            JsonArray embeds = new JsonArray();
            embeds.add(embed);
            root.add("embeds", embeds);
        } else {
            // In plain-text mode, the title and description are joined by a newline and capped at
            // 2000 characters.
            String content = buildPlainTextContent(title, description, context);
            if (!content.isBlank()) {
                root.addProperty("content", truncate(content, 2000));
            }
        }

        if (!root.has("content") && !root.has("embeds")) {
            return null;
        }

        return new DiscordWebhookPayload(webhookUrl, GSON.toJson(root), config.discordRequestTimeoutSeconds);
    }

    /**
     * A custom template is used only when it is non-empty, differs from the default and renders to
     * non-blank text; otherwise the lines below are built. For a spawn with the nearest-player,
     * dimension and coordinates options all off, this yields an empty string, and the embed gets
     * no description.
     */
    private static String buildDescription(CompiledSpawnNotificationConfig config, SpawnNotificationContext context) {
        String defaultTemplate = context.isCaptureAnnouncement() ? DEFAULT_CAPTURE_DESCRIPTION_TEMPLATE : LEGACY_DEFAULT_DESCRIPTION_TEMPLATE;
        String template = context.isCaptureAnnouncement()
                ? (config.discordCaptureDescriptionTemplate == null ? "" : config.discordCaptureDescriptionTemplate.trim())
                : (config.discordDescriptionTemplate == null ? "" : config.discordDescriptionTemplate.trim());
        if (!template.isEmpty() && !defaultTemplate.equals(template)) {
            String rendered = renderTemplate(template, config, context);
            if (!rendered.isBlank()) {
                return rendered;
            }
        }

        StringBuilder builder = new StringBuilder();
        if (context.isCaptureAnnouncement()) {
            appendLine(builder, "Captured by " + safeText(context.capturedByPlayerName()));
        } else if (config.discordShowNearestPlayer) {
            appendLine(builder, context.hasNearestPlayer()
                    ? "Next to the player " + context.nearestPlayerName()
                    : "Next to the player Unknown");
        }

        String dimensionAndCoordinates = buildDimensionAndCoordinates(config, context);
        if (!dimensionAndCoordinates.isBlank()) {
            appendLine(builder, dimensionAndCoordinates);
        }

        // The stats block is added for captures only. appendBlankLine adds two newlines and the
        // next appendLine a third, and cleanRenderedText later collapses these to a single blank
        // line.
        if (context.isCaptureAnnouncement()) {
            appendBlankLine(builder);
            appendLine(builder, "**IVs**");
            appendLine(builder, safeText(context.ivSummary()));
            appendLine(builder, "**Nature**");
            appendLine(builder, safeText(context.natureName()));
            appendLine(builder, "**Ability**");
            appendLine(builder, safeText(context.abilityName()));
        }

        // The description is trimmed so nothing is left at either end.
        return builder.toString().trim();
    }

    /**
     * Uses the same selection rule as buildDescription, but falls back to a single-line
     * defaultTitle.
     */
    private static String buildTitle(CompiledSpawnNotificationConfig config, SpawnNotificationContext context) {
        String defaultTemplate = context.isCaptureAnnouncement() ? DEFAULT_CAPTURE_TITLE_TEMPLATE : LEGACY_DEFAULT_TITLE_TEMPLATE;
        String template = context.isCaptureAnnouncement()
                ? (config.discordCaptureTitleTemplate == null ? "" : config.discordCaptureTitleTemplate.trim())
                : (config.discordTitleTemplate == null ? "" : config.discordTitleTemplate.trim());
        if (!template.isEmpty() && !defaultTemplate.equals(template)) {
            String rendered = renderTemplate(template, config, context);
            if (!rendered.isBlank()) {
                return rendered;
            }
        }

        return defaultTitle(context);
    }

    private static String buildPlainTextContent(String title, String description, SpawnNotificationContext context) {
        StringBuilder builder = new StringBuilder();
        builder.append(nonBlankOr(title, defaultTitle(context)));
        if (!description.isBlank()) {
            builder.append('\n').append(description);
        }
        return cleanRenderedText(builder.toString());
    }

    /**
     * The shiny template is chosen when the Pokémon is shiny and that template is set, otherwise
     * the regular one. After placeholder replacement, the URL must pass sanitizeHttpUrl. A shiny
     * URL that fails is retried once with the regular template; a failing regular URL gives no
     * thumbnail.
     */
    private static String buildPokemonImageUrl(CompiledSpawnNotificationConfig config, SpawnNotificationContext context) {
        if (!config.discordShowPokemonImage) {
            return null;
        }

        if (!supportsOfficialPokemonImage(context.nationalDexNumber())) {
            return null;
        }

        String template = context.profile().shiny()
                && config.discordShinyPokemonImageUrlTemplate != null
                && !config.discordShinyPokemonImageUrlTemplate.isBlank()
                ? config.discordShinyPokemonImageUrlTemplate.trim()
                : config.discordPokemonImageUrlTemplate.trim();

        if (template.isEmpty()) {
            return null;
        }

        String rendered = template
                .replace("{nationalDex}", Integer.toString(context.nationalDexNumber()))
                .replace("{species}", context.speciesId())
                .replace("{pokemon}", context.pokemonName())
                .replace("{shiny}", Boolean.toString(context.profile().shiny()));

        String resolved = sanitizeHttpUrl(rendered);
        if (resolved != null) {
            return resolved;
        }

        // Fall back to the regular image template if the shiny URL was not a valid http(s) URL.
        if (context.profile().shiny()) {
            String fallbackRendered = config.discordPokemonImageUrlTemplate.trim()
                    .replace("{nationalDex}", Integer.toString(context.nationalDexNumber()))
                    .replace("{species}", context.speciesId())
                    .replace("{pokemon}", context.pokemonName())
                    .replace("{shiny}", Boolean.toString(context.profile().shiny()));
            return sanitizeHttpUrl(fallbackRendered);
        }

        return null;
    }

    /**
     * Returns false for null, zero, negative values and numbers above 1025. It is package-private
     * so other classes in this package can apply the same range.
     */
    static boolean supportsOfficialPokemonImage(Integer nationalDexNumber) {
        return nationalDexNumber != null
                && nationalDexNumber > 0
                && nationalDexNumber <= LAST_OFFICIAL_NATIONAL_DEX_NUMBER;
    }

    /**
     * Each placeholder is a literal replace of every occurrence, in the order listed; unknown
     * placeholders stay as written. Capture-only values (ivs, nature, ability, capturer) become
     * empty for spawns. Player placeholders are empty unless the nearest player is both enabled
     * and present. Clause placeholders carry their own leading space, so
     * "appeared{nearPlayerClause}." becomes "appeared near <name>." or "appeared." with no player.
     * {pokemonWithDex} yields only the name.
     */
    private static String renderTemplate(String template, CompiledSpawnNotificationConfig config, SpawnNotificationContext context) {
        String source = template == null ? "" : template;
        boolean captured = context.isCaptureAnnouncement();
        boolean nearestPlayer = config.discordShowNearestPlayer && context.hasNearestPlayer();
        String rendered = source
                .replace("{emoji}", config.discordEmoji(context.profile()))
                .replace("{category}", SpawnNotificationFormatting.combinedCategoryLabel(context.profile()))
                .replace("{pokemon}", context.pokemonName())
                .replace("{pokemonWithDex}", context.pokemonName())
                .replace("{pokemonWithLevel}", context.pokemonName() + " Lv." + safeValue(context.level()))
                .replace("{species}", context.speciesId())
                .replace("{biome}", safeText(context.biomeName()))
                .replace("{biomeClause}", context.biomeName() == null || context.biomeName().isBlank() ? "" : " in " + context.biomeName())
                .replace("{dex}", safeValue(context.nationalDexNumber()))
                .replace("{level}", safeValue(context.level()))
                .replace("{ivs}", captured ? safeText(context.ivSummary()) : "")
                .replace("{evs}", safeText(context.evSummary()))
                .replace("{nature}", captured ? safeText(context.natureName()) : "")
                .replace("{ability}", captured ? safeText(context.abilityName()) : "")
                .replace("{gender}", safeText(context.genderName()))
                .replace("{player}", nearestPlayer ? context.nearestPlayerName() : "")
                .replace("{nearestPlayer}", nearestPlayer ? context.nearestPlayerName() : "")
                .replace("{nearPlayerClause}", nearestPlayer ? " near " + context.nearestPlayerName() : "")
                .replace("{capturer}", context.isCaptureAnnouncement() ? context.capturedByPlayerName() : "")
                .replace("{capturedBy}", context.isCaptureAnnouncement() ? context.capturedByPlayerName() : "")
                .replace("{captureClause}", context.isCaptureAnnouncement() ? " caught by " + context.capturedByPlayerName() : "")
                .replace("{dimension}", context.dimensionName())
                .replace("{dimensionClause}", config.discordShowDimension ? " in " + context.dimensionName() : "")
                .replace("{coordinates}", context.coordinatesCompact())
                .replace("{coordinatesClause}", config.discordShowCoordinates ? " at " + context.coordinatesCompact() : "");

        return rendered.trim();
    }

    /**
     * Converts CRLF and lone CR to LF and tabs to spaces, collapses runs of spaces, strips
     * trailing spaces per line, and limits blank lines to one. Example: "a  \t b\r\n\r\n\r\nc"
     * becomes "a b\n\nc".
     */
    private static String cleanRenderedText(String value) {
        return value == null
                ? ""
                : value
                .replace("\r\n", "\n")
                .replace('\r', '\n')
                .replace('\t', ' ')
                .replaceAll("[ ]{2,}", " ")
                .replaceAll("(?m)[ ]+$", "")
                .replaceAll("\\n{3,}", "\n\n")
                .trim();
    }

    /**
     * Returns null for null or blank input, unparsable syntax, a missing or non-http(s) scheme, or
     * a missing host. Otherwise it returns the ASCII form, with non-ASCII characters
     * percent-encoded.
     */
    private static String sanitizeHttpUrl(String value) {
        if (value == null) {
            return null;
        }

        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return null;
        }

        try {
            URI uri = URI.create(trimmed);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return null;
            }

            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                return null;
            }

            if (uri.getHost() == null || uri.getHost().isBlank()) {
                return null;
            }

            return uri.toASCIIString();
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    /**
     * Missing level, capturer or biome values become "Unknown" or are omitted, so the result is
     * never blank; build and buildPlainTextContent rely on this as the last-resort title. Shiny
     * Pokémon get a sparkle prefix.
     */
    private static String defaultTitle(SpawnNotificationContext context) {
        if (context.isCaptureAnnouncement()) {
            return (context.profile().shiny() ? "✨ " : "")
                    + safeText(context.capturedByPlayerName())
                    + " caught a "
                    + SpawnNotificationFormatting.combinedCategoryLabel(context.profile())
                    + " "
                    + context.pokemonName()
                    + " Lv."
                    + safeValue(context.level())
                    + "!";
        }

        String biomeClause = context.biomeName() == null || context.biomeName().isBlank()
                ? ""
                : " in " + context.biomeName();
        return (context.profile().shiny() ? "✨ " : "")
                + "A "
                + SpawnNotificationFormatting.combinedCategoryLabel(context.profile())
                + " "
                + context.pokemonName()
                + " Lv."
                + safeValue(context.level())
                + " spawned"
                + biomeClause
                + "!";
    }

    private static String buildFooterText(CompiledSpawnNotificationConfig config) {
        String base = config.discordFooterText == null ? "" : config.discordFooterText.trim();
        if (base.isEmpty()) {
            return "Copyright Cobblemon QoL Suite";
        }

        return base + " - Copyright Cobblemon QoL Suite";
    }

    /**
     * Joins dimension and coordinates with " - " when both are enabled; returns either one alone,
     * or an empty string when both are off. A missing dimension name shows as "Unknown".
     */
    private static String buildDimensionAndCoordinates(CompiledSpawnNotificationConfig config, SpawnNotificationContext context) {
        String dimension = config.discordShowDimension ? safeText(context.dimensionName()) : "";
        String coordinates = config.discordShowCoordinates ? context.coordinatesCompact() : "";

        if (!dimension.isBlank() && !coordinates.isBlank()) {
            return dimension + " - " + coordinates;
        }
        if (!dimension.isBlank()) {
            return dimension;
        }
        return coordinates;
    }

    /**
     * Skips null and blank lines and adds a newline only between lines, never before the first.
     */
    private static void appendLine(StringBuilder builder, String line) {
        if (line == null || line.isBlank()) {
            return;
        }

        if (!builder.isEmpty()) {
            builder.append('\n');
        }
        builder.append(line);
    }

    /**
     * Does nothing on an empty builder, so the description never starts with blank lines.
     */
    private static void appendBlankLine(StringBuilder builder) {
        if (builder.isEmpty()) {
            return;
        }

        builder.append("\n\n");
    }

    private static String safeValue(Integer value) {
        return value == null ? "Unknown" : Integer.toString(value);
    }

    private static String safeText(String value) {
        return value == null || value.isBlank() ? "Unknown" : value;
    }

    private static String nonBlankOr(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value;
    }

    /**
     * The result, ellipsis included, never exceeds maxLength: a 300-character title capped at 256
     * keeps 253 characters plus "...". Caps of 3 or less cut without an ellipsis. Lengths are
     * counted in UTF-16 chars.
     */
    private static String truncate(String value, int maxLength) {
        if (value.length() <= maxLength) {
            return value;
        }

        if (maxLength <= 3) {
            return value.substring(0, maxLength);
        }

        return value.substring(0, maxLength - 3) + "...";
    }
}
