package acme;

/**
 * The matcher used when no other is given (ObjectMatcher.DEFAULT): every object matches.
 */
public class DefaultObjectMatcher implements ObjectMatcher {

	@Override
	public boolean matches(Object object) {
		return true;
	}
}
