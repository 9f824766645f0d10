/*
 * Login and access-control helpers for a servlet back end. authenticateUser2 checks request
 * parameters, the user record and the license, then fills a new HttpSession with user,
 * localization, team, rights and per-user connector engines, and answers with a hand-built JSON
 * string. The sub-checks return null on success and a ready JSON answer on failure, so the caller
 * stops at the first non-null answer. Other helpers keep a per-team tree cache in CacheStore,
 * rebuild the license feature tables in AppContext, build folder, company and category id lists
 * from XML query results, and prune or close stored asynchronous push contexts.
 */
package acme;

import com.zenrano.xcommon.CGlobals;
import com.zenrano.xcommon.CLocalization;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.IConstantsStyle;
import com.zenrano.xcommon.conf_properties.CUserPreferencesConfProperties;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.type.descriptor.CIdDescriptor;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CLocalizationUtils;
import com.zenrano.xcommon.utils.CTextUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.servlet.AsyncContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Every method is static. The class's only state of its own is the failure counter map; it lasts
 * across sessions, goes back to 0 on a successful login and is removed when an account is
 * disabled. All other state it reads or writes lives in CacheStore, AppContext and the HttpSession
 * passed in.
 */
public class AuthUtils implements ServerConstants, ApiCampaignOperations, ApiScheduleOperations, IConstants, IConstantsStyle, IConstantsThread{
	// failed logins counted per user, so that a new session does not start them again at zero
	private static final Hashtable<String, Integer> failedLoginAttempts = new Hashtable<String, Integer>();

	// ========================================================================
	// TREE AND CACHE UTILS
	// ========================================================================
	
	public static String getTreeCache2
	( 
		HttpSession session,
		String scope, 
		String key 
	)
	{
		// The message argument is built before trace decides whether to print it, so
		// getCacheDescription runs on every call. key must therefore start with a number that
		// Short.parseShort accepts; otherwise a NumberFormatException (or a NullPointerException
		// for a null key) escapes before the cache is even consulted.
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"[disp test res ]  ", 
			"getTreeCache(" + getCacheDescription(key) + ")");
		
		// Placeholder only: either the try below replaces it with a real team id or the method
		// returns early.
		int teamId 	= -1;
		try {
			// Team selection is the first id of the filtered team list when it has one, otherwise
			// the first id of the full list. A missing attribute, an empty full list, or an
			// element that is not an Integer all throw inside this try and end in the null return,
			// so callers see the same null for "no team" as for "no cache".
			Vector teamIds = ((Vector)(session.getAttribute("filtered_team_ids")));
			if (teamIds == null || teamIds.isEmpty()) {
				teamIds = ((Vector)(session.getAttribute("team_ids")));
			}
			// The cache is shared by team, not by user: every session whose first team is the same
			// reads and writes the same map.
			teamId = ((Integer) teamIds.get(0)).intValue();
		}
		catch (Exception e) {
			CTraceUtils.trace(
				(short) 1, 
				AppContext.traceLevel,
				true, 
				"[disp test res ]  ", 
				"Error trying to extract teamId!");
			return (null);
		}
		
		CTraceUtils.trace(
			(short) 4, 
			AppContext.traceLevel,
			true, 
			"[disp test res ]  ", 
			"checking if cache for teamId " + teamId + " exists");
		
