/*
 * Turns chat messages that carry embedded waypoint markers into clickable JourneyMap links, or
 * removes those markers when JourneyMap is not enabled. Senders put an encoded payload between
 * marker delimiters with wrapWaypointPayload, and decorate later walks the component tree
 * recursively through contents, translatable arguments and siblings, splitting plain text at each
 * marker. Components tagged with the clause insertion are dropped whole when JourneyMap is
 * unavailable; otherwise only the tag is cleared. A link's click runs a client command from
 * JourneyMapClientActions, which stores the payload behind a token.
 */
package net.brarilia.cobblemonqolsuite.spawnnotification;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public final class JourneyMapChatDecorator {
    /**
     * Components whose insertion equals this value are removed, together with their siblings, when
     * JourneyMap is unavailable; otherwise the value is stripped from their style.
     */
    public static final String JOURNEYMAP_CLAUSE_INSERTION = "cobblemon_qol_suite:journeymap_clause";

    private static final String MARKER_PREFIX = "<<cqs_jm:";
    private static final String MARKER_SUFFIX = ">>";
    private static final String JOURNEYMAP_CLIENT_CLASS = "journeymap.client.JourneymapClient";
    private static final String JOURNEYMAP_LINK_KEY = "message.cobblemon_qol_suite.spawn_notifications.journeymap.link";
    private static final String JOURNEYMAP_LINK_HOVER_KEY = "message.cobblemon_qol_suite.spawn_notifications.journeymap.hover";
    private static final String LOCATION_HOVER_TITLE_KEY = "message.cobblemon_qol_suite.spawn_notifications.location.hover.title";

    /**
     * Null means not yet checked. It is volatile so the unlocked read in isJourneyMapClassPresent
     * sees the value written inside the lock.
     */
    private static volatile Boolean cachedJourneyMapClassPresent;

    private JourneyMapChatDecorator() {
    }

    /**
     * The encoded payload must not contain the suffix, because rewritePlainText ends a marker at
     * the first suffix after the prefix.
     */
    public static String wrapWaypointPayload(JourneyMapLinkPayload payload) {
        return MARKER_PREFIX + payload.encode() + MARKER_SUFFIX;
    }

    public static Component decorate(Component message) {
        // Messages whose flattened text has no prefix are returned as the same instance, so the
        // tree is not copied.
        if (message == null || !message.getString().contains(MARKER_PREFIX)) {
            return message;
        }
        // The enabled state is read once and passed down, so every marker in one message is
        // handled the same way.
        return rewriteComponent(message, JourneyMapClientActions.isJourneyMapEnabled());
    }

    public static boolean isJourneyMapClassPresent() {
        Boolean cached = cachedJourneyMapClassPresent;
        if (cached != null) {
            return cached;
        }

        // Double-checked locking. The lookup passes initialize=false, so JourneyMap's static
        // initializers do not run, and the result, including false, is never checked again.
        synchronized (JourneyMapChatDecorator.class) {
            if (cachedJourneyMapClassPresent != null) {
                return cachedJourneyMapClassPresent;
            }

            boolean present;
            try {
                Class.forName(JOURNEYMAP_CLIENT_CLASS, false, JourneyMapChatDecorator.class.getClassLoader());
                present = true;
            } catch (ClassNotFoundException ignored) {
                present = false;
            }
            cachedJourneyMapClassPresent = present;
            return present;
        }
    }

    /**
     * Builds a new tree instead of mutating the input, rewriting each sibling recursively with the
     * same flag.
     */
    private static Component rewriteComponent(Component component, boolean journeyMapAvailable) {
        if (!journeyMapAvailable && JOURNEYMAP_CLAUSE_INSERTION.equals(component.getStyle().getInsertion())) {
            return Component.empty();
        }

        Style cleanedStyle = clearInsertionMarker(component.getStyle());
        MutableComponent replacement = rewriteContents(component.getContents(), cleanedStyle, journeyMapAvailable);

        for (Component sibling : component.getSiblings()) {
            replacement.append(rewriteComponent(sibling, journeyMapAvailable));
        }
        return replacement;
    }

    /**
     * Only plain text and translatable arguments are searched for markers; any other content type
     * is copied as it is, with the cleaned style.
     */
    private static MutableComponent rewriteContents(ComponentContents contents, Style style, boolean journeyMapAvailable) {
        if (contents instanceof PlainTextContents plainTextContents) {
            return rewritePlainText(plainTextContents.text(), style, journeyMapAvailable);
        }

        if (contents instanceof TranslatableContents translatableContents) {
            Object[] sourceArgs = translatableContents.getArgs();
            // The arguments go into a new array, so the source component's arguments are left as
            // they were.
            Object[] rewrittenArgs = new Object[sourceArgs.length];
            for (int i = 0; i < sourceArgs.length; i++) {
                rewrittenArgs[i] = rewriteArgument(sourceArgs[i], journeyMapAvailable);
            }

            return MutableComponent.create(new TranslatableContents(
                    translatableContents.getKey(),
                    translatableContents.getFallback(),
                    rewrittenArgs
            )).setStyle(style);
        }

        return MutableComponent.create(contents).setStyle(style);
    }

    /**
     * String arguments that contain markers become components with an empty style, so they take
     * their styling from the translation. Numbers and strings without markers pass through
     * unchanged.
     */
    private static Object rewriteArgument(Object argument, boolean journeyMapAvailable) {
        if (argument instanceof Component component) {
            return rewriteComponent(component, journeyMapAvailable);
        }

        if (argument instanceof String text && text.contains(MARKER_PREFIX)) {
            return rewritePlainText(text, Style.EMPTY, journeyMapAvailable);
        }

        return argument;
    }

    /**
     * Example: "A<<cqs_jm:P>>B" becomes literal "A", a link for P, then literal "B" when
     * JourneyMap is available, and only "A" and "B" when it is not. A blank payload is dropped
     * without a link.
     */
    private static MutableComponent rewritePlainText(String text, Style style, boolean journeyMapAvailable) {
        int firstMarker = text.indexOf(MARKER_PREFIX);
        if (firstMarker < 0) {
            return Component.literal(text).setStyle(style);
        }

        MutableComponent result = Component.empty();
        int cursor = 0;

        while (cursor < text.length()) {
            int markerStart = text.indexOf(MARKER_PREFIX, cursor);
            if (markerStart < 0) {
                appendLiteral(result, text.substring(cursor), style);
                break;
            }

            if (markerStart > cursor) {
                appendLiteral(result, text.substring(cursor, markerStart), style);
            }

            int payloadStart = markerStart + MARKER_PREFIX.length();
            int markerEnd = text.indexOf(MARKER_SUFFIX, payloadStart);
            // A prefix with no suffix after it is kept as literal text from the prefix to the end.
            if (markerEnd < 0) {
                appendLiteral(result, text.substring(markerStart), style);
                break;
            }

            if (journeyMapAvailable) {
                String payload = text.substring(payloadStart, markerEnd);
                if (!payload.isBlank()) {
                    result.append(createJourneyMapLink(payload, style));
                }
            }

            // In both modes the cursor skips past the whole marker, so the raw marker never
            // reaches the rebuilt text.
            cursor = markerEnd + MARKER_SUFFIX.length();
        }

        return result;
    }

    /**
     * Empty pieces, such as text before a marker at index 0, are skipped so no empty literal
     * siblings are added.
     */
    private static void appendLiteral(MutableComponent target, String text, Style style) {
        if (!text.isEmpty()) {
            target.append(Component.literal(text).setStyle(style));
        }
    }

    /**
     * Keeps the surrounding text style and adds the click command and a white hover hint. Each
     * call issues a new pending token through buildClientCommand.
     */
    private static MutableComponent createJourneyMapLink(String encodedPayload, Style baseStyle) {
        Style linkStyle = baseStyle
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, JourneyMapClientActions.buildClientCommand(encodedPayload)))
                .withHoverEvent(new HoverEvent(
                        HoverEvent.Action.SHOW_TEXT,
                        Component.translatable(JOURNEYMAP_LINK_HOVER_KEY).withStyle(ChatFormatting.WHITE)
                ));
        return Component.translatable(JOURNEYMAP_LINK_KEY).setStyle(linkStyle);
    }

    /**
     * The tooltip has a title line with the waypoint name in aqua, followed by biome, dimension
     * and coordinates lines.
     */
    public static HoverEvent buildLocationHoverEvent(JourneyMapLinkPayload payload) {
        return new HoverEvent(HoverEvent.Action.SHOW_TEXT, buildLocationHover(payload));
    }

    private static Component buildLocationHover(JourneyMapLinkPayload payload) {
        MutableComponent hover = Component.empty();
        hover.append(Component.translatable(
                LOCATION_HOVER_TITLE_KEY,
                Component.literal(payload.waypointName()).withStyle(ChatFormatting.AQUA)
        ).withStyle(ChatFormatting.WHITE));
        appendHoverLine(hover, "text.cobblemon_qol_suite.notification.biome_label", payload.biomeName());
        appendHoverLine(hover, "text.cobblemon_qol_suite.notification.dimension_label", payload.dimensionName());
        appendHoverLine(hover, "text.cobblemon_qol_suite.notification.coordinates_label", payload.coordinates());
        return hover;
    }

    /**
     * Each line starts with a newline so the title stays first. The value is a literal and is not
     * translated.
     */
    private static void appendHoverLine(MutableComponent hover, String labelKey, String value) {
        hover.append(Component.literal("\n"));
        hover.append(Component.translatable(labelKey).withStyle(ChatFormatting.GRAY));
        hover.append(Component.literal(": ").withStyle(ChatFormatting.DARK_GRAY));
        hover.append(Component.literal(value).withStyle(ChatFormatting.WHITE));
    }

    /**
     * Only the clause tag is removed; any other insertion value is kept.
     */
    private static Style clearInsertionMarker(Style style) {
        if (JOURNEYMAP_CLAUSE_INSERTION.equals(style.getInsertion())) {
            return style.withInsertion(null);
        }
        return style;
    }
}
