// Stand-in for Cobblemon's Status: a status condition that stays out of battle (sleep, poison...).
package com.cobblemon.mod.common.api.pokemon.status;

public class Status {
    private final String showdownName;

    public Status(String showdownName) { this.showdownName = showdownName; }

    public String getShowdownName() { return showdownName; }
}
