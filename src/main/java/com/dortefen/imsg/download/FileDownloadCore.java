package com.dortefen.imsg.download;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.file.FileDownloadUtils;

import java.io.File;

/**
 * The IM's downloads of media files (the videos of messages): one pipeline, made by init, whose
 * files stay in the external cache keyed by their url.
 */
public class FileDownloadCore {

    private static FilePipeline sPipeline;

    public static synchronized void init(FilePipelineConfig.FileType type) {
        if (sPipeline == null) {
            sPipeline = new FilePipeline(new FileDownloadUtils(AppEnv.mAppContext,
                    FileDownloadUtils.DiskType.External, type.directory));
        }
    }

    public static synchronized FilePipeline getFilePipeline() {
        if (sPipeline == null) {
            init(FilePipelineConfig.FileType.Video);
        }
        return sPipeline;
    }

    /** The local copy of the url, which may not exist yet. */
    public static File getFile(String url) {
        return getFilePipeline().getFile(url);
    }

    public static void deleteFile(String url) {
        File file = getFile(url);
        if (file.exists()) {
            file.delete();
        }
    }

    /** The screen that showed the downloads is gone: stop them. */
    public static void onDestroy() {
        if (sPipeline != null) {
            sPipeline.cancelAll();
        }
    }
}
