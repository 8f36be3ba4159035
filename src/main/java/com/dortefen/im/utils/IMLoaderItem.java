/*
 * Contract for a voice message row: it exposes its text, cover and play views and switches between
 * loading, success and failed states.
 */
package com.dortefen.im.utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;

public interface IMLoaderItem {
	public TextView getContentView();
	public ImageView getVoiceCoverView();
	public WubaDraweeView getVoicePlayView();
	
	public void statusToLoading();
	public void statusToSuccess();
	public void statusToFailed();
	
}
