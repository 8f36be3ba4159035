package com.dortefen.imsg.download;

/**
 * A downloaded file: the url it came from and the local path it is stored at.
 */
public class FileResponse {
    public String url;
    public String localUrl;
}
