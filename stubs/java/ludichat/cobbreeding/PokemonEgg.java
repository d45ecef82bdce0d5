// Stand-in for Cobbreeding's PokemonEgg: the egg item; its Pokémon, name and hatch timer are item components.
package ludichat.cobbreeding;

import net.minecraft.world.item.Item;

public class PokemonEgg extends Item {
    public PokemonEgg(Properties properties) { super(properties); }
}
