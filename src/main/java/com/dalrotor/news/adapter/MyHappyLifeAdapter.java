/*
 * Lists a user's own life posts in a RecyclerView with a trailing load-more footer, using the same
 * footer scheme as MyCommentAdapter: getItemCount counts one extra slot and getItemViewType marks
 * it as the footer. Each post row shows a title built from the post, a status icon and a formatted
 * time, and it offers two tap targets. The listener receives the position plus an action code: 0
 * for opening the row and 1 for its delete view. AddFooterItem, replaceContents and
 * changeMoreStatus update the data or footer state and rebind everything.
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
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.untils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MyHappyLifeAdapter extends RecyclerView.Adapter {

    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;
    public final static int PULLUP_LOAD_MORE = 0;
    public final static int LOADING_MORE = 1;
    public final static int NO_LOAD_MORE = 2;
    /**
     * Kept by reference from the constructor, so paging through this adapter also changes the
     * caller's list.
     */
    List<HappyLifeBean> mList;
    /**
     * Set from the constructor and replaced with the parent's context whenever a holder is
     * created. A holder is created before it is bound, so the resource lookups in onBindViewHolder
     * have a context.
     */
    private Context mContext;
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private OnItemClickedListener mOnItemClickedListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public MyHappyLifeAdapter(List<HappyLifeBean> list, Context context) {
        mContext = context;
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return viewType == TYPE_ITEM ? new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypublichappylife, parent, false)) :
                viewType == TYPE_FOOTER ? new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false)) :
                        null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {
            Holder mholder = (Holder) holder;
            HappyLifeBean myHappyLifeBean = mList.get(position);
            // With no title, one is built from the content: the content is split at the segment
            // marker, segments containing the other marker are dropped and the rest are joined.
            // For example, "A#分段符#x#分隔符#y#分段符#B" splits into "A", "x#分隔符#y" and "B", which gives
            // the title "AB".
            if (myHappyLifeBean.getTitle().isEmpty()) {
                String title = "";
                String[] segments = myHappyLifeBean.getContent().split("#分段符#");
                for (int i = 0; i < segments.length; i++) {
                    if (!segments[i].contains("#分隔符#")) {
                        title += segments[i];
                    }
                }
                // Unlike in the comment adapter, a trailing "<br/>" is not stripped here, so a
                // built title that ends with it ends in a newline.
                title = title.replace("<br/>", "\n");
                mholder.getTitle().setText(title);
            } else {
                mholder.getTitle().setText(myHappyLifeBean.getTitle());
            }
            // Pending status 0 and 1 each have their own icon; every other value, negatives
            // included, falls to the third icon.
            if (myHappyLifeBean.getPending_status() == 0) {
                mholder.getStatus().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.mypublishhappy_z));
            } else if (myHappyLifeBean.getPending_status() == 1) {
                mholder.getStatus().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.mypublishhappy_t));
            } else {
                mholder.getStatus().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.mypublishhappy_w));
            }
            mholder.getTime().setText(Utilities.getShow_time(myHappyLifeBean.getCreate_time()));
            // Both listeners capture the bind-time position; action 0 means the row was tapped and
            // 1 means the delete view was tapped.
            mholder.getRowLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickedListener != null)
                        mOnItemClickedListener.onItemClicked(position, 0);
                }
            });
            mholder.getDelect().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickedListener != null)
                        mOnItemClickedListener.onItemClicked(position, 1);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // LOADING_MORE only swaps the prompt text and leaves the footer visibility from the
            // previous bind.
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
        // One extra slot for the footer; a null list shows nothing at all, not even the footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Indexes straight into the list, so passing the footer position throws
     * IndexOutOfBoundsException.
     */
    public HappyLifeBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The final slot is the footer: for two posts the count is 3 and position 2 is the footer.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Appends a page of posts; the footer moves to the new last slot because its position is
     * computed from the size.
     */
    public void AddFooterItem(List<HappyLifeBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(items);
        this.notifyDataSetChanged();
    }


    /**
     * Expects one of the three load-more constants; other values leave the footer views untouched
     * on rebind.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * The old contents are cleared before copying, so items must not be this adapter's own
     * list.
     */
    public void replaceContents(List<HappyLifeBean> items) {
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        this.mList.clear();
        this.mList.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Caches the views of one post row, including the delete view whose tap is reported as action
     * 1.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mTime;
        private ImageView mStatus;
        private RelativeLayout mRowLayout;
        private TextView delect;

        public Holder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_mypublishhappylife_title);
            mTime = (TextView) itemView.findViewById(R.id.tv_mypublishhappylife_time);
            mStatus = (ImageView) itemView.findViewById(R.id.iv_mypublishhappylife_status);
            mRowLayout = (RelativeLayout) itemView.findViewById(R.id.rr_context);
            delect = (TextView) itemView.findViewById(R.id.action_delete);
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getTime() {
            return mTime;
        }

        public ImageView getStatus() {
            return mStatus;
        }

        public RelativeLayout getRowLayout() {
            return mRowLayout;
        }

        public TextView getDelect() {
            return delect;
        }

    }

    /**
     * Caches the footer container, progress bar and prompt text that are reused at the last slot.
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
     * action is 0 for a row tap and 1 for a delete tap.
     */
    public static interface OnItemClickedListener {
        void onItemClicked(int position, int action);
    }

}
