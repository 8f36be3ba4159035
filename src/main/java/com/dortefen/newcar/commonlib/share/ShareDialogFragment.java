/*
 * Bottom-sheet dialog that lists share targets and hands the chosen one to ShareUtils. The caller
 * passes ShareBean.ShareEntity items. onCreateView builds the grid through getShareMenuList, which
 * keeps only targets found in its app table, drops FLIPCHAT unless it is installed, and fills
 * mShowShareEntities in step with the adapter items. A tap on a cell comes back through
 * onItemClickListener and is turned into a ShareInfoBean, with fallbacks for empty title and
 * content. The bean is sent and the dialog dismissed. The target list survives recreation through
 * the saved instance state.
 */
package com.dortefen.newcar.commonlib.share;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.dortefen.commons.utils.CheckPackageUtil;
import com.dortefen.newcar.base.logger.LOGGER;
import com.dortefen.newcar.commonlib.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:分享页面
 */
public class ShareDialogFragment extends DialogFragment implements View.OnClickListener, ShareAdapter.OnItemClickListener {
    private static final String TAG = "FloatPanelDialogFragment";
    private static final String KEY_SHARE_ENTITIES = "share_entities";
    private List<ShareBean.ShareEntity> mShareEntities = new ArrayList<>();//需要分享的平台
    private List<ShareBean.ShareEntity> mShowShareEntities = new ArrayList<>();//有效的分享平台
    private GridView mRecyclerView;
    private ManagerListener managerListener;
    private boolean mHasShareBubble;

    /**
     * The framework recreates the fragment through this constructor, and the target list then
     * comes back in onCreate from the saved state.
     */
    public ShareDialogFragment() {

    }

    public ShareDialogFragment(List<ShareBean.ShareEntity> entities) {
        setShare(entities);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.newcar_bottomDialog);
        // A fragment rebuilt by the framework (e.g. after a rotation) comes through the no-arg
        // constructor: its share targets come back from the saved state.
        if (savedInstanceState != null) {
            setShare((List<ShareBean.ShareEntity>) savedInstanceState.getSerializable(KEY_SHARE_ENTITIES));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a new ArrayList snapshot, so later edits to mShareEntities do not change the
        // saved copy.
        outState.putSerializable(KEY_SHARE_ENTITIES, new ArrayList<>(mShareEntities));
    }

    @Override
    public void onStart() {
        // These window settings go in onStart because the dialog and its window exist by then.
        // They make the dialog full-width, bottom-aligned and transparent, and let a tap outside
        // dismiss it.
        super.onStart();
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        // 去掉Dialog默认的padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置Dialog的进入和退出动画
        lp.windowAnimations = R.style.newcar_bottomToTopAnim;
        // 设置Dialog的重力位置
        lp.gravity = Gravity.BOTTOM;
        // 设置Dialog的宽度充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData needs the mRecyclerView that initView sets, so the two calls must stay in this
        // order.
        View view = inflater.inflate(R.layout.newcar_layout_share_dialog, container, false);
        initView(view);
        initData();
        return view;
    }

    public void setManagerListener(ManagerListener managerListener) {
        this.managerListener = managerListener;
    }

    public interface ManagerListener {
        void goBack();

        void refreshDetail();

        void onJumpTopicList(String topicId);

        void onJumpMultiEdit();

        boolean getShareLead();
    }

