package host;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.io.File;

/** What a device gives every app and Robolectric leaves out. */
public final class Host {
    private Host() {
    }

    /**
     * An installed app has a native library folder (Fresco's SoLoader reads it). The app's native
     * libraries themselves are only on a device: the image loader that the app started is started
     * again keeping images in Java memory, as its native memory needs libimagepipeline.so.
     */
    public static void prepare(Application app) {
        ApplicationInfo info = app.getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            File dir = new File(app.getFilesDir().getParentFile(), "lib");
            dir.mkdirs();
            info.nativeLibraryDir = dir.getAbsolutePath();
            Fresco.shutDown();
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
    }
}
