/*
 * Backs a grid of picked images for a new post. Each entry shows either its image file or, when
 * flagged as the add entry, a fixed add icon. getView reuses cell views through a tag holding
 * MyGridViewHolder, loads the picture with Picasso, and shows the delete icon only on real images.
 * Taps on the delete icon go to the registered listener with the cell position, and setList swaps
 * the whole list and redraws.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.AddtopicBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * Must be an ArrayList, because the constructor and setList cast to it and any other List type
     * throws ClassCastException there. Null passes the cast and getCount treats it as empty.
     */
    private ArrayList<AddtopicBean> files;
    private Context mContext;
    private OnItemClickedListener mOnItemClickedListener;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.mOnItemClickedListener = onItemClickedListener;
    }

    public MyGridViewAdapter(List<AddtopicBean> imageuel, Context context) {
        files = (ArrayList<AddtopicBean>) imageuel;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    public void setList(List<AddtopicBean> imageuel) {
        files = (ArrayList<AddtopicBean>) imageuel;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder = null;
        // A recycled cell already carries its holder as the tag, so views are looked up only when
        // a cell is first inflated.
        if (convertView == null) {
            viewHolder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_addtopicgv_image, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gv_addtopic_image);
            viewHolder.delect = (ImageView) convertView.findViewById(R.id.iv_addtopic_delect);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        // The add entry shows the bundled icon and hides delete, so it cannot be removed through
        // the listener.
        if (files.get(position).isAdd()) {
            Picasso.with(mContext).load(R.mipmap.topic_add).into(viewHolder.imageView);
            viewHolder.delect.setVisibility(View.GONE);
        } else {
            File file = new File(files.get(position).getPath());
            Picasso.with(mContext).load(file).into(viewHolder.imageView);
            viewHolder.delect.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every getView so a recycled cell reports its current position,
        // not the one it was first built for.
        viewHolder.delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickedListener != null)
                    mOnItemClickedListener.onItemClicked(position);
            }
        });
        return convertView;
    }

    public static interface OnItemClickedListener {
        void onItemClicked(int position);
    }
}
