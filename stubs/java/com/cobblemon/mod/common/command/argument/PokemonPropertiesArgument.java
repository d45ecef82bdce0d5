// Stand-in for Cobblemon's PokemonPropertiesArgument: a command argument taking the rest of the line as Pokémon properties.
package com.cobblemon.mod.common.command.argument;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

public class PokemonPropertiesArgument implements ArgumentType<PokemonProperties> {
    @Override
    public PokemonProperties parse(StringReader reader) {
        String rest = reader.getString().substring(reader.getCursor());
        reader.setCursor(reader.getString().length());
        return PokemonProperties.Companion.parse(rest);
    }

    public static PokemonProperties getPokemonProperties(CommandContext<?> context, String name) { return context.getArgument(name, PokemonProperties.class); }
}
