/*
 * Binds each CarCommonTagBean to a tag view inflated from one fixed layout, and picks one of three
 * looks: an icon beside the text, a lone image with no text, or text only. getView caches the
 * child views in a ViewHolder stored on the view. It then calls setTagText for text styling and
 * setImageWidth for image sizing. When a lone image has no usable width, setController sizes it
 * from the loaded image instead. setTagText and setImageWidth both write the row padding and the
 * view background, so the order in which getView calls them decides what is kept.
 */
package com.dortefen.newcar.seriesdetail.widget.lineflow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortefen.newcar.base.utils.DisplayUtil;
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.seriesdetail.data.bean.CarCommonTagBean;

import java.util.List;

public class LineFlowAdapter extends FlowAdapter<CarCommonTagBean> {
    /**
     * Fixed height, in pixels, that setController gives a lone image: 15dp converted with the
     * context's density.
     */
    private float tagImgHeight;

    public LineFlowAdapter(Context context, List<CarCommonTagBean> mDataBeans) {
        super(context, mDataBeans);
        tagImgHeight = DisplayUtil.dip2px(context, 15);
    }

    @Override
    protected int generateLayout(int position) {
        return R.layout.newcar_list_item_tagitem;
    }

    @Override
    protected void getView(CarCommonTagBean tag, final View convertView, int position) {
        // The holder is stored under a resource-id key, so the view's plain tag stays free. It is
        // created only on the first bind of a given view.
        LineFlowAdapter.ViewHolder holder = (LineFlowAdapter.ViewHolder) convertView.getTag(R.integer.newcar_adapter_line_tag);
        if (holder == null) {
            holder = new LineFlowAdapter.ViewHolder();
            holder.icon = (WubaDraweeView) convertView.findViewById(R.id.tag_img);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.lly_tag);
            holder.iconSingle = (WubaDraweeView) convertView.findViewById(R.id.tag_img_single);
            holder.tv = (TextView) convertView.findViewById(R.id.tag_title);
            convertView.setTag(R.integer.newcar_adapter_line_tag, holder);
        }
        // left_image takes priority over imageUrl, so a tag with both shows the icon beside the
        // text and ignores imageUrl.
        if (!TextUtils.isEmpty(tag.left_image)) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageURL(tag.left_image);
            holder.iconSingle.setVisibility(View.GONE);
            holder.tv.setVisibility(View.VISIBLE);
            setTagText(convertView, holder, tag);
            // This runs after setTagText, so its null background always replaces any background
            // set there. A parsed image_width also resets the 3dp padding to zero.
            setImageWidth(holder, holder.icon, tag, convertView);
        } else if (!TextUtils.isEmpty(tag.imageUrl)) {
            holder.iconSingle.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);
            // An explicit non-zero image_width fixes the width, so a plain URL load is enough;
            // otherwise the controller derives the width from the image's aspect ratio.
            if (setImageWidth(holder, holder.iconSingle, tag, convertView)) {
                holder.iconSingle.setImageURL(tag.imageUrl);
            } else {
                setController(holder.iconSingle, tag.imageUrl);
            }
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.iconSingle.setVisibility(View.GONE);
            holder.tv.setVisibility(View.VISIBLE);
            setTagText(convertView, holder, tag);
        }

        // No listener is attached when none is set at bind time; a click passes the whole view and
        // its bean.
        if (onTagItemClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagItemClickListener.onItemClick(convertView, tag);
                }
            });
        }
    }

    /**
     * 设置图片宽度
     *
     * @param holder
     * @param simpleDraweeView
     * @param bean
     * @param convertView
     */
    private boolean setImageWidth(ViewHolder holder, WubaDraweeView simpleDraweeView, CarCommonTagBean bean, final View convertView) {
        // Returns true only when image_width parses to a non-zero number, after setting the image
        // view's width to that many dp; for example "20" gives dip2px(20). A parsed value, zero
        // included, also clears the row padding. A value that fails to parse returns false with
        // the width untouched. Every path ends by clearing the view's background.
        boolean isImageWidth = false;
        if (!TextUtils.isEmpty(bean.image_width)) {
            try {
                int width = Integer.parseInt(bean.image_width);
                if (width != 0) {
                    isImageWidth = true;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
                    lp.width = DisplayUtil.dip2px(context, width);
                    simpleDraweeView.setLayoutParams(lp);
                } else {
                    isImageWidth = false;
                }
                try {
                    holder.ll.setPadding(0, 0, 0, 0);
                } catch (Exception e) {
                }
            } catch (Exception e) {
                convertView.setBackground(null);
                return isImageWidth;
            }
        }
        convertView.setBackground(null);
        return isImageWidth;
    }

    /**
     * 显示文本
     *
     * @param convertView
     * @param holder
     * @param tag
     */
    private void setTagText(View convertView, ViewHolder holder, CarCommonTagBean tag) {
        // Gives the row 3dp side padding and the text a 15dp height, then applies text_color and a
        // background built from stroke_color. Two or more comma-separated colours, such as
        // "#FF0000,#0000FF", make a left-to-right gradient with bold text. A single colour makes a
        // solid fill with a border. A colour that fails to parse stops the styling at that point
        // and keeps whatever was already applied.
        int padding = DisplayUtil.dip2px(convertView.getContext(), 3);
        holder.ll.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(holder.tv.getContext(), 15);
        holder.tv.setLayoutParams(layoutParams);
        holder.tv.setText(tag.text);
        try {
            if (!TextUtils.isEmpty(tag.text_color)) {
                holder.tv.setTextColor(Color.parseColor(tag.text_color));
            }
            if (!TextUtils.isEmpty(tag.stroke_color)) {
                String[] strokeColor = tag.stroke_color.split(",");
                if (strokeColor.length >= 2) {
                    // setTextSize(float) takes scaled pixels, so this is 10sp.
                    holder.tv.setTextSize(10);
                    holder.tv.getPaint().setFakeBoldText(true);
                    holder.tv.setText(tag.text);
                    int[] ss = new int[strokeColor.length];
                    for (int i = 0; i < strokeColor.length; i++) {
                        ss[i] = Color.parseColor(strokeColor[i]);
                    }
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, ss);
                    gradientDrawable.setCornerRadius(DisplayUtil.dip2px(convertView.getContext(), 1));
                    convertView.setBackground(gradientDrawable);
                } else if (strokeColor.length == 1) {
                    holder.tv.setTextSize(10);
                    holder.tv.getPaint().setFakeBoldText(false);
                    holder.tv.setText(tag.text);
                    // The border uses a fixed resource colour when border_color is empty.
                    int borderColor = TextUtils.isEmpty(tag.border_color) ? convertView.getContext().getResources().getColor(R.color.newcar_color_e8eef1) : Color.parseColor(tag.border_color);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // The stroke width is 1 raw pixel, not converted from dp.
                    gradientDrawable.setStroke(1, borderColor);
                    gradientDrawable.setCornerRadius(DisplayUtil.dip2px(convertView.getContext(), 1));
                    gradientDrawable.setColor(Color.parseColor(tag.stroke_color));
                    convertView.setBackground(gradientDrawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Child views of one tag layout: icon sits beside the text, iconSingle stands alone, and ll is
     * the row that receives padding.
     */
    public static class ViewHolder {
        WubaDraweeView icon, iconSingle;
        LinearLayout ll;
        TextView tv;
    }

    /**
     * 根据图片地址自适应图片大小
     *
     * @param simpleDraweeView
     * @param url
     */
    private void setController(final WubaDraweeView simpleDraweeView, String url) {
        // Builds a Fresco controller that reuses the view's previous one. When the final image
        // arrives, the controller resizes the view; its other callbacks do nothing, so a failed
        // load leaves the view size as it was.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
                        // Keeps the aspect ratio at the fixed height: a 60x20 px image with
                        // tagImgHeight 45 px gives a width of 60*45/20 = 135 px.
                        lp.width = (int) (imageInfo.getWidth() * tagImgHeight / imageInfo.getHeight());
                        lp.height = (int) (tagImgHeight);
                        simpleDraweeView.setLayoutParams(lp);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }
                })
                .setUri(url)
                .build();
        simpleDraweeView.setController(controller);
    }
}
