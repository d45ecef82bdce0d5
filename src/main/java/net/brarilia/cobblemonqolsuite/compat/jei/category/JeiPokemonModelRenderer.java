/*
 * Turns catalog Pokemon references into Cobblemon species, form and renderable data, and draws
 * them into fixed rectangles of recipe views. Every public entry point goes through resolve, and
 * each has a fallback for failure: names fall back to the raw species id, form labels to empty,
 * and drawing to a placeholder box. drawPokemon moves to the bottom centre of its rectangle, picks
 * a scale from the RenderContext and the species base scale, and hands off to Cobblemon's profile
 * renderer inside a pushed pose. Two static concurrent collections are shared across calls: cached
 * scales and the failure keys already logged.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.category;

import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.gui.ProfileTransformType;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.brarilia.cobblemonqolsuite.compat.jei.data.JeiCatalogData;
import net.brarilia.cobblemonqolsuite.compat.jei.ingredient.JeiPokemonIngredientResolver;
import net.brarilia.cobblemonqolsuite.config.CobblemonQoLConfig;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

/**
 * Draws Pokemon models in JEI recipe views through Cobblemon's profile renderer,
 * falling back to a placeholder box when a model cannot be resolved or drawn.
 */
public final class JeiPokemonModelRenderer {

    /**
     * Depth offset used in the model translation in drawPokemon.
     */
    private static final float MODEL_Z = 150.0f;
    /**
     * Keys are species/form/aspects strings; nothing here removes them, so each key logs at most
     * once per run.
     */
    private static final Set<String> LOGGED_FAILURES = ConcurrentHashMap.newKeySet();
    private static final ConcurrentMap<ScaleKey, Float> SCALE_CACHE = new ConcurrentHashMap<>();

    private JeiPokemonModelRenderer() {}

    /** Scale limits and vertical anchor offset per viewport kind. */
    public enum RenderContext {
        /**
         * Arguments are preferred scale, minimum, maximum and vertical anchor offset; EVOLUTION,
         * for example, prefers 24, is clamped to 15 through 31, and is lifted 50 pixels.
         */
        DROPS(25.0f, 17.0f, 33.0f, -38.0f),
        DROP_SOURCE(14.0f, 9.0f, 18.0f, -38.0f),
        EVOLUTION(24.0f, 15.0f, 31.0f, -50.0f),
        OVERVIEW(28.0f, 18.0f, 36.0f, -38.0f),
        COMPARISON(30.0f, 20.0f, 42.0f, -36.0f);

        private final float preferredScale;
        private final float minimumScale;
        private final float maximumScale;
        private final float anchorYOffset;

        RenderContext(
                float preferredScale,
                float minimumScale,
                float maximumScale,
                float anchorYOffset
        ) {
            this.preferredScale = preferredScale;
            this.minimumScale = minimumScale;
            this.maximumScale = maximumScale;
            this.anchorYOffset = anchorYOffset;
        }
    }

    /**
     * Nothing is cached here, so each call resolves again. Any exception becomes an empty result,
     * so callers only have to handle absence.
     */
    public static Optional<ResolvedPokemon> resolve(JeiCatalogData.PokemonRef reference) {
        try {
            Optional<JeiPokemonIngredientResolver.ResolvedPokemon> resolved =
                    JeiPokemonIngredientResolver.resolve(reference);
            if (resolved.isEmpty()) {
                logFailure(reference, "species is not available", null);
                return Optional.empty();
            }

            Species species = resolved.get().species();
            FormData form = resolved.get().form();
            Set<String> aspects = JeiPokemonIngredientResolver.renderAspects(
                    species,
                    form,
                    reference.aspects()
            );
            // The empty stack means the model is rendered without a held item.
            RenderablePokemon renderable = new RenderablePokemon(species, aspects, ItemStack.EMPTY);
            return Optional.of(new ResolvedPokemon(species, form, renderable));
        } catch (Exception exception) {
            logFailure(reference, "could not resolve model", exception);
            return Optional.empty();
        }
    }

    /**
     * Unresolvable references show their raw species id instead of a translated name.
     */
    public static Component displayName(JeiCatalogData.PokemonRef reference) {
        return resolve(reference)
                .map(ResolvedPokemon::species)
                .map(Species::getTranslatedName)
                .map(Component.class::cast)
                .orElseGet(() -> Component.literal(reference.speciesId().toString()));
    }

