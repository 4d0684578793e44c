/*
 * RecyclerView adapter that shows a list of ArticleNewsBean rows followed by one extra footer row
 * giving the load-more status. getItemCount adds one to the list size, and getItemViewType maps
 * the last position to the footer and every other position to a news row. Callers add pages with
 * AddFooterItem, swap the whole list with replaceContents, and set the footer state with
 * changeMoreStatus using one of the three public status constants; each of these redraws the whole
 * list. A tap on a news row passes its position to the registered listener.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.untils.RoundImageView;
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoTabTwoAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes; getItemViewType only ever returns these two, and onCreateViewHolder picks
     * the layout by them.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 2;
    private List<ArticleNewsBean> mList;
    /**
     * Footer state that onBindViewHolder reads: PULLUP_LOAD_MORE, LOADING_MORE or NO_LOAD_MORE (0,
     * 1, 2). It starts as PULLUP_LOAD_MORE.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private OnItemClickedListener mOnItemClickedListener;
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    private Context mContext;
    /**
     * Base width from which onBindViewHolder works out the thumbnail size.
     */
    private int imagewith;

    public VideoTabTwoAdapter(List<ArticleNewsBean> list, int imagewith) {
        mList = list;
        this.imagewith = imagewith;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The constructor takes no Context, so it is captured here. onBindViewHolder needs it for
        // Picasso and colour lookups, which works because RecyclerView creates a holder before
        // binding it.
        mContext = parent.getContext();
        return viewType == TYPE_ITEM ? new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_videotabtwo, parent, false)) : viewType == TYPE_FOOTER ? new FooterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_loadmore, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_ITEM) {
            ArticleNewsBean articleNewsBean = mList.get(position);
            ItemHolder mholder = (ItemHolder) holder;
            mholder.getTime().setText(Utilities.getShow_time(articleNewsBean.getPublish_time()));
            ViewGroup.LayoutParams para = mholder.getImage().getLayoutParams();
            // Integer division is applied step by step. For imagewith 1080, the width is 1080/4 =
            // 270 and the height is 270*3 = 810, then 810/4 = 202, giving roughly a 4:3 thumbnail.
            para.height = imagewith / 4 * 3 / 4;
            para.width = imagewith / 4;
            mholder.getImage().setLayoutParams(para);
            // Picasso rejects an empty address; null loads no picture.
            Picasso.with(mContext).load("".equals(articleNewsBean.getPic1()) ? null : articleNewsBean.getPic1()).into(mholder.getImage());
            mholder.getTitle().setText(articleNewsBean.getTitle());
            mholder.getNum().setText(articleNewsBean.getView_count() + "次播放");
            // Both branches set both colours because recycled holders keep the colours from their
            // last bind. Read rows use the browse colour for time and title; unread rows use
            // separate colours for each.
            if (articleNewsBean.isRead()) {
                mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.browse));
                mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.browse));
            } else {
                mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.smalltitle));
                mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
            }
            // A new listener is attached on every bind. mOnItemClickedListener is checked when the
            // tap happens, so a listener set after binding still receives clicks.
            mholder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position);
                    }

                }
            });
        } else if (itemViewType == TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The loading state changes only the text. The progress bar is hidden only in the
            // NO_LOAD_MORE case, and only the PULLUP_LOAD_MORE case sets the container visible.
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
        // A null list gives zero rows and no footer. An empty list gives exactly one row, the
        // footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Valid only for news positions below the list size; the footer position (equal to the size)
     * is outside the list.
     */
    public ArticleNewsBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. Every other position yields TYPE_ITEM whatever
        // getItemType() returns.
        return position + 1 == getItemCount() ? TYPE_FOOTER : mList.get(position).getItemType() == 0 ? TYPE_ITEM : TYPE_ITEM;
    }

    /**
     * Appends to the current list, creating it first if it is null, then refreshes everything
     * including the footer.
     */
    public void AddFooterItem(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Status should be one of the three constants; any other value matches no case in the footer
     * switch, so the footer text stays as it was.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * The list passed to the constructor is the same object that gets cleared and refilled here,
     * so the caller's list changes as well.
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
     * Receives the adapter position of the tapped news row.
     */
    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
    /**
     * Looks up the footer's child views once, when the holder is created.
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
     * Caches the child views of a news row so that binding does not search for them again.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRelativeLayout;
        private RoundImageView image;
        private TextView time;
        private TextView title;
        private TextView num;

        public ItemHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rr_videotabtwo_item);
            image = (RoundImageView) itemView.findViewById(R.id.iv_videotabtwo_image);
            time = (TextView) itemView.findViewById(R.id.tv_videotabtwo_time);
            title = (TextView) itemView.findViewById(R.id.tv_videotabtwo_title);
            num = (TextView) itemView.findViewById(R.id.iv_videotabtwo_readnum);
        }

        public TextView getNum() {
            return num;
        }

        public RelativeLayout getRelativeLayout() {
            return mRelativeLayout;
        }

        public RoundImageView getImage() {
            return image;
        }

        public TextView getTime() {
            return time;
        }

        public TextView getTitle() {
            return title;
        }
    }
}
