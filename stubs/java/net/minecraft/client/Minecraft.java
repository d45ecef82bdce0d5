// Stand-in for Minecraft's Minecraft: the client singleton with player, level, screen, font, window, chat, resources (the classpath's assets) and a task queue.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;

/**
 * Draws the level as a flat top-down view of entities around the player, where the game renders
 * the world in 3D.
 */
public class Minecraft {
    private static Minecraft instance;
    // Told of every screen change (the launcher prints "[screen] ClassName"); and run after each client tick.
    public static final List<Consumer<Screen>> SCREEN_LISTENERS = new ArrayList<>();
    public static final List<Consumer<Minecraft>> END_TICK = new ArrayList<>();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public final File gameDirectory;
    private final Window window = new Window(854, 480, 2);
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ResourceManager resourceManager = id -> Optional.ofNullable(Minecraft.class.getClassLoader()
        .getResource("assets/" + id.getNamespace() + "/" + id.getPath())).map(Resource::new);
    private MinecraftServer singleplayerServer;
    private ServerData currentServer;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public LanguageManager getLanguageManager() { return languageManager; }
    public DeltaTracker getTimer() { return timer; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public ClientPacketListener getConnection() { return player == null ? null : player.connection; }
    public MinecraftServer getSingleplayerServer() { return singleplayerServer; }
    public void setSingleplayerServer(MinecraftServer s) { singleplayerServer = s; }
    public ServerData getCurrentServer() { return currentServer; }
    /**
     * Always false in this stub, while the game reports true when a pausing screen is open in
     * singleplayer.
     */
    public boolean isPaused() { return false; }

    public void execute(Runnable task) { tasks.add(task); }
    public void runTasks() { Runnable r; while ((r = tasks.poll()) != null) r.run(); }

    /**
     * A null screen stays null in this stub, whereas the game opens its title screen when there is
     * no level, or its death screen when the player is dying. Reopening the current screen also
     * skips removed(), which the game calls on the old screen every time.
     */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null && next != old) old.removed();
        screen = next;
        if (next != null) {
            next.added();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
        for (Consumer<Screen> l : List.copyOf(SCREEN_LISTENERS)) l.accept(next);
    }

    // One client tick: queued tasks, the open screen's tick, then the end-of-tick listeners.
    public void tick() {
        runTasks();
        timer.advance();
        if (screen != null) screen.tick();
        for (Consumer<Minecraft> l : List.copyOf(END_TICK)) l.accept(this);
        runTasks();
    }

    // One frame into a fresh image: the world, the HUD, then the open screen with its tooltip.
    public GuiGraphics renderFrame() {
        GuiGraphics g = new GuiGraphics(this, MultiBufferSource.immediate());
        int mx = (int) mouseHandler.guiX(), my = (int) mouseHandler.guiY();
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), 0xFF2E3A2E); // the world behind the GUI
        renderLevel(g);
        gui.render(g, timer);
        if (screen != null) screen.renderWithTooltip(g, mx, my, timer.getGameTimeDeltaPartialTick(false));
        g.flush();
        return g;
    }

    // The level's entities through their renderers, seen from above the player: a block is 40 GUI pixels
    // (a name tag's font pixel is one), x to the right and z down from the frame's middle; height is depth.
    private void renderLevel(GuiGraphics g) {
        if (level == null || player == null) return;
        PoseStack pose = new PoseStack();
        pose.last().pose().set(new Matrix4f(40, 0, 0, 0, 0, 0, 1, 0, 0, 40, 0, 0, g.guiWidth() / 2F, g.guiHeight() / 2F, 0, 1));
        float partialTick = timer.getGameTimeDeltaPartialTick(false);
        for (Entity e : level.getAllEntities()) {
            if (e == player) continue;
            entityRenderDispatcher.render(e, e.getX() - player.getX(), e.getY() - player.getY(), e.getZ() - player.getZ(), e.getYRot(), partialTick, pose, g.bufferSource(), LightTexture.FULL_BRIGHT);
        }
    }
}
