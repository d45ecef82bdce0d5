package net.brarilia.cobblemonqolsuite.pcorganizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import standin.StartRun;

/** The PC organizer jobs (E1-E11, F1-F3, F5) through the Fabric start, on a PC of 14 Pokémon (6 in the party, 8 in box 1). */
class PcOrganizerStartTest {
  /**
   * This order fixes the positions the tests rely on. The first six fill the party. Box 1 then
   * holds slots 1 to 8: Bibarel, Charmeleon, Charizard, Mewtwo, Nihilego, Great Tusk, Bidoof,
   * Pikachu.
   */
  private static final List<String> POKEMON = List.of(
      "/givepokemon bidoof level=10", "/givepokemon pikachu level=50", "/givepokemon charmander level=12",
      "/givepokemon vulpix level=20", "/givepokemon deerling level=30", "/givepokemon mew level=70",
      "/givepokemon bibarel level=40", "/givepokemon charmeleon level=25", "/givepokemon charizard level=60",
      "/givepokemon mewtwo level=80", "/givepokemon nihilego level=55", "/givepokemon greattusk level=45",
      "/givepokemon bidoof level=5", "/givepokemon pikachu level=15");
  /** Creates profile Main, gives Shiny and Legendary one box each, routes captures directly into storage, activates it. */
  private static final List<String> PROFILE = List.of(
      "/pc", "/standin click Organizer", "/standin click General", "/standin click 100 53", "/standin type Main",
      "/standin click Create", "/standin click Categories", "/standin click Legendary: Off", "/standin click Shiny: Off",
      "/standin click Save", "/standin wait 800", "/standin click General", "/standin click Capture routing: Vanilla",
      "/standin click Capture routing: Smart overflow", "/standin click Save", "/standin click Activate");
  /** Turns sort focus mode off in the client settings, so the organizer shows search, details and export. */
  private static final List<String> ALL_PAGES = List.of(
      "/cqsclient config", "/standin click Client Settings", "/standin click PC Organizer", "/standin click > PC Organizer UI",
      "/standin click Compact organizer screen: Yes", "/standin click Save & Quit");
  // Box slot i of the shown box is at (143 + 27 * (i % 6), 46 + 27 * (i / 6)); the held-items overlay moves the PC up 34.

  /** Starts with the Pokémon given, then the lines: each part a line or a list of lines. */
  private static StartRun start(String name, Object... parts) throws Exception {
    // POKEMON always comes first and /stop always last. A part that is neither a String nor a List
    // of Strings throws ClassCastException.
    List<String> all = new ArrayList<>(POKEMON);
    for (Object part : parts) {
      if (part instanceof List<?> list) {
        list.forEach(line -> all.add((String) line));
      } else {
        all.add((String) part);
      }
    }
    all.add("/stop");
    return StartRun.start(name, List.of("fabric"), all.toArray(String[]::new));
  }

  /** The `[text]` lines of the last drawn PC frame whose box title is `title` (just before "Party"), up to the toolbar's Sort button. */
  private static List<String> box(StartRun run, String title) {
    // Searching from the end picks the last frame. Requiring "[text] Party" within the next three
    // lines stops the same title shown elsewhere from matching.
    int from = run.output.size() - 1;
    while (from >= 0 && !(run.output.get(from).equals("[text] " + title)
        && run.output.subList(from, Math.min(from + 4, run.output.size())).contains("[text] Party"))) {
      from--;
    }
    assertTrue(from >= 0, run.toString());
    // If no "[text] Sort" follows the title, indexOf gives -1 and subList throws.
    int to = run.output.subList(from, run.output.size()).indexOf("[text] Sort");
    return run.output.subList(from, from + to);
  }

  /** The output after the last occurrence of the line. */
  private static List<String> after(StartRun run, String line) {
    // If the line never appears, lastIndexOf gives -1 and the whole output is returned.
    return run.output.subList(run.output.lastIndexOf(line) + 1, run.output.size());
  }

