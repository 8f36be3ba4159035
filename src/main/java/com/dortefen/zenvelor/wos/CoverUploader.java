package com.dortefen.zenvelor.wos;

import java.io.File;

import rx.Observable;

/**
 * Uploads the cover picture of a video after the video itself; emits the cover's url.
 */
public interface CoverUploader {

    Observable<String> upload(File coverFile);
}
