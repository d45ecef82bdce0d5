/*
 * Turns Cobblemon block states and block entities into plain values that Jade tooltips can show:
 * growth fractions for apricorns and berry bushes, healer charge, fossil machine state and extra
 * item tooltip lines. Null inputs give an empty Optional, an empty stack or list, null, or an
 * incomplete fossil state instead of an exception. Every progress value passes through
 * safeProgress or clamp01, so it lands in 0..1 and any non-finite result becomes 0. For fossils, a
 * caller first maps the looked-at block to the multiblock entity with resolveFossilEntity, then
 * passes that entity to fossilInfo, optionally with a count taken from organicMaterial.
 */
package net.brarilia.cobblemonqolsuite.compat.jade;

import com.cobblemon.mod.common.api.berry.Berries;
import com.cobblemon.mod.common.api.berry.Berry;
import com.cobblemon.mod.common.api.fossil.Fossil;
import com.cobblemon.mod.common.api.multiblock.MultiblockStructure;
import com.cobblemon.mod.common.block.ApricornBlock;
import com.cobblemon.mod.common.block.BerryBlock;
import com.cobblemon.mod.common.block.RestorationTankBlock;
import com.cobblemon.mod.common.block.entity.BerryBlockEntity;
import com.cobblemon.mod.common.block.entity.FossilMultiblockEntity;
import com.cobblemon.mod.common.block.entity.HealingMachineBlockEntity;
import com.cobblemon.mod.common.block.multiblock.FossilMultiblockStructure;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class CobblemonQoLJadeBlockDetails {

    /**
     * Identifiers in this mod's namespace, one per kind of detail this class computes.
     */
    public static final ResourceLocation POKEMON_DETAILS = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "pokemon_details");
    public static final ResourceLocation ITEM_DETAILS = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "item_details");
    public static final ResourceLocation APRICORN_GROWTH = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "apricorn_growth");
    public static final ResourceLocation BERRY_BUSH = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "berry_bush");
    public static final ResourceLocation HEALER = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "healer");
    public static final ResourceLocation FOSSIL_ANALYZER = ResourceLocation.fromNamespaceAndPath("cobblemon_qol_suite", "fossil_analyzer");
    /**
     * Same paths as the berry bush, healer and fossil analyzer ids above, but under the
     * cobblemonintegrations namespace.
     */
    public static final ResourceLocation COBBLEMON_INTEGRATIONS_BERRY_BUSH = ResourceLocation.fromNamespaceAndPath("cobblemonintegrations", "berry_bush");
    public static final ResourceLocation COBBLEMON_INTEGRATIONS_HEALER = ResourceLocation.fromNamespaceAndPath("cobblemonintegrations", "healer");
    public static final ResourceLocation COBBLEMON_INTEGRATIONS_FOSSIL_ANALYZER = ResourceLocation.fromNamespaceAndPath("cobblemonintegrations", "fossil_analyzer");
    public static final String FOSSIL_ORGANIC_MATERIAL_TAG = "cobblemon_qol_suite.organic_material";

    private CobblemonQoLJadeBlockDetails() {
    }

    public static Optional<Growth> apricornGrowth(BlockState state) {
        if (state == null || !state.hasProperty(ApricornBlock.Companion.getAGE())) {
            return Optional.empty();
        }
        int age = state.getValue(ApricornBlock.Companion.getAGE());
        // Apricorn age is read as a 0..3 range, so age 2 gives progress 2/3 (about 0.67) and is
        // not yet mature.
        int max = 3;
        return Optional.of(growth(age, 0, max));
    }

    public static Optional<Growth> berryGrowth(BlockState state) {
        if (state == null || !state.hasProperty(BerryBlock.Companion.getAGE())) {
            return Optional.empty();
        }
        int age = state.getValue(BerryBlock.Companion.getAGE());
        // Berry age is read as a 0..5 range, so age 5 gives progress 1.0 and counts as mature.
        int max = 5;
        return Optional.of(growth(age, 0, max));
    }

    public static ItemStack berryStack(BerryBlockEntity blockEntity) {
        if (blockEntity == null) {
            return ItemStack.EMPTY;
        }

        Berry berry = null;
        // If berry() throws, the exception is dropped and the lookup falls back to the stored
        // identifier below.
        try {
            berry = blockEntity.berry();
        } catch (Exception ignored) {
        }
        if (berry == null && blockEntity.getBerryIdentifier() != null) {
            berry = Berries.getByIdentifier(blockEntity.getBerryIdentifier());
        }
        // With no berry or no item the result is an empty stack, which stackTooltip then turns
        // into an empty list.
        if (berry == null || berry.item() == null) {
            return ItemStack.EMPTY;
        }
        return new ItemStack(berry.item());
    }

    public static java.util.List<Component> stackTooltip(ItemStack stack, Level level, Player player, boolean advanced) {
        if (stack == null || stack.isEmpty()) {
            return List.of();
        }
        TooltipFlag flag = advanced ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL;
        List<Component> lines = stack.getTooltipLines(Item.TooltipContext.of(level), player, flag);
        // A tooltip holding only the name line has nothing extra to show.
        if (lines.size() <= 1) {
            return List.of();
        }
        List<Component> details = new ArrayList<>();
        // The first line is the item name, so it is skipped.
        for (int index = 1; index < lines.size(); index++) {
            Component line = lines.get(index);
            // Lines whose whole text is a mod name are dropped, so only real details remain.
            if (!isModNameLine(line)) {
                details.add(line);
            }
        }
        return details;
    }

    public static Optional<Progress> healerCharge(HealingMachineBlockEntity blockEntity) {
        if (blockEntity == null) {
            return Optional.empty();
        }
        // Charge is divided by the max charge, so 30 of 60 gives 0.5, and a max of 0 gives 0.
        return Optional.of(new Progress(safeProgress(blockEntity.getHealingCharge(), blockEntity.getMaxCharge())));
    }

    public static FossilMultiblockEntity resolveFossilEntity(BlockEntity blockEntity, Level level, BlockState interactedState, BlockPos pos) {
        BlockEntity resolved = blockEntity;
        // Only when the looked-at block is the TOP part of a restoration tank is the entity one
        // block below used instead of the given one.
        if (level != null && interactedState != null && pos != null
                && interactedState.getBlock() instanceof RestorationTankBlock
                && interactedState.hasProperty(RestorationTankBlock.Companion.getPART())
                && interactedState.getValue(RestorationTankBlock.Companion.getPART()) == RestorationTankBlock.TankPart.TOP) {
            resolved = level.getBlockEntity(pos.below());
        }
        // Anything that is not a fossil multiblock entity, including null, gives null.
        return resolved instanceof FossilMultiblockEntity fossilEntity ? fossilEntity : null;
    }

    public static Optional<FossilInfo> fossilInfo(FossilMultiblockEntity blockEntity, Integer organicMaterialOverride) {
        if (blockEntity == null) {
            // A missing entity still yields a state, so callers always get INCOMPLETE rather than
            // an empty Optional.
            return Optional.of(FossilInfo.incomplete());
        }

        MultiblockStructure structure = blockEntity.getMultiblockStructure();
        // Without a fossil structure the machine is treated as incomplete.
        if (!(structure instanceof FossilMultiblockStructure fossilStructure)) {
            return Optional.of(FossilInfo.incomplete());
        }

        // Completion is reported only when a name resolves; if fossilPokemonName returns null, the
        // checks below decide the state.
        if (fossilStructure.getHasCreatedPokemon() && fossilStructure.getResultingFossil() != null) {
            Component pokemonName = fossilPokemonName(fossilStructure.getResultingFossil());
            if (pokemonName != null) {
                return Optional.of(FossilInfo.completed(pokemonName));
            }
        }

        if (fossilStructure.isRunning()) {
            float remaining = fossilStructure.getTimeRemaining();
            // Remaining time is measured against 14400, so 3600 remaining gives 1 - 0.25 = 0.75;
            // remaining above 14400 clamps to 0.
            float max = 14400.0f;
            float progress = 1.0f - safeProgress(remaining, max);
            return Optional.of(FossilInfo.running(clamp01(progress)));
        }

        // A caller-supplied count replaces the structure's own; it is not clamped here, but
        // safeProgress keeps the result in 0..1, so 64 gives 0.5 and a negative count gives 0.
        int organic = organicMaterialOverride == null ? fossilStructure.getOrganicMaterialInside() : organicMaterialOverride;
        float progress = safeProgress(organic, 128.0f);
        return Optional.of(FossilInfo.waiting(progress));
    }

    public static Integer organicMaterial(FossilMultiblockEntity blockEntity) {
        if (blockEntity == null) {
            return null;
        }
        MultiblockStructure structure = blockEntity.getMultiblockStructure();
        if (!(structure instanceof FossilMultiblockStructure fossilStructure)) {
            return null;
        }
        // Negative counts are raised to 0.
        return Math.max(0, fossilStructure.getOrganicMaterialInside());
    }

    public static float clamp01(float value) {
        // NaN and infinities map to 0, so even positive infinity does not show as full.
        if (!Float.isFinite(value)) {
            return 0.0f;
        }
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    private static Growth growth(int age, int minimum, int maximum) {
        // Age is clamped into the range first, so an age past the maximum reads as fully grown.
        int clampedAge = Math.max(minimum, Math.min(maximum, age));
        // An empty or reversed range counts as fully grown and avoids dividing by zero.
        float progress = maximum <= minimum
                ? 1.0f
                : (float) (clampedAge - minimum) / (float) (maximum - minimum);
        return new Growth(clamp01(progress), clampedAge >= maximum);
    }

    private static float safeProgress(float current, float max) {
        // Non-finite values or a non-positive max give 0 instead of a division result.
        if (!Float.isFinite(current) || !Float.isFinite(max) || max <= 0.0f) {
            return 0.0f;
        }
        return clamp01(current / max);
    }

    private static Component fossilPokemonName(Fossil fossil) {
        try {
            // The resulting Pokémon is created only to read its display name; any exception falls
            // back to the fossil's own name.
            Pokemon result = fossil.getResult() == null ? null : fossil.getResult().create();
            if (result != null) {
                return result.getDisplayName(false);
            }
        } catch (Exception ignored) {
        }
        return fossil.getName();
    }

    private static boolean isModNameLine(Component line) {
        // A null line becomes the empty string and matches none of the names; matching is exact
        // after trimming and ignores case.
        String value = line == null ? "" : line.getString().trim();
        return "Minecraft".equalsIgnoreCase(value)
                || "Cobblemon".equalsIgnoreCase(value)
                || "Cobblemon QoL Suite".equalsIgnoreCase(value);
    }

    public record Growth(float progress, boolean mature) {
    }

    public record Progress(float value) {
    }

    public enum FossilState {
        INCOMPLETE,
        COMPLETED,
        RUNNING,
        WAITING_FOR_ORGANIC_MATERIAL
    }

    /**
     * pokemonName is set only for COMPLETED; progress is 0 for INCOMPLETE, 1 for COMPLETED, and a
     * clamped fraction otherwise.
     */
    public record FossilInfo(FossilState state, float progress, Component pokemonName) {
        public static FossilInfo incomplete() {
            return new FossilInfo(FossilState.INCOMPLETE, 0.0f, null);
        }

        public static FossilInfo completed(Component pokemonName) {
            return new FossilInfo(FossilState.COMPLETED, 1.0f, pokemonName);
        }

        public static FossilInfo running(float progress) {
            return new FossilInfo(FossilState.RUNNING, clamp01(progress), null);
        }

        public static FossilInfo waiting(float progress) {
            return new FossilInfo(FossilState.WAITING_FOR_ORGANIC_MATERIAL, clamp01(progress), null);
        }
    }
}