  @Test
  void capturesEggsAndFossilsRouteIntoTheActiveProfilesBoxes() throws Exception {
    // Two next_box clicks make box 3 the last viewed box, so the Deerling goes there. The later
    // text reads then cover box 3, box 2 and box 1 as previous_box steps back.
    StartRun run = start("pc-routing", List.of(),
        // No profile: a capture that overflows the party lands by the last viewed box.
        "/pc", "/standin click next_box", "/standin click next_box", "/standin key escape",
        "/spawnpokemon deerling level=33", "/standin capture",
        PROFILE, "/standin key escape", "/standin key escape",
        "/spawnpokemon mewtwo level=3", "/standin capture", "/standin egg vulpix shiny level=2", "/standin fossil charmander level=7",
        "/pc", "/standin text", "/standin click previous_box", "/standin text", "/standin click previous_box", "/standin text");
    assertTrue(box(run, "Box 3").containsAll(List.of("[text] Deer", "[text] 33", "[text] Char", "[text] 7")), run.toString());
    assertTrue(run.has("[chat] Player caught the Legendary Mewtwo (Lv. 3) in Overworld!"), run.toString());
    assertTrue(box(run, "Box 2").containsAll(List.of("[text] Mewt", "[text] 3")), run.toString());
    assertTrue(run.has("[chat] Hatched Vulpix") && run.has("[chat] Revived Charmander"), run.toString());
    assertTrue(box(run, "Box 1").contains("[text] 2"), run.toString());
  }

  @Test
  void profilesAreCreatedDuplicatedRenamedActivatedDeletedAndSaved() throws Exception {
    // The nine backspaces clear "Main Copy", which has nine characters, before "Spare" is typed.
    StartRun run = start("pc-profiles", PROFILE,
        "/standin text", "/standin click Duplicate", "/standin click 100 53", "/standin click 100 71",
        "/standin key backspace", "/standin key backspace", "/standin key backspace", "/standin key backspace",
        "/standin key backspace", "/standin key backspace", "/standin key backspace", "/standin key backspace", "/standin key backspace",
        "/standin type Spare", "/standin click Rename", "/standin text", "/standin wait 800", "/standin click Delete",
        "/standin click Confirm delete", "/standin text",
        // The profiles live in the server's saved data: they are there again after a rejoin.
        "/standin rejoin", "/pc", "/standin click Organizer", "/standin click General", "/standin text",
        "/standin click Categories", "/standin text");
    assertTrue(run.has("[text] Profile activated.") && run.has("[text] Profile: Main * (1/1)"), run.toString());
    assertTrue(run.has("[text] Capture routing: Direct storage"), run.toString());
    assertTrue(run.has("[text] Profile renamed to Spare."), run.toString());
    assertTrue(run.has("[text] Profile: Spare (2/2)"), run.toString());
    assertTrue(run.has("[text] Profile deleted."), run.toString());
    // Only the lines after the last organizer screen count, so the check covers just what the
    // rejoined session shows.
    List<String> afterRejoin = after(run, "[screen] PcOrganizerScreen");
    assertTrue(afterRejoin.containsAll(List.of("[text] Profile: Main * (1/1)", "[text] Active profile: Main", "[text] Legendary: 1 boxes")), run.toString());
  }

  @Test
  void renameAfterSwitchingProfilesSendsTheSelectedProfilesName() throws Exception {
    StartRun run = start("pc-profile-name", PROFILE, "/standin wait 300", "/standin click Duplicate", "/standin wait 300",
        "/standin click 100 53", "/standin click Rename", "/standin text");
    assertTrue(run.has("[text] Profile renamed to Main Copy."), run.toString());
  }

