/*
 * Shows five star images side by side and tracks a float rating. A tap on a star stores its
 * number, updates which stars are selected and then notifies the listener. setRating changes only
 * the display and the stored value and does not notify.
 */
package com.dortefen.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.im.R;

/**
 * Five stars in a row; a tap on star n sets the rating to n and reports it.
 */
public class RatingBarView extends LinearLayout {

    private static final int STAR_COUNT = 5;

    /**
     * The rating starts at 5, so every star is selected until setRating or a tap changes it.
     */
    private float mRating = STAR_COUNT;
    private OnRatingChangeListener mListener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.im_rating_star_padding);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star numbers start at 1, so a tap on the first star gives a rating of 1.
            final int star = i + 1;
            ImageView starView = new ImageView(context);
            starView.setImageResource(R.drawable.im_rating_star);
            starView.setPadding(padding, padding, padding, padding);
            starView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rating is stored before the listener runs, so getRating inside the
                    // callback already returns the tapped value.
                    setRating(star);
                    if (mListener != null) {
                        mListener.onRatingChange(star);
                    }
                }
            });
            addView(starView);
        }
        // Applies the starting rating so that all five stars show as selected from the start.
        showRating();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        mRating = rating;
        showRating();
    }

    /** Stars up to the rating are selected. */
    private void showRating() {
        for (int i = 0; i < getChildCount(); i++) {
            // A star is selected while its index is below the rating: 2.5 selects three stars
            // (indexes 0 to 2), 0 selects none, and anything above 5 selects all of them.
            getChildAt(i).setSelected(i < mRating);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }
}
