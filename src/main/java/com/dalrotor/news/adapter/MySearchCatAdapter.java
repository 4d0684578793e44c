/*
 * Shows a list of TabBean names as selectable chips in a RecyclerView. Checked entries are drawn
 * with the gv_select_bg background and white text, and unchecked ones with edit_bg and bigtitle
 * text. Selection state lives in each TabBean's check flag, and the adapter only reads it at bind
 * time, so a caller that changes flags must call a notify method or replaceContents to redraw.
 * Taps on an entry's row go to the registered OnItemClickedListener with the name and the bound
 * position.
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
import com.dalrotor.news.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

public class MySearchCatAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The constructor stores the caller's list object itself, so replaceContents clears and
     * refills that same list.
     */
    ArrayList<TabBean> mList;
    private OnItemClickedListener mOnItemClickedListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public MySearchCatAdapter(ArrayList<TabBean> list, Context context) {
        mList = list;
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the parent's; onBindViewHolder then uses it to
        // look up drawables and colors.
        mContext = parent.getContext();
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mysearch, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Holder mholder = (Holder) holder;
        final TabBean tabBean = mList.get(position);
        mholder.getName().setText(tabBean.getName());
        // The check flag alone picks the look, and both branches set the background and the text
        // color, so a recycled holder keeps no style from an earlier row.
        if (tabBean.isCheck()) {
            mholder.getLinearLayout().setBackground(mContext.getResources().getDrawable(R.drawable.gv_select_bg));
            mholder.getName().setTextColor(mContext.getResources().getColor(R.color.white));
            tabBean.setCheck(true);
        } else {
            mholder.getLinearLayout().setBackground(mContext.getResources().getDrawable(R.drawable.edit_bg));
            mholder.getName().setTextColor(mContext.getResources().getColor(R.color.bigtitle));
            tabBean.setCheck(false);
        }
        mholder.getLinearLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored; the position reported is the one
                // captured when the row was bound.
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener.onItemClicked(tabBean.getName(), position);
                }

            }
        });
    }

    public TabBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * items must not be null; addAll throws on null.
     */
    public void replaceContents(List<TabBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    private class Holder extends RecyclerView.ViewHolder {
        private TextView mName;
        private LinearLayout mLinearLayout;

        public Holder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.tv_searchcat_name);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }

        public LinearLayout getLinearLayout() {
            return mLinearLayout;
        }

        public TextView getName() {
            return mName;
        }

    }

    public interface OnItemClickedListener {
        void onItemClicked(String name, int position);
    }

}
