/*
 * Feeds a RecyclerView with video search results, one row per ArticleNewsBean, followed by a
 * single load-more footer row at the end. getItemCount and getItemViewType together reserve the
 * last position for the footer. onBindViewHolder fills article rows and reports taps through
 * OnItemClickedListener. The owner grows or replaces the list with AddFooterItem or
 * replaceContents, and calls changeMoreStatus to switch the footer text. Every mutator calls
 * notifyDataSetChanged, so all rows are rebound.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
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
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchAdapter extends RecyclerView.Adapter {
    /**
     * Footer states passed to changeMoreStatus; onBindViewHolder picks the footer text from
     * whichever one is current.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    private List<ArticleNewsBean> mList;
    private Context mContext;
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    /**
     * View types returned by getItemViewType; only the last position is TYPE_FOOTER.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Width in pixels written into each row image's layout params; the height is derived from it.
     */
    private int imagewith;

    public static interface OnItemClickedListener {
        /**
         * action is 0 for a tap on the row body, 1 for the like icon and 2 for the share icon.
         */
        void onItemClicked(int position, int action);
    }

    public void setOnItemClickedListener(
            OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    /**
     * The list is kept by reference, not copied, so AddFooterItem and replaceContents change the
     * caller's list too. A null list shows no rows, not even the footer, until one of those
     * methods creates a list.
     */
    public VideoSearchAdapter(List<ArticleNewsBean> list, int imagewith) {
        mList = list;
        this.imagewith = imagewith;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder reads the context saved here; RecyclerView creates a holder before it
        // binds one, so it is set by then.
        mContext = parent.getContext();
        if (viewType == TYPE_ITEM) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.recycler_loadmore,
                    parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {
            Holder mholder = (Holder) holder;
            // position is below mList.size() here, because the only extra position is the footer.
            ArticleNewsBean articleNewsBean = mList.get(position);
            mholder.getTime().setText(Utilities.getShow_time(articleNewsBean.getPublish_time()));
            ViewGroup.LayoutParams para = mholder.getImage().getLayoutParams();
            // Gives a 16:9 frame in integer math; for example, a width of 1080 gives 1080 * 9 / 16
            // = 607.
            para.height =  imagewith * 9 / 16;
            para.width = imagewith;
            mholder.getImage().setLayoutParams(para);
            // Picasso rejects an empty address; null loads no picture.
            Picasso.with(mContext).load("".equals(articleNewsBean.getPic1()) ? null : articleNewsBean.getPic1()).into(mholder.getImage());
            mholder.getTitle().setText(articleNewsBean.getTitle());
            // Both branches set the colors because a recycled holder keeps the colors of the
            // article it showed before.
            if (articleNewsBean.isRead()) {
                mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.browse));
                mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.browse));
            } else {
                mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.smalltitle));
                mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.white));
            }
            // The captured position stays correct because every mutator calls
            // notifyDataSetChanged, which rebinds each row.
            mholder.getContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position, 0);
                    }
                }
            });
            mholder.getLike().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position, 1);
                    }
                }
            });
            mholder.getShare().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position, 2);
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer text reads "pull up to load more", "loading more" or "reached the
            // bottom", depending on mLoadMoreStatus.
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
        // One extra slot for the footer; for example, 3 articles give 4 positions, where 0 to 2
        // are articles and 3 is the footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Lets listener callers map a reported position to its article; the footer position is past
     * the end of the list and would throw.
     */
    public ArticleNewsBean getContent(int position) {
        return mList.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; every earlier one is an article.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Appends a page of results; a null items list throws, as addAll requires.
     */
    public void AddFooterItem(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, not only the footer, so the new text appears.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object rather than swapping in the new one.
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
     * Holds one video row's views so they are looked up only once per inflated view.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private RelativeLayout content;
        private ImageView mImage;
        private ImageView mShare, mLike;
        private TextView mTime;
        private TextView mTitle;

        public Holder(View itemView) {
            super(itemView);
            content = (RelativeLayout) itemView.findViewById(R.id.rr_video);
            mImage = (ImageView) itemView.findViewById(R.id.iv_video_image);
            mShare = (ImageView) itemView.findViewById(R.id.iv_video_share);
            mLike = (ImageView) itemView.findViewById(R.id.iv_video_like);
            mTime = (TextView) itemView.findViewById(R.id.tv_video_time);
            mTitle = (TextView) itemView.findViewById(R.id.tv_video_title);
        }

        public ImageView getImage() {
            return mImage;
        }

        public TextView getTime() {
            return mTime;
        }

        public ImageView getLike() {
            return mLike;
        }

        public ImageView getShare() {
            return mShare;
        }

        public RelativeLayout getContent() {
            return content;
        }

        public TextView getTitle() {
            return mTitle;
        }
    }
}
