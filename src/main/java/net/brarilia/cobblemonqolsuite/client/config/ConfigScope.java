/*
 * Tells the settings screen factory whether to edit client or server settings.
 */
package net.brarilia.cobblemonqolsuite.client.config;

public enum ConfigScope {
    CLIENT,
    SERVER
}
