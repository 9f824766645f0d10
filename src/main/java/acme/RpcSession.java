package acme;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * The program's session with its server over HTTP: the cookies that the default cookie handler keeps.
 */
public class RpcSession {

	/**
	 * Forgets the session: the next call to the server starts a new one.
	 */
	public static void reset() {
		if (CookieHandler.getDefault() instanceof CookieManager) {
			((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		}
	}
}
