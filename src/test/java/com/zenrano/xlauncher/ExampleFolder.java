package com.zenrano.xlauncher;

import com.zenrano.xagent.CAgentExample;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Test helper: a copy of a launcher's example folder (src/test/resources/&lt;part&gt;) in a test's own folder.
 */
public class ExampleFolder {

	/**
	 * Copies the example folder of the part (files keep their executable bit) into the target folder. In the copies of
	 * its .conf files, "@REPO@/src/test/resources/&lt;part&gt;" becomes the target folder and "@REPO@" the repository's.
	 */
	public static Path copy(String part, Path target) throws IOException {
		return copy(Paths.get("src/test/resources", part), target);
	}

	/**
	 * Copies a folder of the repository (files keep their executable bit) into the target folder.
	 */
	public static Path copy(Path source, Path target) throws IOException {
		String repository = Paths.get("").toAbsolutePath().toString();
		List<Path> paths;
		try (Stream<Path> walk = Files.walk(source)) {
			paths = walk.collect(Collectors.toList());
		}
		for (Path path : paths) {
			Path copy = target.resolve(source.relativize(path).toString());
			if (Files.isDirectory(path)) {
				Files.createDirectories(copy);
			} else {
				Files.copy(path, copy, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
				if (copy.toString().endsWith(".conf")) {
					Files.writeString(copy, Files.readString(copy).replace("@REPO@/" + source, target.toString()).replace("@REPO@", repository));
				}
			}
		}
		return target;
	}

	/**
	 * @return the [sections] of a file of the copy
	 */
	public static LinkedHashMap<String, LinkedHashMap<String, String>> sections(Path file) throws IOException {
		return CAgentExample.readSections(file.toString());
	}
}
