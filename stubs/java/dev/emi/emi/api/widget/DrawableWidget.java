// Stand-in for EMI's DrawableWidget: free drawing inside a recipe's display.
package dev.emi.emi.api.widget;

import net.minecraft.client.gui.GuiGraphics;

public class DrawableWidget extends Widget {
    private final DrawableWidgetConsumer consumer;

    public DrawableWidget(int x, int y, int width, int height, DrawableWidgetConsumer consumer) {
        super(x, y, width, height);
        this.consumer = consumer;
    }

    /**
     * Unlike EMI, this stub does not move the drawing origin to x, y.
     */
    public void render(GuiGraphics draw, int mouseX, int mouseY, float delta) { consumer.render(draw, mouseX - x, mouseY - y, delta); }

    public interface DrawableWidgetConsumer { void render(GuiGraphics draw, int mouseX, int mouseY, float delta); }
}
