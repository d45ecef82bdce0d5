/*
 * Tracks a multi-selection of occupied slots confined to one box, keyed by slot index with the
 * Pokémon id seen there, plus an anchor slot for range clicks. Toggle, range, rectangle and
 * select-all each rewrite the selection, and acting in a different box discards the old selection
 * first. matchesAll checks that each selected slot still holds the same id, and entries exports
 * the selection sorted by slot.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.multiselect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PcMultiSelectionModel {
    /**
     * Slots are laid out row-major, six per row, so slot 8 is row 1, column 2.
     */
    private static final int COLUMNS = 6;

    /**
     * -1 means nothing is selected; a non-empty selection always belongs to this box.
     */
    private int sourceBox = -1;
    private int rangeAnchor = -1;
    private final Map<Integer, UUID> selected = new LinkedHashMap<>();

    public void toggle(int box, int slot, UUID pokemonId) {
        if (pokemonId == null || slot < 0) {
            return;
        }
        if (sourceBox != box) {
            clear();
            sourceBox = box;
        }
        // A null from remove means the slot was unselected, so it is added and becomes the anchor;
        // removing the last slot resets box and anchor as well.
        if (selected.remove(slot) == null) {
            selected.put(slot, pokemonId);
            rangeAnchor = slot;
        } else if (selected.isEmpty()) {
            clear();
        }
    }

    public void selectRange(int box, int clickedSlot, Map<Integer, UUID> visibleOccupied, boolean additive) {
        if (clickedSlot < 0 || visibleOccupied == null) {
            return;
        }
        // With no usable anchor in this box, the click starts a fresh single-slot selection, or
        // leaves nothing selected if that slot is empty.
        if (sourceBox != box || selected.isEmpty() || rangeAnchor < 0) {
            UUID clicked = visibleOccupied.get(clickedSlot);
            clear();
            if (clicked != null) {
                sourceBox = box;
                rangeAnchor = clickedSlot;
                selected.put(clickedSlot, clicked);
            }
            return;
        }
        if (!additive) {
            selected.clear();
        }
        // The range follows slot indices and wraps across rows: anchor 4 and click 7 take slots 4
        // to 7. Empty slots are skipped and the anchor does not move.
        int first = Math.min(rangeAnchor, clickedSlot);
        int last = Math.max(rangeAnchor, clickedSlot);
        for (int slot = first; slot <= last; slot++) {
            UUID pokemonId = visibleOccupied.get(slot);
            if (pokemonId != null) {
                selected.put(slot, pokemonId);
            }
        }
    }

    public void selectRectangle(int box, int firstSlot, int secondSlot,
            Map<Integer, UUID> visibleOccupied, boolean additive) {
        if (firstSlot < 0 || secondSlot < 0 || visibleOccupied == null) {
            return;
        }
        if (sourceBox != box) {
            clear();
        }
        if (!additive) {
            selected.clear();
        }
        sourceBox = box;

        // Two corners give a row and column block: slots 1 and 14 are (0,1) and (2,2), so rows 0
        // to 2 and columns 1 to 2 yield slots 1, 2, 7, 8, 13 and 14.
        int firstRow = firstSlot / COLUMNS;
        int firstColumn = firstSlot % COLUMNS;
        int secondRow = secondSlot / COLUMNS;
        int secondColumn = secondSlot % COLUMNS;
        int minRow = Math.min(firstRow, secondRow);
        int maxRow = Math.max(firstRow, secondRow);
        int minColumn = Math.min(firstColumn, secondColumn);
        int maxColumn = Math.max(firstColumn, secondColumn);
        for (int row = minRow; row <= maxRow; row++) {
            for (int column = minColumn; column <= maxColumn; column++) {
                int slot = row * COLUMNS + column;
                UUID pokemonId = visibleOccupied.get(slot);
                if (pokemonId != null) {
                    selected.put(slot, pokemonId);
                }
            }
        }
        // A rectangle that catches nothing, with no additive leftovers, resets everything;
        // otherwise the first corner becomes the anchor.
        if (selected.isEmpty()) {
            clear();
        } else {
            rangeAnchor = firstSlot;
        }
    }

    public void selectAll(int box, Map<Integer, UUID> visibleOccupied) {
        clear();
        if (visibleOccupied == null || visibleOccupied.isEmpty()) {
            return;
        }
        sourceBox = box;
        visibleOccupied.entrySet().stream()
                .filter(entry -> entry.getKey() >= 0 && entry.getValue() != null)
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> selected.put(entry.getKey(), entry.getValue()));
        // The map was empty before the sorted insert, so its first key is the lowest slot and
        // becomes the anchor.
        rangeAnchor = selected.isEmpty() ? -1 : selected.keySet().iterator().next();
        if (selected.isEmpty()) {
            sourceBox = -1;
        }
    }

    public void clear() {
        sourceBox = -1;
        rangeAnchor = -1;
        selected.clear();
    }

    public boolean matchesAll(int box, Map<Integer, UUID> actualOccupied) {
        // An empty selection matches any box and even a null map; otherwise each selected slot
        // must map to an equal id, and a missing slot fails.
        if (selected.isEmpty()) {
            return true;
        }
        if (sourceBox != box || actualOccupied == null) {
            return false;
        }
        for (Map.Entry<Integer, UUID> entry : selected.entrySet()) {
            if (!entry.getValue().equals(actualOccupied.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmpty() {
        return selected.isEmpty();
    }

    public int size() {
        return selected.size();
    }

    public int sourceBox() {
        return sourceBox;
    }

    public int anchorSlot() {
        return rangeAnchor;
    }

    public boolean contains(int box, int slot) {
        return box == sourceBox && selected.containsKey(slot);
    }

    public List<PcGroupSelectionEntry> entries() {
        return selected.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(entry -> new PcGroupSelectionEntry(entry.getKey(), entry.getValue()))
                .toList();
    }

    /**
     * Returns a copy in insertion order, not sorted like entries.
     */
    public List<Integer> selectedSlots() {
        return new ArrayList<>(selected.keySet());
    }
}
