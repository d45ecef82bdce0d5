/*
 * Draws two vertical rails of animated Pokémon portraits during a client battle. The local
 * player's team goes on the left edge. In two-sided battles where isPvW is false, the opponent
 * Pokémon recorded so far go on the right, and hovering a slot shows a sidebar tooltip. beginFrame
 * and render drop the cached state when the battle changes or ends, capture records opponents, and
 * render draws both rails. isMouseOverSidebar repeats render's layout maths so its hit test
 * matches what is drawn. The static maps and battleId persist across frames until clear runs.
 */
package net.brarilia.cobblemonqolsuite.client.battle;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.gui.ProfileTransformType;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

public final class BattlePartyPreviewRenderer {
    private static final ResourceLocation SLOT_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "cobblemon_qol_suite",
        "textures/gui/battle/slot_16x16.png"
    );
    private static final int PARTY_SIZE = 6;
    private static final int SLOT_SIZE = 24;
    private static final int SLOT_TEXTURE_SIZE = 16;
    private static final float POKEMON_RENDER_INSET = 2.0F;
    private static final float POKEMON_RENDER_Y_OFFSET = 2.0F;
    private static final int SLOT_GAP = 3;
    private static final int RAIL_MARGIN = 2;
    /**
     * Portrait animation state for each party member, keyed by Pokémon uuid; render prunes it to
     * the current party list every frame.
     */
    private static final Map<UUID, FloatingState> PLAYER_STATES = new LinkedHashMap<>();
    /**
     * Opponents recorded by capture, keyed by uuid; LinkedHashMap keeps first-seen order, which
     * becomes the slot order on the right rail, and only the first six are drawn.
     */
    private static final Map<UUID, KnownOpponentPokemon> SCOUTED_OPPONENT = new LinkedHashMap<>();
    /**
     * Battle the cached maps belong to; null after clear.
     */
    private static UUID battleId;

    private BattlePartyPreviewRenderer() {
    }

    /**
     * The first call after clear also takes the reset branch, because equals(null) is false, so a
     * new battle always starts with empty maps.
     */
    public static void beginFrame(ClientBattle clientBattle) {
        if (clientBattle == null) {
            clear();
            return;
        }
        if (!clientBattle.getBattleId().equals(battleId)) {
            clear();
            battleId = clientBattle.getBattleId();
        }
    }

    /**
     * Records only Pokémon whose actor is not on the player's side, and nothing at all when that
     * side can't be found. computeIfAbsent keeps one entry per uuid, and update overwrites its
     * snapshot on every call, so HP and status follow the latest request.
     */
    public static void capture(ActiveClientBattlePokemon request, ClientBattle clientBattle, Minecraft minecraft) {
        if (request == null || clientBattle == null || minecraft == null || minecraft.player == null || request.getActor() == null || request.getBattlePokemon() == null) {
            return;
        }
        ClientBattleSide playerSide = playerSide(clientBattle, minecraft.player);
        if (playerSide == null || playerSide.getActors().stream().anyMatch(actor -> actor.getUuid().equals(request.getActor().getUuid()))) {
            return;
        }
        ClientBattlePokemon opponent = request.getBattlePokemon();
        SCOUTED_OPPONENT.computeIfAbsent(opponent.getUuid(), KnownOpponentPokemon::new).update(opponent);
    }

    /**
     * Builds layouts from the same inputs render uses, so the hit area always matches the drawn
     * slots, including a right rail that only exists when hasOpponentRail holds.
     */
    public static boolean isMouseOverSidebar(Minecraft minecraft) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (minecraft == null || minecraft.player == null || battle == null) {
            return false;
        }

        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        int mouseX = mouseX(minecraft);
        int mouseY = mouseY(minecraft);
        RailLayout left = railLayout(screenWidth, screenHeight, true, playerPokemon(battle, minecraft).size());
        if (inside(left, mouseX, mouseY)) {
            return true;
        }

        return hasOpponentRail(battle, minecraft.player)
            && inside(railLayout(screenWidth, screenHeight, false, opponentCount()), mouseX, mouseY);
    }

    public static void render(GuiGraphics graphics) {
        if (graphics == null) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        // Missing client objects skip this frame without touching the caches; only a missing
        // battle clears them.
        if (minecraft == null || minecraft.player == null || minecraft.font == null || battle == null) {
            if (battle == null) {
                clear();
            }
            return;
        }

        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();
        int mouseX = mouseX(minecraft);
        int mouseY = mouseY(minecraft);
        // A paused game passes zero delta, so the portrait animations freeze.
        float deltaTicks = minecraft.isPaused() ? 0.0F : minecraft.getTimer().getRealtimeDeltaTicks();
        List<Pokemon> party = playerPokemon(battle, minecraft);
        Set<UUID> partyIds = new LinkedHashSet<>();
        party.forEach(pokemon -> partyIds.add(pokemon.getUuid()));
        // Drops animation states for Pokémon that left the list, so the map can't grow across
        // switches.
        PLAYER_STATES.keySet().retainAll(partyIds);

        HoveredSlot hovered = null;
        RailLayout left = railLayout(screenWidth, screenHeight, true, party.size());
        if (left != null) {
            for (int slot = 0; slot < party.size(); slot++) {
                Pokemon pokemon = party.get(slot);
                FloatingState state = PLAYER_STATES.computeIfAbsent(pokemon.getUuid(), ignored -> new FloatingState());
                state.setCurrentAspects(pokemon.getAspects());
                drawSlot(graphics, left, slot, pokemon.getSpecies(), state, deltaTicks);
                if (inside(left, slot, mouseX, mouseY)) {
                    hovered = new HoveredSlot(left, pokemon, null);
                }
            }
        }

        RailLayout right = hasOpponentRail(battle, minecraft.player) ? railLayout(screenWidth, screenHeight, false, opponentCount()) : null;
        if (right != null) {
            // Same six-entry cap as opponentCount, so the drawn slots match the layout's count.
            List<KnownOpponentPokemon> known = SCOUTED_OPPONENT.values().stream().limit(PARTY_SIZE).toList();
            for (int slot = 0; slot < known.size(); slot++) {
                KnownOpponentPokemon pokemon = known.get(slot);
                drawSlot(graphics, right, slot, pokemon.species, pokemon.state, deltaTicks);
                if (inside(right, slot, mouseX, mouseY)) {
                    hovered = new HoveredSlot(right, null, pokemon);
                }
            }
        }

        if (hovered != null) {
            RailLayout rail = hovered.rail();
            // The tooltip is anchored at the rail's inner edge (the right edge of the left rail,
            // the left edge of the right rail) and centred on the whole rail rather than the
            // hovered slot.
            int edgeX = rail.left() ? rail.x() + rail.size() : rail.x();
            int centerY = rail.y() + rail.height() / 2;
            if (hovered.playerPokemon() != null) {
                BattleSwitchTooltipRenderer.renderSidebar(graphics, hovered.playerPokemon(), edgeX, centerY, rail.left());
            } else {
                KnownOpponentPokemon pokemon = hovered.opponentPokemon();
                BattleSwitchTooltipRenderer.renderSidebar(graphics, pokemon.name, pokemon.level, pokemon.types, pokemon.healthRatio, pokemon.status,
                    BattlePokemonInfoPanelRenderer.revealedOpponentInfo(pokemon.id),
                    edgeX, centerY, rail.left());
            }
        }
    }

    public static void clear() {
        battleId = null;
        PLAYER_STATES.clear();
        SCOUTED_OPPONENT.clear();
    }

    /**
     * Two passes: the 16×16 frame texture scaled up to rail.size at z 200, then the model at z
     * 210, clipped by a scissor one pixel inside the frame.
     */
    private static void drawSlot(GuiGraphics graphics, RailLayout rail, int slot, Species species, FloatingState state, float deltaTicks) {
        int top = rail.slotTop(slot);
        int bottom = rail.slotBottom(slot);
        graphics.pose().pushPose();
        try {
            graphics.pose().translate(rail.x(), top, 200.0F);
            graphics.pose().scale(rail.size() / (float) SLOT_TEXTURE_SIZE, rail.size() / (float) SLOT_TEXTURE_SIZE, 1.0F);
            graphics.blit(SLOT_TEXTURE, 0, 0, 0.0F, 0.0F, SLOT_TEXTURE_SIZE, SLOT_TEXTURE_SIZE, SLOT_TEXTURE_SIZE, SLOT_TEXTURE_SIZE);
        } finally {
            graphics.pose().popPose();
        }

        graphics.enableScissor(rail.x() + 1, top + 1, rail.x() + rail.size() - 1, bottom - 1);
        graphics.pose().pushPose();
        try {
            // For size 24: slotScale = 24/29 ≈ 0.828, renderRatio = 20/24 ≈ 0.833, renderScale ≈
            // 0.690, so the final model scale is 2.5 × 0.690 ≈ 1.72.
            float slotScale = rail.size() / (float) (SLOT_SIZE + 5);
            float renderRatio = Math.max(0.0F, (rail.size() - POKEMON_RENDER_INSET * 2.0F) / (float) rail.size());
            float renderScale = slotScale * renderRatio;
            float centerY = top + rail.size() / 2.0F;
            float topAnchorY = top - slotScale;
            // Moves from the slot centre toward a point just above the top by renderRatio, so
            // shrinking the model also raises it. With top 0 and size 24: 12 + (−0.828 − 12) ×
            // 0.833 ≈ 1.31.
            float renderY = centerY + (topAnchorY - centerY) * renderRatio;
            graphics.pose().translate(rail.x() + rail.size() / 2.0F, renderY + POKEMON_RENDER_Y_OFFSET, 210.0F);
            graphics.pose().scale(2.5F * renderScale, 2.5F * renderScale, 1.0F);
            Quaternionf rotation = new Quaternionf().rotateXYZ((float) Math.toRadians(13.0D), (float) Math.toRadians(35.0D), 0.0F);
            PokemonGuiUtilsKt.drawProfilePokemon(
                species.getResourceIdentifier(),
                graphics.pose(),
                rotation,
                PoseType.PROFILE,
                state,
                deltaTicks,
                4.5F,
                ProfileTransformType.PROFILE,
                false,
                false,
                1.0F,
                1.0F,
                1.0F,
                1.0F,
                0.0F,
                0.0F,
                13
            );
        } finally {
            // Both restores run in finally, so a throwing model render can't leave the pose stack
            // or scissor unbalanced.
            graphics.pose().popPose();
            graphics.disableScissor();
        }
    }

    /**
     * Uses the first six of the battle actor's Pokémon when the player participates and that list
     * is non-empty. Otherwise it reads party storage slots 0–5, skipping empty slots, and returns
     * an empty list when there is no storage or party.
     */
    private static List<Pokemon> playerPokemon(ClientBattle battle, Minecraft minecraft) {
        ClientBattleActor actor = battle.getParticipatingActor(minecraft.player.getUUID());
        if (actor != null && !actor.getPokemon().isEmpty()) {
            return actor.getPokemon().stream().limit(PARTY_SIZE).toList();
        }

        ClientParty party = CobblemonClient.INSTANCE.getStorage() == null ? null : CobblemonClient.INSTANCE.getStorage().getParty();
        List<Pokemon> pokemon = new ArrayList<>();
        for (int slot = 0; party != null && slot < PARTY_SIZE; slot++) {
            if (party.get(slot) != null) {
                pokemon.add(party.get(slot));
            }
        }
        return pokemon;
    }

    private static int opponentCount() {
        return Math.min(PARTY_SIZE, SCOUTED_OPPONENT.size());
    }

    private static boolean hasOpponentRail(ClientBattle battle, Player player) {
        // The right rail needs isPvW false, the player found on a side, and exactly two sides.
        return battle != null && !battle.isPvW() && playerSide(battle, player) != null && battle.getSides().length == 2;
    }

    private static ClientBattleSide playerSide(ClientBattle battle, Player player) {
        if (battle == null || player == null) {
            return null;
        }
        UUID playerId = player.getUUID();
        for (ClientBattleSide side : battle.getSides()) {
            if (side.getActors().stream().anyMatch(actor -> playerId.equals(actor.getUuid()))) {
                return side;
            }
        }
        return null;
    }

    /**
     * Returns null for zero slots; inside and render treat null as "no rail".
     */
    private static RailLayout railLayout(int screenWidth, int screenHeight, boolean left, int count) {
        if (count == 0) {
            return null;
        }

        // Divides the height left after an 8-pixel margin and the gaps, clamped to 4–24. At height
        // 240 with 6 slots: (240−8−15)/6 = 36 → 24, rail height 159, y = 40. At height 100: 77/6 =
        // 12.
        int size = Math.min(SLOT_SIZE, Math.max(4, (screenHeight - 8 - ((count - 1) * SLOT_GAP)) / count));
        int height = count * size + (count - 1) * SLOT_GAP;
        // The right rail hugs the right edge but never starts left of the margin.
        int x = left ? RAIL_MARGIN : Math.max(RAIL_MARGIN, screenWidth - size - RAIL_MARGIN);
        return new RailLayout(x, (screenHeight - height) / 2, size, count, left);
    }

    private static boolean inside(RailLayout rail, int mouseX, int mouseY) {
        if (rail == null) {
            return false;
        }
        for (int slot = 0; slot < rail.count(); slot++) {
            if (inside(rail, slot, mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Half-open bounds, so the pixel just past a slot's edge belongs to neither that slot nor the
     * gap.
     */
    private static boolean inside(RailLayout rail, int slot, int mouseX, int mouseY) {
        return mouseX >= rail.x() && mouseX < rail.x() + rail.size() && mouseY >= rail.slotTop(slot) && mouseY < rail.slotBottom(slot);
    }

    /**
     * List.copyOf gives an unmodifiable snapshot, so the stored entry keeps the types from when it
     * was captured.
     */
    private static List<ElementalType> copyTypes(Iterable<ElementalType> types) {
        List<ElementalType> copy = new ArrayList<>();
        types.forEach(copy::add);
        return List.copyOf(copy);
    }

    private static int mouseX(Minecraft minecraft) {
        // Scales the raw window cursor into GUI space; cursor x 960 on a 1920-pixel window scaled
        // to 480 gives 240.
        return (int) (minecraft.mouseHandler.xpos() * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth());
    }

    private static int mouseY(Minecraft minecraft) {
        return (int) (minecraft.mouseHandler.ypos() * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight());
    }

    /**
     * render fills exactly one of playerPokemon and opponentPokemon; the null one tells the
     * tooltip branch which overload to call.
     */
    private record HoveredSlot(RailLayout rail, Pokemon playerPokemon, KnownOpponentPokemon opponentPokemon) {
    }

    /**
     * Last-seen snapshot of an opponent; its own FloatingState keeps the portrait animation
     * continuous across frames.
     */
    private static final class KnownOpponentPokemon {
        private final UUID id;
        private final FloatingState state = new FloatingState();
        private Component name;
        private int level;
        private Species species;
        private List<ElementalType> types = List.of();
        private float healthRatio;
        private String status;

        private KnownOpponentPokemon(UUID id) {
            this.id = id;
        }

        private void update(ClientBattlePokemon battlePokemon) {
            name = battlePokemon.getDisplayName().copy();
            level = battlePokemon.getLevel();
            species = battlePokemon.getSpecies();
            state.setCurrentAspects(Set.copyOf(battlePokemon.getState().getCurrentAspects()));
            // Types come from the form matching the captured aspects, so a changed form shows its
            // own typing.
            types = copyTypes(species.getForm(state.getCurrentAspects()).getTypes());
            // Flat HP is divided by max (45/60 → 0.75, and max ≤ 0 gives 0); otherwise hpValue is
            // taken as a ratio already.
            float ratio = battlePokemon.isHpFlat()
                ? (battlePokemon.getMaxHp() <= 0.0F ? 0.0F : battlePokemon.getHpValue() / battlePokemon.getMaxHp())
                : battlePokemon.getHpValue();
            // Clamped to 0–1, and NaN or infinity becomes 0.
            healthRatio = Float.isFinite(ratio) ? Math.max(0.0F, Math.min(1.0F, ratio)) : 0.0F;
            status = battlePokemon.getStatus() == null ? null : battlePokemon.getStatus().getShowdownName();
        }
    }

    private record RailLayout(int x, int y, int size, int count, boolean left) {
        private int slotTop(int slot) {
            // With y 40 and size 24, slot 2 spans 40 + 2×27 = 94 up to 118.
            return y + slot * (size + SLOT_GAP);
        }

        private int slotBottom(int slot) {
            return slotTop(slot) + size;
        }

        private int height() {
            // max guards count 0, which would otherwise give a negative height.
            return count * size + Math.max(0, count - 1) * SLOT_GAP;
        }
    }
}
