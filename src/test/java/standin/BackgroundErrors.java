package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Test-run listener: an exception on a background thread is printed, as a device's log shows it, and the run goes
 * on. App Center's crash handler, which the app installs at each start, hands such an exception to the handler it
 * found before it, and with none it ends the JVM; many apps start one after another in one test JVM, and one's
 * leftover background work can fail after its test.
 */
public class BackgroundErrors extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }
}
