// Stand-in for EMI's ButtonWidget: a clickable button that is active while its predicate holds.
package dev.emi.emi.api.widget;

import java.util.function.BooleanSupplier;
import net.minecraft.client.gui.GuiGraphics;

public class ButtonWidget extends Widget {
    private final BooleanSupplier isActive;
    private final ClickAction action;

    public ButtonWidget(int x, int y, int width, int height, int u, int v, BooleanSupplier isActive, ClickAction action) {
        super(x, y, width, height);
        this.isActive = isActive;
        this.action = action;
    }

    /**
     * Ignores u and v and draws only an outline, whereas EMI's own button draws its texture from
     * them.
     */
    public void render(GuiGraphics draw, int mouseX, int mouseY, float delta) { draw.renderOutline(x, y, width, height, isActive.getAsBoolean() ? 0xFFFFFFFF : 0xFF777777); }

    public boolean mouseClicked(int mouseX, int mouseY, int button) {
        if (!isActive.getAsBoolean()) return false;
        action.click(mouseX, mouseY, button);
        return true;
    }

    public interface ClickAction { void click(double mouseX, double mouseY, int button); }
}
