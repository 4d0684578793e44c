/*
 * Shows a flat list of liked articles in a RecyclerView, with no footer row. Each row shows a
 * title cut at the segment marker and, for articles whose type is 2, a label icon. Tapping a row
 * sends its position to the listener, and getContent returns the article behind that position.
 * replaceContents swaps the whole list and rebinds.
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

import java.util.ArrayList;
import java.util.List;

public class MyPraiseTabAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference from the constructor, so replaceContents also rewrites the caller's list.
     */
    ArrayList<ArticleNewsBean> mList;
    private Context mContext;
    private OnItemClickedListener mOnItemClickedListener;
    private int type;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public MyPraiseTabAdapter(ArrayList<ArticleNewsBean> list, int type) {
        mList = list;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypraise, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder mholder = (Holder) holder;
        ArticleNewsBean myPraiseBean = mList.get(position);
        // A title containing the marker keeps only the text before its first occurrence. A title
        // that starts with the marker becomes empty, because split keeps the leading empty piece.
        if (!myPraiseBean.getTitle().isEmpty() && myPraiseBean.getTitle().contains("#分段符#")) {
            String title = "";
            String[] segments = myPraiseBean.getTitle().split("#分段符#");
            for (int i = 0; i < segments.length; i++) {
                if (i == 0) {
                    title += segments[i];
                }
            }

            // Cutting a trailing "<br/>" (five characters) stops the title ending in a blank line:
            // "Title<br/>" becomes "Title", and any inner "<br/>" then becomes a newline.
            if (title.endsWith("<br/>")) {
                title = title.substring(0, title.length() - 5);
            }
            title = title.replace("<br/>", "\n");
            mholder.getName().setText(title);
        } else {
            mholder.getName().setText(myPraiseBean.getTitle());
        }
        // Only type 2 shows the label; every other type hides it, which also resets a recycled row
        // that had it shown.
        if (myPraiseBean.getType() == 2) {
            mholder.getLable().setVisibility(View.VISIBLE);
        } else {
            mholder.getLable().setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and reports the position captured at that bind.
        mholder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickedListener != null)
                    mOnItemClickedListener.onItemClicked(position);
            }
        });
    }

    public ArticleNewsBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        // There is no footer slot here, so the count equals the list size, and a null list gives
        // 0.
        return mList == null ? 0 : mList.size();
    }

    /**
     * The old contents are cleared before copying, so items must not be this adapter's own
     * list.
     */
    public void replaceContents(List<ArticleNewsBean> items) {
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        this.mList.clear();
        this.mList.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Caches the label icon, title and clickable container of one row.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private ImageView mLable;
        private TextView mName;
        private RelativeLayout mRelativeLayout;

        public Holder(View itemView) {
            super(itemView);
            mLable = (ImageView) itemView.findViewById(R.id.iv_mypraise_lable);
            mName = (TextView) itemView.findViewById(R.id.tv_mypraise_title);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rr_content);
        }

        public ImageView getLable() {
            return mLable;
        }

        public TextView getName() {
            return mName;
        }

        public RelativeLayout getRelativeLayout() {
            return mRelativeLayout;
        }
    }


    /**
     * Receives the tapped row position, which getContent maps back to its article.
     */
    public static interface OnItemClickedListener {
        void onItemClicked(int position);
    }
}
