/*
 * Adds Cobblemon details to Jade tooltips on NeoForge: Pokémon name and type rows, dropped-item
 * and block stack tooltips, Poké Snack bites, apricorn and berry growth, healer charge and fossil
 * machine state. Common registration lets the fossil provider send organic material from the
 * server in Jade's server data. Client registration attaches each provider to its entity or block
 * class and adds two toggles, both on by default. Each provider checks its toggle, removes Jade's
 * or another integration's overlapping line, then adds its own. Every block provider uses the
 * ITEM_DETAILS uid, so that one toggle controls all of them. The static helpers at the end build
 * growth lines, progress bars, stack tooltips and element rows.
 */
package net.brarilia.cobblemonqolsuite.neoforge.compat.jade;

import com.cobblemon.mod.common.block.ApricornBlock;
import com.cobblemon.mod.common.block.BerryBlock;
import com.cobblemon.mod.common.block.FossilAnalyzerBlock;
import com.cobblemon.mod.common.block.HealingMachineBlock;
import com.cobblemon.mod.common.block.MonitorBlock;
import com.cobblemon.mod.common.block.PokeSnackBlock;
import com.cobblemon.mod.common.block.RestorationTankBlock;
import com.cobblemon.mod.common.block.entity.BerryBlockEntity;
import com.cobblemon.mod.common.block.entity.HealingMachineBlockEntity;
import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.List;

import net.brarilia.cobblemonqolsuite.compat.jade.CobblemonQoLJadeBlockDetails;
import net.brarilia.cobblemonqolsuite.compat.jade.CobblemonQoLJadeTooltipLines;
import net.brarilia.cobblemonqolsuite.compat.jade.CobblemonQoLJadeTypePresentation;
import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import net.neoforged.fml.ModList;

import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeIds;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;
import snownee.jade.api.ui.BoxStyle;
import snownee.jade.api.ui.IElement;
import snownee.jade.api.ui.IElementHelper;
import snownee.jade.api.ui.ProgressStyle;

