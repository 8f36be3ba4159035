package com.dortefen.commons.animation.rotate;

import android.content.Context;
import android.graphics.Point;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.CommonSDKLog;

/**
 * Drives 3D flip animations on a container. The "first" rotations turn it from 0 to an edge-on
 * angle of -90 or 90, and the "last" rotations bring it back from that angle to 0.
 */
public class RotationHelper {
	/**
	 * 动画切换的间隔
	 */
	private static final long ANIMATION_TIME = 300;
	/**
	 * 动画播放状态
	 */
	private RotateAnimationListener mRotateAnimationListener;
	/**
	 * 旋转接口
	 */
	private RotateInterface mRotateInterface;
	/**
	 * 要旋转的容器
	 * **虚拟布局已经封装好的容器
	 * **不要封装其他的原始布局
	 */
	private ViewGroup mContainer;
	
	/**
	 * 设置旋转接口
	 * @param rotateInterface
	 */
	public void setRotateInterface(RotateInterface rotateInterface){
		mRotateInterface = rotateInterface;
	}
	/**
	 * 初始化动画管理类
	 * @param context 上下文
	 * @param duration 动画持续时间
	 */
	public RotationHelper(Context context,int duration){
		// Only this constructor creates the listener that addRotateListener and the first-half
		// rotations use. The duration goes to that listener, not to the animations, which always
		// run for ANIMATION_TIME.
		mRotateAnimationListener = new RotateAnimationListener(duration);

		
	}
	/**
	 * 添加旋转监听器
	 * @param listener
	 */
	public void addRotateListener(RotateListener listener){
		mRotateAnimationListener.setRotateListener(listener);
	}
	/**
	 * 初始化
	 * @param containers
	 * @param context
	 */
	public RotationHelper(ViewGroup containers, Context context) {
		// Only this constructor sets mContainer, which applyRotation needs for its pivot.
		mContainer = containers;

		
	}
	/**
	 * 应用第一个Rotation对象
	 * @param container 操作的容器，旋转这个容器
	 * @param fromX 从什么位置开始旋转
	 * @param toX 旋转到什么位置
	 */
	private void applyFirstRotation(ViewGroup container, float fromX, float toX,
			Point min) {
		// Find the center of the container
		final float centerX = min.x / 2.0f;
		// The pivot is half the Point passed in, which the public callers take from the display
		// metrics, not from the container. For example, 1080x1920 gives a pivot of (540, 960).
		final float centerY = min.y / 2.0f;
		CommonSDKLog.d("centerX ="+centerX, "centerX");
		CommonSDKLog.d("centerY ="+centerY, "centerY");
		final Rotate3dAnimation rotation = new Rotate3dAnimation(fromX, toX,
				centerX, centerY, 310.0f, true);
		// Only the first half carries mRotateAnimationListener, so listener callbacks fire for the
		// turn to the edge-on angle. The matching second half passes null.
		initAnimation(rotation, mRotateAnimationListener);
		container.startAnimation(rotation);

	}
	
	/**
	 * 应用第一个Rotation对象，从0转到-90
	 * @param container 操作的容器，旋转这个容器
	 * @param mContext 上下文
	 */
	public void applyFirstOutRotation(ViewGroup container, Context mContext) {
		applyFirstRotation(container, 0, -90, DeviceInfoUtils.getDisplayMetrics(mContext));
	}

	
	
	/**
	 * 应用第一个Rotation对象，从0转到90
	 * @param containers 操作的容器，旋转这个容器
	 * @param mContext 上下文
	 */
	public void applyFirstInRotation(final ViewGroup containers, Context mContext){
		applyFirstRotation(containers, 0, 90, DeviceInfoUtils.getDisplayMetrics(mContext));
	}

	/**
	 * 应用第二个Rotation对象
	 * @param container 操作的容器，旋转这个容器
	 * @param fromX 从什么位置开始旋转
	 * @param toX 旋转到什么位置
	 */
	private void applyLastRotation(ViewGroup container, float fromX, float toX,
			Point min) {
		// Find the center of the container
		final float centerX = min.x / 2.0f;
		final float centerY = min.y / 2.0f;
		CommonSDKLog.d("centerX ="+centerX, "centerX");
		CommonSDKLog.d("centerY ="+centerY, "centerY");
		// Create a new 3D rotation with the supplied parameter
		final Rotate3dAnimation rotation = new Rotate3dAnimation(fromX, toX,
				centerX, centerY, 310.0f, false);
		// The second half has no listener, so nothing is notified when the view is back at 0.
		initAnimation(rotation, null);
		container.startAnimation(rotation);
	}

	/**
	 * 应用第二个Rotation对象，从-90转到0
	 * @param container 操作的容器，旋转这个容器
	 * @param mContext 上下文
	 */
	public void applyLastOutRotation(ViewGroup container, Context mContext) {
		applyLastRotation(container, -90, 0, DeviceInfoUtils.getDisplayMetrics(mContext));
	}

	/**
	 * 应用第二个Rotation对象，从90转到0
	 * @param containers 操作的容器，旋转这个容器
	 * @param mContext 上下文
	 */
	public void applyLastInRotation(ViewGroup containers, Context mContext) {
		applyLastRotation(containers, 90, 0, DeviceInfoUtils.getDisplayMetrics(mContext));

	}

	/**
	 * 初始化动画对象
	 * 
	 * @param rotation
	 */
	private void initAnimation(Rotate3dAnimation rotation,
			Animation.AnimationListener mRotateAnimationListener) {
		rotation.setDuration(ANIMATION_TIME);
		// Fill-after keeps the end angle once the animation stops. A first half therefore leaves
		// the view edge-on until a second half is started on it.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(mRotateAnimationListener);
	}
	
	
	/**
	 * Does nothing until setRotateInterface has been called. The pivot is the container's current
	 * size, so before layout both values are 0 and the pivot is (0, 0). This path runs for 250 ms
	 * rather than ANIMATION_TIME.
	 */
	public void  applyRotation(final int position, final float start, final float end) {
		  if(mRotateInterface==null){
			  return;
		  }
		  // Find the center of the container
		  final float centerX = mContainer.getWidth() / 2.0f;
		  final float centerY = mContainer.getHeight() / 2.0f;
		// Create a new 3D rotation with the supplied parameter
		  // The animation listener is used to trigger new model the half way through the animation
		  final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		  rotation.setDuration(250);
		  rotation.setFillAfter(true);
		  rotation.setInterpolator(new AccelerateInterpolator());
		  // 展示下一个容器
		  rotation.setAnimationListener(new DisPlayNextAnimationListener(mRotateInterface, mContainer, position));
		  // 开始旋转
		  mContainer.startAnimation(rotation);
		 }

	
	
	
}
