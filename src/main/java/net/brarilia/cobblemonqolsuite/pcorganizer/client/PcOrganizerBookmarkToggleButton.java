/*
 * Icon-only button that shows and changes whether a PC box is bookmarked, drawing one of four
 * textures picked by the bookmarked flag and by hover. A left click goes through the vanilla
 * button press to primaryAction. Right and middle clicks run the secondary and tertiary runnables
 * directly, with the PC click sound. The shorter constructor uses the favourite textures, and the
 * longer one lets callers supply their own set. The bookmarked flag only changes which texture is
 * drawn and is set by the caller through setBookmarked.
 */
package net.brarilia.cobblemonqolsuite.pcorganizer.client;

import com.cobblemon.mod.common.CobblemonSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class PcOrganizerBookmarkToggleButton extends Button {
    private static final ResourceLocation FAVORITE_RESOURCE = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "textures/gui/pc/box_favorite.png"
    );
    private static final ResourceLocation FAVORITE_HOVER_RESOURCE = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "textures/gui/pc/box_favorite_hover.png"
    );

    private static final ResourceLocation NOT_FAVORITE_RESOURCE = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "textures/gui/pc/box_not_favorite.png"
    );
    private static final ResourceLocation NOT_FAVORITE_HOVER_RESOURCE = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "textures/gui/pc/box_not_favorite_hover.png"
    );
    private final ResourceLocation activeResource;
    private final ResourceLocation activeHoverResource;
    private final ResourceLocation inactiveResource;
    private final ResourceLocation inactiveHoverResource;
    private final Runnable secondaryAction;
    private final Runnable tertiaryAction;

    /**
     * Set from outside; clicking never flips it, so the caller must update it after an action
     * changes the bookmark.
     */
    private boolean bookmarked;

    public PcOrganizerBookmarkToggleButton(
            final int x,
            final int y,
            final int width,
            final int height,
            final Runnable primaryAction,
            final Runnable secondaryAction,
            final Runnable tertiaryAction
    ) {
        // Delegates with the four favourite textures as defaults.
        this(x, y, width, height,
                FAVORITE_RESOURCE,
                FAVORITE_HOVER_RESOURCE,
                NOT_FAVORITE_RESOURCE,
                NOT_FAVORITE_HOVER_RESOURCE,
                primaryAction,
                secondaryAction,
                tertiaryAction
        );
    }

    public PcOrganizerBookmarkToggleButton(
            final int x,
            final int y,
            final int width,
            final int height,
            final ResourceLocation activeResource,
            final ResourceLocation activeHoverResource,
            final ResourceLocation inactiveResource,
            final ResourceLocation inactiveHoverResource,
            final Runnable primaryAction,
            final Runnable secondaryAction,
            final Runnable tertiaryAction
    ) {
        // A null primaryAction makes a left-click press do nothing instead of failing.
        super(x, y, width, height, Component.empty(), button -> {
            if (primaryAction != null) {
                primaryAction.run();
            }
        }, DEFAULT_NARRATION);
        // Each null texture argument is replaced on its own by the matching favourite default, so
        // callers can override only some of the four.
        this.activeResource = activeResource == null ? FAVORITE_RESOURCE : activeResource;
        this.activeHoverResource = activeHoverResource == null ? FAVORITE_HOVER_RESOURCE : activeHoverResource;
        this.inactiveResource = inactiveResource == null ? NOT_FAVORITE_RESOURCE : inactiveResource;
        this.inactiveHoverResource = inactiveHoverResource == null ? NOT_FAVORITE_HOVER_RESOURCE : inactiveHoverResource;
        this.secondaryAction = secondaryAction;
        this.tertiaryAction = tertiaryAction;
    }

    public void setBookmarked(final boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    @Override
    protected void renderWidget(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        // The whole texture is mapped onto the widget's width by height, so an image of any size
        // fills the button exactly.
        guiGraphics.blit(resolveTexture(), this.getX(), this.getY(), 0, 0, this.width, this.height, this.width, this.height);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (!this.active || !this.visible || !this.isMouseOver(mouseX, mouseY)) {
            return false;
        }

        // Right and middle clicks are handled here only when a runnable exists; otherwise they
        // fall through to the vanilla handling below.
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
        // Left clicks, and buttons with no runnable, take the vanilla path, which runs the press
        // handler built in the constructor.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void playDownSound(final SoundManager soundManager) {
        soundManager.play(SimpleSoundInstance.forUI(CobblemonSounds.PC_CLICK, 1F));
    }

    private ResourceLocation resolveTexture() {
        // Hover art needs the button to be active, so a disabled toggle always shows its plain
        // texture.
        final boolean hovered = this.active && this.isHovered();
        if (this.bookmarked) {
            return hovered ? this.activeHoverResource : this.activeResource;
        }

        return hovered ? this.inactiveHoverResource : this.inactiveResource;
    }
}