@WailaPlugin("cobblemon_qol_suite")
public final class CobblemonQoLSuiteNeoForgeJadePlugin implements IWailaPlugin {
    /**
     * When this mod is loaded, the Poké Snack provider leaves out the snack's stack tooltip but
     * still shows bites remaining.
     */
    private static final String POKESNACKS_CONTROLS_MOD_ID = "cobblemon_pokesnacks_controls";
    /**
     * Shared by the apricorn, berry, healer and fossil providers; the name and snack providers
     * keep Jade's default priority.
     */
    private static final int COBBLEMON_DETAILS_PRIORITY = 1000;
    /**
     * Sprite drawn in front of a shiny Pokémon's name when the catch indicator has not already
     * decorated it.
     */
    private static final ResourceLocation SHINY_ICON = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "shiny_icon");
    /**
     * Chat colours are resolved once when the class loads, and used as the primary and secondary
     * colours of progress bars.
     */
    private static final int AQUA = color(ChatFormatting.AQUA);
    private static final int DARK_AQUA = color(ChatFormatting.DARK_AQUA);
    private static final int GREEN = color(ChatFormatting.GREEN);
    private static final int DARK_GREEN = color(ChatFormatting.DARK_GREEN);

    @Override
    public void register(IWailaCommonRegistration registration) {
        // The same singleton is registered for all three fossil-machine blocks, so
        // appendServerData runs for whichever one is targeted.
        registration.registerBlockDataProvider(FossilAnalyzerDetailsProvider.INSTANCE, FossilAnalyzerBlock.class);
        registration.registerBlockDataProvider(FossilAnalyzerDetailsProvider.INSTANCE, RestorationTankBlock.class);
        registration.registerBlockDataProvider(FossilAnalyzerDetailsProvider.INSTANCE, MonitorBlock.class);
    }

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.addConfig(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS, true);
        registration.addConfig(CobblemonQoLJadeBlockDetails.ITEM_DETAILS, true);
        registration.registerEntityComponent(PokemonDetailsProvider.INSTANCE, PokemonEntity.class);
        registration.registerEntityComponent(ItemDetailsProvider.INSTANCE, ItemEntity.class);
        registration.registerBlockComponent(PokeSnackDetailsProvider.INSTANCE, PokeSnackBlock.class);
        registration.registerBlockComponent(ApricornGrowthProvider.INSTANCE, ApricornBlock.class);
        registration.registerBlockComponent(BerryBushDetailsProvider.INSTANCE, BerryBlock.class);
        registration.registerBlockComponent(HealerDetailsProvider.INSTANCE, HealingMachineBlock.class);
        registration.registerBlockComponent(FossilAnalyzerDetailsProvider.INSTANCE, FossilAnalyzerBlock.class);
        registration.registerBlockComponent(FossilAnalyzerDetailsProvider.INSTANCE, RestorationTankBlock.class);
        registration.registerBlockComponent(FossilAnalyzerDetailsProvider.INSTANCE, MonitorBlock.class);
        // POKEMON_DETAILS is client-only, while ITEM_DETAILS is also a server feature because the
        // fossil provider depends on server data sent under it.
        registration.markAsClientFeature(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS);
        registration.markAsClientFeature(CobblemonQoLJadeBlockDetails.ITEM_DETAILS);
        registration.markAsServerFeature(CobblemonQoLJadeBlockDetails.ITEM_DETAILS);
    }

    /**
     * Builds the Pokémon name row and the extra detail rows. The name row replaces Jade's object
     * name in place, or goes first if Jade added none.
     */
    private enum PokemonDetailsProvider implements IEntityComponentProvider {
        INSTANCE;

        @Override
        public ResourceLocation getUid() {
            return CobblemonQoLJadeBlockDetails.POKEMON_DETAILS;
        }

        @Override
        public boolean isRequired() {
            return true;
        }

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            // Any null argument or a disabled POKEMON_DETAILS toggle adds nothing.
            if (tooltip == null || accessor == null || config == null || !config.get(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS)) {
                return;
            }
            if (!(accessor.getEntity() instanceof PokemonEntity pokemonEntity)) {
                return;
            }
            // A null presentation skips only the name row; the detail rows below are still added.
            var pokemonName = CobblemonQoLJadeTooltipLines.pokemonNamePresentation(pokemonEntity);
            if (pokemonName != null) {
                // The shiny sprite is shown only for a shiny Pokémon whose name parts are not
                // already decorated by the catch indicator, so the marker is not drawn twice.
                var nameLine = pokemonNameLine(
                        pokemonName.displayParts(),
                        pokemonName.caughtBall(),
                        !pokemonName.catchIndicatorDecorated() && pokemonEntity.getPokemon().getShiny()
                );
                // Replace Jade's own name line; prepend if it isn't present
                if (!tooltip.replace(JadeIds.CORE_OBJECT_NAME, ignored -> List.of(nameLine))) {
                    tooltip.add(0, nameLine);
                }
            }
            // Type rows become icon/text element rows through typeLine, text rows are added as
            // plain components, and a row with neither is dropped.
            var richLines = CobblemonQoLJadeTooltipLines.buildRich(pokemonEntity, accessor.getPlayer());
            for (var line : richLines) {
                if (line.types() != null) {
                    tooltip.add(typeLine(line.types()));
                } else if (line.text() != null) {
                    tooltip.add(line.text());
                }
            }
        }
    }

    /**
     * Replaces the vanilla item tooltip on dropped item entities with the suite's stack tooltip.
     */
    private enum ItemDetailsProvider implements IEntityComponentProvider {
        INSTANCE;

        @Override
        public ResourceLocation getUid() {
            return CobblemonQoLJadeBlockDetails.ITEM_DETAILS;
        }

        @Override
        public boolean isRequired() {
            return true;
        }

        @Override
        public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
            if (tooltip == null || accessor == null || config == null || !config.get(CobblemonQoLJadeBlockDetails.ITEM_DETAILS)) {
                return;
            }
            if (!(accessor.getEntity() instanceof ItemEntity itemEntity)) {
                return;
            }
            var stack = itemEntity.getItem();
            if (stack.isEmpty()) {
                return;
            }
            // Jade's own item tooltip lines are removed first so the stack is not described twice.
            tooltip.remove(JadeIds.MC_ITEM_TOOLTIP);
            appendStackTooltip(tooltip, stack, accessor);
        }
    }

    /**
     * Shows a Poké Snack block's item tooltip and how many of its 8 bites are left.
     */
    private enum PokeSnackDetailsProvider implements IComponentProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public ResourceLocation getUid() {
            return CobblemonQoLJadeBlockDetails.ITEM_DETAILS;
        }

        @Override
        public boolean isRequired() {
            return true;
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (tooltip == null || accessor == null || config == null || !config.get(CobblemonQoLJadeBlockDetails.ITEM_DETAILS)) {
                return;
            }
            var blockEntity = accessor.getBlockEntity();
            if (!(blockEntity instanceof PokeSnackBlockEntity pokeSnack)) {
                return;
            }
            // The bites line below is added whether or not this check passes.
            if (!isPokeSnacksControlsLoaded()) {
                appendStackTooltip(tooltip, pokeSnack.toItemStack(), accessor);
            }
            var bites = accessor.getBlockState().getValue(PokeSnackBlock.Companion.getBITES());
            // Remaining bites are 8 minus the BITES state value, floored at zero; for example
            // BITES 3 gives "5 / 8" and a value over 8 gives 0.
            int remaining = Math.max(0, 8 - bites);
            tooltip.add(Component.translatable("text.cobblemon_qol_suite.jade.poke_snack.bites_remaining", remaining, 8)
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Replaces Jade's crop progress on apricorns with the suite's growth line, tagged
     * APRICORN_GROWTH.
     */
    private enum ApricornGrowthProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public ResourceLocation getUid() {
            return CobblemonQoLJadeBlockDetails.ITEM_DETAILS;
        }

        @Override
        public boolean isRequired() {
            return true;
        }

        @Override
        public int getDefaultPriority() {
            return COBBLEMON_DETAILS_PRIORITY;
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (!enabled(tooltip, accessor, config)) {
                return;
            }
            // Removal happens even if apricornGrowth returns empty, so the block can end up with
            // no growth line.
            tooltip.remove(JadeIds.MC_CROP_PROGRESS);
            CobblemonQoLJadeBlockDetails.apricornGrowth(accessor.getBlockState())
                    .ifPresent(growth -> tooltip.add(growthLine(growth), CobblemonQoLJadeBlockDetails.APRICORN_GROWTH));
        }
    }

    /**
     * Replaces both Jade's crop progress and another integration's berry line with one growth
     * line, then adds the stack tooltip of the berry.
     */
    private enum BerryBushDetailsProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public ResourceLocation getUid() {
            return CobblemonQoLJadeBlockDetails.ITEM_DETAILS;
        }

        @Override
        public boolean isRequired() {
            return true;
        }

        @Override
        public int getDefaultPriority() {
            return COBBLEMON_DETAILS_PRIORITY;
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (!enabled(tooltip, accessor, config)) {
                return;
            }
            tooltip.remove(JadeIds.MC_CROP_PROGRESS);
            tooltip.remove(CobblemonQoLJadeBlockDetails.COBBLEMON_INTEGRATIONS_BERRY_BUSH);
            CobblemonQoLJadeBlockDetails.berryGrowth(accessor.getBlockState())
                    .ifPresent(growth -> tooltip.add(growthLine(growth), CobblemonQoLJadeBlockDetails.BERRY_BUSH));
            var blockEntity = accessor.getBlockEntity();
            if (blockEntity instanceof BerryBlockEntity berryBlockEntity) {
                // The stack comes from the block entity, so it is only added when the targeted
                // block has a BerryBlockEntity.
                appendStackTooltip(tooltip, CobblemonQoLJadeBlockDetails.berryStack(berryBlockEntity), accessor);
            }
        }
    }

    /**
     * Shows a healing machine's charge as an aqua progress bar in place of another integration's
     * healer line.
     */
    private enum HealerDetailsProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public ResourceLocation getUid() {
            return CobblemonQoLJadeBlockDetails.ITEM_DETAILS;
        }

        @Override
        public boolean isRequired() {
            return true;
        }

        @Override
        public int getDefaultPriority() {
            return COBBLEMON_DETAILS_PRIORITY;
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (!enabled(tooltip, accessor, config)) {
                return;
            }
            // The other integration's line is removed before the block-entity check, so it
            // disappears even when no healer entity is found.
            tooltip.remove(CobblemonQoLJadeBlockDetails.COBBLEMON_INTEGRATIONS_HEALER);
            var blockEntity = accessor.getBlockEntity();
            if (!(blockEntity instanceof HealingMachineBlockEntity healer)) {
                return;
            }
            // The same progress value feeds the bar and the percent label; for example a charge of
            // 0.456 fills the bar to 0.456 and reads 46.
            CobblemonQoLJadeBlockDetails.healerCharge(healer).ifPresent(progress -> addProgress(
                    tooltip,
                    progress.value(),
                    Component.translatable("text.cobblemon_qol_suite.jade.healer.charge", percent(progress.value()))
                            .withStyle(ChatFormatting.AQUA),
                    AQUA,
                    DARK_AQUA,
                    CobblemonQoLJadeBlockDetails.HEALER
            ));
        }
    }

    /**
     * Serves the fossil analyzer, restoration tank and monitor: server side it sends the organic
     * material level, client side it shows the machine's state.
     */
    private enum FossilAnalyzerDetailsProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
        INSTANCE;

        @Override
        public ResourceLocation getUid() {
            return CobblemonQoLJadeBlockDetails.ITEM_DETAILS;
        }

        @Override
        public boolean isRequired() {
            return true;
        }

        @Override
        public int getDefaultPriority() {
            return COBBLEMON_DETAILS_PRIORITY;
        }

        @Override
        public void appendServerData(CompoundTag data, BlockAccessor accessor) {
            if (data == null || accessor == null) {
                return;
            }
            // All three block types are resolved to the fossil entity from the block entity,
            // level, state and position, so a monitor or tank reports its machine.
            var fossilEntity = CobblemonQoLJadeBlockDetails.resolveFossilEntity(
                    accessor.getBlockEntity(),
                    accessor.getLevel(),
                    accessor.getBlockState(),
                    accessor.getPosition()
            );
            var organicMaterial = CobblemonQoLJadeBlockDetails.organicMaterial(fossilEntity);
            if (organicMaterial != null) {
                data.putInt("cobblemon_qol_suite.organic_material", organicMaterial);
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (!enabled(tooltip, accessor, config)) {
                return;
            }
            // The other integration's fossil line is removed before checking whether any fossil
            // info exists.
            tooltip.remove(CobblemonQoLJadeBlockDetails.COBBLEMON_INTEGRATIONS_FOSSIL_ANALYZER);
            var fossilEntity = CobblemonQoLJadeBlockDetails.resolveFossilEntity(
                    accessor.getBlockEntity(),
                    accessor.getLevel(),
                    accessor.getBlockState(),
                    accessor.getPosition()
            );
            // Organic material level is only known server-side
            Integer organicMaterial = accessor.getServerData().contains("cobblemon_qol_suite.organic_material")
                    ? Integer.valueOf(accessor.getServerData().getInt("cobblemon_qol_suite.organic_material"))
                    : null;
            // A missing server value reaches fossilInfo as null rather than zero.
            CobblemonQoLJadeBlockDetails.fossilInfo(fossilEntity, organicMaterial)
                    .ifPresent(info -> appendFossilInfo(tooltip, info));
        }
    }

    /**
     * Adds the suite's tooltip lines for a stack, each tagged ITEM_DETAILS, passing Jade's
     * showDetails flag so the lines can change while details are shown; a null or empty stack adds
     * nothing.
     */
    private static void appendStackTooltip(ITooltip tooltip, ItemStack stack, Accessor<?> accessor) {
        if (tooltip == null || stack == null || stack.isEmpty() || accessor == null) {
            return;
        }
        for (var line : CobblemonQoLJadeBlockDetails.stackTooltip(stack, accessor.getLevel(), accessor.getPlayer(), accessor.showDetails())) {
            tooltip.add(line, CobblemonQoLJadeBlockDetails.ITEM_DETAILS);
        }
    }

    /**
     * Common guard for the block providers: no null argument and the ITEM_DETAILS toggle on.
     */
    private static boolean enabled(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        return tooltip != null && accessor != null && config != null && config.get(CobblemonQoLJadeBlockDetails.ITEM_DETAILS);
    }

    private static boolean isPokeSnacksControlsLoaded() {
        return ModList.get().isLoaded(POKESNACKS_CONTROLS_MOD_ID);
    }

    /**
     * Builds "Growth" in gray followed by either the mature label in green or a white percent; for
     * example progress 0.73 gives "Growth 73%".
     */
    private static Component growthLine(CobblemonQoLJadeBlockDetails.Growth growth) {
        var line = Component.empty();
        line.append(Component.translatable("text.cobblemon_qol_suite.jade.growth").withStyle(ChatFormatting.GRAY));
        line.append(Component.literal(" "));
        if (growth.mature()) {
            line.append(Component.translatable("text.cobblemon_qol_suite.jade.mature").withStyle(ChatFormatting.GREEN));
        } else {
            line.append(Component.literal(percent(growth.progress()) + "%").withStyle(ChatFormatting.WHITE));
        }
        return line;
    }

    /**
     * Maps each fossil state to one line tagged FOSSIL_ANALYZER; any other state adds nothing.
     */
    private static void appendFossilInfo(ITooltip tooltip, CobblemonQoLJadeBlockDetails.FossilInfo info) {
        switch (info.state()) {
            case INCOMPLETE -> tooltip.add(Component.translatable("text.cobblemon_qol_suite.jade.fossil_analyzer.incomplete")
                    .withStyle(ChatFormatting.GRAY), CobblemonQoLJadeBlockDetails.FOSSIL_ANALYZER);
            // A completed analysis with no Pokémon name shows "-" in its place; a known name is
            // copied before being coloured green.
            case COMPLETED -> tooltip.add(Component.translatable("text.cobblemon_qol_suite.jade.fossil_analyzer.completed", info.pokemonName() == null
                    ? Component.literal("-")
                    : info.pokemonName().copy().withStyle(ChatFormatting.GREEN)).withStyle(ChatFormatting.GRAY), CobblemonQoLJadeBlockDetails.FOSSIL_ANALYZER);
            case RUNNING -> addProgress(
                    tooltip,
                    info.progress(),
                    Component.translatable("text.cobblemon_qol_suite.jade.fossil_analyzer.progress", percent(info.progress())).withStyle(ChatFormatting.AQUA),
                    AQUA,
                    DARK_AQUA,
                    CobblemonQoLJadeBlockDetails.FOSSIL_ANALYZER
            );
            // Waiting for organic material uses a green bar instead of the aqua one used while
            // running.
            case WAITING_FOR_ORGANIC_MATERIAL -> addProgress(
                    tooltip,
                    info.progress(),
                    Component.translatable("text.cobblemon_qol_suite.jade.fossil_analyzer.organic_material", percent(info.progress())).withStyle(ChatFormatting.GREEN),
                    GREEN,
                    DARK_GREEN,
                    CobblemonQoLJadeBlockDetails.FOSSIL_ANALYZER
            );
            default -> {
            }
        }
    }

    /**
     * Draws a progress bar with the text on it, clamping the value to 0..1 first and tagging the
     * element so it can be found or removed by that id.
     */
    private static void addProgress(ITooltip tooltip, float value, Component text, int primaryColor, int secondaryColor, ResourceLocation tag) {
        var helper = IElementHelper.get();
        ProgressStyle style = helper.progressStyle().color(primaryColor, secondaryColor);
        tooltip.add(helper.progress(CobblemonQoLJadeBlockDetails.clamp01(value), text, style, BoxStyle.getNestedBox(), true).tag(tag));
    }

    /**
     * Clamps to 0..1 before scaling and rounding, so 1.2 gives 100, -0.3 gives 0 and 0.456 gives
     * 46.
     */
    private static int percent(float progress) {
        return Math.round(CobblemonQoLJadeBlockDetails.clamp01(progress) * 100.0F);
    }

    /**
     * Shiny rows start with the 9x9 sprite, nudged up 1 pixel, and a 2-pixel gap, which is why two
     * extra slots are reserved. Caught-ball marker parts become the ball item, or are dropped when
     * no ball is known. Every element is tagged CORE_OBJECT_NAME so the row stands in for Jade's
     * name line.
     */
    private static List<IElement> pokemonNameLine(List<Component> parts, ItemStack caughtBall, boolean shiny) {
        var helper = IElementHelper.get();
        ArrayList<IElement> elements = new ArrayList<>(parts.size() + (shiny ? 2 : 0));
        if (shiny) {
            elements.add(helper.sprite(SHINY_ICON, 9, 9).translate(new Vec2(0.0F, -1.0F)).tag(JadeIds.CORE_OBJECT_NAME));
            elements.add(helper.spacer(2, 0).tag(JadeIds.CORE_OBJECT_NAME));
        }
        for (var part : parts) {
            if (CobblemonQoLJadeTooltipLines.isCaughtBallMarker(part)) {
                if (caughtBall != null && !caughtBall.isEmpty()) {
                    elements.add(helper.smallItem(caughtBall).tag(JadeIds.CORE_OBJECT_NAME));
                }
            } else {
                elements.add(helper.text(part).tag(JadeIds.CORE_OBJECT_NAME));
            }
        }
        return elements;
    }

    /**
     * Lays out a label, a 3-pixel gap, then each type value; an empty value list shows a single
     * white "-".
     */
    private static List<IElement> typeLine(CobblemonQoLJadeTooltipLines.TypeLine line) {
        var helper = IElementHelper.get();
        ArrayList<IElement> elements = new ArrayList<>();
        elements.add(helper.text(line.label()).tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
        elements.add(helper.spacer(3, 0).tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
        if (line.values().isEmpty()) {
            elements.add(helper.text(Component.literal("-").withStyle(ChatFormatting.WHITE))
                    .tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
            return elements;
        }
        for (int index = 0; index < line.values().size(); index++) {
            CobblemonQoLJadeTypePresentation.TypeValue value = line.values().get(index);
            boolean showIcon = value.showIcon(line.mode());
            boolean showText = value.showText(line.mode());
            // Separators go only between values. In ICON_ONLY mode a value with an icon is
            // preceded by a 4-pixel gap; otherwise " / " is used. For example, ICON_ONLY with two
            // icon types gives icon, gap, icon.
            if (index > 0) {
                if (line.mode() == PcConfig.JadeTypeDisplayMode.ICON_ONLY && value.hasIcon()) {
                    elements.add(helper.spacer(4, 0).tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
                } else {
                    elements.add(helper.text(Component.literal(" / ").withStyle(ChatFormatting.WHITE))
                            .tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
                }
            }
            // showIcon and showText come from the value for the current mode, so a value can show
            // an icon, text, both or nothing.
            if (showIcon) {
                elements.add(helper.sprite(value.icon(), 9, 9).translate(new Vec2(0.0F, -1.0F))
                        .tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
            }
            // The 2-pixel gap appears only when both icon and text are drawn, keeping them from
            // touching.
            if (showIcon && showText) {
                elements.add(helper.spacer(2, 0).tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
            }
            if (showText) {
                elements.add(helper.text(value.name()).tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
            }
        }
        return elements;
    }

    /**
     * getColor returns null for formatting codes that carry no colour, and white 0xFFFFFF is used
     * in that case.
     */
    private static int color(ChatFormatting formatting) {
        Integer color = formatting.getColor();
        return color == null ? 0xFFFFFF : color;
    }
}
