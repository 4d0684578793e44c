/*
 * Shows a user's comments in a RecyclerView followed by one footer row that reports load-more
 * state. getItemCount adds one slot to the list size, getItemViewType marks the last slot as the
 * footer, and onCreateViewHolder and onBindViewHolder build and fill either a comment row or the
 * footer to match. Callers page data in with AddFooterItem or replaceContents and drive the footer
 * with changeMoreStatus. Each of these calls notifyDataSetChanged, so every visible row is
 * rebound. Row taps go to the registered listener as the adapter position.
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
import com.dalrotor.news.bean.MyCommentBean;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType; onCreateViewHolder picks the layout from them.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;
    /**
     * Footer states accepted by changeMoreStatus and read in onBindViewHolder; any other value
     * leaves the footer views as they were.
     */
    public final static int PULLUP_LOAD_MORE = 0;
    public final static int LOADING_MORE = 1;
    public final static int NO_LOAD_MORE = 2;
    /**
     * The constructor's list is kept by reference, so AddFooterItem and replaceContents also
     * change the caller's list.
     */
    List<MyCommentBean> mList;
    private Context mContext;
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private OnItemClickedListener mOnItemClickedListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public MyCommentAdapter(List<MyCommentBean> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // getItemViewType only ever returns TYPE_ITEM or TYPE_FOOTER, so the null branch is not
        // reached by this adapter's own types.
        return viewType == TYPE_ITEM ? new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycomment, parent, false)) :
                viewType == TYPE_FOOTER ? new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false)) :
                        null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {
            Holder mholder = (Holder) holder;
            MyCommentBean myCommentBean = mList.get(position);
            // Only comments of type 4 have their article name cut at the marker; every other type
            // shows the stored name unchanged.
            if (myCommentBean.getComment_type() == 4) {
                if (!myCommentBean.getArticle_name().isEmpty() && myCommentBean.getArticle_name().contains("#分段符#")) {
                    String title = "";
                    String[] segments = myCommentBean.getArticle_name().split("#分段符#");
                    // Only segment 0 is appended, so title ends up equal to segments[0]. A name that
                    // starts with the marker gives an empty title, since split keeps the leading
                    // empty segment.
                    for (int i = 0; i < segments.length; i++) {
                        if (i == 0) {
                            title += segments[i];
                        }
                    }

                    // A trailing "<br/>" (five characters) is cut off first so the title does not
                    // end in a blank line: "Headline<br/>" becomes "Headline", while "A<br/>B"
                    // then becomes "A", a newline, then "B".
                    if (title.endsWith("<br/>")) {
                        title = title.substring(0, title.length() - 5);
                    }
                    title = title.replace("<br/>", "\n");
                    mholder.getTitle().setText(title);
                } else {
                    mholder.getTitle().setText(myCommentBean.getArticle_name());
                }
            } else {
                mholder.getTitle().setText(myCommentBean.getArticle_name());
            }

            mholder.getTime().setText(myCommentBean.getCreate_time());
            mholder.getComment().setText(myCommentBean.getComment_content());
            // The position is captured when the row is bound; the adapter's own updates all go
            // through notifyDataSetChanged, so rows are rebound and the captured value is
            // refreshed.
            mholder.getRowLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickedListener != null)
                        mOnItemClickedListener.onItemClicked(position);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // LOADING_MORE only changes the text, so the footer keeps whatever visibility the
            // previous bind gave it; the progress bar is not touched in any state.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.getLinearLayout().setVisibility(View.VISIBLE);
                    footerViewHolder.getLodemore().setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.getLodemore().setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.getLinearLayout().setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: three comments give a count of 4 with the footer at
        // position 3. A null list gives 0, so not even the footer shows.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Indexes straight into the list, so the footer position (equal to the list size) throws
     * IndexOutOfBoundsException.
     */
    public MyCommentBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is the footer; with an empty list the count is 1 and position 0 is the
        // footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Appends a page of results after the existing comments; the footer stays last because its
     * position is derived from the new size.
     */
    public void AddFooterItem(List<MyCommentBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(items);
        this.notifyDataSetChanged();
    }


    /**
     * Expects PULLUP_LOAD_MORE, LOADING_MORE or NO_LOAD_MORE; the whole list is rebound even
     * though only the footer depends on this value.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * The old contents are cleared before copying, so items must not be this adapter's own
     * list.
     */
    public void replaceContents(List<MyCommentBean> items) {
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        this.mList.clear();
        this.mList.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Caches the title, time, comment and clickable row views of one comment row so binding needs
     * no view lookups.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mTime;
        private TextView mComment;
        private RelativeLayout mRowLayout;

        public Holder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_mycomment_hs);
            mTime = (TextView) itemView.findViewById(R.id.tv_mycomment_time);
            mComment = (TextView) itemView.findViewById(R.id.tv_mycomment_comment);
            mRowLayout = (RelativeLayout) itemView.findViewById(R.id.rr_context);
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getTime() {
            return mTime;
        }

        public TextView getComment() {
            return mComment;
        }

        public RelativeLayout getRowLayout() {
            return mRowLayout;
        }

    }

    /**
     * Caches the footer's container, progress bar and prompt text; the container is what
     * NO_LOAD_MORE hides.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLinearLayout;
        private ProgressBar mProgressBar;

        public TextView getLodemore() {
            return mLodemore;
        }

        private TextView mLodemore;

        public LinearLayout getLinearLayout() {
            return mLinearLayout;
        }

        public ProgressBar getProgressBar() {
            return mProgressBar;
        }

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.loadmpre);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_load);
            mLodemore = (TextView) itemView.findViewById(R.id.tv_lodemore);
        }
    }

    /**
     * Receives the adapter position of a tapped comment row, which callers can pass to getContent.
     */
    public static interface OnItemClickedListener {
        void onItemClicked(int position);
    }

}
