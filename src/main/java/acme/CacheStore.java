package acme;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.AsyncContext;

/**
 * What the server keeps in memory for all sessions: the trees (JSON) cached per team and key with their
 * times, the time of each tree's last change of structure, the password reset tokens already used and the
 * pending push notification requests of each user.
 */
public class CacheStore {

	public static final Map<Integer, HashMap<String, String>> treeCaches = new ConcurrentHashMap<Integer, HashMap<String, String>>();
	public static final Map<Integer, HashMap<String, Long>> treeCacheTimes = new ConcurrentHashMap<Integer, HashMap<String, Long>>();
	public static final Map<Short, Long> treeStructureChanges = new ConcurrentHashMap<Short, Long>();
	public static final Set<String> usedTokens = ConcurrentHashMap.newKeySet();
	public static final Map<Integer, List<AsyncContext>> pushContexts = new Hashtable<Integer, List<AsyncContext>>();

	// --- wd: the statistics ---
	/** the statistics that the last calculation updated (StatsUpdateTask: what each snapshot was of) */
	public static final java.util.Vector<String> entries = new java.util.Vector<String>();
}
