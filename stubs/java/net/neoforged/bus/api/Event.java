// Stand-in for NeoForge's Event: base of everything posted on an event bus; holds the cancel flag.
package net.neoforged.bus.api;

public abstract class Event {
    boolean canceled;

    protected Event() {}
}
