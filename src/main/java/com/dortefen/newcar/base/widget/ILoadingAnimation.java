/*
 * Contract for loading indicators that can start and stop animating.
 */
package com.dortefen.newcar.base.widget;

public interface ILoadingAnimation {

	/**开始动画*/
	public void startAnimation();
	
	/**停止动画*/
	public void stopAnimation();
}
