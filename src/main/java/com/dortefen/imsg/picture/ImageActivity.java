/*
 * Full-screen pager over a list of ImageInfoWrapper items passed in the intent, opening at the
 * passed index and showing a position/total indicator that follows page changes. Each page is a
 * SimpleDraweeView whose URI imageUri picks: an existing local file first, then an absolute path
 * in mUrl, then mUrl as a network URI. Tapping any image finishes the activity without a
 * transition animation.
 */
package com.dortefen.imsg.picture;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ImageHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images of a chat, one per page, starting at the tapped one; a tap closes the viewer.
 */
public class ImageActivity extends FragmentActivity {

    private TextView mIndicator;
    /**
     * Starts empty so the pager and indicator still work when the intent carries no list.
     */
    private List<ImageInfoWrapper> mImages = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_image);
        Object images = getIntent().getSerializableExtra(ImageHolder.IMAGE_INFO);
        // Accepted only if the extra is a List; the cast is unchecked, so its elements must be
        // ImageInfoWrapper.
        if (images instanceof List) {
            mImages = (List<ImageInfoWrapper>) images;
        }
        // Defaults to the first image when the extra is absent.
        int index = getIntent().getIntExtra(ImageHolder.IMAGE_INDEX, 0);
        mIndicator = (TextView) findViewById(R.id.image_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // false jumps without scrolling; the explicit showIndicator call below sets the text even
        // if no selection callback arrives for the first page.
        pager.setCurrentItem(index, false);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Shows a 1-based position over the total; position 2 of 5 images reads 3/5.
        mIndicator.setText((position + 1) + "/" + mImages.size());
    }

    @Override
    public void finish() {
        // Passing 0 for both animations, right after super.finish(), closes the viewer without the
        // default exit transition.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /** A local copy is shown when there is one, else the network image. */
    private static Uri imageUri(ImageInfoWrapper info) {
        // A local path that no longer exists falls through to mUrl; an mUrl starting with / is
        // read as a file path, and an empty mUrl gives null, so the page shows nothing.
        if (!TextUtils.isEmpty(info.mLocUrl) && new File(info.mLocUrl).exists()) {
            return Uri.fromFile(new File(info.mLocUrl));
        }
        if (!TextUtils.isEmpty(info.mUrl) && info.mUrl.startsWith("/")) {
            return Uri.fromFile(new File(info.mUrl));
        }
        return TextUtils.isEmpty(info.mUrl) ? null : Uri.parse(info.mUrl);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, since instantiateItem returns the view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view per page, added full size; destroyItem removes it again, so only pages
            // the pager keeps alive hold views.
            SimpleDraweeView imageView = new SimpleDraweeView(ImageActivity.this);
            imageView.setImageURI(imageUri(mImages.get(position)));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
