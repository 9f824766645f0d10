package acme;

import com.zenrano.xcommon.utils.CTraceUtils;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Lets one instance of the program run at a time for this temporary folder: the first holds a lock on a
 * file there while it runs; one started meanwhile says so and ends.
 */
public class InstanceControl {

	/** held for the program's life */
	private static FileLock lock;

	public static void check() {
		try {
			FileChannel channel = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "xreportdebugger.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
			lock = channel.tryLock();
		} catch (Exception e) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "cannot lock the instance file: " + e);
		}
		if (lock == null) {
			CTraceUtils.trace((short) 1, AppContext.traceLevel, true, "[main          ]  ", "another instance is running");
			System.exit(1);
		}
	}
}
