/*
 * Shows a topic's articles in a RecyclerView, with the first row also carrying a wide header
 * picture loaded from the url given to the constructor. Each row shows the article's time and
 * title, plus an optional thumbnail and a video mark when the article has a video address. Taps on
 * a row are reported by position to an optional listener. replaceContents swaps the data and
 * redraws.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter {

    /**
     * Package-visible list that rows read by position. A null list counts as having no rows.
     */
    ArrayList<ArticleNewsBean> mList;
    private Context mContext;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Address of the header picture, shown only in the first row.
     */
    private String url;
    private int imagewith;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public TopicAdapter(ArrayList<ArticleNewsBean> list, String url,int imagewith) {
        this.mList = list;
        this.url = url;
        this.imagewith = imagewith;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for Picasso to use during binding.
        mContext = parent.getContext();
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder mholder = (Holder) holder;
        ArticleNewsBean articleNewsBean = mList.get(position);
        // Only row 0 shows the header picture and its text, and every other row hides both. This
        // matters when a view recycled from the first row is reused further down.
        if (position == 0) {
            mholder.getImageView().setVisibility(View.VISIBLE);
            mholder.getTextView().setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams para = mholder.getImageView().getLayoutParams();
            // The header fills imagewith at 16:9. For 1080, the height is 1080*9/16 = 607 after
            // integer division.
            para.height = (imagewith*9)/16;
            para.width = imagewith;
            mholder.getImageView().setLayoutParams(para);
            Picasso.with(mContext).load(url).into(mholder.getImageView());
        } else {
            mholder.getImageView().setVisibility(View.GONE);
            mholder.getTextView().setVisibility(View.GONE);
        }
        // The time is shown as stored, with no Utilities formatting.
        mholder.getTime().setText(articleNewsBean.getPublish_time());
        if (articleNewsBean.getPic1().isEmpty()) {
            mholder.getItemImage().setVisibility(View.GONE);
        } else {
            mholder.getItemImage().setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams para = mholder.getItemImage().getLayoutParams();
            // The thumbnail is a quarter of imagewith wide at 4:3, for example 270 by 202 for a
            // width of 1080.
            para.height = (imagewith/4*3)/4;
            para.width = imagewith/4;
            mholder.getItemImage().setLayoutParams(para);
            Picasso.with(mContext).load(articleNewsBean.getPic1()).into(mholder.getItemImage());
        }
        mholder.getTitle().setText(articleNewsBean.getTitle());
        // Both a null and an empty video address hide the video mark.
        if (articleNewsBean.getVideo()!= null&&!articleNewsBean.getVideo().equals("")){
            mholder.getVideo().setVisibility(View.VISIBLE);
        }else{
            mholder.getVideo().setVisibility(View.GONE);
        }
        mholder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickedListener != null) {
                    // Reports the position this row was bound with.
                    mOnItemClickedListener.onItemClicked(position);
                }
            }
        });
    }

    /**
     * Direct index into the list. Positions match the list one to one because this adapter has no
     * footer.
     */
    public ArticleNewsBean getContent(int position){
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private class Holder extends RecyclerView.ViewHolder {
        private RelativeLayout mRelativeLayout;
        private ImageView mImageView;
        private TextView mTextView;
        private TextView mTitle;
        private TextView mTime;
        private ImageView mItemImage;
        private LinearLayout mContent;
        private TextView line;
        private ImageView video;

        public Holder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_topic_image);
            mTextView = (TextView) itemView.findViewById(R.id.tv1);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rr_topic_item);
            mContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            mTitle = (TextView) itemView.findViewById(R.id.tv_topic_title);
            mTime = (TextView) itemView.findViewById(R.id.tv_topic_time);
            line = (TextView) itemView.findViewById(R.id.tv_line);
            mItemImage = (ImageView) itemView.findViewById(R.id.iv_topic_itemimage);
            video = (ImageView) itemView.findViewById(R.id.iv_toppic_video);
        }

        public RelativeLayout getRelativeLayout() {
            return mRelativeLayout;
        }

        public TextView getTitle() {
            return mTitle;
        }

        public TextView getTime() {
            return mTime;
        }

        public ImageView getImageView() {
            return mImageView;
        }

        public ImageView getItemImage() {
            return mItemImage;
        }

        public LinearLayout getContent() {
            return mContent;
        }

        public TextView getLine() {
            return line;
        }

        public TextView getTextView() {
            return mTextView;
        }

        public ImageView getVideo() {
            return video;
        }
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
    /**
     * Clears and refills the same list object, so the ArrayList given to the constructor changes
     * too. A null list is first replaced by a new one.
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