    public void setActionLogParam(boolean hasShareBubble) {
        mHasShareBubble = hasShareBubble;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClickListener(int position) {
        onShareMenusClick(position);
    }

    private void initView(View view) {
        // The cancel button's only action is the dismiss in onClick.
        mRecyclerView = view.findViewById(R.id.tribe_detail_float_gridview);
        ((Button) view.findViewById(R.id.tribe_detail_float_cancel)).setOnClickListener(this);
    }

    private void initData() {
        ShareAdapter adapter = new ShareAdapter(getContext(), getShareMenuList());
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 根据需要分享平台查询有效的平台
     *
     * @return 有效的分享平台
     */
    private ArrayList<ShareItemBean> getShareMenuList() {
        // Table of supported targets keyed by shareTo. Each AppEntity checks installation when it
        // is built, so the check runs on every view creation. FRIENDS and WEIXIN point at the same
        // package.
        Map<String, AppEntity> mAppMap = new HashMap<>();
        mAppMap.put("QQ", new AppEntity("QQ好友", "com.tencent.mobileqq", R.drawable.newcar_install_qq, R.drawable.newcar_uninstall_qq));
        mAppMap.put("SINA", new AppEntity("新浪微博", "com.sina.weibo", R.drawable.newcar_install_sina, R.drawable.newcar_uninstall_sina));
        mAppMap.put("FRIENDS", new AppEntity("朋友圈", "com.tencent.mm", R.drawable.newcar_install_sns, R.drawable.newcar_uninstall_sns));
        mAppMap.put("WEIXIN", new AppEntity("微信好友", "com.tencent.mm", R.drawable.newcar_install_wechat, R.drawable.newcar_uninstall_wechat));
        mAppMap.put("FLIPCHAT", new AppEntity("飞聊", "com.feiliao.flipchat.android", R.drawable.newcar_install_flipchat, R.drawable.newcar_install_flipchat));
        ArrayList<ShareItemBean> shareItemBeans = new ArrayList<>();
        // Entities WEIXIN, FOO, QQ give two cells, WEIXIN then QQ, because FOO has no table entry.
        // Tapping position 1 then shares to QQ.
        for (int i = 0; i < mShareEntities.size(); i++) {
            ShareBean.ShareEntity shareEntity = mShareEntities.get(i);
            AppEntity appEntity = mAppMap.get(shareEntity.shareTo);
            // Unknown targets are dropped. FLIPCHAT is also dropped when it is not installed,
            // while other targets stay and show their uninstalled icon.
            if (appEntity == null || ("FLIPCHAT".equals(shareEntity.shareTo) && !appEntity.isInstall)) {
                continue;
            }
            ShareItemBean shareItemBean = new ShareItemBean();
            shareItemBean.text = appEntity.label;
            if (appEntity.isInstall) {
                // The resource id is stored as a string because ShareItemBean.icon is a String,
                // and ShareAdapter parses it back.
                shareItemBean.icon = String.valueOf(appEntity.installResource);
            } else {
                shareItemBean.icon = String.valueOf(appEntity.uninstallResource);
            }
            shareItemBeans.add(shareItemBean);
            // Appended in the same step as the cell, so an adapter position indexes this list
            // directly.
            mShowShareEntities.add(shareEntity);
        }
        return shareItemBeans;
    }

    /**
     * An inner class, so its constructor can call getContext. This needs the fragment to be
     * attached when the table is built.
     */
    private class AppEntity {
        String label;
        String packageName;
        int installResource;
        int uninstallResource;
        boolean isInstall;

        AppEntity(String label, String packageName, int installResource, int uninstallResource) {
            this.label = label;
            this.packageName = packageName;
            this.installResource = installResource;
            this.uninstallResource = uninstallResource;
            this.isInstall = CheckPackageUtil.checkApkExist(getContext(), packageName);
        }
    }

    /**
     * 分享入口
     *
     * @param pos 分享的平台
     */
    private void onShareMenusClick(int pos) {
        // pos is an adapter position, valid here because mShowShareEntities is filled in step with
        // the adapter list.
        ShareBean.ShareEntity shareEntity = mShowShareEntities.get(pos);
        ShareInfoBean shareInfo = new ShareInfoBean();

        shareInfo.setUrl(shareEntity.url);
        shareInfo.setShareto(shareEntity.shareTo);
        // The placeholder uses the URL when content is empty. Below, the title falls back to
        // content, and content falls back to the URL host.
        shareInfo.setPlaceholder(TextUtils.isEmpty(shareEntity.content) ? shareEntity.url : shareEntity.content);

        shareInfo.setPicUrl(shareEntity.img_url);

        shareInfo.setTitle(TextUtils.isEmpty(shareEntity.title) ? shareEntity.content : shareEntity.title);
        shareInfo.setContent(TextUtils.isEmpty(shareEntity.content) ? getUrlHost(shareEntity.url) : shareEntity.content);

        // Optional fields are set only when non-empty, so otherwise ShareInfoBean keeps its own
        // defaults.
        if (!TextUtils.isEmpty(shareEntity.type)) {
            shareInfo.setType(shareEntity.type);
        }

        if (!TextUtils.isEmpty(shareEntity.dataURL)) {
            shareInfo.setDataURL(shareEntity.dataURL);
        }

        if (!TextUtils.isEmpty(shareEntity.localUrl)) {
            shareInfo.setLocalUrl(shareEntity.localUrl);
        }

        if (!TextUtils.isEmpty(shareEntity.wxMiniProId)) {
            shareInfo.setWxMiniProId(shareEntity.wxMiniProId);
        }

        if (!TextUtils.isEmpty(shareEntity.wxMiniProPath)) {
            shareInfo.setWxMiniProPath(shareEntity.wxMiniProPath);
        }

        if (!TextUtils.isEmpty(shareEntity.wxMiniProPic)) {
            shareInfo.setWxMiniProPic(shareEntity.wxMiniProPic);
        }

        if (!TextUtils.isEmpty(shareEntity.wxMiniProVersionType)) {
            shareInfo.setWxMiniProVersionType(shareEntity.wxMiniProVersionType);
        }
        ShareUtils.share(getContext(), shareInfo);
        dismiss();
    }

    /**
     * Returns a null or empty url unchanged and the host part of a parseable URL. A URL with no
     * host gives an empty string. A fixed fallback address is returned when parsing throws
     * MalformedURLException.
     */
    private String getUrlHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String shareContent = "";
        try {
            shareContent += new URL(url).getHost();
        } catch (MalformedURLException e) {
            LOGGER.e(e);
            return "https://tribe.example/";
        }
        return shareContent;
    }

    /**
     * A null list is ignored and the current targets stay. Otherwise the targets are replaced, not
     * merged.
     */
    private void setShare(List<ShareBean.ShareEntity> entities) {
        if (entities != null) {
            mShareEntities.clear();
            mShareEntities.addAll(entities);
        }
    }

    /**
     * Copies obj by writing it to a byte stream and reading it back, so every object it reaches
     * must be Serializable. Any failure is logged and null is returned.
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T deepClone(T obj) {
        T cloneObj = null;
        try {
            //写入字节流
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            objectOutputStream.close();

            //分配内存，写入原始对象，生成新对象
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            //返回生成的新对象
            cloneObj = (T) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            LOGGER.d(TAG, "deepclone-error", e);
        }
        return cloneObj;
    }
}
