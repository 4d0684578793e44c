/*
 * Lists news articles in a RecyclerView with one extra footer row after them that shows load-more
 * progress. Each article row holds two layouts, a top card and a big card, and the item's itemType
 * picks which one is shown. The footer's text follows mLoadMoreStatus, which is set through
 * changeMoreStatus. The image width given to the constructor sizes every picture at a 16:9 ratio,
 * and Picasso loads pic1 into it. AddFooterItem appends articles and replaceContents swaps the
 * whole list; both redraw every row with notifyDataSetChanged, and taps on either card report the
 * bound position to the OnItemClickedListener.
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

public class NewsBigImageAdapter extends RecyclerView.Adapter {
    /**
     * 普通Item View
     */
    private static final int TYPE_ITEM = 0;
    //上啦加载更多
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载中
    public static final int LOADING_MORE = 1;

    /**
     * View type values and load status values share the numbers 0 and 1 but are separate: view
     * types come from getItemViewType, and statuses live in mLoadMoreStatus.
     */
    private static final int TYPE_FOOTER = 1;

    //没有加载更多 隐藏
    public static final int NO_LOAD_MORE = 2;

    private Context mContext;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Starts at PULLUP_LOAD_MORE, is changed only by changeMoreStatus, and is read only when the
     * footer is bound.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    private List<ArticleNewsBean> mList;
    /**
     * Width in pixels given to every article image; onBindViewHolder derives the image heights
     * from it.
     */
    private int imagewith;

    public NewsBigImageAdapter(List<ArticleNewsBean> list, int imagewith) {
        mList = list;
        this.imagewith = imagewith;

    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for Picasso and for resource lookups in onBindViewHolder, which runs only after a
        // holder has been created here.
        mContext = parent.getContext();
        // Any view type other than the two known ones yields null, but getItemViewType returns
        // only those two.
        return viewType == TYPE_ITEM ? new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_bigimage, parent, false)) : viewType == TYPE_FOOTER ? new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {
            Holder mholder = (Holder) holder;
            ArticleNewsBean articleNewsBean = mList.get(position);
            // An itemType of 1 shows the top card with only a title and an image; any other value
            // shows the big card with time, title, image and the link label.
            if (articleNewsBean.getItemType() == 1) {
                mholder.getTop().setVisibility(View.VISIBLE);
                mholder.getBig().setVisibility(View.GONE);
                mholder.mTopTitle.setText(articleNewsBean.getTitle());
                ViewGroup.LayoutParams para = mholder.getTopImage().getLayoutParams();
                // The height is 9/16 of the width with integer division; for example, an imagewith
                // of 1080 gives 9720 / 16 = 607.
                para.height = (imagewith * 9 / 16);
                para.width = imagewith;
                mholder.getTopImage().setLayoutParams(para);
                Picasso.with(mContext).load(articleNewsBean.getPic1()).into(mholder.getTopImage());

            } else {
                mholder.getTop().setVisibility(View.GONE);
                mholder.getBig().setVisibility(View.VISIBLE);
                mholder.getBigTime().setText(Utilities.getShow_time(articleNewsBean.getPublish_time()));
                ViewGroup.LayoutParams para = mholder.getBigImage().getLayoutParams();
                // The big image height uses the width less 20 dp. If 20 dp is 60 px, a width of
                // 1080 gives 1020 * 9 / 16 = 573, while the width itself stays the full imagewith.
                para.height = (imagewith - FilesUtils.dip2px(mContext, 20)) * 9 / 16;
                para.width = imagewith;
                mholder.getBigImage().setLayoutParams(para);
                Picasso.with(mContext).load(articleNewsBean.getPic1()).into(mholder.getBigImage());
                mholder.getBigTitle().setText(articleNewsBean.getTitle());
                // A nonzero link_id shows the label icon. Both branches set the visibility, so a
                // recycled holder does not keep the previous row's state.
                if (articleNewsBean.getLink_id() != 0) {
                    mholder.getLable().setVisibility(View.VISIBLE);
                } else {
                    mholder.getLable().setVisibility(View.GONE);
                }

            }
            // Top cards get white titles whether read or not. Big cards dim the time and title to
            // the browse color once read, and otherwise use smalltitle and bigtitle.
            if (articleNewsBean.getItemType() == 1 && articleNewsBean.isRead()) {
                mholder.mTopTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (articleNewsBean.getItemType() == 1 && !articleNewsBean.isRead()) {
                mholder.mTopTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            }
            else if(articleNewsBean.isRead()){
                mholder.getBigTime().setTextColor(mContext.getResources().getColor(R.color.browse));
                mholder.getBigTitle().setTextColor(mContext.getResources().getColor(R.color.browse));
            } else{
                mholder.getBigTime().setTextColor(mContext.getResources().getColor(R.color.smalltitle));
                mholder.getBigTitle().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
            }
            // Both cards get a listener, but only the visible card can receive taps; the position
            // is the value captured at bind time.
            mholder.getBig().setOnClickListener(new View.OnClickListener() {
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

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // An unknown status value leaves the footer as it was last drawn. The LOADING_MORE and
            // NO_LOAD_MORE cases do not touch the outer layout's visibility, so it stays as
            // PULLUP_LOAD_MORE or the layout left it.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.getLinearLayout().setVisibility(View.VISIBLE);
                    footerViewHolder.getProgressBar().setVisibility(View.VISIBLE);
                    footerViewHolder.getLodemore().setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.getProgressBar().setVisibility(View.VISIBLE);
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
        // The count is one more than the number of articles, to make room for the footer. A null
        // list gives zero rows and no footer, while an empty list gives a footer only.
        return mList == null ? 0 : mList.size() + 1;
    }

    public ArticleNewsBean getContent(int position) {
        return mList.get(position);
    }

    /**
     * The last position is the footer: with 5 articles getItemCount is 6, so position 5 gets
     * TYPE_FOOTER and positions 0 to 4 get TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Appends after the existing articles. The footer stays last because its position comes from
     * the count and is not stored in the list.
     */
    public void AddFooterItem(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    private class Holder extends RecyclerView.ViewHolder {
        private RelativeLayout top;
        private ImageView mTopImage;
        private TextView mTopTitle;
        private RelativeLayout big;
        private ImageView mBigImage;
        private ImageView mLable;
        private TextView mBigTime;
        private TextView mBigTitle;


        public Holder(View itemView) {
            super(itemView);
            top = (RelativeLayout) itemView.findViewById(R.id.rr_newsbig_top);
            mTopImage = (ImageView) itemView.findViewById(R.id.iv_newsbig_topimage);
            mTopTitle = (TextView) itemView.findViewById(R.id.tv_newsbig_toptitle);
            big = (RelativeLayout) itemView.findViewById(R.id.rr_newsbig_big);
            mBigImage = (ImageView) itemView.findViewById(R.id.iv_newsbig_bigimage);
            mLable = (ImageView) itemView.findViewById(R.id.iv_newsbig_lable);
            mBigTime = (TextView) itemView.findViewById(R.id.tv_newsbig_bigtime);
            mBigTitle = (TextView) itemView.findViewById(R.id.tv_newsbig_bigtitle);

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

        public TextView getBigTitle() {
            return mBigTitle;
        }

        public TextView getBigTime() {
            return mBigTime;
        }

        public RelativeLayout getBig() {
            return big;
        }

        public ImageView getLable() {
            return mLable;
        }

        public ImageView getBigImage() {
            return mBigImage;
        }


    }



    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }

    /**
     * 底部FootView布局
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
     * 更改FooterView的状态
     */
    public void changeMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
        // A full refresh makes the footer row rebind with the text for the new status.
        notifyDataSetChanged();
    }

    /**
     * Replaces the content in place; items must not be null.
     */
    public void replaceContents(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Clearing keeps the same list object, which may be the one passed to the constructor.
        // Passing that same list as items would leave it empty, because clear runs before addAll
        // copies.
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }


}
