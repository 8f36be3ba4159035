package com.dortefen.zenvelor.wos.upload;

/**
 * An UploadListener to override only the callbacks a page needs.
 */
public class SimpleUploadListener extends UploadListenerAdapter {
}