  @Test
  void wholePcSortPreviewsCancelsAndConfirms() throws Exception {
    StartRun run = start("pc-sort", PROFILE,
        "/standin click Preview", "/standin click Preview sort", "/standin text", "/standin wait 1000", "/standin click Cancel",
        "/standin text", "/standin key escape", "/standin text",
        "/standin click Organizer", "/standin click Preview", "/standin click Preview sort", "/standin wait 1000",
        "/standin click Confirm", "/standin text", "/standin key escape", "/standin click next_box", "/standin text");
    // The 8 is the count in box 1, so none of the six party members are among them.
    assertTrue(run.has("[text] Profile Main: 8 Pokémon analyzed, 8 to move across 3 boxes"), run.toString());
    assertTrue(run.has("[text] Mewtwo: box 1 slot 4 → box 2 slot 1"), run.toString());
    assertTrue(run.has("[text] Category Ultra Beast is full."), run.toString());
    assertTrue(run.has("[text] Sort cancelled."), run.toString());
    assertTrue(run.has("[chat] Sorting your PC...") && run.has("[text] Sorting finished."), run.toString());
    // The second preview after the cancel must not be refused as still running.
    assertFalse(run.has("[text] A sort is already running."), run.toString());
    assertTrue(box(run, "Box 2").contains("[text] Mewt"), run.toString());
  }

  @Test
  void toolbarSortsTheBoxByEachCriterionAndRenamesIt() throws Exception {
    // The party is full, so the extra Pikachu goes to box 1, as its "Pika,7" in the level order
    // shows.
    StartRun run = start("pc-box-sort", List.of("/givepokemon pikachu level=7", "/pc"),
        "/standin click Sort", "/standin wait 600", "/standin click Name", "/standin click Pokédex",
        "/standin click Ascending", "/standin click Sort", "/standin text", "/standin wait 600",
        "/standin click Level", "/standin click Type", "/standin click Nature", "/standin click Ability", "/standin click IVs",
        "/standin click Smart", "/standin click Name", "/standin rightclick Sort", "/standin rightclick Sort", "/standin click Sort",
        "/standin text", "/standin click next_box", "/standin text");
    // Name, ascending: five of the eight change places.
    assertEquals("[actionbar] Moved 5 Pokémon in 1 boxes.", run.output.stream().filter(line -> line.startsWith("[actionbar]")).findFirst().orElse(""), run.toString());
    // Level, descending: the box goes from Mewtwo (80) down to Bidoof (5).
    String byLevel = String.join(",", box(run, "Box 1")).replace("[text] ", "");
    assertTrue(byLevel.contains("Mew,70,Mewt,80,Char,60,Nihi,55,Grea,45,Biba,40,Char,25,Pika,15,Pika,7,Bido,5"), byLevel);
    // Pokédex over the whole PC from this box on names the box after its dex range, and the second Pikachu goes to the
    // next box, named for the duplicates.
    assertTrue(run.output.stream().anyMatch(line -> line.startsWith("[text] Dex ")), run.toString());
    assertEquals(List.of("[text] Pika", "[text] 7"), box(run, "Duplicates 1").subList(14, 16), run.toString());
  }

