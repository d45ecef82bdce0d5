// Stand-in for NeoForge's FMLEnvironment: which side runs; the launcher sets it (default client).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
