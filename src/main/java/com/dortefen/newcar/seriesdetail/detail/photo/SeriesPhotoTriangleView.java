/*
 * Draws one filled triangle that spans the whole view, with its point at the middle of the side
 * named by direction and its base along the opposite edge. The color and direction setters change
 * shared drawing state and call invalidate, so onDraw rebuilds the reused path from the current
 * size on the next frame.
 */
package com.dortefen.newcar.seriesdetail.detail.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Solid triangle filling the view bounds, pointing toward its direction.
 */
public class SeriesPhotoTriangleView extends View {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    /**
     * Anti-aliased fill paint; black until setTriangleColor replaces the color.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every draw and reset first, so onDraw allocates no Path.
     */
    private final Path path = new Path();
    private Direction direction = Direction.DOWN;

    public SeriesPhotoTriangleView(Context context) {
        this(context, null);
    }

    public SeriesPhotoTriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeriesPhotoTriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public Direction getDirection() {
        return direction;
    }

    /**
     * Direction must not be null: onDraw switches on it, and a switch on a null enum throws
     * NullPointerException.
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        path.reset();
        // In a 40x20 view, DOWN gives the corners (0,0), (40,0) and (20,20), so the point sits at
        // the middle of the bottom edge.
        switch (direction) {
            case UP:
                path.moveTo(0, h);
                path.lineTo(w / 2, 0);
                path.lineTo(w, h);
                break;
            case DOWN:
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2, h);
                break;
            case LEFT:
                path.moveTo(w, 0);
                path.lineTo(w, h);
                path.lineTo(0, h / 2);
                break;
            case RIGHT:
                path.moveTo(0, 0);
                path.lineTo(w, h / 2);
                path.lineTo(0, h);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
