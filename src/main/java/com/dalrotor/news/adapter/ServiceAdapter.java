/*
 * Shows a list of ServiceListBean entries in a RecyclerView, each row inflating item_service with
 * a circular image loaded by Picasso and a name. The caller supplies the list at construction or
 * refills it through replaceContents, and registers an OnItemClickedListener to learn which row
 * position was tapped. Taps on a row's content layout are forwarded only while a listener is set.
 * The context captured when a holder is created is reused by Picasso during binding, which works
 * because RecyclerView creates a holder before binding it.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ServiceListBean;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, the same object the caller passed in; it may be null, in which case
     * getItemCount reports zero until replaceContents creates a list.
     */
    ArrayList<ServiceListBean> mList;
    private Context mContext;
    private ServiceAdapter.OnItemClickedListener mOnItemClickedListener;

    public void setOnItemClickedListener(ServiceAdapter.OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public ServiceAdapter(ArrayList<ServiceListBean> list) {
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for Picasso in onBindViewHolder; each holder creation overwrites it with its
        // parent's context.
        mContext = parent.getContext();
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Holder mholder = (Holder) holder;
        ServiceListBean serviceListBean = mList.get(position);
        mholder.getName().setText(serviceListBean.getName());
        Picasso.with(mContext)
                .load(serviceListBean.getImage())
                .into(mholder.getImage());
        // A new click listener replaces the previous one on every bind, so a recycled row reports
        // the position it was most recently bound to.
        mholder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener.onItemClicked(position);
                }
            }
        });
    }

    /**
     * Lets a click listener map the reported position back to its bean; a position outside the
     * list throws IndexOutOfBoundsException.
     */
    public ServiceListBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Clears and refills the existing list in place instead of swapping the reference, so a list
     * handed to the constructor is changed as well; items must not be null or addAll throws.
     */
    public void replaceContents(List<ServiceListBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public interface OnItemClickedListener {

        void onItemClicked(int position);

    }

    /**
     * Looks up the row's image, name and clickable layout once per inflated view so binding does
     * no findViewById calls.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private CircleImageView mImage;
        private TextView mName;
        private RelativeLayout mRelativeLayout;

        public Holder(View itemView) {
            super(itemView);
            mImage = (CircleImageView) itemView.findViewById(R.id.iv_service_image);
            mName = (TextView) itemView.findViewById(R.id.tv_service_name);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rr_content);
        }

        public CircleImageView getImage() {
            return mImage;
        }

        public RelativeLayout getRelativeLayout() {
            return mRelativeLayout;
        }

        public TextView getName() {
            return mName;
        }
    }
}
