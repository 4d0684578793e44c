/*
 * Lists articles the user has read, one row each with the title and a formatted read time. Rows
 * report taps by adapter position through OnItemClickedListener, and getContent maps that position
 * back to the ArticleNewsBean. setLists replaces the contents in place and redraws every row.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.untils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryAdapter extends RecyclerView.Adapter{
    /**
     * May be null. getItemCount then reports 0, and setLists creates a list on first use.
     */
    ArrayList<ArticleNewsBean> mList;
    private Context mContext;
    private OnItemClickedListener mOnItemClickedListener;
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    /**
     * Keeps the caller's list itself, so later setLists calls clear and refill that same list.
     */
    public BrowseHistoryAdapter(ArrayList<ArticleNewsBean> list){
        mList=list;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_browerhistory, parent, false));

    }
    public void setLists(List<ArticleNewsBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder mholder=(Holder)holder;
        ArticleNewsBean articleNewsBean=mList.get(position);
        mholder.getName().setText(articleNewsBean.getTitle());
        // readTime passes through Utilities.timeStamp2Date and then Utilities.getTimeTransform
        // before display.
        mholder.getTime().setText(Utilities.getTimeTransform(Utilities.timeStamp2Date(articleNewsBean.getReadTime())));
        // The whole row layout takes the click, not just the title. It reports the position bound
        // here.
        mholder.getRowLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener.onItemClicked(position);
                }
            }
        });
    }
    /**
     * Used with the position from onItemClicked to fetch the tapped article.
     */
    public ArticleNewsBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's views once, so binding only sets text and listeners.
     */
    private class Holder extends  RecyclerView.ViewHolder{
        private TextView mTime;
        private TextView mName;
        private TextView line;
        private LinearLayout  mRowLayout;
        public Holder(View itemView) {
            super(itemView);
            mTime=(TextView)itemView.findViewById(R.id.tv_brower_time);
            mName=(TextView) itemView.findViewById(R.id.tv_brower_name);
            line=(TextView)itemView.findViewById(R.id.line);
            mRowLayout=(LinearLayout) itemView.findViewById(R.id.rr_context);
        }

        public TextView getTime() {
            return mTime;
        }

        public TextView getName() {
            return mName;
        }

        public TextView getLine() {
            return line;
        }

        public LinearLayout getRowLayout() {
            return mRowLayout;
        }
    }
    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
}
