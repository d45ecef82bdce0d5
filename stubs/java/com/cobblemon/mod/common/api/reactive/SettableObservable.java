// Stand-in for Cobblemon's SettableObservable: holds a value and emits it to subscribers whenever it is set.
package com.cobblemon.mod.common.api.reactive;

public class SettableObservable<T> extends SimpleObservable<T> {
    private T value;

    public SettableObservable(T value) { this.value = value; }

    public T get() { return value; }

    public void set(T value) {
        this.value = value;
        emit(value);
    }
}
