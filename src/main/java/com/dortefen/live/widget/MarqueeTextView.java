/*
 * Draws one line of white text that, when it is too wide for the screen, scrolls left as two
 * copies spaced SPACE pixels apart, with 30px fading strips on both edges. setText measures the
 * text and decides whether it must roll. If so, it creates two ValueAnimators whose update
 * listeners lower mHeadOffset and mEndOffset by one per update and call invalidate. onMeasure
 * sizes the view and fixes the text rects and baselines, and onDraw places the copies from the
 * current offsets. Window visibility changes start or cancel the animators.
 */
package com.dortefen.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dortefen.zenvelor.R;

public class MarqueeTextView extends View {
    /**
     * Width of mContent in pixels as measured by mHeadPaint, plus one and truncated to int; it
     * drives measuring, drawing positions and the wrap limits of both offsets.
     */
    private int mTextWidth = 0;
    private Rect mHeadRect;
    private Rect mEndRect;
    private String mContent;

    private Paint mHeadPaint;
    private Paint mEndPaint;
    private Paint mHeadBgPaint;
    private Paint mEndBgPaint;
    private ValueAnimator mHeadAnimator;
    private ValueAnimator mEndAnimator;
    /**
     * Horizontal shifts in pixels of the first and second copy; both start at 0 and drop by one on
     * each update of their animator.
     */
    private int mHeadOffset;
    private int mEndOffset;
    private int mHeadBaseLine;
    private int mEndBaseLine;
    /**
     * Gap in pixels between the end of one copy and the start of the next; together with
     * mTextWidth it sets where the offsets wrap.
     */
    private int SPACE = 250;
    /**
     * Set by setText when the text is too wide; decides whether the second copy is drawn and
     * whether a visible window restarts the animators.
     */
    private boolean mNeedRoll;
    private LinearGradient mLeftGradient;
    private LinearGradient mRightGradient;
    private int viewWidth;

	private static String TAG = MarqueeTextView.class.getSimpleName();

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

	private void init() {
		//设置Paint对象信息
		mHeadPaint = new Paint();
		//设置默认的字体大小
		mHeadPaint.setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
		//用于在View上绘制的颜色
		mHeadPaint.setColor(Color.WHITE);
		//设置Paint居左对齐
		mHeadPaint.setTextAlign(Paint.Align.LEFT);
		//抗锯齿
		mHeadPaint.setAntiAlias(true);

		// Set up like mHeadPaint because every width is measured with mHeadPaint; the two copies
		// only match while both paints use the same size.
		mEndPaint = new Paint();
		mEndPaint.setTextSize(getContext().getResources().getDimension(R.dimen.sp12));
		mEndPaint.setColor(Color.WHITE);
		mEndPaint.setTextAlign(Paint.Align.LEFT);
		mEndPaint.setAntiAlias(true);

		//自定义混合模式，将颜色的透明度都提亮，两色相叠加的时候可以看到底层颜色
		PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);

		// Both edge paints share the LIGHTEN mode, so the strips combine with the text beneath
		// them instead of painting over it.
		mHeadBgPaint = new Paint();
		mHeadBgPaint.setXfermode(porterDuffXfermode);

		mEndBgPaint = new Paint();
		mEndBgPaint.setXfermode(porterDuffXfermode);

