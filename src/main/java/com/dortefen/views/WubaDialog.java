/*
 * A Builder gathers the dialog's parts through chained setters, and create() reads them all at
 * once. It inflates the wuba_dialog layout, fills in each part or hides it, and wires both buttons
 * through bindButton. The setters only store values, so the order of calls does not matter, and a
 * later call replaces an earlier one. The finished WubaDialog passes the back key to an optional
 * OnBackListener before Dialog's own handling.
 */
package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.baseui.R;

/**
 * The app's alert dialog (layout wuba_dialog): a title, a message or a custom view or a list, and
 * up to two buttons. A button's listener runs on click; without one the button closes the dialog.
 */
public class WubaDialog extends Dialog {

    /**
     * Asked first on back; true keeps the dialog open.
     */
    public interface OnBackListener {
        boolean onBack();
    }

    /**
     * Null by default, in which case the back key behaves as in any Dialog.
     */
    private OnBackListener mBackListener;

    public WubaDialog(Context context) {
        super(context);
    }

    public void setBackListener(OnBackListener backListener) {
        mBackListener = backListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On true the key is consumed before Dialog's own handling sees it, so the back press does
        // not close the dialog. False, a null listener or any other key falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBackListener != null && mBackListener.onBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mContentView;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private ListAdapter mListAdapter;
        private AdapterView.OnItemClickListener mItemClickListener;
        /**
         * False unless set, so by default create() makes the dialog ignore touches outside it.
         */
        private boolean mCloseOnTouchOutside;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // The resource is resolved now with the builder's context, and an unknown id makes
            // getText throw Resources.NotFoundException.
            return setTitle(mContext.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        /**
         * A list of choices instead of a message. The adapter sizes its own rows, cancelBtnHeight
         * included.
         */
        public Builder setListAdapter(ListAdapter adapter, int cancelBtnHeight, AdapterView.OnItemClickListener listener) {
            mListAdapter = adapter;
            mItemClickListener = listener;
            return this;
        }

        public Builder setCloseOnTouchOutside(boolean close) {
            mCloseOnTouchOutside = close;
            return this;
        }

        public WubaDialog create() {
            final WubaDialog dialog = new WubaDialog(mContext);
            // Each create() inflates a fresh layout, so one builder can make several dialogs.
            View root = View.inflate(mContext, R.layout.wuba_dialog, null);
            TextView title = (TextView) root.findViewById(R.id.wuba_dialog_title);
            TextView message = (TextView) root.findViewById(R.id.wuba_dialog_message);
            FrameLayout content = (FrameLayout) root.findViewById(R.id.wuba_dialog_content);
            ListView list = (ListView) root.findViewById(R.id.wuba_dialog_list);
            Button positive = (Button) root.findViewById(R.id.positiveButton);
            Button negative = (Button) root.findViewById(R.id.negativeButton);

            title.setText(mTitle);
            // TextUtils.isEmpty treats null and an empty text alike, so an unset title is GONE and
            // takes no space. The message follows the same rule.
            title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            message.setText(mMessage);
            message.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
            if (mContentView != null) {
                // A View may have only one parent, and addView throws IllegalStateException on an
                // attached view. Detaching first lets a second create() move the same content view
                // into the new dialog.
                if (mContentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mContentView.getParent()).removeView(mContentView);
                }
                content.addView(mContentView);
                // This code only ever sets the frame and the list VISIBLE, so when they are not
                // given, their visibility is whatever the layout declares.
                content.setVisibility(View.VISIBLE);
            }
            // The message, content view and list are each shown on their own terms; setting one
            // does not hide another.
            if (mListAdapter != null) {
                list.setAdapter(mListAdapter);
                list.setOnItemClickListener(mItemClickListener);
                list.setVisibility(View.VISIBLE);
            }
            bindButton(dialog, positive, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negative, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(root);
            // Applied after setContentView, from the builder's flag.
            dialog.setCanceledOnTouchOutside(mCloseOnTouchOutside);
            return dialog;
        }

        /**
         * Hides the button when its text is null or empty, even if a listener was given. Otherwise
         * it sets the text and a click handler that passes the dialog and which (BUTTON_POSITIVE
         * or BUTTON_NEGATIVE) to the listener. When a listener is set the click does not dismiss
         * the dialog, so the listener must call dismiss itself to close it.
         */
        private static void bindButton(final WubaDialog dialog, Button button, CharSequence text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
