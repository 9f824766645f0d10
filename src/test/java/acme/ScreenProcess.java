package acme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * For the client's tests: a class's main run in a process of its own, on a screen of its own (Xvfb; without it the
 * test is skipped, but not in CI).
 */
final class ScreenProcess {

	private ScreenProcess() {
	}

	/** @return Xvfb, started on a display of its own (its number is its first line) */
	static Process xvfb() throws IOException {
		try {
			return new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x1024x24", "-nolisten", "tcp").redirectError(ProcessBuilder.Redirect.DISCARD).start();
		} catch (IOException e) {
			assumeTrue("true".equals(System.getenv("CI")), "no Xvfb (Debian package xvfb): " + e.getMessage());
			throw e;
		}
	}

	/** @return the display of the Xvfb started (":" and its number) */
	static String display(Process xvfb) throws IOException {
		return ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
	}

	/**
	 * Runs main of the class with the arguments, in the folder (the current one when null), on a screen of its own:
	 * it must end within the seconds, and with the exit value 0 when asked.
	 *
	 * @return what it printed (its output and its errors)
	 */
	static String run(File folder, int seconds, boolean exitsWithZero, Class<?> main, String... args) throws Exception {
		Process xvfb = xvfb();
		File console = File.createTempFile("console", ".txt");
		try {
			List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					System.getProperty("java.class.path"), main.getName()));
			command.addAll(Arrays.asList(args));
			ProcessBuilder builder = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).redirectOutput(console);
			builder.environment().put("DISPLAY", display(xvfb));
			Process process = builder.start();
			boolean ended = process.waitFor(seconds, TimeUnit.SECONDS);
			process.destroyForcibly();
			String output = Files.readString(console.toPath());
			assertTrue(ended, output);
			if (exitsWithZero) {
				assertEquals(0, process.exitValue(), output);
			}
			return output;
		} finally {
			xvfb.destroy();
			console.delete();
		}
	}
}
