// Stand-in for Fabric API's Screens: a screen's widget list; adding to it adds the widget to the screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.AbstractList;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {}

    /**
     * set and add at an index throw UnsupportedOperationException in this stub, unlike Fabric
     * API's list, which supports both.
     */
    public static List<AbstractWidget> getButtons(Screen screen) {
        return new AbstractList<>() {
            private List<AbstractWidget> widgets() {
                return screen.children().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
            }

            public AbstractWidget get(int index) { return widgets().get(index); }

            public int size() { return widgets().size(); }

            public boolean add(AbstractWidget widget) {
                screen.addWidgetFromLoader(widget);
                return true;
            }

            public AbstractWidget remove(int index) {
                AbstractWidget widget = get(index);
                screen.removeWidgetFromLoader(widget);
                return widget;
            }
        };
    }
}
