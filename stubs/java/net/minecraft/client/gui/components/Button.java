// Stand-in for Minecraft's Button: a button running its OnPress action; built with Button.builder.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractButton {
    public interface OnPress { void onPress(Button button); }
    public interface CreateNarration { MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration); }
    public static final int DEFAULT_WIDTH = 150, DEFAULT_HEIGHT = 20;
    protected static final CreateNarration DEFAULT_NARRATION = Supplier::get;

    protected final OnPress onPress;
    /**
     * Stored but never consulted in this stub; Minecraft uses it to build the button's narration
     * text.
     */
    protected final CreateNarration createNarration;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress, CreateNarration createNarration) {
        super(x, y, w, h, message);
        this.onPress = onPress;
        this.createNarration = createNarration;
    }

    protected Button(Builder b) { this(b.x, b.y, b.width, b.height, b.message, b.onPress, b.createNarration); setTooltip(b.tooltip); }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void onPress() { onPress.onPress(this); }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x, y, width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT;
        private CreateNarration createNarration = DEFAULT_NARRATION;

        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder pos(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder width(int w) { width = w; return this; }
        public Builder size(int w, int h) { width = w; height = h; return this; }
        public Builder bounds(int x, int y, int w, int h) { return pos(x, y).size(w, h); }
        public Builder tooltip(Tooltip t) { tooltip = t; return this; }
        public Button build() { return new Button(this); }
    }
}
