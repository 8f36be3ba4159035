package com.dortefen.ui;

import static org.junit.Assert.assertEquals;
import static testutil.Views.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.ui.component.widget.WubaConstrainedLinearLayout;
import com.dortefen.ui.component.widget.WubaConstrainedRecyclerView;
import com.dortefen.ui.component.widget.WubaRoundImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Round image and the height-capped layouts. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void constrainedLayoutsCapTheirHeightAndRoundImageDraws() {
        LinearLayout root = screen();
        int unbounded = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);

        WubaConstrainedLinearLayout column = new WubaConstrainedLinearLayout(root.getContext(), 120);
        column.addView(new View(root.getContext()), new LinearLayout.LayoutParams(100, 500));
        column.measure(width, unbounded);
        assertEquals(120, column.getMeasuredHeight());
        column.setMaxHeight(0);
        column.measure(width, unbounded);
        assertEquals(500, column.getMeasuredHeight());

        WubaConstrainedRecyclerView list = new WubaConstrainedRecyclerView(root.getContext());
        list.setLayoutManager(new LinearLayoutManager(root.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 20; }
        });
        list.setMaxHeight(200);
        root.addView(list);
        list.measure(width, unbounded);
        assertEquals(200, list.getMeasuredHeight());

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.wb_riv_is_circle, "true")
                .addAttribute(R.attr.wb_riv_border_width, "2px")
                .addAttribute(R.attr.wb_riv_border_color, "#FF0000")
                .build();
        WubaRoundImageView image = new WubaRoundImageView(root.getContext(), attrs);
        image.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        image.setBackgroundColor(Color.BLUE);
        root.addView(image, new LinearLayout.LayoutParams(40, 40));
        image.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 40, 40);
        // clips to a circle with a red border (a layer, the path difference, the border stroke)
        image.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
    }
}
