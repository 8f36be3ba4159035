/*
 * Abstract base for camera recording screens in the media picker. It sets the action bar's center
 * title from getCenterTitle and puts flash and switch-camera buttons on the right, whose clicks go
 * to the subclass's onSwitchFlash and onSwitchCamera. Most IRecorderView callbacks only write a
 * log line, so subclasses override the ones they act on. The flash icon is read from
 * isFlashOpening, and it only refreshes when onFlashChanged runs.
 */
package com.dortefen.ui.component.mediapicker.core

import android.graphics.Color
import com.zenvelor.core.recorder.BaseFrame
import com.zenvelor.recorder.wrapper.IRecorderView
import com.dortefen.ui.R
import com.dortefen.ui.component.actionbar.WubaActionBar
import com.dortefen.ui.component.actionbar.WubaActionButton
import com.dortefen.ui.utils.Logger
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.tint
import org.json.JSONObject

abstract class WubaRecorderFragment : WubaPickerView(), IRecorderView {

    /**
     * Built on first access through requireContext, which throws if the fragment is not attached;
     * the starting icon reflects isFlashOpening at that moment.
     */
    protected val mFlashActionButton by lazy {
        WubaActionButton(requireContext())
            .setActionIcon(getFlashIcon())
            .setClickListener { onSwitchFlash() }
    }

    protected val mSwitchCameraActionButton by lazy {
        WubaActionButton(requireContext())
            .setActionIcon(context?.drawable(R.drawable.sys_actb_common_ic_refresh).tint(Color.WHITE))
            .setClickListener { onSwitchCamera() }
    }

    /**
     * This is the only input to getFlashIcon, and nothing here sets it, so subclasses must keep it
     * in step with the real flash state.
     */
    protected var isFlashOpening = false

    /**
     * 相机显示标题
     */
    abstract fun getCenterTitle(): String?

    override fun onJsonLoaded(json: JSONObject?) {

    }

    /**
     * createActionButtons runs even when actionBar is null, which still builds both lazy buttons.
     */
    override fun initActionBar(actionBar: WubaActionBar?) {
        super.initActionBar(actionBar)
        actionBar?.setCenterTitle(getCenterTitle())
        val actions = createActionButtons()
        actionBar?.setRightActions(actions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The order of this list is the order handed to setRightActions; override to add, drop or
     * reorder buttons.
     */
    protected open fun createActionButtons(): List<WubaActionButton> {
        return listOf(
            mFlashActionButton,
            mSwitchCameraActionButton
        )
    }

    /**
     * 切换闪光灯
     */
    abstract fun onSwitchFlash()

    /**
     * 切换相机（前置/后置）
     */
    abstract fun onSwitchCamera()

    /**
     * Ignores isOpening and redraws from isFlashOpening, so that field must already hold the new
     * state when this is called.
     */
    override fun onFlashChanged(isOpening: Boolean) {
        mFlashActionButton.setActionIcon(getFlashIcon())
    }

    override fun onCameraOpened(isFront: Boolean) {
        Logger.i("onCameraOpened, isFront = $isFront")
    }

    override fun onCameraPreviewed(isFront: Boolean) {
        Logger.i("onCameraPreviewed, isFront = $isFront")
    }

    override fun onCameraClosed(isFront: Boolean) {
        Logger.i("onCameraClosed, isFront = $isFront")
    }

    override fun onCameraSwitched(isFront: Boolean) {
        Logger.i("onCameraSwitched, isFront = $isFront")
    }

    override fun onFocused(success: Boolean) {
        Logger.i("onFocused, success = $success")
    }

    override fun onRecordStart(index: Int) {
        Logger.i("onRecordStart, index = $index")
    }

    override fun onRecordingFrame(frame: BaseFrame?) {
        Logger.i("onRecordingFrame, frame = $frame")
    }

    override fun onRecording(index: Int, time: Long) {

        Logger.i("onRecording, index = $index, time = $time")
    }

    override fun onRecordStop(index: Int) {
        Logger.i("onRecordStop, index = $index")
    }

    override fun onClipAdded(index: Int) {
        Logger.i("onClipAdded, index = $index")
    }

    override fun onClipDeleted(index: Int) {
        Logger.i("onClipDeleted, index = $index")
    }

    override fun onClipStateChanged(index: Int, state: Int) {
        Logger.i("onClipStateChanged, index = $index, state = $state")
    }

    override fun onComposeBegin() {
        Logger.i("onComposeBegin")
    }

    override fun onComposing(progress: Int) {
        Logger.i("onComposing, progress = $progress")
    }

    override fun onComposeFinish(result: String?) {
        Logger.i("onComposeFinish, result = $result")
    }

    override fun onError(errorCode: Int, errorMessage: String?) {
        Logger.i("onError, errorCode = $errorCode, errorMessage = $errorMessage")
    }

    /**
     * Picks the on or off drawable from isFlashOpening and tints it white, matching the
     * switch-camera icon.
     */
    private fun getFlashIcon() = if (isFlashOpening) {
        context?.drawable(R.drawable.sys_media_picker_ic_flash_on).tint(Color.WHITE)
    } else {
        context?.drawable(R.drawable.sys_media_picker_ic_flash_off).tint(Color.WHITE)
    }

}
