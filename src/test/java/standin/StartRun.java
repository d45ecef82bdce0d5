package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Runs the start (the Launcher) as its own process in a fresh run folder, typing the given lines. */
public final class StartRun {
  public final Path runDir;
  public final List<String> output;

  private StartRun(Path runDir, List<String> output) {
    this.runDir = runDir;
    this.output = output;
  }

  /** Starts in target/starts/NAME, emptied first, with the launcher arguments (loader, --op=N, --without=...; -Dname=value ones go to the JVM). */
  public static StartRun start(String name, List<String> launcherArgs, String... lines) throws IOException, InterruptedException {
    return start(name, launcherArgs, Map.of(), lines);
  }

  /** As above, with files (path in the run folder to text) written before the start, e.g. a config. */
  public static StartRun start(String name, List<String> launcherArgs, Map<String, String> runFiles, String... lines) throws IOException, InterruptedException {
    // Deepest paths go first, since Files.walk lists a folder before its contents and a folder
    // deletes only once empty; failed deletes are ignored.
    Path runDir = Path.of("target", "starts", name);
    if (Files.exists(runDir)) {
      try (var files = Files.walk(runDir)) {
        files.sorted(java.util.Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
      }
    }
    Files.createDirectories(runDir);
    for (Map.Entry<String, String> file : runFiles.entrySet()) {
      Files.createDirectories(runDir.resolve(file.getKey()).getParent());
      Files.writeString(runDir.resolve(file.getKey()), file.getValue());
    }
    List<String> command = new ArrayList<>();
    command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
    command.add("-cp");
    command.add(System.getProperty("java.class.path"));
    // -D arguments must come before the main class to become JVM system properties; after it they
    // would reach the launcher as plain arguments.
    launcherArgs.stream().filter(arg -> arg.startsWith("-D")).forEach(command::add); // JVM system properties
    command.add("standin.Launcher");
    launcherArgs.stream().filter(arg -> !arg.startsWith("-D")).forEach(command::add);
    // Only stdout is piped and read; stderr goes to stderr.log, so the process never stalls on an
    // unread error stream.
    Process process = new ProcessBuilder(command).directory(runDir.toFile())
        .redirectError(runDir.resolve("stderr.log").toFile()).start();
    List<String> seen = new CopyOnWriteArrayList<>();
    // Drains stdout while lines are typed; the list is copy-on-write because the typing loop polls
    // it at the same time.
    Thread reader = new Thread(() -> process.inputReader(StandardCharsets.UTF_8).lines().forEach(seen::add));
    reader.start();
    try (OutputStream in = process.getOutputStream()) {
      for (String line : lines) {
        // "#await TEXT": the player waits until the game has printed that line; "#pause N": N ms more.
        if (line.startsWith("#await ") || line.startsWith("#pause ")) {
          // Flush first, so the game has every earlier line before the wait starts.
          in.flush();
          // Both prefixes are 7 characters, so "#pause 500" waits 500 ms. An await gives up after
          // 60 s without failing.
          long until = System.currentTimeMillis() + (line.startsWith("#await ") ? 60_000 : Long.parseLong(line.substring(7)));
          // An await matches a whole printed line exactly.
          while (System.currentTimeMillis() < until && !(line.startsWith("#await ") && seen.contains(line.substring(7)))) {
            Thread.sleep(20);
          }
          continue;
        }
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
      }
    }
    // Closing the stream above ended the game's input; the reader ends when stdout closes, waited
    // for at most 120 s.
    reader.join(120_000);
    if (!process.waitFor(120, TimeUnit.SECONDS)) {
      process.destroyForcibly();
    }
    return new StartRun(runDir, List.copyOf(seen));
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
