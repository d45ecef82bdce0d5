// Stand-in for Cobblemon's Cancelable: base of events a subscriber can cancel.
package com.cobblemon.mod.common.api.events;

public abstract class Cancelable {
    private boolean canceled;

    public void cancel() { canceled = true; }

    public boolean isCanceled() { return canceled; }
}
