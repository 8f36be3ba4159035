/*
 * A bottom-anchored, full-width dialog that lists matched car models in a vertical RecyclerView.
 * onCreate sets up the window and looks up the views, and bindData then fills the title and list.
 * bindData therefore has to run after the dialog has been created, because the views are null
 * before that. A transparent strip above the content and a close icon both dismiss it.
 */
package com.dortefen.newcar.detail.newcarparam.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.base.utils.ScreenUtils;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.detail.newcarparam.adapter.NewCarMatchOutCarInfoAdapter;
import com.dortefen.newcar.detail.newcarparam.bean.NewCarSummizeMatchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:详情汇总页的对比的pop，
 */
public class NewCarSummarizeCarInfoDialog extends Dialog {
    private Context mContext;
    private TextView tvMatchtitle;
    private ImageView imgvClose;
    private RecyclerView recyMatch;
    private View view_transmatch;
    private NewCarSummizeMatchEntity newCarSummizeMatchEntity;

    public NewCarSummarizeCarInfoDialog(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any content is added to the window, which is why it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.newcar_summarize_match_carinfo_dialog, null);
        setContentView(contentView);
        // Touches outside the window also cancel the dialog, besides the strip and the close icon.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();//设置当前窗体
        window.setWindowAnimations(R.style.newcar_bottom_dialog_anim);  //添加动画
        window.setBackgroundDrawableResource(R.color.newcar_transparent);//设置当前窗体为全透明。就出现背景阴影了
        WindowManager.LayoutParams windowManager = window.getAttributes();//获得当前窗体属性
        windowManager.gravity = Gravity.BOTTOM;//把dialog显示再底部，
        windowManager.width = ScreenUtils.getScreenWidth(mContext);//宽度填充全屏
        windowManager.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度自适应内容
        window.setAttributes(windowManager);
        init();
    }


    private void init() {
        tvMatchtitle = findViewById(R.id.tv_matchtitle);
        imgvClose = findViewById(R.id.imgv_close);
        recyMatch = findViewById(R.id.recy_match);
        view_transmatch = findViewById(R.id.view_transmatch);
        ViewGroup.LayoutParams params = view_transmatch.getLayoutParams();
        // The tappable strip is a third of the screen height, e.g. 640 px on a 1920 px screen, and
        // it dismisses the dialog when touched, acting as the area above the sheet.
        params.height = ScreenUtils.getScreenHeight(mContext) / 3;
        view_transmatch.setLayoutParams(params);
        view_transmatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewCarSummarizeCarInfoDialog.this.dismiss();
            }
        });
        imgvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewCarSummarizeCarInfoDialog.this.dismiss();
            }
        });

    }


    /**
     * Stores the entity and renders it at once; a null entity or an empty result leaves the title
     * and list unchanged.
     */
    public void bindData(NewCarSummizeMatchEntity newCarSummizeMatchEntity) {
        this.newCarSummizeMatchEntity = newCarSummizeMatchEntity;
        initData();

    }

    public void initData() {
        if (newCarSummizeMatchEntity != null && newCarSummizeMatchEntity.getResult() != null && newCarSummizeMatchEntity.getResult().size() > 0) {
            // With three results the title reads 匹配车型(3款车）.
            tvMatchtitle.setText("匹配车型(" + newCarSummizeMatchEntity.getResult().size() + "款车）");
            setOutMatchData(recyMatch, newCarSummizeMatchEntity.getResult());
        }
    }

    //初始化外部匹配的车型数据
    private void setOutMatchData(RecyclerView recyMatch, List<NewCarSummizeMatchEntity.ResultEntity> matchDataOut) {
        // Each call builds a new layout manager and a new adapter that starts from an empty list,
        // so binding again replaces the previous rows instead of adding to them.
        List<NewCarSummizeMatchEntity.ResultEntity> results = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        NewCarMatchOutCarInfoAdapter adapter = new NewCarMatchOutCarInfoAdapter(mContext, results);
        recyMatch.setLayoutManager(manager);
        recyMatch.setAdapter(adapter);
        if (matchDataOut != null && matchDataOut.size() > 0) {
            adapter.clear();
            adapter.addData(matchDataOut);
        }
    }


}
