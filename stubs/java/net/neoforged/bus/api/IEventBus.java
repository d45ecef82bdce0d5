// Stand-in for NeoForge's IEventBus: listeners subscribe by method reference or lambda; post reaches each one whose event type matches, in order.
package net.neoforged.bus.api;

import java.io.Serializable;
import java.util.function.Consumer;

public interface IEventBus {
    /** The listener's event type is read from the lambda's own signature (it is compiled serializable for that). */
    <T extends Event> void addListener(Listener<T> listener);

    <T extends Event> T post(T event);

    interface Listener<T> extends Consumer<T>, Serializable {}
}
