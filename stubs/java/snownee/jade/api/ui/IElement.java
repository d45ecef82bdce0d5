// Stand-in for Jade's IElement: one piece of a tooltip line (text, sprite, spacer, item, progress bar).
package snownee.jade.api.ui;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;

public interface IElement {
    IElement tag(ResourceLocation tag);

    ResourceLocation getTag();

    IElement translate(Vec2 offset);

    /** The element as plain text, for the host's tooltip output. */
    String text();
}
