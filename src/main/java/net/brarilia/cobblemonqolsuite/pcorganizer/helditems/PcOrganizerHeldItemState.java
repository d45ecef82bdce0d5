/*
 * Reply sent to the overlay; a blank feedbackTranslationKey means success, otherwise it names the
 * message for the refusal.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.helditems;

import java.util.UUID;

public final class PcOrganizerHeldItemState {
    public UUID sessionId;
    public int cursorVersion;
    public boolean overlayOpen;
    public boolean hasCursorItem;
    public String cursorItemName = "";
    public String cursorItemId = "";
    public int cursorItemCount;
    public String feedbackTranslationKey = "";
}
