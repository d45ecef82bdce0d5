/*
 * ERROR makes determineStatus return INVALID; WARNING alone gives VALID_WITH_WARNINGS.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

public enum ValidationSeverity {
    INFO,
    WARNING,
    ERROR
}
