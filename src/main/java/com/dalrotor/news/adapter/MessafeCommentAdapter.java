/*
 * Binds comment notifications into a RecyclerView with one row layout. Each MessageBean carries
 * its payload as JSON text in which "android", "extras" and "detail" are each read as a string and
 * parsed again. From the parsed payload a row shows the commenter's name, avatar and comment, the
 * push time, a title derived from the article name, and a label image chosen by push type. Taps
 * are reported to OnItemClickedListener as adapter positions.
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
import com.dalrotor.news.bean.MessageBean;
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessafeCommentAdapter extends RecyclerView.Adapter{
    private Context mContext;
    ArrayList<MessageBean> mList;
    private int type;
    private OnItemClickedListener mOnItemClickedListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
    public MessafeCommentAdapter(ArrayList<MessageBean> list, int type){
        mList=list;
        this.type=type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's Context is kept for the Picasso avatar loads in onBindViewHolder.
        mContext=parent.getContext();
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_comment,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Holder mholder=(Holder)holder;
        MessageBean messageBean=mList.get(position);
        String push_data=messageBean.getPush_data();
        // Any parse error or missing key throws and is caught below, so filling the row stops at
        // that point; the click listener is attached after the try block and is therefore always
        // set.
        try {
            JSONObject jsonObject=new JSONObject(push_data);
            // Each nesting level arrives as text and is parsed into its own JSONObject before the
            // next key is read.
            JSONObject android=new JSONObject(jsonObject.getString("android"));
            JSONObject extras=new JSONObject(android.getString("extras"));
            JSONObject detail=new JSONObject(extras.getString("detail"));
            // When the article name holds the segment marker, the title is rebuilt from extras'
            // title: it is split on "#分段符#", segments containing "#分隔符#" are dropped, the rest are
            // joined, and "<br/>" becomes a newline. For "A#分段符#B#分隔符#C#分段符#D" the segments are A,
            // B#分隔符#C and D, which gives "AD".
            if(!detail.getString("article_name").isEmpty()&&detail.getString("article_name").contains("#分段符#")){
                String title="";
                String content=extras.getString("title");
                String[] segments=content.split("#分段符#");
                for (int i=0;i<segments.length;i++){
                    if(!segments[i].contains("#分隔符#")){
                        title+=segments[i];
                    }
                }
                mholder.getTitle().setVisibility(View.VISIBLE);
                mholder.getTitle().setText(title.replace("<br/>","\n"));
            }else {
                // An empty article name hides the title; visibility is set in every branch because
                // holders are recycled.
                if(detail.getString("article_name").isEmpty()){
                    mholder.getTitle().setVisibility(View.GONE);
                }else {
                    mholder.getTitle().setVisibility(View.VISIBLE);
                    mholder.getTitle().setText(detail.getString("article_name"));
                }
            }
            mholder.getTime().setText(Utilities.getShow_time(extras.getString("push_time")));
            mholder.getName().setText(detail.getString("user_name"));
            mholder.getContent().setText(detail.getString("comment_content"));
            Picasso.with(mContext).load(detail.getString("user_avatar")).into(mholder.getHead());
            // Push types 0 to 4 each select a label drawable; any other type leaves whatever image
            // the recycled view already showed.
            if(messageBean.getPush_type()==0){
                mholder.getLable().setImageResource(R.mipmap.news_n);
            }else if (messageBean.getPush_type()==2){
                mholder.getLable().setImageResource(R.mipmap.news_s);
            }else if(messageBean.getPush_type()==3){
                mholder.getLable().setImageResource(R.mipmap.news_j);
            }else if (messageBean.getPush_type()==4){
                mholder.getLable().setImageResource(R.mipmap.news_y);
            }else if(messageBean.getPush_type()==1){
                mholder.getLable().setImageResource(R.mipmap.news_v);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        mholder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickedListener != null) {
                    // The listener receives the position captured when this row was bound.
                    mOnItemClickedListener.onItemClicked(position);
                }
            }
        });

    }




    /**
     * Looks up the bean behind a position, such as one reported to OnItemClickedListener.
     */
    public MessageBean getContent(int position){
        return mList.get(position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList==null ? 0 : mList.size();
    }





    /**
     * Caches the views of the comment layout; the container is the click target.
     */
    private class Holder extends RecyclerView.ViewHolder{
        private CircleImageView mHead;
        private ImageView mLable;
        private TextView mName;
        private TextView mTime;
        private TextView mContent;
        private TextView mTitle;
        private RelativeLayout mRelativeLayout;
        public Holder(View itemView) {
            super(itemView);
            mLable =(ImageView)itemView.findViewById(R.id.iv_message_comment_lable);
            mName=(TextView)itemView.findViewById(R.id.tv_message_comment_name);
            mTime=(TextView)itemView.findViewById(R.id.tv_message_comment_time);
            mTitle=(TextView)itemView.findViewById(R.id.tv_message_comment_title);
            mContent=(TextView)itemView.findViewById(R.id.tv_message_comment_content);
            mHead=(CircleImageView)itemView.findViewById(R.id.ci_mcomment_header);
            mRelativeLayout=(RelativeLayout)itemView.findViewById(R.id.rr_content);

        }
        public ImageView getLable() {
            return mLable;
        }

        public TextView getName() {
            return mName;
        }

        public TextView getTime() {
            return mTime;
        }

        public CircleImageView getHead() {
            return mHead;
        }

        public TextView getContent() {
            return mContent;
        }

        public TextView getTitle() {
            return mTitle;
        }

        public RelativeLayout getRelativeLayout() {
            return mRelativeLayout;
        }
    }

    /**
     * Copies the beans into the adapter's own list. items must not be null, and it must not
     * be the list the adapter already holds, because clear() runs first.
     */
    public void replaceContents(List<MessageBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }
}
