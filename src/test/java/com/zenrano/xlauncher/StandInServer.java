package com.zenrano.xlauncher;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a stand-in server of stubs/ (a single-file Java program) on a free port of 127.0.0.1 for one test.
 */
public class StandInServer implements AutoCloseable {

	public final int port;
	private final Process process;

	public StandInServer(String source, String... args) throws IOException, InterruptedException {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		List<String> command = new ArrayList<String>(Arrays.asList(ProcessHandle.current().info().command().orElse("java"), source, "" + port));
		command.addAll(Arrays.asList(args));
		process = new ProcessBuilder(command).inheritIO().start();
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		close();
		throw new IOException("stand-in " + source + " did not start");
	}

	/**
	 * @return the configuration file copied to the folder, with the port given in it replaced by the stand-in's
	 */
	public Path configuration(String resource, String port, Path folder) throws IOException {
		Path conf = folder.resolve(Paths.get(resource).getFileName());
		Files.writeString(conf, Files.readString(Paths.get(resource)).replace(port, "" + this.port));
		return conf;
	}

	public String get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	public void close() {
		process.destroy();
	}
}
