package host;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.io.File;

/** What a device gives every app and Robolectric leaves out. */
public final class Host {
    private Host() {
    }

    /** An installed app has a native library folder (Fresco's SoLoader reads it). */
    public static void prepare(Application app) {
        ApplicationInfo info = app.getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            File dir = new File(app.getFilesDir().getParentFile(), "lib");
            dir.mkdirs();
            info.nativeLibraryDir = dir.getAbsolutePath();
        }
    }
}
