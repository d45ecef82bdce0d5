// Stand-in for Jade's JadeIds: tags of Jade's own tooltip parts.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

public final class JadeIds {
    public static final ResourceLocation CORE_OBJECT_NAME = ResourceLocation.fromNamespaceAndPath("jade", "object_name");
    public static final ResourceLocation MC_ITEM_TOOLTIP = ResourceLocation.fromNamespaceAndPath("minecraft", "item_tooltip");
    public static final ResourceLocation MC_CROP_PROGRESS = ResourceLocation.fromNamespaceAndPath("minecraft", "crop_progress");

    private JadeIds() {}
}
