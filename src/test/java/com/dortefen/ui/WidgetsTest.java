/*
 * Renders a WubaRoundImageView set up as a bordered circle into an offscreen bitmap and checks
 * single pixels for the fill, the border and the cut-away corner; the view is built from a
 * programmatic attribute set, given fixed 40×40 bounds and drawn by hand.
 */
package com.dortefen.ui;

import static org.junit.Assert.assertEquals;
import static testutil.Views.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dortefen.ui.component.widget.WubaRoundImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The round image, which no screen shows yet (the height-capped layouts: a long sheet in DialogsTest, the album's folder list in MediaPickerTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    @Test
    public void roundImageClipsToACircleWithItsBorder() {
        LinearLayout root = screen();
        // Without a layout file the attributes are built in code; the border is 4 px wide and red.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.wb_riv_is_circle, "true")
                .addAttribute(R.attr.wb_riv_border_width, "4px")
                .addAttribute(R.attr.wb_riv_border_color, "#FF0000")
                .build();
        WubaRoundImageView image = new WubaRoundImageView(root.getContext(), attrs);
        Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        image.setImageBitmap(blue);
        root.addView(image, new LinearLayout.LayoutParams(40, 40));
        // The view is measured and laid out directly so that draw has real 40×40 bounds without
        // waiting for a layout pass.
        image.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 40, 40);
        Bitmap drawn = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Pixels can be read back only because the class runs under native graphics mode.
        image.draw(new Canvas(drawn));
        // Centre (20,20) lies inside the radius-20 circle, so the blue bitmap shows.
        assertEquals(Color.BLUE, drawn.getPixel(20, 20));
        // (20,1) is one pixel in from the top edge, inside the 4 px border band, so it is red.
        assertEquals(Color.RED, drawn.getPixel(20, 1));
        // (1,1) is a corner outside the circle, so nothing is drawn there and alpha stays 0.
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
    }
}
