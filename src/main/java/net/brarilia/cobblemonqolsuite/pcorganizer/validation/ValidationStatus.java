/*
 * The overall result, picked from the most severe issue that resolve found.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

public enum ValidationStatus {
    VALID,
    VALID_WITH_WARNINGS,
    INVALID
}
