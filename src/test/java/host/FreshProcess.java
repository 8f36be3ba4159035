package host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric creates the Application again for every test in one JVM, where a device starts a new
 * process. Before each Application is created, this puts back the process-wide state that the
 * app's start may set only once per process.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {
    private static final Thread.UncaughtExceptionHandler PLATFORM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void onSetupApplicationState() {
        // the crash handler that an earlier "process" installed (Bugly's kills the JVM) goes with it
        Thread.setDefaultUncaughtExceptionHandler(PLATFORM_HANDLER);
        // the app's native libraries aren't loaded here; Fresco's loader is told so, as its tests do
        com.facebook.soloader.SoLoader.setInTestMode();
        try {
            // PrivateAccessApiManager.init(isDebug = true) refuses a second call in one process
            Class<?> manager = Class.forName("com.dortefen.sdk.privacy.PrivateAccessApiManager");
            Object companion = manager.getField("Companion").get(null);
            Object instance = companion.getClass().getMethod("getInstance").invoke(companion);
            Field isInit = manager.getDeclaredField("isInit");
            isInit.setAccessible(true);
            isInit.setBoolean(instance, false);
            // ComManager.init keeps the first Application (and its components) for the process
            Field components = Class.forName("com.dortefen.walle.components.ComManager").getDeclaredField("mInstence");
            components.setAccessible(true);
            components.set(null, null);
            // pages that earlier "processes" left started don't count as the app's own
            Class<?> foreground = Class.forName("com.dortefen.application.ForegroundHelper");
            Field pages = foreground.getDeclaredField("finalCount");
            pages.setAccessible(true);
            pages.setInt(foreground.getMethod("getInstance").invoke(null), 0);
            Field imPages = Class.forName("com.dortefen.imsg.lifecycle.IMLifeCycleManager").getDeclaredField("mRefCount");
            imPages.setAccessible(true);
            imPages.setInt(null, 0);
            // the action-log store writes to the files of the Application it was made with
            Field store = Class.forName("com.dortefen.actionlog.service.ActionLogStore").getDeclaredField("sInstance");
            store.setAccessible(true);
            Object old = store.get(null);
            if (old != null) {
                Field executor = old.getClass().getDeclaredField("mExecutor");
                executor.setAccessible(true);
                ExecutorService thread = (ExecutorService) executor.get(old);
                thread.shutdownNow();
                thread.awaitTermination(5, TimeUnit.SECONDS);
                store.set(null, null);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
