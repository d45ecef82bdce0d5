package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A start in target/starts/NAME, emptied first, that a test drives line by line: files can be written before it
 * launches and between typed lines (as a player edits a config file while the game runs).
 */
public final class StartSession {
  public final Path runDir;
  public final List<String> output = Collections.synchronizedList(new ArrayList<>());
  private Process process;
  private Writer in;
  private Thread reader;

  /**
   * As in StartRun, the folder is emptied deepest paths first.
   */
  public StartSession(String name) throws IOException {
    runDir = Path.of("target", "starts", name);
    if (Files.exists(runDir)) {
      try (var files = Files.walk(runDir)) {
        files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
      }
    }
    Files.createDirectories(runDir);
  }

  /** A file under run/config/cobblemon_qol_suite/, e.g. "server/global.json". */
  public Path config(String file) {
    return runDir.resolve("run/config/cobblemon_qol_suite").resolve(file);
  }

  public void write(String configFile, String text) throws IOException {
    Files.createDirectories(config(configFile).getParent());
    Files.writeString(config(configFile), text);
  }

  public void launch(String... launcherArgs) throws IOException {
    // Every argument goes after the main class, so -D ones reach the launcher, not the JVM.
    List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), "standin.Launcher"));
    command.addAll(List.of(launcherArgs));
    // launch must run before type, await or finish, which use the process and streams set here.
    process = new ProcessBuilder(command).directory(runDir.toFile()).redirectError(runDir.resolve("stderr.log").toFile()).start();
    in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
    reader = new Thread(() -> {
      try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        // Ends at end of stream or, when the process dies, on an IOException.
        for (String line; (line = out.readLine()) != null; ) {
          output.add(line);
        }
      } catch (IOException ignored) {
        // The process ended.
      }
    });
    reader.start();
  }

  public void type(String... lines) throws IOException {
    // The trailing newline completes the last line; with no lines, one empty line is typed.
    in.write(String.join("\n", lines) + "\n");
    in.flush();
  }

  /** Waits until the start has printed this line (so every line typed before it has run). */
  public void await(String line) throws InterruptedException {
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
    while (!has(line)) {
      // Fails at once if the process has ended, else after 60 s, with all output so far.
      if (System.nanoTime() > end || !process.isAlive()) {
        throw new AssertionError("No line '" + line + "' in:\n" + this);
      }
      Thread.sleep(20);
    }
  }

  /** Closes the console and waits for the start to end. */
  public void finish() throws IOException, InterruptedException {
    in.close();
    if (!process.waitFor(120, TimeUnit.SECONDS)) {
      process.destroyForcibly();
    }
    // No timeout: once the process is gone its stdout closes and the reader ends.
    reader.join();
  }

  public boolean has(String line) {
    return output.contains(line);
  }

  public String log() throws IOException {
    return Files.readString(runDir.resolve("stderr.log"));
  }

  @Override
  public String toString() {
    // Iterating a synchronized list needs its lock, since the reader may still be adding lines.
    synchronized (output) {
      return String.join("\n", output);
    }
  }
}
