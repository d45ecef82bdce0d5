// Stand-in for the game launcher: boots Mixin with the mod's mixin configs, then starts the game in its class loader.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Launcher {
  private Launcher() {}

  public static void main(String[] args) throws Exception {
    System.setProperty("java.awt.headless", "true");
    // Mixin logs each config it prepares and each mixin it applies.
    System.setProperty("mixin.debug.verbose", System.getProperty("mixin.debug.verbose", "true"));
    // Unlike Fabric Loader, an object entry's "environment" is ignored here, so client-only and
    // server-only configs are all applied.
    String loader = args.length > 0 && !args[0].startsWith("--") ? args[0] : "fabric";
    List<String> configs = loader.equals("neoforge") ? neoForgeMixinConfigs() : fabricMixinConfigs();
    ClassLoader game = StandinMixinService.start(configs);
    Thread.currentThread().setContextClassLoader(game);
    Class.forName("standin.Host", true, game).getMethod("main", String[].class).invoke(null, (Object) args);
  }

  private static String resource(String name) throws IOException {
    try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(name)) {
      if (in == null) {
        throw new IOException("missing resource " + name);
      }
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** The `mixins` entries of fabric.mod.json, as Fabric Loader reads them. */
  static List<String> fabricMixinConfigs() throws IOException {
    List<String> configs = new ArrayList<>();
    for (JsonElement entry : JsonParser.parseString(resource("fabric.mod.json")).getAsJsonObject().getAsJsonArray("mixins")) {
      configs.add(entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString());
    }
    return configs;
  }

  /** The `[[mixins]] config` entries of META-INF/neoforge.mods.toml, as NeoForge reads them. */
  static List<String> neoForgeMixinConfigs() throws IOException {
    List<String> configs = new ArrayList<>();
    Matcher matcher = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(resource("META-INF/neoforge.mods.toml"));
    while (matcher.find()) {
      configs.add(matcher.group(1));
    }
    return configs;
  }
}
