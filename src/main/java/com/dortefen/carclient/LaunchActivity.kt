/*
 * Launch splash screen: it shows an ad or a bundled splash image, then opens
 * NewCarCategoryActivity and finishes, either after a five-second countdown or when the skip label
 * is tapped. onCreate first renders the ad JSON cached in preferences. showService then either
 * fetches a fresh ad and starts the countdown right away, or first shows the privacy dialog. A
 * fetched ad is rendered at once and saved under the same preference key read at startup. The
 * timer keeps its progress in remainingTime so onResume can continue it, and isPaused stops
 * navigation while the screen is in the background.
 */
package com.dortefen.carclient

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.dortefen.carclient.data.bean.LaunchResultBean
import com.dortefen.carclient.privacy.PrivacyAccessHelper
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.home.widget.HomeAdBean
import com.dortefen.newcar.home.widget.NewCarMainPageAdView
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.sdk.privacy.IPrivacyAccessApi
import com.dortefen.sdk.privacy.PrivacyAccessApi
import com.dortefen.wbrouter.core.WBRouter

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LaunchActivity : AppCompatActivity() {

    companion object {
        val TAG = "LaunchActivity"
        /**
         * Set to true in onCreate each time this screen is created.
         */
        var isLaunch = false
    }

    private var defaultImage: WubaDraweeView? = null
    private var lottieView: View? = null
    private var bottomView: View? = null
    private var tvJump: TextView? = null
    private var adDisposable: Subscription? = null

    private var adView: NewCarMainPageAdView? = null

    /**
     * Milliseconds left on the countdown. onTick lowers it, and startCountDown and onResume read
     * it, so a restart continues from the last tick.
     */
    private var remainingTime = 5000L
    private var countDownTimer: CountDownTimer? = null
    /**
     * True between onPause and onResume. While it is set, goHomePage does nothing, so a timer that
     * finishes in the background leaves the screen open until onResume navigates or restarts the
     * timer.
     */
    private var isPaused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        defaultImage = findViewById(R.id.iv_picture)
        lottieView = findViewById(R.id.lottie_view)
        adView = findViewById(R.id.view_ad)
        adView?.setRadius(0.0f)
        StatusBarManager(this).setStatusBarTint().statusBarDarkFont(false)

        isLaunch = true

        // The skip label gets a rounded, translucent black background built in code instead of one
        // from the layout.
        findViewById<TextView?>(R.id.tv_jump)?.apply {
            background = GradientDrawable().apply {
                cornerRadius = 6.5.dpToPx()
                setColor(Color.parseColor("#66000000"))
            }
        }.also { tvJump = it }

        bottomView = findViewById(R.id.view_bottom)
        tvJump?.setOnClickListener {
            stopCountDown()
            goHomePage()
        }

        // Cached JSON from an earlier successful fetch. The empty default falls through to the
        // bundled splash image.
        loadAd(PublicPreferencesUtils.getString("launch_pictrue", ""))
        showService()
    }


    private fun requestAD() {
        // Only a non-empty result replaces the displayed ad and the cache. A blank result leaves
        // both as they were.
        adDisposable = NewCarApi.requestAD("cheapp_kaiping")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!TextUtils.isEmpty(it.result)) {
                        loadAd(it.result)
                        PublicPreferencesUtils.saveString("launch_pictrue", it.result)
                    }
                }, {

                })
    }

    private fun loadAd(jsonObject: String?) {
        // An empty JSON array counts as no ad, the same as an empty string.
        if (TextUtils.isEmpty(jsonObject) || "[]" == jsonObject) {
            setAdVisible(false)
            defaultImage?.setImageResource(R.mipmap.splash_app)
            defaultImage?.scaleType = ImageView.ScaleType.FIT_XY
            return
        }
        val result = Gson().fromJson(jsonObject, LaunchResultBean::class.java)
        // The ad is shown when either a picture or a video is present. Otherwise the else branch
        // below falls back to the bundled splash.
        val isShowAd = !result.pic.isBlank() || !result.video.isBlank()
        val width = ScreenUtils.getScreenWidth(this)
        // Default height for when the ad's size can't be used, for example 1080 px wide gives
        // 1607.04 px.
        var height = width * 1.488

        try {
            // Scales the ad's own aspect ratio to the screen width, for example 1920 / 1080 * 1080
            // = 1920 px.
            height = result.height.toDouble() / result.width.toDouble() * width
        } catch (e: Exception) {
            // fall back to the default aspect ratio
        }
        // The click area's top margin is the ad height minus 20dp, so it overlaps the last 20dp of
        // the ad.
        setAdVisible(isShowAd, result.url, (height - 20f.dpToPx()).toInt())
        if (isShowAd) {
            val layoutParams = adView?.layoutParams
            layoutParams?.width = width
            layoutParams?.height = height.toInt()
            adView?.layoutParams = layoutParams
            adView?.setData(
                    HomeAdBean(0,
                            adType = result.adType,
                            width = width,
                            height = height,
                            image = result.pic,
                            video = result.video)
            )
        } else {
            defaultImage?.setImageResource(R.mipmap.splash_app)
            defaultImage?.scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    private fun showService() {
        // Consent already given, or a non-guest user, skips the dialog.
        if (PrivacyAccessHelper.isAgreePrivacyAccess() || !PrivacyAccessApi.isGuest()) {
            requestAD()
            startCountDown()
        } else {
            PrivacyAccessApi.showPrivacyAccessDialog(this, object : IPrivacyAccessApi.PrivacyAccessDialogCallback {
                override fun onConfirm() {
                    // 已同意隐私协议
                    PrivacyAccessHelper.handlePrivacyAccess(true)
                    requestAD()
                    startCountDown()
                }

                override fun onCancel() {
                    // Declining consent still runs the countdown but requests no ad, so only the
                    // cached ad or the splash is shown.
                    startCountDown()
                }
            })
        }
    }

    private fun setAdVisible(isVisible: Boolean, action: String = "", btnTopMargin: Int = 0) {
        // The bottom view and the default image are always set to opposite visibility.
        bottomView?.visibility = if (isVisible) View.VISIBLE else View.GONE
        defaultImage?.visibility = if (isVisible) View.GONE else View.VISIBLE
        if (!action.isBlank()) {
            lottieView?.visibility = View.VISIBLE
            // Tapping the ad stops the timer so onFinish can't navigate a second time, starts the
            // home page, then routes to the ad's action.
            lottieView?.setOnClickListener {
                stopCountDown()
                goHomePage()
                WBRouter.navigation(
                        this,
                        action,
                )
            }
            val params = lottieView?.layoutParams as? ViewGroup.MarginLayoutParams
            params?.setMargins(0, btnTopMargin, 0, 0)
        } else {
            lottieView?.visibility = View.GONE
        }
    }

    private fun startCountDown() {
        // Restarts from the last ticked value, so a pause resumes where it left off instead of
        // from five seconds. A running timer is cancelled first, so only one finishes.
        countDownTimer?.cancel()
        // Ticks each second. For example, a resume with 3200 ms left finishes about 3.2 s later.
        countDownTimer = object : CountDownTimer(remainingTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                remainingTime = millisUntilFinished
            }

            override fun onFinish() {
                goHomePage()
            }
        }.start()
    }

    private fun stopCountDown() {
        countDownTimer?.cancel()
        // Nulling it means onResume no longer treats the countdown as started on that basis.
        countDownTimer = null
    }

    private fun goHomePage() {
        if (isPaused) return
        startActivity(Intent(this, NewCarCategoryActivity::class.java))
        finish()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        // The countdown restarts here in this state or once it has been started; otherwise the
        // privacy dialog callbacks start it.
        if (countDownTimer != null || PrivacyAccessHelper.isAgreePrivacyAccess() || !PrivacyAccessApi.isGuest()) {
            // With under a second left, it navigates at once instead of starting a sub-second
            // timer.
            if (remainingTime < 1000) {
                goHomePage()
            } else {
                startCountDown()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing keeps a late ad response from reaching loadAd on a destroyed activity.
        adDisposable?.unsubscribe()
        stopCountDown()
    }

}
