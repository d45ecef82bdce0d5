// Stand-in for NeoForge's EventBus: the IEventBus the host builds (game bus and each mod bus).
package net.neoforged.bus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;

public final class EventBus implements IEventBus {
    private record Entry(Class<?> type, Consumer<Object> listener) {}

    private final List<Entry> entries = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Listener<T> listener) { entries.add(new Entry(eventType(listener), (Consumer<Object>) (Consumer<?>) listener)); }

    @Override
    public <T extends Event> T post(T event) {
        for (Entry entry : entries) {
            // Listeners run in registration order and stop at cancellation here, while NeoForge
            // sorts by priority and can deliver canceled events.
            if (event instanceof ICancellableEvent c && c.isCanceled()) break;
            if (entry.type().isInstance(event)) entry.listener().accept(event);
        }
        return event;
    }

    /** The parameter type of the lambda's functional method as instantiated at the call site. */
    private static Class<?> eventType(Object lambda) {
        try {
            Method writeReplace = lambda.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            String type = ((SerializedLambda) writeReplace.invoke(lambda)).getInstantiatedMethodType();
            String name = type.substring(type.indexOf("(L") + 2, type.indexOf(';')).replace('/', '.');
            return Class.forName(name, true, lambda.getClass().getClassLoader()); // initialised: an event class may hook into the host when first listened to
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException("Cannot resolve the event type of listener " + lambda, e);
        }
    }
}
