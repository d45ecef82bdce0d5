// Stand-in for Jade's IElementHelper: makes tooltip elements.
package snownee.jade.api.ui;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import snownee.jade.impl.Element;

public interface IElementHelper {
    static IElementHelper get() { return Element.HELPER; }

    IElement text(Component text);

    IElement sprite(ResourceLocation sprite, int width, int height);

    IElement spacer(int width, int height);

    IElement smallItem(ItemStack stack);

    ProgressStyle progressStyle();

    IElement progress(float progress, Component text, ProgressStyle style, BoxStyle boxStyle, boolean canDecrease);
}
