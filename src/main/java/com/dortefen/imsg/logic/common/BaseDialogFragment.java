/*
 * Inflates the layout that a subclass names, without attaching it to the container, and hands the
 * view to the subclass's initView once the fragment owns it. Dismissal is forwarded to an empty
 * onDismiss() hook that subclasses may override.
 */
package com.dortefen.imsg.logic.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment whose subclass names its layout and binds its views once the view exists.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View contentView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the view to the container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, when getView() already returns this view.
        initView(view);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The no-argument hook runs after the framework has handled the dismissal.
        onDismiss();
    }

    /**
     * Called after the dialog was dismissed.
     */
    protected void onDismiss() {
    }
}
