/*
 * Hosts up to three picker fragments (video, capture, album), picked by the bits of
 * WubaMediaPickerSpec.pickerMode, and shows one at a time through fragment transactions driven by
 * a tab segment. The activity is also the container the pickers call back into. Selection state
 * lives in WubaMediaPickerSpec.selectedMediaList: select and unselect read it, change it, write it
 * back and then notify the change listener. onCreate builds the pickers before the tabs, asks for
 * permissions, and registers a close subscriber that onDestroy unregisters. Closing by back key or
 * by the container call first lets onPickerCloseListener veto.
 */
package com.dortefen.ui.component.mediapicker

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.dortefen.ui.R
import com.dortefen.ui.component.dialog.WubaBottomSheetAlertBuilder
import com.dortefen.ui.component.mediapicker.album.WubaAlbumPicker
import com.dortefen.ui.component.mediapicker.capture.WubaCapturePicker
import com.dortefen.ui.component.mediapicker.core.IWubaPickerContainer
import com.dortefen.ui.component.mediapicker.core.WubaBaseFragmentActivity
import com.dortefen.ui.component.mediapicker.core.WubaPickerView
import com.dortefen.ui.component.mediapicker.eventbus.Event
import com.dortefen.ui.component.mediapicker.eventbus.EventObserver
import com.dortefen.ui.component.mediapicker.eventbus.Subscriber
import com.dortefen.ui.component.mediapicker.eventbus.event.ClosePickerEvent
import com.dortefen.ui.component.mediapicker.model.AlbumMediaModel
import com.dortefen.ui.component.mediapicker.video.WubaVideoPicker
import com.dortefen.ui.component.permission.PermissionUtils
import com.dortefen.ui.component.permission.PermissionsManager
import com.dortefen.ui.component.tab.OnTabSegmentSelectedListener
import com.dortefen.ui.component.tab.WubaTab
import com.dortefen.ui.component.tab.WubaTabSegment
import com.dortefen.ui.utils.Logger
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.showToast
import com.dortefen.ui.utils.string
import com.dortefen.ui.utils.WubaStatusBarUtil

class WubaMediaPickerActivity: WubaBaseFragmentActivity(), IWubaPickerContainer {
    companion object {
        /**
         * Request code handed to PermissionUtils along with the callback in
         * requestPermissionIfNecessary.
         */
        private const val REQUEST_CODE_PERMISSION = 100
    }

