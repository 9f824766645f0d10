package acme;

import javax.servlet.http.HttpSession;

/**
 * Which sessions may send requests: a session may once its login went through all its checks
 * (AuthUtils.authenticateUser2 then calls initSession); a session only opened by a login that failed or by
 * a password reset token may not. A login attempt first drops the session's earlier login (dropLogin).
 */
public class SessionRequestHandler {

	private static final String LOGGED_IN = "logged_in";

	public static void initSession(HttpSession session) {
		synchronized (session) {
			session.setAttribute(LOGGED_IN, Boolean.TRUE);
		}
	}

	public static void dropLogin(HttpSession session) {
		if (session != null) {
			session.removeAttribute(LOGGED_IN);
		}
	}

	/** @return true when the session's login went through */
	public static boolean isLoggedIn(HttpSession session) {
		return (session != null) && Boolean.TRUE.equals(session.getAttribute(LOGGED_IN));
	}
}
