// Stand-in for Cobblemon's StoreCoordinates: which store a Pokémon is in and at which position.
package com.cobblemon.mod.common.api.storage;

public class StoreCoordinates<T extends StorePosition> {
    private final PokemonStore<T> store;
    private final T position;

    public StoreCoordinates(PokemonStore<T> store, T position) {
        this.store = store;
        this.position = position;
    }

    public PokemonStore<T> getStore() { return store; }

    public T getPosition() { return position; }

    public com.cobblemon.mod.common.pokemon.Pokemon get() { return store.get(position); }

    @Override
    public String toString() { return store.getClass().getSimpleName() + " " + position; }
}