		// if a scope is given or if the team has no cache or no cache
		// with this key => trivial case: return null
		if ((scope != null && scope.trim().length() != 0) 
				|| (CacheStore.treeCaches.get(teamId) == null) 
				|| (((HashMap) (CacheStore.treeCaches.get(teamId))).get(key) == null))
		{
			// This branch is also taken whenever scope is non-blank, even when the team does hold
			// a tree under key, so only unscoped lookups can ever hit. Example: scope "x" returns
			// null whatever the team holds.
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"[disp test res ]  ", 
				"cache not available");
			return (null);
		}
		else
		{
			// the cache name exists among available caches:
			// return the tree to display
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"[disp test res ]  ", 
				"returning the cache of the team " + teamId 
				+ ": " + getCacheDescription(key) + "...");
			// The value is whatever String insertTreeCache2 last stored for this team and key; the
			// cast relies on that method being the writer of these maps.
			return ((String) ((HashMap) (CacheStore.treeCaches.get(teamId)))
				.get(key));
		}
	}

	
	
	/**
	 * Stores a tree and its time under key for the session's team, creating the team's pair of
	 * maps on first use. The value map in CacheStore.treeCaches and the time map in
	 * CacheStore.treeCacheTimes are written together for the same team and key, which is what lets
	 * getTreeCacheTime2 and logCacheState find a time for each cached tree. Returns false when no
	 * team can be derived or a put throws, true after dumping the store.
	 */
	public static boolean insertTreeCache2
	( 
		HttpSession session,
		String key, 
		long cacheTime, 
		String value 
	)
	{
		// As in getTreeCache2, the description is built eagerly, so a key without a leading short
		// number throws here before anything is stored.
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"[disp test res ]  ", 
			"insertTreeCache(" + getCacheDescription(key) + ")");
		
		int teamId 	= -1;
		try {
			// Same team derivation as getTreeCache2: first filtered team, else first team; any
			// failure returns false before the store is touched.
			Vector teamIds = ((Vector)(session.getAttribute("filtered_team_ids")));
			if (teamIds == null || teamIds.isEmpty()) {
				teamIds = ((Vector)(session.getAttribute("team_ids")));
			}
			teamId = ((Integer) teamIds.get(0)).intValue();
		}
		catch (Exception e) {
			CTraceUtils.trace(
				(short) 1, 
				AppContext.traceLevel,
				true, 
				"[disp test res ]  ", 
				"Error trying to extract teamId!");
			return (false);
		}
		
		CTraceUtils.trace(
			(short) 4, 
			AppContext.traceLevel,
			true, 
			"[disp test res ]  ", 
			"cache with teamId=" + teamId);
		
		// retrieving all caches associated to this team
		synchronized (CacheStore.treeCaches) {
		// The existence test and both puts run inside the lock on CacheStore.treeCaches, so two
		// first inserts for the same team cannot each create a fresh pair of maps and drop the
		// other's entry.
		if (CacheStore.treeCaches.get(teamId) == null)
		{
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"[disp test res ]  ", 
				"inserting new cache on team " + teamId 
				+ ": " + getCacheDescription(key) + "...");
	
			// this team doesn't have any cache
			
			// -> hence we create a container for them first
			HashMap treeCaches = new HashMap();
			// cacheTime is autoboxed to Long on the put below; getTreeCacheTime2 and logCacheState
			// cast it back with (Long), so the stored type must stay Long.
			HashMap treeCacheTimes = new HashMap();
			
			// -> we add the new cache to this newly created container
			treeCaches.put(key, value);
			
			// -> we add the new cache time to this newly created container
			treeCacheTimes.put(key, cacheTime);
	
			// -> we update the global store
			try {
				// teamId is autoboxed to Integer, the key type that logCacheState casts back to
				// when it walks the store.
				CacheStore.treeCaches.put(
					teamId, treeCaches);
				CacheStore.treeCacheTimes.put(
					teamId, treeCacheTimes);
			}
			catch (Exception e) {
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"[disp test res ]  ", 
					"couldn't insert new cache!");
				return (false);
			}
		}
		else
		{
			// Existing team: the value and time for key are replaced, and the team's other keys
			// are left as they are.
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"[disp test res ]  ", 
				"updating cache on team " + teamId 
				+ ": " + getCacheDescription(key) + "...");
			
			// the team already has some caches
			
			// -> we update the global store
			try {
				((HashMap) CacheStore.treeCaches.get(teamId))
					.put(key, value);
				((HashMap) CacheStore.treeCacheTimes.get(teamId))
					.put(key, cacheTime);
			}
			catch (Exception e) {
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"[disp test res ]  ", 
					"couldn't update cache!");
				return (false);
			}
		}
		}
		// Called after the lock is released; logCacheState prints only when AppContext.traceLevel
		// is at least 3, so the call is cheap otherwise.
		logCacheState();
		return (true);
	}

	
	
	/**
	 * Overwrites only the time stored for one key of the session's team, leaving the cached tree
	 * as it is. The entry is keyed by the scope argument, so it affects the tree whose key equals
	 * that string. The team must already have a time map from insertTreeCache2; otherwise get
	 * returns null, the put throws a NullPointerException and the method returns false.
	 */
	public static boolean updateTreeCacheTime
	( 
		HttpSession session,
		String scope,
		long cacheTime
	)
	{
		// scope also goes through getCacheDescription while this message is built, so it must
		// start with a parseable short or a NumberFormatException escapes.
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"[disp test res ]  ", 
			"updateTreeCacheTimeInMillis(" + getCacheDescription(scope) + ")");
		
		int teamId 	= -1;
		try {
			// Same first-filtered-else-first-team rule as the other cache methods, with false as
			// the failure answer.
			Vector teamIds = ((Vector)(session.getAttribute("filtered_team_ids")));
			if (teamIds == null || teamIds.isEmpty()) {
				teamIds = ((Vector)(session.getAttribute("team_ids")));
			}
			teamId = ((Integer) teamIds.get(0)).intValue();
		}
		catch (Exception e) {
			CTraceUtils.trace(
				(short) 1, 
				AppContext.traceLevel,
				true, 
				"[disp test res ]  ", 
				"Error trying to extract teamId!");
			return (false);
		}
		
		CTraceUtils.trace(
			(short) 4, 
			AppContext.traceLevel,
			true, 
			"[disp test res ]  ", 
			"cache with teamId=" + teamId);
			
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"[disp test res ]  ", 
			"updating cache time on team " + teamId 
			+ ": " + getCacheDescription(scope) + "...");
	
		// -> we update the global store
		try {
			((HashMap) CacheStore.treeCacheTimes.get(teamId))
				.put(scope, cacheTime);
		}
		catch (Exception e) {
			CTraceUtils.trace(
				(short) 1, 
				AppContext.traceLevel,
				true, 
				"[disp test res ]  ", 
				"couldn't update cache!");
			return (false);
		}
		// The store is dumped only after a successful put.
		logCacheState();
		return (true);
	}

	
	
	/**
	 * Returns the time recorded for key in the session's team, as stored by insertTreeCache2 or
	 * updateTreeCacheTime, or 0 when no team can be derived, scope is non-blank, or nothing is
	 * stored. Zero is therefore the "unknown" answer and cannot be told apart from a stored time
	 * of 0.
	 */
	public static long getTreeCacheTime2
	( 
		HttpSession session,
		String scope, 
		String key 
	)
	{
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"[disp test res ]  ", 
			"getTreeCacheTime(" + getCacheDescription(key) + ")");
		
		int teamId 	= -1;
		try {
			// Same team derivation as the other cache methods; a failure returns 0.
			Vector teamIds = ((Vector)(session.getAttribute("filtered_team_ids")));
			if (teamIds == null || teamIds.isEmpty()) {
				teamIds = ((Vector)(session.getAttribute("team_ids")));
			}
			teamId = ((Integer) teamIds.get(0)).intValue();
		}
		catch (Exception e) {
			CTraceUtils.trace(
				(short) 1, 
				AppContext.traceLevel,
				true, 
				"[disp test res ]  ", 
				"Error trying to extract teamId!");
			return (0);
		}
		CTraceUtils.trace(
			(short) 4, 
			AppContext.traceLevel,
			true, 
			"[disp test res ]  ", 
			"cache with teamId " + teamId);

		// if a scope is given or if the team has no cache time or no cache
		// time with this key => trivial case: return 0
		if ((scope != null && scope.trim().length() != 0)
				|| (CacheStore.treeCacheTimes.get(teamId) == null) 
				|| (((HashMap) (CacheStore.treeCacheTimes.get(teamId))).get(key) == null))
		{
			// As in getTreeCache2, a non-blank scope always misses, whatever the team has stored.
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"[disp test res ]  ", 
				"cache not available");
			return (0);
		}
		else
		{
			// -> the cache name exists among available caches;
			// it should normally have cache time, return it
			
			// -> extract the time associated to this tree cache time...
			long treeCacheTime = 
				((Long) ((HashMap) (CacheStore.treeCacheTimes.get(teamId)))
					.get(key)).longValue();

			// The stored value is read as UTC milliseconds here, matching the UTC label
			// logCacheState prints for the same values.
			CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"[disp test res ]  ", 
					"cache time (UTC) = "
					+ CCalendarUtils.millisTimeUTCToDateString(treeCacheTime)); 

			// -> return it
			return (treeCacheTime);
		}
	}
	

	/**
	 * Debug dump written with System.out rather than CTraceUtils, and only at trace level 3 or
	 * more: the current local and UTC time, the last change time of each entry in
	 * CacheStore.treeStructureChanges, then each team's cache keys with their times.
	 */
	private static void logCacheState ()
	{
		if (AppContext.traceLevel >= 3)
		{
	        System.out.println
	        (
	        	"================================================================================================================="
			);
	        System.out.println
			(
				"Local time: " 
	        	+ CCalendarUtils.getCurrentTime() 
	        	+ " (UTC time: " 
	        	+ CCalendarUtils.getCurrentTimeUTC() 
	        	+ ")"
	        );
	        // Team keys are taken now but printed after the structure-change section.
	        Set allCachesSet = CacheStore.treeCaches.keySet();
	        
	        System.out.println(">>> Tree structure last changes:");
	        Set projectIdsAtDbIndexesTreeStructure = CacheStore.treeStructureChanges.keySet();
	        for (Iterator it = projectIdsAtDbIndexesTreeStructure.iterator(); 
        			it.hasNext(); )
	        {
	        	// Keys of treeStructureChanges are cast to Short and turned into names by
	        	// CollectionUtils.getActionName; the zero default for the time stays only when the
	        	// lookup or cast throws.
	        	short projectIdAtDbIndex = ((Short) it.next()).shortValue();
				
	        	Long time = Long.valueOf(0); 
	        	try {
	        		time = ((Long) CacheStore.treeStructureChanges.get(projectIdAtDbIndex));
	        	}
	        	catch (Exception e) {}
	        	
	        	System.out.println(
	        		"- " + CollectionUtils.getActionName(projectIdAtDbIndex)
	        		+ ": " 
	    			+ CCalendarUtils.millisTimeUTCToDateString(
	    				time.longValue())
	    			+ " UTC"); 
	        }
	        
	        System.out.println(">>> Available tree caches:");
	        for (Iterator it = allCachesSet.iterator(); it.hasNext(); )
	        {
	        	// Team keys are the Integers stored by insertTreeCache2.
	        	int teamId = ((Integer) it.next()).intValue();
	        	System.out.println("TEAM: " +  teamId);
	        	// Each cache key is printed through getCacheDescription, so a key that does not
	        	// start with a short number throws here and stops the dump.
	        	Set treeCachesSet = ((HashMap) CacheStore.treeCaches.get(teamId)).keySet();

	        	for (Iterator it2 = treeCachesSet.iterator(); it2.hasNext(); )
	        	{
	        		String cacheName = ((String) it2.next());
		        	// The time defaults to 0 only when the lookup throws, for example when the
		        	// team has no time map; insertTreeCache2 writes a time for every key it
		        	// stores.
		        	Long cacheTime = Long.valueOf(0); 
		        	try {
		        		cacheTime = ((Long) ((HashMap) CacheStore.treeCacheTimes
		        				.get(teamId)).get(cacheName));
		        	}
		        	catch (Exception e) {}
		        	
	        		System.out.println(
	            		"- " + getCacheDescription(cacheName) 
	            		+ "(" 
	            		+ CCalendarUtils.millisTimeUTCToDateString(
	            			cacheTime.longValue())
	            		+ " UTC)"
	            	);
	        	}
	        }
	        System.out.println(
	        	"================================================================================================================="
			);		
		}
	}

	
	
	/**
	 * Turns a cache key of the form <number> or <number>_<suffix> into a readable label. The
	 * leading number is parsed as a short, mapped through CollectionUtils.getActionName and
	 * upper-cased, and any text after the first underscore is appended in brackets. Example: key
	 * "7_abc" gives indexNextSeparator 1, action id 7 and the label NAME [abc], NAME being the
	 * upper-cased action name; key "7" has no underscore, indexOf gives -1, and the label is just
	 * NAME.
	 */
	private static String getCacheDescription 
	(
		String key
	)
	{
		String cacheDescription = "";
		// A separator at position 0 does not count, because the test is > 0: "_abc" is parsed
		// whole and throws NumberFormatException, and numbers outside the short range such as
		// "40000" throw as well.
		int indexNextSeparator = key.indexOf('_');
		short actionId = Short.parseShort(
			indexNextSeparator > 0 ? key.substring(0, indexNextSeparator) : key);
		cacheDescription 
			= CollectionUtils.getActionName(actionId).toUpperCase();
		if (indexNextSeparator > 0)
		{
			// Only the first underscore splits the key, so the suffix may itself contain
			// underscores: "7_a_b" gives " [a_b]".
			cacheDescription += " [" + key.substring(indexNextSeparator+1) + "]";
		}
		return cacheDescription;
	}
	
	// ========================================================================
	// DIGEST
	// ========================================================================
	
	public static String toHex(byte[] digest) {
        // Each byte becomes exactly two lowercase hex digits, so the capacity of twice the array
        // length is the final size; an empty array gives an empty string.
        StringBuilder builder = new StringBuilder(2*digest.length);
        for (int i=0; i<digest.length; i++){
        	// Masking with 0xff turns the signed byte into 0..255 before conversion: byte -1 gives
        	// 255 and "ff" rather than "ffffffff", and byte 10 gives "a", which the padding below
        	// makes "0a".
        	String hex = Integer.toHexString(0xff & digest[i]);
            if(hex.length()==1){
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }
	
    /**
     * Hex SHA-256 of the UTF-8 bytes of str, 64 lowercase characters, in the same form toHex
     * produces. checkCredentials compares it with the sha256Password request parameter. Any
     * exception, a null str included, returns an empty string instead.
     */
    public static String sha256Hex(String str){
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] digestBytes = digest.digest(str.getBytes("UTF8"));
            return toHex(digestBytes);
        }
        catch(Exception e){
            return "";
        }
    }

	
	// ========================================================================
	// AUTHENTICATION
	// ========================================================================

	public static String authenticateUser2(
			HttpServletRequest req) {
		// Login entry point; every outcome is a JSON string whose result is failure,
		// change_password or success. A token parameter selects the token path and is checked by
		// validateToken; otherwise a password or SHA-256 hex hash is checked by checkCredentials.
		// Both paths check that the user exists and that the license holds before opening the
		// session, and getSession(true) reuses any session the request already has rather than
		// replacing it.
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			">>> authenticateUser()");
		//
		// 0) local setup
		//
		String username 			= req.getParameter("username");
		String password 			= req.getParameter("password");
		// A hex SHA-256 of the password; when non-blank the password path compares hashes only
		// (onlyDigest) and never looks at the clear password.
		String sha256Password		= req.getParameter("sha256Password");
		String localization 		= req.getParameter("userLanguage");
		String token                = req.getParameter("token");
		
		String 	jReturnString		= "";

		// Any non-null token, even an empty one, selects this branch; the password and hash
		// parameters are then ignored.
		if (token != null) {
			// The empty default is needed: setLocalization calls equalsIgnoreCase on the value and
			// reads empty as "use the stored preference".
			if (localization == null)
				localization = "";
			
			CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"Username entered: " + username);
			
			// Only the username is required here; the token carries the rest of the proof.
			if ((username == null
					|| username.length() == 0)) {
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"Please check your username and password and retry");
				
				return (	"{"
						+	"\"result\": \"failure\", "
						+	"\"message\": \"Some parameters are missing\"" 
						+	"}");
				
			}
			else {
				
				// look up the user id
				String userId = DataAccessFacade.reader().getUserIdByName(username);
				// An empty id is treated as an unknown user and ends the login with a fixed
				// message.
				if (userId.length() == 0) {
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Please check your username and retry");
					
					return (	"{"
							+	"\"result\": \"failure\", "
							+	"\"message\": \"User does not exist!\"" 
							+	"}");
				}
				// The email is read before the token check but only used in the final answer.
				String userEmail = DataAccessFacade.reader().getUserEmail(userId);

				// check the token
				String tokenValidationResponse = validateToken(
						token, username);
				// validateToken returns null when the token is accepted, otherwise a ready failure
				// answer that is passed straight back.
				if (tokenValidationResponse != null) {  return tokenValidationResponse; }
				
				//
				// 2) check license
				//
				String licenseCheckResponse = checkLicense();
				// checkLicense also rebuilds the global feature tables through loadLicenses, so
				// each login attempt that gets this far refreshes them.
				if (licenseCheckResponse != null) {
					return licenseCheckResponse;					
				}				

				//
				// 3) try to establish a session with the given credentials
				//
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Creating a new session...");
					
					// open the session and store the user in it
					HttpSession newSession = req.getSession(true);
		
					// These traces show whether getSession(true) returned a session that already
					// existed: an old creation time or last-access time means it did.
					CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Current session: " + newSession.getId());
					CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"- creation time = " 
							+ CCalendarUtils.millisTimeToDateString(
								newSession.getCreationTime()));
					CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"- last accessed = "
							+ CCalendarUtils.millisTimeToDateString(
								newSession.getLastAccessedTime()));
					CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"- timeout       = "
							+ newSession.getMaxInactiveInterval());
			
					// Attributes are written under the session's monitor, the same lock
					// setLocalization, setTeams and getActionRights take for their writes. 3600
					// seconds of inactivity is one hour.
					synchronized (newSession)
					{						
						newSession.setMaxInactiveInterval(
								3600);
						newSession.setAttribute("user_id", userId);
						newSession.setAttribute("user_name", username);
					}
					
					// Needs the session created above: it stores the CLocalization object on it
					// and returns the locale string echoed in the answer.
					localization = setLocalization(newSession,
							username, localization);
					
					logSessionAttributes(newSession);
					
			
					// Token logins always answer change_password, never success, and no teams,
					// rights or engines are set on this path. userId goes into the JSON unquoted,
					// so the answer is valid JSON only for a numeric id.
					jReturnString = "{"
						+ 		"\"result\":\"change_password\", "
						+ 		"\"userId\":" + userId + ", "
						+ 		"\"userEmail\":\"" + CTextUtils.escapeJsonValue(userEmail) + "\", "
						+		"\"local\":\"" + localization + "\""
								+ "}";
					
					return jReturnString;
			
			}
			
		}
		/***
		 * TOKEN IS NULL, PASSWORD / DIGEST AUTHENTICATION
		 */
		else {
			//this will determine if only digest hash is going to be provided
			boolean onlyDigest = false;
			// A whitespace-only hash counts as absent, so such a request is checked against the
			// clear password instead.
			if (sha256Password != null && sha256Password.trim().length()>0) {
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"this authentication will be done only on the hash of the password");
				onlyDigest = true;
			}
			
			// 0) check mandatory arguments
			if (localization == null)
				localization = "";
			
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"Username entered: " + username);
			
			// Either password or sha256Password must be non-null; an empty password passes this
			// test and is judged later by checkCredentials.
			if ((username == null
					|| username.length() == 0)
					|| (password == null && sha256Password == null)) {
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"Please check your username and password and retry");
				
				return (	"{"
						+	"\"result\": \"failure\", "
						+	"\"message\": \"Some parameters are missing\"" 
						+	"}");
				
			}
			else {
				
				// look up the user id
				String userId = DataAccessFacade.reader().getUserIdByName(username);
				// Same unknown-user rule as the token path.
				if (userId.length() == 0) {
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Please check your username and retry");
					
					return (	"{"
							+	"\"result\": \"failure\", "
							+	"\"message\": \"User does not exist!\"" 
							+	"}");
				}
				
				// 1) check if user is enabled
				String isUserEnabled = DataAccessFacade.reader().getUserEnabled(userId);
				// An empty enabled value counts as disabled. This runs before any credential
				// check, so a disabled account gets this message whatever password is sent, and
				// its failure counter is not changed.
				if (isUserEnabled.length() == 0) {
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Disabled user");
					
					return (	"{"
							+	"\"result\": \"failure\", "
							+	"\"message\": \"" 
							+				"Your account has been disabled<br/>"
							+				"Please contact your administrator"
							+	"\""
							+	"}");
				}
				
				// 2) check if user is orphan
				Vector teams = DataAccessFacade.reader().getUserTeams(userId);
				// A user without any team is refused here, so setTeams further down never takes
				// its own failure branch on this path, and teams.get(0) below always has an
				// element.
				if (teams.size() == 0) {
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Orphan user");
					
					return (	"{"
							+	"\"result\": \"failure\", "
							+	"\"message\": \"" 
							+				"This user must be associated to at least a team<br/>"
							+				"Please contact your administrator"
							+	"\""
							+	"}");
				}

				// Read before the license and credential checks, used only in the final answers.
				String userEmail = DataAccessFacade.reader().getUserEmail(userId);

				//
				// 3) check license
				//
				String licenseCheckResponse = checkLicense();
				// Same license gate as the token path; the session has not been touched yet.
				if (licenseCheckResponse != null) {
					return licenseCheckResponse;					
				}				

				//
				// 4) try to establish a session with the given credentials
				//
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Creating a new session...");
					
					// open the session and store the user in it
					HttpSession newSession = req.getSession(true);
		
					CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Current session: " + newSession.getId());
					CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"- creation time = " 
							+ CCalendarUtils.millisTimeToDateString(
								newSession.getCreationTime()));
					CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"- last accessed = "
							+ CCalendarUtils.millisTimeToDateString(
								newSession.getLastAccessedTime()));
					CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"- timeout       = "
							+ newSession.getMaxInactiveInterval());
			
					synchronized (newSession)
					{						
						newSession.setMaxInactiveInterval(
								3600);
						newSession.setAttribute("user_id", userId);
						newSession.setAttribute("user_name", username);
					}
					
					// Must run before checkCredentials, which reads the "localization" attribute
					// to word its messages; in the other order that attribute would be null for a
					// new session.
					localization = setLocalization(newSession,
							username, localization);
					
					//
					// 5) check credentials
					//
					String checkCredentialsResponse = 
							checkCredentials(
									newSession, userId, username, password, sha256Password, onlyDigest);
					// Any non-null answer ends the login here, a change_password answer for an
					// expired password included. The session then keeps user_id, user_name and
					// localization but gets no teams, rights or engines.
					if (checkCredentialsResponse != null) {
						return checkCredentialsResponse;					
					}				
					
					// setTeams stores team_ids and makes the first team the filter; the rights
					// lookup below uses the same first team.
					String setTeamsResponse = setTeams(newSession, userId, teams);
					if (setTeamsResponse != null) {
						return setTeamsResponse;
					}
					
					//
					// 8) get action rights
					//
					
					String actionRightsResponse = getActionRights(
						newSession, userId, teams.get(0) + "", true);
					// getActionRights answers a success JSON when it works, so the test is
					// isFailure rather than null.
					if(ResponseUtils.isFailure(actionRightsResponse))
					{
						return actionRightsResponse;
					}
					
					//
	                // 9) create engines
	                //
	                String userPreferencesString = DataAccessFacade.reader().getUserPreferences(
	                        userId);

					CUserPreferencesConfProperties userPreferencesConfProperties = null;
	                // A null or blank preference string leaves userPreferencesConfProperties null,
	                // and both engine initializers then use only the server-side connector
	                // settings.
	                if (userPreferencesString != null) {
	                        userPreferencesString = userPreferencesString.trim();
	                        
	                        if (userPreferencesString.length() > 0) {
	                                CTraceUtils.trace((short) 3,
	                                                AppContext.traceLevel, true, "{COMMON        }  ",
	                                                "user " + userId
	                                                                + "'s preferences = "
	                                                                + userPreferencesString);
	                                userPreferencesConfProperties = new CUserPreferencesConfProperties(
	                                                userId, userPreferencesString);
	                        }
	                }
	                // Engines are built after checkCredentials so that connectors set to use the
	                // login credentials can read the user_password attribute stored there; each
	                // call stores engines on the session under names indexed by connector.
	                initRequirementEngines(newSession, userPreferencesConfProperties);                
	                initBugTrackingEngines(newSession, userPreferencesConfProperties);

					// Runs once the session holds user, localization, teams, rights and engines.
					SessionRequestHandler.initSession(
						newSession);
					
					Calendar now = CCalendarUtils.getTimezonedInstance();
					// Records the login as an event stamped with the current time from the
					// timezoned calendar; the fixed codes are passed as given.
					DataAccessFacade.eventWriter()
						.addEvent("12", userId, CCalendarUtils.calendarToString(now), userId, "125", "");
					
					// Attributes whose names contain "assword" are masked in this dump.
					logSessionAttributes(newSession);

					// the session only allows a password update
					if (newSession.getAttribute("only_update_user_password") != null) {
						// Set outside this method; when it is present the answer is
						// change_password instead of success, although the session is already
						// fully set up.
						return 	"{"
							+ 		"\"result\":\"change_password\", "
							+ 		"\"userId\":" + userId + ", "
							+ 		"\"userEmail\":\"" + CTextUtils.escapeJsonValue(userEmail) + "\", "
							+		"\"local\":\"" + localization + "\""
							+   "}";
							
					}
					// usual authentication flow
					return 	"{"
						+ 		"\"result\":\"success\", "
						+ 		"\"userId\":" + userId + ", "
						+ 		"\"userEmail\":\"" + CTextUtils.escapeJsonValue(userEmail) + "\", "
						+		"\"local\":\"" + localization + "\""
						+   "}";
					
			
			}
		}
	}
	
	/**
	 * Chooses the locale for the session and stores the matching CLocalization under
	 * "localization". An empty localization means the client made no choice: the stored preference
	 * is looked up by username, and a null preference falls back to en_US. A non-empty value is
	 * used as given. Returns the locale string actually chosen. localization must not be null,
	 * because equalsIgnoreCase is called on it.
	 */
	public static String setLocalization(HttpSession newSession,
			String username, String localization) {
		// These markers go to standard output whatever the trace level.
		System.out
				.println("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - ");
		System.out.println("- - - - - - - - - SETLOCALIZATION("
				+ newSession.getId() + ", " + username + ", " + localization);
		System.out
				.println("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - ");

		// Loading localization and saving its reference in the session
		String preferredLocal = "en_US";
		CLocalization clientLocalization;
		if (localization.equalsIgnoreCase("")) {
			System.out.println("- - - - - - - - - userLocal not provided");
			CTraceUtils.trace(
					(short) 3,
					AppContext.traceLevel,
					true,
					"{COMMON        }  ",
					"Loading user's preferred localization...");
			String userPreferredLocal = DataAccessFacade.reader().getPreferredLocal(
					username);
			System.out.println("- - - - - - - - - preferredLocal = "
					+ userPreferredLocal);
			// Only null falls back here; an empty stored preference is passed on to
			// localToLocalization as it is.
			if (userPreferredLocal != null) {
				CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						"{COMMON        }  ",
						"Setting localization to " + userPreferredLocal
								+ "...");
				clientLocalization = CLocalizationUtils
						.localToLocalization(
								"XSTUDIO",
								userPreferredLocal);
				preferredLocal = userPreferredLocal;
			} else {
				CTraceUtils.trace(
						(short) 2,
						AppContext.traceLevel,
						true,
						"{COMMON        }  ",
						"No preferred local, defaulting to en_US...");
				clientLocalization = new CLocalization(
						"XSTUDIO", "en", "US");
			}
		} else {
			CTraceUtils.trace(
					(short) 3,
					AppContext.traceLevel,
					true,
					"{COMMON        }  ",
					"Loading localization that the user picked: "
							+ localization + "...");
			clientLocalization = CLocalizationUtils
					.localToLocalization(
							"XSTUDIO",
							localization);
			// The picked value is returned unchanged, so the answer echoes exactly what the client
			// sent.
			preferredLocal = localization;
		}
		// Locked on the session like the other attribute writes made during login.
		synchronized (newSession) {
			newSession
					.setAttribute("localization", clientLocalization);
		}
		return preferredLocal;
	}
	

	/**
	 * Checks the password of userId and returns null on success, or a JSON failure or
	 * change_password answer. LDAP users are checked by binding to the directory; others against
	 * the stored password record, either by digest or by clear password. Wrong passwords raise the
	 * per-user count in failedLoginAttempts, and at a positive configured maximum the account is
	 * disabled and its count dropped. Success resets the count to 0 and, except on the digest
	 * path, stores the password on the session.
	 */
	private static String checkCredentials(HttpSession newSession,
			String userId,
			String username, String password, String sha256Password, boolean onlyDigest) {
		Calendar calendar;
		// retrieving the localization class
		CLocalization localization = (CLocalization) newSession
				.getAttribute("localization");
		
		// Despite its name this holds the number of failed attempts so far, 0 when none is
		// recorded; it is incremented before each comparison with the configured maximum.
		int nbLoginAttemptAllowed = 0;
		if (failedLoginAttempts.get(userId) != null) {
			nbLoginAttemptAllowed = failedLoginAttempts.get(userId);			
		}
		
		// 3) check whether users password is stored locally (or on an LDAP
		// server)
		boolean useLdap = false;
		String userIsLDAP = DataAccessFacade.reader().getUserIsLdap(userId);

		// Only the exact string "1" selects LDAP; any other value, an empty one included, uses the
		// stored password record.
		if (userIsLDAP.equals("1")) {
			useLdap = true;
		}
		if (useLdap) {
			// A directory bind needs the clear password, so a hash alone cannot be checked; this
			// refusal does not count as a failed attempt.
			if (onlyDigest) {
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"can't authenticate on LDAP when just providing a digest!");
				return (	"{"
						+	"\"result\": \"failure\", "
						+	"\"message\": \"can't authenticate on LDAP when just providing a digest!\"" 
						+	"}");
			}
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"Authenticating the LDAP user...");
			
			// The stored distinguished name becomes the bind principal below; the username itself
			// is not sent to the directory.
			String dn = DataAccessFacade.reader().getLdapDistinguishedName(userId);

			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"LDAP user distinguished name: " + dn);

			DirContext ctx = null;
			// Starts false and becomes true only when the bind below succeeds with a non-empty
			// password.
			boolean accept = false;
			
			try
			{
				Hashtable<String, String> environment = 
					new Hashtable<String, String>();

				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"LDAP context configuration:");
	
				// JNDI environment for a simple bind: the provider URL from configuration, the
				// user's DN as principal and the password as credential. Creating the
				// InitialDirContext performs the bind, so a constructor that returns is the
				// authentication test.
				environment.put(
					Context.INITIAL_CONTEXT_FACTORY, 
					"com.sun.jndi.ldap.LdapCtxFactory" );
				environment.put(
					Context.PROVIDER_URL, 
					AppContext.appConfig.getLdapConnectionUrl());
				environment.put(
							Context.SECURITY_AUTHENTICATION, 
					"simple" );
				environment.put(
					Context.SECURITY_PRINCIPAL, 
					dn);
				environment.put(
					Context.SECURITY_CREDENTIALS, 
					password);

				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"- INITIAL_CONTEXT_FACTORY : [" 
						+ (String) 
						environment.get(Context.INITIAL_CONTEXT_FACTORY) 
						+ "]");
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"- PROVIDER_URL            : [" 
						+ (String) 
						environment.get(Context.PROVIDER_URL) 
						+ "]");
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"- SECURITY_AUTHENTICATION : [" 
						+ (String) 
						environment.get(Context.SECURITY_AUTHENTICATION) 
						+ "]");				
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"- SECURITY_PRINCIPAL      : [" 
						+ (String) 
						environment.get(Context.SECURITY_PRINCIPAL) 
						+ "]");
				// The credential is never traced; only a placeholder is printed.
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"- SECURITY_CREDENTIALS    : [" 
						+ "hidden"
						+ "]");

				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"initializing LDAP context...");
				
				ctx = new InitialDirContext(
					environment);
				
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"LDAP context: " + ctx);
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"initialization of the LDAP context ok");
				
				accept = true;
				
				// An empty password is refused even after a successful bind: with LDAP simple
				// bind, a DN with an empty password is an unauthenticated bind, which a server may
				// accept without checking any password.
				if (password.length() == 0)
				{
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"For security reasons, XStudio does NOT allow \"unauthenticated bind\"!");
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Null password are not accepted either");
					accept = false;
				}
			}
			catch (Throwable e)
			{
				// Any Throwable from the bind leaves accept false, so a connection or
				// configuration error is counted as a failed attempt just like a rejected
				// password.
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"couldn't initialize the LDAP context: " + e);				
			}
			finally
			{
				// The context was needed only for the bind, so it is closed whether the bind
				// worked or not; a close failure is only traced.
				if (ctx != null)
				{
					try
					{
						CTraceUtils.trace(
							(short) 3, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"closing context...");
									
						ctx.close();
					}
					catch (NamingException ex)
					{
						CTraceUtils.trace(
							(short) 1, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"couldn't close the LDAP context!");
					}
				}
			}
			
			if (!accept)
			{
				CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"LDAP server rejected the authentication!");
				
				// Each refused LDAP login counts once, whatever the cause.
				nbLoginAttemptAllowed++;
				
				CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"number of failed login attempts: " + nbLoginAttemptAllowed);
				
				synchronized (newSession)
				{			
					// Writes the new count into the shared map, so the next attempt from any
					// session continues from it.
					failedLoginAttempts.put(userId, nbLoginAttemptAllowed);
				}
				
				// Lockout applies only when the configured maximum is positive. Example: maximum 3
				// and a stored count of 2: this failure makes it 3, 3 >= 3, and the account is
				// disabled. With a maximum of 0 no account is ever disabled here.
				if (AppContext.appConfig.getMaxNumberFailedAuthentication() > 0 && nbLoginAttemptAllowed>= AppContext.appConfig.getMaxNumberFailedAuthentication() ){
					CTraceUtils.trace(
							(short) 1, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"disabling user " + userId);					
					// The enabled value "0" is written and the count removed, so a re-enabled
					// account starts again from 0.
					DataAccessFacade.writer().setUserEnabled(userId, "0");
					failedLoginAttempts.remove(userId);
					
					// The notification goes to the email of the account with the fixed id passed
					// here.
					String adminEmail = DataAccessFacade.reader().getUserEmail("10");
					
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"admin's email: " + adminEmail);
					
					// XML fragment handed to AdminNotifier: the username and the configured limit.
					StringBuffer xmlReport = new StringBuffer();
					xmlReport.append("<username>" + username + "</username>");
					xmlReport.append("<reason>Number of attempts to login reached the limit of " + AppContext.appConfig.getMaxNumberFailedAuthentication() + " tries!</reason>");
					
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"xml report: " + xmlReport.toString());
			
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"preparing user disabling notification to admin...");
					
					AdminNotifier sender = new AdminNotifier(
						adminEmail, new Vector(), false, true, xmlReport.toString());
					
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"sending user disabling notification to admin...");
					
					// Only start() is called; the login answer is built without waiting for the
					// notification.
					sender.start();
					
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"started user disabling notification to admin...");
					return (	"{"
							+		"\"result\": \"failure\", "
							+		"\"message\": \"" 
							+				localization.getTerm(
												"error.resolution.Check_account")
							+				" (LDAP)<br/>"
							+				localization.getTerm(
												"error.content.Nb_login_exceeded_max_tries", 
												"" + AppContext.appConfig.getMaxNumberFailedAuthentication()) 
							+		"\"}");					
				}
				else {
					// Remaining tries are the maximum minus the count. Example: maximum 5 and
					// count 2 give 3, and the message shows 3 of 5. With a maximum of 0 the
					// difference is negative, so the plain invalid-password message is used.
					if (AppContext.appConfig.getMaxNumberFailedAuthentication() - nbLoginAttemptAllowed > 0) {
						return (	"{"
								+		"\"result\": \"failure\", "
								+		"\"message\": \"" 
								+				localization.getTerm(
													"error.resolution.Check_account")
								+				" (LDAP)<br/>"
								+				localization.getTerm(
													"warning.content._You_have_remaining_tries", 
													"" + (AppContext.appConfig.getMaxNumberFailedAuthentication() - nbLoginAttemptAllowed),
													"" + AppContext.appConfig.getMaxNumberFailedAuthentication()) 
								+		"\"}");					
					}
					else {
						return (	"{"
								+		"\"result\": \"failure\", "
								+		"\"message\": \"" 
								+				localization.getTerm(
													"error.content.Invalid_username_password") 
								+				" (LDAP)\"" 
								+		"}");
					}					
				}
			}
			else
			{
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"LDAP Authentication successful");
					
				// store the user password on the session for further usage
				// (e.g. Redmine/JIRA engines)
				synchronized (newSession)
				{						
					// Kept for connector engines set to use the login credentials;
					// initRequirementEngines and initBugTrackingEngines read it as user_password.
					newSession.setAttribute("user_password", password);
					// A success wipes the count, so the next failure starts again from 1.
					failedLoginAttempts.put(userId, 0);
		            
				}
			}
		}
		else
		{
			// parse password record
			String userPassword = DataAccessFacade.reader()
						.getPasswordRecord(username);
			// The record is read by username, not by user id; its parts are checked below.
			PasswordRecord passWordRecord = 
				new PasswordRecord(userPassword);
			
			//if we have just digest so we can do a simple comparison
			if(onlyDigest) {
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"let's check the digest...");
				// The stored clear password is hashed and compared with the client's hex digest.
				// Both strings are turned into UTF-8 bytes and compared with
				// MessageDigest.isEqual, which examines the whole arrays instead of stopping at
				// the first differing byte. The test is case-sensitive, so the client must send
				// lowercase hex as toHex makes it.
				String userSha256Password = sha256Hex(passWordRecord.getPassword());
				
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"userSha256Password = "  + "hidden");
				
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"passed hash        = " + "hidden");
				
				if (MessageDigest.isEqual(
						userSha256Password.getBytes(StandardCharsets.UTF_8),
						sha256Password.getBytes(StandardCharsets.UTF_8))) {
					synchronized (newSession)
					{
						failedLoginAttempts.put(userId, 0);
					}
					// Digest success returns before the password-age check and without storing
					// user_password on the session.
					return null;
				}
				else {
					CTraceUtils.trace(
							(short) 1, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"password hash doesn't match!");
					// A wrong hash counts as a failed attempt; reaching the maximum disables the
					// account but, unlike the other two paths, sends no notification.
					nbLoginAttemptAllowed++;
					
					CTraceUtils.trace(
							(short) 1, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"number of failed login attempts: " + nbLoginAttemptAllowed);
					
					synchronized (newSession)
					{			
						failedLoginAttempts.put(userId, nbLoginAttemptAllowed);
					}
					
					if (    AppContext.appConfig.getMaxNumberFailedAuthentication()>0 
						 && nbLoginAttemptAllowed >= AppContext.appConfig.getMaxNumberFailedAuthentication() ){
						CTraceUtils.trace(
								(short) 1, 
								AppContext.traceLevel,
								true, 
								"{COMMON        }  ",
								"disabling user " + userId);					
						DataAccessFacade.writer().setUserEnabled(userId, "0");
						failedLoginAttempts.remove(userId);
					}
						// This fixed message is returned whether or not the account was just
						// disabled, and gives no remaining-tries count.
						return (	"{"
								+	"\"result\": \"failure\", "
								+	"\"message\": \"password hash doesn't match!\"" 
								+	"}");
				}
				
				
			}
			
			// parse password record
			if (passWordRecord.getPassword() == null) {
				// The four record checks here (unparseable, wrong owner, bad digest, bad version)
				// each return the same generic message and leave the failure count unchanged; only
				// a well-formed record reaches the password comparison.
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"Password not parseable");
				return (	"{"
						+		"\"result\": \"failure\", "
						+		"\"message\": \"" 
						+				localization.getTerm(
											"error.resolution.Check_account")
						+		"\"}");
			}
			if (!passWordRecord.isForUser(username)) {
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"Password does not match user");
				return (	"{"
						+		"\"result\": \"failure\", "
						+		"\"message\": \"" 
						+				localization.getTerm(
											"error.resolution.Check_account")
						+		"\"}");
			}
			if (!passWordRecord.isDigestValid()) {
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"Wrong digest");
				return (	"{"
						+		"\"result\": \"failure\", "
						+		"\"message\": \"" 
						+				localization.getTerm(
											"error.resolution.Check_account")
						+		"\"}");
			}
			if (!passWordRecord.isVersionValid()) {
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"Wrong password version");
				return (	"{"
						+		"\"result\": \"failure\", "
						+		"\"message\": \"" 
						+				localization.getTerm(
											"error.resolution.Check_account")
						+		"\"}");
			}			
			// Plain String equality between the request password and the stored one, which is
			// case-sensitive; password must be non-null here.
			if (!password.equals(passWordRecord.getPassword())) {
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"Wrong password");
				// Same counting, lockout and admin notification as the LDAP branch, with messages
				// lacking the " (LDAP)" marker.
				nbLoginAttemptAllowed++;
				
				CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"number of failed login attempts: " + nbLoginAttemptAllowed);
				
				synchronized (newSession)
				{			
					failedLoginAttempts.put(userId, nbLoginAttemptAllowed);
				}
				
				if (    AppContext.appConfig.getMaxNumberFailedAuthentication()>0 
					 && nbLoginAttemptAllowed >= AppContext.appConfig.getMaxNumberFailedAuthentication() ){
					CTraceUtils.trace(
							(short) 1, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"disabling user " + userId);					
					DataAccessFacade.writer().setUserEnabled(userId, "0");
					failedLoginAttempts.remove(userId);
					
					String adminEmail = DataAccessFacade.reader().getUserEmail("10");
					
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"admin's email: " + adminEmail);
					
					StringBuffer xmlReport = new StringBuffer();
					xmlReport.append("<username>" + username + "</username>");
					xmlReport.append("<reason>Number of attempts to login reached the limit of " + AppContext.appConfig.getMaxNumberFailedAuthentication() + " tries!</reason>");
					
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"xml report: " + xmlReport.toString());
			
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"preparing user disabling notification to admin...");
					
					AdminNotifier sender = new AdminNotifier(
						adminEmail, new Vector(), false, true, xmlReport.toString());
					
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"sending user disabling notification to admin...");
					
					sender.start();
					
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"started user disabling notification to admin...");
					return (	"{"
							+		"\"result\": \"failure\", "
							+		"\"message\": \"" 
							+				localization.getTerm(
												"error.resolution.Check_account")
							+				"<br/>"
							+				localization.getTerm(
												"error.content.Nb_login_exceeded_max_tries", 
												"" + AppContext.appConfig.getMaxNumberFailedAuthentication()) 
							+		"\"}");					
				}
				else {
					// Same remaining-tries arithmetic as the LDAP branch: maximum 5 and count 4
					// leave 1; a count at or past the maximum only occurs when the maximum is not
					// positive, and then the plain message is used.
					if (AppContext.appConfig.getMaxNumberFailedAuthentication() - nbLoginAttemptAllowed > 0) {
						return (	"{"
								+		"\"result\": \"failure\", "
								+		"\"message\": \"" 
								+				localization.getTerm(
													"error.resolution.Check_account")
								+				"<br/>"
								+				localization.getTerm(
													"warning.content._You_have_remaining_tries", 
													"" + (AppContext.appConfig.getMaxNumberFailedAuthentication() - nbLoginAttemptAllowed),
													"" + AppContext.appConfig.getMaxNumberFailedAuthentication()) 
								+		"\"}");					
					}
					else {
						return (	"{"
								+		"\"result\": \"failure\", "
								+		"\"message\": \"" 
								+				localization.getTerm(
													"error.content.Invalid_username_password") 
								+		"\"}");
					}					
				}
			}
			else {
				// check the password age when an expiration delay is configured
				if (AppContext.appConfig.getPasswordExpirationDelay() > 0) {
					// Password age is checked only when a positive expiration delay, counted in
					// days, is configured.
					String userPasswordChange = DataAccessFacade
							.reader().getPasswordChangeDate(userId);
					if (userPasswordChange == null
							|| userPasswordChange.trim().equals("")) {
						// A missing change date falls back to CCalendarUtils.UNKNOWN_START_DATE,
						// so a user with no recorded change is judged from that date instead of
						// being skipped.
						userPasswordChange = CCalendarUtils
								.calendarToSimpleString(CCalendarUtils.UNKNOWN_START_DATE);
					}
					calendar = CCalendarUtils
							.stringToCalendar(userPasswordChange);
					// Calendar.add on DAY_OF_WEEK moves the date by whole days, the same as
					// DAY_OF_MONTH. Example: changed on the 1st with a delay of 30 gives the 31st,
					// and any login after that moment answers change_password.
					calendar.add(Calendar.DAY_OF_WEEK, AppContext.appConfig.getPasswordExpirationDelay());
					// get now
					Calendar auxCal = CCalendarUtils
							.getTimezonedInstance();
		
					// check if password is too old
					if (auxCal.after(calendar)) {
						// Returned before the password is stored on the session and before the
						// count is reset; authenticateUser2 passes it straight to the client.
						return ("{"
							+ 		"\"result\": \"change_password\", "
							+ 		"\"userId\": " + userId + ", "
							+ 		"\"message\": \"" 
							+				localization.getTerm(
									"error.content.Password_too_old") 
							+				"<br/>" 
							+				localization.getTerm(
									"error.resolution.Set_new_password") 
							+       "\"" 
							+   "}");
					}
				} 
				// Reached only when the password matched and, if a delay is configured, is not too
				// old.
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"Integrated Authentication successful");
					
				// store the user password on the session for further usage
				// (e.g. Redmine/JIRA engines)
				synchronized (newSession)
				{
					newSession.setAttribute("user_password", password);
					failedLoginAttempts.put(userId, 0);
		            
				}
			}
		}

		// Null is the success signal that authenticateUser2 tests for.
		return null;
	}

	/**
	 * Decides whether logins may go on: null when licensed, else a failure JSON listing disabled
	 * and soon-expiring licenses. It reads three counts, enabled users (ne), users (nu) and tests
	 * (nt), lets a small installation pass without any key, and always rebuilds the feature tables
	 * through loadLicenses.
	 */
	public static String checkLicense() {
		int ne = (int) DataAccessFacade.reader().getNbEnabledUsers();
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"ne: " + ne);

		int nu = (int) DataAccessFacade.reader().getNbUsers();
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"nu: " + nu);
		
		int nt = (int) DataAccessFacade.reader().getNbTests();
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"nt: " + nt);
		
		// minimal configuration => licensed even without a license key
		boolean forceActivationSupport = 
			(
				ne <= 2
				&& nu <= 10
				&& nt <= 100
			);

		// Example: ne 2, nu 8 and nt 50 are within all three bounds, so login is allowed even if
		// no support license is valid; ne 3 breaks the first bound and then depends on
		// loadLicenses alone.
		boolean licensed = forceActivationSupport; 
		Vector disabledFeatures = new Vector();
		// loadLicenses fills these two lists with one message per problem license. It is the left
		// operand of || on the next statement, so it runs even when the small-installation rule
		// already holds; with licensed on the left, Java would skip it and the feature tables
		// would not be rebuilt.
		Vector featuresAboutToBeDisabled = new Vector();

		// the licenses are always loaded, even for a minimal configuration
		licensed 
			= loadLicenses(
				ne, disabledFeatures, featuresAboutToBeDisabled) || licensed;

		// The outcome rests on support tiers only: loadLicenses returns true just for an accepted
		// SUPPORT_SILVER, SUPPORT_GOLD or SUPPORT_PLATINUM entry, so other valid plugin licenses
		// alone do not unlock login.
		if (!licensed)
		{
			CTraceUtils.trace(
				(short) 1, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"Missing license or invalid license");

			// Each list is rendered with Vector.toString, for example "[[X]: INVALID license -
			// error code 1103]".
			StringBuffer messages = new StringBuffer();
			if (disabledFeatures.size() > 0)
			{
				messages.append(
					"<b>License DISABLED<b/>:<br/>" + disabledFeatures + "<br/>");
			}
			if (featuresAboutToBeDisabled.size() > 0)
			{
				messages.append(
					"<b>License about to be DISABLED<b/>:<br/>" + 
						featuresAboutToBeDisabled + "<br/>");
			}

			return (	"{"
					+	"\"result\": \"failure\", "
					+	"\"message\": \"" 
					+			"Your license is not valid or has expired<br/>"
					+			"Please contact your administrator"
					+			"<br/><br/>"
					+			messages
					+	"\""
					+	"}");
		}
		return null;
	}
	
	/**
	 * Checks one license line for a plugin through checkPluginLicense and wraps any error text in
	 * a failure JSON; null means the line is acceptable.
	 */
	public static String checkLicenseError(String newPlugisnName, String newLicenseString) {
		String newLicenseStringError = checkPluginLicense(newPlugisnName, newLicenseString);
		if (newLicenseStringError != null) {
			CTraceUtils.trace(
				(short) 1, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"Missing license or invalid license");

			return (	"{"
					+	"\"result\": \"failure\", "
					+	"\"message\": \"" 
					+			newLicenseStringError
					+			"<br/>"
					+			"Please contact your administrator"
					+	"\""
					+	"}");
		}
		return null;
	}
	
	public static boolean loadLicenses(
		int ne, Vector disabledFeatures, Vector featuresAboutToBeDisabled) {
		
		// Non-quiet form: traces and standard-error summaries are printed.
		return (loadLicenses(ne, disabledFeatures, featuresAboutToBeDisabled, false));
	}
	
	/**
	 * Rebuilds AppContext.licenseFeatures and AppContext.invalidLicenses from every
	 * license.plugin.* entry in the plugin configuration, appends readable problem lines to the
	 * two caller-supplied vectors, then expands support tiers into feature entries. quiet
	 * suppresses traces and standard-error output but not any table update. Returns true only when
	 * a SUPPORT_SILVER, SUPPORT_GOLD or SUPPORT_PLATINUM entry was accepted.
	 */
	public static boolean loadLicenses(
			int ne, Vector disabledFeatures, Vector featuresAboutToBeDisabled, boolean quiet) {
		boolean supportIsLicensed = false;
		// get now (client)
		long ct = CCalendarUtils.getCurrentTimeMillis();
		if (!quiet) {
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"ct: " + CCalendarUtils.millisTimeToDateString(ct));
		}
		
		// get now (database)
		long dt = DataAccessFacade.reader().getDatabaseTimeMillis();
		if (!quiet) {
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"dt: " + CCalendarUtils.millisTimeToDateString(dt));
		}
		
		// get max (between server time and client time) as timestamp
		long mt = Math.max(ct, dt);
		// Expiry is judged against the later of local and database time, so setting one of the two
		// clocks back does not extend a license; mt is used for every date check and
		// remaining-time figure below.
		if (!quiet) {
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"mt: " + CCalendarUtils.millisTimeToDateString(mt));
		}

		//
		// LICENSE DETECTION & VERIFICATION (with date assessment)
		//
		AppContext.licenseFeatures
			= new Hashtable<String, String>();
		// Both tables are replaced by new empty ones before the scan, so a feature accepted on an
		// earlier call disappears unless it is accepted again now.
		AppContext.invalidLicenses
			= new Hashtable<String, String>();
		
		// Without a plugin configuration the scan is skipped, both tables stay empty and no tier
		// below is found.
		if (AppContext.pluginConfig != null
				&& AppContext.pluginConfig.getProperties() != null) {
			if (!quiet) {
				CTraceUtils.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						"{COMMON        }  ",
						"XStudio plugin file found");
			}
			
			// retrieving all the keys for the entries in the plugin file
			for (Enumeration e = CUtils
					.sortEnumeration(AppContext.pluginConfig.getProperties().keys()); e
					.hasMoreElements();) {
				// Keys are trimmed and visited in the order CUtils.sortEnumeration gives.
				String key = ((String) e.nextElement()).trim();
				// Only keys that start with license.plugin. are licenses; any other key is traced
				// as an invalid entry and otherwise ignored.
				if (key.indexOf("license.plugin.") == 0) {

					// license line
					String license 
						= AppContext.pluginConfig.getProperties().getProperty(key)
							.trim();
					if (!quiet) {
						CTraceUtils.trace((short) 3, AppContext.traceLevel,
								true, "{COMMON        }  ",
								"-> license key        : " 
								+ license + ".");
					}

					// type
					String type = key.substring(
							15,
							key.length());
					// The type is everything after the 15-character prefix license.plugin.; for
					// example license.plugin.ABC gives ABC.
					if (!quiet) {
						CTraceUtils.trace((short) 3, AppContext.traceLevel,
								true, "{COMMON        }  ",
								"-> type               : " 
								+ type + ".");
					}

					// Rejections are layered: a type missing from CGlobals.pluginNameVector gives
					// code 1102, an unparseable license 1103, and a license issued for another
					// type 1104. These add to disabledFeatures but not to invalidLicenses.
					if (CGlobals.pluginNameVector.contains(type)) {
						
						LicenseParser licenseParser = 
							new LicenseParser(license);
						
						if (licenseParser.isValid()) {
							LicenseData authorizedTypeData
								= licenseParser.getData();
							
							if (authorizedTypeData
									.getPluginType()
									.equals(type)) {

								// Trial licenses are checked for expiry only; the server,
								// database, version and user-limit rules below apply to the other
								// kinds.
								if (authorizedTypeData.getKind()
										.equals("TRIAL")) {
									if (!quiet) {
										CTraceUtils.trace((short) 2, AppContext.traceLevel,
											true, "{COMMON        }  ",
											"TRIAL LICENSE");
									}
									Calendar cal = 
										CCalendarUtils.stringToCalendar(authorizedTypeData.getEndDate());
									// Expired when the end date lies before mt, so a license
									// ending exactly at mt still counts as valid.
									if (cal.getTimeInMillis() 
											< mt) {
										if (!quiet) {
											CTraceUtils.trace((short) 2, AppContext.traceLevel,
												true, "{COMMON        }  ",
												"----------------------------------------------------------------------------");
										}
										if (!quiet) {
											CTraceUtils.trace((short) 2, AppContext.traceLevel,
												true, "{COMMON        }  ",
												"[" + type
													+ "]: Trial license EXPIRED!!!");
										}
										if (!quiet) {
											CTraceUtils.trace((short) 2, AppContext.traceLevel,
												true, "{COMMON        }  ",
												"----------------------------------------------------------------------------");
										}
										AppContext.invalidLicenses
											.put(
												type,
												"Trial license EXPIRED!!!");
										disabledFeatures
												.add("[" + type
														+ "]: Trial license EXPIRED!!! please contact <code>support@testvendor.example</code>");
									} else {
										if (!quiet) {
											CTraceUtils
												.trace(
													(short) 3,
													AppContext.traceLevel,
													true,
													"{COMMON        }  ",
													"----------------------------------------------------------------------------");
										}
										if (!quiet) {
											CTraceUtils
												.trace(
													(short) 3,
													AppContext.traceLevel,
													true,
													"{COMMON        }  ",
													"[" + type
														+ "]: Trial license - remaining time: "
														+ authorizedTypeData
																.getRemainingTime(mt));
										}
										if (!quiet) {
											CTraceUtils
												.trace(
													(short) 3,
													AppContext.traceLevel,
													true,
													"{COMMON        }  ",
													"----------------------------------------------------------------------------");
										}
										// An accepted trial is listed in licenseFeatures under its
										// type with the remaining time as its text.
										AppContext.licenseFeatures
											.put(
												type,
												"Trial license - remaining time: "
														+ authorizedTypeData
																.getRemainingTime(mt));
										// A valid trial with fewer than 20 days left is also
										// listed as about to be disabled while staying enabled.
										if (authorizedTypeData
												.getRemainingDays(mt) < 20) {
											featuresAboutToBeDisabled
												.add("[" + type
														+ "]: Trial license will EXPIRE in "
														+ authorizedTypeData
																.getRemainingTime(mt));
										}
										
									}
								} else {

									// type (registered = compatible with db and server)
									List listServers = Arrays
											.asList(authorizedTypeData.getServers()
													.toLowerCase().split(";"));
									if (!quiet) {
										CTraceUtils.trace((short) 3, AppContext.traceLevel,
												true, "{COMMON        }  ",
												"-> servers supported  : "
													+ listServers);
									}
									// database (registered = compatible with
									// db)
									List listDatabases 
										= 
									Arrays
											.asList(authorizedTypeData.getDatabases()
													.toLowerCase().split(";"));
									if (!quiet) {
										CTraceUtils.trace((short) 3, AppContext.traceLevel,
												true, "{COMMON        }  ",
												"-> databases supported: "
													+ listDatabases);
									}

									// IS IT A REGISTERED LICENSE?
									if ((!AppContext.appConfig.isSshTunnelingEnabled()
											&& listServers
												.contains(AppContext.appConfig.server
													.toLowerCase()))
											|| (AppContext.appConfig
												.isSshTunnelingEnabled() && listServers
												.contains(AppContext.appConfig.sshTunnelingServer
													.toLowerCase()))) {
										// Reached only when the lower-cased server name is in the
										// license's semicolon-separated list, the SSH tunnel
										// server standing in for the configured server when
										// tunneling is enabled. Example: servers "A;b" become [a,
										// b], so a configured server "B" matches. The database
										// name is then checked the same way; a server miss gives
										// code 1105, a database miss 1106.
										if (listDatabases
												.contains(AppContext.appConfig.name
														.toLowerCase())) {
											
											// is the license only valid on an older version
											// of XStudio?
											if (!"11"
													.startsWith(authorizedTypeData
															.getVersion())
													&& authorizedTypeData
														.getVersion()
														.length() != 0) {
												// Reached when the license version is non-empty and
												// is not a prefix of the string "11": versions "",
												// "1" and "11" pass, while "10" or "111" end here.
												if (!quiet) {
													CTraceUtils.trace((short) 2, AppContext.traceLevel,
														true, "{COMMON        }  ",
														"----------------------------------------------------------------------------");
												}
												if (!quiet) {
													CTraceUtils.trace((short) 2, AppContext.traceLevel,
														true, "{COMMON        }  ",
														"[" + type
															+ "]: INVALID license - only valid for XStudio "
															+ authorizedTypeData
																	.getVersion()
															+ "!!! (please, restore an older version of XStudio or renew your license by contacting us at <code>sales@testvendor.example</code>)");
												}
												if (!quiet) {
													CTraceUtils.trace((short) 2, AppContext.traceLevel,
														true, "{COMMON        }  ",
														"----------------------------------------------------------------------------");
												}
												AppContext.invalidLicenses
													.put(
														type,
														"INVALID license - only valid for XStudio "
																+ authorizedTypeData
																	.getVersion()
																+ "!!! (please, restore an older version of XStudio or renew your license by contacting us at <code>sales@testvendor.example</code>)");
												disabledFeatures
													.add("["
															+ type
															+ "]: Registered license - only valid for XStudio "
															+ authorizedTypeData
																.getVersion());
											} else {

												// (registered = max number of users)
												int maxNumberUsers = 0;
												// A missing or non-numeric user limit is caught and
												// leaves 0, which selects the no-limit branch
												// further down.
												try {
													maxNumberUsers 
														= 
														Integer.parseInt(
																authorizedTypeData
																.getMaxUsers());
												} catch (NumberFormatException e2) {
												} catch (NullPointerException e2) {
												}
												if (maxNumberUsers > 0) {
												
													// The limit counts enabled users only: ne 25 with a
													// limit of 25 passes, while 26 is refused with a
													// "max number of users reached" entry.
													if (ne <= maxNumberUsers) {
														Calendar cal  
															= 
														CCalendarUtils.stringToCalendar(authorizedTypeData
																.getEndDate());
														// Same end-date rule as trials: the license is
														// expired when its end lies before mt.
														if (cal.getTimeInMillis() 
																< mt) {
															if (!quiet) {
																CTraceUtils
																	.trace(
																		(short) 3,
																		AppContext.traceLevel,
																		true,
																		"{COMMON        }  ",
																		"----------------------------------------------------------------------------");
															}
															if (!quiet) {
																CTraceUtils
																	.trace(
																		(short) 3,
																		AppContext.traceLevel,
																		true,
																		"{COMMON        }  ",
																		"[" + type
																			+ "]: INVALID license - registered for "
																			+ authorizedTypeData
																					.getCompany()
																			+ " ("
																			+ authorizedTypeData
																					.getHolder()
																			+ ") "
																			+ ne
																			+ "/"
																			+ maxNumberUsers
																			+ " users EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@testvendor.example<code>)");
															}
															if (!quiet) {
																CTraceUtils
																	.trace(
																		(short) 3,
																		AppContext.traceLevel,
																		true,
																		"{COMMON        }  ",
																		"----------------------------------------------------------------------------");
															}
															AppContext.invalidLicenses
																.put(
																	type,
																	"INVALID license - registered for "
																			+ authorizedTypeData
																					.getCompany()
																			+ " ("
																			+ authorizedTypeData
																					.getHolder()
																			+ ") "
																			+ ne
																			+ "/"
																			+ maxNumberUsers
																			+ " users EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@testvendor.example</code>)");

															// 7*24*60*60*1000 is 604,800,000 ms, one week, which
															// still fits in an int. When the database clock is
															// more than a week ahead of the local one, the
															// expired message just stored for this type is
															// replaced by a warning about future-dated records,
															// because put on the same key overwrites it.
															long oneWeek = 7*24*60*60*1000;
															if (mt-ct > oneWeek)
															{
																AppContext.invalidLicenses
																	.put(
																		type,
																		"WARNING: you have events recorded in the future "
																		+ "in your database. You may have some users "
																		+ "who voluntarily changed their computer's date "
																		+ "in the future at one point or your computer "
																		+ "has an incorrect date in the past. Please, check "
																		+ "the audit log to track incorrect records in the"
																		+ " future and ensure your computer is on time!");
															}

															// The expired type is left out of licenseFeatures,
															// so its feature stays off.
															disabledFeatures
																.add("["
																		+ type
																		+ "]: Registered license EXPIRED!!!");
														} else {
															if (!quiet) {
																CTraceUtils
																	.trace(
																		(short) 3,
																		AppContext.traceLevel,
																		true,
																		"{COMMON        }  ",
																		"----------------------------------------------------------------------------");
															}
															if (!quiet) {
																CTraceUtils
																	.trace(
																		(short) 3,
																		AppContext.traceLevel,
																		true,
																		"{COMMON        }  ",
																		"[" + type
																			+ "]: Registered license - registered for "
																			+ authorizedTypeData
																					.getCompany()
																			+ " ("
																			+ authorizedTypeData
																					.getHolder()
																			+ ") "
																			+ ne
																			+ "/"
																			+ maxNumberUsers
																			+ " users - remaining time: "
																			+ authorizedTypeData
																					.getRemainingTime(mt));
															}
															if( quiet == false) {
																CTraceUtils
																.trace(
																	(short) 3,
																	AppContext.traceLevel,
																	true,
																	"{COMMON        }  ",
																	"----------------------------------------------------------------------------");
															}
															// Accepted registered license: the type is enabled
															// with a text naming company, holder, user count and
															// remaining time.
															AppContext.licenseFeatures
															.put(
																type,
																"Registered license - registered for "
																		+ authorizedTypeData
																				.getCompany()
																		+ " ("
																		+ authorizedTypeData
																				.getHolder()
																		+ ") "
																		+ ne
																		+ "/"
																		+ maxNumberUsers
																		+ " users - remaining time: "
																		+ authorizedTypeData
																				.getRemainingTime(mt));
															// Registered licenses with a user limit warn below
															// 40 days left; the no-limit kind warns below 30 and
															// trials below 20.
															if (authorizedTypeData
																	.getRemainingDays(mt) < 40) {
																featuresAboutToBeDisabled
																	.add("["
																			+ type
																			+ "]: Registered license - will expire in "
																			+ authorizedTypeData
																					.getRemainingTime(mt));
															}
														}
													} else {
														if (!quiet) {
															CTraceUtils
																.trace(
																	(short) 2,
																	AppContext.traceLevel,
																	true,
																	"{COMMON        }  ",
																	"----------------------------------------------------------------------------");
														}
														if (!quiet) {
															CTraceUtils
																.trace(
																	(short) 2,
																	AppContext.traceLevel,
																	true,
																	"{COMMON        }  ",
																	"[" + type
																		+ "]: INVALID license - max number of users reached: "
																		+ maxNumberUsers
																		+ "!!! (please, disable a few users or upgrade your license by contacting us at <code>sales@testvendor.example</code>)");
														}
														if (!quiet) {
															CTraceUtils
																.trace(
																	(short) 2,
																	AppContext.traceLevel,
																	true,
																	"{COMMON        }  ",
																	"----------------------------------------------------------------------------");
														}
														AppContext.invalidLicenses
															.put(
																type,
																"INVALID license - max number of users reached: "
																		+ maxNumberUsers
																		+ "!!! (please, disable a few users or upgrade your license by contacting us at <code>sales@testvendor.example</code>)");
														disabledFeatures
															.add("["
																	+ type
																	+ "]: Registered license - max number of users reached: "
																	+ maxNumberUsers);
													}

												} else {
													// no limit registered license with expire date

													Calendar cal = CCalendarUtils
														.stringToCalendar(authorizedTypeData
																.getEndDate());
													// Registered license without a user limit: only the
													// end date decides, judged against mt as above.
													if (cal.getTimeInMillis() 
																< mt) {
														if (!quiet) {
															CTraceUtils
																.trace(
																	(short) 3,
																	AppContext.traceLevel,
																	true,
																	"{COMMON        }  ",
																	"----------------------------------------------------------------------------");
														}
														if (!quiet) {
															CTraceUtils
																.trace(
																	(short) 3,
																	AppContext.traceLevel,
																	true,
																	"{COMMON        }  ",
																	"[" + type
																		+ "]: INVALID license - registered for "
																		+ authorizedTypeData
																				.getCompany()
																		+ " ("
																		+ authorizedTypeData
																				.getHolder()
																		+ ") - no limit of users - EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@testvendor.example<code>)");
														}
														if (!quiet) {
															CTraceUtils
																.trace(
																	(short) 3,
																	AppContext.traceLevel,
																	true,
																	"{COMMON        }  ",
																	"----------------------------------------------------------------------------");
														}
														AppContext.invalidLicenses
															.put(
																type,
																"INVALID license - registered for "
																		+ authorizedTypeData
																				.getCompany()
																		+ " ("
																		+ authorizedTypeData
																				.getHolder()
																		+ ") "
																		+ AppContext.userCount
																		+ "/"
																		+ maxNumberUsers
																		+ " users - EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@testvendor.example</code>)");

														// Same one-week clock-skew rule as in the limited
														// branch.
														long oneWeek = 7*24*60*60*1000;
														if (mt-ct > oneWeek)
														{
															AppContext.invalidLicenses
																.put(
																	type,
																	"WARNING: you have events recorded in the future "
																	+ "in your database. You may have some users "
																	+ "who voluntarily changed their computer's date "
																	+ "in the future at one point or your computer "
																	+ "has an incorrect date in the past. Please, check "
																	+ "the audit log to track incorrect records in the"
																	+ " future and ensure your computer is on time!");
														}

														disabledFeatures
															.add("[" + type
																+ "]: Registered license EXPIRED!!!");
													} else {
														if (!quiet) {
															CTraceUtils
																.trace(
																	(short) 3,
																	AppContext.traceLevel,
																	true,
																	"{COMMON        }  ",
																	"----------------------------------------------------------------------------");
														}
														if (!quiet) {
															CTraceUtils
																.trace(
																	(short) 3,
																	AppContext.traceLevel,
																	true,
																	"{COMMON        }  ",
																	"[" + type
																		+ "]: Registered license - registered for "
																		+ authorizedTypeData
																				.getCompany()
																		+ " ("
																		+ authorizedTypeData
																				.getHolder()
																		+ ") - no limit of users users - remaining time: "
																		+ authorizedTypeData
																				.getRemainingTime(mt));
														}
														if (!quiet) {
															CTraceUtils
																.trace(
																	(short) 3,
																	AppContext.traceLevel,
																	true,
																	"{COMMON        }  ",
																	"----------------------------------------------------------------------------");
														}
														AppContext.licenseFeatures
															.put(
																type,
																"Registered license - registered for "
																		+ authorizedTypeData
																				.getCompany()
																		+ " ("
																		+ authorizedTypeData
																				.getHolder()
																		+ ") - no limit of users - remaining time: "
																		+ authorizedTypeData
																				.getRemainingTime(mt));
														// Same warning as the limited branch, with a 30-day
														// threshold.
														if (authorizedTypeData
																.getRemainingDays(mt) < 30) {
															featuresAboutToBeDisabled
																.add("["
																		+ type
																		+ "]: Registered license - will expire in "
																		+ authorizedTypeData
																				.getRemainingTime(mt));
														}
													}
												}

											}
										} else {
											if (!quiet) {
												CTraceUtils.trace(
														(short) 1,
														AppContext.traceLevel,
														true,
														"{COMMON        }  ",
														"[" 
														+ type
														+ "]: INVALID license - error code 1106 DN (please contact <code>support@testvendor.example</code>)");
											}
											// Database-name mismatch (1106): listed as disabled,
											// with no entry in invalidLicenses.
											disabledFeatures
												.add("[" 
													+ type
													+ "]: INVALID license - error code 1106 DN");
										}
								
									} else {
										if (!quiet) {
											CTraceUtils
												.trace(
													(short) 1,
													AppContext.traceLevel,
													true,
													"{COMMON        }  ",
													"[" + type
														+ "]: INVALID license - error code 1105 SN (please contact <code>support@testvendor.example</code>)");
										}
										// Server-name mismatch (1105): listed as disabled, with no
										// entry in invalidLicenses.
										disabledFeatures
											.add("[" + type
													+ "]: INVALID license - error code 1105 SN");
									}
								}

							} else {
								if (!quiet) {
									CTraceUtils.trace((short) 1,
										AppContext.traceLevel, true,
										"{COMMON        }  ",
										"[" + type
											+ "]: INVALID license - error code 1104");
								}
								disabledFeatures.add("[" + type
										+ "]: INVALID license - error code 1104");
							}
						} else {
							if (!quiet) {
								CTraceUtils
									.trace(
										(short) 1,
										AppContext.traceLevel,
										true,
										"{COMMON        }  ",
										"[" + type
											+ "]: INVALID license - error code 1103");
							}
							disabledFeatures.add("[" + type
									+ "]: INVALID license - error code 1103");
						}

					} else {
						if (!quiet) {
							CTraceUtils
								.trace(
									(short) 1,
									AppContext.traceLevel,
									true,
									"{COMMON        }  ",
									"[" + type
										+ "]: INVALID license - error code 1102");
						}
						disabledFeatures.add("[" + type
								+ "]: INVALID license - error code 1102");
					}
				}
				else if (!quiet){
					CTraceUtils.trace(
						(short) 1,
						AppContext.traceLevel,
						true,
						"{COMMON        }  ",
						"[" + key + "]: INVALID entry in plugin.conf");
				}
			}
			// The summaries are printed only when not quiet; the vectors themselves stay with the
			// caller either way.
			if (disabledFeatures.size() > 0) {
				if (!quiet) {
					System.err.println("-------------------------------------------------------");
				}
				if (!quiet) {
					System.err.println("License DISABLED: "
						+ disabledFeatures);
				}
				if (!quiet) {
					System.err.println("-------------------------------------------------------");
				}
			}
			if (featuresAboutToBeDisabled.size() > 0) {
				if (!quiet) {
					System.err.println("-------------------------------------------------------");
				}
				if (!quiet) {
					System.err.println("License about to be DISABLED: "
						+ featuresAboutToBeDisabled);
				}
				if (!quiet) {
					System.err.println("-------------------------------------------------------");
				}
			}
		}
		
		//
		// 4. HANDLING ENTERPRISE LICENSE
		//
		
		// 4.1 what do we support?
		if (AppContext.licenseFeatures
			.get("SUPPORT_SILVER") != null
			||
			AppContext.licenseFeatures
			.get("SUPPORT_GOLD") != null
			||
			AppContext.licenseFeatures
			.get("SUPPORT_PLATINUM") != null)
		{
			// Only the three support tiers make the method return true; the partner key further
			// down enables features but not this result.
			supportIsLicensed = true;
		}

		// 4.2 silver 
		if (AppContext.licenseFeatures
			.get("SUPPORT_SILVER") != null)
		{
			// Tier expansion: each tier found in licenseFeatures adds its feature keys with a text
			// naming the tier. The blocks run silver, gold, platinum, partner, and a later block
			// overwrites the text of keys it shares with an earlier one, so the last tier present
			// wins. enterpriseLicensed is only ever set to true in this method, never back to
			// false.
			AppContext.enterpriseLicensed = true;			

			String textIfEnabled = "Included within the XStudio Professional License";

			AppContext.licenseFeatures.put("CUSTOM_FIELDS", textIfEnabled);
			AppContext.licenseFeatures.put("GRAPH_IN_REPORTS", textIfEnabled);
			AppContext.licenseFeatures.put("PROGRESS", textIfEnabled);
			AppContext.licenseFeatures.put("RESIDUAL_CAMPAIGNS", textIfEnabled);
			AppContext.licenseFeatures.put("PUBLIC_SEARCH_FILTERS", textIfEnabled);
			AppContext.licenseFeatures.put("TESTCASE_PROCEDURE_GRID_EDITOR", textIfEnabled);
			AppContext.licenseFeatures.put("SQL_REPORT", textIfEnabled);
			AppContext.licenseFeatures.put("SUGGEST_LINKED_TESTS", textIfEnabled);
			AppContext.licenseFeatures.put("EXPLORATORY_SESSIONS", textIfEnabled);
			AppContext.licenseFeatures.put("REPORT_DOCX", textIfEnabled);
			AppContext.licenseFeatures.put("REPORT_PDF", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_MANUAL_UPDATE", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_SUT_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_REQUIREMENT_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_FOLDER_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CATEGORY_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_TEST_FOLDER_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_SESSION_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("FORMATTED_TEXT_CHECKER", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_CONFIGURATION_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_AGENT_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_OPERATOR_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_SESSION_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RICH_TEXT_ON_TESTCASE_PROCEDURE", textIfEnabled);
			AppContext.licenseFeatures.put("INTEGRATED_SCREENSHOT", textIfEnabled);
			AppContext.licenseFeatures.put("TESTCASE_PARAMS_GRID", textIfEnabled);
			AppContext.licenseFeatures.put("UNDO_REDO_IN_RICH_TEXT", textIfEnabled);
			AppContext.licenseFeatures.put("HORIZONTALLY_SCROLLABLE_TABLES", textIfEnabled);
			AppContext.licenseFeatures.put("LAUNCHER_TABULAR_STEP_MANUAL", textIfEnabled);
			AppContext.licenseFeatures.put("REUSABLE_OBJECTS", textIfEnabled);
			AppContext.licenseFeatures.put("IMPORT_LINKS", textIfEnabled);
			AppContext.licenseFeatures.put("IMPORT_FROM_QC", textIfEnabled);
			AppContext.licenseFeatures.put("LAUNCHER_TREE_STEP_MANUAL", textIfEnabled);
			AppContext.licenseFeatures.put("RISK_ANALYSIS", textIfEnabled);
			AppContext.licenseFeatures.put("USER_PREFERENCES", textIfEnabled);
			AppContext.licenseFeatures.put("STATISTICS", textIfEnabled);
			AppContext.licenseFeatures.put("TEST_SCANNER", textIfEnabled);
			AppContext.licenseFeatures.put("DELETE_ORPHAN_ATTACHMENTS", textIfEnabled);
			AppContext.licenseFeatures.put("PUBLIC_TRACKS", textIfEnabled);
			AppContext.licenseFeatures.put("REDMINE_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("DISCUSSION", textIfEnabled);
			AppContext.licenseFeatures.put("DOCUMENT_MANAGEMENT", textIfEnabled);
		}

		// 4.3 gold 
		if (AppContext.licenseFeatures
			.get("SUPPORT_GOLD") != null)
		{
			// Gold repeats every silver key and adds the keys from AUDIT_LOG to
			// GITLAB_INTEGRATION.
			AppContext.enterpriseLicensed = true;

			String textIfEnabled = "Included within the XStudio Business License";
			
			AppContext.licenseFeatures.put("CUSTOM_FIELDS", textIfEnabled);
			AppContext.licenseFeatures.put("GRAPH_IN_REPORTS", textIfEnabled);
			AppContext.licenseFeatures.put("PROGRESS", textIfEnabled);
			AppContext.licenseFeatures.put("RESIDUAL_CAMPAIGNS", textIfEnabled);
			AppContext.licenseFeatures.put("PUBLIC_SEARCH_FILTERS", textIfEnabled);
			AppContext.licenseFeatures.put("TESTCASE_PROCEDURE_GRID_EDITOR", textIfEnabled);
			AppContext.licenseFeatures.put("SQL_REPORT", textIfEnabled);
			AppContext.licenseFeatures.put("SUGGEST_LINKED_TESTS", textIfEnabled);
			AppContext.licenseFeatures.put("EXPLORATORY_SESSIONS", textIfEnabled);
			AppContext.licenseFeatures.put("REPORT_DOCX", textIfEnabled);
			AppContext.licenseFeatures.put("REPORT_PDF", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_MANUAL_UPDATE", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_SUT_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_REQUIREMENT_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_FOLDER_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CATEGORY_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_TEST_FOLDER_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_SESSION_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("FORMATTED_TEXT_CHECKER", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_CONFIGURATION_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_AGENT_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_OPERATOR_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_SESSION_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RICH_TEXT_ON_TESTCASE_PROCEDURE", textIfEnabled);
			AppContext.licenseFeatures.put("INTEGRATED_SCREENSHOT", textIfEnabled);
			AppContext.licenseFeatures.put("TESTCASE_PARAMS_GRID", textIfEnabled);
			AppContext.licenseFeatures.put("UNDO_REDO_IN_RICH_TEXT", textIfEnabled);
			AppContext.licenseFeatures.put("HORIZONTALLY_SCROLLABLE_TABLES", textIfEnabled);
			AppContext.licenseFeatures.put("LAUNCHER_TABULAR_STEP_MANUAL", textIfEnabled);
			AppContext.licenseFeatures.put("REUSABLE_OBJECTS", textIfEnabled);
			AppContext.licenseFeatures.put("IMPORT_LINKS", textIfEnabled);
			AppContext.licenseFeatures.put("IMPORT_FROM_QC", textIfEnabled);
			AppContext.licenseFeatures.put("LAUNCHER_TREE_STEP_MANUAL", textIfEnabled);
			AppContext.licenseFeatures.put("RISK_ANALYSIS", textIfEnabled);
			AppContext.licenseFeatures.put("USER_PREFERENCES", textIfEnabled);
			AppContext.licenseFeatures.put("STATISTICS", textIfEnabled);
			AppContext.licenseFeatures.put("TEST_SCANNER", textIfEnabled);
			AppContext.licenseFeatures.put("DELETE_ORPHAN_ATTACHMENTS", textIfEnabled);
			AppContext.licenseFeatures.put("PUBLIC_TRACKS", textIfEnabled);
			AppContext.licenseFeatures.put("REDMINE_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("DISCUSSION", textIfEnabled);
			AppContext.licenseFeatures.put("DOCUMENT_MANAGEMENT", textIfEnabled);
			AppContext.licenseFeatures.put("AUDIT_LOG", textIfEnabled);
			AppContext.licenseFeatures.put("QUALITY", textIfEnabled);
			AppContext.licenseFeatures.put("MSSQL_SUPPORT", textIfEnabled);
			AppContext.licenseFeatures.put("QC_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("SSL_CERTIFICATE_REGISTRATION", textIfEnabled);
			AppContext.licenseFeatures.put("PRIVATE_TRACKS", textIfEnabled);
			AppContext.licenseFeatures.put("FORCED_LAUNCHER", textIfEnabled);
			AppContext.licenseFeatures.put("FREEZE_OBJECTS", textIfEnabled);
			AppContext.licenseFeatures.put("CLEARQUEST_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("VERSIONONE_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("AGENTS_POOL", textIfEnabled);
			AppContext.licenseFeatures.put("ASSET_MANAGEMENT", textIfEnabled);
			AppContext.licenseFeatures.put("KALISTICK_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("EXPLORATORY_TO_SCRIPTED", textIfEnabled);
			AppContext.licenseFeatures.put("CUSTOM_VISUALS", textIfEnabled);
			AppContext.licenseFeatures.put("TIME_SHIFTING", textIfEnabled);
			AppContext.licenseFeatures.put("GITLAB_INTEGRATION", textIfEnabled);
		}	
		
		// 4.4 platinum
		if (AppContext.licenseFeatures
			.get("SUPPORT_PLATINUM") != null)
		{
			// Platinum repeats the whole gold set and adds seven more keys, ORACLE_SUPPORT to
			// REPORT_STORE.
			AppContext.enterpriseLicensed = true;

			String textIfEnabled = "Included within the XStudio Enterprise License";
			
			AppContext.licenseFeatures.put("CUSTOM_FIELDS", textIfEnabled);
			AppContext.licenseFeatures.put("GRAPH_IN_REPORTS", textIfEnabled);
			AppContext.licenseFeatures.put("PROGRESS", textIfEnabled);
			AppContext.licenseFeatures.put("RESIDUAL_CAMPAIGNS", textIfEnabled);
			AppContext.licenseFeatures.put("PUBLIC_SEARCH_FILTERS", textIfEnabled);
			AppContext.licenseFeatures.put("TESTCASE_PROCEDURE_GRID_EDITOR", textIfEnabled);
			AppContext.licenseFeatures.put("SQL_REPORT", textIfEnabled);
			AppContext.licenseFeatures.put("SUGGEST_LINKED_TESTS", textIfEnabled);
			AppContext.licenseFeatures.put("EXPLORATORY_SESSIONS", textIfEnabled);
			AppContext.licenseFeatures.put("REPORT_DOCX", textIfEnabled);
			AppContext.licenseFeatures.put("REPORT_PDF", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_MANUAL_UPDATE", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_SUT_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_REQUIREMENT_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_FOLDER_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CATEGORY_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_TEST_FOLDER_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_SESSION_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("FORMATTED_TEXT_CHECKER", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_CONFIGURATION_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_AGENT_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_OPERATOR_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_SESSION_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RICH_TEXT_ON_TESTCASE_PROCEDURE", textIfEnabled);
			AppContext.licenseFeatures.put("INTEGRATED_SCREENSHOT", textIfEnabled);
			AppContext.licenseFeatures.put("TESTCASE_PARAMS_GRID", textIfEnabled);
			AppContext.licenseFeatures.put("UNDO_REDO_IN_RICH_TEXT", textIfEnabled);
			AppContext.licenseFeatures.put("HORIZONTALLY_SCROLLABLE_TABLES", textIfEnabled);
			AppContext.licenseFeatures.put("LAUNCHER_TABULAR_STEP_MANUAL", textIfEnabled);
			AppContext.licenseFeatures.put("REUSABLE_OBJECTS", textIfEnabled);
			AppContext.licenseFeatures.put("IMPORT_LINKS", textIfEnabled);
			AppContext.licenseFeatures.put("IMPORT_FROM_QC", textIfEnabled);
			AppContext.licenseFeatures.put("LAUNCHER_TREE_STEP_MANUAL", textIfEnabled);
			AppContext.licenseFeatures.put("RISK_ANALYSIS", textIfEnabled);
			AppContext.licenseFeatures.put("USER_PREFERENCES", textIfEnabled);
			AppContext.licenseFeatures.put("STATISTICS", textIfEnabled);
			AppContext.licenseFeatures.put("TEST_SCANNER", textIfEnabled);
			AppContext.licenseFeatures.put("DELETE_ORPHAN_ATTACHMENTS", textIfEnabled);
			AppContext.licenseFeatures.put("PUBLIC_TRACKS", textIfEnabled);
			AppContext.licenseFeatures.put("REDMINE_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("DISCUSSION", textIfEnabled);
			AppContext.licenseFeatures.put("DOCUMENT_MANAGEMENT", textIfEnabled);
			AppContext.licenseFeatures.put("AUDIT_LOG", textIfEnabled);
			AppContext.licenseFeatures.put("QUALITY", textIfEnabled);
			AppContext.licenseFeatures.put("MSSQL_SUPPORT", textIfEnabled);
			AppContext.licenseFeatures.put("QC_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("SSL_CERTIFICATE_REGISTRATION", textIfEnabled);
			AppContext.licenseFeatures.put("PRIVATE_TRACKS", textIfEnabled);
			AppContext.licenseFeatures.put("FORCED_LAUNCHER", textIfEnabled);
			AppContext.licenseFeatures.put("FREEZE_OBJECTS", textIfEnabled);
			AppContext.licenseFeatures.put("CLEARQUEST_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("VERSIONONE_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("AGENTS_POOL", textIfEnabled);
			AppContext.licenseFeatures.put("ASSET_MANAGEMENT", textIfEnabled);
			AppContext.licenseFeatures.put("KALISTICK_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("EXPLORATORY_TO_SCRIPTED", textIfEnabled);
			AppContext.licenseFeatures.put("CUSTOM_VISUALS", textIfEnabled);
			AppContext.licenseFeatures.put("TIME_SHIFTING", textIfEnabled);		
			AppContext.licenseFeatures.put("GITLAB_INTEGRATION", textIfEnabled);

			AppContext.licenseFeatures.put("ORACLE_SUPPORT", textIfEnabled);
			AppContext.licenseFeatures.put("LOAD_AND_STRESS", textIfEnabled);
			AppContext.licenseFeatures.put("LDAP_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("MONITORING", textIfEnabled);
			AppContext.licenseFeatures.put("AUTO_PURGE", textIfEnabled);
			AppContext.licenseFeatures.put("DIGITAL_SIGNATURE", textIfEnabled);
			AppContext.licenseFeatures.put("REPORT_STORE", textIfEnabled);
		}
		
		// 4.5 partner license
		if (AppContext.licenseFeatures
			.get("QALMED_LICENSE") != null)
		{
			// The partner key unlocks the same keys as platinum and sets enterpriseLicensed, but
			// leaves the returned flag false.
			AppContext.enterpriseLicensed = true;

			String textIfEnabled = "Included within the Partner License";
			
			AppContext.licenseFeatures.put("CUSTOM_FIELDS", textIfEnabled);
			AppContext.licenseFeatures.put("GRAPH_IN_REPORTS", textIfEnabled);
			AppContext.licenseFeatures.put("PROGRESS", textIfEnabled);
			AppContext.licenseFeatures.put("RESIDUAL_CAMPAIGNS", textIfEnabled);
			AppContext.licenseFeatures.put("PUBLIC_SEARCH_FILTERS", textIfEnabled);
			AppContext.licenseFeatures.put("TESTCASE_PROCEDURE_GRID_EDITOR", textIfEnabled);
			AppContext.licenseFeatures.put("SQL_REPORT", textIfEnabled);
			AppContext.licenseFeatures.put("SUGGEST_LINKED_TESTS", textIfEnabled);
			AppContext.licenseFeatures.put("EXPLORATORY_SESSIONS", textIfEnabled);
			AppContext.licenseFeatures.put("REPORT_DOCX", textIfEnabled);
			AppContext.licenseFeatures.put("REPORT_PDF", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_MANUAL_UPDATE", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_SUT_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_REQUIREMENT_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_FOLDER_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CAMPAIGN_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_CATEGORY_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_TEST_FOLDER_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_AT_SESSION_LEVEL", textIfEnabled);
			AppContext.licenseFeatures.put("FORMATTED_TEXT_CHECKER", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_CONFIGURATION_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_AGENT_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_OPERATOR_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RESULTS_PER_SESSION_COMPARISON_MATRIX", textIfEnabled);
			AppContext.licenseFeatures.put("RICH_TEXT_ON_TESTCASE_PROCEDURE", textIfEnabled);
			AppContext.licenseFeatures.put("INTEGRATED_SCREENSHOT", textIfEnabled);
			AppContext.licenseFeatures.put("TESTCASE_PARAMS_GRID", textIfEnabled);
			AppContext.licenseFeatures.put("UNDO_REDO_IN_RICH_TEXT", textIfEnabled);
			AppContext.licenseFeatures.put("HORIZONTALLY_SCROLLABLE_TABLES", textIfEnabled);
			AppContext.licenseFeatures.put("LAUNCHER_TABULAR_STEP_MANUAL", textIfEnabled);
			AppContext.licenseFeatures.put("REUSABLE_OBJECTS", textIfEnabled);
			AppContext.licenseFeatures.put("IMPORT_LINKS", textIfEnabled);
			AppContext.licenseFeatures.put("IMPORT_FROM_QC", textIfEnabled);
			AppContext.licenseFeatures.put("LAUNCHER_TREE_STEP_MANUAL", textIfEnabled);
			AppContext.licenseFeatures.put("RISK_ANALYSIS", textIfEnabled);
			AppContext.licenseFeatures.put("USER_PREFERENCES", textIfEnabled);
			AppContext.licenseFeatures.put("STATISTICS", textIfEnabled);
			AppContext.licenseFeatures.put("TEST_SCANNER", textIfEnabled);
			AppContext.licenseFeatures.put("DELETE_ORPHAN_ATTACHMENTS", textIfEnabled);
			AppContext.licenseFeatures.put("PUBLIC_TRACKS", textIfEnabled);
			AppContext.licenseFeatures.put("REDMINE_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("DISCUSSION", textIfEnabled);
			AppContext.licenseFeatures.put("DOCUMENT_MANAGEMENT", textIfEnabled);
			AppContext.licenseFeatures.put("AUDIT_LOG", textIfEnabled);
			AppContext.licenseFeatures.put("QUALITY", textIfEnabled);
			AppContext.licenseFeatures.put("MSSQL_SUPPORT", textIfEnabled);
			AppContext.licenseFeatures.put("QC_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("SSL_CERTIFICATE_REGISTRATION", textIfEnabled);
			AppContext.licenseFeatures.put("PRIVATE_TRACKS", textIfEnabled);
			AppContext.licenseFeatures.put("FORCED_LAUNCHER", textIfEnabled);
			AppContext.licenseFeatures.put("FREEZE_OBJECTS", textIfEnabled);
			AppContext.licenseFeatures.put("CLEARQUEST_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("VERSIONONE_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("AGENTS_POOL", textIfEnabled);
			AppContext.licenseFeatures.put("ASSET_MANAGEMENT", textIfEnabled);
			AppContext.licenseFeatures.put("KALISTICK_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("EXPLORATORY_TO_SCRIPTED", textIfEnabled);
			AppContext.licenseFeatures.put("CUSTOM_VISUALS", textIfEnabled);
			AppContext.licenseFeatures.put("TIME_SHIFTING", textIfEnabled);		
			AppContext.licenseFeatures.put("GITLAB_INTEGRATION", textIfEnabled);

			AppContext.licenseFeatures.put("ORACLE_SUPPORT", textIfEnabled);
			AppContext.licenseFeatures.put("LOAD_AND_STRESS", textIfEnabled);
			AppContext.licenseFeatures.put("LDAP_INTEGRATION", textIfEnabled);
			AppContext.licenseFeatures.put("MONITORING", textIfEnabled);
			AppContext.licenseFeatures.put("AUTO_PURGE", textIfEnabled);
			AppContext.licenseFeatures.put("DIGITAL_SIGNATURE", textIfEnabled);
			AppContext.licenseFeatures.put("REPORT_STORE", textIfEnabled);
		}	
		
		// debug
		try {
			// The try absorbs the NullPointerException raised when pluginConfig is absent, so this
			// debug output cannot stop license loading.
			if (!quiet) {
				CTraceUtils
					.trace(
						(short) 3,
						AppContext.traceLevel,
						true,
						"[main          ]  ",
						"Entries in plugin.conf: " + 
						AppContext.pluginConfig.getProperties().keySet());
			}
			if (!quiet) {
				CTraceUtils.trace(
					(short) 3,
					AppContext.traceLevel,
					true,
					"[main          ]  ",
					"Enabled plugins: " + AppContext.licenseFeatures.keySet());
			}
		}
		catch (Exception e) {}

		// True only if a support tier was found; the callers decide what to do with the two
		// problem vectors.
		return supportIsLicensed;
	}
	
	/**
	 * Checks a single license line of the form license.plugin.<type>=<value> against type, without
	 * touching the global tables. Returns null when acceptable, otherwise a short error text. It
	 * applies the type, server, database and end-date rules only: no trial handling, version rule
	 * or user limit as in loadLicenses.
	 */
	public static String checkPluginLicense(
		String type, 
		String license) {
		// license must be non-null and contain '=': the split below reads element 1, which throws
		// ArrayIndexOutOfBoundsException otherwise. Only the text between the first and second '='
		// is taken as the value.
		license = license.trim();

		String errorWhileGivingLicense = null;
			
		// get now (client)
		long ct = CCalendarUtils.getCurrentTimeMillis();
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"ct: " + CCalendarUtils.millisTimeToDateString(ct));
		
		// get now (database)
		long dt = DataAccessFacade.reader().getDatabaseTimeMillis();
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"dt: " + CCalendarUtils.millisTimeToDateString(dt));
		
		// get max (between server time and client time) as timestamp
		long mt = Math.max(ct, dt);
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"mt: " + CCalendarUtils.millisTimeToDateString(mt));

		// retrieving the key
		String key = license.split("=")[0];
		
		// retrieving the license value
		String value = license.split("=")[1];
	
		// The prefix test uses the given type, and the 1104 check below then catches a value
		// issued for another plugin type.
		if (license.indexOf("license.plugin." + type) == 0) {

			// license line
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"-> license key        : " 
				+ license + ".");

			// value
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"-> value              : " 
				+ value + ".");

			LicenseParser licenseParser = 
				new LicenseParser(value);

			if (licenseParser.isValid()) {
				
				LicenseData authorizedTypeData
					= licenseParser.getData();

				// The type recorded inside the license must equal the requested type exactly.
				if (authorizedTypeData
						.getPluginType()
						.equals(type)) {

					// type (registered = compatible with db and server)
					List listServers 
						= Arrays
							.asList(authorizedTypeData.getServers()
									.toLowerCase().split(";"));
					CTraceUtils.trace((short) 3, AppContext.traceLevel,
							true, "{COMMON        }  ",
							"-> servers supported  : "
								+ listServers);
					// database (registered = compatible with
					// db)
					List listDatabases 
						= Arrays.asList(authorizedTypeData.getDatabases()
							.toLowerCase().split(";"));
					CTraceUtils.trace(
							(short) 3, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"-> databases supported: " 
							+ listDatabases);

					// IS IT A REGISTERED LICENSE?
					if ((!AppContext.appConfig.isSshTunnelingEnabled() 
							&& listServers.contains(
								AppContext.appConfig.server
									.toLowerCase()))
						|| (AppContext.appConfig.isSshTunnelingEnabled()
							&& listServers.contains(
								AppContext.appConfig.sshTunnelingServer
									.toLowerCase()))) {

						// ok, same server
						if (listDatabases
								.contains(AppContext.appConfig.name
										.toLowerCase())) {
							
							Calendar cal = CCalendarUtils
								.stringToCalendar(authorizedTypeData
										.getEndDate());
							// Only expiry is judged here; a license still valid leaves
							// errorWhileGivingLicense null, which is the success answer.
							if (cal.getTimeInMillis() 
								< mt) {
								CTraceUtils
									.trace(
										(short) 3,
										AppContext.traceLevel,
										true,
										"{COMMON        }  ",
										"----------------------------------------------------------------------------");
								CTraceUtils
									.trace(
										(short) 3,
										AppContext.traceLevel,
										true,
										"{COMMON        }  ",
										"[" + key 
											+ "]: INVALID license - registered for "
											+ authorizedTypeData
											.getCompany()
											+ " ("
											+ authorizedTypeData
											.getHolder()
											+ ") EXPIRED!!!!!! (please, renew your license by contacting us at <code>sales@testvendor.example<code>)");
								CTraceUtils
									.trace(
										(short) 3,
										AppContext.traceLevel,
										true,
										"{COMMON        }  ",
										"----------------------------------------------------------------------------");
								// The error text gives the end date as the license states it.
								errorWhileGivingLicense
									= "Expired license (end of validity: " + authorizedTypeData
									.getEndDate() + ")";
							
							}
							
						} else {
							CTraceUtils.trace((short) 1,
									AppContext.traceLevel, true,
									"{COMMON        }  ",
									"["
										+ key
										+ "]: INVALID license - error code 1106 DN (please contact <code>support@testvendor.example</code>)");
							errorWhileGivingLicense = "INVALID license - error code 1106 DN";									
						}

					} else {
						CTraceUtils.trace((short) 1,
							AppContext.traceLevel, true, "{COMMON        }  ",
							"[" 	+ key
								+ "]: INVALID license - error code 1105 SN (please contact <code>support@testvendor.example</code>)");
						errorWhileGivingLicense = "INVALID license - error code 1105 SN";
					}
				
				} else {
					CTraceUtils.trace(
						(short) 1, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"[" + key 
							+ "]: INVALID license - error code 1104");
					errorWhileGivingLicense = "INVALID license - error code 1104";
				}
			} else {
				CTraceUtils.trace(
					(short) 1, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"[" + key 
						+ "]: INVALID license - error code 1103");
				errorWhileGivingLicense = "INVALID license - error code 1103";
			}
		} else {

			CTraceUtils.trace(
				(short) 1, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"[" + key + "]: INVALID entry in plugin.conf");
			errorWhileGivingLicense = "INVALID entry in license key";
		}
		
		// debug
		try {
			// Wrapped in a try so that missing configuration or tables only lose the debug lines.
			CTraceUtils
				.trace(
					(short) 3,
					AppContext.traceLevel,
					true,
					"[main          ]  ",
					"Entries in plugin.conf: " + 
					AppContext.pluginConfig.getProperties().keySet());
			CTraceUtils.trace(
				(short) 3,
				AppContext.traceLevel,
				true,
				"[main          ]  ",
				"Enabled plugins: " + AppContext.licenseFeatures.keySet());
		}
		catch (Exception e) {}

		return errorWhileGivingLicense;
	}

	/**
	 * Accepts a login token that decrypts through CryptoUtils to text of the form
	 * <username>_<x>_<millis>. It must not be in CacheStore.usedTokens, its first part must equal
	 * username exactly, and its third part, read as UTC milliseconds, must be less than 3,600,000
	 * ms (one hour) old. Returns null when accepted, else a ResponseUtils failure. Example: a
	 * token time of 10:00:00 UTC checked at 10:59:59 gives 3,599,000 ms and passes; at 11:00:00
	 * the difference is exactly 3,600,000 and fails.
	 */
	private static String validateToken(String token, String username) {
		// validate the token
		byte[] readByte = CryptoUtils.decrypt(token);
        String stringdecrypt = CConversionUtils.byteArrayToString(readByte);
        // Fewer than three underscore-separated parts throw ArrayIndexOutOfBoundsException, and a
        // non-numeric third part throws NumberFormatException below; neither is caught here. The
        // second part is not read.
        String[] tokenParameter = stringdecrypt.split("_");
        String usernameHash = tokenParameter[0];
        String timestampHash = tokenParameter[2];

        // The used-token test comes first, so a token listed there is refused whatever its name
        // and age.
        if(!CacheStore.usedTokens.contains(token)) {
        	CTraceUtils.trace(
					(short) 1,
					AppContext.traceLevel,
					true,
					"{COMMON        }  ",
					"This token is not blacklisted");
        	if (username.equals(usernameHash)){
				CTraceUtils.trace(
					(short) 1,
					AppContext.traceLevel,
					true,
					"{COMMON        }  ",
					"username match");
            
				long ctUTC = CCalendarUtils.getCurrentTimeMillisUTC();
				long tokenTime = Long.parseLong(timestampHash);
				// Strict less-than: a token exactly one hour old is expired.
				if(ctUTC - tokenTime < (3600*1000)) {
					CTraceUtils.trace(
							(short) 1,
							AppContext.traceLevel,
							true,
							"{COMMON        }  ",
							"token is still valid: remaining time=" + (ctUTC-tokenTime) );
					return null;
				}
				return ResponseUtils.failure("Invalid token: token expired!");
			} else {
				return ResponseUtils.failure("Invalid token: username does not match!");
			}
        }
		return ResponseUtils.failure("This token has already been used!");
	}

	/**
	 * Returns the holder recorded in the value part of a key=value license line, or null for an
	 * invalid license or any parse failure such as a missing '='. license must be non-null,
	 * because trim runs before the try.
	 */
	public static String getLicenseHolder(String license) {
		license = license.trim();

		try {
			// retrieving the key
			String key = license.split("=")[0];
			
			// retrieving the license
			license = license.split("=")[1];
			
			// parsing
			LicenseParser licenseParser = new LicenseParser(license);

			if (!licenseParser.isValid()) {
				return null;
			}
			return licenseParser.getData().getHolder();
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same parsing as getLicenseHolder, returning the contact recorded in the license instead.
	 */
	public static String getLicenseContact(String license) {
		license = license.trim();

		try {
			// retrieving the key
			String key = license.split("=")[0];
			
			// retrieving the license
			license = license.split("=")[1];
			
			// parsing
			LicenseParser licenseParser = new LicenseParser(license);

			if (!licenseParser.isValid()) {
				return null;
			}
			return licenseParser.getData().getContact();
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Recomputes rights for the logged-in user on the first team of the current filter and
	 * rewrites the rights attributes on the session. Answers a failure JSON when user_id or
	 * filtered_team_ids is absent; the filter list must be non-empty, because get(0) is read
	 * without a check.
	 */
	public static String getActionRightsForUser(HttpSession session) {
		
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"Getting user action rights for currently logged user...");
		
		// Concatenation turns a missing id into "null", which is why the test below reads the
		// attribute again instead of testing this string.
		String userId = session.getAttribute("user_id") + "";
		if (session.getAttribute("user_id") == null) {
			return ResponseUtils.failure("no user logged in!");
		}
		
		Vector teams = (Vector) session.getAttribute("filtered_team_ids");
		if (teams == null) {
			return ResponseUtils.failure("no team filter in!");
		}
		
		return getActionRights(session, userId, teams.get(0) + "", true);
	}

	/**
	 * Looks up the user's profile on the team, checks its signed rights text and answers a success
	 * JSON with profileId, profileName and the module and action lists. With updateSession the
	 * profile name and both lists, as Integer vectors, are also stored on the session. Each failed
	 * check answers a fixed error number.
	 */
	public static String getActionRights(HttpSession newSession, String userId,
			String team,
			boolean updateSession) {
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"Getting user action rights for user " + userId + " and team " + team + "...");
		
		CTraceUtils.trace(
			(short) 4, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"saveSessionAttribute=" + updateSession);
		
		String currentUserProfileId 
			= DataAccessFacade.reader()
				.getProfileId(userId, team);
		String currentUserProfileName
		 	= DataAccessFacade.reader()
		 		.getProfileName(userId, team);
		 
		RightsParser currentUserRights = null;
		CTraceUtils.trace(
			(short) 4, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"currentUserProfileId=" + currentUserProfileId);
		CTraceUtils.trace(
			(short) 4, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"currentUserProfileName=" + currentUserProfileName);
		// No profile id means no role on this team. Both the id and the name are read before this
		// test, and the name must be non-null for the length test below.
		if (currentUserProfileId == null
				|| currentUserProfileId.trim().length() == 0) {
			return "{\"result\": \"failure\", "
					+ "\"message\": \"The user has no role on this team!\"}";			
		}

		// a user without explicit rights has... full rights
		if (currentUserProfileName.length() > 0)
		{
	        // we retrieve the user access rights
	        String userRights = DataAccessFacade.reader()
	                .getUserRights(userId, team);
	        // The stored rights are checked in this order: issued for this profile (104),
	        // well-formed (101), digest valid (103), non-empty (111); the first failure is the
	        // answer.
	        currentUserRights = new RightsParser(
	                userRights);
	
	        // checking user rights & signature
	        if (!currentUserRights.isForProfile(currentUserProfileName)) {
	                return "{\"result\": \"failure\", \"message\": "
	                                + "\"ERROR: Invalid_rights 104\"}";
	        }
	        if (!currentUserRights.isFormatValid()) {
	                return "{\"result\": \"failure\", \"message\": "
	                                + "\"ERROR: Invalid_rights 101\"}";
	        }
	        if (!currentUserRights.isDigestValid()) {
	                return "{\"result\": \"failure\", \"message\": "
	                                + "\"ERROR: Invalid_rights 103\"}";
	        }
	        
	        if ("".equals(currentUserRights.getRights())) {
	                return "{\"result\": \"failure\", \"message\": "
	                                + "\"ERROR: Invalid_rights 111\"}";
	        }
		}
		else
		{
			// An empty profile name is shown as "-", and the fixed rights string below is parsed
			// without the four checks applied to stored rights.
			currentUserProfileName = "-";
			currentUserRights = new RightsParser(
				// full rights
				"EAAC783DBFA1C1112AE4D43EE14F064EE5C32026AC3F842D95EC756A01");
		}

		// we retrieve the action rights that apply to this role (from
		// profile)
		String actionRights = currentUserRights.getRights();
		CTraceUtils.trace(
			(short) 4, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"action rights = " + actionRights);

		// Rights text is <modules>:<actions>, and each part goes unchanged between JSON brackets,
		// so it must already be valid array content. Example: "1,2:30,31" gives modules [1,2] and
		// actions [30,31]; "1,2" with no colon makes the second read throw, leaving actions "" and
		// the array [].
		String[] splitActionRights = actionRights.split(":");
		String modules = "";
		try {
			modules = splitActionRights[0];
		} catch (Exception e) {
		}
		String actions = "";
		try {
			actions = splitActionRights[1];
		} catch (Exception e) {
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("\"result\":\"success\",");
		// profileId is written unquoted, so the answer is valid JSON only when the id is numeric
		// text.
		buffer.append("\"profileId\":" + currentUserProfileId + ",");
		buffer.append("\"profileName\":\"" + CTextUtils.escapeJsonValue(currentUserProfileName) + "\",");
		buffer.append("\"modules\":[" + modules + "],");
		buffer.append("\"actions\":[" + actions + "]");
		buffer.append("}");
		
		// set user rights (on client side) 
		CTraceUtils.trace(
			(short) 4, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"saving Session Attribute : modules=" + modules);
		CTraceUtils.trace(
			(short) 4, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"saving Session Attribute : actions=" + actions);
		// When updateSession is false the rights are only returned, and the session keeps whatever
		// rights it had.
		if (updateSession == true) {
			synchronized (newSession) {
				// also store the profile in the session
				newSession.setAttribute("user_profile", currentUserProfileName);
				
				// The same module and action texts are converted into Integer vectors for the
				// session, while the JSON carries them as text.
				newSession.setAttribute("user_rights_modules", CConversionUtils.delimitedStringToIntegerVector(modules));
				newSession.setAttribute("user_rights_actions", CConversionUtils.delimitedStringToIntegerVector(actions));
			}
		}
		
		return buffer.toString();
	}
	


	/**
	 * Stores the full team list, a one-element filter holding its first team, and a timetag_id of
	 * 10 on the session, and returns null; an empty list instead gives a failure JSON and leaves
	 * the session as it was.
	 */
	public static String setTeams(HttpSession curHttpSession, String userId,
			Vector teams) {
		Vector newTeams = new Vector();
		if (teams.size() > 0) {
			// we default to the first selected team for this user
			newTeams.add(teams.get(0));

			// store the list of teams on the session
			synchronized (curHttpSession) {
				curHttpSession.setAttribute("team_ids", teams);

				// also store the filtered list of teams on the session
				curHttpSession.setAttribute("filtered_team_ids", newTeams);
				
				// also store the timetag context on the session
				curHttpSession.setAttribute("timetag_id", 
					10);
				
			}
			return null;
		} else {
			return ResponseUtils
					.failure("You're apparently not member of any team.<br/>"
							+ "Please ask your admin to assign you a role (which is "
							+ "a combination of a profile on a specific team)."); 

		}
	}

	/**
	 * For each configured requirement connector i, decides whether this user needs a private
	 * engine and, if so, builds it and stores it on the session as
	 * thirdparty.requirement.engine.<i>. Connector types 1 and 2 never get one. Otherwise the
	 * connector's configured filters and credentials are the starting values; login-credential
	 * mode or any non-blank user preference enabled for i marks the engine as user customized and
	 * replaces those values.
	 */
	public static void initRequirementEngines(HttpSession curHttpSession, CUserPreferencesConfProperties explicitUserPreferencesConfProperties) {
		// initialisation (populating and storing in session)
		// of existing requirement engines
		for (int i=0; i < AppContext.requirementConfig.nbConnectors; i ++)
		{
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"-------------------------------------------------------------");

			CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"requirement connector " + (i+1) + "/" + AppContext.requirementConfig.nbConnectors);

			CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"requirement type: " 
					+ AppContext.requirementConnectorTypes[i]);

			// --------------------------------------------------------------------
			// STEP 1.
			// check if a user customized engine is requested
			// --------------------------------------------------------------------
			String requirementUrl 				= AppContext.requirementConfig.urlXmlRpcServer[i];
			// Issue and project URL postfixes are read for every connector; among the engines
			// below only one takes the issue postfix.
			String requirementUrlPfIssues 		= AppContext.requirementConfig.urlXmlRpcServerPostfixIssues[i];
			String requirementUrlPfProjects 	= AppContext.requirementConfig.urlXmlRpcServerPostfixProjects[i];

			CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"requirement url: " + requirementUrl);
			
			// integrated or generic connectors (types 1 and 2) need no engine in session
			if (AppContext.requirementConnectorTypes[i] == 1
				||
				AppContext.requirementConnectorTypes[i] == 2)
			{
				// Nothing is built or stored for these types.
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{SERVER        }  ",
					"Integrated or generic requirement => not storing any data in session");
			}
			else
			{
				// this engine can be personalized: 
				// => check if personalization to use is the default server configuration 
				// for connectors or something which the user asks for.

				String filterProjects 		= AppContext.requirementConfig.filterProjects[i];
				String filterStatus 		= AppContext.requirementConfig.filterStatus[i];
				String filterIssueTypes 	= AppContext.requirementConfig.filterIssueTypes[i];
				String filterCustomArgument	= AppContext.requirementConfig.filterCustomArgument[i];
				String customFields			= AppContext.requirementConfig.customFields[i];
				String username				= AppContext.requirementConfig.username[i];
				String password 			= AppContext.requirementConfig.getPassword(i);
				
				boolean userCustomized = false;
				
				// is user customized?
				if (AppContext.requirementConfig.authentication[i].equals("User's login credentials (XStudio or LDAP/Active Directory)"))
				{
					// Login-credential mode is recognised by comparing the authentication setting
					// with a fixed label. The password comes from the user_password attribute set
					// by checkCredentials and is null when that attribute is absent, for example
					// after a digest-only login.
					userCustomized = true;
					username = (String) curHttpSession.getAttribute("user_name");
					password = (String) curHttpSession.getAttribute("user_password");
				}

				// parse explicit user preferences (if no explicit user preferences
				// provided then use values collected from conf file!
				try
				{
		            // Preferences override only when the per-connector enabled flag is true, and
		            // then each field only when non-blank. Any exception inside, such as a
		            // preference array shorter than the connector count, is caught after the
		            // fields already assigned, which keep their new values.
		            if (explicitUserPreferencesConfProperties != null) 
		            {
		            	if (
			            		explicitUserPreferencesConfProperties.thirdPartyRequirementUserBasedSettingsEnabled != null
			            	&&  explicitUserPreferencesConfProperties.thirdPartyRequirementUserBasedSettingsEnabled[i] == true
		            	)
		            	{
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyRequirementFilterProjects[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyRequirementFilterProjects[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			filterProjects 		= explicitUserPreferencesConfProperties.thirdPartyRequirementFilterProjects[i];
		            		}		
		            		
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyRequirementFilterStatus[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyRequirementFilterStatus[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			filterStatus 		= explicitUserPreferencesConfProperties.thirdPartyRequirementFilterStatus[i];
		            		}

		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyRequirementFilterIssueTypes[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyRequirementFilterIssueTypes[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			filterIssueTypes 	= explicitUserPreferencesConfProperties.thirdPartyRequirementFilterIssueTypes[i];
		            		}
		            		
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyRequirementFilterCustomArgument[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyRequirementFilterCustomArgument[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			filterCustomArgument= explicitUserPreferencesConfProperties.thirdPartyRequirementFilterCustomArgument[i];
		            		}
		            		
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyRequirementUsername[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyRequirementUsername[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			username 			= explicitUserPreferencesConfProperties.thirdPartyRequirementUsername[i];
		            		}
		            		
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyRequirementPassword[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyRequirementPassword[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			// The non-blank test reads the raw array while the value taken
		            			// comes from the getter.
		            			password	 	= explicitUserPreferencesConfProperties.getThirdPartyRequirementPassword(i);
		            		}
		            		
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyRequirementCustomFields[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyRequirementCustomFields[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			customFields	= explicitUserPreferencesConfProperties.thirdPartyRequirementCustomFields[i];
		            		}
		            	}		            		
					}
				}
				catch (Exception e)
				{
					CTraceUtils.trace(
							(short) 2, 
							AppContext.traceLevel,
							true, 
							"[thread utils  ]  ",
							"Couldn't parse appropriate user preference for this requirement connector!");					
				}
				
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"Requirement connector: URL                = " + requirementUrl);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"Requirement connector: URL PF Issues      = " + requirementUrlPfIssues);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"Requirement connector: URL PF Projects    = " + requirementUrlPfProjects);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"Requirement connector: Username           = " + username);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"Requirement connector: Filter Projects    = " + filterProjects);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"Requirement connector: Filter Status      = " + filterStatus);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"Requirement connector: Filter Issue Types = " + filterIssueTypes);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"Requirement connector: Filter custom arg  = " + filterCustomArgument);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"Requirement connector: custom fields      = " + customFields);

				// if user customized => create engine with these parameters by storing them in session
				if (userCustomized == true)
				{
					// Only user customized connectors get an engine on the session.
					CTraceUtils.trace(
							(short) 3, 
							AppContext.traceLevel,
							true, 
							"[thread utils  ]  ",
							"Requirement: a user customized engine is required");

					// engine initialisation
					QueryEngine requirementEngine = null;

					if (
						AppContext.requirementConfig.requirementSelection[i].equals("JIRA (XML-RPC)")
					||	AppContext.requirementConfig.requirementSelection[i].equals("JIRA"))
					{
						// The two accepted spellings of this selection are rewritten to one label
						// in both the live and the saved requirement configuration; these are
						// shared objects, so the change is visible to every later reader.
						AppContext.savedRequirementConfig.requirementSelection[i] = "JIRA (XML-RPC)";
						AppContext.requirementConfig.requirementSelection[i] = "JIRA (XML-RPC)";
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"requirement database type: REQUIREMENT_NAME_JIRA_XMLRPC_4_1_X");

						requirementEngine = new JiraXmlRpcRequirementEngine(i, requirementUrl, username, password, filterProjects, filterStatus, filterIssueTypes);
					}
					else if (AppContext.requirementConfig.requirementSelection[i].equals("JIRA (REST)"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"requirement database type: REQUIREMENT_NAME_JIRA_REST_6_4_X");

						requirementEngine = new JiraRestRequirementEngine(i, requirementUrl, username, password, filterProjects, filterStatus, filterIssueTypes, filterCustomArgument, customFields);						
					}
					else if (AppContext.requirementConfig.requirementSelection[i].equals("VersionOne"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"requirement database type: REQUIREMENT_NAME_VERSIONONE_1_X");

						requirementEngine = new VersionOneRequirementEngine(i, requirementUrl, username, password, filterProjects, filterStatus, filterIssueTypes, filterCustomArgument);						
					}
					else if (AppContext.requirementConfig.requirementSelection[i].equals("Redmine (REST)"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"requirement database type: REQUIREMENT_NAME_REDMINE_3_X");

						requirementEngine = new RedmineRequirementEngine(i, requirementUrl, username, password, filterProjects, filterStatus, filterIssueTypes, filterCustomArgument);					
					}
					else if (AppContext.requirementConfig.requirementSelection[i].equals("GitLab (REST)"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"requirement database type: REQUIREMENT_NAME_GITLAB_15_X");

						requirementEngine = new GitLabIssueEngine(i, requirementUrl, requirementUrlPfIssues, username, password, filterProjects, filterStatus, filterIssueTypes, filterCustomArgument);					
					}

					// store engine on created session
					CTraceUtils.trace(
							(short) 3, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"requirement engine: " + requirementEngine);

					// A selection matching none of the labels leaves the engine null, and nothing
					// is stored for i.
					if (requirementEngine != null) {
						curHttpSession
								.setAttribute(
										"thirdparty.requirement.engine." + i,
										requirementEngine);
					}

					
				}
				else
				{
					CTraceUtils.trace(
							(short) 3, 
							AppContext.traceLevel,
							true, 
							"{SERVER        }  ",
							"Requirement: no need for a user customized engine");
				}
			}
		}
	}

	/**
	 * Same selection logic as initRequirementEngines, for bug-tracking connectors, storing engines
	 * as thirdparty.bugtracking.engine.<i>. It recognises more selection labels, and the two
	 * SQL-based engines are built from the connector index alone, without the user's values.
	 */
	public static void initBugTrackingEngines(HttpSession curHttpSession, CUserPreferencesConfProperties explicitUserPreferencesConfProperties) {
		// initialisation (populating and storing in session)
		// of existing bug-tracking engines
		for (int i=0; i < AppContext.bugTrackingConfig.nbConnectors; i ++)
		{
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"-------------------------------------------------------------");

			CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"bugtracking connector " + (i+1) + "/" + AppContext.bugTrackingConfig.nbConnectors);

			CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"bugtracking type: " 
					+ AppContext.bugTrackingType[i]);

			// --------------------------------------------------------------------
			// STEP 1.
			// check if a user customized engine is requested
			// --------------------------------------------------------------------
			String bugTrackingUrl 				= AppContext.bugTrackingConfig.urlXmlRpcServer[i];
			String bugTrackingUrlPfIssues 		= AppContext.bugTrackingConfig.urlXmlRpcServerPostfixIssues[i];
			String bugTrackingUrlPfProjects 	= AppContext.bugTrackingConfig.urlXmlRpcServerPostfixProjects[i];

			CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{COMMON        }  ",
					"bugtracking url: " + bugTrackingUrl);
			
			// integrated or generic connectors (types 1 and 2) need no engine in session
			if (AppContext.bugTrackingType[i] == 1
				||
				AppContext.bugTrackingType[i] == 2
				)
			{
				// Nothing is built or stored for these types.
				CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"{SERVER        }  ",
					"Integrated or generic bugtracking => not storing any data in session");
			}
			else
			{
				// this engine can be personalized: 
				// => check if personalization to use is the default server configuration 
				// for connectors or something which the user asks for.

				String filterProjects 		= AppContext.bugTrackingConfig.filterProjects[i];
				String filterStatus 		= AppContext.bugTrackingConfig.filterStatus[i];
				String filterIssueTypes 	= AppContext.bugTrackingConfig.filterIssueTypes[i];
				String filterCustomArgument	= AppContext.bugTrackingConfig.filterCustomArgument[i];
				String customFields			= AppContext.bugTrackingConfig.customFields[i];
				String username				= AppContext.bugTrackingConfig.username[i];
				String password 			= AppContext.bugTrackingConfig.getPassword(i);
				
				boolean userCustomized = false;
				
				// is user customized?
				if (AppContext.bugTrackingConfig.authentication[i].equals("User's login credentials (XStudio or LDAP/Active Directory)"))
				{
					// Same login-credential rule as for requirement connectors; the password is
					// the session's user_password attribute.
					userCustomized = true;
					username = (String) curHttpSession.getAttribute("user_name");
					password = (String) curHttpSession.getAttribute("user_password");
				}

				// parse explicit user preferences (if no explicit user preferences
				// provided then use values collected from conf file!
				try
				{
		            // Same override rule as for requirement connectors, reading the bug-tracking
		            // preference arrays.
		            if (explicitUserPreferencesConfProperties != null) 
		            {
		            	if (
			            		explicitUserPreferencesConfProperties.thirdPartyBugTrackingUserBasedSettingsEnabled != null
			            	&&  explicitUserPreferencesConfProperties.thirdPartyBugTrackingUserBasedSettingsEnabled[i] == true
		            	)
		            	{
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterProjects[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterProjects[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			filterProjects 		= explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterProjects[i];
		            		}		
		            		
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterStatus[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterStatus[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			filterStatus 		= explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterStatus[i];
		            		}

		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterIssueTypes[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterIssueTypes[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			filterIssueTypes 	= explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterIssueTypes[i];
		            		}
		            		
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterCustomArgument[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterCustomArgument[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			filterCustomArgument= explicitUserPreferencesConfProperties.thirdPartyBugTrackingFilterCustomArgument[i];
		            		}
		            		
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyBugTrackingUsername[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyBugTrackingUsername[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			username 			= explicitUserPreferencesConfProperties.thirdPartyBugTrackingUsername[i];
		            		}
		            		
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyBugTrackingPassword[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyBugTrackingPassword[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			password	 	= explicitUserPreferencesConfProperties.getThirdPartyBugTrackingPassword(i);
		            		}
		            		
		            		if (
			            			explicitUserPreferencesConfProperties.thirdPartyBugTrackingCustomFields[i] != null
				            	&&  explicitUserPreferencesConfProperties.thirdPartyBugTrackingCustomFields[i].trim().length() > 0)
		            		{
		            			userCustomized = true;
		            			customFields	= explicitUserPreferencesConfProperties.thirdPartyBugTrackingCustomFields[i];
		            		}
		            	}		            		
					}
				}
				catch (Exception e)
				{
					CTraceUtils.trace(
							(short) 2, 
							AppContext.traceLevel,
							true, 
							"[thread utils  ]  ",
							"Couldn't parse appropriate user preference for this bug connector!");					
				}
				
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"BugTracking connector: URL                = " + bugTrackingUrl);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"BugTracking connector: URL PF Issues      = " + bugTrackingUrlPfIssues);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"BugTracking connector: URL PF Projects    = " + bugTrackingUrlPfProjects);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"BugTracking connector: Username           = " + username);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"BugTracking connector: Filter Projects    = " + filterProjects);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"BugTracking connector: Filter Status      = " + filterStatus);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"BugTracking connector: Filter Issue Types = " + filterIssueTypes);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"BugTracking connector: Filter custom arg  = " + filterCustomArgument);
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"[thread utils  ]  ",
						"BugTracking connector: custom fields      = " + customFields);

				// if user customized => create engine with these parameters by storing them in session
				if (userCustomized == true)
				{
					CTraceUtils.trace(
							(short) 3, 
							AppContext.traceLevel,
							true, 
							"[thread utils  ]  ",
							"BugTracking: a user customized engine is required");

					// engine initialisation
					BugTrackingEngine bugTrackingEngine = null;

					if (
						AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("Mantis (SQL)")
					||	AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("Mantis"))
					{
						// Built from the connector index only, like the other SQL-based engine
						// below; credentials and filters chosen above are not passed.
						bugTrackingEngine = new MantisSqlEngine(i);
					}
					else if (
						AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("Mantis (SOAP)"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_MANTIS_SOAP_1_2_X");

						bugTrackingEngine = new MantisSoapEngine(i, bugTrackingUrl, username, password, filterProjects, filterStatus, filterIssueTypes);

					}
					else if (
							AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("Bugzilla (SQL)")
						||	AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("Bugzilla"))
					{
						// Here the saved-config rewrite is wrapped in a try that ignores any
						// failure, for example a missing saved configuration; the live
						// configuration is still rewritten on the next line.
						try { AppContext.savedBugTrackingConfig.bugTrackingSelection[i] = "Bugzilla (SQL)"; } catch (Exception e) {};
						AppContext.bugTrackingConfig.bugTrackingSelection[i] = "Bugzilla (SQL)";
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_BUGZILLA_SQL_2_X");

						bugTrackingEngine = new BugzillaSqlEngine(i);

					}
					else if (AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("Bugzilla (XML-RPC)"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_BUGZILLA_XMLRPC_3_X");

						bugTrackingEngine = new BugzillaXmlRpcEngine(i, bugTrackingUrl, username, password, filterProjects, filterStatus, filterIssueTypes);
					}

					else if (AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("Trac"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_TRAC_0_11_X");
	
						bugTrackingEngine = new TracEngine(i, bugTrackingUrl, username, password, filterProjects, filterStatus, filterIssueTypes);
					}
					else if (
						AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("JIRA (XML-RPC)")
					||	AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("JIRA"))
					{
						try { AppContext.savedBugTrackingConfig.bugTrackingSelection[i] = "JIRA (XML-RPC)"; } catch (Exception e) {};
						AppContext.bugTrackingConfig.bugTrackingSelection[i] = "JIRA (XML-RPC)";
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_JIRA_XMLRPC_4_1_X");

						bugTrackingEngine = new JiraXmlRpcBugTrackingEngine(i, bugTrackingUrl, username, password, filterProjects, filterStatus, filterIssueTypes);
					}
					else if (AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("JIRA (REST)"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_JIRA_REST_6_4_X");

						bugTrackingEngine = new JiraRestBugTrackingEngine(i, bugTrackingUrl, username, password, filterProjects, filterStatus, filterIssueTypes, filterCustomArgument, customFields);
					}
					else if (AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("Clearquest"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_CLEARQUEST_7_1_X");

						bugTrackingEngine = new ClearquestEngine(i, bugTrackingUrl, username, password, filterProjects, filterStatus, filterIssueTypes);						
					}
					else if (AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("VersionOne"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_VERSIONONE_1_X");

						bugTrackingEngine = new VersionOneBugTrackingEngine(i, bugTrackingUrl, username, password, filterProjects, filterStatus, filterIssueTypes, filterCustomArgument);						
					}
					else if (AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("QC"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_QC_11_X");

						bugTrackingEngine = new QcBugTrackingEngine(i, bugTrackingUrl, username, password, filterProjects, filterStatus, filterIssueTypes, filterCustomArgument);						
					}
					else if (AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("Redmine (REST)"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_REDMINE_2_2_X");

						bugTrackingEngine = new RedmineBugTrackingEngine(i, bugTrackingUrl, username, password, filterProjects, filterStatus, filterIssueTypes, filterCustomArgument);					
					}
					else if (AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("YouTrack (REST)"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_YOUTRACK_2020_6_X");

						bugTrackingEngine = new YouTrackEngine(i, bugTrackingUrl, username, password, filterProjects, filterStatus, filterIssueTypes, filterCustomArgument);						
					}
					else if (AppContext.bugTrackingConfig.bugTrackingSelection[i].equals("GitLab (REST)"))
					{
						CTraceUtils.trace(
								(short) 3, 
								AppContext.traceLevel,
								true, 
								"[thread utils  ]  ",
								"bug-tracking database type: BUGTRACKING_NAME_GITLAB_15_X");

						bugTrackingEngine = new GitLabEngine(i, bugTrackingUrl, bugTrackingUrlPfIssues, username, password, filterProjects, filterStatus, filterIssueTypes, filterCustomArgument);					
					}

					// store engine on created session
					CTraceUtils.trace(
							(short) 3, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"bugtracking engine: " + bugTrackingEngine);

					// As for requirements, an unmatched selection stores nothing.
					if (bugTrackingEngine != null) {
						curHttpSession
								.setAttribute(
										"thirdparty.bugtracking.engine." + i,
										bugTrackingEngine);
					}

					
				}
				else
				{
					CTraceUtils.trace(
							(short) 3, 
							AppContext.traceLevel,
							true, 
							"{SERVER        }  ",
							"Bugtracking: no need for a user customized engine");
				}
			}
		}
	}

	/**
	 * Like getActionRights but for a profile id: reads that profile's rights, runs the format,
	 * digest and non-empty checks (no owner check), and returns modules and actions as JSON
	 * without touching the session. newProfile goes unquoted into profileId, so it must be numeric
	 * text.
	 */
	public static String getProfileActionRights(HttpSession newSession,
			String newProfile) {

		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{COMMON        }  ",
			"Getting profile action rights...");
		
		// we retrieve the profile access rights
		String userRights = DataAccessFacade.reader()
				.getProfileRights(newProfile);

		RightsParser actionRights = new RightsParser(
				userRights);
		// checking rights & signature
		if (!actionRights.isFormatValid()) {
			return "{\"result\": \"failure\", \"message\": "
					+ "\"ERROR: Invalid_rights 101\"}";
		}
		if (!actionRights.isDigestValid()) {
			return "{\"result\": \"failure\", \"message\": "
					+ "\"ERROR: Invalid_rights 103\"}";
		}
		if ("".equals(actionRights.getRights())) {
			return "{\"result\": \"failure\", \"message\": "
					+ "\"ERROR: Invalid_rights 111\"}";
		}

		// we retrieve the action rights that apply to this profile
		userRights = actionRights.getRights();
		// Same <modules>:<actions> split as getActionRights, with an empty part becoming an empty
		// array.
		String[] splitActionRights = userRights.split(":");
		String modules = "";
		try {
			modules = splitActionRights[0];
		} catch (Exception e) {
		}
		String actions = "";
		try {
			actions = splitActionRights[1];
		} catch (Exception e) {
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("\"result\":\"success\",");
		buffer.append("\"profileId\":" + newProfile + ",");
		buffer.append("\"modules\":[" + modules + "],");
		buffer.append("\"actions\":[" + actions + "]");
		buffer.append("}");
		return buffer.toString();
	}
	
	/**
	 * Builds one JSON object with folder, company and category id arrays; each list follows the
	 * session's team filter, as computed by the three methods below.
	 */
	public static String getAccessRightsJson(HttpSession session) {

		
		Vector folderIds =  getFolderAccessRights(session);
		Vector companyIds = getCompanyAccessRights(session);
		Vector categoryIds = getCategoryAccessRights(session);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		buffer.append("\"result\":\"success\",");
		buffer.append("\"folders\":" + ResponseUtils.toJsonArray(folderIds) + ",");
		buffer.append("\"companies\":" + ResponseUtils.toJsonArray(companyIds) + ",");
		buffer.append("\"categories\":" + ResponseUtils.toJsonArray(categoryIds) + "");
		buffer.append("}");
		return buffer.toString();
	}


	public static Vector getCompanyAccessRights(HttpSession session) {
		CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"Getting user company access rights...");

			if (session == null) return null;
			
			Vector vCompanyIds = new Vector();

			// retrieving all entity ids for which this user has access rights
			String xmlCompanyIds = null;
			Vector filteredVector = (Vector) session.getAttribute("filtered_team_ids");
			if (filteredVector == null || filteredVector.isEmpty()) {
				// user_id is concatenated, so a missing attribute is sent to the query as the text
				// "null".
				xmlCompanyIds = DataAccessFacade.reader()
				.getCompanyIdsForUser(session.getAttribute("user_id") + "");
			}
			else {
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Switching to filtered access rights (for companies) with teams: " + filteredVector + "...");
				xmlCompanyIds = DataAccessFacade.reader().getCompanyIdsForTeams(filteredVector);
			}
			
			Document companyIds = CXmlDocumentFactory.createXMLDoc(xmlCompanyIds);
					
			NodeList ids = CXmlDocumentFactory.getNodeObjListFromXPath(
				companyIds, "//@id");
			for (int i = 0; i < ids
					.getLength(); i++) {
				vCompanyIds.add(Integer.parseInt(ids
						.item(i).getNodeValue()));
			}

		return vCompanyIds;
	}

	
	/**
	 * Same scheme as getCompanyAccessRights, for categories.
	 */
	public static Vector getCategoryAccessRights(HttpSession session) {
		CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"Getting user category access rights...");

			if (session == null) return null;
			
			Vector vCategoryIds = new Vector();

			// retrieving all entity ids for which this user has access rights
			String xmlFilteredFolderIds = null;
			Vector filteredVector = (Vector) session.getAttribute("filtered_team_ids");
			if (filteredVector == null || filteredVector.isEmpty()) {
				xmlFilteredFolderIds = DataAccessFacade.reader()
				.getCategoryIdsForUser(session.getAttribute("user_id") + "");
			}
			else {
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Switching to filtered access rights (for categories) with teams: " + filteredVector + "...");
				xmlFilteredFolderIds = DataAccessFacade.reader().getCategoryIdsForTeams(filteredVector);
			}
			
			Document categoryIds = CXmlDocumentFactory.createXMLDoc(xmlFilteredFolderIds);
					
			NodeList ids = CXmlDocumentFactory.getNodeObjListFromXPath(
				categoryIds, "//@id");
			for (int i = 0; i < ids
					.getLength(); i++) {
				vCategoryIds.add(Integer.parseInt(ids
						.item(i).getNodeValue()));
			}

		return vCategoryIds;
	}
	
	/**
	 * Builds the folder ids the user can reach: the directly granted ids (by filtered teams, or by
	 * user when there is no filter), the user's default folder ids not already present, the single
	 * default folder id, and then every ancestor of these found through collectInheritedFolders.
	 * The result is a new Vector.
	 */
	public static Vector getFolderAccessRights(HttpSession session) {
		CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"Getting user folder access rights...");

			if (session == null) return null;
			
			Vector vFilteredFolderIds = new Vector();

			// retrieving all entity ids for which this user has access rights
			String xmlFilteredFolderIds = null;
			Vector filteredVector = (Vector) session.getAttribute("filtered_team_ids");
			if (filteredVector == null || filteredVector.isEmpty()) {
				xmlFilteredFolderIds = DataAccessFacade.reader()
				.getFolderIdsForUser(session.getAttribute("user_id") + "");
			}
			else {
				CTraceUtils.trace(
						(short) 3, 
						AppContext.traceLevel,
						true, 
						"{COMMON        }  ",
						"Switching to filtered access rights (for folders) with teams: " + filteredVector + "...");
				xmlFilteredFolderIds = DataAccessFacade.reader().getFolderIdsForTeams(filteredVector);
			}
			
			Document filteredFolderIds = CXmlDocumentFactory.createXMLDoc(xmlFilteredFolderIds);
					
			NodeList ids = CXmlDocumentFactory.getNodeObjListFromXPath(
				filteredFolderIds, "//@id");
			
			// Default folders are looked up by user id even when a team filter is active.
			String xmlDefaultFolders = DataAccessFacade.reader().getDefaultFolderIds(session.getAttribute("user_id") + "");
			Document defaultFolderIds = CXmlDocumentFactory.createXMLDoc(xmlDefaultFolders);
			
			NodeList defaultIds = CXmlDocumentFactory.getNodeObjListFromXPath(
					defaultFolderIds, "//@id");

			String xmlDefaultFolder = DataAccessFacade.reader().getDefaultFolderId(
				session.getAttribute("user_id") + "");
			
			Vector vDirectFilteredFolderIds = new Vector();
			
			for (int i = 0; i < ids.getLength(); i++)
			{
				vDirectFilteredFolderIds.add(Integer.parseInt(ids.item(i).getNodeValue()));
			}
			
			for (int i = 0; i < defaultIds.getLength(); i++)
			{
				int defaultId = Integer.parseInt(defaultIds.item(i).getNodeValue());
				// in case the folder is not included but is from default ones
				if (!vDirectFilteredFolderIds.contains(defaultId))
				{
					vDirectFilteredFolderIds.add(defaultId);
				}
			}

			// getDefaultFolderId returns plain text rather than XML; it must be a decimal integer
			// or parseInt throws.
			vDirectFilteredFolderIds.add(Integer.parseInt(xmlDefaultFolder));			
			
			// hierarchic inheritance
			vFilteredFolderIds.addAll(vDirectFilteredFolderIds);
			
			// vFilteredFolderIds already holds all direct ids, so the walk below tests membership
			// against it and appends ancestors to it.
			CTraceUtils.trace(
					(short) 3, 
					AppContext.traceLevel,
					true, 
					"[login screen  ]  ",
					"Computing access rights inheritance...");

			// One query loads the folder-to-parent map for all folders, keyed by folder id; every
			// walk below reads only this map.
			HashMap hFolderIdsAliasIds = 
				DataAccessFacade.database().queryIdDescriptors(
					(short) 1000, 
						"SELECT folder_id, folder_id_2 FROM table_folder"); 

			// A walk that reaches a folder already in the list stops there, but if that folder is
			// a direct id its own turn in this loop walks on from it, so no ancestor is lost.
			for (int i = 0; i < vDirectFilteredFolderIds.size(); ++i)
			{
				collectInheritedFolders(
					((Integer) vDirectFilteredFolderIds.get(i)).intValue(),
					hFolderIdsAliasIds, 
					vFilteredFolderIds);
			}

			// merging access rights
			Vector vFolderIds = new Vector();
			// Copied into a new Vector that is returned.
			vFolderIds.addAll(vFilteredFolderIds);
		return vFolderIds;
	}

	/**
	 * Returns null, the no-filter answer, when the team list contains 10 or user_id is "10";
	 * otherwise the external folder ids for connectorIndex, found by the filtered teams when that
	 * list is non-empty or else by user id. The admin test falls back from filtered_team_ids to
	 * team_ids, so at least one must be set, and user_id must be stored as a String for the cast.
	 */
	public static Vector getRequirementFolderRights(HttpSession session, int connectorIndex) {
		CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"Getting user requirement external folder access rights for connector index=" + connectorIndex + "...");

			if (session == null) return null;
			
			Vector filteredVector = (Vector) session.getAttribute("filtered_team_ids");
			if (filteredVector == null || filteredVector.isEmpty()) {
				filteredVector = (Vector) session.getAttribute("team_ids");
			}

			// ------------------------------------------------------------
			// if we are user admin => no filter please
			// ------------------------------------------------------------
			if (
					filteredVector.contains(10)
					|| 
					((String) session.getAttribute("user_id")).equals("10"))
			{
				return null;
			}
			// ------------------------------------------------------------
			// we are not user admin => herein comes the real filter logic!!!
			// ------------------------------------------------------------
			else
			{
				Vector vFilteredFolderIds = new Vector();

				// retrieving all entity ids for which this user has access rights
				String xmlFilteredFolderIds = null;
				
				// The filtered list is read again here, without the team_ids fallback used for the
				// admin test, so an empty filter queries by user id.
				filteredVector = (Vector) session.getAttribute("filtered_team_ids");
				if (filteredVector == null || filteredVector.isEmpty()) {
					xmlFilteredFolderIds = DataAccessFacade.reader()
					.getRequirementFolderIdsForUser(connectorIndex, session.getAttribute("user_id") + "");
				}
				else {
					CTraceUtils.trace(
							(short) 3, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"Switching to filtered access rights (for folders) with teams: " + filteredVector + "...");
					xmlFilteredFolderIds = DataAccessFacade.reader().getRequirementFolderIdsForTeams(connectorIndex, filteredVector);
				}
				
				Document filteredFolderIds = CXmlDocumentFactory.createXMLDoc(xmlFilteredFolderIds);
				NodeList ids = CXmlDocumentFactory.getNodeObjListFromXPath(filteredFolderIds, "//@id");
				
				// An empty result gives an empty Vector, which callers can tell apart from the
				// null no-filter answer above.
				if (ids.getLength() > 0)
				{	
					for (int i = 0; i < ids.getLength(); i++)
					{
						vFilteredFolderIds.add(Integer.parseInt(ids.item(i).getNodeValue()));
					}
				}
				
				return vFilteredFolderIds;
			}
	}

	/**
	 * Same rules as getRequirementFolderRights, for defect folders of a bug-tracking connector.
	 */
	public static Vector getBugTrackingFolderRights(HttpSession session, int connectorIndex) {
		CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{COMMON        }  ",
				"Getting user defect external folder access rights for connector index=" + connectorIndex + "...");

			if (session == null) return null;
			
			Vector filteredVector = (Vector) session.getAttribute("filtered_team_ids");
			if (filteredVector == null || filteredVector.isEmpty()) {
				filteredVector = (Vector) session.getAttribute("team_ids");
			}

			// ------------------------------------------------------------
			// if we are user admin => no filter please
			// ------------------------------------------------------------
			if (
					filteredVector.contains(10)
					|| 
					((String) session.getAttribute("user_id")).equals("10"))
			{
				return null;
			}
			// ------------------------------------------------------------
			// we are not user admin => herein comes the real filter logic!!!
			// ------------------------------------------------------------
			else
			{
				Vector vFilteredFolderIds = new Vector();

				// retrieving all entity ids for which this user has access rights
				String xmlFilteredFolderIds = null;
				
				filteredVector = (Vector) session.getAttribute("filtered_team_ids");
				if (filteredVector == null || filteredVector.isEmpty()) {
					xmlFilteredFolderIds = DataAccessFacade.reader()
					.getDefectFolderIdsForUser(connectorIndex, session.getAttribute("user_id") + "");
				}
				else {
					CTraceUtils.trace(
							(short) 3, 
							AppContext.traceLevel,
							true, 
							"{COMMON        }  ",
							"Switching to filtered access rights (for folders) with teams: " + filteredVector + "...");
					xmlFilteredFolderIds = DataAccessFacade.reader().getDefectFolderIdsForTeams(connectorIndex, filteredVector);
				}
				
				Document filteredFolderIds = 
					CXmlDocumentFactory.createXMLDoc(xmlFilteredFolderIds);
				NodeList ids = 
					CXmlDocumentFactory.getNodeObjListFromXPath(
						filteredFolderIds, 
						"//@id");
				
				if (ids.getLength() > 0)
				{	
					for (int i = 0; i < ids.getLength(); i++)
					{
						vFilteredFolderIds.add(Integer.parseInt(ids.item(i).getNodeValue()));
					}
				}
				
				return vFilteredFolderIds;
			}
	}

	/**
	 * Appends the parent of folderId to the list and recurses on it, stopping when there is no
	 * parent, the parent is one of the ids 1 to 13, or the parent is already listed; the
	 * membership test also ends any cycle. Example: with parents 50→40, 40→20 and 20→5, a walk
	 * from 50 adds 40 and 20, then stops at 5.
	 */
	private static void collectInheritedFolders(
			int folderId, 
			HashMap hFolderIdsAliasIds,
			Vector vFilteredFolderIds)
	{
		// we get parent node
		CIdDescriptor aliasIdDescriptor 
			= (CIdDescriptor) hFolderIdsAliasIds.get(folderId);

		if (aliasIdDescriptor != null)
		{
			int aliasId = aliasIdDescriptor.id;
			
			if (aliasId != 1 && aliasId != 2 && aliasId != 3 
				&& aliasId != 4 && aliasId != 5 && aliasId != 6 
				&& aliasId != 7 && aliasId != 8 && aliasId != 9 
				&& aliasId != 10 && aliasId != 11 && aliasId != 12 
				&& aliasId != 13)
			{
				// Testing before adding keeps each id once and bounds the recursion by the number
				// of folders.
				if (!vFilteredFolderIds.contains(aliasId))
				{
					// we add this node if it is not already present
					vFilteredFolderIds.add(aliasId);

					if (folderId != aliasId)
					{
						collectInheritedFolders(
							aliasId, 
							hFolderIdsAliasIds, 
							vFilteredFolderIds);
					}
				}
			}
		}
	}

	/**
	 * Scans every stored push context under the CacheStore.pushContexts lock and removes those
	 * whose getRequest() throws; under the servlet API that happens once the context has been
	 * completed or dispatched. Empty per-user lists and their keys are kept. db counts the
	 * removals for the trace.
	 */
	public static void clearTimedOutContexts()
	{
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{SERVER        }  ",
			"clearing all timed-out contexts stored if any...");
		
		synchronized (CacheStore.pushContexts)
		{
	        AsyncContext asyncContext;

	        int db = 0;
	        
			for (Iterator it = CacheStore.pushContexts.keySet().iterator(); it.hasNext(); )
			{
				int userId = ((Integer) it.next()).intValue();
				
				List userContextList = (List) CacheStore.pushContexts.get(userId);
	        	
				if (userContextList != null)
				{
					for (Iterator it2 = userContextList.iterator(); it2.hasNext(); )
					{
						asyncContext = ((AsyncContext) it2.next());
		
						try
						{
							asyncContext.getRequest();
						}
						catch (Exception e)
						{
		        			// Removal goes through the iterator, the only way to delete from the
		        			// list during this loop without a ConcurrentModificationException.
		        			it2.remove();
		        			++db;
		        		}
					}
				}
			}
			
			CTraceUtils.trace(
				(short) 3, 
				AppContext.traceLevel,
				true, 
				"{SERVER        }  ",
				"cleared " + db + " invalid contexts from the store...");	
		}
	}	
	
	/**
	 * Replaces the user's context list with a new empty LinkedList; the old contexts are dropped
	 * from the store without being completed. Users with no entry are not given one.
	 */
	public static void clearUserContexts(int userId)
	{
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{SERVER        }  ",
			"clearing all contexts stored for user " + userId + "...");
		
		synchronized (CacheStore.pushContexts)
		{
        	// we first delete the context store for this user
        	if (CacheStore.pushContexts.containsKey(userId))
        	{
        		// Keys are autoboxed Integers, so remove(Integer.valueOf(userId)) and the
        		// put(userId, ...) below address the same entry; both happen under the lock, so
        		// other code locking pushContexts never sees the user missing.
        		CacheStore.pushContexts.remove(Integer.valueOf(userId));
        		
        		CacheStore.pushContexts.put(userId, new LinkedList());
        	}
		}
	}	
	
	/**
	 * Removes from the user's list every context whose request belongs to sessionId, and every
	 * context that can no longer be read. Contexts are only dropped from the store, not completed.
	 */
	public static void clearSessionContexts(String sessionId, int userId)
	{
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{SERVER        }  ",
			"clearing any contexts stored for user " + userId + " and session " + sessionId + "...");
		
		synchronized (CacheStore.pushContexts)
		{
	        AsyncContext asyncContext;

	        int i = 1;
	        
	        // then we purge any context associated to this session id
        	if (CacheStore.pushContexts.containsKey(userId))
        	{
        		List userContextList = (List) CacheStore.pushContexts.get(userId);

            	if (userContextList != null)
            	{
	        		for (Iterator it2 = userContextList.iterator(); it2.hasNext(); )
					{
	                   	asyncContext = ((AsyncContext) it2.next());
						
		                CTraceUtils.trace(
		                	(short) 3, 
							AppContext.traceLevel,
		    				true, 
		    				"{SERVER        }  ",
		    				"checking session on context #" + (i++) + " for user " + userId + "...");
				
						try
						{
		        			// A context whose request can no longer be read throws here and is
		        			// removed by the catch below.
		        			String sessionIdFromContext = ((HttpServletRequest) asyncContext.getRequest())
		        				.getSession().getId();
		        			
		        			if (sessionIdFromContext != null 
		        					&& sessionIdFromContext.equals(sessionId))
		        			{
		        				CTraceUtils.trace(
		                        	(short) 3, 
									AppContext.traceLevel,
		    	    				true, 
		    	    				"{SERVER        }  ",
		    	    				"deleting a context for user " + userId + " and session " + sessionId + "...");
		        				
		        				// Iterator removal again, so the walk can continue over the
		        				// remaining contexts.
		        				it2.remove();
		        			}
		        		}
		        		catch (Exception e)
		        		{
		        			CTraceUtils.trace(
		                    	(short) 3, 
								AppContext.traceLevel,
		                        true, 
								"{SERVER        }  ",
			    				"deleting an invalid context for user " + userId + " and session " + sessionId + "...");
		        			
		        			it2.remove();
		        		}
		        	}
        		}
        	}
		}
	}
	
	/**
	 * Like clearSessionContexts, but each matching context is also answered: status 401, a push
	 * error message, then complete(), which ends the pending request. The context is removed from
	 * the list before it is answered, so a failure while answering only prints a stack trace.
	 */
	public static void closeSessionContexts(String sessionId, int userId)
	{
		CTraceUtils.trace(
			(short) 3, 
			AppContext.traceLevel,
			true, 
			"{SERVER        }  ",
			"closing any contexts stored for user " + userId + " and session " + sessionId + "...");
		
		synchronized (CacheStore.pushContexts)
		{
	        AsyncContext asyncContext;

	        int i = 1;
	        
	        // then we purge any context associated to this session id
        	if (CacheStore.pushContexts.containsKey(userId))
        	{
        		List userContextList = (List) CacheStore.pushContexts.get(userId);

            	if (userContextList != null)
            	{
	        		for (Iterator it2 = userContextList.iterator(); it2.hasNext(); )
					{
	                   	asyncContext = ((AsyncContext) it2.next());
						
		                CTraceUtils.trace(
		                	(short) 3, 
							AppContext.traceLevel,
		    				true, 
		    				"{SERVER        }  ",
		    				"checking session on context #" + (i++) + " for user " + userId + "...");
				
						try
						{
		        			String sessionIdFromContext = ((HttpServletRequest) asyncContext.getRequest())
		        				.getSession().getId();
		        			
		        			if (sessionIdFromContext != null 
		        					&& sessionIdFromContext.equals(sessionId))
		        			{
		        				CTraceUtils.trace(
		                        	(short) 3, 
									AppContext.traceLevel,
		    	    				true, 
		    	    				"{SERVER        }  ",
		    	    				"deleting a context for user " + userId + " and session " + sessionId + "...");
		        				
		        				it2.remove();
		        				
		        				CTraceUtils.trace(
			                        	(short) 3, 
										AppContext.traceLevel,
			    	    				true, 
			    	    				"{SERVER        }  ",
			    	    				"WARNING !!! forcing the AsyncContext to return immediately an error that will allow the client to NOT restart a registerForPushNotification()!");
		        				
		        				// return an error right away so that the client
		        				// does not register again for push notifications,
		        				// then close the context
		        				try
		        				{
		    						((HttpServletResponse) asyncContext.getResponse()).setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		    						
		    						// The status is set before anything is written, since a
		    						// response cannot change its status once the body has been
		    						// committed.
		    						PrintWriter out = asyncContext.getResponse().getWriter();
			        				
			        				String msg = ResponseUtils
					               			.pushError("original session has been invalidated");
			        				
		                            out.println(msg);            	                	
		                            out.flush();
		                            
		    						// complete() ends the asynchronous cycle and lets the
		    						// container send the 401 answer.
		    						asyncContext.complete();
		            			}
		        				catch (Exception e)
		        				{
		        					e.printStackTrace();    					
		        				}
		        			}
		        		}
		        		catch (Exception e)
		        		{
		        			CTraceUtils.trace(
		                    	(short) 3, 
								AppContext.traceLevel,
		                        true, 
								"{SERVER        }  ",
			    				"deleting an invalid context for user " + userId + " and session " + sessionId + "...");
		        			
		        			it2.remove();
		        		}
		        	}
        		}
        	}
		}
	}	

	/**
	 * Traces every session attribute at level 3 inside the session's monitor. Any attribute whose
	 * name contains "assword" is masked, so user_password prints as *****; other values print
	 * through toString.
	 */
	public static void logSessionAttributes(HttpSession session)
	{
		synchronized (session)
		{
			// retrieving all server attributes set on the session
			Enumeration sessionAttributeNames = 
				session.getAttributeNames();
			
			CTraceUtils.trace(
	            (short) 3, 
	            AppContext.traceLevel,
	            true, 
	            "{SERVER        }  ",
	            "[" + session.getId() + "] =========================================================================");
			CTraceUtils.trace(
	            (short) 3, 
	            AppContext.traceLevel,
	            true, 
	            "{SERVER        }  ",
	            "[" + session.getId() + "] Session Attributes:");
			while (sessionAttributeNames.hasMoreElements())
			{
				String eachSessionAttributeName = (String) sessionAttributeNames.nextElement();
		
				if (eachSessionAttributeName.contains("assword"))
				{
					CTraceUtils.trace(
			            (short) 3, 
			            AppContext.traceLevel,
			            true, 
			            "{SERVER        }  ",
			            "[" + session.getId() + "] - " + eachSessionAttributeName + " = " + "*****");
				}
				else
				{
					CTraceUtils.trace(
				            (short) 3, 
				            AppContext.traceLevel,
				            true, 
				            "{SERVER        }  ",
				            "[" + session.getId() + "] - " + eachSessionAttributeName + " = " + session
								.getAttribute(eachSessionAttributeName));
				}
			}
			CTraceUtils.trace(
	            (short) 3, 
	            AppContext.traceLevel,
	            true, 
	            "{SERVER        }  ",
	            "[" + session.getId() + "] =========================================================================");
		}
	}
	
	
	/**
	 * Returns true as soon as one attribute name contains the marker tested below; only names are
	 * examined, never values. False is traced as an integrated login.
	 */
	public static boolean isSsoLogin (HttpSession session)
	{
		synchronized (session)
		{
			// retrieving all server attributes set on the session
			Enumeration sessionAttributeNames = 
				session.getAttributeNames();
			
			while (sessionAttributeNames.hasMoreElements())
			{
				String eachSessionAttributeName = (String) sessionAttributeNames.nextElement();
				if (eachSessionAttributeName.contains("pac4j"))
				{
					CTraceUtils.trace(
			            (short) 3, 
			            AppContext.traceLevel,
			            true, 
			            "{SERVER        }  ",
			            "[" + session.getId() + "] SSO attribute detected: " + 
							eachSessionAttributeName + " ==> SSO login");
					return true;

				}
			}
			CTraceUtils.trace(
	            (short) 3, 
	            AppContext.traceLevel,
	            true, 
	            "{SERVER        }  ",
	            "[" + session.getId() + "] ==> Integrated login");
			return false;
		}
	}
	

	/**
	 * Traces, at level 4 and under the pushContexts lock, every user key in the push context store
	 * and the session id of each stored context; hint labels the dump. A context whose request or
	 * session can no longer be read is reported instead of ending the dump. session must be
	 * non-null, since its id prefixes every line.
	 */
	public static void logContextStore(HttpSession session, String hint)
	{
		CTraceUtils.trace(
            (short) 4, 
            AppContext.traceLevel,
            true, 
            "{SERVER        }  ",
            "[" + session.getId() + "] =========================================================================");
		CTraceUtils.trace(
            (short) 4, 
            AppContext.traceLevel,
            true, 
            "{SERVER        }  ",
            "[" + session.getId() + "] Context Store (" + hint + "):");
		synchronized (CacheStore.pushContexts) {
        
		for (Iterator it = CacheStore.pushContexts.keySet().iterator(); it.hasNext(); )
		{
			int userId = ((Integer) it.next()).intValue();
			
			CTraceUtils.trace(
	            (short) 4, 
	            AppContext.traceLevel,
	            true, 
	            "{SERVER        }  ",
	            "[" + session.getId() + "] User: " + userId);
			
			List userContexts = (List) CacheStore.pushContexts.get(userId);
			if (userContexts != null)
			{
				for (int i=0; i < userContexts.size(); ++i)
				{
					try
					{
						CTraceUtils.trace(
				            (short) 4, 
				            AppContext.traceLevel,
				            true, 
				            "{SERVER        }  ",
				            "[" + session.getId() + "] - session:" + ((HttpServletRequest) ((AsyncContext) userContexts.get(i)).getRequest()).getSession().getId());
					}
					catch (Exception e)
					{
						CTraceUtils.trace(
				            (short) 4, 
				            AppContext.traceLevel,
				            true, 
				            "{SERVER        }  ",
				            "[" + session.getId() + "] - (not readable context - probably a context that just timed out)");					
					}
				}
			}
		}
		}
		CTraceUtils.trace(
            (short) 4, 
            AppContext.traceLevel,
            true, 
            "{SERVER        }  ",
            "[" + session.getId() + "] =========================================================================");
	}
}
