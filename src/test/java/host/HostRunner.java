package host;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/** Robolectric's runner, with the response server of the start command up before the app is created. */
public class HostRunner extends RobolectricTestRunner {
    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            ResponseServer.startIfAsked();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }
}
