/*
 * Carries the status, the living dex flag and the issue list that resolve fills in;
 * livingDexOperational starts true until resolve overwrites it.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

import java.util.ArrayList;
import java.util.List;

public final class ProfileValidationSnapshot {
    public ValidationStatus status = ValidationStatus.VALID;
    public boolean livingDexOperational = true;
    public List<ProfileValidationIssue> issues = new ArrayList<>();

    public static ProfileValidationSnapshot createDefault() {
        return new ProfileValidationSnapshot();
    }

    /**
     * Replaces a null status or a null issue list in place and returns this instance, so the call
     * can be chained.
     */
    public ProfileValidationSnapshot sanitize() {
        if (status == null) {
            status = ValidationStatus.VALID;
        }

        if (issues == null) {
            issues = new ArrayList<>();
        }

        return this;
    }
}
