/*
 * General text button for the PC organizer chrome, drawn from a 40x13 texture stretched to any
 * size, with a bold label in the Cobblemon large font scaled to fit. A left click runs
 * primaryAction through the vanilla button press. Right and middle clicks run the secondary and
 * tertiary runnables directly, with the PC click sound. When the button is inactive, the label is
 * dimmed and the hover art is not used.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.client.CobblemonResources;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class PcOrganizerChromeButton extends Button {
    private static final int TEXT_PADDING = 4;
    private static final float DEFAULT_TEXT_SCALE = 0.88F;
    /**
     * A label scale always stays between 0.68 and 0.88 of normal size.
     */
    private static final float MIN_TEXT_SCALE = 0.68F;

    private static final int TEXT_COLOR = 0xFFF5F7F8;
    private static final int TEXT_DISABLED_COLOR = 0xFFD0D5D9;


    private static final ResourceLocation ACTION_RESOURCE = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "textures/gui/pc/button.png"
    );
    private static final ResourceLocation ACTION_HOVER_RESOURCE = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "textures/gui/pc/button_hover.png"
    );
    /**
     * The native texture size, used to work out the stretch factors for the widget's real size.
     */
    private static final int BUTTON_TEXTURE_WIDTH = 40;
    private static final int BUTTON_TEXTURE_HEIGHT = 13;
    private final Runnable secondaryAction;
    private final Runnable tertiaryAction;

    public PcOrganizerChromeButton(
            final int x,
            final int y,
            final int width,
            final int height,
            final Component message,
            final Runnable primaryAction,
            final Runnable secondaryAction,
            final Runnable tertiaryAction
    ) {
        // A null message becomes empty text, and renderLabel then skips drawing any label.
        super(x, y, width, height, message == null ? Component.empty() : message, button -> {
            if (primaryAction != null) {
                primaryAction.run();
            }
        }, DEFAULT_NARRATION);
        this.secondaryAction = secondaryAction;
        this.tertiaryAction = tertiaryAction;
    }

    @Override
    protected void renderWidget(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        renderBackground(guiGraphics);
        renderLabel(guiGraphics);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        // Inactive, hidden or missed clicks are not consumed, so they can reach other widgets.
        if (!this.active || !this.visible || !this.isMouseOver(mouseX, mouseY)) {
            return false;
        }

        // Right click checks come before middle click. A missing runnable lets the click fall
        // through to the vanilla handler, which runs the left-click press.
        if (button == 1 && this.secondaryAction != null) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            this.secondaryAction.run();
            return true;
        }
        if (button == 2 && this.tertiaryAction != null) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            this.tertiaryAction.run();
            return true;
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void playDownSound(final SoundManager soundManager) {
        soundManager.play(SimpleSoundInstance.forUI(CobblemonSounds.PC_CLICK, 1F));
    }

    private void renderBackground(final GuiGraphics guiGraphics) {
        // Keyboard focus shows the hover art just as mouse hover does, but only while the button
        // is active.
        final ResourceLocation resource = this.active && (this.isHovered() || this.isFocused())
                ? ACTION_HOVER_RESOURCE
                : ACTION_RESOURCE;
        final var pose = guiGraphics.pose();
        pose.pushPose();
        pose.translate(this.getX(), this.getY(), 0.0F);
        // The stretch factors come from the native 40x13 size: an 80x26 button draws the texture
        // at 2x, and a 60x13 one stretches it 1.5x wide only.
        pose.scale(this.width / (float) BUTTON_TEXTURE_WIDTH, this.height / (float) BUTTON_TEXTURE_HEIGHT, 1.0F);
        guiGraphics.blit(
                resource,
                0,
                0,
                0.0F,
                0.0F,
                BUTTON_TEXTURE_WIDTH,
                BUTTON_TEXTURE_HEIGHT,
                BUTTON_TEXTURE_WIDTH,
                BUTTON_TEXTURE_HEIGHT
        );
        pose.popPose();
    }

    private void renderLabel(final GuiGraphics guiGraphics) {
        final Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.font == null) {
            return;
        }
        final Component msg = this.getMessage();
        if (msg == null || msg.getString().isBlank()) {
            return;
        }

        final Component styled = msg.copy().withStyle(style -> style
                .withFont(CobblemonResources.INSTANCE.getDEFAULT_LARGE())
                .withBold(true));
        final float scale = resolveScale(minecraft, styled);
        final int color = this.active ? TEXT_COLOR : TEXT_DISABLED_COLOR;
        final var pose = guiGraphics.pose();
        pose.pushPose();
        pose.scale(scale, scale, 1.0F);

        final int textWidth = minecraft.font.width(styled);
        // Positions are centred in unscaled space and divided by scale because the pose is scaled.
        // Unlike the tab button, there is no one-pixel upward nudge.
        final int drawX = Math.round((this.getX() + ((this.width - textWidth * scale) / 2.0F)) / scale);
        final int drawY = Math.round((this.getY() + ((this.height - (minecraft.font.lineHeight * scale)) / 2.0F)) / scale);
        guiGraphics.drawString(minecraft.font, styled, drawX, drawY, color, false);
        pose.popPose();
    }

    private float resolveScale(final Minecraft minecraft, final Component text) {
        // Keeps 4 px of padding on each side. At width 40 a 50 px label would need 32 / 50 = 0.64,
        // which is clamped to 0.68, so it overruns the padding slightly.
        final int availableWidth = Math.max(1, this.width - (TEXT_PADDING * 2));
        final int textWidth = Math.max(1, minecraft.font.width(text));
        final float fitScale = Math.min(DEFAULT_TEXT_SCALE, availableWidth / (float) textWidth);
        return Mth.clamp(fitScale, MIN_TEXT_SCALE, DEFAULT_TEXT_SCALE);
    }


}
