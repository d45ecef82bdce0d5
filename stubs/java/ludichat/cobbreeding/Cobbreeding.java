// Stand-in for Cobbreeding's mod class: registers the egg item and its data components under the cobbreeding namespace.
package ludichat.cobbreeding;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public final class Cobbreeding {
    public static final String MOD_ID = "cobbreeding";
    /** The egg's Pokémon as a properties string, its species name, and the hatch timer in ticks with the partial second. */
    public static final DataComponentType<String> POKEMON_PROPERTIES = new DataComponentType<>() { };
    public static final DataComponentType<String> NAME = new DataComponentType<>() { };
    public static final DataComponentType<Integer> TIMER = new DataComponentType<>() { };
    public static final DataComponentType<Integer> SECOND = new DataComponentType<>() { };
    public static PokemonEgg POKEMON_EGG;

    private Cobbreeding() { }

    public static void init() {
        if (POKEMON_EGG != null) return;
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, MOD_ID + ":pokemon_properties", POKEMON_PROPERTIES);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, MOD_ID + ":name", NAME);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, MOD_ID + ":timer", TIMER);
        Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, MOD_ID + ":second", SECOND);
        POKEMON_EGG = Registry.register(BuiltInRegistries.ITEM, MOD_ID + ":pokemon_egg", new PokemonEgg(new Item.Properties().stacksTo(1)));
    }
}
