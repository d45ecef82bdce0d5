/*
 * Button that stands for one bookmarked PC box, drawn as a tab stretched from a 55x18 texture with
 * a bold label that shrinks to fit. It starts hidden and inactive until bindBox gives it a
 * positive one-based box number. A left click passes that number to the primary consumer and a
 * right click passes it to the secondary one, each with the PC click sound. The vanilla press
 * callback is empty, so every click is routed through the overridden mouseClicked. setSelected
 * keeps the tab on its hover texture while it is the current box.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.client.CobblemonResources;

import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class PcOrganizerBookmarkTabButton extends Button {
    private static final int TEXT_PADDING = 5;
    private static final float DEFAULT_TEXT_SCALE = 0.90F;
    private static final float MIN_TEXT_SCALE = 0.62F;
    private static final int TAB_TEXT = 0xFFF5F7F8;
    private static final int TAB_TEXT_DIM = 0xFFD0D5D9;
    private static final ResourceLocation TAB_RESOURCE = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "textures/gui/pc/button_55x18.png"
    );
    private static final ResourceLocation TAB_HOVER_RESOURCE = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "textures/gui/pc/button_55x18_hover.png"
    );
    private static final int TAB_TEXTURE_WIDTH = 55;
    private static final int TAB_TEXTURE_HEIGHT = 18;

    private final IntConsumer primaryAction;
    private final IntConsumer secondaryAction;

    /**
     * -1 marks the tab as unbound; any value of 0 or less keeps it hidden and unclickable.
     */
    private int boundBox = -1;
    private boolean selected;

    public PcOrganizerBookmarkTabButton(
            final int x,
            final int y,
            final int width,
            final int height,
            final IntConsumer primaryAction,
            final IntConsumer secondaryAction
    ) {
        // The press handler does nothing on purpose, because mouseClicked does the dispatch itself
        // and needs the bound box number.
        super(x, y, width, height, Component.empty(), button -> {
        }, DEFAULT_NARRATION);
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.visible = false;
        this.active = false;
    }

    public void bindBox(final int boxOneBased) {
        this.boundBox = boxOneBased;
        // Binding 0 or a negative number hides and disables the tab again, which is how it is
        // unbound.
        this.active = boxOneBased > 0;
        this.visible = boxOneBased > 0;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public int boundBox() {
        return this.boundBox;
    }

    @Override
    protected void renderWidget(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        if (!this.visible) {
            return;
        }

        renderBackground(guiGraphics);
        renderLabel(guiGraphics);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // Repeats the unbound check so a tab that was made visible by other means still cannot
        // send a box number of 0 or less.
        if (!this.active || !this.visible || this.boundBox <= 0) {
            return false;
        }

        if (!this.isMouseOver(mouseX, mouseY)) {
            return false;
        }

        // Right click is checked before left. If the matching consumer is null, the click is not
        // consumed and false is returned.
        if (button == 1 && this.secondaryAction != null) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            this.secondaryAction.accept(this.boundBox);
            return true;
        }
        if (button == 0 && this.primaryAction != null) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            this.primaryAction.accept(this.boundBox);
            return true;
        }

        // Middle clicks and any other buttons are left for other widgets to handle.
        return false;
    }

    @Override
    public void playDownSound(final SoundManager soundManager) {
        soundManager.play(SimpleSoundInstance.forUI(CobblemonSounds.PC_CLICK, 1F));
    }

    private void renderBackground(final GuiGraphics guiGraphics) {
        // A selected tab uses the hover art even when the mouse is elsewhere, which marks the
        // current box.
        final ResourceLocation resource = this.selected || this.isHoveredOrFocused()
                ? TAB_HOVER_RESOURCE
                : TAB_RESOURCE;
        final var pose = guiGraphics.pose();
        pose.pushPose();
        pose.translate(this.getX(), this.getY(), 0.0F);
        // The pose is translated first so the blit at 0,0 lands on the widget corner, then scaled
        // to stretch the texture: a 110x36 tab draws it at 2x.
        pose.scale(this.width / (float) TAB_TEXTURE_WIDTH, this.height / (float) TAB_TEXTURE_HEIGHT, 1.0F);
        guiGraphics.blit(
                resource,
                0,
                0,
                0.0F,
                0.0F,
                TAB_TEXTURE_WIDTH,
                TAB_TEXTURE_HEIGHT,
                TAB_TEXTURE_WIDTH,
                TAB_TEXTURE_HEIGHT
        );
        pose.popPose();
    }

    private void renderLabel(final GuiGraphics guiGraphics) {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null) {
            return;
        }
        final Component msg = this.getMessage();
        // The message starts empty, so no label appears until a non-blank message is set on the
        // widget.
        if (msg == null || msg.getString().isBlank()) {
            return;
        }

        final Component styled = msg.copy().withStyle(style -> style
                .withFont(CobblemonResources.INSTANCE.getDEFAULT_LARGE())
                .withBold(true));
        final float scale = resolveScale(minecraft, styled);
        final int color = this.active ? TAB_TEXT : TAB_TEXT_DIM;
        final var pose = guiGraphics.pose();
        pose.pushPose();
        pose.scale(scale, scale, 1.0F);

        final int textWidth = minecraft.font.width(styled);
        // The pose is scaled, so the centred position is worked out in unscaled units and then
        // divided by scale. With x 100, width 55, text width 40 and scale 0.9: (100 + (55 - 36) /
        // 2) / 0.9 = 121.67, which rounds to 122.
        final int drawX = Math.round((this.getX() + ((this.width - textWidth * scale) / 2.0F)) / scale);
        // The trailing -1 moves the label one scaled pixel up from exact vertical centre.
        final int drawY = Math.round((this.getY() + ((this.height - (minecraft.font.lineHeight * scale)) / 2.0F)) / scale) - 1;
        guiGraphics.drawString(minecraft.font, styled, drawX, drawY, color, false);
        pose.popPose();
    }

    private float resolveScale(final Minecraft minecraft, final Component text) {
        // Leaves 5 px on each side. At width 55 a 60 px label scales by 45 / 60 = 0.75; a 100 px
        // label would need 0.45 but is clamped to 0.62, so very long labels can spill past the
        // padding.
        final int availableWidth = Math.max(1, this.width - (TEXT_PADDING * 2));
        final int textWidth = Math.max(1, minecraft.font.width(text));
        final float fitScale = Math.min(DEFAULT_TEXT_SCALE, availableWidth / (float) textWidth);
        return Mth.clamp(fitScale, MIN_TEXT_SCALE, DEFAULT_TEXT_SCALE);
    }
}
