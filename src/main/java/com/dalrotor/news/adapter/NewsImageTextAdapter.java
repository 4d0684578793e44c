/*
 * Binds a list of ArticleNewsBean objects into a RecyclerView. Each article is drawn in one of
 * three layouts that share one inflated row view, and a single load-more footer row follows the
 * last article. The constructor's list is held directly: AddFooterItem appends to it and
 * replaceContents refills it, and each of them refreshes the whole adapter. The footer text
 * follows mLoadMoreStatus, which callers set through changeMoreStatus using the three public
 * status constants. Taps on any article layout go to the listener registered by
 * setOnItemClickedListener, along with the position that was bound.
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
import com.dalrotor.news.untils.FilesUtils;
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文类
 */
public class NewsImageTextAdapter extends RecyclerView.Adapter {
    // 定义数据类型
    private static final int TYPE_ITEM = 0;    //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    /**
     * Set in onCreateViewHolder from the parent view. onBindViewHolder uses it for Picasso and for
     * color lookups, which relies on RecyclerView creating a holder before binding it.
     */
    private Context mContext;
    private List<ArticleNewsBean> mList;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Read only when the footer row is bound; it starts as PULLUP_LOAD_MORE and changes only
     * through changeMoreStatus.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;//初始状态为上拉加载
    public final static int PULLUP_LOAD_MORE = 0;//上拉加载
    public final static int LOADING_MORE = 1;//加载中
    public final static int NO_LOAD_MORE = 2;//没有更多数据
    /**
     * Row width in pixels that sizes every image: the banner is this wide and 9/16 as tall, and
     * the thumbnail is a quarter of it.
     */
    private int imagewith;

