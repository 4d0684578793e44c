/*
 * Feeds a video tab's RecyclerView with three kinds of rows. A top row holds a slideshow, each
 * item row holds a nested two-column grid of videos, and a load-more footer row comes last.
 * getItemViewType picks the kind from each ArticleNewsBean's getItemType, and the last position is
 * always the footer. For an item row, onBindViewHolder builds an ItemAdapter over that row's
 * getItemList and relays taps in the grid through the outer listener as (row, cell). The owner
 * changes the list with AddFooterItem or replaceContents and sets the footer state with
 * changeMoreStatus; each of these rebinds every row.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class VideoTabAdapter extends RecyclerView.Adapter {
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    /**
     * Top-level rows only; the cells of an item row sit in that row's own getItemList.
     */
    private List<ArticleNewsBean> mList;
    private Context mContext;
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private static final int TYPE_ITEM = 0;
    /**
     * TYPE_TOP comes from getItemType() == 1; TYPE_FOOTER is the final position.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_FOOTER = 2;
    private OnItemClickedListener mOnItemClickedListener;

    public static interface OnItemClickedListener {
        /** position is the row, item the index of the tapped cell in that row's item list. */
        void onItemClicked(int position, int item);
    }

    public void setOnItemClickedListener(
            OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    /**
     * Stored by reference, so the mutators below change the caller's list. A null list gives zero
     * rows until a mutator creates one.
     */
    public VideoTabAdapter(List<ArticleNewsBean> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for onBindViewHolder, which passes it to the grid layout manager, the nested
        // adapter and the slideshow.
        mContext = parent.getContext();

        if (viewType == TYPE_TOP) {
            return new TopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolisttop, parent, false));
        } else if (viewType == TYPE_ITEM) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist1, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.recycler_loadmore,
                    parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is chosen again from the position, so the cast below matches the holder that
        // onCreateViewHolder made for that type.
        int itemType = getItemViewType(position);
        if (itemType == TYPE_ITEM) {
            ArticleNewsBean articleNewsBean = mList.get(position);
            ItemHolder mholder = (ItemHolder) holder;
            List<ArticleNewsBean> articleNewsBeen = articleNewsBean.getItemList();
            // A new two-column vertical grid manager and a new ItemAdapter are made on every bind.
            // As a result, a recycled row never keeps the cells of the article it showed before.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            mholder.getRecyclerView().setLayoutManager(layoutManager);
            mholder.getRecyclerView().scrollToPosition(articleNewsBeen.size());
            ItemAdapter itemAdapter = new ItemAdapter(mContext, articleNewsBeen);
            mholder.getRecyclerView().setAdapter(itemAdapter);
            // The row's position goes with the cell's index, so callers find the article as
            // getContent(position).getItemList().get(item).
            itemAdapter.setOnItemClickedListener(new OnItemClickedListener() {
                @Override
                public void onItemClicked(int row, int item) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position, item);
                    }
                }
            });
        } else if (itemType == TYPE_TOP) {

            ArticleNewsBean articleNewsBean = mList.get(position);
            TopHolder mholder = (TopHolder) holder;
            // The slideshow area shows only when the top list has entries; otherwise it is hidden
            // and initUI is not called.
            if (articleNewsBean.getTopList().size() > 0) {
                mholder.getRr_slideshowview().setVisibility(View.VISIBLE);
                mholder.getSlideShowView().initUI(mContext, articleNewsBean.getTopList());
            } else {
                mholder.getRr_slideshowview().setVisibility(View.GONE);
            }

        } else if (itemType == TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // Same footer texts as the search list: "pull up to load more", "loading more" and
            // "reached the bottom".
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
        // Counts the footer as one extra slot; an empty but non-null list still shows the footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    public ArticleNewsBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, so the footer never reads mList. For example, with 5 rows getItemCount is
        // 6, and position 5 is the footer without any list access.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else if (mList.get(position).getItemType() == 1) {
            return TYPE_TOP;
        } else if (mList.get(position).getItemType() == 0) {
            return TYPE_ITEM;
        }
        // Any getItemType other than 0 or 1 is also drawn as an item row.
        return TYPE_ITEM;
    }

    /**
     * Appends rows; a null items list throws, as addAll requires.
     */
    public void AddFooterItem(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, so each item row's grid and adapter are rebuilt as well.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, so the caller's original list ends up with the new
     * rows.
     */
    public void replaceContents(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adapter for one item row's grid; it reuses the outer OnItemClickedListener type to report a
     * tapped cell index.
     */
    class ItemAdapter extends RecyclerView.Adapter {
        /**
         * Hides the outer mList; inside this class it means the cells of one row.
         */
        List<ArticleNewsBean> mList;
        private Context mContext;
        /**
         * Also hides the outer listener; it is set by the outer onBindViewHolder with a wrapper
         * that adds the row position.
         */
        private OnItemClickedListener mOnItemClickedListener;

        public void setOnItemClickedListener(
                OnItemClickedListener onItemClickedListener) {
            mOnItemClickedListener = onItemClickedListener;
        }

        public ItemAdapter(Context context, List<ArticleNewsBean> list) {
            mList = list;
            mContext = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Replaces the constructor's context with the grid's own context before any bind uses
            // it.
            mContext = parent.getContext();
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            Holder mholder = (Holder) holder;
            ArticleNewsBean articleNewsBean = mList.get(position);
            mholder.getTime().setText(Utilities.getShow_time(articleNewsBean.getPublish_time()));
            // Picasso rejects an empty address; null loads no picture.
            Picasso.with(mContext).load("".equals(articleNewsBean.getPic1()) ? null : articleNewsBean.getPic1()).into(mholder.getImage());
            mholder.getTitle().setText(articleNewsBean.getTitle());
            // Shows the view count followed by a suffix meaning "plays".
            mholder.getRead().setText(articleNewsBean.getView_count() + "次播放");
            // Both branches set the colors because recycled cell holders keep the colors of their
            // previous article.
            if (articleNewsBean.isRead()) {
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
                        // Reports the cell index captured at bind time within this grid's list;
                        // the row's listener above supplies the row.
                        mOnItemClickedListener.onItemClicked(0, position);
                    }
                }
            });

        }

        public ArticleNewsBean getContent(int position) {
            return mList.get(position);
        }

        @Override
        public int getItemCount() {
            // No footer here; the count is exactly the number of cells in the row.
            return mList == null ? 0 : mList.size();
        }

        private class Holder extends RecyclerView.ViewHolder {
            private LinearLayout content;
            private ImageView mImage;
            private TextView mTime;
            private TextView mTitle;
            private TextView mRead;

            public Holder(View itemView) {
                super(itemView);
                content = (LinearLayout) itemView.findViewById(R.id.rr_content);
                mImage = (ImageView) itemView.findViewById(R.id.iv_videolist_image);
                mTime = (TextView) itemView.findViewById(R.id.tv_videolist_time);
                mTitle = (TextView) itemView.findViewById(R.id.tv_videolist_title);
                mRead = (TextView) itemView.findViewById(R.id.tv_videolist_read);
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
        }
    }

    /**
     * Holds the views of the load-more footer, which are updated on each bind.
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

    /**
     * Holds the slideshow and the layout around it, which is hidden when there are no top entries.
     */
    private class TopHolder extends RecyclerView.ViewHolder {
        private LinearLayout content;
        private SlideShowView mSlideShowView;
        private RelativeLayout rr_slideshowview;

        public TopHolder(View itemView) {
            super(itemView);
            content = (LinearLayout) itemView
                    .findViewById(R.id.ll_content);
            mSlideShowView = (SlideShowView) itemView
                    .findViewById(R.id.ssv_image);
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
     * Holds the nested RecyclerView that receives a new manager and adapter on each bind.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout content;
        private RecyclerView mRecyclerView;

        public ItemHolder(View itemView) {
            super(itemView);
            content = (LinearLayout) itemView
                    .findViewById(R.id.ll_content);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.list_recyclerView);
        }

        public LinearLayout getContent() {
            return content;
        }

        public RecyclerView getRecyclerView() {
            return mRecyclerView;
        }
    }
}
