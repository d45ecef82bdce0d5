// Stand-in for Jade's IPluginConfig: the on/off value of each registered option.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

public interface IPluginConfig {
    boolean get(ResourceLocation key);
}