    private lateinit var mPickerContainer: FrameLayout
    private lateinit var mTabSegment: WubaTabSegment
    /**
     * Index of the picker now shown. It stays -1 until showFragment first runs, and that first
     * call also hides every tagged picker fragment.
     */
    private var mCurrPickerPosition = -1
    /**
     * Filtered in the order video, capture, album. Tabs are added in the same order, so tab
     * position i always maps to mPickerViews[i].
     */
    private var mPickerViews: List<WubaPickerView> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Keeps the screen on while the picker is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.navigationBarColor = color(this,R.color.sys_media_picker_navigation_bar_color)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sys_media_picker_layout)
        initStatusBarMode()
        // Fills the lateinit mPickerContainer and mTabSegment; any container callback that touches
        // mTabSegment before this would throw.
        initViews()
        requestPermissionIfNecessary()
        // closeSubscriber is a property initializer, so it already exists here. Any
        // ClosePickerEvent posted before onDestroy backs out of the activity.
        EventObserver.register(ClosePickerEvent::class.java,closeSubscriber)
    }

    override fun onDestroy() {
        EventObserver.unregister(closeSubscriber)
        super.onDestroy()
    }

    private fun requestPermissionIfNecessary() {
        val permissions = mutableListOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
        // picker mode bit 1: video recording needs the microphone
        if((WubaMediaPickerSpec.pickerMode and WubaMediaPicker.VIDEO) == WubaMediaPicker.VIDEO) {
            // Example: pickerMode 5 gives 5 and 1 == 1, so RECORD_AUDIO is added; pickerMode 6
            // gives 0, so it is not.
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
        val pers = permissions.toTypedArray()
        val hasAllPermissions = PermissionsManager.instance.hasAllPermissions(this, pers)
        // When everything is already granted, no request is made and no callback runs.
        if(hasAllPermissions) return
        PermissionUtils.requestPermission(this,pers,REQUEST_CODE_PERMISSION,object : PermissionUtils.PermissionCallback {
            override fun onPermissionResult(permissions: Array<String>?, grantResults: IntArray?) {
                // A null or empty result array counts as a denial.
                if (grantResults == null || grantResults.isEmpty()) {
                    onPermissionDenied()
                    return
                }

                // A single non-granted entry denies the whole set; [GRANTED, DENIED, GRANTED]
                // leaves one entry and shows the dialog.
                val deniedPermissions = grantResults.filter { it != PackageManager.PERMISSION_GRANTED }
                if (deniedPermissions.isNotEmpty()) {
                    onPermissionDenied()
                    return
                }

                onPermissionGranted()
            }

            private fun onPermissionGranted() {
                Logger.d("media picker permissions granted")
            }

            private fun onPermissionDenied() {
                Logger.w("media picker permissions denied")
                // The positive button opens the app settings and the negative button leaves
                // through onBackPressed; both listeners return false.
                WubaBottomSheetAlertBuilder(this@WubaMediaPickerActivity)
                    .setTitle("提示")
                    .setMessage("请在设置-权限管理中开启权限，否则可能会影响功能体验")
                    .setPositiveText("去设置")
                    .setPositiveClickListener {
                        PermissionsManager.startAppSettings(this@WubaMediaPickerActivity)
                        false
                    }
                    .setNegativeText("取消")
                    .setNegativeClickListener {
                        onBackPressed()
                        false
                    }
                    .build()
                    .show()
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards every result, whatever its request code; the callback passed to
        // PermissionUtils.requestPermission gets no other route back from this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCloseMediaPicker() {
        val onCloseListener = WubaMediaPickerSpec.onPickerCloseListener
        // A listener that returns true keeps the picker open, and finish is skipped.
        if(onCloseListener != null && onCloseListener.onPickerClose(this)) {
            return
        }
        finish()
    }

    override fun getSelectedMediaList(): MutableList<AlbumMediaModel> {
        // A null value yields a new empty list, which is not stored back.
        return WubaMediaPickerSpec.selectedMediaList.value ?: ArrayList()
    }

    override fun updateSelectedMediaList(selectedMediaList: List<AlbumMediaModel>) {
        // Replaces the shared selection with the given list object, cast to a mutable list.
        WubaMediaPickerSpec.selectedMediaList.value = selectedMediaList as MutableList<AlbumMediaModel>?
    }

    override fun getSelectedMediaCount(): Int {
        return WubaMediaPickerSpec.selectedMediaList.value?.size ?: 0
    }

    override fun onMediaPickerDone() {
        val selectedList = WubaMediaPickerSpec.selectedMediaList.value ?: ArrayList()
        // The listener gets a toList copy, so changing that copy does not touch the shared
        // selection.
        WubaMediaPickerSpec.onPickerSelectedListener?.onPickerSelected(selectedList.toList())
        onBackPressed()
    }

    override fun isMediaSelectable(notifyListener: Boolean): Boolean {
        // Example: with a limit of 9 and 9 already selected, this returns false. With
        // notifyListener false it fails silently; otherwise a max listener returning true
        // suppresses the toast.
        if(getSelectedMediaCount() >= WubaMediaPickerSpec.imageMaxSelectedCount) {
            if(!notifyListener) return false
            val maxListener = WubaMediaPickerSpec.onPickerSelectedMaxListener
            if(maxListener != null && maxListener.onPickerSelectedMax(this)) return false
            showToast(this,string(this,R.string.sys_media_picker_album_selected_max))
            return false
        }
        return true
    }

    override fun selectMedia(mediaModel: AlbumMediaModel): Boolean {
        if(!isMediaSelectable(true)) return false
        // A null selection starts a new list, and writing it back stores the list holding this
        // model. The same model selected twice is added twice.
        val selectedList = WubaMediaPickerSpec.selectedMediaList.value ?: ArrayList()
        selectedList.add(mediaModel)
        WubaMediaPickerSpec.selectedMediaList.value = selectedList
        val selectedChangedListener = WubaMediaPickerSpec.onPickerSelectChangedListener
        // 0: selected
        selectedChangedListener?.onPickerSelectChanged(
            0,
            mediaModel,
            selectedList.toList()
        )
        // Reached only after the limit check passed, so true means the model was added.
        return true
    }

    override fun unSelectMedia(mediaModel: AlbumMediaModel): Boolean {
        val list = WubaMediaPickerSpec.selectedMediaList.value ?: ArrayList()
        // remove drops the first equal element. A model not in the list leaves it unchanged, but
        // the listener is still told code 1 and true is returned.
        list.remove(mediaModel)
        WubaMediaPickerSpec.selectedMediaList.value = list
        val unSelectedListener = WubaMediaPickerSpec.onPickerSelectChangedListener
        // 1: unselected
        unSelectedListener?.onPickerSelectChanged(
            1,
            mediaModel,
            list.toList()
        )
        return true
    }

    override fun onOpPreventStart() {
        // Hides and disables the tabs while an operation runs, so the user cannot switch pickers;
        // onOpPreventEnd restores both.
        mTabSegment.visibility = View.INVISIBLE
        mTabSegment.isEnabled = false
    }

    override fun onOpPreventEnd() {
        mTabSegment.visibility = View.VISIBLE
        mTabSegment.isEnabled = true
    }

    override fun getCurrentPicker(): WubaPickerView {
        // Relies on tab positions matching mPickerViews indices.
        return mPickerViews[mTabSegment.selectedTabPosition]
    }

    override fun selectPicker(index: Int) {
        val target = mTabSegment.getTabAt(index)
        mTabSegment.selectTab(target)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key consults the close listener; returning true consumes the key so the
        // default back handling does not run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            val onCloseListener = WubaMediaPickerSpec.onPickerCloseListener
            if(onCloseListener != null && onCloseListener.onPickerClose(this)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        super.finish()
        // Plays the exit animation on the closing activity, with no enter animation for the
        // activity beneath.
        overridePendingTransition(0,R.anim.sys_media_picker_exit)
    }

    private fun initStatusBarMode() {
        WubaStatusBarUtil.setStatusBarColor(this, R.color.sys_media_picker_background_color)
        WubaStatusBarUtil.statusBarLightMode(this)
    }

    private fun initViews() {
        // Order matters: initTabSegment builds one tab per entry of mPickerViews, which
        // initViewPager fills.
        initViewPager()
        initTabSegment()
    }

    private fun initViewPager() {
        mPickerContainer = findViewById(R.id.sys_media_picker_content_container)
        mPickerViews = createPickerFragments()
        // Shows picker 0 directly, without the tab listener; it matches the first tab. If no mode
        // bit matched, the list is empty and mPickerViews[0] throws unless a fragment tagged for
        // position 0 already exists.
        showFragment(0)
    }

    private fun createPickerFragments(): List<WubaPickerView> {
        // picker mode bits: 1 = video, 2 = capture, 4 = album
        return listOf(
            WubaMediaPicker.VIDEO,
            WubaMediaPicker.CAPTURE,
            WubaMediaPicker.ALBUM
        ).filter {
            (WubaMediaPickerSpec.pickerMode and it) == it
        }.map {
            createPickerView(it)
        }.toList()
    }

    private fun createPickerView(mode: Int): WubaPickerView {
        // A custom class is built through its no-argument constructor. If the instance is not a
        // WubaVideoPicker, as? gives null and the default is used. A thrown exception is logged
        // and also falls back to the default.
        val pickerFragment = if(mode == WubaMediaPicker.VIDEO) {
            val pickerClazz = WubaMediaPickerSpec.videoCustomPicker
            try {
                val tempPicker = pickerClazz?.newInstance() as? WubaVideoPicker
                tempPicker ?: WubaVideoPicker()
            } catch (e: Exception) {
                Logger.e("createPickerFragment catch exception",e)
                WubaVideoPicker()
            }
        } else if(mode == WubaMediaPicker.CAPTURE) {
            val pickerClazz = WubaMediaPickerSpec.captureCustomPicker
            try {
                val tempPicker = pickerClazz?.newInstance() as? WubaCapturePicker
                tempPicker ?: WubaCapturePicker()
            } catch (e: Exception) {
                Logger.e("createPickerFragment catch exception",e)
                WubaCapturePicker()
            }
        } else {
            // Album mode, the only remaining value from createPickerFragments, gets the built-in
            // album picker with no custom class.
            WubaAlbumPicker()
        }
        val args = Bundle()
        val intentArgs = intent.extras
        if(intentArgs != null) {
            // Each picker gets its own Bundle holding a copy of all the intent extras.
            args.putAll(intentArgs)
        }
        pickerFragment.arguments = args
        return pickerFragment
    }

    private fun initTabSegment() {
        mTabSegment = findViewById(R.id.sys_media_picker_content_tab)
        mPickerViews.forEach {
            // The tab tag is the picker's simple class name, so a custom picker subclass is tagged
            // by its own name.
            val pickerClass = it.javaClass.simpleName
            val tab = mTabSegment.newTab()
                .setTag(pickerClass)
                .setTitle(it.tabTitle())
            mTabSegment.addTab(tab)
        }
        mTabSegment.addOnTabSelectedListener(object : OnTabSegmentSelectedListener {
            override fun onTabSelected(tab: WubaTab) {
                // Only a newly selected tab swaps pickers; reselecting and unselecting do nothing.
                showFragment(tab.position)
            }

            override fun onTabUnselected(tab: WubaTab) {
            }

            override fun onTabReselected(tab: WubaTab) {
            }
        })
    }

    /**
     * mCurrPickerPosition starts at -1, so the first call hides any picker already held by the
     * fragment manager before showing the target.
     * Fragments are looked up by the "PickerFragment-<position>" tag before adding, so one already
     * held by the fragment manager under that tag is shown again rather than added twice.
     */
    private fun showFragment(position: Int) {
        // Selecting the current position again commits no transaction.
        if(mCurrPickerPosition == position) return
        val currPicker = findFragmentByPosition(mCurrPickerPosition)
        var targetPicker = findFragmentByPosition(position)
        val transaction = supportFragmentManager.beginTransaction()
        if(currPicker != null) transaction.hide(currPicker)
        // On the first call, fragments already held by the fragment manager under any picker tag
        // are hidden too, so only the target ends up visible.
        if(mCurrPickerPosition == -1) mPickerViews.indices.mapNotNull { findFragmentByPosition(it) }.forEach { transaction.hide(it) }
        if(targetPicker == null) {
            // New fragments come from mPickerViews and are tagged by position, so later lookups
            // find the same instance.
            targetPicker = mPickerViews[position]
            transaction.add(R.id.sys_media_picker_content_container, targetPicker, "PickerFragment-$position")
        }
        transaction.show(targetPicker)
        // Commits even after the activity's state was saved, accepting that this transaction may
        // be missing when the state is restored.
        transaction.commitAllowingStateLoss()
        // Set right after commit, so a second call for the same position returns early.
        mCurrPickerPosition = position
    }

    private fun findFragmentByPosition(position: Int): WubaPickerView? {
        val targetTag = "PickerFragment-$position"
        // A missing tag yields null; a fragment under that tag that is not a WubaPickerView would
        // fail the cast.
        return supportFragmentManager.findFragmentByTag(targetTag) as WubaPickerView?
    }

    override fun onUnSelectMedia(mediaModel: AlbumMediaModel): Boolean {
        // unSelectMedia always returns true, so returning true directly gives the same result.
        unSelectMedia(mediaModel)
        return true
    }

    /**
     * Every event handed to this subscriber, whatever its content, leaves the picker through
     * onBackPressed.
     */
    private val closeSubscriber = object : Subscriber {
        override fun onSubscribe(event: Event) {
            onBackPressed()
        }
    }
}
