// Stand-in for Cobblemon's EventObservable: an event bus field of CobblemonEvents; post hands each event to every subscriber in order.
package com.cobblemon.mod.common.api.reactive;


public class EventObservable<T> extends SimpleObservable<T> {
    @SafeVarargs
    public final void post(T... events) { emit(events); }
}
