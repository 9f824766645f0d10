/*
 * Stand-in for Gradle (no registry reachable here serves a Gradle that runs on Java 17), for the gradle launcher
 * (019_gradle). It does the work of "gradle [-p <project dir>] test" for a Java project:
 * - compiles <project>/src/main/java and <project>/src/test/java with the JDK's compiler into <project>/build/classes;
 * - runs each public method without parameters whose name starts with "test" of each test class (a new instance per
 *   method); a thrown AssertionError is a failure, any other throwable an error;
 * - writes <project>/build/test-results/test/TEST-<class>.xml in JUnit XML, as Gradle does;
 * - prints the tasks and the failed tests, then BUILD SUCCESSFUL or BUILD FAILED (exit code 1). As in a build whose
 *   build.gradle sets "ignoreFailures = true" for its test task, failed tests then leave the build successful.
 * Run as: java Gradle.java [-p <project dir>] test
 */

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

public class Gradle {

	public static void main(String[] args) throws Exception {
		Path project = Paths.get("").toAbsolutePath();
		List<String> tasks = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-p") || args[i].equals("--project-dir")) {
				project = Paths.get(args[++i]).toAbsolutePath();
			} else if (!args[i].startsWith("-")) {
				tasks.add(args[i]);
			}
		}
		for (String task : tasks) {
			if (!task.equals("test")) {
				fail("Task '" + task + "' not found in root project '" + project.getFileName() + "'.");
			}
		}
		if (!Files.isRegularFile(project.resolve("build.gradle"))) {
			fail("Directory '" + project + "' does not contain a Gradle build.");
		}
		boolean ignoreFailures = Files.readString(project.resolve("build.gradle")).replace(" ", "").contains("ignoreFailures=true");
		Path classes = project.resolve("build/classes");
		System.out.println("> Task :compileJava");
		System.out.println("> Task :compileTestJava");
		List<String> sources = javaFiles(project.resolve("src/main/java"));
		List<String> testSources = javaFiles(project.resolve("src/test/java"));
		sources.addAll(testSources);
		Files.createDirectories(classes);
		List<String> javac = new ArrayList<>(List.of("-d", classes.toString()));
		javac.addAll(sources);
		if (sources.isEmpty() || (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0)) {
			fail("Execution failed for task ':compileTestJava'.");
		}
		System.out.println("> Task :test");
		Path results = Files.createDirectories(project.resolve("build/test-results/test"));
		int failed = 0;
		try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()})) {
			for (String source : testSources) {
				String className = project.resolve("src/test/java").relativize(Paths.get(source)).toString().replaceAll("\\.java$", "").replace(File.separatorChar, '.');
				failed += runTestClass(loader.loadClass(className), results);
			}
		}
		if ((failed > 0) && !ignoreFailures) {
			fail("Execution failed for task ':test'.\n> There were failing tests.");
		}
		System.out.println("\nBUILD SUCCESSFUL");
	}

	/**
	 * Runs the test methods of the class and writes its JUnit XML report.
	 * @return the number of tests that failed or ended in error
	 */
	private static int runTestClass(Class<?> testClass, Path results) throws Exception {
		StringBuilder testcases = new StringBuilder();
		int tests = 0, failures = 0, errors = 0;
		long start = System.currentTimeMillis();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		PrintStream console = System.out;
		for (Method method : testClass.getDeclaredMethods()) {
			if (!method.getName().startsWith("test") || (method.getParameterCount() != 0) || !Modifier.isPublic(method.getModifiers())) {
				continue;
			}
			tests++;
			long methodStart = System.currentTimeMillis();
			Throwable thrown = null;
			System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
			try {
				method.invoke(testClass.getDeclaredConstructor().newInstance());
			} catch (InvocationTargetException e) {
				thrown = e.getCause();
			} finally {
				System.setOut(console);
			}
			testcases.append("  <testcase name=\"" + escape(method.getName()) + "\" classname=\"" + testClass.getName() + "\" time=\""
					+ seconds(methodStart) + "\"");
			if (thrown == null) {
				testcases.append("/>\n");
				continue;
			}
			String kind = (thrown instanceof AssertionError) ? "failure" : "error";
			if (kind.equals("failure")) {
				failures++;
			} else {
				errors++;
			}
			System.out.println("\n" + testClass.getName() + " > " + method.getName() + " FAILED\n    " + thrown);
			StringWriter stack = new StringWriter();
			thrown.printStackTrace(new PrintWriter(stack));
			testcases.append(">\n    <" + kind + " message=\"" + escape(String.valueOf(thrown.getMessage())) + "\" type=\"" + thrown.getClass().getName()
					+ "\">" + escape(stack.toString()) + "</" + kind + ">\n  </testcase>\n");
		}
		String report = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<testsuite name=\"" + testClass.getName() + "\" tests=\"" + tests
				+ "\" skipped=\"0\" failures=\"" + failures + "\" errors=\"" + errors + "\" time=\"" + seconds(start) + "\">\n" + testcases
				+ "  <system-out><![CDATA[" + output.toString(StandardCharsets.UTF_8) + "]]></system-out>\n  <system-err><![CDATA[]]></system-err>\n</testsuite>\n";
		Files.writeString(results.resolve("TEST-" + testClass.getName() + ".xml"), report);
		if (failures + errors > 0) {
			System.out.println("\n" + tests + " tests completed, " + (failures + errors) + " failed");
		}
		return failures + errors;
	}

	private static List<String> javaFiles(Path folder) throws IOException {
		if (!Files.isDirectory(folder)) {
			return new ArrayList<>();
		}
		try (Stream<Path> files = Files.walk(folder)) {
			return files.filter(f -> f.toString().endsWith(".java")).map(Path::toString).sorted().collect(Collectors.toList());
		}
	}

	private static String seconds(long start) {
		return String.valueOf((System.currentTimeMillis() - start) / 1000.0);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void fail(String message) {
		System.out.println("\nFAILURE: Build failed with an exception.\n\n* What went wrong:\n" + message + "\n\nBUILD FAILED");
		System.exit(1);
	}
}
