/*
 * Builds a tiled avatar for a group that has none and saves it as a PNG at the group's local path.
 * The public saveGroupAvatar takes up to the first four members and fetches their profiles in one
 * batch call. The private overload then loads each avatar URL through Fresco, falling back to a
 * per-user drawable, and zips the results. combineBitmap tiles them into a 200px square, which is
 * written to disk, and IMGroupAvatarSuccess is posted on the bus on the main thread.
 * setMemberAvatar separately shows one member's avatar in a view.
 */
package com.dortefen.imsg.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.dortefen.commons.AppEnv
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.utils.UriUtil
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.imsg.callback.ICallback
import com.dortefen.imsg.event.IMGroupAvatarSuccess
import com.dortefen.imsg.im.IMClient
import com.dortefen.imsg.logic.group.GroupInfo
import com.dortefen.imsg.logic.group.GroupUserInfo
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper
import com.dortefen.imsg.logic.userinfo.IMUserInfo
import com.dortefen.rx.RxDataManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import kotlin.math.min

/**
 * 群组头像工具类
 */
object GroupAvatarUtil {
    /**
     * Returns one cold Observable per bean, each emitting exactly one bitmap and then completing,
     * so a zip over the list fires once every load has settled. Results come back in list order.
     */
    private fun getBitmapObservableList(
        avatarList: ArrayList<AvatarBean>
    ): ArrayList<Observable<Bitmap?>> {
        val bitmapObservableList = ArrayList<Observable<Bitmap?>>(avatarList.size)
        for (bean in avatarList) {
            // Nothing is fetched until the zip subscribes; each subscription starts its own
            // pipeline request.
            val observable = Observable.create { e: ObservableEmitter<Bitmap?> ->
                val uri = Uri.parse(bean.url)
                LOGGER.d("im_new_wuba", "load img-->$bean")
                val imageDecodeOptions = ImageDecodeOptions.newBuilder().build()
                val request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setImageDecodeOptions(imageDecodeOptions)
                    .setAutoRotateEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .build()
                val imagePipeline = Fresco.getImagePipeline()
                val dataSource = imagePipeline.fetchDecodedImage(request, AppEnv.mAppContext)
                // Callbacks run on the UI thread executor. Once the downstream is disposed,
                // results are ignored and nothing is emitted.
                dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                    override fun onNewResultImpl(bitmap: Bitmap?) {
                        if (!e.isDisposed) {
                            if (bitmap == null) {
                                // A successful fetch without a bitmap still emits the bean's
                                // fallback drawable, so the zip never waits on a missing item.
                                e.onNext(BitmapFactory.decodeResource(AppEnv.mAppContext.resources, bean.resId))
                            } else {
                                LOGGER.d("im_new_wuba", "load img success-->$bitmap")
                                // Fresco only guarantees the delivered bitmap for the duration of
                                // this callback, so an immutable copy is emitted. If the copy
                                // fails, the fallback drawable is used instead.
                                e.onNext(
                                    bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)
                                        ?: BitmapFactory.decodeResource(AppEnv.mAppContext.resources, bean.resId)
                                )
                            }
                            e.onComplete()
                        }
                    }

                    // Failures are logged and replaced by the fallback drawable rather than an
                    // error, so one bad URL does not cancel the whole avatar.
                    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage?>?>) {
                        if (!e.isDisposed) {
                            val dataSourceException = dataSource.failureCause
                            LOGGER.d(
                                "im_new_wuba", "load img failed-->" + dataSourceException?.message
                            )
                            LOGGER.d(
                                "im_new_wuba", "load img failed--> source url is [" + bean.url + "]use default src " + bean.resId
                            )
                            e.onNext(BitmapFactory.decodeResource(AppEnv.mAppContext.resources, bean.resId))
                            e.onComplete()
                        }
                    }
                }, UiThreadImmediateExecutorService.getInstance())
            }.subscribeOn(Schedulers.io())
            bitmapObservableList.add(observable as Observable<Bitmap?>)
        }
        return bitmapObservableList
    }

    /**
     * Entry point. It does nothing when the group already has an avatar or has no members, and it
     * ends early if the local file exists.
     */
    fun saveGroupAvatar(info: GroupInfo) {
        if (info.avatar.isNotEmpty() || info.members == null || info.members!!.isEmpty()) {
            LOGGER.d("im_new_wuba", "group has avatar or member data is empty")
            return
        }
        // The file path is assigned before any image exists. Calling again with the same object
        // therefore returns at the first check.
        info.avatar = "file://" + info.localAvatar
        if (info.checkLocalIsExist()) {
            return
        }
        LOGGER.d("im_new_wuba", "本地图片不存在！")
        Observable.create { e: ObservableEmitter<GroupInfo> -> e.onNext(info) }.subscribeOn(
            Schedulers.io()
        ).map {
            val users = info.members
            // Only the first four members are used. Duplicate user ids collapse in the map, so it
            // can hold fewer than four entries.
            val userNum = min(4, users!!.size)
            val source: MutableMap<String, Int> = HashMap()
            for (i in 0 until userNum) {
                val user = users[i]
                source[user.userid] = user.userSource
            }
            source
        }.subscribe { userMap: Map<String, Int> ->
            val avatarList = ArrayList<AvatarBean>()
            // The callback fills avatarList from whatever profiles come back. Each profile gets a
            // fallback drawable derived from its user id and gender.
            IMClient.getIMUserHandle().getBatchUserInfo(userMap,
                object : ICallback<List<IMUserInfo>> {
                    override fun callback(userData: List<IMUserInfo>?) {
                        if (userData != null) {
                            for (user in userData) {
                                LOGGER.d("im_new_wuba", "group member  data is $user")
                                LOGGER.d("im_new_wuba", "group member  avatar is " + user.avatar)
                                val resId = IMRandomAvatarHelper.loadRandomAvatarByUserId(
                                    AppEnv.mAppContext, user.userid, user.gender
                                )
                                avatarList.add(AvatarBean(user.avatar, resId))
                            }
                        }
                        // With no profiles there is nothing to draw, so no file is written and no
                        // event is posted.
                        if (avatarList.isEmpty()) {
                            return
                        }
                        //size至少代表不为空
                        saveGroupAvatar(info, info.localAvatar, avatarList.clone() as ArrayList<AvatarBean>)
                    }
                })
        }
    }

    /**
     * A non-empty avatar URL is loaded with the random drawable as its fallback. Otherwise, that
     * drawable itself is shown.
     */
    fun setMemberAvatar(view: WubaDraweeView, user: GroupUserInfo) {
        val defaultUrlResId = IMRandomAvatarHelper.loadRandomAvatarByUserId(
            AppEnv.mAppContext,
            user.userid,
            user.gender
        )
        if (!TextUtils.isEmpty(user.avatar)) {
            view.setImageWithDefaultId(
                UriUtil.parseUri(user.avatar),
                defaultUrlResId,
                1
            )
        } else {
            view.setResizeOptionsTypeImageURI(
                UriUtil.parseUriFromResId(defaultUrlResId),
                1
            )
        }
    }

    /**
     * 组装合成头像
     * @param grpInfo
     * @param filePath
     * @param imgIdList
     */
    private fun saveGroupAvatar(
        grpInfo: GroupInfo,
        filePath: String,
        imgIdList: ArrayList<AvatarBean>
    ) {
        // Zip waits for one bitmap from every source and passes them as an Object array. Null
        // entries are skipped before tiling.
        Observable.zip(getBitmapObservableList(imgIdList)) {
            LOGGER.d("im_new_wuba", "combine imgs")
            val objectList = Arrays.copyOf(it, it.size)
            val bitmapList = ArrayList<Bitmap>()
            var bitmap: Bitmap?
            for (obj in objectList) {
                bitmap = obj as Bitmap?
                if (bitmap != null) {
                    bitmapList.add(bitmap)
                }
            }
            // Side 200px with a 1px gap. A gap colour of 0 makes the background, and therefore the
            // gaps, white.
            combineBitmap(200, 1, 0, *bitmapList.toTypedArray())
        }.subscribeOn(Schedulers.io()).map {
            // A write failure is rethrown only after the stream is closed. It then reaches onError
            // and no event is posted. When filePath is empty, nothing is written and the empty
            // path still reaches onNext.
            if (!TextUtils.isEmpty(filePath)) {
                val file = File(filePath)
                var fileOutputStream: FileOutputStream? = null
                var writeError: Exception? = null
                try {
                    fileOutputStream = FileOutputStream(file)
                    // PNG is lossless, so the quality value has no effect.
                    it.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                } catch (e: Exception) {
                    e.printStackTrace()
                    writeError = e
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                writeError?.let { throw it }
            }
            filePath
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                // Runs on the main thread because of observeOn. Listeners receive the group id and
                // a file: URI for the saved image.
                override fun onNext(s: String) {
                    val grpAvatarSuccess =
                        IMGroupAvatarSuccess()
                    grpAvatarSuccess.groupId = grpInfo.id
                    grpAvatarSuccess.avatarPath = "file://$s"
                    RxDataManager.getBus().post(grpAvatarSuccess)
                    LOGGER.d(
                        "im_new_wuba", "get group[" + grpInfo.id + "] avatar success , send event"
                    )
                }

                // Errors are only logged, so no event is posted and there is no retry.
                override fun onError(e: Throwable) {
                    LOGGER.e("im_new_wuba", e.message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * An avatar URL paired with the drawable used when that URL cannot be loaded.
     */
    class AvatarBean(
        var url: String,
        var resId: Int,
    )

    /**
     * 合并传入的bitmap数组,组成一份新的bitmap
     *
     * @param width     合并图的边长
     * @param gap       图片间隔px
     * @param gapColor  　图片间隔颜色
     * @param drawables 传入顺序 first=左上，second=右上，third=右下，fourth=左下
     * @return 新的bitmap
     */
    private fun combineBitmap(width: Int, gap: Int, gapColor: Int, vararg drawables: Bitmap?): Bitmap {
        /**
         * RGB_565 has no alpha channel, so the canvas is filled opaque first.
         */
        val newBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565)
        val canvas = Canvas(newBitmap)
        canvas.drawColor(if (gapColor == 0) Color.WHITE else gapColor)
        //最多4张图片
        val drawIndex = min(4, drawables.size)
        /**
         * Grid cells in column, row order: top-left, top-right, bottom-right, bottom-left.
         */
        val pos = arrayOf(intArrayOf(0, 0), intArrayOf(1, 0), intArrayOf(1, 1), intArrayOf(0, 1))
        var bitmap: Bitmap
        var cropX: Int
        var cropY: Int
        var cropWidth //每个格子的边长
                : Int
        var cropHeight //每个格子的高
                : Int
        for (i in 0 until drawIndex) {
            // Null entries still count towards drawIndex, so the layout follows the array size,
            // not the number of images drawn.
            val from = drawables[i] ?: continue
            // Each image is first scaled to the full square, and then its central part is cropped.
            // With one image, no case below matches and the whole square is drawn.
            bitmap = Bitmap.createScaledBitmap(from, width, width, true)
            when {
                // Width 200 and gap 1 give cropX = 201/4 = 50 and cropWidth = 199/2 = 99: a 99x200
                // vertical strip from the centre. The strips go at x 0 and x 100.5.
                drawIndex == 2 -> {
                    cropX = (width + gap) / 4
                    cropY = 0
                    cropWidth = (width - gap) / 2
                    cropHeight = width
                    bitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight)
                }
                // With three images, the first takes the full-height left strip, as in the
                // two-image case.
                drawIndex == 3 && i == 0 -> {
                    cropX = (width + gap) / 4
                    cropY = 0
                    cropWidth = (width - gap) / 2
                    cropHeight = width
                    bitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight)
                }
                // The second and third become 99x99 centre squares, starting at (50,50), placed in
                // the right column.
                drawIndex == 3 && i == 1 -> {
                    cropX = (width + gap) / 4
                    cropY = (width + gap) / 4
                    cropWidth = (width - gap) / 2
                    cropHeight = (width - gap) / 2
                    bitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight)
                }
                drawIndex == 3 && i == 2 -> {
                    cropX = (width + gap) / 4
                    cropY = (width + gap) / 4
                    cropWidth = (width - gap) / 2
                    cropHeight = (width - gap) / 2
                    bitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight)
                }
                // With four images, each becomes a 99x99 centre square in its cell.
                drawIndex == 4 -> {
                    cropX = (width + gap) / 4
                    cropY = (width + gap) / 4
                    cropWidth = (width - gap) / 2
                    cropHeight = (width - gap) / 2
                    bitmap = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight)
                }
            }
            // The cell offset is half of width plus gap. With width 200 and gap 1, column 1 starts
            // at 100.5, leaving a gap of about 1.5px after a 99px tile.
            val left = pos[i][0] * (gap + width) / 2f
            val top = pos[i][1] * (gap + width) / 2f
            canvas.drawBitmap(bitmap!!, left, top, null)
        }
        return newBitmap
    }
}
