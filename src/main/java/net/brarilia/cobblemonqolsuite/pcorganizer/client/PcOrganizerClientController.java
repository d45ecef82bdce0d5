/*
 * Connects the PC organizer's client screens to the server. Outgoing methods fill in a payload,
 * replace null arguments with defaults and send it through PcOrganizerNetworkBridge. The handle
 * methods take server replies, cache some of them in static fields, and hand them on the client
 * thread to whichever screen is open. Opening is a two-step handshake: openFromPc records the
 * parent screen and page, asks for a state snapshot and shows a loading screen, and
 * handleStateSnapshot later swaps in the organizer screen or goes back to the parent. The
 * inventory-click, Pokémon-action and cursor-return calls send nothing while the cached held-item
 * state has no session id.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.brarilia.cobblemonqolsuite.pcorganizer.details.PcOrganizerPokemonDetails;
import net.brarilia.cobblemonqolsuite.pcorganizer.export.PcOrganizerExportData;
import net.brarilia.cobblemonqolsuite.pcorganizer.export.PcOrganizerExportRequest;
import net.brarilia.cobblemonqolsuite.pcorganizer.helditems.PcOrganizerHeldItemAction;
import net.brarilia.cobblemonqolsuite.pcorganizer.helditems.PcOrganizerHeldItemState;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerActivateProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerCancelSortPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerComparisonResponsePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerConfirmSortPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerCreateProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerCurrentBoxSortPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerCurrentBoxSortResultPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerDeleteProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerDetailsPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerDetailsResponsePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerDuplicateProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerExportDataPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerExportRequestPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldInventoryClickPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldOpenPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldPokemonActionPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldReturnCursorPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerHeldStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerNetworkBridge;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerPreviewSortPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerProtectionStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerProtectionTogglePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRenameProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerRequestStatePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerSaveProfilePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerSearchPayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerSearchResponsePayload;
import net.brarilia.cobblemonqolsuite.pcorganizer.network.PcOrganizerStateSnapshot;
import net.brarilia.cobblemonqolsuite.pcorganizer.profile.PcOrganizerProfile;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchQuery;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchResponse;
import net.brarilia.cobblemonqolsuite.pcorganizer.sorting.PcOrganizerCurrentBoxSortResult;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class PcOrganizerClientController {
    /**
     * Parent screen that the next snapshot hands to the new organizer screen, or returns to when
     * the feature is reported disabled. It is cleared only when the organizer screen opens; the
     * disabled branch leaves it set.
     */
    private static Screen pendingParent;
    /**
     * Set by openFromPc so that the next snapshot opens the organizer even if the loading screen
     * has since been replaced. It is cleared when a snapshot opens the screen or reports the
     * feature disabled.
     */
    private static boolean openOnNextState;
    /**
     * Page the organizer opens on, already normalized by openFromPc. It is not reset after use, so
     * a later open through the loading-screen path reuses the last requested page.
     */
    private static PcOrganizerScreen.Page pendingOpenPage = PcOrganizerScreen.Page.PREVIEW;
    /**
     * Last search result, readable through latestSearchResponse(). A null payload or response
     * stores an empty object instead, so readers never see null.
     */
    private static PcOrganizerSearchResponse latestSearchResponse = new PcOrganizerSearchResponse();
    /**
     * Last details reply. handleProtectionState changes its protectedPokemon flag in place, so
     * callers holding this object see that change.
     */
    private static PcOrganizerPokemonDetails latestDetails = new PcOrganizerPokemonDetails();
    /**
     * Cached held-item session; its sessionId and cursorVersion are copied into the outgoing
     * held-item payloads.
     */
    private static PcOrganizerHeldItemState heldItemState = new PcOrganizerHeldItemState();
    /**
     * Local overlay flag. toggleHeldOverlay sets it before the server answers, and handleHeldState
     * overwrites it with the server's value.
     */
    private static boolean heldOverlayVisible;

    private PcOrganizerClientController() {
    }

    public static void openFromPc(Screen parent) {
        openFromPc(parent, PcOrganizerScreen.Page.PREVIEW);
    }

    /**
     * The pending fields are set before the request goes out, and the snapshot handler runs later
     * through execute, so it always sees openOnNextState set and the chosen page. The loading
     * screen stays up until handleStateSnapshot replaces it.
     */
    public static void openFromPc(Screen parent, PcOrganizerScreen.Page page) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }

        pendingParent = parent;
        openOnNextState = true;
        // A null page becomes PREVIEW. normalizePage also sends any page hidden by sort focus mode
        // to PREVIEW.
        pendingOpenPage = PcOrganizerClientModes.normalizePage(page == null ? PcOrganizerScreen.Page.PREVIEW : page);
        PcOrganizerNetworkBridge.sendToServer(new PcOrganizerRequestStatePayload());
        minecraft.setScreen(new PcOrganizerLoadingScreen(parent));
    }

    /**
     * Asks for a snapshot without setting openOnNextState, so the reply only updates an organizer
     * screen that is already open, or one still loading; otherwise it is dropped.
     */
    public static void refresh() {
        PcOrganizerNetworkBridge.sendToServer(new PcOrganizerRequestStatePayload());
    }

    public static void createProfile(String baseName) {
        PcOrganizerCreateProfilePayload payload = new PcOrganizerCreateProfilePayload();
        // Null becomes an empty string, so the payload never carries a null name.
        payload.baseName = baseName == null ? "" : baseName;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    public static void duplicateProfile(UUID sourceProfileId) {
        PcOrganizerDuplicateProfilePayload payload = new PcOrganizerDuplicateProfilePayload();
        payload.sourceProfileId = sourceProfileId;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    public static void renameProfile(UUID profileId, String newName) {
        PcOrganizerRenameProfilePayload payload = new PcOrganizerRenameProfilePayload();
        payload.profileId = profileId;
        payload.newName = newName == null ? "" : newName;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    public static void activateProfile(UUID profileId) {
        PcOrganizerActivateProfilePayload payload = new PcOrganizerActivateProfilePayload();
        payload.profileId = profileId;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * The confirmed flag is passed through as given; the request is sent whatever its value.
     */
    public static void deleteProfile(UUID profileId, boolean confirmed) {
        PcOrganizerDeleteProfilePayload payload = new PcOrganizerDeleteProfilePayload();
        payload.profileId = profileId;
        payload.confirmed = confirmed;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * profile must be non-null because its profileId is read. The whole profile goes out with the
     * caller's expected revision, unchanged.
     */
    public static void saveProfile(PcOrganizerProfile profile, long expectedRevision) {
        PcOrganizerSaveProfilePayload payload = new PcOrganizerSaveProfilePayload();
        payload.profileId = profile.profileId;
        payload.expectedRevision = expectedRevision;
        payload.profile = profile;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    public static void previewSort(UUID profileId, long expectedRevision) {
        PcOrganizerPreviewSortPayload payload = new PcOrganizerPreviewSortPayload();
        payload.profileId = profileId;
        payload.expectedRevision = expectedRevision;
        // Adds the locally stored locked-box indices, the same list that sortCurrentBox sends.
        payload.lockedBoxes = lockedBoxesForSort();
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    public static void confirmSort(UUID previewId) {
        PcOrganizerConfirmSortPayload payload = new PcOrganizerConfirmSortPayload();
        payload.previewId = previewId;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    public static void cancelSort(UUID previewId) {
        PcOrganizerCancelSortPayload payload = new PcOrganizerCancelSortPayload();
        payload.previewId = previewId;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * Null arguments get defaults: criterion "name", scope "current_box", and an empty filter
     * query. The locally locked boxes are attached as well.
     */
    public static void sortCurrentBox(String criterionId, boolean ascending, int boxIndex, String scopeId, boolean respectFilter, String filterQuery) {
        PcOrganizerCurrentBoxSortPayload payload = new PcOrganizerCurrentBoxSortPayload();
        payload.criterionId = criterionId == null ? "name" : criterionId;
        payload.ascending = ascending;
        payload.boxIndex = boxIndex;
        payload.scopeId = scopeId == null ? "current_box" : scopeId;
        payload.respectFilter = respectFilter;
        payload.filterQuery = filterQuery == null ? "" : filterQuery;
        payload.lockedBoxes = lockedBoxesForSort();
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * With no game instance or no player, an empty list is returned, so sort requests still go out
     * with no locked boxes.
     */
    private static List<Integer> lockedBoxesForSort() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null) {
            return List.of();
        }
        return PcOrganizerNativeBoxLockStore.lockedBoxes(minecraft.player.getUUID(), 0);
    }

    public static void search(PcOrganizerSearchQuery query) {
        PcOrganizerSearchPayload payload = new PcOrganizerSearchPayload();
        // A null query is replaced by a new default query object, so the payload never carries
        // null.
        payload.query = query == null ? new PcOrganizerSearchQuery() : query;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    public static void requestDetails(UUID pokemonId) {
        PcOrganizerDetailsPayload payload = new PcOrganizerDetailsPayload();
        payload.pokemonId = pokemonId;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * A null id is dropped here. requestDetails, by contrast, forwards a null id unchanged.
     */
    public static void toggleProtection(java.util.UUID pokemonId) {
        if (pokemonId == null) {
            return;
        }
        PcOrganizerProtectionTogglePayload payload = new PcOrganizerProtectionTogglePayload();
        payload.pokemonId = pokemonId;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * Local only: it hands the choice to the comparison overlay and sends no packet here.
     */
    public static void selectForComparison(PCGUI pcGui, java.util.UUID pokemonId) {
        PcOrganizerComparisonOverlay.select(pcGui, pokemonId);
    }

    public static void requestExport(PcOrganizerExportRequest request) {
        PcOrganizerExportRequestPayload payload = new PcOrganizerExportRequestPayload();
        payload.request = request == null ? new PcOrganizerExportRequest() : request;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * The local flag and the cached state are updated before the packet is sent, so
     * heldOverlayVisible() reflects the change at once, before any server reply.
     */
    public static void toggleHeldOverlay(boolean open) {
        heldOverlayVisible = open;
        if (heldItemState != null) {
            heldItemState.overlayOpen = open;
        }
        PcOrganizerHeldOpenPayload payload = new PcOrganizerHeldOpenPayload();
        payload.open = open;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * Sends the cursor version last received through handleHeldState as expectedVersion, together
     * with the slot and mouse button.
     */
    public static void heldInventoryClick(int inventorySlot, int button) {
        if (heldItemState == null || heldItemState.sessionId == null) {
            return;
        }
        PcOrganizerHeldInventoryClickPayload payload = new PcOrganizerHeldInventoryClickPayload();
        payload.sessionId = heldItemState.sessionId;
        payload.expectedVersion = heldItemState.cursorVersion;
        payload.inventorySlot = inventorySlot;
        payload.button = button;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * A null Pokémon id also suppresses the request, along with a missing session. The action is
     * forwarded even if it is null.
     */
    public static void heldPokemonAction(int box, int slot, java.util.UUID pokemonId, PcOrganizerHeldItemAction action) {
        if (heldItemState == null || heldItemState.sessionId == null || pokemonId == null) {
            return;
        }
        PcOrganizerHeldPokemonActionPayload payload = new PcOrganizerHeldPokemonActionPayload();
        payload.sessionId = heldItemState.sessionId;
        payload.expectedVersion = heldItemState.cursorVersion;
        payload.box = box;
        payload.slot = slot;
        payload.pokemonId = pokemonId;
        payload.action = action;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * Unlike the other session calls, this one sends no cursor version, only the session id.
     */
    public static void returnHeldCursor() {
        if (heldItemState == null || heldItemState.sessionId == null) {
            return;
        }
        PcOrganizerHeldReturnCursorPayload payload = new PcOrganizerHeldReturnCursorPayload();
        payload.sessionId = heldItemState.sessionId;
        PcOrganizerNetworkBridge.sendToServer(payload);
    }

    /**
     * A null snapshot is replaced by a default one. The work is queued with execute so that
     * screens are changed on the client thread. The cases are checked in order: feature disabled,
     * then organizer already open (apply in place), then pending open or loading screen (build a
     * new organizer screen). In any other case the snapshot is discarded.
     */
    public static void handleStateSnapshot(PcOrganizerStateSnapshot snapshot) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }

        PcOrganizerStateSnapshot resolvedSnapshot = snapshot == null ? new PcOrganizerStateSnapshot() : snapshot;
        minecraft.execute(() -> {
            // When the feature is disabled, a non-blank feedback key is shown in chat and the
            // parent is restored only if one is pending. The pending open is cancelled.
            if (!resolvedSnapshot.featureEnabled) {
                if (minecraft.player != null && resolvedSnapshot.feedbackTranslationKey != null && !resolvedSnapshot.feedbackTranslationKey.isBlank()) {
                    minecraft.player.sendSystemMessage(Component.translatable(resolvedSnapshot.feedbackTranslationKey));
                }
                if (pendingParent != null) {
                    minecraft.setScreen(pendingParent);
                }
                openOnNextState = false;
                return;
            }

            Screen currentScreen = minecraft.screen;
            // This check comes before the pending-open check, so a refresh while the organizer is
            // open updates it in place instead of rebuilding it.
            if (currentScreen instanceof PcOrganizerScreen organizerScreen) {
                organizerScreen.applySnapshot(resolvedSnapshot);
                return;
            }

            // Either condition is enough, so a loading screen that is still shown gets replaced
            // even if openOnNextState was already cleared. The parent is read before the fields
            // are cleared and then passed to the new screen.
            if (openOnNextState || minecraft.screen instanceof PcOrganizerLoadingScreen) {
                Screen parent = pendingParent;
                openOnNextState = false;
                pendingParent = null;
                minecraft.setScreen(new PcOrganizerScreen(parent, resolvedSnapshot, pendingOpenPage));
            }
        });
    }

    public static void handleSearchResponse(PcOrganizerSearchResponsePayload payload) {
        // The reply is cached before the hop to the client thread, so latestSearchResponse()
        // returns it even when no organizer screen is open. The lambda reads the field when it
        // runs, so if a newer reply arrives first, that one is applied.
        latestSearchResponse = payload == null || payload.response == null ? new PcOrganizerSearchResponse() : payload.response;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }
        minecraft.execute(() -> {
            Screen currentScreen = minecraft.screen;
            if (!(currentScreen instanceof PcOrganizerScreen organizerScreen)) {
                return;
            }
            organizerScreen.applySearchResponse(latestSearchResponse);
        });
    }

    public static void handleDetailsResponse(PcOrganizerDetailsResponsePayload payload) {
        // The reply is cached before dispatch. On the client thread, the comparison overlay takes
        // it first, but only while the PC GUI is open and the overlay is waiting for that Pokémon
        // id; otherwise it goes to an open organizer screen.
        latestDetails = payload == null || payload.details == null ? new PcOrganizerPokemonDetails() : payload.details;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }
        minecraft.execute(() -> {
            if (minecraft.screen instanceof PCGUI && PcOrganizerComparisonOverlay.isWaitingForReference(latestDetails.pokemonId)) {
                PcOrganizerComparisonOverlay.applyReferenceDetails(latestDetails);
                return;
            }
            Screen currentScreen = minecraft.screen;
            if (!(currentScreen instanceof PcOrganizerScreen organizerScreen)) {
                return;
            }
            organizerScreen.applyDetails(latestDetails);
        });
    }

    /**
     * Comparison replies are not cached. An open PC GUI routes the payload, possibly null, to the
     * overlay; otherwise only an open comparison screen receives it.
     */
    public static void handleComparisonResponse(PcOrganizerComparisonResponsePayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }
        minecraft.execute(() -> {
            if (minecraft.screen instanceof PCGUI) {
                PcOrganizerComparisonOverlay.applyComparisonResponse(payload);
                return;
            }

            Screen currentScreen = minecraft.screen;
            if (!(currentScreen instanceof PcOrganizerComparisonScreen comparisonScreen)) {
                return;
            }
            comparisonScreen.applyResponse(payload);
        });
    }

    public static void handleProtectionState(PcOrganizerProtectionStatePayload payload) {
        if (payload == null) {
            return;
        }
        // The client-side protection flag is updated at once, before the client-thread hop and
        // whatever screen is open.
        PcOrganizerProtectedPokemonClientState.set(payload.pokemonId, payload.protectedPokemon);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }
        minecraft.execute(() -> {
            if (payload.feedbackTranslationKey != null && !payload.feedbackTranslationKey.isBlank() && minecraft.player != null) {
                minecraft.player.sendSystemMessage(Component.translatable(payload.feedbackTranslationKey));
            }
            Screen currentScreen = minecraft.screen;
            if (!(currentScreen instanceof PcOrganizerScreen organizerScreen)) {
                return;
            }
            // The cached details are changed and shown again only when they belong to the same
            // Pokémon. For example, toggling a Pokémon other than the one shown leaves the details
            // view as it is.
            if (latestDetails != null && payload.pokemonId != null && payload.pokemonId.equals(latestDetails.pokemonId)) {
                latestDetails.protectedPokemon = payload.protectedPokemon;
                organizerScreen.applyDetails(latestDetails);
            }
        });
    }

    public static void handleExportData(PcOrganizerExportDataPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }
        minecraft.execute(() -> {
            // When a feedback key is present, only that message is shown and nothing is written.
            // Otherwise the data is written on the client thread. Any exception from the writer
            // becomes a "failed" chat message carrying the exception's message; on success the
            // message carries the written path.
            PcOrganizerExportData data = payload == null || payload.data == null ? new PcOrganizerExportData() : payload.data;
            if (data.feedbackTranslationKey != null && !data.feedbackTranslationKey.isBlank()) {
                if (minecraft.player != null) {
                    minecraft.player.sendSystemMessage(Component.translatable(data.feedbackTranslationKey));
                }
                return;
            }
            try {
                Path target = PcOrganizerExportClientWriter.write(data);
                if (minecraft.player != null) {
                    minecraft.player.sendSystemMessage(Component.translatable("text.cobblemon_qol_suite.pc_organizer.export.message.saved", target.toString()));
                }
            } catch (Exception exception) {
                if (minecraft.player != null) {
                    minecraft.player.sendSystemMessage(Component.translatable("text.cobblemon_qol_suite.pc_organizer.export.message.failed", exception.getMessage()));
                }
            }
        });
    }

    public static void handleHeldState(PcOrganizerHeldStatePayload payload) {
        // Replaces the cache and the overlay flag outright, overriding any value set locally by
        // toggleHeldOverlay. This happens before execute, so held calls made right after use the
        // new session id and cursor version.
        PcOrganizerHeldItemState nextState = payload == null || payload.state == null ? new PcOrganizerHeldItemState() : payload.state;
        heldItemState = nextState;
        heldOverlayVisible = nextState.overlayOpen;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }
        minecraft.execute(() -> {
            if (minecraft.player != null && nextState.feedbackTranslationKey != null && !nextState.feedbackTranslationKey.isBlank()) {
                minecraft.player.sendSystemMessage(Component.translatable(nextState.feedbackTranslationKey));
            }
        });
    }

    public static void handleCurrentBoxSortResult(PcOrganizerCurrentBoxSortResultPayload payload) {
        PcOrganizerCurrentBoxSortResult result = payload == null || payload.result == null ? new PcOrganizerCurrentBoxSortResult() : payload.result;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null) {
            return;
        }
        minecraft.execute(() -> {
            Screen currentScreen = minecraft.screen;
            // When the PC GUI with its search toolbar is open, the toolbar handles the result and
            // no chat message is sent. Without a toolbar, the result falls through to the chat
            // message below.
            if (currentScreen instanceof PCGUI pcGui) {
                var toolbar = PcOrganizerPcNativeSearchToolbar.get(pcGui);
                if (toolbar != null) {
                    toolbar.handleServerSortResult(result);
                    return;
                }
            }

            if (minecraft.player != null && result.feedbackTranslationKey != null && !result.feedbackTranslationKey.isBlank()) {
                // Null feedback arguments become an empty array, so the translatable message
                // always gets an argument array.
                minecraft.player.sendSystemMessage(Component.translatable(result.feedbackTranslationKey, result.feedbackArguments == null ? new Object[]{} : result.feedbackArguments.toArray()));
            }
        });
    }

    public static PcOrganizerSearchResponse latestSearchResponse() {
        return latestSearchResponse;
    }

    public static PcOrganizerPokemonDetails latestDetails() {
        return latestDetails;
    }

    public static PcOrganizerHeldItemState heldItemState() {
        return heldItemState;
    }

    public static boolean heldOverlayVisible() {
        // True if either the local flag or the cached state says the overlay is open.
        return heldOverlayVisible || heldItemState != null && heldItemState.overlayOpen;
    }
}
