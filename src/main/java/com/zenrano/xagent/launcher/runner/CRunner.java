package com.zenrano.xagent.launcher.runner;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs one command line for a launcher.<br>
 * requestAction(0, -2[, output]) runs it to its end, requestAction(0, -1[, output]) starts it in the background,
 * requestAction(1) stops it. The console (stdout and stderr) goes to the output file when one is given.
 * Returns 1 on success (or started), 2 on failure (launch error or non-zero exit code).
 */
public class CRunner {

	static final String TRACE_HEADER = "{runner          }  ";

	private String name;
	private String commandLine;
	private File workingDir;
	private Hashtable<String, String> environment;
	private Process process;
	private int exitCode = -1;

	public CRunner(String name, String commandLine, File workingDir) {
		this(name, commandLine, null, workingDir);
	}

	/**
	 * @param environment variables added to the environment of the command
	 */
	public CRunner(String name, String commandLine, Hashtable<String, String> environment, File workingDir) {
		this.name = name;
		this.commandLine = commandLine;
		this.environment = environment;
		this.workingDir = workingDir;
	}

	public CRunner(String name, String commandLine) {
		this(name, commandLine, null, null);
	}

	public short requestAction(short action) {
		return requestAction(action, (short) -2, null);
	}

	public short requestAction(short action, short delay) {
		return requestAction(action, delay, null);
	}

	public short requestAction(short action, short delay, File output) {
		if (action == 1) {
			killProcess();
			return 1;
		}
		System.out.println(TRACE_HEADER + name + ": " + commandLine);
		ProcessBuilder builder = new ProcessBuilder(splitCommandLine(commandLine));
		if (workingDir != null) {
			builder.directory(workingDir);
		}
		if (environment != null) {
			builder.environment().putAll(environment);
		}
		builder.redirectErrorStream(true);
		if (output != null) {
			builder.redirectOutput(output);
		} else {
			builder.inheritIO();
		}
		try {
			process = builder.start();
			if (delay == -1) {
				return 1;
			}
			exitCode = process.waitFor();
			return (exitCode == 0) ? (short) 1 : (short) 2;
		} catch (IOException e) {
			System.err.println(TRACE_HEADER + name + ": cannot start: " + e.getMessage());
			return 2;
		} catch (InterruptedException e) {
			killProcess();
			return 2;
		}
	}

	/**
	 * @return the exit code of the command that requestAction(0, -2) ran to its end, -1 if it did not run
	 */
	public int getExitCode() {
		return exitCode;
	}

	public void killProcess() {
		if ((process != null) && process.isAlive()) {
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			process.destroyForcibly();
		}
	}

	/**
	 * Splits a command line on blanks, keeping what stands between double quotes together (the quotes are dropped).
	 */
	public static Vector<String> splitCommandLine(String commandLine) {
		Vector<String> args = new Vector<String>();
		StringBuilder current = new StringBuilder();
		boolean quoted = false, inToken = false;
		for (char c : commandLine.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				inToken = true;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (inToken) {
					args.add(current.toString());
				}
				current.setLength(0);
				inToken = false;
			} else {
				current.append(c);
				inToken = true;
			}
		}
		if (inToken) {
			args.add(current.toString());
		}
		return args;
	}
}
