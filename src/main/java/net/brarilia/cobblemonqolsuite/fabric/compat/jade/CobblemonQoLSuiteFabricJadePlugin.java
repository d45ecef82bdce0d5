/*
 * Connects Cobblemon blocks and entities to the Jade tooltip overlay, replacing or adding to
 * Jade's default lines. register wires a server data provider that sends fossil organic material
 * counts to the client. registerClient attaches client tooltip providers for Pokémon, dropped
 * items, Poké Snacks, apricorns, berry bushes, healers and fossil machines. Each provider is a
 * single-value enum that checks its config toggle; most then remove a competing line by its Jade
 * id before adding lines built by CobblemonQoLJadeBlockDetails and CobblemonQoLJadeTooltipLines.
 * Shared static helpers turn those results into text, growth percentages, progress bars and icon
 * rows.
 */
package net.brarilia.cobblemonqolsuite.fabric.compat.jade;

import com.cobblemon.mod.common.block.ApricornBlock;
import com.cobblemon.mod.common.block.BerryBlock;
import com.cobblemon.mod.common.block.FossilAnalyzerBlock;
import com.cobblemon.mod.common.block.HealingMachineBlock;
import com.cobblemon.mod.common.block.MonitorBlock;
import com.cobblemon.mod.common.block.PokeSnackBlock;
import com.cobblemon.mod.common.block.RestorationTankBlock;
import com.cobblemon.mod.common.block.entity.BerryBlockEntity;
import com.cobblemon.mod.common.block.entity.FossilMultiblockEntity;
import com.cobblemon.mod.common.block.entity.HealingMachineBlockEntity;
import com.cobblemon.mod.common.block.entity.PokeSnackBlockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.brarilia.cobblemonqolsuite.compat.jade.CobblemonQoLJadeBlockDetails;
import net.brarilia.cobblemonqolsuite.compat.jade.CobblemonQoLJadeTooltipLines;
import net.brarilia.cobblemonqolsuite.compat.jade.CobblemonQoLJadeTypePresentation;
import net.brarilia.cobblemonqolsuite.config.PcConfig;
import net.minecraft.ChatFormatting;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.MutableComponent;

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

/**
 * Jade finds this plugin through the annotation: register runs the common server-data setup and
 * registerClient adds the client tooltip components.
 */
@WailaPlugin("cobblemon_qol_suite")
public final class CobblemonQoLSuiteFabricJadePlugin implements IWailaPlugin {
    /**
     * Mod id checked by isPokeSnacksControlsLoaded; when that mod is loaded, the Poké Snack
     * provider skips its item tooltip lines.
     */
    private static final String POKESNACKS_CONTROLS_MOD_ID = "cobblemon_pokesnacks_controls";
    /**
     * Default priority returned by the apricorn, berry, healer and fossil block providers; the
     * Pokémon, item and Poké Snack providers keep Jade's default.
     */
    private static final int COBBLEMON_DETAILS_PRIORITY = 1000;
    /**
     * Sprite drawn before a shiny Pokémon's name when the name presentation has not already
     * decorated the catch indicator.
     */
    private static final ResourceLocation SHINY_ICON = ResourceLocation.fromNamespaceAndPath(
            "cobblemon_qol_suite",
            "shiny_icon"
    );
    /**
     * Text colors resolved once at class load; the aqua pair colors the healer charge and running
     * fossil bars, and the green pair colors the organic material bar.
     */
    private static final int AQUA = color(ChatFormatting.AQUA);
    private static final int DARK_AQUA = color(ChatFormatting.DARK_AQUA);
    private static final int GREEN = color(ChatFormatting.GREEN);
    private static final int DARK_GREEN = color(ChatFormatting.DARK_GREEN);

    /**
     * One fossil provider instance serves all three fossil machine block classes, so
     * appendServerData runs for whichever part of the machine is being looked at.
     */
    @Override
    public void register(IWailaCommonRegistration registration) {
        registration.registerBlockDataProvider(
                FossilAnalyzerDetailsProvider.INSTANCE,
                FossilAnalyzerBlock.class
        );
        registration.registerBlockDataProvider(
                FossilAnalyzerDetailsProvider.INSTANCE,
                RestorationTankBlock.class
        );
        registration.registerBlockDataProvider(
                FossilAnalyzerDetailsProvider.INSTANCE,
                MonitorBlock.class
        );
    }

