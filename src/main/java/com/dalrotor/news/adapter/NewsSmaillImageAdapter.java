/*
 * Binds ArticleNewsBean objects into a RecyclerView with two article layouts: a full-width banner
 * for item type 1 and a thumbnail row for every other type. One load-more footer row follows the
 * last article. The constructor's list is held directly; AddFooterItem appends to it and
 * replaceContents refills it, and each of them refreshes the whole adapter. The footer text
 * follows mLoadMoreStatus set through changeMoreStatus, and taps on either article layout go to
 * the registered listener with the bound position.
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

/**
 * 单图类
 */
public class NewsSmaillImageAdapter extends RecyclerView.Adapter {
    // 定义数据类型
    private static final int TYPE_ITEM = 0;    //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    public final static int PULLUP_LOAD_MORE = 0;//上拉加载
    public final static int LOADING_MORE = 1;//加载中
    public final static int NO_LOAD_MORE = 2;//没有更多数据
    /**
     * Captured in onCreateViewHolder and used at bind time for Picasso and color lookups, so
     * binding depends on creation having run first.
     */
    private Context mContext;
    private List<ArticleNewsBean> mList;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Read only when the footer row is bound.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;//初始状态为上拉加载
    /**
     * Row width in pixels; the banner and thumbnail sizes are derived from it in integer
     * arithmetic.
     */
    private int imagewith;

