/*
 * Handles the "haw_input" action on the UI thread by building a vertical form with one label and
 * one text field per tab of the bean that HawInputParser made, and showing it in a dialog. On
 * confirm, each field's text is copied back into its tab and the page's callback is called with
 * the bean's JSON. The field list and the tab list share one order, and the write-back relies on
 * it.
 */
package com.dortefen.android.hybrid.action.hawinput;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * "haw_input": asks for one value per tab of the publish page and calls back with
 * [{resultStr, unit}, ...] in tab order.
 */
public class HawInputCtrl extends ActionCtrl<PublishNInputBean> {

    private final Fragment fragment;

    public HawInputCtrl(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Class getActionParserClass(String action) {
        return HawInputParser.class;
    }

    @Override
    public void dealActionInUIThread(final PublishNInputBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack callBack) {
        // Nothing is shown without tabs or when the fragment has no activity, since every view
        // below needs that activity as its context.
        if (bean == null || bean.getTabDatas() == null || bean.getTabDatas().isEmpty() || fragment.getActivity() == null) {
            return;
        }
        LinearLayout content = new LinearLayout(fragment.getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // This converts 16dp to pixels; at density 2.0 it gives 32px on the left, top and right.
        int padding = (int) (16 * fragment.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        final List<EditText> inputs = new ArrayList<>();
        for (PublishNInputBean.TabData tab : bean.getTabDatas()) {
            TextView label = new TextView(fragment.getActivity());
            label.setText(TextUtils.isEmpty(tab.unit) ? tab.label : tab.label + "（" + tab.unit + "）");
            content.addView(label);
            EditText input = new EditText(fragment.getActivity());
            input.setHint(TextUtils.isEmpty(tab.placeholder) ? tab.hint : tab.placeholder);
            input.setText(tab.value);
            // Type 1 gets a numeric keyboard that accepts a decimal point; other types keep plain
            // text input.
            if (tab.type == 1) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            content.addView(input);
            inputs.add(input);
        }
        new AlertDialog.Builder(fragment.getActivity())
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index i of inputs matches index i of the tab list because both were
                        // filled in the same loop.
                        for (int i = 0; i < inputs.size(); i++) {
                            bean.getTabDatas().get(i).resultStr = inputs.get(i).getText().toString();
                        }
                        try {
                            // Runs the callback inside the page as a javascript: URL with the
                            // bean's JSON as its single argument; if building the JSON fails, the
                            // error is only logged and the page gets no call.
                            webView.directLoadUrl("javascript:" + bean.getCallback() + "(" + bean.toJson() + ")");
                        } catch (JSONException e) {
                            HybridLog.log("HawInputCtrl", "build result failed", e);
                        }
                    }
                })
                .show();
    }
}
