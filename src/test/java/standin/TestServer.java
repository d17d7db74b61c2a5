package standin;

import java.io.IOException;

/** The stand-in server for the tests that need it: one per test run, on the port the bundled content names. */
public final class TestServer {
    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer get() throws IOException {
        if (server == null) {
            server = StandInServer.start(StandInServer.PORT);
        }
        return server;
    }

    /** Starts the server and points the CMS base URL setting at it. */
    public static void useForCms() throws IOException {
        System.setProperty("lottusse.baseUrl", get().baseUrl() + "/cms");
    }
}
