package acme;

/**
 * The running program: its class loader finds the resources shipped with it (icons, settings).
 */
public class ApplicationIdentity {

	private static final ApplicationIdentity instance = new ApplicationIdentity();

	public static ApplicationIdentity getInstance() {
		return instance;
	}

	public ClassLoader getClassLoader() {
		return ApplicationIdentity.class.getClassLoader();
	}
}
