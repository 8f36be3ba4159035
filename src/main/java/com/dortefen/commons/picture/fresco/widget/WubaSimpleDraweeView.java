/*
 * A GenericDraweeView that makes sure Fresco is initialised and keeps one controller builder, set
 * up by every constructor through init. setImageURI configures that builder and swaps in the
 * controller it builds. Subclasses reach the same builder through getControllerBuilder.
 */
package com.dortefen.commons.picture.fresco.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * A simplified version of {@link GenericDraweeView}.
 */
public class WubaSimpleDraweeView extends GenericDraweeView {

    private PipelineDraweeControllerBuilder mSimpleDraweeControllerBuilder;

    public WubaSimpleDraweeView(Context context) {
        super(context);
        init(context);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WubaSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Skip initialization in the layout editor.
        if (isInEditMode()) {
            return;
        }

        // Initialize Fresco if it has not been initialized yet.
        if (!Fresco.hasBeenInitialized()) {
            // Uses the view's context, so the first view created can initialise Fresco when the
            // app has not yet done so.
            Fresco.initialize(context);
        }

        // Settings left on this builder carry into later loads that use it.
        mSimpleDraweeControllerBuilder = Fresco.getDraweeControllerBuilderSupplier().get();

        // Construction fails with a NullPointerException if the supplier gives no builder.
        Preconditions.checkNotNull(mSimpleDraweeControllerBuilder, "WubaSimpleDraweeView init mSimpleDraweeControllerBuilder is null");
    }

    public PipelineDraweeControllerBuilder getControllerBuilder() {
        return mSimpleDraweeControllerBuilder;
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    public void setImageURI(Uri uri, Object callerContext) {
        // The builder keeps the caller context and Uri between calls. Passing the current
        // controller lets the builder reuse it.
        DraweeController controller  = mSimpleDraweeControllerBuilder
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        setController(controller);
    }
}
