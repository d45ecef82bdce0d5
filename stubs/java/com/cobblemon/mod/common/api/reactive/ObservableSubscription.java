// Stand-in for Cobblemon's ObservableSubscription: one subscriber of an observable, removable with unsubscribe.
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.function.Consumer;

public class ObservableSubscription<T> {
    private final List<ObservableSubscription<T>> owner;
    final Consumer<? super T> handler;

    ObservableSubscription(List<ObservableSubscription<T>> owner, Consumer<? super T> handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void unsubscribe() { owner.remove(this); }
}
