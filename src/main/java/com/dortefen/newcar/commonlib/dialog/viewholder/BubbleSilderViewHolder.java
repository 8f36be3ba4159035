/*
 * Drives a price range seek bar whose values are in units of 万, reading and writing the range
 * through the bean's params map under the key held in type. createView builds the bar over 0 to
 * MAX_PRICE and must run before bindView, which reads the bar. bindView parses a "min-max" string
 * from params, keeps it as mPreMin and mPreMax, labels it and moves the thumbs; dragging relabels
 * and sets mIsNeedReplace. getSelectText writes back a value and a display text, falling back to
 * the kept range when nothing was dragged. MAX_UNKNOW marks an open upper bound both when read in
 * and when written back.
 */
package com.dortefen.newcar.commonlib.dialog.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.newcar.base.logger.LOGGER;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarBean;
import com.dortefen.newcar.commonlib.dialog.NewCarSelectCarCallBack;
import com.dortefen.newcar.commonlib.widget.BubbleRangeSeekBar;

import java.util.HashMap;

public class BubbleSilderViewHolder extends SelectCarVH implements NewCarSelectCarCallBack {
    BubbleRangeSeekBar seekBar;
    TextView rangeTextView;
    TextView tv_item_title;
    private String type;
    private Context mContext;
    //是否替换
    public boolean mIsNeedReplace;
    //上次备份的比较值
    public int mPreMin;
    public int mPreMax;
    private String unint = "万";
    /**
     * Upper end of the bar; 100 unless the constructor gets a positive maxValue.
     */
    private int MAX_PRICE = 100;
    /**
     * Placeholder right value meaning no upper limit, written to params when the right thumb is at
     * the bar's top.
     */
    private static int MAX_UNKNOW = 999999;
    NewCarHomeSelectCarBean bean;

    public BubbleSilderViewHolder(Context context, String type, int maxValue) {
        this.mContext = context;
        this.type = type;
        // A zero or negative maxValue leaves the default of 100.
        if (maxValue > 0) {
            MAX_PRICE = maxValue;
        }
    }

