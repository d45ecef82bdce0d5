// Stand-in for GLFW's GLFW: key/mouse constants and state queries answered from the stand-in's keyboard and mouse.
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

public final class GLFW {
    public static final int GLFW_RELEASE = 0, GLFW_PRESS = 1, GLFW_REPEAT = 2;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0, GLFW_MOUSE_BUTTON_RIGHT = 1, GLFW_MOUSE_BUTTON_MIDDLE = 2;
    public static final int GLFW_MOD_SHIFT = 1, GLFW_MOD_CONTROL = 2, GLFW_MOD_ALT = 4;
    public static final int GLFW_KEY_UNKNOWN = -1, GLFW_KEY_SPACE = 32, GLFW_KEY_0 = 48, GLFW_KEY_A = 65, GLFW_KEY_C = 67,
            GLFW_KEY_V = 86, GLFW_KEY_X = 88, GLFW_KEY_ESCAPE = 256, GLFW_KEY_ENTER = 257, GLFW_KEY_TAB = 258,
            GLFW_KEY_BACKSPACE = 259, GLFW_KEY_DELETE = 261, GLFW_KEY_RIGHT = 262, GLFW_KEY_LEFT = 263, GLFW_KEY_DOWN = 264,
            GLFW_KEY_UP = 265, GLFW_KEY_PAGE_UP = 266, GLFW_KEY_PAGE_DOWN = 267, GLFW_KEY_HOME = 268, GLFW_KEY_END = 269,
            GLFW_KEY_F1 = 290, GLFW_KEY_KP_ENTER = 335, GLFW_KEY_LEFT_SHIFT = 340, GLFW_KEY_LEFT_CONTROL = 341,
            GLFW_KEY_LEFT_ALT = 342, GLFW_KEY_RIGHT_SHIFT = 344, GLFW_KEY_RIGHT_CONTROL = 345, GLFW_KEY_RIGHT_ALT = 346;

    // Keys and mouse buttons currently held; the launcher presses and releases them.
    public static final Set<Integer> KEYS_DOWN = new HashSet<>(), BUTTONS_DOWN = new HashSet<>();

    private GLFW() {}

    /**
     * The window handle is ignored, while real GLFW reports the last state it recorded for that
     * window.
     */
    public static int glfwGetKey(long window, int key) { return KEYS_DOWN.contains(key) ? GLFW_PRESS : GLFW_RELEASE; }

    public static int glfwGetMouseButton(long window, int button) { return BUTTONS_DOWN.contains(button) ? GLFW_PRESS : GLFW_RELEASE; }
}