  @Test
  void searchFiltersFromTheToolbarAndTheOrganizer() throws Exception {
    // The two typed lines join into "level>=50 and not type:psychic".
    StartRun run = start("pc-search", ALL_PAGES,
        "/pc", "/standin click Search", "/standin type lev", "/standin text", "/standin type el>=50 and not type:psychic",
        "/standin click next_box", "/standin click Grid", "/standin text", "/standin click 143 46", "/standin text",
        "/standin click 60 150", "/standin screenshot found.png", "/standin click Organizer", "/standin click Search", "/standin click 100 53", "/standin type char", "/standin click 45 69",
        "/standin text", "/standin click 100 87", "/standin text");
    assertTrue(run.has("[text] level>="), run.toString());
    assertTrue(run.has("[text] Search grid (2 slots)"), run.toString());
    // The grid shows Charizard and Nihilego (level 50+, not Psychic); clicking one opens its box.
    assertTrue(box(run, "Box 1").containsAll(List.of("[text] Char", "[text] Nihi")), run.toString());
    // next_box shows box 2, and clicking the grid result must bring box 1 back after it.
    assertTrue(run.output.indexOf("[text] Box 2") < run.output.lastIndexOf("[text] Box 1"), run.toString());
    // The highlight surrounds the found slot (Charizard, box 1, slot 3), not the preview panel's top left.
    BufferedImage found = ImageIO.read(run.runDir.resolve("found.png").toFile());
    // The & 0xFFFFFF drops the alpha byte, so only the colour is compared.
    assertEquals(0x9C8E51, found.getRGB(367, 90) & 0xFFFFFF, "highlight at the slot's left edge");
    assertEquals(0x2B2D2B, found.getRGB(100, 20) & 0xFFFFFF, "no highlight at the old place");
    assertTrue(run.has("[text] 2 results, page 1 of 1"), run.toString());
    assertTrue(run.has("[text] #5 Charmeleon [Normal]") && run.has("[text] Box 1, slot 2"), run.toString());
  }

  @Test
  void organizerSearchSortsAndFiltersByTheChosenKeyAndFlags() throws Exception {
    StartRun run = start("pc-search-options", ALL_PAGES, "/pc", "/standin click Organizer", "/standin click Search",
        "/standin click Sort: Pokédex number", "/standin click Sort: Species", "/standin click Sort: Nickname", "/standin click 45 69",
        "/standin text", "/standin click Legendary: Off", "/standin wait 200", "/standin click 45 69", "/standin text");
    // By level: Bidoof (5) first of the eight in box 1; with Legendary on, Mewtwo alone.
    List<String> byLevel = after(run, "[text] 8 results, page 1 of 1");
    assertTrue(byLevel.indexOf("[text] Bidoof Lv. 5 (box 1, slot 7)") < byLevel.indexOf("[text] Pikachu Lv. 15 (box 1, slot 8)"), run.toString());
    assertTrue(run.has("[text] 1 results, page 1 of 1") && after(run, "[text] 1 results, page 1 of 1").contains("[text] Mewtwo Lv. 80 (box 1, slot 4)"), run.toString());
  }

  @Test
  void exportWritesItsFile() throws Exception {
    // Both clicks hit the same button at 110 81, with no wait between them.
    StartRun run = start("pc-export", ALL_PAGES, "/pc", "/standin click Organizer", "/standin click Export", "/standin click 110 81",
        "/standin click 110 81");
    // A second click within 2 s is refused, and writes no file.
    assertTrue(run.has("[chat] Too many requests, please wait."), run.toString());
    assertEquals(1, run.output.stream().filter(line -> line.startsWith("[chat] Export saved to ")).count(), run.toString());
    String saved = run.output.stream().filter(line -> line.startsWith("[chat] Export saved to ")).findFirst().orElse("");
    assertTrue(saved.endsWith(".csv"), run.toString());
    // The path in the chat line is relative to runDir. The next check keeps the file under the
    // exports folder.
    Path file = run.runDir.resolve(saved.substring("[chat] Export saved to ".length()));
    assertTrue(file.startsWith(run.runDir.resolve("run/config/cobblemon_qol_suite/exports")), saved);
    assertTrue(Files.readString(file).contains("Charizard"), saved);
  }

