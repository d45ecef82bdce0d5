// Stand-in for Jade's WailaRegistration: holds what plugins register and builds the tooltip for a looked-at entity.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import snownee.jade.api.Accessor;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.JadeIds;
import snownee.jade.api.config.IPluginConfig;

public final class WailaRegistration implements IWailaCommonRegistration, IWailaClientRegistration, IPluginConfig {
    private record Registered<P>(Class<?> target, P provider) {}

    public static final WailaRegistration INSTANCE = new WailaRegistration();
    private final Map<ResourceLocation, Boolean> config = new HashMap<>();
    public final Set<ResourceLocation> clientFeatures = new LinkedHashSet<>(), serverFeatures = new LinkedHashSet<>();
    private final List<Registered<IServerDataProvider<BlockAccessor>>> blockData = new ArrayList<>();
    private final List<Registered<IComponentProvider<EntityAccessor>>> entityComponents = new ArrayList<>();
    private final List<Registered<IComponentProvider<BlockAccessor>>> blockComponents = new ArrayList<>();

    /** Host entry: lets each plugin register, as Jade does at load. */
    public void load(List<IWailaPlugin> plugins) {
        plugins.forEach(p -> p.register(this));
        plugins.forEach(p -> p.registerClient(this));
    }

    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends Block> blockClass) { blockData.add(new Registered<>(blockClass, provider)); }

    public void addConfig(ResourceLocation key, boolean defaultValue) { config.putIfAbsent(key, defaultValue); }

    public void registerEntityComponent(IComponentProvider<EntityAccessor> provider, Class<? extends Entity> entityClass) { entityComponents.add(new Registered<>(entityClass, provider)); }

    public void registerBlockComponent(IComponentProvider<BlockAccessor> provider, Class<? extends Block> blockClass) { blockComponents.add(new Registered<>(blockClass, provider)); }

    public void markAsClientFeature(ResourceLocation uid) { clientFeatures.add(uid); }

    public void markAsServerFeature(ResourceLocation uid) { serverFeatures.add(uid); }

    public boolean get(ResourceLocation key) { return config.getOrDefault(key, false); }

    public void set(ResourceLocation key, boolean value) { config.put(key, value); }

    public Tooltip tooltip(EntityAccessor accessor) {
        Tooltip tooltip = new Tooltip();
        tooltip.add(accessor.getEntity().getName(), JadeIds.CORE_OBJECT_NAME);
        appendAll(tooltip, accessor, entityComponents, accessor.getEntity());
        return tooltip;
    }

    private <A extends Accessor<?>> void appendAll(Tooltip tooltip, A accessor, List<Registered<IComponentProvider<A>>> registered, Object target) {
        Set<Object> seen = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        registered.stream().filter(r -> r.target().isInstance(target) && seen.add(r.provider()))
                .map(Registered::provider)
                .filter(p -> p.isRequired() || get(p.getUid()))
                .sorted(Comparator.comparingInt(IComponentProvider::getDefaultPriority))
                .forEach(p -> p.appendTooltip(tooltip, accessor, this));
    }
}
