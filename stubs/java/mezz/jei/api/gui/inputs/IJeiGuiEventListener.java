// Stand-in for JEI's IJeiGuiEventListener: a recipe-area input listener (clicks) within its area.
package mezz.jei.api.gui.inputs;

import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface IJeiGuiEventListener {
    ScreenRectangle getArea();

    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
}
