package testutil;

import okhttp3.mockwebserver.RecordedRequest;

/** Reading the requests the app made to an AppServer. */
public final class Requests {
    private Requests() {
    }

    /** The next request the app made to path (skipping those to other paths), waiting for it as AppServer does. */
    public static RecordedRequest next(AppServer server, String path) throws InterruptedException {
        RecordedRequest request;
        while ((request = server.takeRequest()) != null) {
            if (request.getPath().startsWith(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }
}
