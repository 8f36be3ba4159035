/*
 * Shows a full-width text input dialog anchored to the bottom of the screen and reports what the
 * user typed through its Listener. onCreate inflates the layout, binds the views and sets the
 * window layout; onShow then focuses the field and raises the keyboard after a short delay.
 * bindBean may run before or after onCreate: it always stores the bean, but applies hint, starting
 * text and length limit only once the views exist, and bindViews reapplies a stored bean. While
 * typing, the field switches between one-line mode when empty and up to five lines otherwise, and
 * the send button follows.
 */
package com.dortefen.android.hybrid.action.inputbox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.widget.WubaInputEditText;

public class InputBoxDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnCancelListener, DialogInterface.OnShowListener, TextWatcher {

	private Button sendButton;
	private WubaInputEditText inputEdit;
	private InputMethodManager inputMethodManager;
	/**
	 * Limits the over-length toast to once per showing; reset in onShow and when a deletion
	 * happens at the limit.
	 */
	private boolean maxToastShown;
	/**
	 * Starts false, so the setSingleLineMode(true) call in bindViews gets past the early return
	 * and applies the one-line settings.
	 */
	private boolean singleLineMode;

	private Listener listener;
    private CommonInputBoxBean bean;

	public InputBoxDialog(Context context) {
		super(context, R.style.HybridInputBoxDialog);
	}

	@Override
	public void afterTextChanged(Editable editable) {
        // An empty field disables send and goes back to one-line mode with the hint; any text
        // enables send and allows up to five lines.
        boolean isEmpty = editable.length() == 0;
        sendButton.setEnabled(!isEmpty);
        setSingleLineMode(isEmpty);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void dismiss() {
		inputEdit.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		super.dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A framework cancel, such as a touch outside, reports the current text as cancelled and
		// then asks the listener to dismiss.
		if (listener != null) {
			listener.onCancel(inputEdit.getText().toString());
            listener.onDismiss();
        }
	}

	@Override
	public void onClick(View v) {
        if (listener == null) {
            return;
        }
		// The send button reports a send; any other clicked view, here the root content view,
		// counts as cancel, and both paths end with onDismiss.
		String message = inputEdit.getText().toString();
		if (v.getId() == R.id.btn_send) {
			listener.onSend(message);
		} else {
			listener.onCancel(message);
        }
		listener.onDismiss();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.hybrid_input_box_dialog, null, false);
        setContentView(contentView);
        bindViews(contentView);
        applyWindowLayout();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnCancelListener(this);
    }

	@Override
	public void onShow(DialogInterface dialog) {
		maxToastShown = false;
        // Focus and keyboard are requested 100 ms after showing, posted on the field rather than
        // done directly in onShow.
        inputEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.requestFocus();
                showKeyboard(inputEdit);
			}
		}, 100);
	}

    private void applyWindowLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        //去除所有padding，确保宽度为全屏
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full width, content height and bottom gravity lay the dialog out as a strip along
            // the bottom edge.
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

	private void bindViews(View view) {
		sendButton = (Button) view.findViewById(R.id.btn_send);
		inputEdit = (WubaInputEditText) view.findViewById(R.id.edit_message);
		inputEdit.addTextChangedListener(this);
		inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					// The keyboard's send action takes the same path as the button, but only when
					// there is text; the action is consumed either way, so an empty field sends
					// nothing.
					if (inputEdit.getText().length() > 0) {
						onClick(sendButton);
					}
					return true;
				}
				return false;
			}
		});
        inputEdit.setOnPressedBackListener(new WubaInputEditText.OnPressedBackListener() {
            @Override
            public boolean onPressedBack() {
                // The back key in the field closes the dialog itself and reports cancel with the
                // current text.
                dismiss();
                if (listener != null) {
                    listener.onCancel(inputEdit.getText().toString());
                }
                return false;
            }
        });
        setSingleLineMode(true);
		sendButton.setOnClickListener(this);
		view.setOnClickListener(this);

        inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Applies a bean bound before the views existed, since bindBean returns early while
        // inputEdit is null.
        if (bean != null) {
            bindBean(bean);
        }
	}

	private void setSingleLineMode(boolean singleLine) {
        // Skips the work when the mode is unchanged, so keystrokes that keep the field non-empty
        // do not reset lines or selection.
        if (singleLineMode == singleLine) {
            return;
        }

        if (singleLine) {
            inputEdit.setHint(bean != null ? bean.getPlaceholder() : "");
            inputEdit.setSingleLine(true);
            inputEdit.setMaxLines(1);
            inputEdit.setSelection(inputEdit.getText().length());
            inputEdit.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            inputEdit.setHint("");
            inputEdit.setSingleLine(false);
            inputEdit.setMaxLines(5);
            inputEdit.setSelection(inputEdit.getText().length());
        }

        singleLineMode = singleLine;
        inputEdit.setHorizontallyScrolling(false);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

    public void bindBean(CommonInputBoxBean bean) {
        this.bean = bean;
        if (inputEdit == null) {
            return;
        }
        // -1 means no limit: "20" gives a 20-character filter, while "abc", "0" or an empty value
        // removes all filters.
        int maxLength = -1;
        try {
            if (!TextUtils.isEmpty(bean.getMaxLength())) {
                maxLength = Integer.parseInt(bean.getMaxLength());
            }
        } catch (NumberFormatException e) {
            // 非法长度视为不限制
        }

        if (maxLength > 0) {
            applyMaxLength(bean, maxLength);
        } else {
            // The empty filter array also clears a limit left by an earlier bean, because the
            // controller reuses the dialog.
            inputEdit.setFilters(new InputFilter[0]);
        }

        inputEdit.setHint(bean.getPlaceholder());
        // setText fires afterTextChanged, which sets the send button and line mode for the
        // starting text; the cursor then moves to its end.
        inputEdit.setText(bean.getValue());
        int selection = bean.getValue() != null ? bean.getValue().length() : 0;
        inputEdit.setSelection(selection);
    }

    private void applyMaxLength(final CommonInputBoxBean bean, final int maxLength) {
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                // With maxLength 10, typing while the field holds 10 characters shows the toast
                // once, and a deletion at 10 (empty source) rearms it; the parent filter still
                // does the trimming.
                if (source.length() > 0 && dest.length() == maxLength) {
                      if (!maxToastShown) {
                          maxToastShown = true;
                          String maxToastMessage = bean.getMaxMessage();
                          String defaultMessage = getContext().getResources().getString(
                                  R.string.hybrid_input_box_max_message);
                          // The bean's max_message is used when it is not empty, otherwise the
                          // string resource.
                          String msg = defaultMessage;
                          if (!TextUtils.isEmpty(maxToastMessage)) {
                              msg = maxToastMessage;
                          }
                          Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                      }
                } else if (source.length() == 0 && dest.length() == maxLength) {
                    maxToastShown = false;
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };
        inputEdit.setFilters(new InputFilter[]{lengthFilter});
    }

    private void showKeyboard(EditText editText) {
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

	/**
	 * Implemented by CommonInputBoxCtrl; onSend and onCancel receive the field's text, and
	 * onDismiss is where the dialog gets closed.
	 */
	public interface Listener {
        void onDismiss();
		void onSend(String data);
		void onCancel(String data);
	}
}
