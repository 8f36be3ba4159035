/*
 * Shows a bottom sheet for picking cars by price, level or hobby, rebuilding its body from
 * SelectCarVH view holders each time setCtrlByType is called. bindData stores the bean and
 * listener; setCtrlByType must run after onCreate, since it uses views looked up in init, and it
 * builds the holders for the requested type, then creates, binds and adds each holder's view. The
 * confirm button and categoryClick both reach sureClick, which notifies the listener and closes
 * the dialog.
 */
package com.dortefen.newcar.commonlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dortefen.newcar.base.utils.ScreenUtils;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarBean;
import com.dortefen.newcar.commonlib.dialog.viewholder.BubbleSilderViewHolder;
import com.dortefen.newcar.commonlib.dialog.viewholder.CategoryGridHolder;
import com.dortefen.newcar.commonlib.dialog.viewholder.GridViewHolder;
import com.dortefen.newcar.commonlib.dialog.viewholder.SelectCarVH;

import java.util.ArrayList;
import java.util.List;

/**
 * 选车弹窗dialog
 */

public class NewCarSelectCarDialog extends Dialog implements View.OnClickListener, NewCarCategoryClickListener {

    private NestedScrollView scroll_view;

    private TextView tv_dialog_title;

    private LinearLayout ll_content;

    private Button btn_sure;

    private ImageView iv_dismiss;
    private Context mContext;

    private NewCarHomeSelectCarBean bean;
    private List<String> selectValue = new ArrayList<>();

    private List<SelectCarVH> viewHolderList = new ArrayList<>();

    private OnSelectCarClickListener listener;

    private String currentType;

    public NewCarSelectCarDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.newcar_select_car_dialog, null);
        setContentView(rootView);

        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.newcar_bottom_dialog_anim);
        window.setBackgroundDrawableResource(R.color.newcar_transparent);
        // The window sits at the bottom, spans the screen width and takes 60% of the screen
        // height; on a 2000-pixel-tall screen the dialog is 1200 pixels tall.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ScreenUtils.getScreenWidth(mContext);
        lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.6f);

        window.setAttributes(lp);

        // Runs after setContentView because findViewById searches the content set there.
        init();
    }

    private void init() {
        scroll_view = findViewById(R.id.scroll_view);
        tv_dialog_title = findViewById(R.id.tv_dialog_title);

        ll_content = findViewById(R.id.ll_content);

        btn_sure = findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        iv_dismiss = findViewById(R.id.iv_dismiss);
        iv_dismiss.setOnClickListener(this);
    }

    /**
     * Only stores its arguments; nothing is drawn until setCtrlByType.
     */
    public void bindData(NewCarHomeSelectCarBean bean, OnSelectCarClickListener listener) {
        this.bean = bean;
        this.listener = listener;
    }


    public void setCtrlByType(String showType) {
        // Views and holders from the previous type are dropped so that repeated calls do not stack
        // content.
        ll_content.removeAllViews();

        viewHolderList.clear();

        String dialogtitle = null;

        if ("price".equals(showType)) {

            // Stays 0 unless the first price entry carries a usable range.
            int price = 0;
            if (bean != null && bean.getPrice() != null && bean.getPrice().getData() != null
                    && !bean.getPrice().getData().isEmpty()) {

                dialogtitle = bean.getPrice().getDialogtitle();

                // selectRange 形如 "a_b"，取下划线后的值作为初始价格
                if (bean.getPrice().getData().get(0) != null) {
                    String selectRange = bean.getPrice().getData().get(0).getSelectRange();
                    // "10_30" gives 30, "10_" splits into one part and keeps 0, and a non-numeric
                    // second part such as "10_x" makes parseInt throw NumberFormatException.
                    if (!TextUtils.isEmpty(selectRange) && selectRange.contains("_")) {
                        String[] strings = selectRange.split("_");
                        if (strings.length >= 2 && !TextUtils.isEmpty(strings[1])) {
                            price = Integer.parseInt(strings[1]);
                        }
                    }
                }
            }


            // The price view is a slider seeded with that value above a grid, and the visible
            // button confirms both.
            SelectCarVH sliderViewHolder = new BubbleSilderViewHolder(mContext, showType,price);
            GridViewHolder gridViewHolder = new GridViewHolder(mContext, showType, this);
            viewHolderList.add(sliderViewHolder);
            viewHolderList.add(gridViewHolder);

            btn_sure.setVisibility(View.VISIBLE);
        } else if ("level".equals(showType)) {
            if (bean.getLevel() != null) {
                if (!TextUtils.isEmpty(bean.getLevel().getDialogtitle())) {
                    dialogtitle = bean.getLevel().getDialogtitle();
                }
            }

            CategoryGridHolder categoryGridHolder = new CategoryGridHolder(mContext, showType, this);
            viewHolderList.add(categoryGridHolder);

            // The confirm button is hidden for level, so confirmation has to come another way,
            // such as categoryClick.
            btn_sure.setVisibility(View.GONE);
        } else if ("hobby".equals(showType)) {

            if (bean.getHobby() != null && bean.getHobby().getData() != null
                    && !bean.getHobby().getData().isEmpty()) {

                dialogtitle = bean.getHobby().getDialogtitle();

                // Adds one grid holder per hobby entry, each built from that entry's type.
                for (int i = 0; i < bean.getHobby().getData().size(); i++) {
                    SelectCarVH hobbyViewHolder = new GridViewHolder(mContext, bean.getHobby().getData().get(i).getType(), this, true);
                    viewHolderList.add(hobbyViewHolder);
                }
            }

            btn_sure.setVisibility(View.VISIBLE);
        }

        // An empty title leaves whatever the title view already shows, including text from an
        // earlier type.
        if (!TextUtils.isEmpty(dialogtitle)) {
            tv_dialog_title.setText(dialogtitle);
        }

        // An unknown showType, or hobby without data, leaves no holders and closes the dialog.
        if (viewHolderList.isEmpty()) {
            dismiss();
            return;
        }


        // Views are stacked in holder order, each one created before its holder binds the bean.
        for (SelectCarVH vh : viewHolderList) {
            View view = vh.createView(mContext, ll_content);
            vh.bindView(bean);
            ll_content.addView(view);
        }

        // Scrolls back to the top so that a new type does not open at the previous scroll
        // position.
        scroll_view.scrollTo(0, 0);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_sure) {
            // Each holder that implements NewCarSelectCarCallBack is queried before the listener
            // fires; the returned maps are not kept here.
            for (SelectCarVH vh : viewHolderList) {
                if (vh instanceof NewCarSelectCarCallBack) {
                    ((NewCarSelectCarCallBack) vh).getSelectText();
                }
            }

            sureClick();

        } else if (view.getId() == R.id.iv_dismiss) {
            dismiss();
        }
    }

    private void sureClick() {
        // With no listener set, neither the callback nor dismiss runs, so the dialog stays open.
        if (listener != null) {
            listener.onSelectCarClick();
            dismiss();
        }
    }

    @Override
    public void categoryClick() {
        // Shares the confirm path, so a category click acts like pressing the button.
        sureClick();
    }

    public interface OnSelectCarClickListener {

        void onSelectCarClick();
    }
}
