/*
 * Keeps a per-player cursor stack on the server so an overlay can move items between the player's
 * main inventory and the held items of party or PC Pokémon. Each request finds the player's
 * session in SESSIONS and must carry the session id and version it was last sent.
 * afterInventoryMutation bumps that version after every accepted change, so out-of-date requests
 * get the stale_request reply. Results go back as a PcOrganizerHeldItemState built by toState,
 * with a translation key when a request is refused. Closing the overlay, disconnecting or dying
 * pushes any cursor stack back into the inventory, or drops it at the player.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.helditems;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.tags.CobblemonItemTags;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ourstory.oscobblemon.storage.PokemonStorage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.pcorganizer.search.PcOrganizerSearchService;
import net.brarilia.cobblemonqolsuite.pcorganizer.storage.PcOrganizerPcSnapshotCache;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class PcOrganizerHeldItemService {
    /**
     * Holds one session per player UUID. An entry is created by openOverlay and removed only on
     * disconnect or death.
     */
    private static final Map<UUID, PcOrganizerHeldItemSession> SESSIONS = new ConcurrentHashMap<>();

    private PcOrganizerHeldItemService() {
    }

    public static boolean hasActiveOverlay(UUID playerId) {
        PcOrganizerHeldItemSession session = playerId == null ? null : SESSIONS.get(playerId);
        return session != null && session.overlayOpen;
    }

    public static PcOrganizerHeldItemState openOverlay(ServerPlayer player, boolean open) {
        PcOrganizerHeldItemState state = new PcOrganizerHeldItemState();
        if (player == null) {
            state.feedbackTranslationKey = "text.cobblemon_qol_suite.pc_organizer.held_items.message.unavailable";
            return state;
        }

        // A new session already has overlayOpen true, a fresh random id and version 0.
        PcOrganizerHeldItemSession session = SESSIONS.computeIfAbsent(
                player.getUUID(),
                ignored -> new PcOrganizerHeldItemSession()
        );

        // Closing returns any cursor stack but keeps the session, so its id stays valid when the
        // overlay is reopened.
        if (!open) {
            return returnCursorInternal(player, session, true);
        }

        // Reopening does not bump the version, so requests built from the previous state still
        // match.
        session.overlayOpen = true;
        return toState(session);
    }

    public static PcOrganizerHeldItemState inventoryClick(
            ServerPlayer player,
            UUID sessionId,
            int expectedVersion,
            int inventorySlot
    ) {
        // Button 0 takes the left-click path below.
        return inventoryClick(player, sessionId, expectedVersion, inventorySlot, 0);
    }

    public static PcOrganizerHeldItemState inventoryClick(
            ServerPlayer player,
            UUID sessionId,
            int expectedVersion,
            int inventorySlot,
            int button
    ) {
        PcOrganizerHeldItemSession session = validateSession(player, sessionId, expectedVersion);
        if (session == null) {
            return staleState();
        }
        // Only the main items list can be addressed; for example, slot 36 in a 36-slot list is
        // refused and nothing changes, not even the version.
        if (!PcOrganizerHeldItemGuard.isValidInventorySlot(
                inventorySlot,
                player.getInventory().items.size()
        )) {
            PcOrganizerHeldItemState state = toState(session);
            state.feedbackTranslationKey =
                    "text.cobblemon_qol_suite.pc_organizer.held_items.message.invalid_slot";
            return state;
        }

        ItemStack slotStack = player.getInventory().items.get(inventorySlot);
        ItemStack cursor = session.cursor;

        // A right click takes half, places one, or adds one to a matching stack; a full or
        // different stack leaves both sides unchanged, but the version is still bumped below.
        if (button == 1) {
            if (cursor.isEmpty()) {
                if (!slotStack.isEmpty()) {
                    // This rounds up: a stack of 5 gives 3 to the cursor and leaves 2, while a
                    // stack of 1 moves whole. split shrinks the slot stack in place.
                    int takeCount = (slotStack.getCount() + 1) / 2;
                    if (takeCount > 0) {
                        session.cursor = slotStack.split(takeCount);
                    }
                }
            } else if (slotStack.isEmpty()) {
                // Places a single item, so a cursor of 4 leaves 3.
                ItemStack placed = cursor.copy();
                placed.setCount(1);
                player.getInventory().items.set(inventorySlot, placed);
                cursor.shrink(1);
                if (cursor.isEmpty()) {
                    session.cursor = ItemStack.EMPTY;
                }
            } else if (ItemStack.isSameItemSameComponents(cursor, slotStack)
                    && slotStack.getCount() < slotStack.getMaxStackSize()) {
                slotStack.grow(1);
                cursor.shrink(1);
                if (cursor.isEmpty()) {
                    session.cursor = ItemStack.EMPTY;
                }
            }
        } else if (cursor.isEmpty()) {
            session.cursor = slotStack.copy();
            player.getInventory().items.set(inventorySlot, ItemStack.EMPTY);
        } else if (slotStack.isEmpty()) {
            // Copying before the cursor is cleared keeps the slot and the session from sharing one
            // stack object.
            player.getInventory().items.set(inventorySlot, cursor.copy());
            session.cursor = ItemStack.EMPTY;
        } else if (ItemStack.isSameItemSameComponents(cursor, slotStack)
                && slotStack.getCount() < slotStack.getMaxStackSize()) {
            // Moves only what fits: a cursor of 40 onto a slot of 50 with max 64 moves 14, leaving
            // 64 in the slot and 26 on the cursor.
            int moved = Math.min(cursor.getCount(), slotStack.getMaxStackSize() - slotStack.getCount());
            slotStack.grow(moved);
            cursor.shrink(moved);
            if (cursor.isEmpty()) {
                session.cursor = ItemStack.EMPTY;
            }
        } else {
            // Different items, or the same item when the slot is already full, swap places.
            player.getInventory().items.set(inventorySlot, cursor.copy());
            session.cursor = slotStack.copy();
        }

        // Runs on every accepted click, even one that changed nothing, so the client must use the
        // version in the returned state for its next request.
        afterInventoryMutation(player, session);
        return toState(session);
    }

    public static PcOrganizerHeldItemState useOnPokemon(
            ServerPlayer player,
            UUID sessionId,
            int expectedVersion,
            int box,
            int slot,
            UUID pokemonId,
            PcOrganizerHeldItemAction action
    ) {
        PcOrganizerHeldItemSession session = validateSession(player, sessionId, expectedVersion);
        if (session == null) {
            return staleState();
        }
        // A null action is treated as using the cursor.
        if (action == null) {
            action = PcOrganizerHeldItemAction.USE_CURSOR_ON_POKEMON;
        }

        var pc = PokemonStorage.pc(player);
        var party = PokemonStorage.party(player);
        if (pc == null && party == null) {
            return staleState();
        }

        // box <= 0 targets the party; box and slot are 1-based
        boolean partyTarget = box <= 0;
        Pokemon pokemon;
        if (partyTarget) {
            // The slot must lie between 1 and party.size(); for example, slot 3 reads party index
            // 2.
            if (party == null || slot <= 0 || slot > party.size()) {
                PcOrganizerHeldItemState state = toState(session);
                state.feedbackTranslationKey =
                        "text.cobblemon_qol_suite.pc_organizer.held_items.message.invalid_slot";
                return state;
            }
            pokemon = party.get(slot - 1);
        } else {
            if (pc == null) {
                return staleState();
            }
            // Converts to a 0-based PCPosition, so box 2, slot 5 becomes (1, 4).
            var position = new PCPosition(box - 1, slot - 1);
            if (!pc.isValidPosition(position)) {
                PcOrganizerHeldItemState state = toState(session);
                state.feedbackTranslationKey =
                        "text.cobblemon_qol_suite.pc_organizer.held_items.message.invalid_slot";
                return state;
            }
            pokemon = pc.get(position);
        }

        // The UUID check refuses the request when the slot is empty or now holds a different
        // Pokémon from the one the client showed.
        if (pokemon == null || pokemonId == null || !pokemonId.equals(pokemon.getUuid())) {
            PcOrganizerHeldItemState state = toState(session);
            state.feedbackTranslationKey =
                    "text.cobblemon_qol_suite.pc_organizer.held_items.message.stale_pokemon";
            return state;
        }

        PcOrganizerHeldItemState mutatedState = mutatePokemonCursor(session, pokemon, action);
        // A non-blank key means mutatePokemonCursor refused the request; the version is not bumped
        // and the caches are left alone. Its success replies carry a blank key, so the real state
        // is rebuilt below.
        if (mutatedState.feedbackTranslationKey != null && !mutatedState.feedbackTranslationKey.isBlank()) {
            return mutatedState;
        }

        afterInventoryMutation(player, session);
        // A held item changed on a party or PC Pokémon, so this player's cached PC snapshot and
        // search data are dropped.
        PcOrganizerPcSnapshotCache.invalidate(player.getUUID());
        PcOrganizerSearchService.invalidate(player.getUUID());
        return toState(session);
    }

    public static PcOrganizerHeldItemState returnCursor(ServerPlayer player, UUID sessionId) {
        // Only the session id is checked here, not the version, and a null sessionId skips even
        // that check.
        PcOrganizerHeldItemSession session = player == null ? null : SESSIONS.get(player.getUUID());
        if (player == null || session == null || (sessionId != null && !sessionId.equals(session.sessionId))) {
            return staleState();
        }
        return returnCursorInternal(player, session, true);
    }

    public static void onPlayerDisconnect(ServerPlayer player) {
        if (player == null) {
            return;
        }
        // The session is removed before the cursor is returned, so no later request can reach it.
        PcOrganizerHeldItemSession session = SESSIONS.remove(player.getUUID());
        if (session != null) {
            returnCursorInternal(player, session, false);
        }
    }

    public static void onPlayerDeath(ServerPlayer player) {
        if (player == null) {
            return;
        }
        // Passing keepSession false also removes the session once the cursor has been returned.
        PcOrganizerHeldItemSession session = SESSIONS.get(player.getUUID());
        if (session != null) {
            returnCursorInternal(player, session, false);
        }
    }

    private static PcOrganizerHeldItemSession validateSession(
            ServerPlayer player,
            UUID sessionId,
            int expectedVersion
    ) {
        if (player == null || sessionId == null) {
            return null;
        }
        PcOrganizerHeldItemSession session = SESSIONS.get(player.getUUID());
        // Returns null for a missing session, a different id, or any version other than the
        // current one.
        if (!PcOrganizerHeldItemGuard.matchesSession(sessionId, expectedVersion, session)) {
            return null;
        }
        return session;
    }

    private static PcOrganizerHeldItemState staleState() {
        // Carries no session id and version 0.
        PcOrganizerHeldItemState state = new PcOrganizerHeldItemState();
        state.feedbackTranslationKey =
                "text.cobblemon_qol_suite.pc_organizer.held_items.message.stale_request";
        return state;
    }

    private static PcOrganizerHeldItemState mutatePokemonCursor(
            PcOrganizerHeldItemSession session,
            Pokemon pokemon,
            PcOrganizerHeldItemAction action
    ) {
        if (session == null || pokemon == null) {
            return staleState();
        }

        // Taking requires an empty cursor, so the removed item never replaces a stack already held
        // there.
        if (action == PcOrganizerHeldItemAction.TAKE_FROM_POKEMON) {
            if (!session.cursor.isEmpty()) {
                PcOrganizerHeldItemState state = toState(session);
                state.feedbackTranslationKey =
                        "text.cobblemon_qol_suite.pc_organizer.held_items.message.cursor_not_empty";
                return state;
            }

            ItemStack removed = pokemon.removeHeldItem();
            if (removed == null || removed.isEmpty()) {
                PcOrganizerHeldItemState state = toState(session);
                state.feedbackTranslationKey =
                        "text.cobblemon_qol_suite.pc_organizer.held_items.message.no_held_item";
                return state;
            }

            // Not built with toState; the caller sees the blank key and rebuilds the state after
            // bumping the version.
            session.cursor = removed;
            return new PcOrganizerHeldItemState();
        }

        ItemStack cursor = session.cursor;
        // Using an empty cursor on a Pokémon takes its held item; if nothing is held, the cursor
        // stays empty and the call still counts as a success.
        if (cursor.isEmpty()) {
            ItemStack removed = pokemon.removeHeldItem();
            session.cursor = removed == null ? ItemStack.EMPTY : removed;
            return new PcOrganizerHeldItemState();
        }

        if (!canHold(cursor)) {
            PcOrganizerHeldItemState state = toState(session);
            state.feedbackTranslationKey =
                    "text.cobblemon_qol_suite.pc_organizer.held_items.message.invalid_held_item";
            return state;
        }

        ItemStack heldItem = pokemon.heldItem();
        // A stack of more than one can only go onto a Pokémon that holds nothing, because the item
        // handed back would need the cursor slot that the rest of the stack occupies.
        if (heldItem != null && !heldItem.isEmpty() && cursor.getCount() > 1) {
            PcOrganizerHeldItemState state = toState(session);
            state.feedbackTranslationKey =
                    "text.cobblemon_qol_suite.pc_organizer.held_items.message.cursor_single_required";
            return state;
        }

        // Only one item goes to the Pokémon; the cursor stack itself is never passed.
        ItemStack incoming = cursor.copy();
        incoming.setCount(1);
        ItemStack returned = pokemon.swapHeldItem(incoming, false, true);
        if (returned == null) {
            returned = ItemStack.EMPTY;
        }

        // If nothing came back, one item is taken off the cursor (3 becomes 2); otherwise the
        // returned stack replaces the cursor outright.
        if (returned.isEmpty()) {
            cursor.shrink(1);
            session.cursor = cursor.isEmpty() ? ItemStack.EMPTY : cursor;
        } else {
            session.cursor = returned;
        }
        return new PcOrganizerHeldItemState();
    }

    private static PcOrganizerHeldItemState returnCursorInternal(
            ServerPlayer player,
            PcOrganizerHeldItemSession session,
            boolean keepSession
    ) {
        if (player == null || session == null) {
            return staleState();
        }

        // add moves as much of remaining as fits into the inventory and shrinks it; only what is
        // left over is dropped at the player.
        if (!session.cursor.isEmpty()) {
            ItemStack remaining = session.cursor.copy();
            boolean inserted = player.getInventory().add(remaining);
            if (!inserted && !remaining.isEmpty()) {
                var drop = player.drop(remaining, false);
                // A null drop result is only logged, and the cursor is still cleared below.
                if (drop == null) {
                    CobblemonQoLSuite.log(
                            "Failed to return held-item cursor for "
                                    + player.getScoreboardName()
                                    + ": "
                                    + BuiltInRegistries.ITEM.getKey(session.cursor.getItem())
                    );
                }
            }
            session.cursor = ItemStack.EMPTY;
            // The version is bumped only when a stack was actually returned.
            afterInventoryMutation(player, session);
        }

        session.overlayOpen = false;
        if (!keepSession) {
            SESSIONS.remove(player.getUUID());
        }
        return toState(session);
    }

    private static void afterInventoryMutation(ServerPlayer player, PcOrganizerHeldItemSession session) {
        // The version bump makes every request built from an earlier state stale. The broadcasts
        // push the changed slots to the player's inventory menu and to any open container menu.
        session.version++;
        player.getInventory().setChanged();
        player.inventoryMenu.broadcastChanges();
        player.containerMenu.broadcastChanges();
    }

    private static boolean canHold(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }

        // A missing or empty blacklist tag blocks nothing.
        boolean blacklisted = BuiltInRegistries.ITEM.getTag(CobblemonItemTags.BLACKLISTED_ITEMS_TO_HOLD)
                .map(tag -> tag.iterator().hasNext() && stack.is(CobblemonItemTags.BLACKLISTED_ITEMS_TO_HOLD))
                .orElse(false);
        // A missing or empty whitelist tag allows every item, while a non-empty one allows only
        // its members. For example, an item that is not blacklisted, checked against an empty
        // whitelist, gives true.
        boolean whitelisted = BuiltInRegistries.ITEM.getTag(CobblemonItemTags.WHITELISTED_ITEMS_TO_HOLD)
                .map(tag -> !tag.iterator().hasNext() || stack.is(CobblemonItemTags.WHITELISTED_ITEMS_TO_HOLD))
                .orElse(true);
        return !blacklisted && whitelisted;
    }

    private static PcOrganizerHeldItemState toState(PcOrganizerHeldItemSession session) {
        PcOrganizerHeldItemState state = new PcOrganizerHeldItemState();
        if (session == null) {
            return state;
        }
        state.sessionId = session.sessionId;
        state.cursorVersion = session.version;
        state.overlayOpen = session.overlayOpen;
        // Name, id and count keep their defaults of "" and 0 when the cursor is empty.
        state.hasCursorItem = session.cursor != null && !session.cursor.isEmpty();
        if (state.hasCursorItem) {
            state.cursorItemName = session.cursor.getHoverName().getString();
            state.cursorItemId = BuiltInRegistries.ITEM.getKey(session.cursor.getItem()).toString();
            state.cursorItemCount = session.cursor.getCount();
        }
        return state;
    }
}
