// Stand-in for Cobblemon's SimpleObservable: emits values to its subscribers, in subscription order.
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SimpleObservable<T> implements Observable<T> {
    private final List<ObservableSubscription<T>> subscriptions = new CopyOnWriteArrayList<>();

    @Override
    public ObservableSubscription<T> subscribe(Consumer<? super T> handler) {
        ObservableSubscription<T> subscription = new ObservableSubscription<>(subscriptions, handler);
        subscriptions.add(subscription);
        return subscription;
    }

    @SafeVarargs
    public final void emit(T... values) {
        for (T value : values) for (ObservableSubscription<T> s : subscriptions) s.handler.accept(value);
    }
}