  @Test
  void comparisonOverlayAndProtectionFromMiddleClicks() throws Exception {
    // By the slot formula, 143 46 is box slot 0 (Bibarel), 170 46 is slot 1 (Charmeleon), 197 46
    // is slot 2 (Charizard) and 224 46 is slot 3 (Mewtwo).
    StartRun run = start("pc-compare", List.of("/pc"),
        "/standin middleclick 143 46 ctrl", "/standin middleclick 170 46 ctrl", "/standin text", "/standin middleclick 197 46 shift",
        "/standin click 197 46", "/standin click Release", "/standin wait 200", "/standin middleclick 197 46 shift",
        "/standin click 224 46", "/standin click Release", "/standin wait 300", "/standin text");
    assertTrue(run.has("[text] Reference") && run.has("[text] Candidate"), run.toString());
    assertTrue(run.has("[text] Bibarel") && run.has("[text] Charmeleon") && run.has("[text] Level: 40"), run.toString());
    assertTrue(run.has("[chat] The Pokémon is now protected."), run.toString());
    assertTrue(run.has("[chat] The Pokémon is no longer protected."), run.toString());
    // The PC's release button: protected Charizard (60) is refused by the server and stays, Mewtwo (80) goes.
    assertTrue(run.has("[chat] Protected Pokémon cannot be released."), run.toString());
    assertTrue(box(run, "Box 1").contains("[text] 60") && !box(run, "Box 1").contains("[text] 80"), run.toString());
  }

  @Test
  void heldItemsOverlayMovesItemsAndReturnsTheCursorOnLeavingAndDeath() throws Exception {
    // 576 paper is 9 stacks of 64, which fill the hotbar, so the compasses start at inventory slot
    // 9.
    StartRun run = start("pc-held-items", "/give paper 576", "/give compass 2",
        "/pc", "/standin click 127 12", "/standin screenshot panel.png", "/standin click 138 204", "/standin inventory",
        "/standin rightclick 143 12", "/standin click 156 204", "/standin inventory",
        "/standin rightclick 143 12", "/standin inventory", "/standin rejoin", "/standin inventory",
        "/pc", "/standin click 127 12", "/standin click 156 204", "/standin inventory", "/standin die", "/standin inventory");
    // Both compasses to the cursor; one given to Bibarel, the other put back; Bibarel's taken to the cursor and
    // back on leaving; both taken again and back on death.
    assertEquals(List.of("[chat] Inventory:", "[chat] Inventory: Compass x1,", "[chat] Inventory: Compass x1,",
        "[chat] Inventory: Compass x2,", "[chat] Inventory:", "[chat] Inventory: Compass x2,"), inventories(run), run.toString());
    // Screenshot pixel (scale 2): the compasses drawn in the panel's first slot (inventory slot 9), the item box's border.
    assertEquals(0xA0A0A0, ImageIO.read(run.runDir.resolve("panel.png").toFile()).getRGB(260, 392) & 0xFFFFFF, "compass in the panel");
  }

  /** The inventory lines, without the hotbar's paper stacks. */
  private static List<String> inventories(StartRun run) {
    // For example, "Inventory: Paper x64, Compass x2," becomes "Inventory: Compass x2,". With only
    // paper left, the line reads "Inventory:".
    return run.output.stream().filter(line -> line.startsWith("[chat] Inventory:")).map(line -> line.replace(" Paper x64,", "")).toList();
  }

  @Test
  void groupMoveAndReleaseOfAMultiSelection() throws Exception {
    // The Ctrl-clicks pick Bibarel and Charmeleon in slots 0 and 1. Back in box 1, Ctrl+A selects
    // the 8 - 2 = 6 that are left. The first Delete asks, and the second confirms.
    StartRun run = start("pc-multi", List.of("/pc"),
        "/standin click 143 46 ctrl", "/standin click 170 46 ctrl", "/standin click next_box", "/standin drag 420 200 143 46",
        "/standin key enter", "/standin text", "/standin click previous_box", "/standin click 197 46 alt", "/standin key a ctrl",
        "/standin key delete", "/standin key delete", "/standin wait 300", "/standin text");
    assertTrue(run.has("[actionbar] ◆ 2 Pokémon selected") && run.has("[actionbar] ✔ Moved 2 Pokémon."), run.toString());
    assertTrue(box(run, "Box 2").containsAll(List.of("[text] Biba", "[text] Char")), run.toString());
    // Enter puts the group at the slot under the pointer: box 2, slot 1 holds Bibarel.
    assertTrue(run.has("[text] Bibarel Lv. 40 (#400)"), run.toString());
    assertTrue(run.has("[actionbar] ◆ 6 Pokémon selected"), run.toString());
    assertTrue(run.has("[actionbar] ! Release 6 Pokémon? Press again to confirm."), run.toString());
    assertTrue(run.has("[actionbar] ✔ Releasing 6 Pokémon."), run.toString());
    assertFalse(box(run, "Box 1").contains("[text] Mewt"), run.toString());
  }

