// Stand-in for Cobblemon's InteractWheelGUI: the interaction wheel screen, one button per option around the centre.
package com.cobblemon.mod.common.client.gui.interact.wheel;

import java.util.Map;
import java.util.UUID;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.interaction.PokemonInteractionGUICreationEvent;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class InteractWheelGUI extends Screen {
    private final Map<Orientation, InteractWheelOption> options;

    public InteractWheelGUI(Map<Orientation, InteractWheelOption> options, Component title) { super(title); this.options = options; }

    // What the game does when the player interacts with their Pokémon: subscribers add options, then the wheel opens.
    public static void openForPokemon(UUID pokemonId, Map<Orientation, InteractWheelOption> baseOptions) {
        PokemonInteractionGUICreationEvent event = new PokemonInteractionGUICreationEvent(pokemonId, baseOptions);
        CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.post(event);
        Minecraft.getInstance().setScreen(new InteractWheelGUI(event.getOptions(), Component.translatable("cobblemon.ui.interact.pokemon")));
    }

    protected void init() {
        int cx = width / 2, cy = height / 2;
        for (Map.Entry<Orientation, InteractWheelOption> e : options.entrySet()) {
            double angle = Math.toRadians(e.getKey().ordinal() * 45 - 90);
            InteractWheelOption option = e.getValue();
            Component label = Component.translatable(option.getTooltipText());
            Button b = Button.builder(label, btn -> { if (option.getEnabled()) option.getOnPress().invoke(); })
                    .bounds(cx + (int) Math.round(Math.cos(angle) * 60) - 40, cy + (int) Math.round(Math.sin(angle) * 50) - 10, 80, 20)
                    .tooltip(Tooltip.create(label)).build();
            b.active = option.getEnabled();
            addRenderableWidget(b);
        }
    }
}
