/*
 * Stand-in for the Sikuli script runner (the -r option of sikuli-script.jar, and of SikuliX's runsikulix, which
 * stubs/sikulix/runsikulix hands on to). Sikuli drives a screen by finding images on it; this machine has no screen.
 * The stand-in runs the script's Sikuli calls one line at a time: an image is "on the screen" when its file is in
 * the script's folder, so click/find/wait of an image that is not there stops the script with a FindFailed error.
 *
 * usage: SikuliScript [-d <level>] [-l <log file>] [-u <user log file>] [-c] -r <script folder or file> [-- args]
 * A script folder "x.sikuli" runs "x.sikuli/x.py". Log lines "[log] ..." and "[error] ..." go to the console and to
 * the log file, print() and popup() lines to the console and to the user log file. Exit code 0 when the script
 * ends, 1 when it stops on an error.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SikuliScript {

	private static final Pattern CALL = Pattern.compile("^(\\w+)\\((.*)\\)$");

	private static File logFile, userLogFile;

	public static void main(String[] args) throws IOException {
		String scriptPath = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--")) {
				break;
			} else if (args[i].equals("-r") && (i + 1 < args.length)) {
				scriptPath = args[++i];
			} else if (args[i].equals("-l") && (i + 1 < args.length)) {
				logFile = new File(args[++i]);
			} else if (args[i].equals("-u") && (i + 1 < args.length)) {
				userLogFile = new File(args[++i]);
			} else if (args[i].equals("-d") && (i + 1 < args.length)) {
				i++;
			}
		}
		if (scriptPath == null) {
			System.out.println("usage: -r <script>");
			System.exit(1);
		}
		File script = new File(scriptPath);
		if (script.isDirectory()) {
			script = new File(script, script.getName().replaceFirst("\\.sikuli$", "") + ".py");
		}
		if (!script.isFile()) {
			log(logFile, "[error] script not found: " + script);
			System.exit(1);
		}
		File bundle = script.getAbsoluteFile().getParentFile();
		List<String> lines = Files.readAllLines(script.toPath());
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n).replaceFirst("\\s*#.*$", "").trim();
			Matcher call = CALL.matcher(line);
			if (!call.matches()) {
				continue;
			}
			String function = call.group(1);
			String argument = call.group(2).trim().replaceAll("^[\"']|[\"']$", "");
			switch (function) {
				case "click": case "doubleClick": case "rightClick": case "hover": case "find": case "wait":
					if (!new File(bundle, argument).isFile()) {
						log(logFile, "[error] FindFailed: can not find " + argument + " on the screen");
						log(logFile, "[error] script [ " + script.getName() + " ] stopped with error in line " + (n + 1));
						System.exit(1);
					}
					log(logFile, (function.equals("find") || function.equals("wait")) ? "[log] found " + argument
							: "[log] " + function.toUpperCase() + " on " + argument);
					break;
				case "type":
					log(logFile, "[log] TYPE \"" + argument + "\"");
					break;
				case "print": case "popup":
					log(userLogFile, argument);
					break;
				case "exit":
					System.exit(Integer.parseInt(argument));
				default:
					break;
			}
		}
		System.exit(0);
	}

	private static void log(File file, String line) throws IOException {
		System.out.println(line);
		if (file != null) {
			try (FileWriter writer = new FileWriter(file, true)) {
				writer.write(line + System.lineSeparator());
			}
		}
	}
}
