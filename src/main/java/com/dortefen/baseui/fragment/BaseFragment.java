/*
 * Gives fragments a shared shell: onCreateView inflates a base layout with a title bar and a
 * ViewStub, fills the stub with the subclass layout from getLayoutId, places that content over or
 * below the title per isTitleFloatOnContent, then calls initView and initData. Subclasses reach
 * the title views through getters and setTitleText. The switch flag and animation listener are
 * static, so all instances share them.
 */
package com.dortefen.baseui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.baseui.R;

public abstract class BaseFragment extends Fragment {

	private View mParentView;
	public BaseFragment mPreFragment;
	private View mContentView;
	private ImageButton mBackIBtn;
	private TextView mTitleTv;
	private View mTitleBar;
	private View mFragmentBaseTitle;
	private static boolean isSwitch;
	private static IChangeAnimationEnd mAnimationEnd;

	/**
	 * Returns null until onCreateView has set mParentView.
	 */
	protected View findViewById(int id){
		return mParentView == null ? null : mParentView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the root's own layout_* attributes are not applied.
		mParentView = inflater.inflate(R.layout.fragment_base, null);
	    mFragmentBaseTitle = mParentView.findViewById(R.id.fragment_base_title);
		mTitleBar = mParentView.findViewById(R.id.fragment_base_title).findViewById(R.id.title_content);
		mBackIBtn = (ImageButton) mTitleBar.findViewById(R.id.title_left_btn);
		mTitleTv = (TextView) mTitleBar.findViewById(R.id.title);
		ViewStub contentStub = (ViewStub) mParentView.findViewById(R.id.fragment_base_content_viewstub);

		// The resource must be set before inflate; the stub then replaces itself with that
		// content, kept as mContentView.
		contentStub.setLayoutResource(getLayoutId());
		mContentView = contentStub.inflate();

		// Must follow the stub inflate, since layoutTitleBar sets mContentView's params; initView
		// and initData come last so subclasses can use findViewById.
		layoutTitleBar(isTitleFloatOnContent());
		initView();
		initData();
		return mParentView;
	}

	public View getFragmentBaseTitle() {
		return mFragmentBaseTitle;
	}

	public View getTitileBar() {
		return mTitleBar;
	}

	public ImageButton getBackIBtn() {
		return mBackIBtn;
	}

	/**
	 * Only valid after onCreateView; before it mTitleTv is null.
	 */
	public void setTitleText(String content) {
		mTitleTv.setText(content);
	}

	public void setTitleText(int content) {
		mTitleTv.setText(content);
	}
	
	public static boolean getSwitchState() {
		return isSwitch;
	}
	
	public static void setSwitchState(boolean b) {
		isSwitch = b;
	}
	
	public static void setAnimationEnd(IChangeAnimationEnd end) {
		mAnimationEnd = end;
	}
	
	public interface IChangeAnimationEnd {
		public void onTabSwitchAnimationEnd(boolean isIpo);
	}
	
	/**
	 * Floating pins the content to the top so the title overlaps it; otherwise the content starts
	 * below the title view.
	 */
	protected void layoutTitleBar(boolean isFloat) {
		if (isFloat) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mContentView.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.fragment_base_title);
			mContentView.setLayoutParams(layoutParams);
		}
	}


	public abstract int getLayoutId();
	public abstract void initView();
	public abstract void initData();
	public abstract boolean isTitleFloatOnContent();

}