    public BubbleSilderViewHolder(Context context, String type) {
        this(context, type,100);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.newcar_select_car_bubblerangeseekbar_item, parent, false);
        rangeTextView = view.findViewById(R.id.price_shfit);
        tv_item_title = view.findViewById(R.id.tv_item_title);
        seekBar = view.findViewById(R.id.seekBar);
        seekBar.setRules(0, MAX_PRICE, 0, MAX_PRICE);
        return view;
    }

    @Override
    public void bindView(NewCarHomeSelectCarBean bean) {
        this.bean = bean;
        // The bean is kept before this check, but when it has no price data the bar is left unset
        // and no drag listener is attached.
        if (bean == null || bean.getPrice() == null || bean.getPrice().getData() == null || bean.getPrice().getData().isEmpty() ||
                bean.getPrice().getData().get(0) == null) {
            return;
        }

        HashMap<String, String> map = bean.getParams();
        String key = "0-" + MAX_UNKNOW;
        //首页业务传过来的参数
        key = TextUtils.isEmpty(map.get(type)) ? key : map.get(type);
        // Example: "10-30" gives min 10 and max 30; the default "0-999999" gives 0 and the
        // placeholder. A string without exactly two parts keeps the bar's own bounds; with "10-x",
        // min becomes 10, max stays the bar's top and the kept range is not updated.
        String du[] = key.split("-");
        int min = (int) seekBar.getMinValue();
        int max = (int) seekBar.getMaxValue();
        if (du != null && du.length == 2) {
            try {
                min = Integer.parseInt(du[0]);
                max = Integer.parseInt(du[1]);
                mPreMin = min;
                mPreMax = max;
                // False here lets the placeholder right value be shown as an open range rather
                // than as a number.
                setRangeText(rangeTextView, min, max, (int) seekBar.getMaxValue(), unint,false);
            } catch (Exception e) {
                LOGGER.e("", "", e);
            }
        }
        try {
            // Errors from setValue are logged so that the drag listener below is still attached.
            seekBar.setValue(min, max);
        } catch (Exception e) {
            LOGGER.e("", "", e);
        }

        seekBar.setOnRangeChangedListener(new BubbleRangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(BubbleRangeSeekBar view, float leftValue, float rightValue) {
                // Marks the range as chosen by the user, so getSelectText reads the thumbs instead
                // of the kept values.
                setRangeText(rangeTextView, (int) leftValue, (int) rightValue, (int) seekBar.getMaxValue(), unint,true);
                mIsNeedReplace=true;
            }
        });
    }

    /**
     * Worked with maxValue 100 and false: (0, 999999) gives 不限; (20, 999999) gives 20万元以上; (20,
     * 100) gives 20万元-100万元; (0, 30) gives 30万元以内; (30, 30) gives 30万元; (0, 0) gives 请筛选价格.
     */
    public void setRangeText(TextView textView, int left, int right, int maxValue, String typeUnit,boolean isRangeChanged) {
        String typeText = typeUnit + "元";
        String neitherLimitText = "不限";
        String resultText;
        int right_save = right;
        //右值原本是占位符 MAX_UNKNOW
        boolean flag=false;
        if(false==isRangeChanged){
            if(MAX_UNKNOW==right_save){
                right_save=maxValue;
                flag=true;
            }
            if (right_save == maxValue ) {
                //滑块靠右了
                if(left==0){
                    resultText=neitherLimitText;
                }else {
                    if(flag && right_save>=MAX_PRICE){
                        resultText=left + typeText + "以上";
                    }else {
                        resultText=left + typeText + "-" + right_save + typeText;
                    }
                }
            } else {
                if (left + right_save == 0) {
                    resultText="请筛选价格";
                } else {
                    if (left == right_save) {
                        resultText=left + typeText;
                    } else if (left == 0) {
                        // left == 0 且不在最右难
                        resultText=right_save + typeText +"以内";
                    }  else {
                        //有具体值的时候
                        resultText=left + typeText + "-" + right_save + typeText;
                    }
                }
            }

        }else {
            //当触发滑动值的时候，max有可能是1百万多占位符
            if(MAX_UNKNOW==right_save){
                right_save=maxValue;
            }
            if (right_save == maxValue ) {
                //滑块 靠右了
                if(left==0){
                    resultText=neitherLimitText;
                }else {
                    // During a drag the open 以上 form depends only on the right thumb being at
                    // MAX_PRICE, not on whether the value came from the placeholder.
                    if (left <=right_save && right_save==MAX_PRICE) {
                        resultText=left + typeText + "以上";
                    }else {
                        resultText=left + typeText + "-" + right_save + typeText;
                    }
                }
            } else {
                if (left + right_save == 0) {
                    resultText="请筛选价格";
                } else {
                    if (left == right_save) {
                        resultText=left + typeText;
                    } else if (left == 0) {
                        // left == 0 且不在最右难
                        resultText=right_save + typeText +"以内";
                    }else {
                        //有具体值的时候
                        resultText=left + typeText + "-" + right_save + typeText;
                    }
                }
            }
        }
        textView.setText(resultText);
    }

    @Override
    public HashMap<String, String> getSelectText() {
        // The thumb values are truncated to whole numbers.
        float[] values = seekBar.getCurrentRange();
        //滑块左边 和 滑块右边的
        int l = (int) values[0];
        int r = (int) values[1];
        //当滑块处于最右端时，传递上层时要记得  r=MAX_UNKNOW
        if(r == seekBar.getMaxValue()){
            r=MAX_UNKNOW;
        }
        //如果未进行操作：用备份值
        if(!mIsNeedReplace){
            l=mPreMin;
            r=mPreMax;
        }

        String selectValue=null;
        String selectText=null;
        //无数据 l:默认值 0  r:默认999999
        if (l == 0 && (r==MAX_UNKNOW ||r==MAX_PRICE)) {
            selectValue = "";
            selectText="不限";
        }else {
            // Example: l 20 and r 999999 give value "20-999999" and text 20万以上; l 10 and r 30 give
            // "10-30" and 10-30万.
            selectValue=l+"-"+r;
                if(r==MAX_UNKNOW ||r==MAX_PRICE){
                    selectText=l+unint+"以上";
                }else {
                    selectText=selectValue+unint;
                }
        }

        // Relies on bindView having set bean; the result is delivered only through these two
        // params entries.
        bean.getParams().put(type,selectValue);
        bean.getParams().put(type+"Text",selectText);

        // Always returns null; callers read the result from the bean's params.
        return null;
    }
}
