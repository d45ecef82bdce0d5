// Stand-in for Minecraft's KeyMapping: a named key binding counting presses for consumeClick.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import com.mojang.blaze3d.platform.InputConstants;

/**
 * Orders mappings by name alone, whereas the game's KeyMapping compares categories first.
 */
public class KeyMapping implements Comparable<KeyMapping> {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name, category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) { this(name, InputConstants.Type.KEYSYM, keyCode, category); }
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name; this.category = category;
        this.defaultKey = this.key = type.getOrCreate(keyCode);
        ALL.add(this);
    }

    // The launcher's key presses land here, for every mapping bound to that key.
    public static void click(InputConstants.Key key) { for (KeyMapping m : ALL) if (m.key.equals(key)) m.clickCount++; }
    public static void set(InputConstants.Key key, boolean down) { for (KeyMapping m : ALL) if (m.key.equals(key)) m.setDown(down); }

    public boolean consumeClick() { if (clickCount == 0) return false; clickCount--; return true; }
    public void setDown(boolean d) { isDown = d; }
    public String getName() { return name; }
    public int compareTo(KeyMapping o) { return name.compareTo(o.name); }
}
