/*
 * Shows review comments in a RecyclerView, followed by a load-more footer row. Every position but
 * the last is bound as a comment row from an ExaminationCommentListBean. The last position is the
 * footer, whose text and visibility follow the status set by changeMoreStatus. replaceContents
 * refreshes the list and AddFooterItem appends a page, each redrawing all rows. Taps on a comment
 * report its position through OnItemClickedListener.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ExaminationCommentListBean;
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ExaminationCommentAdapter extends RecyclerView.Adapter {
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_LIFE = 2;
    private static final int TYPE_FOOTER = 3;
    /**
     * Load states the caller passes to changeMoreStatus: 0 shows the pull-up prompt, 1 the loading
     * text, and 2 hides the footer.
     */
    public final static int PULLUP_LOAD_MORE = 0;
    public final static int LOADING_MORE = 1;
    public final static int NO_LOAD_MORE = 2;
    /**
     * Starts at PULLUP_LOAD_MORE, so a new adapter shows the pull-up prompt.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private Context mContext;
    private int type;
    private OnItemClickedListener mOnItemClickedListener;
    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }
    public ExaminationCommentAdapter(List<ExaminationCommentListBean> list, Context mContext,int type) {
        this.mContext = mContext;
        this.mList= list;
        this.type=type;
    }
    /**
     * May be null. getItemCount then returns 0, so there is no footer row either.
     */
    List<ExaminationCommentListBean> mList;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // getItemViewType yields only TYPE_LIFE and TYPE_FOOTER, so these two branches cover every
        // row the adapter creates.
        if (viewType == TYPE_LIFE) {
            return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_examination_comment, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false));
        }
        return null;

    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Branches on the holder class, which follows the view type chosen by getItemViewType.
        if(holder instanceof CommentHolder){
            CommentHolder mholder=(CommentHolder)holder;
            // Comment holders are bound only at positions below mList.size(), so this index is in
            // range.
            ExaminationCommentListBean examinationListBean=mList.get(position);
            mholder.getTime().setText(Utilities.getShow_time(examinationListBean.getCreate_time()));
            mholder.getName().setText(examinationListBean.getComment_nick_name());
            Picasso.with(mContext).load(examinationListBean.getComment_head_image()).into(mholder.getHead());
                // Only type 4 items get the marker handling; other types show the title as
                // received.
                if(examinationListBean.getType()==4){
                    // show only the first paragraph of the title
                    if (examinationListBean.getArticle_title().contains("#分段符#")) {
                        String title = "";
                        // Example: "A<br/>B<br/>#分段符#C" gives segments[0] "A<br/>B<br/>". The
                        // trailing tag is cut to leave "A<br/>B", and the remaining tag becomes a
                        // newline, so "A" and "B" show on two lines.
                        String segments[] = examinationListBean.getArticle_title().split("#分段符#");
                        // A title that is only the marker splits to an empty array, so the title
                        // stays empty.
                        if (segments.length > 0) {
                            title = (title + segments[0]);
                        }
                        if (title.endsWith("<br/>")) {
                            // 5 is the length of "<br/>".
                            title = title.substring(0, title.length() - 5);
                        }
                        title = title.replace("<br/>", "\n");
                        mholder.getTitle().setText(title);
                    } else {
                        mholder.getTitle().setText(examinationListBean.getArticle_title());
                    }
                }else {
                    mholder.getTitle().setText(examinationListBean.getArticle_title());
                }
            // getBody() here is the comment TextView, not a Context. getContent() is the row
            // layout that takes clicks.
            mholder.getBody().setText(examinationListBean.getContent());
            // The row layout takes the tap and reports the position bound here.
            mholder.getContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position);
                    }
                }
            });

        }else if(holder instanceof  FooterViewHolder){
            FooterViewHolder footerViewHolder=(FooterViewHolder)holder;
            // LOADING_MORE changes only the text and leaves the layout's visibility as an earlier
            // binding set it.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.getLinearLayout().setVisibility(View.VISIBLE);
                    footerViewHolder.getLodemore().setText( "上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.getLodemore().setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.getLinearLayout().setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: three comments give four items, with positions 0 to 2 for comments and 3 for
        // the footer. An empty list still gives one item, the footer alone.
        return mList == null ? 0 : mList.size() + 1;
    }
    public ExaminationCommentListBean getContent(int position) {
        return mList.get(position);
    }
    @Override
    public int getItemViewType(int position) {
        // the last position is the load-more footer
        if(position+1==getItemCount()){
            return TYPE_FOOTER;
        }else {
            return TYPE_LIFE;
        }
    }
    /**
     * Appends a loaded page after the existing comments. The footer stays last because it is
     * counted apart from the list.
     */
    public void AddFooterItem(List<ExaminationCommentListBean> items) {
        if (mList == null){
            mList = new ArrayList<>();
        }
        mList.addAll(items);

        notifyDataSetChanged();
    }
    /**
     * Redraws everything so the footer row shows the new state.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the adapter's own list in place, then redraws all rows.
     */
    public void replaceContents(List<ExaminationCommentListBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }
    private class CommentHolder extends RecyclerView.ViewHolder {
        private TextView mBody;
        private TextView mTime;
        private TextView mName;
        private TextView mTitle;
        private CircleImageView mHead;
        private LinearLayout content;
        public CommentHolder(View itemView) {
            super(itemView);
            mBody=(TextView) itemView.findViewById(R.id.tv_ecomment_context);
            mTime=(TextView)itemView.findViewById(R.id.tv_ecomment_time);
            mName=(TextView)itemView.findViewById(R.id.tv_ecomment_name);
            mHead=(CircleImageView) itemView.findViewById(R.id.ci_ecomment_header);
            content= (LinearLayout)itemView.findViewById(R.id.ll_ecomment);
            mTitle=(TextView) itemView.findViewById(R.id.tv_ecomment_title);
        }
        public TextView getBody() {
            return mBody;
        }
        public TextView getTime() {
            return mTime;
        }
        public TextView getName() {
            return mName;
        }
        public CircleImageView getHead() {
            return mHead;
        }
        public LinearLayout getContent() {
            return content;
        }

        public TextView getTitle() {
            return mTitle;
        }
    }
    /**
     * Holds the footer's views. The progress bar is exposed, but the binding here never changes
     * it.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLinearLayout;
        private ProgressBar mProgressBar;
        private TextView mLodemore;
        public FooterViewHolder(View itemView) {
            super(itemView);
            mLinearLayout=(LinearLayout)itemView.findViewById(R.id.loadmpre);
            mProgressBar=(ProgressBar)itemView.findViewById(R.id.progress_load);
            mLodemore=(TextView)itemView.findViewById(R.id.tv_lodemore);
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
    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
}
