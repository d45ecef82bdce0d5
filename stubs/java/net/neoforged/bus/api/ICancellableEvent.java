// Stand-in for NeoForge's ICancellableEvent: an event that listeners may cancel; later listeners then skip it.
package net.neoforged.bus.api;

public interface ICancellableEvent {
    default void setCanceled(boolean canceled) { ((Event) this).canceled = canceled; }

    default boolean isCanceled() { return ((Event) this).canceled; }
}
