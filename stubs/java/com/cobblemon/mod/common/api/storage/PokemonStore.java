// Stand-in for Cobblemon's PokemonStore: slots holding Pokémon; every change keeps each Pokémon's storeCoordinates current and fires the change observable.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.api.reactive.ObservableSubscription;
import com.cobblemon.mod.common.api.reactive.SimpleObservable;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import kotlin.Unit;
import net.minecraft.server.level.ServerPlayer;

public abstract class PokemonStore<T extends StorePosition> implements Iterable<Pokemon> {
    /** Called by sendTo(player) with the store or box to show that player; the client side of the host sets it. */
    public static BiConsumer<ServerPlayer, Object> SYNC = (player, store) -> {};
    private final UUID uuid;
    private final SimpleObservable<Unit> changeObservable = new SimpleObservable<>();
    private final Map<Pokemon, ObservableSubscription<Pokemon>> watched = new HashMap<>();

    protected PokemonStore(UUID uuid) { this.uuid = uuid; }

    public UUID getUuid() { return uuid; }

    public abstract Pokemon get(T position);

    protected abstract void put(T position, Pokemon pokemon);

    public abstract boolean isValidPosition(T position);

    public abstract List<T> positions();

    public SimpleObservable<Unit> getAnyChangeObservable() { return changeObservable; }

    protected void changed() { changeObservable.emit(Unit.INSTANCE); }

    /** A slot changed: the observing players are shown the store again, as the store's packets do. */
    private void show() { for (ServerPlayer observer : getObservingPlayers()) sendTo(observer); }

    @Override
    public Iterator<Pokemon> iterator() {
        List<Pokemon> all = new ArrayList<>();
        for (T p : positions()) if (get(p) != null) all.add(get(p));
        return all.iterator();
    }

    public T getPosition(Pokemon pokemon) {
        for (T p : positions()) if (get(p) == pokemon) return p;
        return null;
    }

    public Pokemon get(UUID pokemonId) {
        for (Pokemon p : this) if (p.getUuid().equals(pokemonId)) return p;
        return null;
    }

    public T getFirstAvailablePosition() {
        for (T p : positions()) if (get(p) == null) return p;
        return null;
    }

    /** Puts the Pokémon at the position, taking it out of any store it was in; a Pokémon already there loses its place. */
    public void set(T position, Pokemon pokemon) {
        if (!isValidPosition(position)) throw new IllegalArgumentException("Invalid position " + position);
        StoreCoordinates<?> old = pokemon.getStoreCoordinates().get();
        if (old != null && (old.getStore() != this || !old.getPosition().equals(position))) old.getStore().remove(pokemon);
        Pokemon displaced = get(position);
        if (displaced != null && displaced != pokemon) detach(displaced);
        put(position, pokemon);
        watched.computeIfAbsent(pokemon, p -> p.getAnyChangeObservable().subscribe(x -> changed()));
        pokemon.getStoreCoordinates().set(new StoreCoordinates<>(this, position));
        changed();
        show();
    }

    private void detach(Pokemon pokemon) {
        ObservableSubscription<Pokemon> s = watched.remove(pokemon);
        if (s != null) s.unsubscribe();
        pokemon.getStoreCoordinates().set(null);
    }

    /** Puts the Pokémon in the first free slot; false when there is none. */
    public boolean add(Pokemon pokemon) {
        T position = getFirstAvailablePosition();
        if (position == null) return false;
        set(position, pokemon);
        return true;
    }

    public boolean remove(Pokemon pokemon) {
        T position = getPosition(pokemon);
        if (position == null) return false;
        put(position, null);
        detach(pokemon);
        changed();
        show();
        return true;
    }

    public boolean remove(T position) {
        Pokemon pokemon = get(position);
        return pokemon != null && remove(pokemon);
    }

    public void swap(T a, T b) {
        Pokemon first = get(a), second = get(b);
        put(a, second);
        put(b, first);
        if (second != null) second.getStoreCoordinates().set(new StoreCoordinates<>(this, a));
        if (first != null) first.getStoreCoordinates().set(new StoreCoordinates<>(this, b));
        changed();
        show();
    }

    /** Moves a Pokémon of this store to another position of it, swapping with whatever is there. */
    public void move(Pokemon pokemon, T position) {
        T from = getPosition(pokemon);
        if (from == null) set(position, pokemon);
        else if (!from.equals(position)) swap(from, position);
    }

    /** Players who should see this store's changes. */
    public List<ServerPlayer> getObservingPlayers() {
        ServerPlayer owner = com.cobblemon.mod.common.util.PlayerExtensionsKt.getPlayer(uuid);
        return owner == null ? List.of() : List.of(owner);
    }

    public void sendTo(ServerPlayer player) { SYNC.accept(player, this); }
}
