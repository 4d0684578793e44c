/*
 * Feeds a RecyclerView with one news row per ExaminationListBean, followed by a single load-more
 * footer row. getItemCount reserves one slot past the list, and getItemViewType tags that last
 * slot as the footer. onCreateViewHolder and onBindViewHolder then create and fill either a
 * NewsHolder or a FooterViewHolder. Each news row shows the publish time, the title, a thumbnail
 * and the joined menu labels, and reports taps through OnItemClickedListener. The caller pages the
 * data through AddFooterItem, replaceContents and changeMoreStatus, each followed by
 * notifyDataSetChanged.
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
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ExaminationListBean;
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ExaminationTabAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType here returns only TYPE_NEWS and TYPE_FOOTER.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_LIFE = 2;
    private static final int TYPE_FOOTER = 3;
    private OnItemClickedListener mOnItemClickedListener;
    private Context mContext;
    /**
     * The constructor stores the caller's list by reference, so paging calls change that list as
     * well.
     */
    List<ExaminationListBean> mList;

    public final static int PULLUP_LOAD_MORE = 0;

    public final static int LOADING_MORE = 1;

    /**
     * Footer states for changeMoreStatus. The footer switch has no default, so any other value
     * leaves the footer unchanged.
     */
    public final static int NO_LOAD_MORE = 2;

    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    private int type;

    public ExaminationTabAdapter(List<ExaminationListBean> list, Context context,int type) {
        mContext = context;
        mList = list;
        this.type = type;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the constructor's, and the Picasso loads in
        // onBindViewHolder use it.
        mContext = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        // The two branches match the only types getItemViewType produces.
        if (viewType == TYPE_NEWS) {
            holder = new NewsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_examination_news, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NewsHolder) {
            NewsHolder mholder = (NewsHolder) holder;
            ExaminationListBean examinationListBean = mList.get(position);
            mholder.getTime().setText(Utilities.getShow_time(examinationListBean.getPublish_time()));
            mholder.getItemTitle().setText(examinationListBean.getTitle());
            // Pic1 is preferred; the cover is used only when pic1 is null.
            if (examinationListBean.getPic1() == null)
                Picasso.with(mContext).load(examinationListBean.getCover()).into(mholder.getSmallImage());
            else
                Picasso.with(mContext).load(examinationListBean.getPic1()).into(mholder.getSmallImage());
            // Menu labels are joined with no separator, so ["A", "B"] shows "AB". A null list
            // shows empty text.
            List<String> menuList = examinationListBean.getMenu_list();
            String menuText = "";
            if (menuList != null) {
                for (int i = 0; i < menuList.size(); i++) {
                    menuText += menuList.get(i);
                }
            }
            mholder.getMenu().setText(menuText);
            // The position is captured at bind time and reported with type 0. Each list change
            // rebinds through notifyDataSetChanged, which keeps it current.
            mholder.getContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position, 0);
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // PULLUP_LOAD_MORE restores visibility after NO_LOAD_MORE has hidden the row.
            // LOADING_MORE only updates the label.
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
        // The extra slot is the footer. A null list gives 0 rows; an empty list gives only the
        // footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Valid only below the list size; the footer position has no bean.
     */
    public ExaminationListBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NEWS;
        // For example, 5 beans give a count of 6, so position 5 is the footer.
        if ((position + 1) == getItemCount()) {
            type = TYPE_FOOTER;
        }
        return type;
    }

    /**
     * Appends a page, creating the list if it is null, then rebinds all rows, including the
     * footer.
     */
    public void AddFooterItem(List<ExaminationListBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Empties the stored list in place before refilling it, so the previous items are gone.
     */
    public void replaceContents(List<ExaminationListBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position, int type);
    }

    /**
     * Caches the news row's views once per holder, so binding only sets their content.
     */
    private class NewsHolder extends RecyclerView.ViewHolder {
        private TextView line;
        private LinearLayout content;
        private ImageView mSmallImage;
        private TextView mTime;
        private TextView mItemTitle;
        private TextView menu;

        public NewsHolder(View itemView) {
            super(itemView);
            line = (TextView) itemView.findViewById(R.id.news_line);
            content = (LinearLayout) itemView.findViewById(R.id.iv_enews);
            mSmallImage = (ImageView) itemView.findViewById(R.id.iv_enews_image);
            mTime = (TextView) itemView.findViewById(R.id.tv_enews_time);
            mItemTitle = (TextView) itemView.findViewById(R.id.tv_enews_title);
            menu = (TextView) itemView.findViewById(R.id.tv_enews_mk);
        }

        public TextView getLine() {
            return line;
        }

        public ImageView getSmallImage() {
            return mSmallImage;
        }

        public LinearLayout getContent() {
            return content;
        }

        public TextView getItemTitle() {
            return mItemTitle;
        }

        public TextView getTime() {
            return mTime;
        }

        public TextView getMenu() {
            return menu;
        }

    }

    /**
     * Holds the load-more row views that onBindViewHolder updates from mLoadMoreStatus.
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
}
