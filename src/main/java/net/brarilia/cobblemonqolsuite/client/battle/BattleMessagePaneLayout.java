/*
 * Keeps the battle message pane's size and position, lets the player drag it by its top strip or
 * resize it from a corner, and saves the result as JSON. resolve loads settings once and turns
 * stored width, content height and right/bottom margins into geometry clamped to the screen.
 * beginInteraction, drag and finishInteraction form a press, drag, release sequence, which
 * handlePointerState can drive from polled GLFW button state. drag rewrites settings and applies
 * the rectangle to the pane, and finishInteraction saves if anything changed. Position is kept as
 * margins from the right and bottom edges, so the pane stays anchored to that corner when the
 * screen size changes. Absolute x/y from older files become margins on the first resolve.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfigFiles;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractSelectionList;

import org.lwjgl.glfw.GLFW;

public final class BattleMessagePaneLayout {
  /**
   * Pretty printing only affects how the saved file looks.
   */
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
  private static final int DEFAULT_WIDTH = 169;
  /**
   * Content height excludes the frame; outer height is content plus expandedExtra plus 9, in
   * resolve, drag and applyToPane alike.
   */
  private static final int DEFAULT_CONTENT_HEIGHT = 46;
  private static final int DEFAULT_RIGHT_MARGIN = 12;
  private static final int DEFAULT_BOTTOM_MARGIN = 30;
  private static final int MIN_WIDTH = 96;
  private static final int MIN_CONTENT_HEIGHT = 24;
  /**
   * Depth in pixels of the edge zones that count as resize handles.
   */
  private static final int RESIZE_HANDLE_SIZE = 12;
  /**
   * Only a press in this many top pixels starts a move.
   */
  private static final int MOVE_HANDLE_HEIGHT = 6;
  private static Settings settings = new Settings();
  private static boolean loaded;
  /**
   * Set by drag and cleared only when save succeeds.
   */
  private static boolean dirty;
  private static Interaction interaction;
  /**
   * Last expandedExtra passed to resolve; beginInteraction reuses it because it has no value of
   * its own.
   */
  private static int currentExpandedExtra;
  /**
   * Button state from the previous poll, used by handlePointerState to detect the press edge.
   */
  private static boolean wasMouseDown;
  /**
   * Absolute position read from an older settings file, or -1 when absent; only
   * migrateLegacyPosition reads these.
   */
  private static int legacyX = -1;
  private static int legacyY = -1;

  private BattleMessagePaneLayout() {
  }

  /**
   * Example: screen 320x240, width 169, content 46, expandedExtra 0 and margins 12/30 give outer
   * height 55, x = 320 - 169 - 12 = 139 and y = 240 - 55 - 30 = 155.
   */
  public static Geometry resolve(int screenWidth, int screenHeight, int expandedExtra) {
    loadIfNeeded();
    screenWidth = Math.max(1, screenWidth);
    screenHeight = Math.max(1, screenHeight);
    expandedExtra = Math.max(0, expandedExtra);
    currentExpandedExtra = expandedExtra;
    migrateLegacyPosition(screenWidth, screenHeight, expandedExtra);
    // The minimum drops to the maximum on very small screens, so clamp never gets a lower bound
    // above its upper bound.
    int maximumWidth = Math.max(1, screenWidth - 8);
    int minimumWidth = Math.min(MIN_WIDTH, maximumWidth);
    int width = clamp(settings.width, minimumWidth, maximumWidth);
    int maximumHeight = Math.max(1, screenHeight - 8 - expandedExtra - 9);
    int minimumHeight = Math.min(MIN_CONTENT_HEIGHT, maximumHeight);
    int contentHeight = clamp(settings.contentHeight, minimumHeight, maximumHeight);
    int outerHeight = contentHeight + expandedExtra + 9;
    // Large margins could push x or y negative; clamping keeps the whole pane on screen.
    int x = clamp(screenWidth - width - settings.rightMargin, 0, Math.max(0, screenWidth - width));
    int y = clamp(
        screenHeight - outerHeight - settings.bottomMargin,
        0,
        Math.max(0, screenHeight - outerHeight));
    return new Geometry(x, y, width, outerHeight, Math.max(1, width - 16), contentHeight);
  }

  /**
   * Uses the same width clamping as resolve but reads the live window width, then subtracts 23 to
   * get the width available for message lines.
   */
  public static int messageLineWidth() {
    loadIfNeeded();
    Minecraft client = Minecraft.getInstance();
    int maximumWidth = Math.max(1, client.getWindow().getGuiScaledWidth() - 8);
    int width = clamp(settings.width, Math.min(MIN_WIDTH, maximumWidth), maximumWidth);
    return Math.max(1, width - 23);
  }

  /**
   * Only the left button (0) is accepted. It returns false for presses outside the pane, on the
   * expand toggle or on the scrollbar so the pane handles them itself; finishing first saves any
   * earlier unfinished drag.
   */
  public static boolean beginInteraction(BattleMessagePane pane, double mouseX, double mouseY, int button) {
    if (pane == null || button != 0) {
      return false;
    }
    finishInteraction();
    Minecraft client = Minecraft.getInstance();
    int screenWidth = client.getWindow().getGuiScaledWidth();
    int screenHeight = client.getWindow().getGuiScaledHeight();
    loadIfNeeded();
    int expandedExtra = currentExpandedExtra;
    Geometry geometry = resolve(screenWidth, screenHeight, expandedExtra);
    if (mouseX < geometry.x()
        || mouseX >= geometry.x() + geometry.width()
        || mouseY < geometry.y()
        || mouseY >= geometry.y() + geometry.height()
        || isNativeExpandToggle(pane, geometry, mouseX, mouseY, expandedExtra)
        || isScrollbar(pane, geometry, mouseX, mouseY)) {
      return false;
    }

    int relativeX = (int) mouseX - geometry.x();
    int relativeY = (int) mouseY - geometry.y();
    boolean left = relativeX < RESIZE_HANDLE_SIZE;
    boolean right = relativeX >= geometry.width() - RESIZE_HANDLE_SIZE;
    boolean top = relativeY < RESIZE_HANDLE_SIZE;
    boolean bottom = relativeY >= geometry.height() - RESIZE_HANDLE_SIZE;
    // A pane under 24 px wide can lie in both zones; the half split picks one, e.g. width 20 at
    // relativeX 8 resolves to left.
    if (left && right) {
      left = relativeX < geometry.width() / 2;
      right = !left;
    }
    if (top && bottom) {
      top = relativeY < geometry.height() / 2;
      bottom = !top;
    }
    // Resizing needs a corner, both a horizontal and a vertical zone; a press on a single edge
    // away from the top strip starts nothing.
    boolean resizing = (left || right) && (top || bottom);
    if (!resizing && relativeY >= MOVE_HANDLE_HEIGHT) {
      return false;
    }

    // Captures the start geometry so drag works from fixed start values and rounding does not
    // build up across moves.
    interaction = new Interaction(button, mouseX, mouseY, geometry, left, right, top, bottom, expandedExtra);
    wasMouseDown = true;
    return true;
  }

  public static boolean drag(BattleMessagePane pane, int button, double mouseX, double mouseY) {
    if (pane == null || interaction == null || interaction.button != button) {
      return false;
    }
    // A press with no whole-pixel movement changes nothing and leaves dirty unset.
    if (round(mouseX - interaction.mouseX) == 0 && round(mouseY - interaction.mouseY) == 0) {
      return false;
    }
    Minecraft client = Minecraft.getInstance();
    int screenWidth = client.getWindow().getGuiScaledWidth();
    int screenHeight = client.getWindow().getGuiScaledHeight();
    int minimumWidth = Math.min(MIN_WIDTH, Math.max(1, screenWidth - 8));
    int maximumWidth = Math.max(minimumWidth, screenWidth - 8);
    // Bounds here are for outer height, so the content minimum has the frame and expanded area
    // added.
    int minimumHeight = Math.min(MIN_CONTENT_HEIGHT + interaction.expandedExtra + 9, Math.max(1, screenHeight - 8));
    int maximumHeight = Math.max(minimumHeight, screenHeight - 8);

    int x = interaction.startX;
    int y = interaction.startY;
    int width = interaction.startWidth;
    int outerHeight = interaction.startHeight;
    if (interaction.isResizing()) {
      // Dragging the left edge keeps the right edge fixed and moves x, with width never below the
      // minimum.
      if (interaction.left) {
        int fixedRight = interaction.startX + interaction.startWidth;
        x = clamp(round(mouseX), 0, Math.max(0, fixedRight - minimumWidth));
        width = fixedRight - x;
      } else if (interaction.right) {
        int fixedLeft = interaction.startX;
        // Dragging the right edge keeps x fixed and moves the right edge between the minimum width
        // and the screen edge.
        int newRight = clamp(round(mouseX), fixedLeft + minimumWidth, Math.max(fixedLeft + minimumWidth, screenWidth));
        width = newRight - fixedLeft;
      }
      if (interaction.top) {
        int fixedBottom = interaction.startY + interaction.startHeight;
        y = clamp(round(mouseY), 0, Math.max(0, fixedBottom - minimumHeight));
        outerHeight = fixedBottom - y;
      } else if (interaction.bottom) {
        int fixedTop = interaction.startY;
        int newBottom = clamp(
            round(mouseY), fixedTop + minimumHeight, Math.max(fixedTop + minimumHeight, screenHeight));
        outerHeight = newBottom - fixedTop;
      }
      // Final clamps keep size and position within the screen whichever corner was dragged.
      width = clamp(width, minimumWidth, maximumWidth);
      outerHeight = clamp(outerHeight, minimumHeight, maximumHeight);
      x = clamp(x, 0, Math.max(0, screenWidth - width));
      y = clamp(y, 0, Math.max(0, screenHeight - outerHeight));
      settings.width = width;
      // Stores content height rather than outer height, so resolve can re-add a different
      // expandedExtra later.
      settings.contentHeight = Math.max(MIN_CONTENT_HEIGHT, outerHeight - interaction.expandedExtra - 9);
    } else {
      // A move shifts the start position by the mouse delta from the press point and leaves the
      // size unchanged.
      x = clamp(interaction.startX + round(mouseX - interaction.mouseX), 0, Math.max(0, screenWidth - width));
      y = clamp(interaction.startY + round(mouseY - interaction.mouseY), 0, Math.max(0, screenHeight - outerHeight));
    }
    // Converts back to margins, e.g. screen 320, x 100, width 169 gives rightMargin 51.
    settings.rightMargin = Math.max(0, screenWidth - x - width);
    settings.bottomMargin = Math.max(0, screenHeight - y - outerHeight);
    dirty = true;
    // Applies the rectangle at once so the pane follows the mouse before anything is saved.
    applyToPane(pane, x, y, width, outerHeight, interaction.expandedExtra);
    return true;
  }

  /**
   * Polls GLFW directly: the press edge begins an interaction at the current mouse position,
   * holding drags, and releasing finishes; wasMouseDown is updated last for the next comparison.
   */
  public static void handlePointerState(BattleMessagePane pane, int mouseX, int mouseY) {
    Minecraft client = Minecraft.getInstance();
    long window = client.getWindow().getWindow();
    boolean mouseDown = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
    if (mouseDown && !wasMouseDown) {
      beginInteraction(pane, mouseX, mouseY, 0);
    }
    if (mouseDown && interaction != null) {
      drag(pane, 0, mouseX, mouseY);
    } else if (!mouseDown && interaction != null) {
      finishInteraction();
    }
    wasMouseDown = mouseDown;
  }

  /**
   * wasMouseDown is cleared even when no interaction is active.
   */
  public static void finishInteraction() {
    wasMouseDown = false;
    if (interaction == null) {
      return;
    }
    interaction = null;
    if (dirty) {
      save();
    }
  }

  private static void applyToPane(
      BattleMessagePane pane, int x, int y, int width, int outerHeight, int expandedExtra) {
    // The list gets 16 px less width than the frame and starts 6 px below its top, matching
    // innerWidth from resolve.
    int contentHeight = Math.max(1, outerHeight - expandedExtra - 9);
    ((AbstractSelectionList<?>) pane).setRectangle(
        Math.max(1, width - 16), contentHeight + expandedExtra, x, y + 6);
  }

  private static boolean isNativeExpandToggle(
      BattleMessagePane pane, Geometry geometry, double mouseX, double mouseY, int expandedExtra) {
    // The expand toggle is a 5x5 area about 160 px right of the list's x, at 46 px below the frame
    // top, or 92 px when expanded; the bounds are exclusive.
    int toggleY = geometry.y() + (expandedExtra > 0 ? 92 : 46);
    return mouseX > pane.getX() + 160
        && mouseX < pane.getX() + 165
        && mouseY > toggleY
        && mouseY < toggleY + 5;
  }

  private static boolean isScrollbar(
      BattleMessagePane pane, Geometry geometry, double mouseX, double mouseY) {
    // A 3 px column starting one pixel right of the list, spanning the list's height.
    int scrollbarX = pane.getX() + pane.getWidth() + 1;
    int paneTop = geometry.y() + 6;
    int paneBottom = paneTop + pane.getHeight();
    return mouseX >= scrollbarX && mouseX < scrollbarX + 3 && mouseY >= paneTop && mouseY < paneBottom;
  }

  /**
   * loaded is set before reading, so a missing or broken file is not read again; a legacy file
   * that exists is used when the current one is missing or older.
   */
  private static void loadIfNeeded() {
    if (loaded) {
      return;
    }
    loaded = true;
    Path currentFile = settingsPath();
    Path legacyFile = legacySettingsPath();
    Path file = currentFile;
    if (legacyFile != null
        && Files.exists(legacyFile)
        && (currentFile == null || !Files.exists(currentFile) || isNewer(legacyFile, currentFile))) {
      file = legacyFile;
    }
    if (file == null || !Files.isRegularFile(file)) {
      return;
    }
    try {
      JsonElement parsed = JsonParser.parseString(Files.readString(file));
      if (!parsed.isJsonObject()) {
        return;
      }
      JsonObject json = parsed.getAsJsonObject();
      Settings loadedSettings = GSON.fromJson(json, Settings.class);
      if (loadedSettings != null) {
        settings = loadedSettings;
      }
      settings.width = Math.max(1, settings.width);
      settings.contentHeight = Math.max(1, settings.contentHeight);
      // Non-numeric x/y make getAsInt throw, and the catch then resets everything to defaults.
      legacyX = json.has("x") ? json.get("x").getAsInt() : -1;
      legacyY = json.has("y") ? json.get("y").getAsInt() : -1;
      // A missing margin becomes -1, which tells migrateLegacyPosition to derive it.
      if (!json.has("rightMargin")) {
        settings.rightMargin = -1;
      }
      if (!json.has("bottomMargin")) {
        settings.bottomMargin = -1;
      }
      // Copies the chosen legacy file over the current path and deletes the legacy one, so later
      // loads read only the current file.
      if (!file.equals(currentFile) && currentFile != null) {
        Files.createDirectories(currentFile.getParent());
        Files.copy(file, currentFile, StandardCopyOption.REPLACE_EXISTING);
        Files.deleteIfExists(file);
      }
    } catch (Exception ignored) {
      settings = new Settings();
    }
  }

  /**
   * A negative margin means it was never set. Legacy x/y are used only if the pane still fits
   * there, e.g. screen 320, x 100, width 169 gives rightMargin 51; otherwise the defaults apply,
   * and the result is saved once.
   */
  private static void migrateLegacyPosition(int screenWidth, int screenHeight, int expandedExtra) {
    boolean migrated = false;
    int outerHeight = Math.max(1, settings.contentHeight) + expandedExtra + 9;
    if (settings.rightMargin < 0) {
      settings.rightMargin = legacyX >= 0 && legacyX + settings.width <= screenWidth
          ? Math.max(0, screenWidth - legacyX - settings.width)
          : DEFAULT_RIGHT_MARGIN;
      migrated = true;
    }
    if (settings.bottomMargin < 0) {
      settings.bottomMargin = legacyY >= 0 && legacyY + outerHeight <= screenHeight
          ? Math.max(0, screenHeight - legacyY - outerHeight)
          : DEFAULT_BOTTOM_MARGIN;
      migrated = true;
    }
    if (migrated) {
      save();
    }
  }

  /**
   * Falls back to config/cobblemon_qol_suite under the game directory when no config directory is
   * loaded, and returns null without a client.
   */
  private static Path settingsPath() {
    Path configDirectory = CobblemonQoLConfig.loadedConfigDirectory();
    if (configDirectory == null) {
      Minecraft client = Minecraft.getInstance();
      if (client == null || client.gameDirectory == null) {
        return null;
      }
      configDirectory = client.gameDirectory.toPath().resolve("config").resolve("cobblemon_qol_suite");
    }
    return CobblemonQoLConfigFiles.battleMessagePane(configDirectory);
  }

  private static Path legacySettingsPath() {
    Path configDirectory = CobblemonQoLConfig.loadedConfigDirectory();
    if (configDirectory == null) {
      Minecraft client = Minecraft.getInstance();
      if (client == null || client.gameDirectory == null) {
        return null;
      }
      configDirectory = client.gameDirectory.toPath().resolve("config").resolve("cobblemon_qol_suite");
    }
    return CobblemonQoLConfigFiles.legacyBattleMessagePane(configDirectory);
  }

  /**
   * A read error counts as not newer, so the current file is kept.
   */
  private static boolean isNewer(Path candidate, Path current) {
    try {
      return Files.getLastModifiedTime(candidate).compareTo(Files.getLastModifiedTime(current)) > 0;
    } catch (IOException ignored) {
      return false;
    }
  }

  private static void save() {
    Path file = settingsPath();
    if (file == null) {
      return;
    }
    try {
      Files.createDirectories(file.getParent());
      Files.writeString(file, GSON.toJson(settings));
      dirty = false;
    } catch (IOException ignored) {
      // Layout persistence must never affect battle; dirty stays set so a later interaction retries.
    }
  }

  private static int round(double value) {
    return (int) Math.round(value);
  }

  private static int clamp(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  /**
   * height is the outer frame height; innerWidth is the list width.
   */
  public record Geometry(int x, int y, int width, int height, int innerWidth, int contentHeight) {
  }

  /**
   * Field names are the JSON keys in the saved file.
   */
  private static final class Settings {
    private int width = DEFAULT_WIDTH;
    private int contentHeight = DEFAULT_CONTENT_HEIGHT;
    private int rightMargin = DEFAULT_RIGHT_MARGIN;
    private int bottomMargin = DEFAULT_BOTTOM_MARGIN;
  }

  /**
   * Values captured at the press; isResizing repeats the corner rule from beginInteraction.
   */
  private static final class Interaction {
    private final int button;
    private final double mouseX;
    private final double mouseY;
    private final int startX;
    private final int startY;
    private final int startWidth;
    private final int startHeight;
    private final boolean left;
    private final boolean right;
    private final boolean top;
    private final boolean bottom;
    private final int expandedExtra;

    private Interaction(
        int button,
        double mouseX,
        double mouseY,
        Geometry geometry,
        boolean left,
        boolean right,
        boolean top,
        boolean bottom,
        int expandedExtra) {
      this.button = button;
      this.mouseX = mouseX;
      this.mouseY = mouseY;
      this.startX = geometry.x();
      this.startY = geometry.y();
      this.startWidth = geometry.width();
      this.startHeight = geometry.height();
      this.left = left;
      this.right = right;
      this.top = top;
      this.bottom = bottom;
      this.expandedExtra = expandedExtra;
    }

    private boolean isResizing() {
      return (left || right) && (top || bottom);
    }
  }
}
