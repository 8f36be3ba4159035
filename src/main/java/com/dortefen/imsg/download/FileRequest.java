package com.dortefen.imsg.download;

/**
 * A file to download, keyed by its url.
 */
public class FileRequest {
    public String url;
}
