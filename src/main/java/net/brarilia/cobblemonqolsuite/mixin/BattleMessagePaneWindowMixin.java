/*
 * Fits Cobblemon's battle message pane to a layout that BattleMessagePaneLayout computes from the
 * scaled window size, whenever CobblemonQoLConfig enables the battle interface; with it disabled,
 * every hook returns early or passes the original value through. The constructor hook keeps the
 * message queue and attaches it to BattleMessagePaneTextLayout. correctSize then sets the pane's
 * rectangle, records how far the pane grew beyond the collapsed height and triggers a text reflow.
 * Later getters, the hard-coded sizes in rendering and click handling, and the frame texture draw
 * are all rewritten in terms of the pane's current width and height, so they follow whatever size
 * correctSize set.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import com.cobblemon.mod.common.api.gui.GuiUtilsKt;
import com.cobblemon.mod.common.client.battle.ClientBattleMessageQueue;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;
import com.mojang.blaze3d.vertex.PoseStack;

import net.brarilia.cobblemonqolsuite.client.battle.BattleMessagePaneFrameRenderer;
import net.brarilia.cobblemonqolsuite.client.battle.BattleMessagePaneLayout;
import net.brarilia.cobblemonqolsuite.client.battle.BattleMessagePaneTextLayout;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BattleMessagePane.class)
public abstract class BattleMessagePaneWindowMixin {
    /**
     * Queue captured in the constructor; it stays null when the interface was disabled at
     * construction, and the reflow in correctSize is then skipped.
     */
    @Unique
    private ClientBattleMessageQueue cobblemonQolSuite$messageQueue;

    /**
     * Set by the first correctSize that runs with the interface on; until then getAppropriateY
     * keeps its original result.
     */
    @Unique
    private boolean cobblemonQolSuite$layoutReady;

    /**
     * Height added above the collapsed content height of 46, stored so getAppropriateY can resolve
     * the same geometry that correctSize used.
     */
    @Unique
    private int cobblemonQolSuite$expandedExtra;

    /**
     * Queries the config on each call rather than caching the result.
     */
    @Unique
    private boolean cobblemonQolSuite$isBattleInterfaceEnabled() {
        return CobblemonQoLConfig.isBattleInterfaceEnabled();
    }

    // Resolves a Kotlin default argument: a set bit in the mask means the caller omitted the parameter.
    @Unique
    private static Number cobblemonQolSuite$defaultNumber(int missingMask, int index, Number value, Number original) {
        // Example: missingMask 16 and index 4 give 16 & 16 != 0, so the parameter was omitted and
        // original is returned; with mask 0 the passed value is kept.
        return (missingMask & (1 << index)) == 0 ? value : original;
    }

    /**
     * Runs after the original constructor; the queue is stored and attached only when the
     * interface is enabled at that moment.
     */
    @Inject(method = "<init>", at = @At("TAIL"), remap = false)
    private void cobblemonQolSuite$rememberMessageQueue(ClientBattleMessageQueue messageQueue, CallbackInfo ci) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return;
        }

        this.cobblemonQolSuite$messageQueue = messageQueue;
        BattleMessagePaneTextLayout.attach(messageQueue, (BattleMessagePane) (Object) this);
    }

    @Inject(method = "correctSize", at = @At("TAIL"), remap = false)
    private void cobblemonQolSuite$applyStoredLayout(CallbackInfo ci) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        // Example: a pane height of 92 gives 46 extra; the collapsed height of 46 gives 0, and any
        // smaller height is clamped to 0.
        int expandedExtra = Math.max(0, self.getHeight() - 46);
        cobblemonQolSuite$expandedExtra = expandedExtra;

        Minecraft minecraft = Minecraft.getInstance();
        BattleMessagePaneLayout.Geometry geometry = BattleMessagePaneLayout.resolve(
                minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight(),
                expandedExtra
        );

        ((AbstractSelectionList<?>) (Object) this).setRectangle(
                geometry.innerWidth(),
                geometry.contentHeight() + expandedExtra,
                geometry.x(),
                geometry.y() + 6
        );

        // The layout is marked ready before the reflow, so any getAppropriateY call from this
        // point on returns the stored geometry.
        this.cobblemonQolSuite$layoutReady = true;
        if (this.cobblemonQolSuite$messageQueue != null) {
            BattleMessagePaneTextLayout.reflowIfNeeded(self, this.cobblemonQolSuite$messageQueue);
        }
    }

    /**
     * Recomputes the geometry from the current scaled window size instead of caching it; the
     * stored expandedExtra keeps the result consistent with the last correctSize.
     */
    @Inject(method = "getAppropriateY", at = @At("RETURN"), cancellable = true, remap = false)
    private void cobblemonQolSuite$useStoredY(CallbackInfoReturnable<Integer> cir) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled() || !this.cobblemonQolSuite$layoutReady) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        BattleMessagePaneLayout.Geometry geometry = BattleMessagePaneLayout.resolve(
                minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight(),
                this.cobblemonQolSuite$expandedExtra
        );
        cir.setReturnValue(geometry.y());
    }

    @Inject(method = "getRowWidth", at = @At("RETURN"), cancellable = true, remap = false)
    private void cobblemonQolSuite$resizeMessageRows(CallbackInfoReturnable<Integer> cir) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        // Example: a width of 150 gives rows 143 pixels wide, and widths below 8 floor at 1; the
        // highlight in renderSelection uses the same formula.
        cir.setReturnValue(Math.max(1, self.getWidth() - 7));
    }

    @Inject(method = "getScrollbarPosition", at = @At("RETURN"), cancellable = true, remap = false)
    private void cobblemonQolSuite$moveScrollbarWithWidth(CallbackInfoReturnable<Integer> cir) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        // Places the scrollbar one pixel past the pane's right edge, so it moves with the resized
        // width.
        cir.setReturnValue(self.getX() + self.getWidth() + 1);
    }

    /**
     * Replaces the fixed highlight width of 146 with the getRowWidth formula, so the selection box
     * matches the resized rows.
     */
    @ModifyConstant(method = "renderSelection", constant = @Constant(intValue = 146), remap = false)
    private int cobblemonQolSuite$resizeRowHighlight(int original) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return original;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        return Math.max(1, self.getWidth() - 7);
    }

    /**
     * Runs after the original rendering, so the pointer handling, the latest-message button and
     * the tooltip all land on top of the messages, with the tooltip drawn last.
     */
    @Inject(method = "renderWidget", at = @At("TAIL"), remap = false)
    private void cobblemonQolSuite$handlePointerInput(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float delta,
            CallbackInfo ci
    ) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        BattleMessagePaneLayout.handlePointerState(self, mouseX, mouseY);
        BattleMessagePaneTextLayout.renderLatestButton(self, graphics);
        BattleMessagePaneTextLayout.renderHoveredTooltip(self, graphics, mouseX, mouseY);
    }

    /**
     * Called at the start of renderWidget, before the original drawing and before the TAIL hook
     * renders the tooltip in the same frame.
     */
    @Inject(method = "renderWidget", at = @At("HEAD"), remap = false)
    private void cobblemonQolSuite$beginHoverFrame(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float delta,
            CallbackInfo ci
    ) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return;
        }

        BattleMessagePaneTextLayout.beginHoverFrame((BattleMessagePane) (Object) this);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, remap = false)
    private void cobblemonQolSuite$ignoreTurnDividerClicks(
            double mouseX,
            double mouseY,
            int button,
            CallbackInfoReturnable<Boolean> cir) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        // Only left clicks on a turn divider are swallowed: the selection is cleared and false is
        // returned, which cancels the original handler; other clicks fall through.
        if (button == 0 && BattleMessagePaneTextLayout.isTurnDividerAt(self, mouseX, mouseY)) {
            self.setSelected(null);
            cir.setReturnValue(false);
        }
    }

    /**
     * The frame width of 169 becomes the width plus 16, the same width the redirected frame draw
     * uses.
     */
    @ModifyConstant(method = "renderWidget", constant = @Constant(intValue = 169), remap = false)
    private int cobblemonQolSuite$frameWidth(int original) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return original;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        return self.getWidth() + 16;
    }

    /**
     * The collapsed (55) and expanded (101) frame heights both become the height plus 9, because
     * the pane's own height already reflects its state.
     */
    @ModifyConstant(method = "renderWidget", constant = @Constant(intValue = 55), remap = false)
    private int cobblemonQolSuite$collapsedFrameHeight(int original) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return original;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        return self.getHeight() + 9;
    }

    @ModifyConstant(method = "renderWidget", constant = @Constant(intValue = 101), remap = false)
    private int cobblemonQolSuite$expandedFrameHeight(int original) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return original;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        return self.getHeight() + 9;
    }

    /**
     * Both content heights, 46 collapsed and 92 expanded, are replaced by the live pane height.
     */
    @ModifyConstant(method = "renderWidget", constant = @Constant(intValue = 46), remap = false)
    private int cobblemonQolSuite$collapsedContentHeight(int original) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return original;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        return self.getHeight();
    }

    @ModifyConstant(method = "renderWidget", constant = @Constant(intValue = 92), remap = false)
    private int cobblemonQolSuite$expandedContentHeight(int original) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return original;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        return self.getHeight();
    }

    /**
     * The expand toggle's x offset of 160 becomes the width plus 7, so the click area follows the
     * pane's width.
     */
    @ModifyConstant(method = "mouseClicked", constant = @Constant(intValue = 160), remap = false)
    private int cobblemonQolSuite$expandToggleX(int original) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return original;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        return self.getWidth() + 7;
    }

    /**
     * The toggle's y offsets, 46 collapsed and 92 expanded, are replaced by the pane height,
     * matching the content height used when drawing.
     */
    @ModifyConstant(method = "mouseClicked", constant = @Constant(intValue = 46), remap = false)
    private int cobblemonQolSuite$collapsedExpandToggleY(int original) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return original;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        return self.getHeight();
    }

    @ModifyConstant(method = "mouseClicked", constant = @Constant(intValue = 92), remap = false)
    private int cobblemonQolSuite$expandedExpandToggleY(int original) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            return original;
        }

        BattleMessagePane self = (BattleMessagePane) (Object) this;
        return self.getHeight();
    }

    /**
     * Intercepts Cobblemon's blitk$default calls in renderWidget, the synthetic Kotlin helper that
     * carries a bit mask of the omitted arguments in missingMask.
     */
    @Redirect(
            method = "renderWidget",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/cobblemon/mod/common/api/gui/GuiUtilsKt;blitk$default(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/resources/ResourceLocation;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;Ljava/lang/Number;ZFILjava/lang/Object;)V",
                    remap = false
            ),
            remap = false
    )
    private void cobblemonQolSuite$renderNineSliceFrame(
            PoseStack poseStack,
            ResourceLocation texture,
            Number x,
            Number y,
            Number size,
            Number v,
            Number regionSize,
            Number textureSize,
            Number regionWidth,
            Number regionHeight,
            Number imageWidth,
            Number textureWidth,
            Number textureHeight,
            Number z,
            Number red,
            boolean useAlpha,
            float alpha,
            int missingMask,
            Object defaults) {
        if (!cobblemonQolSuite$isBattleInterfaceEnabled()) {
            // Replays the original default-argument call unchanged.
            GuiUtilsKt.blitk(
                    poseStack,
                    (missingMask & (1 << 1)) == 0 ? texture : null,
                    x,
                    y,
                    cobblemonQolSuite$defaultNumber(missingMask, 4, size, 0),
                    cobblemonQolSuite$defaultNumber(missingMask, 5, v, 0),
                    cobblemonQolSuite$defaultNumber(missingMask, 6, regionSize, 0),
                    cobblemonQolSuite$defaultNumber(missingMask, 7, textureSize, 0),
                    cobblemonQolSuite$defaultNumber(missingMask, 8, regionWidth, cobblemonQolSuite$defaultNumber(missingMask, 5, v, 0)),
                    cobblemonQolSuite$defaultNumber(missingMask, 9, regionHeight, cobblemonQolSuite$defaultNumber(missingMask, 4, size, 0)),
                    cobblemonQolSuite$defaultNumber(missingMask, 10, imageWidth, 0),
                    cobblemonQolSuite$defaultNumber(missingMask, 11, textureWidth, 1),
                    cobblemonQolSuite$defaultNumber(missingMask, 12, textureHeight, 1),
                    cobblemonQolSuite$defaultNumber(missingMask, 13, z, 1),
                    cobblemonQolSuite$defaultNumber(missingMask, 14, red, 1.0f),
                    (missingMask & (1 << 15)) == 0 ? useAlpha : true,
                    (missingMask & (1 << 16)) == 0 ? alpha : 1.0f
            );
            return;
        }

        // With the interface enabled, the call's own coordinates and sizes are ignored, and a
        // nine-slice frame is drawn from the pane's position and size using the same width plus 16
        // and height plus 9 as the rewritten constants.
        BattleMessagePane self = (BattleMessagePane) (Object) this;
        BattleMessagePaneFrameRenderer.render(
                poseStack,
                texture,
                self.getX(),
                self.getAppropriateY(),
                self.getWidth() + 16,
                self.getHeight() + 9,
                self.getOpacity()
        );
    }
}
