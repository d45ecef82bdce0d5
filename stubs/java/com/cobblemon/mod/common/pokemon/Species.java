// Stand-in for Cobblemon's Species: a species read from data/cobblemon/species/*.json, with its standard form and other forms.
package com.cobblemon.mod.common.pokemon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Species {
    private final String name;
    private final int nationalPokedexNumber;
    private final boolean implemented;
    private final FormData standardForm;
    private final List<FormData> forms = new ArrayList<>();
    private final List<String> features;

    public Species(JsonObject json) {
        name = json.get("name").getAsString();
        nationalPokedexNumber = json.get("nationalPokedexNumber").getAsInt();
        // A species file without an "implemented" key counts as implemented in this stub, unlike
        // Cobblemon's Species, whose implemented flag defaults to false.
        implemented = !json.has("implemented") || json.get("implemented").getAsBoolean();
        features = FormData.strings(json, "features");
        JsonObject base = json.deepCopy();
        base.remove("forms");
        standardForm = new FormData(this, "Normal", base);
        if (json.has("forms")) for (JsonElement e : json.getAsJsonArray("forms")) {
            JsonObject merged = base.deepCopy();
            e.getAsJsonObject().entrySet().forEach(entry -> merged.add(entry.getKey(), entry.getValue()));
            forms.add(new FormData(this, merged.get("name").getAsString(), merged));
        }
    }

    public String getName() { return name; }

    public String showdownId() { return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""); }

    public ResourceLocation getResourceIdentifier() { return ResourceLocation.fromNamespaceAndPath("cobblemon", showdownId()); }

    public MutableComponent getTranslatedName() { return Component.translatable("cobblemon.species." + showdownId() + ".name"); }

    public int getNationalPokedexNumber() { return nationalPokedexNumber; }

    public boolean getImplemented() { return implemented; }

    public FormData getStandardForm() { return standardForm; }

    /** The other forms (not the standard one). */
    public List<FormData> getForms() { return forms; }

    /** The form whose aspects are all among the given ones, else the standard form. */
    public FormData getForm(Set<String> aspects) {
        for (FormData form : forms) if (!form.getAspects().isEmpty() && aspects.containsAll(form.getAspects())) return form;
        return standardForm;
    }

    public FormData getFormByName(String formName) {
        for (FormData form : forms) if (form.getName().equalsIgnoreCase(formName) || form.formOnlyShowdownId().equals(formName.toLowerCase(Locale.ROOT))) return form;
        return standardForm;
    }

    /** Names of the species features (e.g. "season") a Pokémon of this species carries. */
    public List<String> getFeatures() { return features; }

    public Set<String> getLabels() { return standardForm.getLabels(); }

    @Override
    public String toString() { return name; }
}
