/*
 * Shows a list of article beans in a RecyclerView as three kinds of row: a slideshow header, plain
 * video rows, and a load-more footer at the end. getItemCount reports one more row than the list
 * holds, and getItemViewType maps that last position to the footer and every other position to a
 * type taken from the bean's item type. onCreateViewHolder inflates one holder per type and
 * records the parent's Context, which onBindViewHolder then uses for Picasso and color lookups.
 * Callers change the data with AddFooterItem or replaceContents and the footer text with
 * changeMoreStatus, and each of these ends in a full notifyDataSetChanged. When the adapter is
 * attached to a grid, a span lookup makes header and footer rows wider than plain rows.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.untils.SlideShowView;
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoTabTestAdapter extends RecyclerView.Adapter {

    /**
     * Backing rows. The field may be null until AddFooterItem or replaceContents creates a list,
     * and getItemCount treats null as zero rows.
     */
    private List<ArticleNewsBean> mList;
    /**
     * Set in onCreateViewHolder and read while binding. This works because RecyclerView creates a
     * holder before it binds one.
     */
    private Context mContext;
    /**
     * Codes returned by getItemViewType and tested in onCreateViewHolder, onBindViewHolder and the
     * span lookup. A bean item type of 1 maps to TYPE_TOP, and every other item type maps to
     * TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_TOP = 1;

    /**
     * Footer states accepted by changeMoreStatus. The footer switch in onBindViewHolder has no
     * default case, so any other value leaves the footer as it was last bound.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    //上拉加载更多状态-默认为0
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;


    /**
     * Keeps the given list object itself, so AddFooterItem and replaceContents later modify that
     * same list.
     */
    public VideoTabTestAdapter(List<ArticleNewsBean> list) {
        this.mList = list;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mOnItemClickedListener = listener;
    }

    /**
     * Only the three type codes are handled, and getItemViewType produces no others.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_TOP) {
            return new TopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolisttop, parent, false));
        } else if (viewType == TYPE_ITEM) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false));
        }

        return null;
    }

    private OnItemClickedListener mOnItemClickedListener;

    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemType = getItemViewType(position);
        if (itemType == TYPE_ITEM) {
            final Holder mholder = (Holder) holder;
            ArticleNewsBean bean = mList.get(position);
            mholder.getTime().setText(Utilities.getShow_time(bean.getPublish_time()));
            // Picasso rejects an empty address; null loads no picture.
            Picasso.with(mContext)
                    .load("".equals(bean.getPic1()) ? null : bean.getPic1())
                    .into(mholder.getImage());
            mholder.getTitle().setText(bean.getTitle());
            mholder.getRead().setText(bean.getView_count() + "次播放");

            // Holders are reused, so both visibility cases must be set. A nonzero link id hides
            // the play count and zero shows it.
            if (bean.getLink_id() != 0) {
                mholder.getRead().setVisibility(View.GONE);
            } else {
                mholder.getRead().setVisibility(View.VISIBLE);
            }

            // When the first bean is a header, plain rows begin at position 1, so parity is
            // counted from there. With a header, position 1 gives 0, which is even, so it gets a
            // left padding of 25, and position 2 gets none. Without a header, position 0 gets 25
            // and position 1 gets none.
            if (mList.get(0).getItemType() == 1) {
                if ((position - 1) % 2 != 0) {
                    mholder.getContent().setPadding(0, 0, 0, 0);
                } else {
                    mholder.getContent().setPadding(25, 0, 0, 0);
                }
            } else {
                if (position % 2 != 0) {
                    mholder.getContent().setPadding(0, 0, 0, 0);
                } else {
                    mholder.getContent().setPadding(25, 0, 0, 0);
                }
            }

            // Rows marked as read use the browse color for time and title; other rows use the
            // normal title colors.
            if (bean.isRead()) {
                mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.browse));
                mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.browse));

            } else {
                mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.smalltitle));
                mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
            }
            mholder.getContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position);
                    }

                }
            });

            // The divider shows only under the last data row. For a list of 5 beans that is
            // position 4; position 5 is the footer.
            if (position == mList.size() - 1) {
                mholder.getLine().setVisibility(View.VISIBLE);

            } else {
                mholder.getLine().setVisibility(View.GONE);
            }
        } else if (itemType == TYPE_TOP) {
            ArticleNewsBean bean = mList.get(position);
            TopHolder topHolder = (TopHolder) holder;
            // An empty top list hides the slideshow container instead of initialising the
            // slideshow with nothing.
            if (bean.getTopList().size() > 0) {
                topHolder.getRr_slideshowview().setVisibility(View.VISIBLE);
                topHolder.getSlideShowView().initUI(mContext, bean.getTopList());
            } else {
                topHolder.getRr_slideshowview().setVisibility(View.GONE);
            }


        } else if (itemType == TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The progress bar is hidden only in NO_LOAD_MORE. The other two states change the
            // text and leave the bar's visibility as it was.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.getLinearLayout().setVisibility(View.VISIBLE);
                    footerViewHolder.getLodemore().setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.getLodemore().setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.getLodemore().setText("已经到底了");
                    footerViewHolder.getProgressBar().setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. An empty list still yields one row, the footer, while a
        // null list yields none.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Holds the footer's container, progress bar and status text, looked up by id.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLinearLayout;
        private ProgressBar mProgressBar;
        private TextView mLodemore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.loadmpre);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_load);
            mLodemore = (TextView) itemView.findViewById(R.id.tv_lodemore);
        }

        public LinearLayout getLinearLayout() {
            return mLinearLayout;
        }

        public ProgressBar getProgressBar() {
            return mProgressBar;
        }

        public TextView getLodemore() {
            return mLodemore;
        }
    }

    private class TopHolder extends RecyclerView.ViewHolder {
        private LinearLayout content;
        private SlideShowView mSlideShowView;
        private RelativeLayout rr_slideshowview;

        public TopHolder(View itemView) {
            super(itemView);
            content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mSlideShowView = (SlideShowView) itemView.findViewById(R.id.ssv_image);
            rr_slideshowview = (RelativeLayout) itemView.findViewById(R.id.rr_slideshowview);

        }

        public LinearLayout getContent() {
            return content;
        }

        public SlideShowView getSlideShowView() {
            return mSlideShowView;
        }

        public RelativeLayout getRr_slideshowview() {
            return rr_slideshowview;
        }
    }

    /**
     * Holds the views of one plain video row: image, time, play count, title, divider and the
     * clickable content layout.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private LinearLayout content;

        private ImageView mImage;
        private TextView mTime;
        private TextView mRead;
        private TextView mTitle;
        private TextView mLine;

        public Holder(View itemView) {
            super(itemView);
            content = (LinearLayout) itemView.findViewById(R.id.rr_content);
            mImage = (ImageView) itemView.findViewById(R.id.iv_videolist_image);
            mTime = (TextView) itemView.findViewById(R.id.tv_videolist_time);
            mTitle = (TextView) itemView.findViewById(R.id.tv_videolist_title);
            mRead = (TextView) itemView.findViewById(R.id.tv_videolist_read);
            mLine = (TextView) itemView.findViewById(R.id.line);

        }

        public ImageView getImage() {
            return mImage;
        }

        public TextView getTime() {
            return mTime;
        }

        public TextView getRead() {
            return mRead;
        }

        public LinearLayout getContent() {
            return content;
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getLine() {
            return mLine;
        }

    }

    /**
     * Wraps a content layout and a nested RecyclerView, both looked up by id.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout content;
        private RecyclerView mRecyclerView;

        public ItemHolder(View itemView) {
            super(itemView);
            content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.list_recyclerView);
        }

        public LinearLayout getContent() {
            return content;
        }

        public RecyclerView getRecyclerView() {
            return mRecyclerView;
        }
    }


    /**
     * Valid only for positions below the list size. The footer position has no bean, and List.get
     * throws for it.
     */
    public ArticleNewsBean getContent(int position) {
        return mList.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 3 beans, getItemCount is 4, so position 3
        // returns TYPE_FOOTER before the list is indexed.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        // Item type 1 becomes the header. Type 0 and any unrecognised type fall through to a plain
        // row.
        if (mList.get(position).getItemType() == 1) {
            return TYPE_TOP;
        } else if (mList.get(position).getItemType() == 0) {
            return TYPE_ITEM;
        }
        return TYPE_ITEM;
    }

    /**
     * Appends after the existing rows, creating the list first if it is null, then redraws
     * everything, including the footer.
     */
    public void AddFooterItem(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<ArticleNewsBean>();
        }
        mList.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Stores the footer state. The full refresh is what makes the footer rebind with the new text.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows in place, keeping the same list object, then redraws.
     */
    public void replaceContents(List<ArticleNewsBean> items) {

        if (mList == null) {
            mList = new ArrayList<ArticleNewsBean>();
        }
        mList.clear();
        mList.addAll(items);

        notifyDataSetChanged();
    }

    //Footer需要占用一行的item
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Spans are adjusted only for a GridLayoutManager. Other layout managers keep their
        // default sizing.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //根据类型决定占用几个单元格,Footer和Top占用2个
                    int itemType = getItemViewType(position);
                    // Logs at error level on every span query, which happens often during layout
                    // and scrolling.
                    Log.e("itemType", itemType + "");
                    // Header and footer rows take 2 spans and all other rows take 1. In a
                    // two-column grid, this places plain rows side by side under a full-width
                    // header.
                    switch (itemType) {
                        case TYPE_FOOTER:
                        case TYPE_TOP:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
        }
    }

}
