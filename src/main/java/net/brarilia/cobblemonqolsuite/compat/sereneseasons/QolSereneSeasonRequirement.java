/*
 * Evolution requirement that passes only when the current season of an entity's level is among the
 * listed seasons. It is registered with the requirement adapter under the variant name held in
 * ADAPTER_VARIANT.
 */
package net.brarilia.cobblemonqolsuite.compat.sereneseasons;

import com.cobblemon.mod.common.api.pokemon.requirement.EntityQueryRequirement;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.world.entity.LivingEntity;

public final class QolSereneSeasonRequirement implements EntityQueryRequirement {
    public static final String ADAPTER_VARIANT = "sereneseasons";

    private List<String> sereneSeasons;

    public List<String> getSereneSeasons() {
        return sereneSeasons;
    }

    public void setSereneSeasons(List<String> sereneSeasons) {
        this.sereneSeasons = sereneSeasons;
    }

    @Override
    public boolean check(Pokemon pokemon) {
        // Without a loaded entity, the owning player's level is used instead; with neither, the
        // requirement fails.
        LivingEntity entity = pokemon.getEntity();
        if (entity != null) {
            return check(pokemon, entity);
        }

        var owner = pokemon.getOwnerPlayer();
        return owner != null && check(pokemon, owner);
    }

    @Override
    public boolean check(Pokemon pokemon, LivingEntity entity) {
        // While any season config is missing or seasonal evolution requirements are off, the
        // requirement always passes, as it also does with a null season list.
        if (CobblemonQoLConfig.global == null
                || CobblemonQoLConfig.seasonIntegration == null
                || !CobblemonQoLConfig.global.features.seasonIntegration
                || !CobblemonQoLConfig.seasonIntegration.seasonalEvolutionRequirements) {
            return true;
        }
        if (sereneSeasons == null) return true;
        return SereneSeasonsCompat.isCurrentSeasonAllowed(entity.level(), sereneSeasons);
    }
}