    /**
     * Returns empty for unresolved or standard forms. Otherwise it uses the Cobblemon Pokedex form
     * key when a translation exists. Failing that, it humanizes the showdown id, or the
     * reference's own form name when that id is blank. A label equal to the species name is
     * dropped so it doesn't repeat the name line.
     */
    public static Component formName(JeiCatalogData.PokemonRef reference) {
        Optional<ResolvedPokemon> resolved = resolve(reference);
        if (resolved.isEmpty() || isStandardForm(resolved.get())) {
            return Component.empty();
        }

        String showdownId = resolved.get().form().formOnlyShowdownId();
        String formKey = "cobblemon.ui.pokedex.info.form." + showdownId.toLowerCase(Locale.ROOT);
        Component formName = I18n.exists(formKey)
                ? Component.translatable(formKey)
                : Component.literal(humanize(showdownId.isBlank() ? reference.formName() : showdownId));
        if (formName.getString().equalsIgnoreCase(
                resolved.get().species().getTranslatedName().getString()
        )) {
            return Component.empty();
        }
        return Component.translatable("text.cobblemon_qol_suite.jei.form", formName);
    }

    /**
     * A form counts as standard either by identity with the species' standard form or by a blank,
     * "normal" or "standard" name.
     */
    private static boolean isStandardForm(ResolvedPokemon resolved) {
        if (resolved.form() == resolved.species().getStandardForm()) {
            return true;
        }
        String label = resolved.form().getName();
        return label == null
                || label.isBlank()
                || label.equalsIgnoreCase("normal")
                || label.equalsIgnoreCase("standard");
    }