		// The left gradient goes from a color at x=0 to transparent at x=30. The right one is
		// rebuilt in onSizeChanged to fade from the right edge inward. They fill the 30px edge
		// strips drawn in onDraw.
		mLeftGradient = new LinearGradient(0f, 0f, 30f, 0f, new int[]{Color.BLACK, 0}, null, Shader.TileMode.CLAMP);
		mRightGradient = new LinearGradient(0f, 0f, 30f, 0f, new int[]{Color.parseColor("#dfdfdf"), 0}, null, Shader.TileMode.CLAMP);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	//控制内容绘制的坐标
        if (mContent == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int hightMode = MeasureSpec.getMode(heightMeasureSpec);
		int hightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = mTextWidth;
		int height = (int) getContext().getResources().getDimension(R.dimen.dp18);
		// Each wrap_content axis uses the intrinsic size (the text width, or the dp18 height); any
		// other value takes the size from the spec unchanged.
		if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			setMeasuredDimension(width, height);
		} else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			setMeasuredDimension(width, hightSize);
		} else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			setMeasuredDimension(widthSize, height);
		} else {
			setMeasuredDimension(widthSize, hightSize);
		}
        Paint.FontMetricsInt fontMetricsInt = mHeadPaint.getFontMetricsInt();
        int top = getPaddingTop();
        int bottom = top + fontMetricsInt.bottom - fontMetricsInt.top;
        int left = getPaddingLeft() + mHeadOffset;
        int right = left + mTextWidth;
        if (mHeadRect == null) {
            mHeadRect = new Rect();
        }
        if (mEndRect == null) {
            mEndRect = new Rect();
        }
        mHeadRect.set(left, top, right, bottom);
        // Centres the glyph extent vertically in the rect, then shifts it 2px down. Example: top
        // 0, font top -30, bottom 8 gives rect bottom 38 and baseline (38 + 0 - 8 + 30) / 2 + 2 =
        // 32.
        mHeadBaseLine = (mHeadRect.bottom + mHeadRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2 + 2;
        mEndRect.set(left, top, right, bottom);
        mEndBaseLine = (mEndRect.bottom + mEndRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2 + 2;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Restarts only if the current text needs rolling; any other visibility cancels the
        // animators so they stop invalidating a hidden window.
        if (visibility == View.VISIBLE) {
            if (mNeedRoll) {
                start();
            }
        } else {
            cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth() ;
        // Built from the new width w so it lines up with the strip drawn at getMeasuredWidth() -
        // 30 in onDraw.
        mRightGradient = new LinearGradient(w, 0f, w - 30f, 0f, new int[]{Color.parseColor("#dfdfdf"), 0}, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rects are only created by onMeasure once content is set, so before that there is no
        // baseline to draw on.
        if (mContent == null || mHeadRect == null || mEndRect == null) {
            return;
        }
        mHeadRect.left = getPaddingLeft() + mHeadOffset;
        mHeadRect.right = mHeadRect.left + mTextWidth;
        canvas.drawText(mContent, mHeadRect.left, mHeadBaseLine, mHeadPaint);
        if (mNeedRoll) {
            // The second copy starts one text width plus SPACE to the right of the unshifted first
            // copy. Example: width 400, SPACE 250, mEndOffset 0 puts it at x = 650.
            mEndRect.left = mTextWidth + SPACE + mEndOffset;
            mEndRect.right = mEndRect.left + mTextWidth;
            canvas.drawText(mContent, mEndRect.left, mEndBaseLine, mEndPaint);
        }

        // The strips are drawn after the text so they blend over its ends; the left strip is also
        // reduced to alpha 20.
        mHeadBgPaint.setShader(mLeftGradient);
        mHeadBgPaint.setAlpha(20);
        mEndBgPaint.setShader(mRightGradient);
        canvas.drawRect(0, 0, 30, getMeasuredHeight(), mHeadBgPaint);
        canvas.drawRect(getMeasuredWidth() - 30, 0, getMeasuredWidth(), getMeasuredHeight(), mEndBgPaint);
    }

    public void setText(String content) {
        this.mContent = content;
        //根据字符串的个数返回文本的宽度(返回的是像素-px)
        mTextWidth = (int) (mHeadPaint.measureText(content, 0, content.length()) + 1);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        requestLayout();
        // Rolls only when the text plus horizontal padding and a dp18 margin reaches the screen
        // width. Example: screen 1080, text 900, padding 0, margin 54 gives 954 < 1080, so the
        // text stays still.
        if (mTextWidth + getPaddingLeft() + getPaddingRight() + (int) getContext().getResources().getDimension(R.dimen.dp18) < screenWidth) {
            mNeedRoll = false;
            // Resetting the offsets puts a short text back at the left edge even if an earlier
            // long text had been rolling.
            mHeadOffset = 0;
            mEndOffset = 0;
            requestLayout();
            cancel();
        } else {
            mNeedRoll = true;
            // Created only for the first rolling text and reused later; the listeners read
            // mTextWidth and SPACE afresh on every update and step the offsets by update count,
            // not by the animated value.
            if (mHeadAnimator == null) {
                //1F为Float类型的
                mHeadAnimator = ValueAnimator.ofFloat(0F, mTextWidth );
                //添加更新监听器
                mHeadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        mHeadOffset -= 1;
                        // Once the first copy has moved a full width plus SPACE past the left, it
                        // jumps the same distance to the right. Example: width 400, SPACE 250
                        // wraps from -651 to 650.
                        if (mHeadOffset < -(SPACE + mTextWidth)) {
                            mHeadOffset = mTextWidth + SPACE;
                        }
                        // 通知视图本身需要重新绘制
                        invalidate();
                    }
                });
                //设置无限循环
                mHeadAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mHeadAnimator.setRepeatMode(ValueAnimator.REVERSE);
                mHeadAnimator.setTarget(this);
                mHeadAnimator.setDuration(mTextWidth);
            }

            if (mEndAnimator == null) {
                mEndAnimator = ValueAnimator.ofFloat(getWidth(), 0F);
                mEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						mEndOffset -= 1;
						// The second copy travels twice as far before resetting; in the same
						// example it goes from x = 650 down to -650, then back to 650.
						if (mEndOffset < -2 * (SPACE + mTextWidth)) {
							mEndOffset = 0;
						}
						// 通知视图本身需要重新绘制
						invalidate();
					}
				});
                mEndAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mEndAnimator.setRepeatMode(ValueAnimator.REVERSE);
                mEndAnimator.setTarget(this);
                mEndAnimator.setDuration(mTextWidth);
            }

            // The offsets are not reset on this path, so a new long text keeps rolling from where
            // the previous one was.
            start();
        }
    }

    /**
     * Does nothing until setText has created the animators.
     */
    public void start() {
        if (mHeadAnimator != null) {
            mHeadAnimator.start();
        }
        if (mEndAnimator != null) {
            mEndAnimator.start();
        }
    }

    /**
     * Stops whichever animators exist; the offsets keep their values, so a later start resumes
     * from the current position.
     */
    public void forceCancel() {
        if (mHeadAnimator != null) {
            mHeadAnimator.cancel();
        }
        if (mEndAnimator != null) {
            mEndAnimator.cancel();
        }
    }

    public void cancel() {
        // Stops the animators. forceCancel stops them in every case.
        if (mHeadAnimator != null) {
			mHeadAnimator.cancel();
		}
		if (mEndAnimator != null) {
            mEndAnimator.cancel();
        }
    }
}
