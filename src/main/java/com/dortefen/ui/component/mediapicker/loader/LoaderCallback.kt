package com.dortefen.ui.component.mediapicker.loader

/**
 * Receives the result of an album loading task.
 */
interface LoaderCallback<T> {
    fun onLoaded(folderList: T)
}