    /**
     * The list is stored as given, so this adapter's appends and clears also change the caller's
     * list; null gives zero rows.
     */
    public NewsSmaillImageAdapter(List<ArticleNewsBean> list, int imagewith) {
        mList = list;
        this.imagewith = imagewith;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    /**
     * getItemViewType yields only TYPE_ITEM or TYPE_FOOTER, so these two branches cover every view
     * type this adapter produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_ITEM) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_smallimage, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {
            final Holder mholder = (Holder) holder;
            ArticleNewsBean articleNewsBean = mList.get(position);
            // big_pic_flag plays no part here: any item type other than 1 uses the thumbnail row.
            // Both layouts have their visibility reset because holders are recycled.
            if (articleNewsBean.getItemType() == 1) {
                mholder.getTop().setVisibility(View.VISIBLE);
                mholder.getItem().setVisibility(View.GONE);
                mholder.mTopTitle.setText(articleNewsBean.getTitle());
                ViewGroup.LayoutParams para = mholder.getTopImage().getLayoutParams();
                // With imagewith 720 the banner becomes 720 by 720*9/16 = 405 pixels.
                para.height = imagewith * 9 / 16;
                para.width = imagewith;
                mholder.getTopImage().setLayoutParams(para);
                Picasso.with(mContext).load(articleNewsBean.getPic1()).into(mholder.getTopImage());
                mholder.getLine().setVisibility(View.GONE);
            } else {
                mholder.getTop().setVisibility(View.GONE);
                mholder.getItem().setVisibility(View.VISIBLE);
                mholder.getLine().setVisibility(View.VISIBLE);

                // An empty pic1 hides the thumbnail without loading anything; otherwise the view
                // is resized before Picasso loads into it.
                if (articleNewsBean.getPic1().equals("")) {
                    mholder.getSmallImage().setVisibility(View.GONE);
                } else {
                    mholder.getSmallImage().setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para = mholder.getSmallImage().getLayoutParams();
                    // Dividing first truncates twice: imagewith 720 gives width 180 and height
                    // 180*3/4 = 135.
                    para.height = imagewith / 4 * 3 / 4;
                    para.width = imagewith / 4;
                    mholder.getSmallImage().setLayoutParams(para);
                    Picasso.with(mContext).load(articleNewsBean.getPic1()).into(mholder.getSmallImage());
                }

                mholder.getTime().setText(Utilities.getShow_time(articleNewsBean.getPublish_time()));
                mholder.getItemTitle().setText(articleNewsBean.getTitle());
                // The view count is set for every thumbnail row, and this adapter does not change
                // its visibility.
                mholder.getReadNum().setText(articleNewsBean.getView_count() + "次浏览");

            }

            // Colors are chosen after the layout branch using the same item-type test. Read
            // banners use browse and unread banners white; thumbnail rows color their time and
            // title by read state.
            if (articleNewsBean.getItemType() == 1 && articleNewsBean.isRead()) {
                mholder.mTopTitle.setTextColor(mContext.getResources().getColor(R.color.browse));
            } else if (articleNewsBean.getItemType() == 1 && !articleNewsBean.isRead()) {
                mholder.mTopTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (articleNewsBean.isRead()) {
                mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.browse));
                mholder.getItemTitle().setTextColor(mContext.getResources().getColor(R.color.browse));
            } else {
                mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.smalltitle));
                mholder.getItemTitle().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
            }

            // Both containers get a listener because either may be visible. Each reports the
            // position given to this bind call.
            mholder.getItem().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position);
                    }
                }
            });
            mholder.getTop().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position);
                    }
                }
            });
            // Overrides the divider shown above so that no divider sits under the last article.
            if (position == mList.size() - 1) {
                mholder.getLine().setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Same footer handling as the image-text adapter: the container is made visible only
            // for PULLUP_LOAD_MORE and the progress bar is hidden only for NO_LOAD_MORE.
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
        // The footer adds one row: 5 articles give 6 rows, an empty list gives only the footer,
        // and a null list gives nothing.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Only article positions 0 to size-1 are valid; the footer position is past the end of the
     * list.
     */
    public ArticleNewsBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The final position is always the footer; every earlier position is an article.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Creates the list if it is null, appends the page, then rebinds everything so the footer
     * moves below the new rows; items must not be null.
     */
    public void AddFooterItem(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * @param status 0 效果是显示上拉加载更多 ,1:正在加载更多,2：没有更多数据
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Holds the banner and thumbnail-row views of one inflated row. onBindViewHolder reads
     * mTopTitle directly as well as through getTopTitle.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private RelativeLayout top;
        private ImageView mTopImage;
        private TextView mTopTitle;
        private TextView line;
        private RelativeLayout item;
        private ImageView mSmallImage;
        private TextView mTime;
        private TextView mItemTitle;
        private TextView readNum;

        public Holder(View itemView) {
            super(itemView);
            top = itemView.findViewById(R.id.rr_newssimg_top);
            mTopImage = itemView.findViewById(R.id.iv_newssimg_topimage);
            mTopTitle = itemView.findViewById(R.id.tv_newssimg_toptitle);
            line = itemView.findViewById(R.id.news_line);
            item = itemView.findViewById(R.id.rr_newssimg_item);
            mSmallImage = itemView.findViewById(R.id.iv_newssimg_image);
            mTime = itemView.findViewById(R.id.tv_newssimg_time);
            mItemTitle = itemView.findViewById(R.id.tv_newssimg_title);
            readNum = itemView.findViewById(R.id.iv_newssimg_readnum);
        }

        public ImageView getTopImage() {
            return mTopImage;
        }

        public RelativeLayout getTop() {
            return top;
        }

        public TextView getTopTitle() {
            return mTopTitle;
        }

        public TextView getLine() {
            return line;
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

        public TextView getTime() {
            return mTime;
        }

        public TextView getReadNum() {
            return readNum;
        }
    }

    /**
     * Views of the shared load-more layout, looked up by the same ids as in the image-text
     * adapter.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLinearLayout;
        private ProgressBar mProgressBar;
        private TextView mLodemore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = itemView.findViewById(R.id.loadmpre);
            mProgressBar = itemView.findViewById(R.id.progress_load);
            mLodemore = itemView.findViewById(R.id.tv_lodemore);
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
     * Clears in place before copying, so passing the adapter's own list object leaves it empty.
     * items must not be null.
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
     * Called with the adapter position bound to the tapped row.
     */
    public interface OnItemClickedListener {
        void onItemClicked(int postion);
    }


}
