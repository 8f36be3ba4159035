/*
 * Shows a bottom-anchored dialog where the user types a minimum and a maximum number on a custom
 * keyboard instead of the system one. show() clears earlier state, applies the optional
 * DataRangeInputBean (titles, hints, units, start values, per-side regexes, validators) and
 * selects the min side. Each keystroke goes through the keyboard callback to handleInput, which
 * sends the text to the side picked by currentTab; that side accepts it only if it passes the
 * number patterns and its regex. On completion submit() parses both sides, runs the bean's
 * validators, and either shows an error in the title or confirms to the listener.
 */
package com.dortefen.android.hybrid.action.datarangeinput;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.KeyboardHelper;
import com.dortefen.android.hybrid.ScreenUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataRangeInputDialog {

    /**
     * onConfirm gets the accepted text of each side, or the submit() defaults for an empty side.
     * onCancel runs from the dismiss listener, so every dismissal reports it.
     */
    public interface RangeInputListener {
        void onConfirm(String min,String max);
        void onCancel();
    }

    private TextView titleView;

    private TextView leftTitleView;
    private TextView rightTitleView;

    private TextView leftUnitView;
    private TextView rightUnitView;

    private EditText leftInputEdit;
    private EditText rightInputEdit;

    private KeyboardHelper keyboardHelper;

    private Dialog dialog;

    private RangeInputListener listener;

    private View rootView;

    private LayoutInflater inflater;

    private Context context;

    private RelativeLayout leftTitleContainer;
    private RelativeLayout rightTitleContainer;

    private View leftIndicator;
    private View rightIndicator;

    /**
     * Config from the last show(); bindBean, resetTitle and validateRange read it, and any of them
     * tolerates null.
     */
    private DataRangeInputBean bean;

    /**
     * Accepted text of each side. updateMinView/updateMaxView turn null into "" and copy it into
     * the EditText.
     */
    private String minText;
    private String maxText;

    private static final int MIN_TAB = 1;

    /**
     * MIN_TAB routes keyboard input to the min side. selectMaxInput sets 2, and handleInput treats
     * any other value as the max side.
     */
    private int currentTab = MIN_TAB;

    private int maxEditWidth;

    /**
     * Matches text starting with two zeros, such as "00", "007" or "00.5", which isValidNumber
     * rejects outright.
     */
    private Pattern leadingZeroPattern = Pattern.compile("^(00)\\d*(\\.\\d*)?$");
    /**
     * Matches a single zero followed by a non-zero digit, such as "0123" or "019.". It does not
     * match "0" or "0.5".
     */
    private Pattern zeroPrefixPattern =  Pattern.compile("^(0)[1-9]\\d*(\\.\\d*)?$");
    /**
     * Digits with an optional dot and more digits: "12", "12." and "12.5" pass; ".5" and "" fail.
     */
    private Pattern numberPattern =      Pattern.compile("^\\d+(\\.\\d*)?$");

    /**
     * Regexes compiled from the bean for each side. Null means that side has no extra restriction.
     */
    private Pattern minPattern;
    private Pattern maxPattern;

    private int grayColor = Color.parseColor("#666666");
    private int redColor = Color.parseColor("#FF552E");

    public DataRangeInputDialog(Context context, RangeInputListener listener){
        this.context = context;
        // Half the screen width minus 70dp. For example, a 1080px screen at density 3 gives 540 -
        // 210 = 330px per field.
        this.maxEditWidth = (int) (ScreenUtils.getScreenWidth(context)/2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100-30f,this.context.getResources().getDisplayMetrics()));

        this.listener = listener;
        this.dialog = new Dialog(context, R.style.HybridBottomInDialog);
        // The view is built first, so every view field and keyboardHelper exist before show()
        // calls reset().
        this.dialog.setContentView(buildView());

        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShown();
            }
        });

        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });

        // Anchors the dialog to the bottom and stretches it to full width, with height following
        // the content.
        Window window = this.dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    private void onDialogDismissed(){
        if(this.listener != null){
            this.listener.onCancel();
        }
    }

    private void onDialogShown(){
        // nothing to do when the dialog is shown
    }

    public void show(DataRangeInputBean bindDatas){
        bean = bindDatas;
        // reset() must run before bindBean, so options missing from this bean do not carry over
        // from a previous show().
        reset();

        bindBean(bean);
        selectMinInput();

        // Calling show() while the dialog is already visible only rebinds its contents.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

    private void reset(){
        minText = "";
        maxText = "";

        minPattern = null;
        maxPattern = null;

        rightInputEdit.setHint(R.string.hybrid_data_range_input_hint);
        leftInputEdit.setHint(R.string.hybrid_data_range_input_hint);

        updateMinView();
        updateMaxView();

        titleView.setText("");
        titleView.setTextColor(grayColor);

        leftTitleView.setText(R.string.hybrid_data_range_input_min);
        rightTitleView.setText(R.string.hybrid_data_range_input_max);

        leftUnitView.setText("");
        rightUnitView.setText("");

        // Outside taps cancel by default; bindBean may override this with spaceTapDismiss.
        dialog.setCanceledOnTouchOutside(true);

        keyboardHelper.setDotEnabled(false);
    }

    private void bindBean(DataRangeInputBean bean){
        if(bean == null){
            return;
        }
        if(!TextUtils.isEmpty(bean.title)){
            titleView.setText(bean.title);
        }

        keyboardHelper.setDotEnabled(bean.isDotExist);

        dialog.setCanceledOnTouchOutside(bean.spaceTapDismiss);

        if(bean.min != null){
            if(!TextUtils.isEmpty(bean.min.title)){
                leftTitleView.setText(bean.min.title);
            }
            if(!TextUtils.isEmpty(bean.min.hint)){
                leftInputEdit.setHint(bean.min.hint);
            }
            if(!TextUtils.isEmpty(bean.min.unit)){
                leftUnitView.setText(bean.min.unit);
            }
            // A start value is accepted only if it is a valid number, and a single leading zero is
            // dropped. It is not checked against the side's regex.
            if(!TextUtils.isEmpty(bean.min.value) && isValidNumber(bean.min.value)){
                minText = stripLeadingZero(bean.min.value);
                updateMinView();
            }
            if(!TextUtils.isEmpty(bean.min.regex)){
                // A regex that fails to compile leaves the side unrestricted rather than breaking
                // the dialog.
                try {
                    minPattern = Pattern.compile(bean.min.regex);
                }catch (Exception e){
                    minPattern = null;
                }
            }

            TextUtils.isEmpty(bean.min.maxLength);
        }


        if(bean.max != null){
            if(!TextUtils.isEmpty(bean.max.title)){
                rightTitleView.setText(bean.max.title);
            }
            if(!TextUtils.isEmpty(bean.max.hint)){
                rightInputEdit.setHint(bean.max.hint);
            }
            if(!TextUtils.isEmpty(bean.max.unit)){
                rightUnitView.setText(bean.max.unit);
            }
            // Mirrors the min branch for the max side.
            if(!TextUtils.isEmpty(bean.max.value) && isValidNumber(bean.max.value)){
                maxText = stripLeadingZero(bean.max.value);
                updateMaxView();
            }
            if(!TextUtils.isEmpty(bean.max.regex)){
                try{
                    maxPattern = Pattern.compile(bean.max.regex);
                }catch (Exception e){
                    maxPattern = null;
                }
            }

            TextUtils.isEmpty(bean.max.maxLength);
        }
    }

    /**
     * Restores the normal title after an error. The Boolean tag on titleView records whether an
     * error is showing; once it is cleared, later keystrokes return early until showError sets it
     * again.
     */
    private void resetTitle() {
        boolean isError = true;
        // With no tag yet, the title is treated as erroneous, so the first keystroke after
        // creation resets it.
        if(titleView.getTag() != null && (titleView.getTag() instanceof Boolean)){
            isError = (boolean) titleView.getTag();
        }
        if(!isError){
            return;
        }
        isError = false;
        titleView.setTag(isError);

        titleView.setText("");
        titleView.setTextColor(grayColor);
        if(bean != null && !TextUtils.isEmpty(bean.title)){
            titleView.setText(bean.title);
        }
    }

    private View buildView(){
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.hybrid_data_range_input_dialog, null);

        KeyboardView keyboardView = (KeyboardView) rootView.findViewById(R.id.keyboard);
        // KeyboardHelper owns the KeyboardView and reports keys back through the callback below.
        keyboardHelper = new KeyboardHelper(this.context, keyboardView);

        // 设置键盘回调
        keyboardHelper.setCallback(new KeyboardHelper.Callback() {
            @Override
            public void onInput(String str) {
                // Any keystroke clears a shown error before the new text is applied.
                resetTitle();
                handleInput(str);
            }

            @Override
            public void onClose() {
                dialog.dismiss();
            }

            @Override
            public void onComplete() {
                // The dialog stays open when submit() fails validation, so the error stays
                // visible.
                if(submit()){
                    dialog.dismiss();
                }
            }
        });

        this.titleView = (TextView) rootView.findViewById(R.id.range_input_title);

        this.leftTitleView = (TextView) rootView.findViewById(R.id.input_left_title_txt);
        this.rightTitleView = (TextView) rootView.findViewById(R.id.input_right_title_txt);

        this.leftUnitView = (TextView) rootView.findViewById(R.id.range_left_input_unit);
        this.rightUnitView = (TextView) rootView.findViewById(R.id.range_right_input_unit);

        leftTitleContainer = (RelativeLayout) rootView.findViewById(R.id.input_left_title_content);
        rightTitleContainer = (RelativeLayout) rootView.findViewById(R.id.input_right_title_content);

        leftInputEdit = (EditText) rootView.findViewById(R.id.range_left_input_edit);
        rightInputEdit = (EditText) rootView.findViewById(R.id.range_right_input_edit);

        // Caps each field at the width computed in the constructor.
        leftInputEdit.setMaxWidth(maxEditWidth);
        rightInputEdit.setMaxWidth(maxEditWidth);

        leftInputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selectMinInput();
                return true;
            }
        });
        rightInputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                selectMaxInput();
                return true;
            }
        });

        leftIndicator = rootView.findViewById(R.id.input_left_indicator);
        rightIndicator = rootView.findViewById(R.id.input_right_indicator);

        // Tapping either title area also switches sides.
        leftTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMinInput();
            }
        });

        rightTitleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMaxInput();
            }
        });

        return rootView;
    }

    /**
     * 去掉开头为零输出，保留"0." "0.0"
     * "0123" => "123"
     */
    private String stripLeadingZero(String input){
        // 0123 || 019.
        if(zeroPrefixPattern.matcher(input).matches()){
            // Drops exactly one character. For example, "0123" becomes "123" and "019." becomes
            // "19.".
            return input.substring(1,input.length());
        }
        return input;
    }

    /**
     * 校验输入是否合法，不包含min或max到校验
     */
    private boolean isValidNumber(String input){
        if(input == null){
            return false;
        }
        Matcher leadingZeroMatcher = leadingZeroPattern.matcher(input);
        Matcher numberMather = numberPattern.matcher(input);
        // The double-zero check runs first because numberPattern alone would accept "007".
        if(leadingZeroMatcher.matches()){
            return false;
        }

        if(numberMather.matches()){
            return true;
        }
        return false;
    }

    /**
     * 通过min的正则表达式进行校验，如果min正则未设置，校验通过
     */
    private boolean isMinValid(String input){
        if(input == null){
            return false;
        }
        if(minPattern == null){
            return true;
        }
        // matches() requires the whole text to fit the regex, not just a part of it.
        Matcher numberMather = minPattern.matcher(input);

        if(numberMather.matches()){
            return true;
        }
        return false;
    }

    /**
     * 通过max的正则表达式进行校验，如果max正则未设置，校验通过
     */
    private boolean isMaxValid(String input){
        if(input == null){
            return false;
        }

        if(maxPattern == null){
            return true;
        }

        Matcher numberMather = maxPattern.matcher(input);

        if(numberMather.matches()){
            return true;
        }
        return false;
    }

    private void handleInput(String input){
        // The keyboard sends the side's full text, not a single key, and it is routed by the
        // active tab.
        if(currentTab == MIN_TAB){
            applyMinInput(input);
        }else{
            applyMaxInput(input);
        }
    }

    /**
     * 验证active max 首先验证是否掩饰数字
     * 然后验证是否满足接口配置的正则表达式
     */
    private void applyMaxInput(String input){
        if(!TextUtils.isEmpty(input)){
            // Rejected text leaves maxText unchanged. The updateMaxView call below then rewrites
            // the field with the old value, undoing the keystroke. Empty input clears the side.
            if(isValidNumber(input) && isMaxValid(input)){
                input = stripLeadingZero(input);
                maxText = input;
            }
        }else{
            maxText = "";
        }
        updateMaxView();
    }

    /**
     * 验证active min 首先验证是否掩饰数字
     * 然后验证是否满足接口配置的正则表达式
     */
    private void applyMinInput(String input){
        if(!TextUtils.isEmpty(input)){
            // Same rule as the max side. For example, "07" is accepted as "7", while "007" or text
            // failing minPattern restores the previous minText.
            if(isValidNumber(input) && isMinValid(input)){
                input = stripLeadingZero(input);
                minText = input;
            }
        }else{
            minText = "";
        }
        updateMinView();
    }

    /**
     * 处理成功按钮事件
     */
    private boolean submit(){
        // An empty or unparsable side keeps these defaults, both for the numeric checks and for
        // the strings sent to the listener.
        float minNum = 0;
        float maxNum = 9.007199E15F;

        String min = "0";
        String max = "9007199254740991f";

        if(!TextUtils.isEmpty(minText)){
            try{
                // Float.valueOf accepts a trailing dot, so "12." parses to 12.0 while the listener
                // still gets "12.".
                minNum = Float.valueOf(minText);
                min = minText;
            }catch (Exception e){
                // keep the defaults
            }
        }

        if(!TextUtils.isEmpty(maxText)){
            try{
                maxNum = Float.valueOf(maxText);
                max = maxText;
            }catch (Exception e){
                // keep the defaults
            }
        }

        // Failing validation returns false, which keeps the dialog open in onComplete.
        if(!validateRange(minNum,maxNum)){
            return false;
        }

        if(listener != null){
            listener.onConfirm(min,max);
        }

        return true;
    }

    /**
     * 选择minIndicator
     */
    private void selectMinInput(){
        currentTab = MIN_TAB;
        keyboardHelper.bindEditText(leftInputEdit);

        rightInputEdit.clearFocus();
        leftInputEdit.requestFocus();

        leftTitleContainer.setBackgroundResource(R.drawable.hybrid_tab_header_bg);
        rightTitleContainer.setBackgroundResource(R.color.hybrid_transparent);

        leftIndicator.setVisibility(View.VISIBLE);
        rightIndicator.setVisibility(View.GONE);

    }

    /**
     * 选择maxIndicator
     */
    private void selectMaxInput(){

        // Any value other than MIN_TAB selects the max side in handleInput.
        currentTab = 2;
        keyboardHelper.bindEditText(rightInputEdit);

        leftInputEdit.clearFocus();
        rightInputEdit.requestFocus();

        rightTitleContainer.setBackgroundResource(R.drawable.hybrid_tab_header_bg);
        leftTitleContainer.setBackgroundResource(R.color.hybrid_transparent);

        leftIndicator.setVisibility(View.GONE);
        rightIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 检查最大最小值范围，如果不合适，返回false，并且显示错误提示信息，如果合适，返回true
     */
    private boolean validateRange(float minNum,float maxNum){
        // With no bean or no validators, every range is accepted.
        if(bean != null){
            if(bean.validator != null && bean.validator.size()>0){
                String errorMessage = "";
                boolean success = true;
                // Validators run in list order, and the first failure stops the loop. Each known
                // type stores its message before its check, so the message shown belongs to the
                // rule that failed. Null entries and unknown types are skipped.
                for(int i = 0,size = bean.validator.size();i<size;i++){
                    RangeValidator v = bean.validator.get(i);
                    if(v == null){
                        continue;
                    }
                    if(TextUtils.equals(v.type,"isAllZero")){
                        errorMessage = v.message;
                        // Fails only when both sides are at most zero. For example, "0" and "0"
                        // fail, but an empty max uses the large default and passes.
                        if(minNum <= 0 && maxNum <= 0){
                            success = false;
                            break;
                        }
                    }else if(TextUtils.equals(v.type,"isMaxLessThanMin")){
                        errorMessage = v.message;
                        // For example, min 5 and max 3 fails here.
                        if(minNum > maxNum){
                            success = false;
                            break;
                        }
                    }else if(TextUtils.equals(v.type,"isMaxEqualMin")){
                        errorMessage = v.message;
                        if(minNum == maxNum){
                            success = false;
                            break;
                        }
                    }
                }

                if(!success){
                    showError(errorMessage);
                }
                return success;
            }
        }
        return true;
    }

    private void showError(String errorMessage){
        // An empty message shows nothing and sets no tag, yet submit() still returns false.
        if(!TextUtils.isEmpty(errorMessage)){
            boolean isError = true;
            titleView.setTextColor(redColor);
            titleView.setText(errorMessage);
            titleView.setTag(isError);
        }
    }

    private void updateMinView(){
        if(!TextUtils.isEmpty(minText)){
            leftUnitView.setVisibility(View.VISIBLE);
        }else{
            // Turns null into "" so that setText and length() below always get a string.
            minText = "";
            leftUnitView.setVisibility(View.GONE);
        }

        leftInputEdit.setText(minText);
        // Puts the cursor at the end of the new text.
        leftInputEdit.setSelection(minText.length());
    }

    private void updateMaxView(){
        if(!TextUtils.isEmpty(maxText)){
            rightUnitView.setVisibility(View.VISIBLE);
        }else{
            maxText = "";
            rightUnitView.setVisibility(View.GONE);
        }

        rightInputEdit.setText(maxText);
        rightInputEdit.setSelection(maxText.length());
    }
}