    /**
     * For example, "alola_region" becomes "Alola Region" and "GALAR" becomes "Galar"; empty parts
     * from doubled separators are skipped.
     */
    private static String humanize(String identifier) {
        if (identifier == null || identifier.isBlank()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String part : identifier.replace('_', '-').split("-")) {
            if (part.isBlank()) {
                continue;
            }
            if (!builder.isEmpty()) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) {
                builder.append(part.substring(1).toLowerCase(Locale.ROOT));
            }
        }
        return builder.toString();
    }

    public static void drawPokemon(
            GuiGraphics graphics,
            JeiCatalogData.PokemonRef reference,
            int x,
            int y,
            int width,
            int height,
            RenderContext context,
            float yaw
    ) {
        Optional<ResolvedPokemon> resolved = resolve(reference);
        if (resolved.isEmpty()) {
            drawFallback(graphics, x, y, width, height);
            return;
        }

        // The flag defers the fallback until after popPose, so the placeholder is drawn in
        // untranslated coordinates.
        boolean drawn = false;
        PoseStack pose = graphics.pose();
        pose.pushPose();
        try {
            ResolvedPokemon model = resolved.get();
            // The floor keeps the 1/sqrt compensation in renderScale finite for zero or negative
            // base scales.
            float baseScale = Math.max(0.1f, model.form().getBaseScale());
            float renderScale = renderScale(model, width, height, context, baseScale);
            // For EVOLUTION with y 2, height 70 and base scale 1, the anchor is 2 + 70 - 5 + 0.5 -
            // 50 = 17.5; base scale adds at most 1 because it is capped at 2.
            float bottomCenter = y + height - 5.0f
                    + Math.min(2.0f, baseScale) * 0.5f
                    + context.anchorYOffset;
            pose.translate(x + width * 0.5f, bottomCenter, MODEL_Z);

            // The fixed 10 degree tilt around X shows the model slightly from above; the caller's
            // yaw turns it around Y.
            PokemonGuiUtilsKt.drawProfilePokemon(
                    model.renderable(),
                    pose,
                    new Quaternionf().rotateXYZ(
                            (float) Math.toRadians(10.0),
                            (float) Math.toRadians(yaw),
                            0.0f
                    ),
                    PoseType.PROFILE,
                    new FloatingState(),
                    animationTime(),
                    renderScale,
                    ProfileTransformType.PROFILE,
                    true,
                    1.0f,
                    1.0f,
                    1.0f,
                    1.0f,
                    0.0f,
                    0.0f,
                    0b1101
            );
            drawn = true;
        } catch (Exception exception) {
            logFailure(reference, "native renderer failed", exception);
        } finally {
            // Popping in finally keeps the shared pose stack balanced even when the renderer
            // throws.
            pose.popPose();
        }

        if (!drawn) {
            drawFallback(graphics, x, y, width, height);
        }
    }

    /**
     * Fits the model scale to the viewport, shrinking larger species; results are
     * cached per species, form and viewport.
     */
    private static float renderScale(
            ResolvedPokemon pokemon,
            int width,
            int height,
            RenderContext context,
            float baseScale
    ) {
        // Width, height and base scale are part of the key, so the same species in different
        // viewports gets separate entries.
        ScaleKey key = new ScaleKey(
                pokemon.species().getResourceIdentifier(),
                pokemon.form().formOnlyShowdownId(),
                baseScale,
                width,
                height,
                context
        );
        return SCALE_CACHE.computeIfAbsent(key, ignored -> {
            // For a 72 by 70 viewport, areaFactor = min(1.059, 0.972) = 0.972. With base scale 4,
            // compensation is 0.5, and EVOLUTION gives 24 * 0.972 * 0.5 = 11.7, which is clamped
            // up to 15. With base scale 1 the result is 23.3, which stays unclamped.
            float areaFactor = Math.min(width / 68f, height / 72f);
            float speciesCompensation = (float) (1.0 / Math.sqrt(baseScale));
            return clamp(
                    context.preferredScale * areaFactor * speciesCompensation,
                    context.minimumScale,
                    context.maximumScale
            );
        });
    }

    /**
     * Returns 0 without a loaded level. Otherwise the value wraps every 1000 game ticks and stays
     * below about 0.1, with partial ticks smoothing it between ticks.
     */
    private static float animationTime() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.level == null) {
            return 0.0f;
        }
        float partialTick = minecraft.getTimer() == null
                ? 0.0f
                : minecraft.getTimer().getGameTimeDeltaPartialTick(false);
        return ((minecraft.level.getGameTime() % 1000L) + partialTick) / 10_000.0f;
    }

    private static float clamp(float value, float minimum, float maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * Silent unless the config is loaded with the debug flag on. Because the key ignores the
     * stage, only the first failure for a given reference is logged.
     */
    private static void logFailure(
            JeiCatalogData.PokemonRef reference,
            String stage,
            Exception exception
    ) {
        if (CobblemonQoLConfig.global == null || !CobblemonQoLConfig.global.debugCommandEnabled) {
            return;
        }
        String key = reference.speciesId()
                + "/" + reference.formName()
                + "/" + String.join(",", reference.aspects());
        if (!LOGGED_FAILURES.add(key)) {
            return;
        }
        String exceptionText = exception == null
                ? ""
                : " (" + exception.getClass().getSimpleName() + ": " + exception.getMessage() + ")";
        CobblemonQoLSuite.log(
                "Unable to render JEI Pokemon " + key + ": " + stage + exceptionText
        );
    }

    /**
     * Placeholder drawn when a reference can't be resolved or the renderer throws; the text is
     * raised 4 pixels so a single line sits near the vertical centre.
     */
    private static void drawFallback(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, 0x22000000);
        graphics.renderOutline(x, y, width, height, 0x663B4252);
        Font font = Minecraft.getInstance().font;
        Component text = Component.translatable("text.cobblemon_qol_suite.jei.render_unavailable");
        graphics.drawCenteredString(
                font,
                text,
                x + width / 2,
                y + height / 2 - 4,
                JeiRecipeUi.TEXT_COLOR
        );
    }

    /**
     * Result of resolve: the Cobblemon species and form, plus the renderable built from them with
     * the reference's render aspects.
     */
    public record ResolvedPokemon(
            Species species,
            FormData form,
            RenderablePokemon renderable
    ) {}

    /**
     * Value-based record equality makes instances usable as cache keys in SCALE_CACHE.
     */
    private record ScaleKey(
            ResourceLocation speciesId,
            String formId,
            float baseScale,
            int width,
            int height,
            RenderContext context
    ) {}
}