    /**
     * Keeps the caller's list object itself, so appends and clears made by this adapter also
     * change that list; a null list gives zero rows and no footer.
     */
    public NewsImageTextAdapter(List<ArticleNewsBean> list, int imagewith) {
        mList = list;
        this.imagewith = imagewith;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    /**
     * Inflates the article layout for TYPE_ITEM and the load-more layout for TYPE_FOOTER.
     * getItemViewType returns only these two values, so the null return is not reached through
     * this adapter's own types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_ITEM) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_imagetext, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every bind sets the visibility of the top, item and big layouts again, because a
        // recycled holder may still show the layout of its previous article.
        if (holder instanceof Holder) {
            final Holder mholder = (Holder) holder;
            final ArticleNewsBean articleNewsBean = mList.get(position);
            // Layouts are chosen in order: item type 1 uses the top banner whatever big_pic_flag
            // is, otherwise big_pic_flag 0 uses the thumbnail row, and any other flag uses the
            // large picture.
            if (articleNewsBean.getItemType() == 1) {
                mholder.getTop().setVisibility(View.VISIBLE);
                mholder.getItem().setVisibility(View.GONE);
                mholder.getBig().setVisibility(View.GONE);
                mholder.getTopTitle().setText(articleNewsBean.getTitle());
                ViewGroup.LayoutParams para = mholder.getTopImage().getLayoutParams();
                // 16:9 in integer math: with imagewith 1080 the banner is 1080 wide and 1080*9/16
                // = 607 pixels tall, with the .5 dropped.
                para.height = imagewith * 9 / 16;
                para.width = imagewith;
                mholder.getTopImage().setLayoutParams(para);
                Picasso.with(mContext).load(articleNewsBean.getPic1()).into(mholder.getTopImage());
                mholder.getLine().setVisibility(View.GONE);
                if (articleNewsBean.isRead()) {
                    mholder.mTopTitle.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    mholder.mTopTitle.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else if (articleNewsBean.getBig_pic_flag() == 0) {
                mholder.getTop().setVisibility(View.GONE);
                mholder.getItem().setVisibility(View.VISIBLE);
                mholder.getLine().setVisibility(View.VISIBLE);
                mholder.getBig().setVisibility(View.GONE);
                // An empty pic1 hides the thumbnail and skips loading; otherwise the image view is
                // resized before Picasso fills it.
                if (articleNewsBean.getPic1().equals("")) {
                    mholder.getSmallImage().setVisibility(View.GONE);
                } else {
                    mholder.getSmallImage().setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para = mholder.getSmallImage().getLayoutParams();
                    // Divides by 4 before multiplying, so truncation happens twice: imagewith 1080
                    // gives width 270 and height 270*3/4 = 202, while 1079 gives 269 and 201.
                    para.height = imagewith / 4 * 3 / 4;
                    para.width = imagewith / 4;
                    mholder.getSmallImage().setLayoutParams(para);
                    Picasso.with(mContext).load(articleNewsBean.getPic1()).into(mholder.getSmallImage());
                }
                mholder.getTime().setText(Utilities.getShow_time(articleNewsBean.getPublish_time()));
                mholder.getReadNum().setText(articleNewsBean.getView_count() + "次浏览");
                // Thumbnail rows with a nonzero link_id hide the view count.
                if (articleNewsBean.getLink_id() != 0) {
                    mholder.getReadNum().setVisibility(View.GONE);
                } else {
                    mholder.getReadNum().setVisibility(View.VISIBLE);
                }

                // A non-empty video value shows the video icon on the thumbnail row.
                if (articleNewsBean.getVideo().equals("")) {
                    mholder.getVideo().setVisibility(View.GONE);
                } else {
                    mholder.getVideo().setVisibility(View.VISIBLE);
                }

                mholder.getItemTitle().setText(articleNewsBean.getTitle());
                // Read articles draw both time and title in the browse color; unread ones use
                // separate colors for time and title.
                if (articleNewsBean.isRead()) {
                    mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.browse));
                    mholder.getItemTitle().setTextColor(mContext.getResources().getColor(R.color.browse));
                } else {
                    mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.smalltitle));
                    mholder.getItemTitle().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
                }
            } else {
                mholder.getTop().setVisibility(View.GONE);
                mholder.getItem().setVisibility(View.GONE);
                mholder.getLine().setVisibility(View.VISIBLE);
                mholder.getBig().setVisibility(View.VISIBLE);
                mholder.getBigTime().setText(Utilities.getShow_time(articleNewsBean.getPublish_time()));

                ViewGroup.LayoutParams para = mholder.getBigImage().getLayoutParams();
                // Height is 9/16 of the width left after subtracting 20 dp converted to pixels,
                // but the width is set to the full imagewith; for example, a remainder of 1020
                // pixels gives 1020*9/16 = 573.
                para.height = (imagewith - FilesUtils.dip2px(mContext, 20)) * 9 / 16;
                para.width = imagewith;
                mholder.getBigImage().setLayoutParams(para);

                Picasso.with(mContext).load(articleNewsBean.getPic1()).into(mholder.getBigImage());
                mholder.getBigTitle().setText(articleNewsBean.getTitle());

                // In the large layout a nonzero link_id shows the label image rather than hiding
                // the view count.
                if (articleNewsBean.getLink_id() != 0) {
                    mholder.getLable().setVisibility(View.VISIBLE);
                } else {
                    mholder.getLable().setVisibility(View.GONE);
                }
                if (articleNewsBean.isRead()) {
                    mholder.getBigTime().setTextColor(mContext.getResources().getColor(R.color.browse));
                    mholder.getBigTitle().setTextColor(mContext.getResources().getColor(R.color.browse));
                } else {
                    mholder.getBigTime().setTextColor(mContext.getResources().getColor(R.color.smalltitle));
                    mholder.getBigTitle().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
                }
            }
            // All three containers get a listener because only one of them is visible per row.
            // Each listener reports the position given to this bind call.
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
            mholder.getBig().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position);
                    }
                }
            });
            // Runs after the layout branch, so it overrides the divider shown there and leaves no
            // divider under the last article, directly above the footer.
            if (position == mList.size() - 1) {
                mholder.getLine().setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // PULLUP_LOAD_MORE makes the footer container visible and NO_LOAD_MORE hides the
            // progress bar. LOADING_MORE and any other value set only the text or nothing, leaving
            // the other footer views as they were.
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
        // Adds one row for the footer whenever the list exists: 10 articles give 11 rows, an empty
        // list gives 1 row showing only the footer, and a null list gives none.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Valid only for article positions 0 to size-1. The footer position equals the list size and
     * has no bean, so List.get throws there.
     */
    public ArticleNewsBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is the footer; with 10 articles, position 10 matches because 10+1 == 11.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Creates the list if the adapter was built with null, appends the page, then rebinds every
     * row, including the footer. items must not be null, because addAll on null throws.
     */
    public void AddFooterItem(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Expects PULLUP_LOAD_MORE, LOADING_MORE or NO_LOAD_MORE. A full data-set refresh is used so
     * that the footer rebinds with the new text.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one inflated row that contains all three article layouts;
     * onBindViewHolder makes exactly one of them visible.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private RelativeLayout top;
        private ImageView mTopImage;
        private TextView mTopTitle;
        private RelativeLayout item;
        private ImageView mSmallImage;
        private TextView mTime;
        private TextView mItemTitle;
        private TextView line;
        private TextView readNum;
        private ImageView video;

        private RelativeLayout big;
        private ImageView mBigImage;
        private ImageView mLable;
        private TextView mBigTime;
        private TextView mBigTitle;

        public Holder(View itemView) {
            super(itemView);
            top = itemView.findViewById(R.id.rr_newsit_top);
            mTopImage = itemView.findViewById(R.id.iv_newsit_topimage);
            mTopTitle = itemView.findViewById(R.id.tv_newit_toptitle);
            item = itemView.findViewById(R.id.rr_newsit_item);
            mSmallImage = itemView.findViewById(R.id.iv_newsit_image);
            mTime = itemView.findViewById(R.id.tv_newit_time);
            mItemTitle = itemView.findViewById(R.id.tv_newit_title);
            line = itemView.findViewById(R.id.news_line);
            readNum = itemView.findViewById(R.id.iv_newsit_readnum);
            video = itemView.findViewById(R.id.iv_newsit_video);

            big = itemView.findViewById(R.id.rr_newsit_big);
            mBigImage = itemView.findViewById(R.id.iv_newsit_bigimage);
            mLable = itemView.findViewById(R.id.iv_newsit_lable);
            mBigTime = itemView.findViewById(R.id.tv_newit_bigtime);
            mBigTitle = itemView.findViewById(R.id.tv_newit_bigtitle);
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

        public ImageView getTopImage() {
            return mTopImage;
        }

        public RelativeLayout getTop() {
            return top;
        }

        public TextView getItemTitle() {
            return mItemTitle;
        }

        public TextView getLine() {
            return line;
        }

        public TextView getTopTitle() {
            return mTopTitle;
        }

        public ImageView getBigImage() {
            return mBigImage;
        }

        public ImageView getLable() {
            return mLable;
        }

        public RelativeLayout getBig() {
            return big;
        }

        public TextView getBigTime() {
            return mBigTime;
        }

        public TextView getBigTitle() {
            return mBigTitle;
        }

        public TextView getReadNum() {
            return readNum;
        }

        public ImageView getVideo() {
            return video;
        }
    }

    /**
     * Views of the load-more footer; their text and progress bar visibility come from
     * mLoadMoreStatus at bind time.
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
     * Receives the adapter position of the tapped article, which callers can pass to getContent.
     */
    public interface OnItemClickedListener {
        void onItemClicked(int postion);
    }

}
