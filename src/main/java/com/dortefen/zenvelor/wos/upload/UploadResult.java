package com.dortefen.zenvelor.wos.upload;

import java.io.File;

/**
 * One upload: the local file, its unique name and, once uploaded, the url of the file and of its
 * cover.
 */
public class UploadResult {

    public final File file;
    public final String uniqueName;
    public String fileUrl;
    public String coverUrl;

    public UploadResult(File file, String uniqueName) {
        this.file = file;
        this.uniqueName = uniqueName;
    }

    @Override
    public String toString() {
        return "UploadResult{file=" + file + ", uniqueName=" + uniqueName + ", fileUrl=" + fileUrl
                + ", coverUrl=" + coverUrl + "}";
    }
}
