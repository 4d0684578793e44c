/*
 * Adapts a list of article beans to a RecyclerView with four row kinds: a slideshow header, a
 * video row, a recommended row, and a load-more footer at the end. A video row is drawn either as
 * a large 16:9 card or as a small thumbnail row. getItemCount adds one slot for the footer, and
 * getItemViewType maps every other position through the bean's item type. The image width given to
 * the constructor sets the pixel sizes of both the large and small images at bind time.
 * onCreateViewHolder records the parent's Context, which binding needs for Picasso and colors.
 * Clicks report the position plus a code that tells the large card from the other rows, and data
 * and footer changes go through AddFooterItem, replaceContents and changeMoreStatus, each followed
 * by a full refresh.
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
import com.dalrotor.news.untils.RoundImageView;
import com.dalrotor.news.untils.SlideShowView;
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoTabThressAdapter extends RecyclerView.Adapter {

    /**
     * Backing rows. The field may be null until AddFooterItem or replaceContents creates a list,
     * and getItemCount then reports zero rows.
     */
    private List<ArticleNewsBean> mList;
    /**
     * Set in onCreateViewHolder and used while binding. This works because a holder is always
     * created before it is bound.
     */
    private Context mContext;
    /**
     * View type codes. Bean item types 1 and 3 map to TYPE_TOP and TYPE_TUIJIAN, and every other
     * item type maps to TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_TOP = 1;
    private static final int TYPE_TUIJIAN = 3;


    /**
     * Footer states for changeMoreStatus. A value outside these three matches no case in the
     * footer switch and leaves the footer unchanged.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    //上拉加载更多状态-默认为0
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    /**
     * Reference width, used directly as the pixel width of the large card image and divided by 4
     * for the small thumbnail.
     */
    private int imagewith;
    private String type;

    /**
     * Stores the given list object itself, so later appends and replacements modify it.
     */
    public VideoTabThressAdapter(List<ArticleNewsBean> list, String type, int imagewith) {
        this.mList = list;
        this.type = type;

        this.imagewith = imagewith;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        mOnItemClickedListener = listener;
    }

    /**
     * Inflates one layout per view type. Plain video rows share one layout that contains both the
     * large card and the small row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_TOP) {
            return new TopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolisttop, parent, false));
        } else if (viewType == TYPE_ITEM) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videotabthress, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false));
        } else if (viewType == TYPE_TUIJIAN) {
            return new TuiJanHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videotabtwo, parent, false));
        }

        return null;
    }

    private OnItemClickedListener mOnItemClickedListener;

    /**
     * The second argument is 0 for a click on the large card and 1 for a click on a small row or a
     * recommended row.
     */
    public interface OnItemClickedListener {
        void onItemClicked(int position, int type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemType = getItemViewType(position);
        if (itemType == TYPE_ITEM) {
            ArticleNewsBean bean = mList.get(position);
            final ItemHolder mholder = (ItemHolder) holder;
            // Parent beans show the large card and hide the small row; other beans do the reverse.
            // Both views are toggled because holders are reused.
            if (bean.isParent()) {
                mholder.getRelativeLayout().setVisibility(View.GONE);
                mholder.getRr_big().setVisibility(View.VISIBLE);


                ViewGroup.LayoutParams para = mholder.getBigImage().getLayoutParams();//获取控件当前的布局参数
                // Integer arithmetic. For imagewith 1080, the height is 1080*9/16 = 9720/16 = 607
                // (rounded down from 607.5) and the width is 1080.
                para.height = imagewith * 9 / 16;// 控件的高按16:9设置
                para.width = imagewith;// 控件的宽设成imagewith
                mholder.getBigImage().setLayoutParams(para);

                // Picasso rejects an empty address; null loads no picture.
                Picasso.with(mContext)
                        .load("".equals(bean.getPic1()) ? null : bean.getPic1())
                        .into(mholder.getBigImage());
                mholder.getBigTitle().setText(bean.getTitle());
                if (bean.isRead()) {
                    mholder.getBigTitle().setTextColor(mContext.getResources().getColor(R.color.browse));

                } else {
                    mholder.getBigTitle().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
                }
                // Large-card clicks report type 0.
                mholder.getRr_big().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position, 0);
                        }
                    }
                });

            } else {
                mholder.getRelativeLayout().setVisibility(View.VISIBLE);
                mholder.getRr_big().setVisibility(View.GONE);
                mholder.getTime().setText(Utilities.getShow_time(bean.getPublish_time()));


                // The existing layout params object is modified and then set back, so only width
                // and height change.
                ViewGroup.LayoutParams para = mholder.getImage().getLayoutParams();//获取控件当前的布局参数
                // Evaluated left to right with integer division. For imagewith 1080, the width is
                // 1080/4 = 270 and the height is 270*3/4 = 810/4 = 202.
                para.height = imagewith / 4 * 3 / 4;// 控件的高设为宽的3/4
                para.width = imagewith / 4;// 控件的宽设成imagewith的1/4
                mholder.getImage().setLayoutParams(para);

                Picasso.with(mContext)
                        .load("".equals(bean.getPic1()) ? null : bean.getPic1())
                        .into(mholder.getImage());
                mholder.getTitle().setText(bean.getTitle());
                // The play count is shown as the view count followed by a fixed suffix.
                mholder.getNum().setText(bean.getView_count() + "次播放");

                // Read rows use the browse color for both time and title; unread rows use the
                // normal colors.
                if (bean.isRead()) {
                    mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.browse));
                    mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.browse));
                } else {
                    mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.smalltitle));
                    mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
                }

                // Small-row clicks report type 1.
                mholder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position, 1);
                        }
                    }
                });


            }
        } else if (itemType == TYPE_TOP) {
            ArticleNewsBean bean = mList.get(position);
            TopHolder topHolder = (TopHolder) holder;
            // An empty top list hides the slideshow container without initialising the slideshow.
            if (bean.getTopList().size() > 0) {
                topHolder.getRr_slideshowview().setVisibility(View.VISIBLE);
                topHolder.getSlideShowView().initUI(mContext, bean.getTopList());
            } else {
                topHolder.getRr_slideshowview().setVisibility(View.GONE);
            }
        } else if (itemType == TYPE_TUIJIAN) {
            // A recommended row is bound like the small video row, but with no size override on
            // its image.
            ArticleNewsBean bean = mList.get(position);
            TuiJanHolder mholder = (TuiJanHolder) holder;
            mholder.getTime().setText(Utilities.getShow_time(bean.getPublish_time()));
            Picasso.with(mContext)
                    .load("".equals(bean.getPic1()) ? null : bean.getPic1())
                    .into(mholder.getImage());
            mholder.getTitle().setText(bean.getTitle());
            mholder.getNum().setText(bean.getView_count() + "次播放");

            if (bean.isRead()) {
                mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.browse));
                mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.browse));
            } else {
                mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.smalltitle));
                mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
            }


            // Recommended-row clicks also report type 1, the same code as small rows.
            mholder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position, 1);
                    }
                }
            });

        } else if (itemType == TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Only NO_LOAD_MORE hides the progress bar. The other states set the text and leave
            // the bar's visibility unchanged.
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
        // The footer slot is added even for an empty list, giving one row, while a null list gives
        // none.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Holds the footer's container, progress bar and status text.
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
     * Holds the header's slideshow and its surrounding container, whose visibility depends on
     * whether the top list has entries.
     */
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
     * 非推荐的item
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Views for the small thumbnail row. The large-card views follow and share the same
         * holder.
         */
        private RelativeLayout mRelativeLayout;

        private RoundImageView image;
        private TextView time;
        private TextView title;
        private TextView num;
        private ImageView bigImage;
        private TextView bigTitle;
        private RelativeLayout rr_big;

        public ItemHolder(View itemView) {
            super(itemView);
            rr_big = (RelativeLayout) itemView.findViewById(R.id.rr_videotabthress_big);
            bigImage = (ImageView) itemView.findViewById(R.id.iv_videotabthress_bigimage);
            bigTitle = (TextView) itemView.findViewById(R.id.tv_videotabthress_bigtitle);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rr_videotabthress_item);
            image = (RoundImageView) itemView.findViewById(R.id.iv_videotabthress_image);
            time = (TextView) itemView.findViewById(R.id.tv_videotabthress_time);
            title = (TextView) itemView.findViewById(R.id.tv_videotabthress_title);
            num = (TextView) itemView.findViewById(R.id.iv_videotabthress_readnum);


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

        public ImageView getBigImage() {
            return bigImage;
        }

        public RelativeLayout getRr_big() {
            return rr_big;
        }

        public TextView getBigTitle() {
            return bigTitle;
        }
    }

    /*推荐的item*/
    private class TuiJanHolder extends RecyclerView.ViewHolder {

        /**
         * Views of a recommended row: the clickable container, image, time, title and play count.
         */
        private RelativeLayout mRelativeLayout;
        private RoundImageView image;
        private TextView time;
        private TextView title;
        private TextView num;

        public TuiJanHolder(View itemView) {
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

    /**
     * Valid only for positions below the list size. The footer position has no bean, and List.get
     * throws for it.
     */
    public ArticleNewsBean getContent(int position) {
        return mList.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With 4 beans, getItemCount is 5, so position 4 returns
        // TYPE_FOOTER before the list is read.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        // Item type 1 becomes the header, 0 a video row, and 3 a recommended row. Any other value
        // is treated as a video row.
        if (mList.get(position).getItemType() == 1) {
            return TYPE_TOP;
        } else if (mList.get(position).getItemType() == 0) {
            return TYPE_ITEM;
        } else if (mList.get(position).getItemType() == 3) {
            return TYPE_TUIJIAN;
        }
        return TYPE_ITEM;
    }

    /**
     * Appends after the current rows, creating the list if it is null, then redraws all rows,
     * including the footer.
     */
    public void AddFooterItem(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<ArticleNewsBean>();
        }
        mList.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Stores the footer state and redraws, which rebinds the footer with the matching text.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, creating it if it is null, then redraws.
     */
    public void replaceContents(List<ArticleNewsBean> items) {

        if (mList == null) {
            mList = new ArrayList<ArticleNewsBean>();
        }
        mList.clear();
        mList.addAll(items);

        notifyDataSetChanged();
    }


}
