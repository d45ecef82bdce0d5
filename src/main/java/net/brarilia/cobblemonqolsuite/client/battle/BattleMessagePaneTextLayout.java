package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.ai.strongBattleAI.AIUtility;
import com.cobblemon.mod.common.client.CobblemonResources;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleMessageQueue;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.UnaryOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public final class BattleMessagePaneTextLayout {
    private static final int ROW_WIDTH_INSET = 7;
    private static final int SCROLL_BOTTOM_THRESHOLD = 10;
    private static final int LATEST_BUTTON_HEIGHT = 13;
    private static final int DAMAGE_COLOR = 0xF5A06A;
    private static final int HEAL_COLOR = 0x62D68B;
    private static final int TURN_COLOR = 0x75D8F2;
    private static final int CRITICAL_COLOR = 0xFFFFD36A;
    private static final int EFFECTIVE_COLOR = 0xFF72E39A;
    private static final int RESISTED_COLOR = 0xFFFFC56B;
    private static final int IMMUNE_COLOR = 0xFFFF7777;
    private static final int KNOCKOUT_COLOR = 0xFFFF7777;
    private static final int MISS_COLOR = 0xFFFFA36B;
    private static final int HIT_COUNT_COLOR = 0xFF8FD8FF;
    private static final int MOVE_COLOR = 0xB3C7FF;
    private static final int STAT_UP_COLOR = 0x72E39A;
    private static final int STAT_DOWN_COLOR = 0xFF8888;
    private static final int WEATHER_COLOR = 0x7FC8F2;
    private static final int FIELD_COLOR = 0xC49AF2;
    private static final int STATUS_COLOR = 0xD39CFF;
    private static final int DIVIDER_SENTINEL_COLOR = 0x1A2B3C;
    private static final int DIVIDER_COLOR = 0x80A6B8C8;
    private static final Map<ClientBattleMessageQueue, List<LogEntry>> MESSAGES = new WeakHashMap<>();
    private static final Map<ClientBattleMessageQueue, Integer> HISTORY_VERSIONS = new WeakHashMap<>();
    private static final Map<BattleMessagePane, AppliedLayout> APPLIED_LAYOUTS = new WeakHashMap<>();
    private static final Map<ClientBattleMessageQueue, WeakReference<BattleMessagePane>> PANES = new WeakHashMap<>();
    private static final Map<BattleMessagePane, PaneState> PANE_STATES = new WeakHashMap<>();
    private static final Map<BattleMessagePane, Style> HOVERED_STYLES = new WeakHashMap<>();
    private static final Map<ClientBattleMessageQueue, BattleMessageContext> BATTLE_CONTEXTS = new WeakHashMap<>();

    private BattleMessagePaneTextLayout() {
    }

    public static void attach(final ClientBattleMessageQueue queue, final BattleMessagePane pane) {
        if (queue == null || pane == null) {
            return;
        }
        PANES.put(queue, new WeakReference<>(pane));
        PANE_STATES.computeIfAbsent(pane, ignored -> new PaneState());
    }

    public static void record(final ClientBattleMessageQueue queue, final ClientBattle battle, final List<Component> messages) {
        if (queue == null || messages == null || messages.isEmpty()) {
            return;
        }
        BattlePokemonInfoPanelRenderer.observeMessages(battle, messages);
        final BattleMessageContext battleContext = contextFor(queue, battle);
        final List<LogEntry> history = MESSAGES.computeIfAbsent(queue, ignored -> new ArrayList<>());
        for (final Component message : messages) {
            final boolean turnStart = isTurnMessage(message);
            if (turnStart && !history.isEmpty()) {
                history.add(LogEntry.separator());
            }
            final MessageKind kind = messageKind(message);
            history.add(new LogEntry(message.copy(), false, kind,
                    hoverTooltip(message, kind, battle, battleContext == null ? null : battleContext.weather)));
            if (battleContext != null) {
                battleContext.observeWeather(message);
            }
        }
        HISTORY_VERSIONS.merge(queue, 1, Integer::sum);
        final WeakReference<BattleMessagePane> paneReference = PANES.get(queue);
        final BattleMessagePane pane = paneReference == null ? null : paneReference.get();
        final PaneState state = pane == null ? null : PANE_STATES.get(pane);
        if (state != null && !isAtBottom(pane)) {
            state.unreadMessages += messages.size();
        }
        if (pane != null) {
            reflowIfNeeded(pane, queue);
        }
    }

    public static void renderLatestButton(final BattleMessagePane pane, final GuiGraphics graphics) {
        if (pane == null || graphics == null) {
            return;
        }
        observeScroll(pane);
        final int unreadMessages = unreadMessages(pane);
        if (unreadMessages <= 0) {
            return;
        }
        final Minecraft minecraft = Minecraft.getInstance();
        final Component label = latestLabel(unreadMessages);
        final int width = minecraft.font.width(label) + 10;
        final int frameRight = pane.getX() + pane.getWidth() + 16;
        final int x = Math.max(2, Math.min(minecraft.getWindow().getGuiScaledWidth() - width - 2, frameRight - width - 2));
        final int y = Math.max(2, pane.getY() - 6 - LATEST_BUTTON_HEIGHT - 2);
        final int opacity = Math.max(0, Math.min(255, Math.round(pane.getOpacity() * 255f)));
        graphics.pose().pushPose();
        graphics.pose().translate(0f, 0f, 202f);
        graphics.fill(x, y, x + width, y + LATEST_BUTTON_HEIGHT, (opacity << 24) | 0x4B8EAA);
        graphics.fill(x + 1, y + 1, x + width - 1, y + LATEST_BUTTON_HEIGHT - 1,
                ((opacity * 240 / 255) << 24) | 0x121B23);
        graphics.drawString(minecraft.font, label, x + 5, y + 2, (opacity << 24) | 0xFFFFFF, false);
        graphics.pose().popPose();
    }

    public static boolean clickLatest(final BattleMessagePane pane, final double mouseX, final double mouseY,
            final int button) {
        if (pane == null || button != 0) {
            return false;
        }
        observeScroll(pane);
        final int unreadMessages = unreadMessages(pane);
        if (unreadMessages <= 0) {
            return false;
        }
        final Minecraft minecraft = Minecraft.getInstance();
        final Component label = latestLabel(unreadMessages);
        final int width = minecraft.font.width(label) + 10;
        final int frameRight = pane.getX() + pane.getWidth() + 16;
        final int x = Math.max(2, Math.min(minecraft.getWindow().getGuiScaledWidth() - width - 2, frameRight - width - 2));
        final int y = Math.max(2, pane.getY() - 6 - LATEST_BUTTON_HEIGHT - 2);
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + LATEST_BUTTON_HEIGHT) {
            return false;
        }
        pane.setScrollAmount(pane.getMaxScroll());
        final PaneState state = PANE_STATES.get(pane);
        if (state != null) {
            state.unreadMessages = 0;
        }
        return true;
    }

    private static Component latestLabel(final int unreadMessages) {
        return Component.literal("↓ " + unreadMessages).withStyle(style -> style
                .withFont(CobblemonResources.INSTANCE.getDEFAULT_LARGE())
                .withBold(true)
                .withColor(TextColor.fromRgb(0x9BE7FF)));
    }

    private static void observeScroll(final BattleMessagePane pane) {
        final PaneState state = PANE_STATES.get(pane);
        if (state != null && isAtBottom(pane)) {
            state.unreadMessages = 0;
        }
    }

    private static int unreadMessages(final BattleMessagePane pane) {
        final PaneState state = PANE_STATES.get(pane);
        return state == null ? 0 : state.unreadMessages;
    }

    public static void beginHoverFrame(final BattleMessagePane pane) {
        if (pane != null) {
            HOVERED_STYLES.remove(pane);
        }
    }

    public static void captureLineHover(final BattleMessagePane pane, final GuiGraphics graphics,
            final FormattedCharSequence line, final int rowLeft, final int rowTop, final int rowWidth,
            final int mouseX, final int mouseY, final boolean isHovered) {
        if (pane == null || graphics == null || line == null) {
            return;
        }
        if (isTurnDivider(line)) {
            final int centerY = rowTop + 5;
            final int opacity = Math.max(0, Math.min(255, Math.round(pane.getOpacity() * 190f)));
            final int color = (opacity << 24) | 0xA6B8C8;
            final int left = rowLeft + 3;
            final int right = rowLeft + Math.max(6, rowWidth - 3);
            if (right > left) {
                graphics.fill(left, centerY, right, centerY + 1, color);
                final int centerX = left + (right - left) / 2;
                graphics.fill(centerX - 5, centerY - 1, centerX + 5, centerY + 2, color);
            }
            return;
        }
        if (!isHovered || mouseX < rowLeft || mouseX >= rowLeft + rowWidth) {
            return;
        }
        final int textX = mouseX - rowLeft;
        final Font font = Minecraft.getInstance().font;
        if (textX < 0 || textX >= font.width(line)) {
            return;
        }
        final Style style = font.getSplitter().componentStyleAtWidth(line, textX);
        if (style != null && style.getHoverEvent() != null) {
            HOVERED_STYLES.put(pane, style);
        }
    }

    public static void renderHoveredTooltip(final BattleMessagePane pane, final GuiGraphics graphics,
            final int mouseX, final int mouseY) {
        if (pane == null || graphics == null) {
            return;
        }
        final Style style = HOVERED_STYLES.get(pane);
        if (style != null) {
            graphics.renderComponentHoverEffect(Minecraft.getInstance().font, style, mouseX, mouseY);
        }
    }

    public static boolean isTurnDividerAt(final BattleMessagePane pane, final double mouseX, final double mouseY) {
        if (pane == null) {
            return false;
        }
        final int halfRowWidth = pane.getRowWidth() / 2;
        final int rowCenterX = pane.getX() + pane.getWidth() / 2;
        if (mouseX < rowCenterX - halfRowWidth || mouseX > rowCenterX + halfRowWidth) {
            return false;
        }
        final int relativeRowY = (int) Math.floor(mouseY - pane.getY()) + (int) pane.getScrollAmount() - 4;
        if (relativeRowY < 0) {
            return false;
        }
        final int rowIndex = relativeRowY / 10;
        final List<BattleMessagePane.BattleMessageLine> rows = pane.children();
        return rowIndex < rows.size()
                && isTurnDivider(rows.get(rowIndex).getLine());
    }

    private static boolean isAtBottom(final BattleMessagePane pane) {
        return pane.getMaxScroll() - pane.getScrollAmount() < SCROLL_BOTTOM_THRESHOLD;
    }

    /**
     * Rebuilds the pane rows when the width or the history changed: a reader at the bottom stays at the bottom,
     * after a width change the relative scroll position is kept, otherwise the absolute one.
     */
    public static void reflowIfNeeded(final BattleMessagePane pane, final ClientBattleMessageQueue queue) {
        if (pane == null || queue == null) {
            return;
        }
        final int lineWidth = Math.max(1, pane.getWidth() - ROW_WIDTH_INSET);
        final int historyVersion = HISTORY_VERSIONS.getOrDefault(queue, 0);
        final AppliedLayout previousLayout = APPLIED_LAYOUTS.get(pane);
        if (previousLayout != null
                && previousLayout.width == lineWidth
                && previousLayout.historyVersion == historyVersion) {
            return;
        }
        final boolean widthChanged = previousLayout == null || previousLayout.width != lineWidth;
        final List<LogEntry> history = MESSAGES.get(queue);
        if (history == null || history.isEmpty()) {
            APPLIED_LAYOUTS.put(pane, new AppliedLayout(lineWidth, historyVersion));
            return;
        }

        final AbstractSelectionList<?> list = pane;
        final double oldScroll = pane.getScrollAmount();
        final int oldMaximumScroll = pane.getMaxScroll();
        final boolean wasAtBottom = oldMaximumScroll - oldScroll < SCROLL_BOTTOM_THRESHOLD;
        final double scrollProgress = oldMaximumScroll == 0 ? 0.0 : oldScroll / oldMaximumScroll;

        list.children().clear();
        list.setSelected(null);
        final Font font = Minecraft.getInstance().font;
        for (final LogEntry entry : history) {
            if (entry.turnDivider) {
                final FormattedCharSequence line = FormattedCharSequence.forward(
                        " ", Style.EMPTY.withColor(TextColor.fromRgb(DIVIDER_SENTINEL_COLOR)));
                pane.children().add(new BattleMessagePane.BattleMessageLine(pane, line));
                continue;
            }
            MutableComponent styled = entry.message.copy().withStyle(style -> style
                    .withBold(true)
                    .withFont(CobblemonResources.INSTANCE.getDEFAULT_LARGE())
                    .withColor(entry.kind.color));
            if (entry.hoverTooltip != null) {
                if (entry.kind == MessageKind.MOVE) {
                    final HoverEvent moveHover = new HoverEvent(HoverEvent.Action.SHOW_TEXT, entry.hoverTooltip);
                    styled = decorateMoveName(styled, moveHover);
                } else {
                    styled = styled.withStyle(style -> style
                            .withUnderlined(true)
                            .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, entry.hoverTooltip)));
                }
            }
            final Style lineStyle = styled.getStyle();
            final List<FormattedText> wrappedLines = font.getSplitter().splitLines(styled, lineWidth, lineStyle);
            for (final FormattedCharSequence line : Language.getInstance().getVisualOrder(wrappedLines)) {
                pane.children().add(new BattleMessagePane.BattleMessageLine(pane, line));
            }
        }

        final int newMaximumScroll = pane.getMaxScroll();
        pane.setScrollAmount(wasAtBottom
                ? newMaximumScroll
                : widthChanged ? scrollProgress * newMaximumScroll : Math.min(oldScroll, newMaximumScroll));
        observeScroll(pane);
        APPLIED_LAYOUTS.put(pane, new AppliedLayout(lineWidth, historyVersion));
    }

    private static boolean isTurnMessage(final Component message) {
        return translationKey(message).equals("cobblemon.battle.turn");
    }

    private static MessageKind messageKind(final Component message) {
        final String key = translationKey(message);
        if (key.equals("cobblemon.battle.turn")) return MessageKind.TURN;
        if (key.equals("cobblemon.battle.crit") || key.startsWith("cobblemon.battle.crit_")) return MessageKind.CRITICAL;
        if (key.equals("cobblemon.battle.superEffective") || key.startsWith("cobblemon.battle.superEffective_")) return MessageKind.EFFECTIVE;
        if (key.equals("cobblemon.battle.resisted") || key.startsWith("cobblemon.battle.resisted_")) return MessageKind.RESISTED;
        if (key.equals("cobblemon.battle.immune")) return MessageKind.IMMUNE;
        if (key.equals("cobblemon.battle.fainted")) return MessageKind.KNOCKOUT;
        if (key.equals("cobblemon.battle.missed") || key.startsWith("cobblemon.battle.fail")) return MessageKind.MISS;
        if (key.equals("cobblemon.battle.hit_count") || key.equals("cobblemon.battle.hit_count_singular")) return MessageKind.HIT_COUNT;
        if (key.startsWith("cobblemon.battle.used_move")) return MessageKind.MOVE;
        if (key.startsWith("cobblemon.battle.boost.")
                || key.startsWith("cobblemon.battle.setboost.")
                || key.equals("cobblemon.battle.clearallnegativeboost")) return MessageKind.STAT_UP;
        if (key.startsWith("cobblemon.battle.unboost.")) return MessageKind.STAT_DOWN;
        if (key.startsWith("cobblemon.battle.weather.")) return MessageKind.WEATHER;
        if (key.startsWith("cobblemon.battle.fieldstart.") || key.startsWith("cobblemon.battle.fieldend.")) return MessageKind.FIELD;
        if (key.startsWith("cobblemon.battle.clearboost")
                || key.startsWith("cobblemon.battle.swapboost")
                || key.startsWith("cobblemon.battle.copyboost")
                || key.startsWith("cobblemon.battle.invertboost")
                || key.startsWith("cobblemon.battle.clearallboost")
                || key.startsWith("cobblemon.battle.clearallnegativeboost")) return MessageKind.STAT_CHANGE;
        if (key.startsWith("cobblemon.battle.heal.") && !key.equals("cobblemon.battle.heal.drain")) return MessageKind.HEAL;
        if (key.startsWith("cobblemon.battle.damage.")
                || key.equals("cobblemon.battle.heal.drain")
                || key.startsWith("cobblemon.status.") && key.endsWith(".hurt")) return MessageKind.DAMAGE;
        if (key.startsWith("cobblemon.status.")) return MessageKind.STATUS;
        return MessageKind.NORMAL;
    }

    private static Component hoverTooltip(final Component message, final MessageKind kind,
            final ClientBattle battle, final String weather) {
        if (kind == MessageKind.MOVE) {
            final MoveTemplate template = findMoveTemplate(message);
            return template == null ? message.copy() : moveTooltip(template, message, battle, weather);
        }
        if (kind == MessageKind.STAT_UP || kind == MessageKind.STAT_DOWN) {
            return statTooltip(message, translationKey(message), kind);
        }
        if (kind == MessageKind.WEATHER || kind == MessageKind.FIELD || kind == MessageKind.STAT_CHANGE) {
            return message.copy();
        }
        return null;
    }

    private static MutableComponent moveTooltip(final MoveTemplate template, final Component message,
            final ClientBattle battle, final String weather) {
        final Component title = template.getDisplayName().copy().withStyle(style -> style
                .withColor(0xFFE5ECFF)
                .withBold(true));
        final MutableComponent typeAndCategory = template.getEffectiveElementalType(null).getDisplayName().copy()
                .append(Component.literal(" · "))
                .append(template.getDamageCategory().getDisplayName());
        final MutableComponent metrics = metric("text.cobblemon_qol_suite.battle.move.power",
                template.getPower() <= 0.0 ? "—" : formatNumber(template.getPower()))
                .append(Component.literal("  "))
                .append(metric("text.cobblemon_qol_suite.battle.move.accuracy", formatAccuracy(template.getAccuracy())))
                .append(Component.literal("  "))
                .append(metric("text.cobblemon_qol_suite.battle.move.priority",
                        template.getPriority() > 0 ? "+" + template.getPriority() : Integer.toString(template.getPriority())));

        final MutableComponent tooltip = Component.empty()
                .append(title)
                .append(Component.literal("\n"))
                .append(typeAndCategory.withStyle(style -> style.withColor(0xFF94B6FF)))
                .append(Component.literal("\n"))
                .append(metrics.withStyle(style -> style.withColor(0xFFE0E7F2)))
                .append(Component.literal("\n"))
                .append(template.getDescription().copy().withStyle(style -> style.withColor(0xFFD9DEE8)));

        for (final Component contextLine : moveContextLines(template, message, battle, weather)) {
            tooltip.append(Component.literal("\n")).append(contextLine);
        }
        return tooltip;
    }

    private static List<Component> moveContextLines(final MoveTemplate template, final Component message,
            final ClientBattle battle, final String weather) {
        final List<Component> lines = new ArrayList<>();
        final ElementalType moveType = template.getEffectiveElementalType(null);
        final ActiveClientBattlePokemon attacker = findActivePokemon(battle, messageArgument(message, 0));
        final List<ActiveClientBattlePokemon> targets = findTargets(battle, attacker, messageArgument(message, 2));

        if (attacker != null && template.getPower() > 0.0 && moveType != null) {
            final Map<ElementalType, Double> effectivenessChart = AIUtility.INSTANCE.getTypeEffectiveness().get(moveType);
            if (effectivenessChart != null) {
                for (final ActiveClientBattlePokemon target : targets) {
                    final ClientBattlePokemon defender = target.getBattlePokemon();
                    if (defender == null) {
                        continue;
                    }
                    final Double multiplier = typeMultiplier(effectivenessChart, defender);
                    if (multiplier != null) {
                        lines.add(effectivenessLine(defender, multiplier));
                    }
                }
            }
        }

        if (weather != null) {
            final String weatherKey = "cobblemon.battle.weather." + weather + ".upkeep";
            final MutableComponent weatherLine = (Language.getInstance().has(weatherKey)
                    ? Component.translatable(weatherKey)
                    : Component.literal(weather))
                    .withStyle(style -> style.withColor(WEATHER_COLOR));
            final double weatherMultiplier = weatherMultiplier(weather, moveType);
            if (weatherMultiplier != 1.0) {
                weatherLine.append(Component.literal(" " + formatMultiplier(weatherMultiplier))
                        .withStyle(style -> style.withColor(WEATHER_COLOR)));
            }
            lines.add(weatherLine);
        }

        if (attacker != null && attacker.getBattlePokemon() != null) {
            final ClientBattlePokemon attackingPokemon = attacker.getBattlePokemon();
            final String category = template.getDamageCategory().getName();
            final Stat attackStat = "physical".equalsIgnoreCase(category)
                    ? Stats.ATTACK
                    : "special".equalsIgnoreCase(category) ? Stats.SPECIAL_ATTACK : null;
            if (attackStat != null) {
                appendStatStageLine(lines, attackingPokemon, attackStat);
                final Stat defenceStat = attackStat == Stats.ATTACK ? Stats.DEFENCE : Stats.SPECIAL_DEFENCE;
                for (final ActiveClientBattlePokemon target : targets) {
                    if (target.getBattlePokemon() != null) {
                        appendStatStageLine(lines, target.getBattlePokemon(), defenceStat);
                    }
                }
            } else {
                for (final com.cobblemon.mod.common.api.pokemon.stats.Stats stat : com.cobblemon.mod.common.api.pokemon.stats.Stats.values()) {
                    appendStatStageLine(lines, attackingPokemon, stat);
                }
                for (final ActiveClientBattlePokemon target : targets) {
                    if (target.getBattlePokemon() != null) {
                        for (final com.cobblemon.mod.common.api.pokemon.stats.Stats stat : com.cobblemon.mod.common.api.pokemon.stats.Stats.values()) {
                            appendStatStageLine(lines, target.getBattlePokemon(), stat);
                        }
                    }
                }
            }
        }
        return lines;
    }

    /** Adds a line only for stages that differ from neutral. */
    private static void appendStatStageLine(final List<Component> lines, final ClientBattlePokemon pokemon,
            final Stat stat) {
        final int stage = pokemon.getStatChanges().getOrDefault(stat, 0);
        if (stage == 0) {
            return;
        }
        final int color = stage > 0 ? STAT_UP_COLOR : STAT_DOWN_COLOR;
        final MutableComponent line = Component.literal(stage > 0 ? "↑ " : "↓ ")
                .withStyle(style -> style.withColor(color).withBold(true))
                .append(pokemon.getDisplayName().copy().withStyle(style -> style.withColor(0xFFE0E7F2)))
                .append(Component.literal(" · "))
                .append(stat.getDisplayName().copy())
                .append(Component.literal(" " + (stage > 0 ? "+" : "") + stage)
                        .withStyle(style -> style.withColor(color).withBold(true)));
        lines.add(line);
    }

    private static Component effectivenessLine(final ClientBattlePokemon target, final double multiplier) {
        final Component targetName = target.getDisplayName().copy()
                .withStyle(style -> style.withColor(0xFFE0E7F2).withBold(true));
        final MutableComponent line;
        if (multiplier == 0.0) {
            line = Component.translatable("cobblemon.battle.immune", targetName);
        } else if (multiplier > 1.0) {
            line = Component.translatable("cobblemon.battle.superEffective_spread", targetName);
        } else if (multiplier < 1.0) {
            line = Component.translatable("cobblemon.battle.resisted_spread", targetName);
        } else {
            line = Component.empty().append(targetName);
        }
        final int color = multiplier == 0.0
                ? IMMUNE_COLOR
                : multiplier > 1.0 ? EFFECTIVE_COLOR : multiplier < 1.0 ? RESISTED_COLOR : 0xFFCFD6D2;
        return line.append(Component.literal(" " + formatMultiplier(multiplier))
                .withStyle(style -> style.withColor(color).withBold(true)));
    }

    private static Double typeMultiplier(final Map<ElementalType, Double> chart,
            final ClientBattlePokemon defender) {
        double multiplier = 1.0;
        for (final ElementalType defenderType : defender.getSpecies()
                .getForm(defender.getState().getCurrentAspects()).getTypes()) {
            final Double typeMultiplier = chart.get(defenderType);
            if (typeMultiplier == null) {
                return null;
            }
            multiplier *= typeMultiplier;
        }
        return multiplier;
    }

    private static List<ActiveClientBattlePokemon> findTargets(final ClientBattle battle,
            final ActiveClientBattlePokemon attacker, final Component targetName) {
        if (battle == null) {
            return List.of();
        }
        final List<ActiveClientBattlePokemon> activePokemon = activePokemon(battle);
        if (targetName != null) {
            for (final ActiveClientBattlePokemon active : activePokemon) {
                if (matchesName(active.getBattlePokemon(), targetName)) {
                    return List.of(active);
                }
            }
        }
        if (attacker == null) {
            return List.of();
        }
        return activePokemon.stream()
                .filter(active -> active.getBattlePokemon() != null && !attacker.isAllied(active))
                .toList();
    }

    private static ActiveClientBattlePokemon findActivePokemon(final ClientBattle battle, final Component name) {
        if (battle == null || name == null) {
            return null;
        }
        for (final ActiveClientBattlePokemon active : activePokemon(battle)) {
            if (matchesName(active.getBattlePokemon(), name)) {
                return active;
            }
        }
        return null;
    }

    private static List<ActiveClientBattlePokemon> activePokemon(final ClientBattle battle) {
        final List<ActiveClientBattlePokemon> activePokemon = new ArrayList<>();
        for (final ClientBattleSide side : battle.getSides()) {
            for (final ActiveClientBattlePokemon active : side.getActiveClientBattlePokemon()) {
                if (active != null) {
                    activePokemon.add(active);
                }
            }
        }
        return activePokemon;
    }

    private static boolean matchesName(final ClientBattlePokemon pokemon, final Component name) {
        return pokemon != null && (pokemon.getDisplayName().equals(name)
                || pokemon.getDisplayName().getString().equalsIgnoreCase(name.getString()));
    }

    private static Component messageArgument(final Component message, final int index) {
        if (message.getContents() instanceof TranslatableContents translated) {
            final Object[] args = translated.getArgs();
            if (index < args.length && args[index] instanceof final Component component) {
                return component;
            }
        }
        return null;
    }

    /** Rain and sun damage modifiers for water and fire moves. */
    private static double weatherMultiplier(final String weather, final ElementalType moveType) {
        if (moveType == null) {
            return 1.0;
        }
        final String type = moveType.getName().toLowerCase(Locale.ROOT);
        if (weather.equals("raindance") || weather.equals("primordialsea")) {
            if (type.equals("water")) {
                return 1.5;
            }
            if (type.equals("fire")) {
                return weather.equals("primordialsea") ? 0.0 : 0.5;
            }
        }
        if (weather.equals("sunnyday") || weather.equals("desolateland")) {
            if (type.equals("fire")) {
                return 1.5;
            }
            if (type.equals("water")) {
                return weather.equals("desolateland") ? 0.0 : 0.5;
            }
        }
        return 1.0;
    }

    private static String formatMultiplier(final double multiplier) {
        if (multiplier == 0.0) return "×0";
        if (multiplier == 0.25) return "×¼";
        if (multiplier == 0.5) return "×½";
        if (multiplier == 1.0) return "×1";
        if (multiplier == 1.5) return "×1.5";
        if (multiplier == 2.0) return "×2";
        if (multiplier == 4.0) return "×4";
        return "×" + formatNumber(multiplier);
    }

    private static BattleMessageContext contextFor(final ClientBattleMessageQueue queue, final ClientBattle battle) {
        if (battle == null) {
            return null;
        }
        final UUID battleId = battle.getBattleId();
        BattleMessageContext context = BATTLE_CONTEXTS.get(queue);
        if (context == null || !Objects.equals(context.battleId, battleId)) {
            context = new BattleMessageContext(battleId);
            BATTLE_CONTEXTS.put(queue, context);
        }
        return context;
    }

    private static MutableComponent metric(final String translationKey, final String value) {
        return Component.translatable(translationKey).append(Component.literal(" " + value));
    }

    private static Component statTooltip(final Component message, final String key, final MessageKind kind) {
        if (message.getContents() instanceof TranslatableContents translated) {
            final Object[] args = translated.getArgs();
            final int statIndex = args.length > 1 && args[1] instanceof Component ? 1 : -1;
            final int stages = statStages(key);
            if (statIndex >= 0 && stages > 0) {
                final String arrow = kind == MessageKind.STAT_UP ? "↑ +" : "↓ −";
                final Component heading = Component.literal(arrow + stages + "  ")
                        .withStyle(style -> style.withColor(kind.color).withBold(true))
                        .append(((Component) args[statIndex]).copy().withStyle(style -> style.withBold(true)));
                return Component.empty()
                        .append(heading)
                        .append(Component.literal("\n"))
                        .append(message.copy().withStyle(style -> style.withColor(0xFFE0E7F2)));
            }
            return message.copy();
        }
        return message.copy();
    }

    private static int statStages(final String key) {
        if (key.contains(".slight")) return 1;
        if (key.contains(".sharp")) return 2;
        if (key.contains(".severe")) return 3;
        return 0;
    }

    private static MoveTemplate findMoveTemplate(final Component component) {
        if (component.getContents() instanceof TranslatableContents translated) {
            final String key = translated.getKey();
            if (key.startsWith("cobblemon.move.") && !key.endsWith(".desc")) {
                final String moveName = key.substring("cobblemon.move.".length());
                final MoveTemplate template = Moves.getByNameOrDummy(moveName);
                if (!(template instanceof MoveTemplate.Dummy)) {
                    return template;
                }
            }
            for (final Object arg : translated.getArgs()) {
                if (arg instanceof final Component child) {
                    final MoveTemplate template = findMoveTemplate(child);
                    if (template != null) {
                        return template;
                    }
                }
            }
        }
        for (final Component sibling : component.getSiblings()) {
            final MoveTemplate template = findMoveTemplate(sibling);
            if (template != null) {
                return template;
            }
        }
        return null;
    }

    private static MutableComponent decorateMoveName(final Component component, final HoverEvent hoverEvent) {
        if (component.getContents() instanceof TranslatableContents translated) {
            // getArgs() returns the live array; clone it so the original message stays unchanged.
            final Object[] args = translated.getArgs().clone();
            for (int i = 0; i < args.length; i++) {
                final Object o = args[i];
                if (o instanceof final Component child) {
                    args[i] = decorateMoveName(child, hoverEvent);
                }
            }
            final MutableComponent decorated =
                    Component.translatable(translated.getKey(), args).setStyle(component.getStyle());
            for (final Component sibling : component.getSiblings()) {
                decorated.append(decorateMoveName(sibling, hoverEvent));
            }
            if (translated.getKey().startsWith("cobblemon.move.") && !translated.getKey().endsWith(".desc")) {
                decorated.setStyle(decorated.getStyle()
                        .withColor(MOVE_COLOR)
                        .withUnderlined(true)
                        .withHoverEvent(hoverEvent));
            }
            return decorated;
        }
        return component.copy();
    }

    private static String formatAccuracy(final double accuracy) {
        if (accuracy < 0.0) return "100%";
        if (accuracy == 0.0) return "—";
        return formatNumber(accuracy) + "%";
    }

    private static String formatNumber(final double value) {
        if (value == Math.rint(value)) return Long.toString((long) value);
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static boolean isTurnDivider(final FormattedCharSequence line) {
        final Style firstStyle = Minecraft.getInstance().font.getSplitter().componentStyleAtWidth(line, 0);
        return firstStyle != null
                && firstStyle.getColor() != null
                && firstStyle.getColor().getValue() == DIVIDER_SENTINEL_COLOR;
    }

    private static String translationKey(final Component component) {
        if (component.getContents() instanceof TranslatableContents translated) {
            return translated.getKey();
        }
        return "";
    }

    private enum MessageKind {
        NORMAL(-1),
        DAMAGE(DAMAGE_COLOR),
        HEAL(HEAL_COLOR),
        TURN(TURN_COLOR),
        CRITICAL(CRITICAL_COLOR),
        EFFECTIVE(EFFECTIVE_COLOR),
        RESISTED(RESISTED_COLOR),
        IMMUNE(IMMUNE_COLOR),
        KNOCKOUT(KNOCKOUT_COLOR),
        MISS(MISS_COLOR),
        HIT_COUNT(HIT_COUNT_COLOR),
        MOVE(-1),
        STAT_UP(STAT_UP_COLOR),
        STAT_DOWN(STAT_DOWN_COLOR),
        STAT_CHANGE(0xB5D1FF),
        WEATHER(WEATHER_COLOR),
        FIELD(FIELD_COLOR),
        STATUS(STATUS_COLOR);

        private final int color;

        private MessageKind(final int color) {
            this.color = color;
        }
    }

    private record LogEntry(Component message, boolean turnDivider, MessageKind kind,
            Component hoverTooltip) {
        private static LogEntry separator() {
            return new LogEntry(Component.empty(), true, MessageKind.TURN, null);
        }
    }

    private record AppliedLayout(int width, int historyVersion) {
    }

    private static final class PaneState {
        private int unreadMessages;
    }

    private static final class BattleMessageContext {
        private final UUID battleId;
        private String weather;

        private BattleMessageContext(final UUID battleId) {
            this.battleId = battleId;
        }

        private void observeWeather(final Component message) {
            final String key = BattleMessagePaneTextLayout.translationKey(message);
            final String prefix = "cobblemon.battle.weather.";
            if (!key.startsWith(prefix)) {
                return;
            }
            final String event = key.substring(prefix.length());
            final int separator = event.lastIndexOf('.');
            if (separator <= 0) {
                return;
            }
            final String condition = event.substring(0, separator);
            final String phase = event.substring(separator + 1);
            if (phase.equals("start") || phase.equals("upkeep")) {
                weather = condition;
            } else if (phase.equals("end")) {
                weather = null;
            }
        }
    }
}