  @Test
  void bookmarksLocksAndTheLastViewedBox() throws Exception {
    // Going by the chat lines, 279 12 toggles the bookmark and 293 12 the lock of the box shown.
    // Box 3 is locked and then unlocked.
    StartRun run = start("pc-context", List.of("/pc"),
        "/standin click 279 12", "/standin click next_box", "/standin click next_box", "/standin click 279 12",
        "/standin click 293 12", "/standin text", "/standin click 293 12", "/standin key escape",
        "/spawnpokemon deerling level=33", "/standin capture", "/pc", "/standin text", "/standin click Box 1", "/standin text");
    assertTrue(run.has("[chat] Bookmarked box 1 (Box 1).") && run.has("[chat] Bookmarked box 3 (Box 3)."), run.toString());
    assertTrue(run.has("[actionbar] Locked box 3 (Box 3).") && run.has("[text] Locked: 3 - Box 3"), run.toString());
    assertTrue(run.has("[actionbar] Unlocked box 3 (Box 3)."), run.toString());
    // The server knows the last viewed box: the capture lands there.
    assertTrue(box(run, "Box 3").containsAll(List.of("[text] Deer", "[text] 33")), run.toString());
    assertTrue(box(run, "Box 1").contains("[text] Biba"), run.toString());
    Path state = run.runDir.resolve("run/config/cobblemon_qol_suite/client/state");
    // Whitespace is stripped, so the layout of the JSON does not matter. The numbers match the
    // "box 1" and "box 3" in the chat.
    assertTrue(Files.readString(state.resolve("pc_box_bookmarks.json")).replaceAll("\\s", "").contains("\"boxes\":[1,3]"));
    assertTrue(Files.exists(state.resolve("pc_box_locks.json")));
  }

  @Test
  void slotVisualsAndToolbarFilterInAScreenshot() throws Exception {
    // A plain middle-click on slot 0 gives Bibarel the favourite star. A middle-click with Shift
    // on slot 1 protects Charmeleon.
    StartRun run = start("pc-visuals", List.of("/pc"),
        "/standin middleclick 143 46", "/standin middleclick 170 46 shift", "/standin click Search", "/standin type level>=50",
        "/standin rightclick 278 154", "/standin screenshot visuals.png", "/standin rightclick 197 46", "/standin screenshot tooltip.png");
    // Screenshot pixels (scale 2): the filter's frame on the party's Pikachu (level 50), the favourite star on
    // Bibarel (box slot 1) and the protected Charmeleon's white border (box slot 2).
    BufferedImage visuals = ImageIO.read(run.runDir.resolve("visuals.png").toFile());
    assertEquals(0xF4D35E, visuals.getRGB(688, 92) & 0xFFFFFF, "filter highlight");
    assertEquals(0x69696A, visuals.getRGB(296, 70) & 0xFFFFFF, "favourite star");
    assertEquals(0xFFFFFF, visuals.getRGB(314, 90) & 0xFFFFFF, "protected border");
    assertTrue(run.has("[tooltip] Charizard Lv. 60 (#006)") && run.has("[tooltip] Status: Rideable"), run.toString());
    try (Stream<String> lines = run.output.stream()) {
      assertTrue(lines.anyMatch(line -> line.startsWith("[tooltip] Ability: ")), run.toString());
    }
  }
}
