/*
 * Provides the Mod Menu configuration screen factory, delegating to the Cloth Config compatibility
 * layer.
 */
package net.brarilia.cobblemonqolsuite.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.brarilia.cobblemonqolsuite.client.config.ClothConfigCompat;

public final class CobblemonQoLSuiteModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ClothConfigCompat::createScreenOrUnavailable;
    }
}