    /**
     * Both config keys default to enabled. ITEM_DETAILS is the single toggle for every block
     * provider and the item entity provider, and it is also marked as a server feature because the
     * fossil provider depends on server data.
     */
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        registration.addConfig(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS, true);
        registration.addConfig(CobblemonQoLJadeBlockDetails.ITEM_DETAILS, true);
        registration.registerEntityComponent(PokemonDetailsProvider.INSTANCE, PokemonEntity.class);
        registration.registerEntityComponent(ItemDetailsProvider.INSTANCE, ItemEntity.class);
        registration.registerBlockComponent(
                PokeSnackDetailsProvider.INSTANCE,
                PokeSnackBlock.class
        );
        registration.registerBlockComponent(
                ApricornGrowthProvider.INSTANCE,
                ApricornBlock.class
        );
        registration.registerBlockComponent(
                BerryBushDetailsProvider.INSTANCE,
                BerryBlock.class
        );
        registration.registerBlockComponent(
                HealerDetailsProvider.INSTANCE,
                HealingMachineBlock.class
        );
        registration.registerBlockComponent(
                FossilAnalyzerDetailsProvider.INSTANCE,
                FossilAnalyzerBlock.class
        );
        registration.registerBlockComponent(
                FossilAnalyzerDetailsProvider.INSTANCE,
                RestorationTankBlock.class
        );
        registration.registerBlockComponent(
                FossilAnalyzerDetailsProvider.INSTANCE,
                MonitorBlock.class
        );
        registration.markAsClientFeature(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS);
        registration.markAsClientFeature(CobblemonQoLJadeBlockDetails.ITEM_DETAILS);
        registration.markAsServerFeature(CobblemonQoLJadeBlockDetails.ITEM_DETAILS);
    }

    /**
     * Rewrites the Pokémon entity tooltip: a name line with optional shiny and ball icons replaces
     * Jade's core name, followed by detail and type lines.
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
            // Gated on POKEMON_DETAILS, which is separate from the ITEM_DETAILS toggle the other
            // providers share.
            if (tooltip == null || accessor == null || config == null || !config.get(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS)) {
                return;
            }
            if (!(accessor.getEntity() instanceof PokemonEntity pokemonEntity)) {
                return;
            }
            CobblemonQoLJadeTooltipLines.PokemonNamePresentation pokemonName =
                    CobblemonQoLJadeTooltipLines.pokemonNamePresentation(pokemonEntity);
            // A null presentation leaves Jade's own name line untouched, while the detail lines
            // are still added below.
            if (pokemonName != null) {
                // The shiny icon is added only when the presentation has not already decorated the
                // catch indicator and the Pokémon is shiny, so it is not stacked on top of that
                // decoration.
                List<IElement> pokemonNameLine = pokemonNameLine(
                        pokemonName.displayParts(),
                        pokemonName.caughtBall(),
                        !pokemonName.catchIndicatorDecorated()
                                && pokemonEntity.getPokemon().getShiny()
                );
                // replace returns false when there is no core name element; the line is then
                // inserted at index 0 so the name still leads the tooltip.
                if (!tooltip.replace(JadeIds.CORE_OBJECT_NAME, ignored -> List.of(pokemonNameLine))) {
                    tooltip.add(0, pokemonNameLine);
                }
            }
            // Each rich line is either a type row, rendered as icons and text, or plain text; a
            // line with neither is skipped.
            for (CobblemonQoLJadeTooltipLines.TooltipLine line : CobblemonQoLJadeTooltipLines.buildRich(
                    pokemonEntity,
                    accessor.getPlayer()
            )) {
                if (line.types() != null) {
                    tooltip.add(typeLine(line.types()));
                } else if (line.text() != null) {
                    tooltip.add(line.text());
                }
            }
        }
    }

    /**
     * Replaces Jade's vanilla item tooltip on a dropped item entity with the lines produced by
     * stackTooltip.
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

            ItemStack stack = itemEntity.getItem();
            // Empty stacks return before the removal, so Jade's default tooltip is kept for them.
            if (stack.isEmpty()) {
                return;
            }

            tooltip.remove(JadeIds.MC_ITEM_TOOLTIP);
            appendStackTooltip(tooltip, stack, accessor);
        }
    }

    /**
     * Shows a placed Poké Snack's item tooltip plus how many bites remain.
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
            if (!(accessor.getBlockEntity() instanceof PokeSnackBlockEntity pokeSnack)) {
                return;
            }

            // Skipped when the Poké Snacks controls mod is loaded; the bites line below is added
            // either way.
            if (!isPokeSnacksControlsLoaded()) {
                appendStackTooltip(tooltip, pokeSnack.toItemStack(), accessor);
            }

            // Remaining bites are counted out of 8: a BITES value of 3 gives 5, and any value of 8
            // or more gives 0 because of the max.
            int bites = accessor.getBlockState().getValue(PokeSnackBlock.Companion.getBITES());
            int remaining = Math.max(0, 8 - bites);
            tooltip.add(Component.translatable(
                    "text.cobblemon_qol_suite.jade.poke_snack.bites_remaining",
                    remaining,
                    8
            ).withStyle(ChatFormatting.GRAY));
        }
    }

    /**
     * Swaps Jade's crop progress line on apricorn blocks for this mod's growth line.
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

            // Crop progress is removed even when apricornGrowth is empty, which leaves no growth
            // line in that case.
            tooltip.remove(JadeIds.MC_CROP_PROGRESS);
            CobblemonQoLJadeBlockDetails.apricornGrowth(accessor.getBlockState())
                    .ifPresent(growth -> tooltip.add(
                            growthLine(growth),
                            CobblemonQoLJadeBlockDetails.APRICORN_GROWTH
                    ));
        }
    }

    /**
     * On berry bushes, replaces crop progress and the line tagged
     * COBBLEMON_INTEGRATIONS_BERRY_BUSH with one growth line, then appends the berry item's
     * tooltip.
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
                    .ifPresent(growth -> tooltip.add(
                            growthLine(growth),
                            CobblemonQoLJadeBlockDetails.BERRY_BUSH
                    ));

            // The stack tooltip needs the block entity; without a BerryBlockEntity, only the
            // growth line is shown.
            if (accessor.getBlockEntity() instanceof BerryBlockEntity berryBlockEntity) {
                appendStackTooltip(
                        tooltip,
                        CobblemonQoLJadeBlockDetails.berryStack(berryBlockEntity),
                        accessor
                );
            }
        }
    }

    /**
     * Draws the healing machine's charge as a progress bar in place of the line tagged
     * COBBLEMON_INTEGRATIONS_HEALER.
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

            // The removal happens before the block entity check, so that line is dropped even when
            // no charge bar follows.
            tooltip.remove(CobblemonQoLJadeBlockDetails.COBBLEMON_INTEGRATIONS_HEALER);
            if (!(accessor.getBlockEntity() instanceof HealingMachineBlockEntity healer)) {
                return;
            }

            // A charge of 0.73 fills the bar to 0.73 and the label shows 73; an empty optional
            // adds nothing.
            CobblemonQoLJadeBlockDetails.healerCharge(healer)
                    .ifPresent(progress -> addProgress(
                            tooltip,
                            progress.value(),
                            Component.translatable(
                                    "text.cobblemon_qol_suite.jade.healer.charge",
                                    percent(progress.value())
                            ).withStyle(ChatFormatting.AQUA),
                            AQUA,
                            DARK_AQUA,
                            CobblemonQoLJadeBlockDetails.HEALER
                    ));
        }
    }

    /**
     * Serves both sides of the fossil tooltip: appendServerData writes the organic material count
     * into Jade's server data tag, and appendTooltip reads it back to build the analyzer, tank or
     * monitor line.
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

            // Resolved from the same four accessor values that appendTooltip uses on the client.
            FossilMultiblockEntity fossilEntity = CobblemonQoLJadeBlockDetails.resolveFossilEntity(
                    accessor.getBlockEntity(),
                    accessor.getLevel(),
                    accessor.getBlockState(),
                    accessor.getPosition()
            );
            Integer organicMaterial = CobblemonQoLJadeBlockDetails.organicMaterial(fossilEntity);
            // The key is written only for a non-null count; its absence is how the client learns
            // that no count is known.
            if (organicMaterial != null) {
                data.putInt(
                        "cobblemon_qol_suite.organic_material",
                        organicMaterial
                );
            }
        }

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (!enabled(tooltip, accessor, config)) {
                return;
            }
            tooltip.remove(CobblemonQoLJadeBlockDetails.COBBLEMON_INTEGRATIONS_FOSSIL_ANALYZER);

            // Resolved again on the client for fossilInfo; only the organic material count comes
            // from the server tag.
            FossilMultiblockEntity fossilEntity = CobblemonQoLJadeBlockDetails.resolveFossilEntity(
                    accessor.getBlockEntity(),
                    accessor.getLevel(),
                    accessor.getBlockState(),
                    accessor.getPosition()
            );
            // Null when the key is missing, matching the server side, which omits the key for a
            // null count.
            Integer organicMaterial = accessor.getServerData()
                    .contains("cobblemon_qol_suite.organic_material")
                    ? accessor.getServerData().getInt("cobblemon_qol_suite.organic_material")
                    : null;

            // No line is added when fossilInfo yields an empty optional.
            CobblemonQoLJadeBlockDetails.fossilInfo(fossilEntity, organicMaterial)
                    .ifPresent(info -> appendFossilInfo(tooltip, info));
        }
    }

    /**
     * Adds each line from stackTooltip, tagged ITEM_DETAILS, passing accessor.showDetails()
     * through unchanged; null or empty input adds nothing.
     */
    private static void appendStackTooltip(ITooltip tooltip, ItemStack stack, Accessor<?> accessor) {
        if (tooltip == null || stack == null || stack.isEmpty() || accessor == null) {
            return;
        }
        for (Component line : CobblemonQoLJadeBlockDetails.stackTooltip(
                stack,
                accessor.getLevel(),
                accessor.getPlayer(),
                accessor.showDetails()
        )) {
            tooltip.add(line, CobblemonQoLJadeBlockDetails.ITEM_DETAILS);
        }
    }

    /**
     * Common gate for the block providers: all three arguments must be present and the
     * ITEM_DETAILS toggle must be on.
     */
    private static boolean enabled(
            ITooltip tooltip,
            BlockAccessor accessor,
            IPluginConfig config
    ) {
        return tooltip != null && accessor != null && config != null
                && config.get(CobblemonQoLJadeBlockDetails.ITEM_DETAILS);
    }

    /**
     * Asked on every Poké Snack tooltip call rather than cached.
     */
    private static boolean isPokeSnacksControlsLoaded() {
        return FabricLoader.getInstance().isModLoaded(POKESNACKS_CONTROLS_MOD_ID);
    }

    /**
     * Produces a gray label, a space, then either the green mature text or the percentage in
     * white; progress 0.5 on an immature plant reads 50%.
     */
    private static Component growthLine(CobblemonQoLJadeBlockDetails.Growth growth) {
        MutableComponent line = Component.empty();
        line.append(Component.translatable("text.cobblemon_qol_suite.jade.growth")
                .withStyle(ChatFormatting.GRAY));
        line.append(Component.literal(" "));
        line.append(growth.mature()
                ? Component.translatable("text.cobblemon_qol_suite.jade.mature")
                .withStyle(ChatFormatting.GREEN)
                : Component.literal(percent(growth.progress()) + "%")
                .withStyle(ChatFormatting.WHITE));
        return line;
    }

    /**
     * Maps each fossil state to one tagged line: gray text for incomplete, pokemonName in green
     * for completed (a dash when it is null), an aqua bar while running and a green bar while
     * waiting for organic material; any other state adds nothing.
     */
    private static void appendFossilInfo(ITooltip tooltip, CobblemonQoLJadeBlockDetails.FossilInfo info) {
        switch (info.state()) {
            case INCOMPLETE -> tooltip.add(
                    Component.translatable(
                                "text.cobblemon_qol_suite.jade.fossil_analyzer.incomplete"
                            )
                            .withStyle(ChatFormatting.GRAY),
                    CobblemonQoLJadeBlockDetails.FOSSIL_ANALYZER
            );
            case COMPLETED -> tooltip.add(
                    Component.translatable("text.cobblemon_qol_suite.jade.fossil_analyzer.completed",
                                    info.pokemonName() == null
                                            ? Component.literal("-")
                                            : info.pokemonName().copy().withStyle(ChatFormatting.GREEN))
                            .withStyle(ChatFormatting.GRAY),
                    CobblemonQoLJadeBlockDetails.FOSSIL_ANALYZER
            );
            case RUNNING -> addProgress(
                    tooltip,
                    info.progress(),
                    Component.translatable(
                            "text.cobblemon_qol_suite.jade.fossil_analyzer.progress",
                            percent(info.progress())
                    ).withStyle(ChatFormatting.AQUA),
                    AQUA,
                    DARK_AQUA,
                    CobblemonQoLJadeBlockDetails.FOSSIL_ANALYZER
            );
            case WAITING_FOR_ORGANIC_MATERIAL -> addProgress(
                    tooltip,
                    info.progress(),
                    Component.translatable(
                            "text.cobblemon_qol_suite.jade.fossil_analyzer.organic_material",
                            percent(info.progress())
                    ).withStyle(ChatFormatting.GREEN),
                    GREEN,
                    DARK_GREEN,
                    CobblemonQoLJadeBlockDetails.FOSSIL_ANALYZER
            );
            default -> {
            }
        }
    }

    /**
     * Builds a Jade progress element in a nested box, with the value passed through clamp01 and
     * colored with the primary and secondary colors, then tags it with the given id.
     */
    private static void addProgress(
            ITooltip tooltip,
            float value,
            Component text,
            int primaryColor,
            int secondaryColor,
            ResourceLocation tag
    ) {
        IElementHelper helper = IElementHelper.get();
        ProgressStyle style = helper.progressStyle()
                .color(primaryColor, secondaryColor);
        tooltip.add(helper.progress(
                CobblemonQoLJadeBlockDetails.clamp01(value),
                text,
                style,
                BoxStyle.getNestedBox(),
                true
        ).tag(tag));
    }

    /**
     * Passes progress through clamp01, scales by 100 and rounds to the nearest int, so a clamped
     * 0.456 becomes 45.6 and then 46.
     */
    private static int percent(float progress) {
        return Math.round(CobblemonQoLJadeBlockDetails.clamp01(progress) * 100.0F);
    }

    /**
     * Turns name parts into Jade elements, all tagged CORE_OBJECT_NAME, matching the id that
     * appendTooltip replaces.
     */
    private static List<IElement> pokemonNameLine(
            List<Component> parts,
            ItemStack caughtBall,
            boolean shiny
    ) {
        IElementHelper helper = IElementHelper.get();
        // The capacity reserves two extra slots for the shiny sprite and its spacer.
        List<IElement> elements = new ArrayList<>(parts.size() + (shiny ? 2 : 0));
        if (shiny) {
            // A 9 by 9 sprite shifted up one pixel, followed by a 2 pixel gap before the name.
            elements.add(helper.sprite(SHINY_ICON, 9, 9)
                    .translate(new Vec2(0.0F, -1.0F))
                    .tag(JadeIds.CORE_OBJECT_NAME));
            elements.add(helper.spacer(2, 0)
                    .tag(JadeIds.CORE_OBJECT_NAME));
        }
        for (Component part : parts) {
            // Marker parts stand in for the ball icon; a null or empty ball drops the marker
            // instead of rendering it as text.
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
     * Builds one type row tagged POKEMON_DETAILS: the label, a 3 pixel gap, then each type value.
     */
    private static List<IElement> typeLine(CobblemonQoLJadeTooltipLines.TypeLine line) {
        IElementHelper helper = IElementHelper.get();
        List<IElement> elements = new ArrayList<>();
        elements.add(helper.text(line.label()).tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
        elements.add(helper.spacer(3, 0).tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));

        // With no types, a white dash follows the label.
        if (line.values().isEmpty()) {
            elements.add(helper.text(Component.literal("-").withStyle(ChatFormatting.WHITE))
                    .tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
            return elements;
        }

        for (int index = 0; index < line.values().size(); index++) {
            CobblemonQoLJadeTypePresentation.TypeValue value = line.values().get(index);
            // The display mode decides, per value, whether its icon, its name or both are drawn.
            boolean showIcon = value.showIcon(line.mode());
            boolean showText = value.showText(line.mode());
            // Between values, ICON_ONLY mode gives a 4 pixel gap when the value has an icon;
            // otherwise a white slash is used. For two types with icons in ICON_ONLY, the row is
            // label, gap, icon, gap, icon; when only names show, it is label, gap, name, slash,
            // name.
            if (index > 0) {
                if (line.mode() == PcConfig.JadeTypeDisplayMode.ICON_ONLY && value.hasIcon()) {
                    elements.add(helper.spacer(4, 0).tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
                } else {
                    elements.add(helper.text(Component.literal(" / ").withStyle(ChatFormatting.WHITE))
                            .tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
                }
            }
            if (showIcon) {
                elements.add(helper.sprite(value.icon(), 9, 9)
                        .translate(new Vec2(0.0F, -1.0F))
                        .tag(CobblemonQoLJadeBlockDetails.POKEMON_DETAILS));
            }
            // A 2 pixel gap separates icon and name only when both are drawn.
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
     * formatting.getColor can give null for entries without a color, hence the white default.
     */
    private static int color(ChatFormatting formatting) {
        Integer color = formatting.getColor();
        return color == null ? 0xFFFFFF : color;
    }

}
