// Stand-in for the game itself: a server and a client for one player in one process, loading the mod as its loader would.
package standin;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.pokedex.PokedexManager;
import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.api.storage.pc.link.PCLinkManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.net.storage.pc.OpenPCHandler;
import com.cobblemon.mod.common.command.GivePokemon;
import com.cobblemon.mod.common.command.SpawnPokemon;
import com.cobblemon.mod.common.net.messages.client.storage.pc.OpenPCPacket;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.commands.SetBlockCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.EventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class Host {
  static final String MOD_ID = "cobblemon_qol_suite";
  /** The optional mods that have a stand-in here, with the packages that vanish when one is left out. */
  static final List<List<String>> OPTIONAL_MODS = List.of(
      List.of("jei", "mezz.jei."), List.of("emi", "dev.emi."), List.of("jade", "snownee.jade."),
      List.of("cloth-config", "me.shedaniel."), List.of("modmenu", "com.terraformersmc.modmenu."),
      List.of("ftbultimine", "dev.ftb.mods.ftbultimine."),
      List.of("journeymap", "journeymap."), List.of("cobblesafari", "maxigregrze.cobblesafari."),
      List.of("accessories", "io.wispforest.accessories."), List.of("rctmod", "com.gitlab.srcmc.rctmod."),
      List.of("sereneseasons", "sereneseasons."), List.of("pokemon_fly_transitions"), List.of("cobbreeding", "ludichat.cobbreeding."));
  /**
   * This hashes the bare name, while the game's offline-mode id hashes the name with an
   * "OfflinePlayer:" prefix, so the UUID differs from that of a vanilla offline player of this
   * name.
   */
  static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));

  final String loader;
  final int op;
  final Set<String> mods = new LinkedHashSet<>();
  final Path runDir = Path.of("run");
  final MinecraftServer server;
  final Minecraft client;
  final CommandDispatcher<FabricClientCommandSource> fabricClientCommands = new CommandDispatcher<>();
  final CommandDispatcher<CommandSourceStack> neoForgeClientCommands = new CommandDispatcher<>();
  ServerPlayer player;
  boolean running = true;

  Host(String loader, Set<String> without, int op) {
    this.loader = loader;
    this.op = op;
    mods.addAll(List.of(MOD_ID, "minecraft", "cobblemon", loader.equals("neoforge") ? "neoforge" : "fabricloader"));
    List<String> hidden = new ArrayList<>();
    for (List<String> mod : OPTIONAL_MODS) {
      if (without.contains(mod.get(0))) {
        hidden.addAll(mod.subList(1, mod.size()));
      } else {
        mods.add(mod.get(0));
      }
    }
    // The other loader's API is not there, as in a real game.
    hidden.add(loader.equals("neoforge") ? "net.fabricmc." : "net.neoforged.");
    if (Host.class.getClassLoader() instanceof GameClassLoader game) {
      game.hide(hidden);
      StandinMixinService.loadAllTargets();
    }
    server = new MinecraftServer(runDir, false);
    Cobblemon.INSTANCE.onServerStarted(server);
    client = new Minecraft(runDir.toFile());
    client.setSingleplayerServer(server);
    CobblemonClient.INSTANCE.initialize(client);
    Minecraft.SCREEN_LISTENERS.add(Host::printScreen);
    PokemonStore.SYNC = (target, store) -> syncClientStorage(target);
    PokedexManager.SYNC = (target, knowledge) -> CobblemonClient.INSTANCE.getClientPokedexData().sync(knowledge);
  }

  /** `[screen] ClassName`, then one line for each of its visible widgets: its label, or `(ClassName)` for an icon. */
  static void printScreen(Screen screen) {
    System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    if (screen != null) {
      for (GuiEventListener child : screen.children()) {
        if (child instanceof AbstractWidget widget && widget.visible) {
          String label = widget.getMessage().getString();
          System.out.println("[screen]   " + (label.isBlank() ? "(" + widget.getClass().getSimpleName() + ")" : label));
        }
      }
    }
  }

  void syncClientStorage(ServerPlayer target) {
    CobblemonClient.INSTANCE.getStorage().sync(Cobblemon.INSTANCE.getStorage().getParty(target), Cobblemon.INSTANCE.getStorage().getPC(target));
  }

  public static void main(String[] args) throws Exception {
    String loader = "fabric";
    Set<String> without = new LinkedHashSet<>();
    int op = 4;
    for (String arg : args) {
      if (arg.startsWith("--without=")) {
        without.addAll(List.of(arg.substring("--without=".length()).split(",")));
      } else if (arg.startsWith("--op=")) {
        op = Integer.parseInt(arg.substring("--op=".length()));
      } else {
        loader = arg;
      }
    }
    Host host = new Host(loader, without, op);
    if (loader.equals("neoforge")) {
      host.startNeoForge();
    } else {
      host.startFabric();
    }
    ViewerActions.start(host);
    host.join();
    host.console();
  }

  /** Fabric Loader: the mod list and config dir, then the `main` and `client` entrypoints in that order. */
  void startFabric() {
    FabricLoader fabric = FabricLoader.getInstance();
    fabric.setLoadedMods(mods);
    fabric.setConfigDir(runDir.resolve("config"));
    // The target is ignored. Each payload is encoded into a fresh buffer and then decoded and
    // handled within the same call, where the game sends it over a connection and handles it later
    // on the receiving side.
    ServerPlayNetworking.transport = (target, payload) -> ClientPlayNetworking.receive(PayloadTypeRegistry.playS2C().transfer(payload, buffer()));
    ClientPlayNetworking.transport = payload -> ServerPlayNetworking.receive(player, PayloadTypeRegistry.playC2S().transfer(payload, buffer()));
    fabric.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    fabric.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    registerCommands();
    // A null build context goes to the callbacks here, and likewise to both NeoForge command
    // events, where the real loaders pass one.
    CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), null, Commands.CommandSelection.INTEGRATED);
    ClientCommandRegistrationCallback.EVENT.invoker().register(fabricClientCommands, null);
  }

  /** NeoForge: finds the @Mod class, builds it with the mod bus and its container, then posts the loading events. */
  void startNeoForge() throws ReflectiveOperationException {
    ModList.get().setLoadedMods(mods);
    FMLPaths.CONFIGDIR.set(runDir.resolve("config"));
    // The target is dropped and the receiver gets null for it, so every server-to-client payload
    // reaches the single client at once.
    NetworkRegistry.toClient = (target, payload) -> NetworkRegistry.TO_CLIENT.receive(null, NetworkRegistry.TO_CLIENT.transfer(payload, buffer()));
    NetworkRegistry.toServer = payload -> NetworkRegistry.TO_SERVER.receive(player, NetworkRegistry.TO_SERVER.transfer(payload, buffer()));
    EventBus modBus = new EventBus();
    for (String name : ModList.get().findAnnotated(Mod.class)) {
      Class<?> modClass = Class.forName(name, true, Host.class.getClassLoader());
      // NeoForge matches a mod constructor by its parameter types. Here the first declared
      // constructor is taken and is given exactly the mod bus and the container, in that order.
      Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
      constructor.setAccessible(true);
      ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
      ModList.get().addContainer(container);
      constructor.newInstance(modBus, container);
    }
    // Only these two mod-bus events are posted. The setup events the real loader fires, such as
    // common and client setup, never arrive.
    modBus.post(new RegisterPayloadHandlersEvent());
    modBus.post(new RegisterKeyMappingsEvent());
    registerCommands();
    NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), Commands.CommandSelection.INTEGRATED, null));
    NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(neoForgeClientCommands, null));
  }

  RegistryFriendlyByteBuf buffer() {
    return new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
  }

  /** The game's own commands: Cobblemon's, and the vanilla ones the console needs. */
  void registerCommands() {
    CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
    SpawnPokemon.register(dispatcher);
    GivePokemon.register(dispatcher);
    SetBlockCommand.register(dispatcher);
    PcActions.registerVanilla(dispatcher, this);
    dispatcher.register(Commands.literal("pc").executes(context -> {
      ServerPlayer target = context.getSource().getPlayerOrException();
      PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(target);
      PCLinkManager.INSTANCE.addLink(target.getUUID(), pc);
      syncClientStorage(target);
      client.execute(() -> OpenPCHandler.INSTANCE.handle(new OpenPCPacket(pc.getUuid()), client));
      return 1;
    }));
    LiteralArgumentBuilder<CommandSourceStack> standin = Commands.literal("standin");
    PlayerActions.register(standin, this);
    SeasonActions.register(standin, this);
    LoadActions.register(standin, this);
    StatActions.register(standin, this);
    BattleActions.register(this);
    TrainerCardActions.register(standin, this);
    PcActions.register(standin, this);
    UiActions.register(standin, this);
    ViewerActions.register(standin, this);
    ChatActions.register(standin, this);
    ModConfigActions.register(standin, this);
    dispatcher.register(standin);
    dispatcher.register(Commands.literal("stop").requires(source -> source.hasPermission(4)).executes(context -> {
      running = false;
      return 1;
    }));
    dispatcher.register(Commands.literal("reload").requires(source -> source.hasPermission(2)).executes(context -> {
      context.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
      server.reloadResources();
      return 1;
    }));
    // Unlike vanilla /tp, only the executing player moves, and only to whole-number coordinates.
    // Relative forms, decimals and entity targets are not parsed.
    dispatcher.register(Commands.literal("tp").requires(source -> source.hasPermission(2)).then(Commands.argument("x", LongArgumentType.longArg())
        .then(Commands.argument("y", LongArgumentType.longArg()).then(Commands.argument("z", LongArgumentType.longArg()).executes(context -> {
          context.getSource().getPlayerOrException().setPos(LongArgumentType.getLong(context, "x"), LongArgumentType.getLong(context, "y"), LongArgumentType.getLong(context, "z"));
          return 1;
        })))));
    dispatcher.register(Commands.literal("tick").requires(source -> source.hasPermission(3))
        .then(Commands.literal("step").then(Commands.argument("time", LongArgumentType.longArg(1)).executes(context -> {
          long ticks = LongArgumentType.getLong(context, "time");
          for (long i = 0; i < ticks; i++) {
            tick();
          }
          return (int) ticks;
        }))));
  }

  /** The player leaves and joins again as a new player entity, as after a reconnect. */
  void rejoin() {
    ServerPlayer previous = player;
    leave();
    join();
    // The player's saved data (here the inventory) comes back with the new entity, as the game loads it.
    for (int slot = 0; slot < previous.getInventory().items.size(); slot++) {
      player.getInventory().items.set(slot, previous.getInventory().items.get(slot));
    }
  }

  /** The client disconnects, then the server takes the player out. */
  void leave() {
    if (loader.equals("neoforge")) {
      NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    } else {
      ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.getConnection(), client);
    }
    ViewerActions.left(this);
    client.setScreen((Screen) null);
    server.getPlayerList().remove(player);
    runTasks();
  }

  /** The player joins: server side first, then the client's connection, level and player. */
  void join() {
    player = new ServerPlayer(server, server.overworld(), new GameProfile(PLAYER_ID, "Player"));
    player.setPermissionLevel(op);
    player.connection.messageSink = (message, overlay) -> client.getConnection().handleSystemChat(message, overlay);
    ClientPacketListener connection = new ClientPacketListener(client, this::sendToServer, this::typeCommand,
        text -> server.getPlayerList().broadcastSystemMessage(Component.literal("<Player> " + text), false));
    client.level = new ClientLevel(Level.OVERWORLD, server.overworld().getBiome(player.blockPosition()));
    client.player = new LocalPlayer(client, client.level, player.getGameProfile(), connection);
    server.getPlayerList().placeNewPlayer(player);
    if (loader.equals("neoforge")) {
      NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    } else {
      ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() {}, client);
    }
    runTasks();
    ViewerActions.joined(this);
  }

  void sendToServer(Object packet) {
    if (packet instanceof CustomPacketPayload payload) {
      if (loader.equals("neoforge")) {
        NetworkRegistry.toServer.accept(payload);
      } else {
        ClientPlayNetworking.send(payload);
      }
    } else if (packet instanceof NetworkPacket cobblemonPacket) {
      server.execute(() -> CobblemonNetwork.handleServer(cobblemonPacket, player));
    }
  }

  /** Reads the console: each line is typed into the chat, then the game ticks once. */
  void console() throws Exception {
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    String line;
    // Game time passes only as lines are read, one tick per line, unlike the game's steady twenty
    // ticks a second.
    while (running && (line = in.readLine()) != null) {
      line = line.strip();
      if (line.isEmpty()) {
        continue;
      }
      if (line.startsWith("/")) {
        typeCommand(line.substring(1));
      } else {
        client.getConnection().sendChat(line);
      }
      tick();
    }
    stop();
  }

  /** A typed command: the client's commands first, then the server's. */
  void typeCommand(String command) {
    String first = command.split(" ", 2)[0];
    if (loader.equals("neoforge") && neoForgeClientCommands.getRoot().getChild(first) != null) {
      Commands.performCommand(neoForgeClientCommands, playerSource(), command, message -> player.sendSystemMessage(message));
    } else if (!loader.equals("neoforge") && fabricClientCommands.getRoot().getChild(first) != null) {
      Commands.performCommand(fabricClientCommands, new ClientSource(), command, message -> client.player.sendSystemMessage(message));
    } else {
      server.getCommands().performPrefixedCommand(playerSource(), command);
    }
  }

  CommandSourceStack playerSource() {
    return new CommandSourceStack(server, player.serverLevel(), player, player.getPermissionLevel());
  }

  void tick() {
    // Server, tracking, inventory and client all tick in turn on this one thread, while the game
    // runs its integrated server on a thread of its own.
    server.tick();
    EntityTracking.sync(this);
    syncInventory();
    client.tick();
    if (client.screen != null) {
      client.renderFrame(); // the game draws the open screen between ticks, so its render hooks run before any input
    }
    runTasks();
  }

  /** The client's player gets copies of the server player's inventory slots, as the game's inventory sync sends them. */
  void syncInventory() {
    // Only the main inventory list is copied, every slot on every tick. Armour and offhand, which
    // the game keeps in separate lists, are left as they are on the client.
    for (int slot = 0; client.player != null && slot < player.getInventory().items.size(); slot++) {
      client.player.getInventory().items.set(slot, player.getInventory().items.get(slot).copy());
    }
  }

  void runTasks() {
    server.runAllTasks();
    client.runTasks();
  }

  /** `/stop`: the player leaves, then the server runs its stopping hooks. */
  void stop() {
    leave();
    server.stopServer();
    System.out.flush();
  }

  /** The client's command source: its feedback goes to the client's chat. */
  final class ClientSource implements FabricClientCommandSource {
    @Override
    public void sendFeedback(Component message) {
      client.player.sendSystemMessage(message);
    }

    @Override
    public void sendError(Component message) {
      client.player.sendSystemMessage(message.copy().withStyle(net.minecraft.ChatFormatting.RED));
    }
  }
}
