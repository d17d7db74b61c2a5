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
}
