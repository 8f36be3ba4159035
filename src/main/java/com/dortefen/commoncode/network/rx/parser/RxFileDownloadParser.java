/*
 * Streams a response body into the file that targetFile picks, creating missing parent folders,
 * unpacking gzip or deflate, and reporting cumulative progress. OkHttpHandler sizes its Range
 * header from the same targetFile, so both work on one file.
 */
package com.dortefen.commoncode.network.rx.parser;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxCountListener;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the body to the request's download file (or to the url's file name in its download
 * folder) and gives that file as the result. A 206 answer to a resumed download is appended.
 */
public class RxFileDownloadParser extends RxParser<File> {

    @Override
    public void parse(RxRequest<File> rxRequest, RxResponse<File> rxResponse) throws Throwable {
        File file = targetFile(rxRequest);
        if (file == null) {
            throw new IOException("no download file for " + rxRequest.getUrl());
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Appends only for a 206 on an existing file. A 200 rewrites the file from the start, even
        // when a Range was asked for.
        boolean append = rxResponse.code == 206 && file.exists();
        long done = append ? file.length() : 0;
        // The total counts bytes already on disk. A 1000-byte file plus a 500-byte partial body
        // gives 1500, and an unknown length stays -1.
        long total = rxResponse.contentLength < 0 ? -1 : rxResponse.contentLength + done;
        RxCountListener listener = rxRequest.getRxCountListener();
        InputStream in = RxIoUtils.getInputStream(rxResponse.in, rxResponse.headers);
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (listener != null) {
                    listener.onDownloadChange(done, total);
                }
            }
            out.flush();
        } finally {
            // Both streams are closed even when reading or writing fails, and whatever was written
            // stays in the file.
            out.close();
            in.close();
        }
        rxResponse.result = file;
    }

    /**
     * The file the body goes to.
     */
    public static File targetFile(RxRequest<?> rxRequest) {
        // downloadFile comes first. Otherwise the name is the URL's last path segment in
        // downloadDir, so a path ending /a/b.apk gives b.apk. With no segment, the URL's hashCode
        // written as text is used.
        if (!TextUtils.isEmpty(rxRequest.getDownloadFile())) {
            return new File(rxRequest.getDownloadFile());
        }
        if (!TextUtils.isEmpty(rxRequest.getDownloadDir())) {
            String name = Uri.parse(rxRequest.getUrl()).getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(rxRequest.getUrl().hashCode());
            }
            return new File(rxRequest.getDownloadDir(), name);
        }
        // Null when neither is set, and parse then throws an IOException.
        return null;
    }
}
