// Stand-in for Minecraft's LanguageManager: the selected language code.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private String selected;
    public LanguageManager(String selected) { this.selected = selected; }
    public String getSelected() { return selected; }
}
