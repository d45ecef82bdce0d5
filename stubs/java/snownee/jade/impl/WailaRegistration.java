// Stand-in for Jade's WailaRegistration: holds what plugins register and builds the tooltip for a looked-at entity or block (server data first, Jade's own crop and item lines).
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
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
        // Both halves run for every plugin in one process, whereas Jade calls registerClient only
        // on a client.
        plugins.forEach(p -> p.register(this));
        plugins.forEach(p -> p.registerClient(this));
    }

    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider, Class<? extends Block> blockClass) { blockData.add(new Registered<>(blockClass, provider)); }

    /**
     * Only the registered defaults are ever held: no config file is read or written, unlike Jade,
     * where the player's saved settings can override these values.
     */
    public void addConfig(ResourceLocation key, boolean defaultValue) { config.putIfAbsent(key, defaultValue); }

    public void registerEntityComponent(IComponentProvider<EntityAccessor> provider, Class<? extends Entity> entityClass) { entityComponents.add(new Registered<>(entityClass, provider)); }

    public void registerBlockComponent(IComponentProvider<BlockAccessor> provider, Class<? extends Block> blockClass) { blockComponents.add(new Registered<>(blockClass, provider)); }

    public void markAsClientFeature(ResourceLocation uid) { clientFeatures.add(uid); }

    public void markAsServerFeature(ResourceLocation uid) { serverFeatures.add(uid); }

    public boolean get(ResourceLocation key) { return config.getOrDefault(key, false); }

    public Tooltip tooltip(EntityAccessor accessor) {
        Tooltip tooltip = new Tooltip();
        tooltip.add(accessor.getEntity().getName(), JadeIds.CORE_OBJECT_NAME);
        // Jade's item tooltip for a dropped item: the stack's lines under its name.
        if (accessor.getEntity() instanceof ItemEntity item) {
            item.getItem().getTooltipLines(Item.TooltipContext.of(accessor.getLevel()), accessor.getPlayer(), TooltipFlag.NORMAL).stream().skip(1)
                    .forEach(line -> tooltip.add(line, JadeIds.MC_ITEM_TOOLTIP));
        }
        appendAll(tooltip, accessor, entityComponents, accessor.getEntity());
        return tooltip;
    }

    /** The server's data providers for the block write its server data first, then the client's components build the tooltip. */
    public Tooltip tooltip(BlockAccessor accessor) {
        BlockState state = accessor.getBlockState();
        // The server data is written in place on the calling thread and nothing crosses a network,
        // whereas in Jade the client asks the server, which sends the data back.
        blockData.stream().filter(r -> r.target().isInstance(state.getBlock())).map(Registered::provider).distinct()
                .filter(p -> p.isRequired() || get(p.getUid())).forEach(p -> p.appendServerData(accessor.getServerData(), accessor));
        Tooltip tooltip = new Tooltip();
        tooltip.add(state.getBlock().getName(), JadeIds.CORE_OBJECT_NAME);
        // Jade's crop progress for a block that grows through an age.
        state.getProperties().stream().filter(p -> p instanceof IntegerProperty && p.getName().equals("age")).map(IntegerProperty.class::cast).findFirst().ifPresent(age -> {
            int value = state.getValue(age), max = age.getPossibleValues().getLast();
            tooltip.add(Component.literal("Growth: " + (value == max ? "Mature" : Math.round(100F * value / max) + "%")), JadeIds.MC_CROP_PROGRESS);
        });
        appendAll(tooltip, accessor, blockComponents, state.getBlock());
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
