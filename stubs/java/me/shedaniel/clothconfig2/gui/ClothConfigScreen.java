// Stand-in for Cloth Config's ClothConfigScreen: shows the entries of one tab at a time; Save runs every save consumer in tab order, then the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.List;
import java.util.Optional;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private static final int TOP = 46, ROW = 22;
    private final ConfigBuilder builder;
    private final List<ConfigCategory> categories;
    private int tab, scroll, rowY;
    private Button saveButton;

    public ClothConfigScreen(ConfigBuilder builder) {
        super(builder.getTitle());
        this.builder = builder;
        this.categories = builder.getCategories();
    }

    @Override
    protected void init() {
        int x = 10;
        for (int i = 0; i < categories.size(); i++) {
            int index = i;
            Component name = categories.get(i).getCategoryKey();
            int w = font.width(name) + 10;
            addRenderableWidget(Button.builder(name, b -> { tab = index; scroll = 0; rebuildWidgets(); }).bounds(x, 20, w, 20).build());
            x += w + 2;
        }
        rowY = TOP - scroll * ROW;
        if (!categories.isEmpty()) categories.get(tab).entries.forEach(e -> addRow(e, 0));
        // Cancel goes straight back to the parent screen, whereas Cloth Config first asks for
        // confirmation when there are unsaved edits and confirmSave is set.
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> minecraft.setScreen(builder.getParentScreen())).bounds(width / 2 - 154, height - 26, 150, 20).build());
        saveButton = addRenderableWidget(Button.builder(Component.literal("Save & Quit"), b -> save()).bounds(width / 2 + 4, height - 26, 150, 20).build());
    }

    private <T> void addRow(AbstractConfigListEntry<T> entry, int indent) {
        int y = rowY;
        rowY += ROW;
        boolean shown = y >= TOP && y + 20 <= height - 30;
        int x = 20 + indent, w = width - 40 - indent;
        if (entry.children != null) {
            if (shown) addRenderableWidget(Button.builder(Component.literal((entry.expanded ? "v " : "> ") + entry.getFieldName().getString()),
                    b -> { entry.expanded = !entry.expanded; rebuildWidgets(); }).bounds(x, y, w, 20).build());
            if (entry.expanded) entry.children.forEach(c -> addRow(c, indent + 12));
        } else if (entry.next != null) {
            if (shown) addRenderableWidget(Button.builder(label(entry), b -> { entry.cycle(); b.setMessage(label(entry)); }).bounds(x, y, w, 20).build());
        } else if (entry.parser != null) {
            if (!shown) return;
            addRenderableOnly((g, mx, my, pt) -> g.drawString(font, entry.getFieldName(), x, y + 6, 0xFFFFFF));
            EditBox box = new EditBox(font, x + w / 2, y, w / 2, 20, entry.getFieldName());
            box.setMaxLength(Integer.MAX_VALUE);
            box.setValue(entry.getText());
            box.setResponder(entry::setText);
            addRenderableWidget(box);
        } else if (shown) {
            addRenderableOnly((g, mx, my, pt) -> g.drawString(font, entry.getFieldName(), x, y + 6, 0xAAAAAA));
        }
    }

    private static Component label(AbstractConfigListEntry<?> entry) {
        return Component.literal(entry.getFieldName().getString() + ": " + entry.getText());
    }

    private Optional<Component> firstError() {
        return categories.stream().flatMap(c -> c.entries.stream()).map(AbstractConfigListEntry::getError).flatMap(Optional::stream).findFirst();
    }

    private void save() {
        if (firstError().isPresent()) return;
        categories.forEach(c -> c.entries.forEach(AbstractConfigListEntry::save));
        builder.getSavingRunnable().run();
        minecraft.setScreen(builder.getParentScreen());
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        scroll = Math.max(0, scroll - (int) Math.signum(scrollY));
        rebuildWidgets();
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Optional<Component> error = firstError();
        saveButton.active = error.isEmpty();
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, title, (width - font.width(title)) / 2, 6, 0xFFFFFF);
        error.ifPresent(e -> g.drawString(font, e, 10, height - 40, 0xFF5555));
    }
}
