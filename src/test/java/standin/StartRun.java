package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Runs the start (the Launcher) as its own process in a fresh run folder, typing the given lines. */
public final class StartRun {
  public final Path runDir;
  public final List<String> output;

  private StartRun(Path runDir, List<String> output) {
    this.runDir = runDir;
    this.output = output;
  }

  /** Starts in target/starts/NAME, emptied first, with the launcher arguments (loader, --op=N, --without=...). */
  public static StartRun start(String name, List<String> launcherArgs, String... lines) throws IOException, InterruptedException {
    return start(name, launcherArgs, Map.of(), lines);
  }

  /** As above, with files (path under the run folder -> text) written first, e.g. a config the player edited. */
  public static StartRun start(String name, List<String> launcherArgs, Map<String, String> seeds, String... lines) throws IOException, InterruptedException {
    Path runDir = Path.of("target", "starts", name);
    if (Files.exists(runDir)) {
      try (var files = Files.walk(runDir)) {
        files.sorted(java.util.Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
      }
    }
    Files.createDirectories(runDir);
    for (Map.Entry<String, String> file : seeds.entrySet()) {
      Files.createDirectories(runDir.resolve(file.getKey()).getParent());
      Files.writeString(runDir.resolve(file.getKey()), file.getValue());
    }
    List<String> command = new ArrayList<>();
    command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    command.add("standin.Launcher");
    command.addAll(launcherArgs);
    Process process = new ProcessBuilder(command).directory(runDir.toFile())
        .redirectError(runDir.resolve("stderr.log").toFile()).start();
    try (OutputStream in = process.getOutputStream()) {
      in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }
    String stdout = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (!process.waitFor(120, TimeUnit.SECONDS)) {
      process.destroyForcibly();
    }
    return new StartRun(runDir, stdout.lines().toList());
  }

  public boolean has(String line) {
    return output.contains(line);
  }

  public String log() throws IOException {
    return Files.readString(runDir.resolve("stderr.log"));
  }

  @Override
  public String toString() {
    return String.join("\n", output);
  }
}
