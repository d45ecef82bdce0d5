/*
 * Exposes Screen's protected addRenderableWidget as an interface method. Other mixins can cast a
 * screen to this type to register widgets, and the generic bound matches the target method.
 */
package net.brarilia.cobblemonqolsuite.mixin;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Screen.class)
public interface ScreenWidgetAdderAccessor {

    @Invoker("addRenderableWidget")
    <T extends GuiEventListener & Renderable & NarratableEntry> T cobblemonQolSuite$addRenderableWidget(T widget);
}
