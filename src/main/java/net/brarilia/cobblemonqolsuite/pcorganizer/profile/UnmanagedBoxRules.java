/*
 * Holds three box-rule settings with defaults. sanitize() raises a negative minimumReservedBoxes
 * to 0 (for example, -3 becomes 0) and leaves both flags unchanged.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.profile;

public final class UnmanagedBoxRules {
    public boolean requireAtLeastOneUnmanagedBox = true;
    public int minimumReservedBoxes = 1;
    public boolean allowCategoryFallback = true;

    public static UnmanagedBoxRules createDefault() {
        return new UnmanagedBoxRules();
    }

    public UnmanagedBoxRules sanitize() {
        this.minimumReservedBoxes = Math.max(0, this.minimumReservedBoxes);
        return this;
    }
}
