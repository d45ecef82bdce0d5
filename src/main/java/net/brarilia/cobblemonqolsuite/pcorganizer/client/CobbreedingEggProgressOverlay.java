/*
 * Draws a HUD strip with one icon for each Cobbreeding egg in the player's main inventory and
 * offhand, sorted so the egg closest to hatching comes first. render reads the PC breeding-egg
 * config and returns early unless the overlay is enabled and no screen other than chat is open. It
 * then collects the eggs, lays them out in a grid kept on screen, and draws either the egg item or
 * a type texture for each one. When hover summaries are on, the icon under the mouse gets a
 * tooltip built from BreedingEggTooltipService data, with the remaining ticks shown as a clock.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.OptionalInt;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.brarilia.cobblemonqolsuite.pcorganizer.client.tooltip.BreedingEggTooltipService;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class CobbreedingEggProgressOverlay {
    private static final int ICON_SIZE = 16;
    /**
     * Icons are 16 px and placed every 18 px, leaving a 2 px gap between neighbours in both
     * directions.
     */
    private static final int ICON_SPACING = 18;

    private CobbreedingEggProgressOverlay() {
    }

    public static void render(final GuiGraphics graphics) {
        final PcConfig.BreedingEggTooltips config = CobblemonQoLConfig.pc == null
                ? null
                : CobblemonQoLConfig.pc.breedingEggTooltips;

        // A missing config section or a disabled toggle means nothing is drawn at all.
        if (config == null || !config.showPartyOverlayProgress) {
            return;
        }

        final Minecraft minecraft = Minecraft.getInstance();
        final Player player = minecraft.player;
        // The overlay draws only during plain gameplay or over the chat screen; any other open
        // screen hides it.
        if (player == null || (minecraft.screen != null && !(minecraft.screen instanceof ChatScreen))) {
            return;
        }

        final List<ItemStack> eggs = collectEggs(player);
        if (eggs.isEmpty()) {
            return;
        }

        // Eggs with no known timer sort as Integer.MAX_VALUE, so they go last: timers of 400,
        // unknown and 100 become 100, 400, unknown. List.sort is stable, so ties keep inventory
        // order.
        eggs.sort(Comparator.comparingInt(egg -> BreedingEggTooltipService.hatchTicksRemaining(egg).orElse(Integer.MAX_VALUE)));

        final Font font = minecraft.font;
        final int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        final int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        final int x = Math.max(0, Math.min(config.eggOverlayX, screenWidth - ICON_SIZE));
        // Counts how many 18 px steps fit between x and the right edge; the +2 allows for the
        // trailing gap the last icon does not need. For width 320 and x 284, (320 - 284 + 2) / 18
        // = 2 columns, and never fewer than 1.
        final int columns = Math.max(1, (screenWidth - x + 2) / ICON_SPACING);
        // Ceiling division: 5 eggs in 2 columns gives 3 rows.
        final int rows = (eggs.size() + columns - 1) / columns;
        // maxY is the lowest top edge that still keeps the last row on screen. When the rows are
        // taller than the screen it goes negative, and y is pinned to 0.
        final int maxY = screenHeight - ICON_SIZE - ((rows - 1) * ICON_SPACING);
        final int y = Math.max(0, Math.min(config.eggOverlayY, Math.max(0, maxY)));
        // There is no screen here to pass mouse coordinates, so the cursor is read from the mouse
        // handler and converted to GUI-scaled units.
        final int mouseX = mouseX(minecraft);
        final int mouseY = mouseY(minecraft);

        for (int index = 0; index < eggs.size(); index++) {
            final ItemStack egg = eggs.get(index);
            final int iconX = x + (index % columns) * ICON_SPACING;
            final int iconY = y + (index / columns) * ICON_SPACING;
            // A null texture means the config is off or no matching texture exists, and the plain
            // item is rendered instead.
            final ResourceLocation typeTexture = config.showTypeTextureOnEggOverlay ? typeTexture(minecraft, egg) : null;
            if (typeTexture == null) {
                graphics.renderItem(egg, iconX, iconY);
            } else {
                graphics.blit(typeTexture, iconX, iconY, 0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
            }

            if (config.showEggOverlayHoverSummary && isHovered(mouseX, mouseY, iconX, iconY)) {
                graphics.renderTooltip(font, tooltipLines(egg), Optional.empty(), mouseX, mouseY);
            }
        }
    }

    /**
     * Maps a Cobbreeding egg item id to a texture in that mod's item folder. manaphy_egg is used
     * as is. Other paths must end in _pokemon_egg, and the part before that is cut at its first
     * underscore: a path like fire_water_pokemon_egg gives fire_pokemon_egg. An empty prefix or
     * the prefix pokemon returns null.
     */
    private static ResourceLocation typeTexture(final Minecraft minecraft, final ItemStack egg) {
        final ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(egg.getItem());
        if (itemId == null || !"cobbreeding".equals(itemId.getNamespace())) {
            return null;
        }

        final String itemPath = itemId.getPath();
        final String textureName;
        if ("manaphy_egg".equals(itemPath)) {
            textureName = itemPath;
        } else {
            final String suffix = "_pokemon_egg";
            if (!itemPath.endsWith(suffix)) {
                return null;
            }

            String type = itemPath.substring(0, itemPath.length() - suffix.length());
            final int secondTypeSeparator = type.indexOf('_');
            if (secondTypeSeparator >= 0) {
                type = type.substring(0, secondTypeSeparator);
            }
            if (type.isBlank() || "pokemon".equals(type)) {
                return null;
            }
            textureName = type + suffix;
        }

        final ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(
                "cobbreeding",
                "textures/item/" + textureName + ".png"
        );
        // Returns null when no loaded resource pack provides the file, so the caller falls back to
        // the item model.
        return minecraft.getResourceManager().getResource(texture).isPresent() ? texture : null;
    }

    /**
     * Only the main inventory and the offhand are scanned, in that order, which sets the tie order
     * for the later sort.
     */
    private static List<ItemStack> collectEggs(final Player player) {
        final List<ItemStack> eggs = new ArrayList<>();
        for (final ItemStack stack : player.getInventory().items) {
            addEggStack(stack, eggs);
        }
        for (final ItemStack stack : player.getInventory().offhand) {
            addEggStack(stack, eggs);
        }
        return eggs;
    }

    private static void addEggStack(final ItemStack stack, final List<ItemStack> eggs) {
        if (!BreedingEggTooltipService.isCobbreedingEgg(stack)) {
            return;
        }

        // Each stack becomes one single-count copy per item, so a stack of 3 eggs shows 3 icons. A
        // count of 0 or less still adds one entry.
        for (int count = Math.max(1, stack.getCount()); count > 0; count--) {
            eggs.add(stack.copyWithCount(1));
        }
    }

    /**
     * Builds the hover tooltip: the egg name in white, then a gray timer line that falls back to
     * an "unknown" text when no tick count is available, then whatever extra lines the service
     * appends.
     */
    private static List<Component> tooltipLines(final ItemStack egg) {
        final List<Component> lines = new ArrayList<>();
        lines.add(egg.getHoverName().copy().withStyle(ChatFormatting.WHITE));
        final OptionalInt remainingTicks = BreedingEggTooltipService.hatchTicksRemaining(egg);
        final Component remaining = remainingTicks.isPresent()
                ? Component.literal(formatRemaining(remainingTicks.getAsInt()))
                : Component.translatable("text.cobblemon_qol_suite.egg_overlay.timer_unknown");
        lines.add(Component.translatable("text.cobblemon_qol_suite.egg_overlay.egg_timer", remaining)
                .withStyle(ChatFormatting.GRAY));
        BreedingEggTooltipService.appendOverlayDetails(egg, lines);
        return lines;
    }

    private static boolean isHovered(final int mouseX, final int mouseY, final int x, final int y) {
        return mouseX >= x && mouseX < x + ICON_SIZE && mouseY >= y && mouseY < y + ICON_SIZE;
    }

    private static int mouseX(final Minecraft minecraft) {
        // Scales the raw window pixel position by GUI width over framebuffer width: with a 1920 px
        // window and a scaled width of 480, a cursor at 960 maps to 240.
        return (int) (minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth()
                / minecraft.getWindow().getScreenWidth());
    }

    private static int mouseY(final Minecraft minecraft) {
        return (int) (minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight()
                / minecraft.getWindow().getScreenHeight());
    }

    private static String formatRemaining(final int ticks) {
        // Converts ticks at 20 per second, rounding partial seconds up: 21 ticks gives 2 s, and
        // negative input is clamped to 0.
        final long totalSeconds = (Math.max(0L, ticks) + 19L) / 20L;
        final long hours = totalSeconds / 3600L;
        final long minutes = (totalSeconds % 3600L) / 60L;
        final long seconds = totalSeconds % 60L;
        // At one hour or more the format is h:mm:ss (72000 ticks gives "1:00:00"). Below that it
        // is mm:ss using total minutes (1500 ticks gives 75 s, "01:15").
        return hours > 0L
                ? String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.ROOT, "%02d:%02d", totalSeconds / 60L, seconds);
    }
}
