/*
 * Adds a pet option to the Cobblemon interaction wheel on the client and tracks the per-Pokémon
 * cooldowns the server reports. register subscribes addPetOption to the wheel-creation event. Each
 * time a wheel is built, the option's icon and enabled state are chosen from two config flags and
 * the COOLDOWN_UNTIL map. Choosing the option sends a PetYourCobblemonWheelPayload through the
 * network bridge and closes the screen. handleWheelState turns the server's remaining milliseconds
 * into an absolute local deadline, and isOnCooldown drops deadlines that have passed when it next
 * reads them.
 */
package net.brarilia.cobblemonqolsuite.petyourcobblemon.client;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.interaction.PokemonInteractionGUICreationEvent;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption;
import com.cobblemon.mod.common.client.gui.interact.wheel.Orientation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonNetworkBridge;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonWheelPayload;
import net.brarilia.cobblemonqolsuite.petyourcobblemon.network.PetYourCobblemonWheelStatePayload;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public final class PetYourCobblemonWheelClient {
    private static final ResourceLocation PET_ICON_AVAILABLE = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pet_available.png");
    private static final ResourceLocation PET_ICON_COOLDOWN = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "textures/gui/pet_cooldown.png");
    private static final String PET_TOOLTIP = "text.cobblemon_qol_suite.pet_your_cobblemon.wheel.pet";
    /**
     * Absolute local deadline in epoch milliseconds for each Pokémon entity UUID; no entry means
     * no known cooldown.
     */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();

    /**
     * Makes register subscribe the handler only once, however often it is called.
     */
    private static boolean registered;

    private PetYourCobblemonWheelClient() {
    }

    public static void register() {
        if (registered) {
            return;
        }

        registered = true;
        CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.subscribe(PetYourCobblemonWheelClient::addPetOption);
    }

    private static void addPetOption(PokemonInteractionGUICreationEvent event) {
        // The global feature switch and the feature's own enabled flag must both be on; sanitize()
        // is called on each config before its flag is read.
        boolean featureEnabled = CobblemonQoLConfig.global.sanitize().features.petYourCobblemon
                && CobblemonQoLConfig.petYourCobblemon.sanitize().enabled;
        boolean onCooldown = isOnCooldown(event.getPokemonID());
        // The icon shows the cooldown state whenever a deadline is tracked, but the option can be
        // used only when the feature is on and no cooldown is tracked.
        boolean enabled = featureEnabled && !onCooldown;
        InteractWheelOption petOption = new InteractWheelOption(
                onCooldown ? PET_ICON_COOLDOWN : PET_ICON_AVAILABLE,
                null,
                enabled,
                PET_TOOLTIP,
                () -> null,
                () -> {
                    // enabled is captured when the wheel is built, so a cooldown that arrives
                    // while the wheel is open does not block this click.
                    if (enabled) {
                        PetYourCobblemonNetworkBridge.sendToServer(new PetYourCobblemonWheelPayload(event.getPokemonID()));
                        Minecraft.getInstance().setScreen(null);
                    }
                    return Unit.INSTANCE;
                }
        );

        event.addOption(Orientation.EAST, petOption);
    }

    public static void handleWheelState(PetYourCobblemonWheelStatePayload payload) {
        if (payload == null || payload.pokemonEntityId == null) {
            return;
        }

        // A remaining time of 0 means the server reports no cooldown, so any stored deadline is
        // dropped.
        if (payload.remainingCooldownMillis <= 0L) {
            COOLDOWN_UNTIL.remove(payload.pokemonEntityId);
            return;
        }

        long now = System.currentTimeMillis();
        // Adds the remaining time to the current clock and clamps at Long.MAX_VALUE instead of
        // overflowing; for example, now 1,000,000 and remaining 5,000 give a deadline of
        // 1,005,000.
        long until = payload.remainingCooldownMillis > Long.MAX_VALUE - now
                ? Long.MAX_VALUE
                : now + payload.remainingCooldownMillis;
        COOLDOWN_UNTIL.put(payload.pokemonEntityId, until);
    }

    public static void clearWheelState() {
        COOLDOWN_UNTIL.clear();
    }

    private static boolean isOnCooldown(UUID pokemonEntityId) {
        Long until = COOLDOWN_UNTIL.get(pokemonEntityId);
        if (until == null) {
            return false;
        }

        if (until <= System.currentTimeMillis()) {
            // Expired deadlines are removed only when they are read. The two-argument remove
            // deletes the entry only if it still holds this deadline, so a newer deadline stored
            // in the meantime survives.
            COOLDOWN_UNTIL.remove(pokemonEntityId, until);
            return false;
        }

        return true;
    }
}
