package testutil;

import okhttp3.mockwebserver.RecordedRequest;

/** Reading the requests the app made to an AppServer. */
public final class Requests {
    private Requests() {
    }

    /** The next request the app made to path (skipping those to other paths), waiting for it as AppServer does. */
    public static RecordedRequest next(AppServer server, String path) throws InterruptedException {
        RecordedRequest request = server.takeRequest(path);
        if (request == null) {
            throw new AssertionError("no request to " + path);
        }
        return request;
    }
}
