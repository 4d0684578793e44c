/*
 * Backs a grid of images picked for a new post, with an "add" tile. Each AddtopicBean is either a
 * placeholder flagged by setAdd(true) or a local file path. The placeholder is drawn from a
 * resource without a delete icon; a file is loaded with Picasso and shown with one. Taps reach the
 * OnItemClickedListener as a position plus an action code. replaceContents rebuilds the list with
 * the placeholder last.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.AddtopicBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddHappyLifeAdapter extends RecyclerView.Adapter<AddHappyLifeAdapter.MyViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * The adapter's item list; replaceContents clears and refills it in place.
     */
    private List<AddtopicBean> files;


    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }
    /**
     * With null data the adapter starts with just the placeholder. A non-null list is used as
     * given with no placeholder appended, so the caller must include one if it wants the add tile.
     */
    public AddHappyLifeAdapter(Context context, List<AddtopicBean> datas){
        if (datas==null){
            if (files == null) {
                files = new ArrayList<>();
            }
            // placeholder item that shows the "add" button
            AddtopicBean addtopicBean=new AddtopicBean();
            addtopicBean.setAdd(true);
            files.add(addtopicBean);
        }else {
            files=datas;
        }

        mContext=context;
        mLayoutInflater= LayoutInflater.from(context);
    }
    @Override
    public AddHappyLifeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mLayoutInflater.inflate(R.layout.item_addtopicgv_image,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if(files.get(position).isAdd()){
            Picasso.with(mContext).load(R.mipmap.topic_add).into(holder.getImageView());
            holder.getDelect().setVisibility(View.GONE);
        }else {
            // getPath must be non-null, because new File throws NullPointerException on a null
            // path.
            File file=new File(files.get(position).getPath());
            Picasso.with(mContext).load(file).into(holder.getImageView());
            holder.getDelect().setVisibility(View.VISIBLE);
        }
        holder.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickedListener != null) {
                    // Action 0 means the image was tapped; on the placeholder this is the add tap.
                    mOnItemClickedListener.onItemClicked(position, 0);
                }
            }
        });
        holder.getDelect().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickedListener != null) {
                    // Action 1 means the delete icon was tapped. The icon is gone on the
                    // placeholder, so only real images send 1.
                    mOnItemClickedListener.onItemClicked(position, 1);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }
    public AddtopicBean getContent(int position) {
        return files.get(position);
    }
    /**
     * Example: passing two images gives three items, the two files and then a new placeholder. An
     * empty list gives just the placeholder.
     */
    public void replaceContents(List<AddtopicBean> items) {
        if (files == null) {
            files = new ArrayList<>();
        }
        files.clear();
        files.addAll(items);
        AddtopicBean addtopicBean=new AddtopicBean();
        addtopicBean.setAdd(true);
        files.add(addtopicBean);
        notifyDataSetChanged();
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position, int action);
    }
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView delect;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView=(ImageView) itemView.findViewById(R.id.gv_addtopic_image);
            delect=(ImageView)itemView.findViewById(R.id.iv_addtopic_delect);
        }

        public ImageView getDelect() {
            return delect;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
