// Stand-in for Cobblemon's CobblemonRequirementAdapter: the registry of requirement variants (name -> class) that reads requirements from JSON.
package com.cobblemon.mod.common.pokemon.adapters;

import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.requirements.*;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

public final class CobblemonRequirementAdapter implements JsonDeserializer<Requirement> {
    public static final CobblemonRequirementAdapter INSTANCE = new CobblemonRequirementAdapter();
    private final Map<String, KClass<? extends Requirement>> types = new HashMap<>();

    private CobblemonRequirementAdapter() {
        Object[][] builtIn = {{"level", LevelRequirement.class}, {"friendship", FriendshipRequirement.class},
                {"held_item", HeldItemRequirement.class}, {"owner_held_item", OwnerHoldsItemRequirement.class},
                {"biome", BiomeRequirement.class}, {"world", WorldRequirement.class}, {"weather", WeatherRequirement.class},
                {"moon_phase", MoonPhaseRequirement.class}, {"time_range", TimeRangeRequirement.class},
                {"has_move", MoveSetRequirement.class}, {"has_move_type", MoveTypeRequirement.class},
                {"use_move", UseMoveRequirement.class}, {"party_member", PartyMemberRequirement.class},
                {"properties", PokemonPropertiesRequirement.class}, {"damage_taken", DamageTakenRequirement.class},
                {"recoil", RecoilRequirement.class}, {"defeat", DefeatRequirement.class},
                {"battle_critical_hits", BattleCriticalHitsRequirement.class}, {"blocks_traveled", BlocksTraveledRequirement.class},
                {"structure", StructureRequirement.class}, {"stat_compare", StatCompareRequirement.class},
                {"stat_equal", StatEqualRequirement.class}, {"attack_defence_ratio", AttackDefenceRatioRequirement.class},
                {"property_range", PropertyRangeRequirement.class}, {"area", AreaRequirement.class},
                {"advancement", AdvancementRequirement.class}, {"any", AnyRequirement.class}};
        for (Object[] type : builtIn) {
            @SuppressWarnings("unchecked") Class<? extends Requirement> cls = (Class<? extends Requirement>) type[1];
            registerType((String) type[0], JvmClassMappingKt.getKotlinClass(cls));
        }
    }

    public void registerType(String variant, KClass<? extends Requirement> type) {
        types.put(variant, type);
    }

    @Override
    public Requirement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String variant = json.getAsJsonObject().get("variant").getAsString();
        KClass<? extends Requirement> type = types.get(variant);
        if (type == null) throw new JsonParseException("Unknown requirement variant: " + variant);
        return context.deserialize(json, JvmClassMappingKt.getJavaClass(type));
    }
}
