/*
 * Lists video articles in a RecyclerView, using one row layout for every position. Rows whose
 * article is not a parent show a thumbnail, formatted time, title and play count, and are greyed
 * out once read. These rows report taps by position to an optional listener. Parent articles get a
 * row whose visible parts are hidden. AddFooterItem appends data and replaceContents swaps it, and
 * each redraws the whole list.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.untils.RoundImageView;
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoLoopPlayAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes. onCreateViewHolder ignores the type, so each code still gets an ItemHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 2;
    /**
     * Footer states accepted by changeMoreStatus.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    private List<ArticleNewsBean> mList;
    private Context mContext;
    private OnItemClickedListener mOnItemClickedListener;
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private int imagewith;
    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public VideoLoopPlayAdapter(List<ArticleNewsBean> list) {
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Every view type gets the same ItemHolder, so the last position, typed as footer, is
        // bound as an ordinary article row.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videotabthress,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            ArticleNewsBean articleNewsBean = mList.get(position);
            ItemHolder mholder = (ItemHolder) holder;
            // Non-parent articles show the small row and hide the big block with its picture and
            // title. Parent articles hide both the small row and the big block.
            if (articleNewsBean.isParent()==false) {
                mholder.getRelativeLayout().setVisibility(View.VISIBLE);
                mholder.getRr_big().setVisibility(View.GONE);
                mholder.getBigImage().setVisibility(View.GONE);
                mholder.getBigTitle().setVisibility(View.GONE);
                    //文章时间
                    mholder.getTime().setText(Utilities.getShow_time(articleNewsBean.getPublish_time()));
                    // Picasso rejects an empty address; null loads no picture.
                    Picasso.with(mContext).load("".equals(articleNewsBean.getPic1()) ? null : articleNewsBean.getPic1()).into(mholder.getImage());
                    mholder.getTitle().setText(articleNewsBean.getTitle());
                    // The play count is the raw view_count with a fixed suffix appended.
                    mholder.getNum().setText(articleNewsBean.getView_count()+"次播放");
                // Read articles take the browse colour for time and title. Unread ones have their
                // normal colours set back, since a recycled row may have been greyed.
                if (articleNewsBean.isRead()){
                    mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.browse));
                    mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.browse));
                }else {
                    mholder.getTime().setTextColor(mContext.getResources().getColor(R.color.smalltitle));
                    mholder.getTitle().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
                }
                mholder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mOnItemClickedListener != null){
                            // Reports the bound position, which the final parameter lets the click
                            // listener capture.
                            mOnItemClickedListener.onItemClicked(position);
                        }
                    }
                });
            }else{
                // The parent case leaves the row's texts and picture as they were, since neither
                // block is shown.
                mholder.getRelativeLayout().setVisibility(View.GONE);
                mholder.getRr_big().setVisibility(View.GONE);
            }
    }
    @Override
    public int getItemCount() {
        // No footer slot here: the count equals the article count, and a null list gives 0.
        return mList == null ? 0 : mList.size();
    }

    public ArticleNewsBean getContent(int position){
        return mList.get(position);
    }

    private class ItemHolder extends RecyclerView.ViewHolder{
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

    @Override
    public int getItemViewType(int position) {
        // The last article gets TYPE_FOOTER and every other one gets TYPE_ITEM. For example, with
        // 4 articles position 3 is typed as footer. A null list is never read here, because the
        // count is then 0 and no position is asked for.
        return position + 1 == getItemCount()? TYPE_FOOTER : mList.get(position).getItemType()==0?TYPE_ITEM:TYPE_ITEM;
    }

    /**
     * Appends a page of articles to the end and redraws all rows. A null list is first replaced by
     * an empty one.
     */
    public void AddFooterItem(List<ArticleNewsBean> items){
        if(mList==null){
            mList=new ArrayList<>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Stores the new state and redraws all rows.
     */
    public void changeMoreStatus(int status){
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }


    /**
     * Clears and refills the list object given to the constructor, then redraws. A null list is
     * first replaced by a new one.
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
