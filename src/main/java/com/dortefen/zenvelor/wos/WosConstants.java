package com.dortefen.zenvelor.wos;

import okhttp3.MediaType;

/**
 * Fixed values of the WOS (object storage) uploads.
 */
public class WosConstants {

    /** Content type of uploaded file bodies. */
    public static final MediaType MIME = MediaType.parse("application/octet-stream");

    /** Files above this size go up in slices; the single upload takes at most 4 MiB. */
    public static final long SINGLE_FILE_MAX_SIZE = 4 * 1024 * 1024;

    public static final int SLICE_SIZE = 1024 * 1024;

    public static final int NET_MAX_RETRY = 3;
}
