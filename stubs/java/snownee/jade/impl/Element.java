// Stand-in for Jade's Element: one class for text, sprite, spacer, item and progress parts of a tooltip line; HELPER makes them.
package snownee.jade.impl;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import snownee.jade.api.ui.BoxStyle;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;
import snownee.jade.api.ui.ProgressStyle;

public final class Element implements IElement {
    public static final IElementHelper HELPER = new IElementHelper() {
        public IElement text(Component text) { return new Element(text, null, null, 0, 0, -1); }

        public IElement sprite(ResourceLocation sprite, int width, int height) { return new Element(null, sprite, null, width, height, -1); }

        public IElement spacer(int width, int height) { return new Element(null, null, null, width, height, -1); }

        public IElement smallItem(ItemStack stack) { return new Element(null, null, stack, 10, 10, -1); }

        public ProgressStyle progressStyle() { return new ProgressStyle(); }

        // The style, box style and canDecrease are ignored: the element keeps only the fraction
        // and text, where Jade draws a coloured bar.
        public IElement progress(float progress, Component text, ProgressStyle style, BoxStyle boxStyle, boolean canDecrease) {
            return new Element(text, null, null, 0, 0, progress);
        }
    };

    public final Component component;
    public final ResourceLocation sprite;
    public final ItemStack stack;
    public final int width, height;
    public final float progress;
    private ResourceLocation tag;
    private Vec2 offset = new Vec2(0F, 0F);

    private Element(Component component, ResourceLocation sprite, ItemStack stack, int width, int height, float progress) {
        this.component = component;
        this.sprite = sprite;
        this.stack = stack;
        this.width = width;
        this.height = height;
        this.progress = progress;
    }

    public IElement tag(ResourceLocation tag) { this.tag = tag; return this; }

    public ResourceLocation getTag() { return tag; }

    public IElement translate(Vec2 offset) { this.offset = offset; return this; }

    public String text() {
        if (component != null) return component.getString();
        if (stack != null) return "[" + stack.getHoverName().getString() + "]";
        return sprite == null && width > 0 ? " " : "";
    }
}
