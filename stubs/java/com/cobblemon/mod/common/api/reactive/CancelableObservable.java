// Stand-in for Cobblemon's CancelableObservable: posts a cancelable event, then runs the caller's branch for canceled or not.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.events.Cancelable;
import java.util.function.Consumer;

public class CancelableObservable<T extends Cancelable> extends EventObservable<T> {
    public boolean postThen(T event, Consumer<T> ifCanceled, Consumer<T> ifSucceeded) {
        post(event);
        if (event.isCanceled()) { if (ifCanceled != null) ifCanceled.accept(event); return false; }
        if (ifSucceeded != null) ifSucceeded.accept(event);
        return true;
    }
}
