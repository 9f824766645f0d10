package com.zenrano.xlauncher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The launchers' test data, src/test/resources/&lt;folder&gt;, copied into a temporary folder for the launchers
 * and tools that write beside their input.
 */
public class TestData {

	public static Path copy(String folder, Path to) throws IOException {
		Path from = Paths.get("src/test/resources", folder);
		List<Path> paths;
		try (Stream<Path> walk = Files.walk(from)) {
			paths = walk.collect(Collectors.toList());
		}
		for (Path path : paths) {
			Path target = to.resolve(from.relativize(path).toString());
			if (Files.isDirectory(path)) {
				Files.createDirectories(target);
			} else {
				Files.copy(path, target);
			}
		}
		return to;
	}
}
