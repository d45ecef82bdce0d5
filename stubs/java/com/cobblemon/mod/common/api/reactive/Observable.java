// Stand-in for Cobblemon's Observable: something that hands each emitted value to its subscribers in order.
package com.cobblemon.mod.common.api.reactive;

import java.util.function.Consumer;

public interface Observable<T> {
    ObservableSubscription<T> subscribe(Consumer<? super T> handler);
}
