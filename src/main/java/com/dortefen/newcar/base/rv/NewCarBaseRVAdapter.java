/*
 * Base RecyclerView adapter that arranges an optional header, the feed items and a trailing
 * footer, or an empty-state view, into one list of positions. getItemCount and getItemViewType map
 * each position to a negative reserved type or to the subclass's getFeedItemViewType.
 * onCreateViewHolder and onBindViewHolder then dispatch on those types, and a holder factory that
 * throws yields a NullViewHolder. A header counts as present only when getHeaderViewHolder(null)
 * returns non-null, so an override must handle a null parent. Exceptions thrown during binding are
 * logged and not rethrown.
 */
package com.dortefen.newcar.base.rv;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.base.logger.LOGGER;
import com.dortefen.newcar.base.rv.vh.DefaultViewHolder;
import com.dortefen.newcar.base.rv.vh.EmptyViewHolder;
import com.dortefen.newcar.base.rv.vh.FooterViewHolder;
import com.dortefen.newcar.base.rv.vh.NullViewHolder;

public abstract class NewCarBaseRVAdapter<Item, Header, Footer, Empty>
        extends RecyclerView.Adapter<NewCarBaseVH> {

    /**
     * A feed item type equal to 0 or to one of the negative values below goes to the matching
     * built-in holder, not to getViewHolder.
     */
    protected static final int DEFAULT = 0;

    private static final int HEADER = -1;

    private static final int FOOTER = -2;

    private static final int EMPTY = -3;

    /**
     * Set through showEmptyView; while true, getItemCount and getItemViewType show the empty view
     * in place of the header and footer.
     */
    private boolean mIsEmpty;

    private boolean mIsShowHeaderWhenEmpty;

    private Footer mFooter;

    private Empty mEmpty;

    private Footer mNullFooter;

    private Context mContext;

    public NewCarBaseRVAdapter(Context context) {
        this.mContext = context;
    }

    public abstract int getFeedItemCount();

    public abstract NewCarBaseVH getViewHolder(ViewGroup parent, int viewType);

    public abstract Item getFeedItem(int index);

    public abstract int getFeedItemViewType(int index);

    public void setIsShowHeaderWhenEmpty(boolean isShowHeaderWhenEmpty) {
        mIsShowHeaderWhenEmpty = isShowHeaderWhenEmpty;
    }

    public void showEmptyView(boolean isShow) {
        mIsEmpty = isShow;
    }

    public void setFeedFooter(Footer footer) {
        mFooter = footer;
    }

    public void setmNullFooter(Footer nullFooter) {
        this.mNullFooter = nullFooter;
    }

    public void setFeedEmpty(Empty empty) {
        mEmpty = empty;
    }

    public Header getFeedHeader() {
        return null;
    }

    public Footer getFeedFooter() {
        return mFooter;
    }

    public Empty getFeedEmpty(){
        return mEmpty;
    }

    public void notifyFooterChanged() {
        // This assumes the footer is the last position, which holds outside empty mode; in empty
        // mode the last position is the empty view.
        notifyItemChanged(getItemCount() - 1);
    }

    public NewCarBaseVH getHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    public NewCarBaseVH getFooterViewHolder(ViewGroup parent) {
        return new FooterViewHolder(mContext, parent);
    }

    public NewCarBaseVH getEmptyViewHolder(ViewGroup parent) {
        return new EmptyViewHolder(mContext, parent);
    }

    public NewCarBaseVH getDefaultViewHolder(ViewGroup parent) {
        return new DefaultViewHolder(mContext, parent);
    }

    @Override
    public final NewCarBaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            switch (viewType) {
                case HEADER:
                    return getHeaderViewHolder(parent);
                case FOOTER:
                    return getFooterViewHolder(parent);
                case EMPTY:
                    return getEmptyViewHolder(parent);
                case DEFAULT:
                    return getDefaultViewHolder(parent);
                default:
                    return getViewHolder(parent, viewType);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        // Reached only when one of the factories above throws; a factory that returns null passes
        // its null straight through.
        return new NullViewHolder(mContext, parent);
    }

    @Override
    public final void onBindViewHolder(NewCarBaseVH vh, int position) {
        if(vh == null){
            return;
        }
        try {
            switch (getItemViewType(position)) {
                case HEADER:
                    vh.onBindView(getFeedHeader(), position);
                    break;
                case FOOTER:
                    vh.onBindView(getFeedFooter(), position);
                    break;
                case EMPTY:
                    vh.onBindView(getFeedEmpty(),position);
                    break;
                case DEFAULT:
                    vh.onBindView(null, position);
                    break;
                default:
                    //有header的时候，position需要减去一位
                    if (!mIsEmpty && getHeaderViewHolder(null) != null) {
                        position--;
                    }
                    vh.onBindView(getFeedItem(position), position);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    @Override
    public void onViewRecycled(NewCarBaseVH holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    @Override
    public void onViewDetachedFromWindow(NewCarBaseVH holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetachedFromWindow();
    }

    @Override
    public void onViewAttachedToWindow(NewCarBaseVH holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttachedToWindow();
    }

    @Override
    public int getItemCount() {
        // Example with 5 feed items: empty mode gives 1, or 6 when items are shown too (5 items
        // plus the empty view). Otherwise it gives 7 with a header (header, 5 items, footer) or 6
        // without one.
        if (mIsEmpty) {
            if (mIsShowHeaderWhenEmpty) {
                return getFeedItemCount() + 1;
            }
            return 1;
        }
        //有header时需要获取的是getFeedItemCount()+1+1
        if (getHeaderViewHolder(null) != null) {
            return getFeedItemCount() + 2;
        }
        return getFeedItemCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        //优先判断empty
        if (mIsEmpty) {
            if (mIsShowHeaderWhenEmpty) {
                // With 5 items, positions 0 to 4 are feed items and position 5 is the empty view.
                if (position >= getFeedItemCount()) {
                    return EMPTY;
                }
                return getFeedItemViewType(position);
            } else {
                return EMPTY;
            }
        }

        if (getHeaderViewHolder(null) != null) {
            //如果有header，默认第一位展示header
            if (position == 0) {
                return HEADER;
            }
            // 如果有header，footer view 的下标正好是内容数目+1
            if (position >= getFeedItemCount() + 1) {
                return FOOTER;
            }
            //position比真正的item下标要大1
            return getFeedItemViewType(position - 1);
        } else {
            // 如果没有header，footer view 的下标正好是内容数目
            if (position >= getFeedItemCount()) {
                return FOOTER;
            }
            //反之，如果没有header，那么feeditem index与position一致
            return getFeedItemViewType(position);
        }
    }
}
