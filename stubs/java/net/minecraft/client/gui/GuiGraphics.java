// Stand-in for Minecraft's GuiGraphics: paints fills, outlines, fixed-width text, items and textures (grey boxes) into an image.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector2ic;
import org.joml.Vector3f;

/**
 * Paints into an AWT image rather than the game's GPU buffers, with no depth test, so z
 * translations such as the tooltip's 400 change nothing and later draws simply cover earlier ones.
 */
public class GuiGraphics {
    public static final int SCALE = 2; // image pixels per GUI pixel
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8 * SCALE);
    private final int width, height;
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> tooltipLines = new ArrayList<>();
    private final List<String> nameTagLines = new ArrayList<>();
    private final List<String> texts = new ArrayList<>(); // every text drawn in this frame, in order
    private final MultiBufferSource.BufferSource buffers;
    private float alpha = 1f;
    private static final java.util.Map<PoseStack, GuiGraphics> BY_POSE = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    private static final java.util.Map<MultiBufferSource, GuiGraphics> BY_BUFFERS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight(), buffers);
    }

    public GuiGraphics(int width, int height, MultiBufferSource.BufferSource buffers) {
        this.width = width; this.height = height; this.buffers = buffers;
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(AWT_FONT);
        BY_POSE.put(pose, this);
        BY_BUFFERS.put(buffers, this);
    }

    // The GuiGraphics drawing with this pose stack, for drawing helpers that only get the PoseStack (Cobblemon's blitk).
    public static GuiGraphics forPose(PoseStack pose) { return BY_POSE.get(pose); }

    // The frame drawing with these buffers, for world-space text (Font.drawInBatch).
    public static GuiGraphics forBuffers(MultiBufferSource buffers) { return buffers == null ? null : BY_BUFFERS.get(buffers); }

    public BufferedImage image() { return image; }
    // Plain text of every tooltip line drawn into this frame, in order.
    public List<String> tooltipLines() { return tooltipLines; }
    // Plain text of every world-space text (name tags) drawn into this frame, in order.
    public List<String> nameTagLines() { return nameTagLines; }
    public List<String> texts() { return texts; }
    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }
    public MultiBufferSource.BufferSource bufferSource() { return buffers; }
    public void flush() { buffers.endBatch(); }
    /**
     * Keeps only the alpha, and red, green and blue are ignored, whereas the game tints everything
     * drawn afterwards by all four factors.
     */
    public void setColor(float r, float gr, float b, float a) { alpha = a; }

    private float[] map(float x, float y) {
        Vector3f v = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        return new float[]{v.x * SCALE, v.y * SCALE};
    }

    private void rect(float x1, float y1, float x2, float y2, int argb) {
        if (x1 > x2) { float t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { float t = y1; y1 = y2; y2 = t; }
        float[] a = map(x1, y1), b = map(x2, y2);
        int a0 = (int) (((argb >>> 24) & 0xFF) * alpha);
        if (a0 == 0) return;
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color((argb & 0xFFFFFF) | (a0 << 24), true));
        int ix = Math.round(Math.min(a[0], b[0])), iy = Math.round(Math.min(a[1], b[1]));
        g.fillRect(ix, iy, Math.round(Math.max(a[0], b[0])) - ix, Math.round(Math.max(a[1], b[1])) - iy);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) { rect(x1, y1, x2, y2, color); }

    public void fillGradient(int x1, int y1, int x2, int y2, int from, int to) { fillGradient(x1, y1, x2, y2, 0, from, to); }
    /**
     * The z argument is ignored in this stub, while the game draws the gradient at that depth.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int z, int from, int to) {
        int h = Math.max(1, y2 - y1);
        for (int i = 0; i < h; i++) {
            float t = h == 1 ? 0 : i / (float) (h - 1);
            int c = 0;
            for (int s = 0; s < 32; s += 8) c |= Math.round(((from >>> s) & 0xFF) * (1 - t) + ((to >>> s) & 0xFF) * t) << s;
            rect(x1, y1 + i, x2, y1 + i + 1, c);
        }
    }

    public void renderOutline(int x, int y, int w, int h, int color) {
        rect(x, y, x + w, y + 1, color); rect(x, y + h - 1, x + w, y + h, color);
        rect(x, y + 1, x + 1, y + h - 1, color); rect(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        float[] a = map(x1, y1), b = map(x2, y2);
        Rectangle r = new Rectangle(Math.round(a[0]), Math.round(a[1]), Math.round(b[0] - a[0]), Math.round(b[1] - a[1]));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r);
        g.setClip(r);
    }
    /**
     * Popping an empty stack is silently ignored in this stub, where the game throws an
     * IllegalStateException for scissor stack underflow.
     */
    public void disableScissor() { if (!scissors.isEmpty()) scissors.pop(); g.setClip(scissors.peek()); }
    public boolean containsPointInScissor(int x, int y) { return scissors.isEmpty() || scissors.peek().contains(map(x, y)[0], map(x, y)[1]); }

    // Text: one monospace glyph per 6 px cell, coloured by its style (else the given colour).
    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        List<Font.Cell> cells = Font.cells(text);
        texts.add(Font.plain(text));
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        float[] o = map(x, y), o2 = map(x + Font.CHAR_WIDTH, y + 8);
        float adv = o2[0] - o[0], size = o2[1] - o[1];
        if (size > 0.5f && adv > 0.5f && ((color >>> 24) & 0xFF) * alpha > 3) {
            g.setComposite(AlphaComposite.SrcOver);
            java.awt.Font f = Math.abs(size - 8 * SCALE) < 0.01f ? AWT_FONT : AWT_FONT.deriveFont(size);
            g.setFont(f);
            for (int i = 0; i < cells.size(); i++) {
                Font.Cell c = cells.get(i);
                int rgb = color & 0xFFFFFF;
                if (c.style() != null && c.style().getColor() != null) rgb = c.style().getColor().getValue() & 0xFFFFFF;
                g.setColor(new Color(rgb | ((int) (((color >>> 24) & 0xFF) * alpha) << 24), true));
                if (c.codepoint() == ' ') continue;
                try { g.drawString(new String(Character.toChars(c.codepoint())), o[0] + i * adv, o[1] + size * 7 / 8); }
                catch (RuntimeException | Error noFont) { g.fillRect(Math.round(o[0] + i * adv + adv / 6), Math.round(o[1] + size / 4), Math.round(adv * 2 / 3), Math.round(size / 2)); }
            }
        }
        // With shadow set, only 1 is added to the returned x and no dark offset copy is painted,
        // unlike the game, which draws the shadow beneath the text.
        return (int) x + cells.size() * Font.CHAR_WIDTH + (shadow ? 1 : 0);
    }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) { return drawString(font, text, (float) x, (float) y, color, shadow); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) { return drawString(font, seq(text), x, y, color, shadow); }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, seq(text), x, y, color, true); }
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) { return text == null ? 0 : drawString(font, FormattedCharSequence.forward(text, Style.EMPTY), x, y, color, shadow); }
    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, String text, float x, float y, int color, boolean shadow) { return text == null ? 0 : drawString(font, FormattedCharSequence.forward(text, Style.EMPTY), x, y, color, shadow); }
    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { FormattedCharSequence s = seq(text); drawString(font, s, x - font.width(s) / 2, y, color); }
    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    // World-space text: drawn through the world's pose instead of the GUI's, and recorded.
    public void drawInWorld(Font font, FormattedCharSequence text, float x, float y, int color, org.joml.Matrix4f worldPose) {
        nameTagLines.add(Font.plain(text));
        pose.pushPose();
        pose.last().pose().set(worldPose);
        drawString(font, text, x, y, color, false);
        pose.popPose();
    }

    private static FormattedCharSequence seq(FormattedText text) { return Font.sequence(Font.cells(text)); }

    // Textures and sprites: a translucent grey box with a grey border.
    public void texture(int x, int y, int w, int h) { rect(x, y, x + w, y + h, 0x30808080); renderOutline(x, y, w, h, 0xC0808080); }
    public void blit(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int tw, int th) { texture(x, y, w, h); }
    public void blitSprite(ResourceLocation sprite, int x, int y, int w, int h) { texture(x, y, w, h); }

    // Items: a 16 px grey box (brighter border when foiled), queued in the item render type like the game; decorations draw the count.
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        boolean foil = stack.hasFoil();
        buffers.getBuffer(RenderType.entityCutout());
        if (foil) buffers.getBuffer(RenderType.glint());
        rect(x, y, x + 16, y + 16, 0x60A0A0A0);
        renderOutline(x, y, 16, 16, foil ? 0xFFE0A0FF : 0xFFA0A0A0);
    }
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) { renderItemDecorations(font, stack, x, y, null); }
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        if (stack == null || stack.isEmpty()) return;
        // Draws only the count text, where the game's decorations also draw the durability bar and
        // the cooldown overlay.
        String s = text != null ? text : stack.getCount() > 1 ? String.valueOf(stack.getCount()) : null;
        if (s != null) drawString(font, s, x + 17 - font.width(s), y + 9, 0xFFFFFF, true);
    }

    // Tooltips: all routes end in renderTooltipInternal, which draws the box and records the lines.
    public void renderTooltip(Font font, Component text, int x, int y) { renderTooltip(font, List.of(seq(text)), x, y); }
    /**
     * The image component is dropped and only the text lines are drawn, whereas the game adds the
     * image to the tooltip.
     */
    public void renderTooltip(Font font, List<Component> lines, java.util.Optional<net.minecraft.world.inventory.tooltip.TooltipComponent> image, int x, int y) { renderComponentTooltip(font, lines, x, y); }
    public void renderComponentTooltip(Font font, List<? extends FormattedText> lines, int x, int y) {
        List<FormattedCharSequence> seqs = new ArrayList<>();
        for (FormattedText l : lines) seqs.add(seq(l));
        renderTooltip(font, seqs, x, y);
    }
    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) { renderTooltip(font, lines, DefaultTooltipPositioner.INSTANCE, x, y); }
    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, ClientTooltipPositioner positioner, int x, int y) {
        List<ClientTooltipComponent> comps = new ArrayList<>();
        for (FormattedCharSequence l : lines) comps.add(ClientTooltipComponent.create(l));
        renderTooltipInternal(font, comps, x, y, positioner);
    }

    private void renderTooltipInternal(Font font, List<ClientTooltipComponent> comps, int x, int y, ClientTooltipPositioner positioner) {
        if (comps.isEmpty()) return;
        int w = 0, h = comps.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent c : comps) { w = Math.max(w, c.getWidth(font)); h += c.getHeight(); }
        Vector2ic p = positioner.positionTooltip(width, height, x, y, w, h);
        int tx = p.x(), ty = p.y();
        pose.pushPose();
        pose.translate(0, 0, 400);
        rect(tx - 3, ty - 3, tx + w + 3, ty + h + 3, 0xF0100010);
        renderOutline(tx - 3, ty - 3, w + 6, h + 6, 0x505000FF);
        int cy = ty;
        for (int i = 0; i < comps.size(); i++) {
            ClientTooltipComponent c = comps.get(i);
            if (c instanceof ClientTextTooltip t) { tooltipLines.add(Font.plain(t.text())); drawString(font, t.text(), tx, cy, 0xFFFFFFFF, true); }
            else c.renderImage(font, tx, cy, this);
            cy += c.getHeight() + (i == 0 ? 2 : 0);
        }
        pose.popPose();
    }

    public void renderComponentHoverEffect(Font font, Style style, int x, int y) {
        if (style == null || style.getHoverEvent() == null) return;
        // Only SHOW_TEXT hover events draw a tooltip in this stub, while the game also shows item
        // and entity hover events.
        Component text = style.getHoverEvent().getValue(HoverEvent.Action.SHOW_TEXT);
        if (text != null) renderTooltip(font, font.split(text, Math.max(width / 2, 200)), x, y);
    }
}
