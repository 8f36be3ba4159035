/*
 * A ListView that fades out its top edge and tracks whether it should auto-scroll to the bottom.
 * For the fade, draw renders the list into an offscreen layer and paints a black-to-transparent
 * gradient over the top gradientHeight pixels with DST_OUT; this erases list pixels in proportion
 * to the gradient's alpha, fully at y=0 and not at all at gradientHeight. For the state, a touch
 * scroll switches to STOP_AUTO_SCROLL and drops any pending resume, and going idle schedules a
 * return to AUTO_SCROLL_TO_BOTTOM after 5 seconds. The view only reports the state through
 * getCurrentState; callers do the scrolling.
 */
package com.dortefen.live.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortefen.zenvelor.R;

public class GradientListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "GradientListView";
    private static final float DEFAULT_GRADIENT_HEIGHT = 100f;
    private static final int MSG_SET_ALWAYS_SCROLL = 1;

    public enum ListViewState {
        AUTO_SCROLL_TO_BOTTOM,  //处在自动滚动到底部状态
        STOP_AUTO_SCROLL        //处在停止自动滚动状态
    }

    private Paint paint;
    private Matrix matrix;
    private LinearGradient shader;

    private int gradientHeight;
    private ListViewState currentState;
    /**
     * The Handler is created without an explicit Looper, so it binds to the constructing thread's
     * looper; its single message switches the state back to auto-scroll.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SET_ALWAYS_SCROLL) {
                currentState = ListViewState.AUTO_SCROLL_TO_BOTTOM;
            }
        }
    };

    public GradientListView(Context context) {
        this(context, null);
    }

    public GradientListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientListView);
        // The fade height comes from the gradient_height attribute in pixels; without it, 100 px
        // is used.
        gradientHeight = (int) typedArray.getDimension(R.styleable.GradientListView_gradient_height, DEFAULT_GRADIENT_HEIGHT);
        typedArray.recycle();
        init();
    }

    private void init() {
        setOnScrollListener(this);
        currentState = ListViewState.AUTO_SCROLL_TO_BOTTOM;
        paint = new Paint();
        matrix = new Matrix();

        // The gradient spans a unit height from 0 to 1, and draw scales it. CLAMP keeps everything
        // below that height transparent, so DST_OUT erases nothing there.
        shader = new LinearGradient(0, 0, 0, 1, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public ListViewState getCurrentState() {
        return currentState;
    }

    /**
     * 滚动监听
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // A fling leaves the state alone, so a fling after a touch scroll stays stopped until
            // the list goes idle.
            case OnScrollListener.SCROLL_STATE_FLING:
                break;

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                mHandler.removeMessages(MSG_SET_ALWAYS_SCROLL);
                currentState = ListViewState.STOP_AUTO_SCROLL;
                break;

            case OnScrollListener.SCROLL_STATE_IDLE:
                // Each idle queues another delayed resume, and these are only dropped by the next
                // touch scroll. Example: the list settles at time t, and the state returns to
                // auto-scroll at t+5 s unless the user touches it again first.
                Message msg = mHandler.obtainMessage(MSG_SET_ALWAYS_SCROLL);
                mHandler.sendMessageDelayed(msg, 5000);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void draw(Canvas canvas) {
        int flag = Canvas.ALL_SAVE_FLAG;
        // The offscreen layer makes DST_OUT erase only the list's own pixels, not whatever lies
        // behind the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, flag);

        super.draw(canvas);
        // Scales the unit gradient to the fade height. With 100 px, alpha falls from full at y=0
        // to zero at y=100, and the translation of 0 keeps it anchored at the top.
        float sy = gradientHeight * 1;
        // 顶部渐隐
        matrix.setScale(1, sy);
        matrix.postTranslate(0, 0);
        shader.setLocalMatrix(matrix);
        canvas.drawRect(0, 0, getWidth(), gradientHeight, paint);
        canvas.restoreToCount(saveCount);
    }
}
