/*
 * Keeps library-wide UI settings in one singleton: a tracker factory and an image engine, each
 * starting with a default instance and replaceable through setters, plus a logging flag. It also
 * registers the recorder's FFmpeg codec once, and later calls skip the work because of the
 * manager's registration check.
 */
package com.dortefen.ui

import com.zenvelor.codec.FFMpegCodecGeneratorRegister
import com.zenvelor.recorder.RecorderCodecManager
import com.dortefen.ui.engine.image.WubaDefaultImageEngine
import com.dortefen.ui.engine.image.WubaImageEngine
import com.dortefen.ui.tracker.WubaActionLogTrackerFactory
import com.dortefen.ui.tracker.WubaUITrackerFactory

object WubaUIComponent {

    private var isLoggable = false

    private var mTrackerFactory: WubaUITrackerFactory? = WubaActionLogTrackerFactory()

    private var mImageEngine: WubaImageEngine? = WubaDefaultImageEngine()

    fun getTrackerFactory(): WubaUITrackerFactory? = mTrackerFactory

    fun getImageEngine(): WubaImageEngine? = mImageEngine

    /**
     * Each setter returns the singleton so calls can chain, e.g.
     * WubaUIComponent.setLoggable(true).setImageEngine(engine).
     */
    fun setTrackerFactory(factory: WubaUITrackerFactory): WubaUIComponent {
        mTrackerFactory = factory
        return this
    }

    fun setImageEngine(engine: WubaImageEngine): WubaUIComponent {
        mImageEngine = engine
        return this
    }

    fun setLoggable(loggable: Boolean): WubaUIComponent {
        WubaUIComponent.isLoggable = loggable
        return this
    }

    internal fun registerRecorderComponent() {
        // An early return when the manager already reports registration keeps repeated calls from
        // registering the codec generator a second time.
        if (RecorderCodecManager.isRegisted()) {
            return
        }

        //ffmpeg
        FFMpegCodecGeneratorRegister.register()
        RecorderCodecManager.register()
        RecorderCodecManager.setCurrentCodecType(RecorderCodecManager.CodecType.FFMPEG)
    }

    internal fun isRecorderComponentRegisted(): Boolean {
        return RecorderCodecManager.isRegisted()
    }

    internal fun isLoggable(): Boolean {
        return isLoggable
    }
}
