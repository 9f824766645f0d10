/*
 * Runs ApplicationLauncher.loadApplication when executed as a Runnable.
 */
package acme;

final class ApplicationLoaderThread
implements Runnable
{
    @Override
    public void run()
    {
        ApplicationLauncher.loadApplication();
    }
}
