/*
 * Fills a TextView with an agreement notice: a fixed lead-in for login or register, then each
 * agreement's name as a blue, non-underlined link that opens its protocolLink through
 * Hybrid.openUrl. The agreements come from the page arguments and fall back to
 * LoginConfig.protocols. The view is hidden when neither source has any agreements, and shown
 * again once text is set.
 */
package com.dortefen.loginsdk.utils;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.hybrid.Hybrid;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.ProtocolBean;

import java.util.ArrayList;

/**
 * Shows the agreements that a page's action accepts, each a link to its text.
 */
public class LoginProtocolController {

    /**
     * Values for tipsType; any value other than REGISTER_TIPS gets the login wording.
     */
    public static final int LOGIN_TIPS = 0;
    public static final int REGISTER_TIPS = 1;

    /**
     * The agreements come from the page arguments ("protocols", a list of ProtocolBean) or else from
     * the registered LoginConfig.
     */
    @SuppressWarnings("unchecked")
    public void parseCompact(Bundle arguments, TextView textView, int tipsType) {
        if (textView == null) {
            return;
        }
        ArrayList<ProtocolBean> protocols = null;
        // The instanceof test skips a missing or differently typed "protocols" argument; the
        // element type cannot be checked, which is why the cast is unchecked.
        if (arguments != null && arguments.getSerializable("protocols") instanceof ArrayList) {
            protocols = (ArrayList<ProtocolBean>) arguments.getSerializable("protocols");
        }
        if (protocols == null || protocols.isEmpty()) {
            protocols = LoginConfig.protocols;
        }
        if (protocols == null || protocols.isEmpty()) {
            textView.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(tipsType == REGISTER_TIPS ? "注册即表示同意" : "登录即表示同意");
        for (final ProtocolBean protocol : protocols) {
            // Names are appended back to back with no separator. Each span runs from start to the
            // new length, so it covers only the name just appended, and a tap opens only that
            // agreement.
            int start = text.length();
            text.append(protocol.protocolName);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps later text inserted at either edge of a name out of
            // its link.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Hybrid.openUrl(widget.getContext(), protocol.protocolLink);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The color is fixed here, so links ignore the TextView's link color.
                    ds.setColor(Color.parseColor("#3D8AF7"));
                    ds.setUnderlineText(false);
                }
            }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod the ClickableSpans are drawn but do not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setVisibility(View.VISIBLE);
    }
}
