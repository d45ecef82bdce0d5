/*
 * Registers the season appendages and the evolution requirement type with Cobblemon once per run.
 * The weight and aspect rule appendage is always registered. The season filter condition and the
 * requirement are skipped when an external SereneSeasonRequirement class is on the classpath,
 * leaving that class's adapters in charge.
 */
package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import com.cobblemon.mod.common.api.spawning.condition.AppendageCondition;
import com.cobblemon.mod.common.pokemon.adapters.CobblemonRequirementAdapter;

import kotlin.jvm.JvmClassMappingKt;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;

public final class SeasonIntegrationBootstrap {
    private static final String COBBLEMON_INTEGRATIONS_REQUIREMENT =
            "com.arcaryx.cobblemonintegrations.sereneseasons.SereneSeasonRequirement";

    private static boolean initialized;

    private SeasonIntegrationBootstrap() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        // The flag is set before any registration, so a registration that throws is not retried by
        // a later call.
        initialized = true;

        // The always-true predicate accepts every spawning condition for this appendage.
        AppendageCondition.Companion.registerAppendage(QolSeasonSpawnRules.class, c -> true);
        if (hasCobblemonIntegrationsSeasonBridge()) {
            CobblemonQoLSuite.log("Season integration detected Cobblemon Integrations; "
                    + "reusing its Serene Seasons condition adapters to avoid duplicate registration");
            return;
        }

        AppendageCondition.Companion.registerAppendage(QolSereneSeasonCondition.class, c -> true);
        CobblemonRequirementAdapter.INSTANCE.registerType(
                QolSereneSeasonRequirement.ADAPTER_VARIANT,
                JvmClassMappingKt.getKotlinClass(QolSereneSeasonRequirement.class)
        );
        CobblemonQoLSuite.log("Registered optional Serene Seasons spawn and evolution adapters"
                + (SereneSeasonsCompat.isAvailable() ? " (Serene Seasons detected)" : " (Serene Seasons not installed)"));
    }

    private static boolean hasCobblemonIntegrationsSeasonBridge() {
        try {
            // Passing false loads the class without running its static initializers; a
            // LinkageError counts as absent, like a missing class.
            Class.forName(COBBLEMON_INTEGRATIONS_REQUIREMENT, false,
                    SeasonIntegrationBootstrap.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            return false;
        }
    }
}
