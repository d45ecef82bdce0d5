/*
 * Holds client display options; sanitize returns the same instance, because its one boolean has no
 * invalid values.
 */
package net.brarilia.cobblemonqolsuite.tracker;

public final class TrackerClientConfig {
    public boolean showChainChatMessages = true;

    public static TrackerClientConfig createDefault() {
        return new TrackerClientConfig();
    }

    public TrackerClientConfig sanitize() {
        return this;
    }
}
