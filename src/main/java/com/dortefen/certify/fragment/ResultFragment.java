/*
 * Builds a result page entirely from its argument bundle. newInstance and fill store seven values,
 * and onCreateView reads them back into the layout and logs a "show" action under pageType. On
 * each button click, the ResultCallback class named in callbackClass is loaded by reflection and
 * handed this fragment. Callbacks move on through next, which reaches the host's showFragment.
 */
package com.dortefen.certify.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.certify.R;
import com.dortefen.certify.WubaAgent;

/**
 * The outcome page of a certification: an icon, a title, a message, a button and an optional
 * second button. The buttons are handled by the ResultCallback class named in the arguments.
 */
public class ResultFragment extends AbsCertifyFragment {

    /**
     * Handles the buttons of a result page; needs a public no-argument constructor.
     */
    public interface ResultCallback {
        void onClick(ResultFragment fragment, boolean subButton);
    }

    public static ResultFragment newInstance(String title, String btnText, String subBtnText, int iconRes,
                                             String callbackClass, String msg, String pageType) {
        return fill(new ResultFragment(), title, btnText, subBtnText, iconRes, callbackClass, msg, pageType);
    }

    /**
     * Generic, so subclasses such as ErrorResultFragment get their own type back. The argument
     * keys written here must match those read in onCreateView and onButton.
     */
    static <T extends ResultFragment> T fill(T fragment, String title, String btnText, String subBtnText, int iconRes,
                                             String callbackClass, String msg, String pageType) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("btnText", btnText);
        args.putString("subBtnText", subBtnText);
        args.putInt("iconRes", iconRes);
        args.putString("callbackClass", callbackClass);
        args.putString("msg", msg);
        args.putString("pageType", pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.certify_result, container, false);
        // requireArguments throws when no bundle was set, so pages must be made through
        // newInstance or fill.
        Bundle args = requireArguments();
        ((ImageView) root.findViewById(R.id.certify_result_icon)).setImageResource(args.getInt("iconRes"));
        ((TextView) root.findViewById(R.id.certify_result_title)).setText(args.getString("title"));
        TextView msg = root.findViewById(R.id.certify_result_msg);
        msg.setText(args.getString("msg"));
        // An empty or null message collapses the message view.
        msg.setVisibility(TextUtils.isEmpty(args.getString("msg")) ? View.GONE : View.VISIBLE);
        Button button = root.findViewById(R.id.certify_result_btn);
        button.setText(args.getString("btnText"));
        button.setOnClickListener(v -> onButton(false));
        Button subButton = root.findViewById(R.id.certify_result_sub_btn);
        subButton.setText(args.getString("subBtnText"));
        // The second button appears only when subBtnText is non-empty.
        subButton.setVisibility(TextUtils.isEmpty(args.getString("subBtnText")) ? View.GONE : View.VISIBLE);
        subButton.setOnClickListener(v -> onButton(true));
        WubaAgent.getInstance().onAction(args.getString("pageType"), "show", "result");
        return root;
    }

    private void onButton(boolean sub) {
        String callbackClass = requireArguments().getString("callbackClass");
        try {
            // A new callback instance is made on every click, so the callback keeps no state
            // between clicks, and its class needs a public no-argument constructor. A null or
            // unknown class name, a class that is not a ResultCallback, or an exception thrown by
            // onClick all land in the catch, which closes the activity.
            ResultCallback callback = (ResultCallback) Class.forName(callbackClass).newInstance();
            callback.onClick(this, sub);
        } catch (Exception e) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Opens the next step in place of this page.
     */
    public void next(androidx.fragment.app.Fragment fragment, String tag) {
        // Public so that callbacks in another package can move on; it only exposes the protected
        // trans2Fragment.
        trans2Fragment(fragment, tag);
    }
}
