/*
 * Binds system notifications into a RecyclerView with one row layout. Each row parses the
 * MessageBean's JSON payload through its "android" and "extras" levels, each read as text and
 * parsed again. It shows the extras title, with marked segments removed, and the push time, and it
 * chooses a label image for push types 8 to 12. Taps reach OnItemClickedListener as adapter
 * positions.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//消息系统消息
public class MessageNewsAdapter extends RecyclerView.Adapter{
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
    public MessageNewsAdapter(ArrayList<MessageBean> list,int type){
        mList=list;
        this.type=type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's Context is kept once views are being created.
        mContext=parent.getContext();
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_news,parent,false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Holder mholder=(Holder)holder;
        MessageBean messageBean=mList.get(position);
        String push_data=messageBean.getPush_data();
        // A parse error or missing key is caught below and stops filling the row there; the click
        // listener is attached after the try block regardless.
        try {
            JSONObject jsonObject=new JSONObject(push_data);
            JSONObject android=new JSONObject(jsonObject.getString("android"));
            JSONObject extras=new JSONObject(android.getString("extras"));
            // A title holding the segment marker is split on it, segments containing "#分隔符#" are
            // dropped, and the rest are joined with "<br/>" turned into newlines. For example,
            // "A#分段符#B#分隔符#C#分段符#D" becomes "AD". Other titles, empty ones included, are shown as
            // they are.
            if(!extras.getString("title").isEmpty()&& extras.getString("title").contains("#分段符#")){
                String title="";
                String[] segments=extras.getString("title").split("#分段符#");
                for (int i=0;i<segments.length;i++){
                    if(!segments[i].contains("#分隔符#")){
                        title+=segments[i];
                    }
                }
                mholder.getName().setText(title.replace("<br/>","\n"));
            }else {
                mholder.getName().setText(extras.getString("title"));
            }
            mholder.getTime().setText(Utilities.getShow_time(extras.getString("push_time")));
            // Push types 8 to 12 map in order to the same five drawables the comment list uses;
            // any other type leaves the recycled view's previous image.
            if(messageBean.getPush_type()==8){
                mholder.getLable().setImageResource(R.mipmap.news_n);
            }else if (messageBean.getPush_type()==9){
                mholder.getLable().setImageResource(R.mipmap.news_s);
            }else if(messageBean.getPush_type()==10){
                mholder.getLable().setImageResource(R.mipmap.news_j);
            }else if (messageBean.getPush_type()==11){
                mholder.getLable().setImageResource(R.mipmap.news_y);
            }else if(messageBean.getPush_type()==12){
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
     * Caches the title, time and label views of the news layout; the container is the click
     * target.
     */
    private class Holder extends RecyclerView.ViewHolder{
        private RelativeLayout mRelativeLayout;
        private TextView mName;
        private TextView mTime;
        private ImageView mLable;
        public Holder(View itemView) {
            super(itemView);
            mLable =(ImageView)itemView.findViewById(R.id.iv_message_news_lable);
            mName=(TextView)itemView.findViewById(R.id.tv_message_news_title);
            mTime=(TextView)itemView.findViewById(R.id.tv_message_news_time);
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

        public RelativeLayout getRelativeLayout() {
            return mRelativeLayout;
        }
    }

    /**
     * Copies into the adapter's own list, creating it if needed. items must not be null, and
     * it must not be the list already held, because clear() runs before addAll().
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
