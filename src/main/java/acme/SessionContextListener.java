package acme;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Joins the push contexts kept for the users (CacheStore.pushContexts) to the sessions' events: a new session
 * sweeps out the contexts whose request has ended (AuthUtils.clearTimedOutContexts); a session invalidated
 * answers its contexts with an error that tells the client not to register again, and closes them
 * (closeSessionContexts); a new login in a session drops the contexts that the previous login of that
 * session registered (clearSessionContexts).
 */
public class SessionContextListener implements HttpSessionListener, HttpSessionAttributeListener {

	@Override
	public void sessionCreated(HttpSessionEvent event) {
		AuthUtils.clearTimedOutContexts();
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		Object userId = event.getSession().getAttribute("user_id");
		if (userId != null) {
			AuthUtils.closeSessionContexts(event.getSession().getId(), Integer.parseInt(userId + ""));
		}
	}

	@Override
	public void attributeReplaced(HttpSessionBindingEvent event) {
		if ("user_id".equals(event.getName())) {
			AuthUtils.clearSessionContexts(event.getSession().getId(), Integer.parseInt(event.getValue() + ""));
		}
	}
}
