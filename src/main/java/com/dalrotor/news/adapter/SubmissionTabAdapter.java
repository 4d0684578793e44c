/*
 * Shows a list of articles in a RecyclerView, with one extra footer row after them that reports
 * the paging state. getItemCount adds one slot, getItemViewType marks the last slot as the footer,
 * and onCreateViewHolder and onBindViewHolder pick the article or footer holder by that type.
 * Callers grow the list with AddFooterItem, swap it with replaceContents, and change the footer
 * text with changeMoreStatus, and each of these calls redraws the whole list. Taps on an article
 * row are passed on by position to an optional listener.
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

public class SubmissionTabAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes. The footer is the last adapter position, one past the last article.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Footer states the owner sets through changeMoreStatus. Only these three values change the
     * footer text in onBindViewHolder.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    private List<ArticleNewsBean> mList;
    private Context mContext;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Starts in the pull-up state, so a fresh list shows the pull-up hint in its footer.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    /**
     * Width in pixels that the thumbnail size is derived from.
     */
    private int imagewith;
    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public SubmissionTabAdapter(List<ArticleNewsBean> list,int imagewith) {
        this.mList = list;
        this.imagewith = imagewith;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for Picasso in onBindViewHolder, so binding relies on a holder having been created
        // first, which RecyclerView does before any bind.
        mContext = parent.getContext();
        // Any view type other than the two known codes yields null, but getItemViewType only ever
        // returns those two.
        return viewType == TYPE_ITEM? new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_submission_tab,parent,false)):
                viewType == TYPE_FOOTER?new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
            Holder mholder = (Holder) holder;
            ArticleNewsBean articleNewsBean = mList.get(position);
            // An empty picture address hides the thumbnail. The else branch sets it back to
            // VISIBLE because a recycled row may have had it hidden.
            if (articleNewsBean.getPic1().equals("")){
                mholder.getSmallImage().setVisibility(View.GONE);
            }else{
                mholder.getSmallImage().setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams para = mholder.getSmallImage().getLayoutParams();
                // The thumbnail is a quarter of imagewith wide at a 4:3 ratio, with integer
                // division at each step. For 1080, the width is 270 and the height is 270*3/4 =
                // 202.
                para.height = (imagewith/4*3)/4;
                para.width = imagewith/4;
                mholder.getSmallImage().setLayoutParams(para);
                Picasso.with(mContext).load(articleNewsBean.getPic1()).into(mholder.getSmallImage());
            }
            //文章时间
            String time = articleNewsBean.getPublish_time();
            // A non-empty time goes through Utilities.getShow_time for display, and an empty one
            // is shown as is.
            if (!time.isEmpty()) {
                mholder.getTime().setText(Utilities.getShow_time(time));
            }else
            {
                mholder.getTime().setText(time);
            }
            mholder.getItemTitle().setText(articleNewsBean.getTitle());
            mholder.getItem().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickedListener != null){
                        // The position reported is the one this row was bound with.
                        mOnItemClickedListener.onItemClicked(position);
                    }
                }
            });
            // The last article hides its divider, so no line sits directly above the footer.
            if (position==mList.size()-1)
            {
                mholder.getLine().setVisibility(View.GONE);
            }
            else
            {
                mholder.getLine().setVisibility(View.VISIBLE);
            }
        }else if (holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder= (FooterViewHolder) holder;
            // Only PULLUP_LOAD_MORE makes the footer layout visible, and only NO_LOAD_MORE hides
            // the progress bar. LOADING_MORE changes just the text.
            switch (mLoadMoreStatus){
                case PULLUP_LOAD_MORE:
                    footerViewHolder.getLinearLayout().setVisibility(View.VISIBLE);
                    footerViewHolder.getLodemore().setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.getLodemore().setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerViewHolder.getLodemore().setText("已经到底了");
                    footerViewHolder.getProgressBar().setVisibility(View.GONE);
                    break;

            }
        }
    }
    @Override
    public int getItemCount() {
        // One slot more than the article count, for the footer. A null list gives 0, so there is
        // no footer either. An empty list gives 1, which is the footer alone.
        return mList == null ? 0 : (mList.size() + 1);
    }

    /**
     * Indexes the article list directly, so the footer position is out of range here.
     */
    public ArticleNewsBean getContent(int position){
        return mList.get(position);
    }

    private class Holder extends RecyclerView.ViewHolder {
        private TextView mTime;
        private ImageView mSmallImage;
        private RelativeLayout item;
        private TextView mItemTitle;
        private TextView line;

        public Holder(View itemView) {
            super(itemView);
            item = (RelativeLayout) itemView.findViewById(R.id.rr_submission_item);
            mSmallImage = (ImageView) itemView.findViewById(R.id.iv_submission_image);
            mTime = (TextView) itemView.findViewById(R.id.tv_submission_time);
            mItemTitle = (TextView) itemView.findViewById(R.id.tv_submission_title);
            line = (TextView) itemView.findViewById(R.id.submission_line);
        }

        public TextView getTime() {
            return mTime;
        }

        public ImageView getSmallImage() {
            return mSmallImage;
        }

        public RelativeLayout getItem() {
            return item;
        }

        public TextView getItemTitle() {
            return mItemTitle;
        }

        public TextView getLine() {
            return line;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With 5 articles the count is 6, so position 5 is the
        // footer and positions 0 to 4 are articles.
        return position + 1 == getItemCount()? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Appends a page of articles and redraws all rows, footer included. A null list is first
     * replaced by a new empty one.
     */
    public void AddFooterItem(List<ArticleNewsBean> items){
        if(mList==null){
            mList=new ArrayList<>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Stores the footer state and redraws everything so the footer shows the matching text.
     */
    public void changeMoreStatus(int status){
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }


    //底部loadmore布局
    private class FooterViewHolder extends RecyclerView.ViewHolder{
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
     * Empties the list in place and refills it with items, so the list object passed to the
     * constructor changes too. A null list is first replaced.
     */
    public void replaceContents(List<ArticleNewsBean> items){
        if (mList==null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }
}
