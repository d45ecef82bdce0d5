/*
 * Bridges JEI recipe transfers to Polymorph's recipe selection using reflection only, so neither
 * API is needed at compile time. register loads the Polymorph and JEI classes by name, builds a
 * dynamic proxy that implements JEI's transfer listener, and adds it to the given registration
 * object. Before a transfer, the proxy hands the recipe id to Polymorph's enqueueTransfer. After a
 * successful transfer, it calls selectRecipe on the client thread, and each outcome of the
 * after-callback ends by enqueueing null. The recipe id comes from calling getRecipe on the
 * listener's first argument.
 */
package net.brarilia.cobblemonqolsuite.compat.jei.polymorph;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.brarilia.cobblemonqolsuite.CobblemonQoLSuite;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class PolymorphJeiTransferCompatibility {
    private static final String POLYMORPH_RECIPE_TRANSFER =
            "com.illusivesoulworks.polymorph.common.integration.util.RecipeTransfer";
    private static final String JEI_TRANSFER_REGISTRATION =
            "mezz.jei.api.registration.IRecipeTransferRegistration";
    private static final String JEI_TRANSFER_LISTENER =
            "mezz.jei.api.recipe.transfer.IRecipeTransferListener";

    private PolymorphJeiTransferCompatibility() {
    }

    /**
     * The registration is taken as a plain Object so this class can load without JEI present.
     * Classes are looked up with initialize set to false, so probing for them runs no static
     * initializers. A missing class or method means the optional mod is absent or incompatible,
     * and it is skipped silently. Other reflection or runtime failures are logged by exception
     * class name only.
     */
    public static void register(Object registration) {
        ClassLoader loader = PolymorphJeiTransferCompatibility.class.getClassLoader();
        try {
            Class<?> polymorphTransfer = Class.forName(POLYMORPH_RECIPE_TRANSFER, false, loader);
            Class<?> listenerType = Class.forName(JEI_TRANSFER_LISTENER, false, loader);
            Class<?> registrationType = Class.forName(JEI_TRANSFER_REGISTRATION, false, loader);
            Method enqueueTransfer = polymorphTransfer.getMethod("enqueueTransfer", ResourceLocation.class);
            Method selectRecipe = polymorphTransfer.getMethod("selectRecipe", ResourceLocation.class);
            Method addListener = registrationType.getMethod("addRecipeTransferListener", listenerType);
            // Dispatch is by method name. The two transfer callbacks return null, and equals,
            // hashCode and toString are answered by proxy identity so they never reach the default
            // branch. Any other method returns null.
            InvocationHandler handler = (proxy, method, arguments) -> switch (method.getName()) {
                case "beforeRecipeTransfer" -> {
                    enqueue(enqueueTransfer, recipeId(arguments));
                    yield null;
                }
                case "afterRecipeTransfer" -> {
                    completeTransfer(enqueueTransfer, selectRecipe, arguments);
                    yield null;
                }
                case "equals" -> proxy == argument(arguments, 0);
                case "hashCode" -> System.identityHashCode(proxy);
                case "toString" -> "Cobblemon QoL Suite Polymorph JEI transfer listener";
                default -> null;
            };
            Object listener = Proxy.newProxyInstance(loader, new Class<?>[]{listenerType}, handler);
            addListener.invoke(registration, listener);
            CobblemonQoLSuite.log("Enabled the JEI recipe-transfer compatibility bridge for Polymorph");
        } catch (ClassNotFoundException ignored) {
            // Optional integration.
        } catch (NoSuchMethodException ignored) {
            // Incompatible optional integration.
        } catch (ReflectiveOperationException | RuntimeException exception) {
            CobblemonQoLSuite.log(
                    "Could not enable the Polymorph JEI transfer bridge: " + exception.getClass().getSimpleName());
        }
    }

    /**
     * Expects arguments[0] to be the transfer context and arguments[1] the result. selectRecipe
     * runs only when the result's toString is exactly SUCCESS and a recipe id resolves; otherwise
     * null is enqueued at once. On success, the select and the null enqueue run together on the
     * client thread through Minecraft.execute, or inline when there is no Minecraft instance. The
     * finally block enqueues null even if selectRecipe throws.
     */
    private static void completeTransfer(Method enqueueTransfer, Method selectRecipe, Object[] arguments) {
        ResourceLocation recipeId = recipeId(arguments);
        Object result = argument(arguments, 1);
        if (recipeId == null || result == null || !"SUCCESS".equals(result.toString())) {
            enqueue(enqueueTransfer, null);
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        Runnable select = () -> {
            try {
                selectRecipe.invoke(null, recipeId);
            } catch (ReflectiveOperationException | RuntimeException exception) {
                CobblemonQoLSuite.log("Could not finish a Polymorph JEI recipe transfer: "
                        + exception.getClass().getSimpleName());
            } finally {
                enqueue(enqueueTransfer, null);
            }
        };
        if (minecraft == null) {
            select.run();
        } else {
            minecraft.execute(select);
        }
    }

    /**
     * Calls getRecipe reflectively on the first argument and returns the id only when the result
     * is a RecipeHolder. A null context, a missing method, a throwing call or any other recipe
     * type all yield null.
     */
    private static ResourceLocation recipeId(Object[] arguments) {
        Object context = argument(arguments, 0);
        if (context == null) {
            return null;
        }

        try {
            Object recipe = context.getClass().getMethod("getRecipe").invoke(context);
            return recipe instanceof RecipeHolder<?> holder ? holder.id() : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Static call on Polymorph's enqueueTransfer. Null is what the after-transfer paths pass once
     * a transfer is finished.
     */
    private static void enqueue(Method enqueueTransfer, ResourceLocation recipeId) {
        try {
            enqueueTransfer.invoke(null, recipeId);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // The optional Polymorph transfer state is best-effort; failures are ignored.
        }
    }

    /**
     * Both null and bounds are checked because Proxy passes a null array for methods without
     * parameters. For example, index 1 of a one-element array yields null.
     */
    private static Object argument(Object[] arguments, int index) {
        return arguments != null && index >= 0 && index < arguments.length ? arguments[index] : null;
    }
}
