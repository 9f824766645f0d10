/*
 * Runnable task whose run method calls ApplicationLauncher.loadApplication on each invocation.
 */
package acme;

final class ApplicationLoader2 implements Runnable {


    @Override
    public void run() {
        ApplicationLauncher.loadApplication ();
    }

}
