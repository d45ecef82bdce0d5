/*
 * Holds one validation finding as a severity, a translation key and its text arguments, built
 * through the info, warning and error factories.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.validation;

import java.util.ArrayList;
import java.util.List;

public final class ProfileValidationIssue {
    public ValidationSeverity severity = ValidationSeverity.INFO;
    public String translationKey = "";
    public List<String> arguments = new ArrayList<>();

    public ProfileValidationIssue() {

    }

    /**
     * A null key or null argument list falls back to a default, and the arguments are copied into
     * a mutable list.
     */
    public ProfileValidationIssue(ValidationSeverity severity, String translationKey, List<String> arguments) {
        this.severity = severity;
        this.translationKey = translationKey == null ? "" : translationKey;
        this.arguments = arguments == null ? new ArrayList<>() : new ArrayList<>(arguments);
    }

    /**
     * List.of throws NullPointerException if the array or any argument is null, so callers must
     * pass non-null strings.
     */
    public static ProfileValidationIssue info(String translationKey, String... arguments) {
        return new ProfileValidationIssue(ValidationSeverity.INFO, translationKey, List.of(arguments));
    }

    public static ProfileValidationIssue warning(String translationKey, String... arguments) {
        return new ProfileValidationIssue(ValidationSeverity.WARNING, translationKey, List.of(arguments));
    }

    public static ProfileValidationIssue error(String translationKey, String... arguments) {
        return new ProfileValidationIssue(ValidationSeverity.ERROR, translationKey, List.of(arguments));
    }
}
