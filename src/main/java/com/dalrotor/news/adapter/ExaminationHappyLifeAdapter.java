/*
 * Feeds a RecyclerView with one card per ExaminationHappyLifeListBean, followed by a single
 * load-more footer row. getItemCount reserves one slot past the list, and getItemViewType marks
 * that last slot as the footer. onCreateViewHolder and onBindViewHolder then build and fill either
 * a LifeHolder or a FooterViewHolder. Binding splits each post's content into plain text and image
 * URLs, then shows no image, a single top image, or a grid backed by the inner ImageAdapter. The
 * caller pages the data through AddFooterItem, replaceContents and changeMoreStatus, and each of
 * these triggers a full notifyDataSetChanged.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.ImageBrowActivity;
import com.dalrotor.news.bean.ExaminationHappyLifeListBean;
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ExaminationHappyLifeAdapter extends RecyclerView.Adapter {
    /**
     * getItemViewType in this adapter returns only TYPE_LIFE and TYPE_FOOTER.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_LIFE = 2;
    private static final int TYPE_FOOTER = 3;
    private OnItemClickedListener mOnItemClickedListener;
    private Context mContext;
    /**
     * The constructor stores the caller's list by reference, so AddFooterItem and replaceContents
     * also change that list.
     */
    List<ExaminationHappyLifeListBean> mList;

    /**
     * changeMoreStatus takes one of these three codes. The footer switch has no default, so any
     * other value leaves the footer as it was.
     */
    public final static int PULLUP_LOAD_MORE = 0;

    public final static int LOADING_MORE = 1;

    public final static int NO_LOAD_MORE = 2;

    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    /**
     * Side length in pixels, applied as both width and height to every grid cell in
     * ImageAdapter.getView.
     */
    private int imagewith;

    public ExaminationHappyLifeAdapter(List<ExaminationHappyLifeListBean> list, Context context, int imagewith) {
        mContext = context;
        mList = list;
        this.imagewith = imagewith;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the RecyclerView's context. Later Picasso loads
        // and the startActivity call in the grid click handler use this one.
        mContext = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        // These two branches cover every position, because getItemViewType yields only these two
        // types.
        if (viewType == TYPE_LIFE) {
            holder = new LifeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_examination_life, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LifeHolder) {
            LifeHolder mholder = (LifeHolder) holder;
            // position is below mList.size() here, because the last slot (index size) is routed to
            // FooterViewHolder instead.
            ExaminationHappyLifeListBean examinationListBean = mList.get(position);
            mholder.getTime().setText(Utilities.getShow_time(examinationListBean.getCreate_time()));
            // Content is split into segments; segments containing the separator marker hold image URLs, the rest is text
            String[] segments = examinationListBean.getContent().split("#分段符#");
            String strcontent = "";
            List<String> imagePath = new ArrayList<String>();
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].contains("#分隔符#")) {
                    String[] image = segments[i].split("#分隔符#");
                    for (int j = 0; j < image.length; j++) {
                        if (image[j].contains("http://")) {
                            imagePath.add(image[j]);
                        }
                    }
                } else
                    strcontent += segments[i];
            }
            // The trailing "<br/>" (5 characters) is cut before the rest become newlines. For
            // example, "Hello<br/>World<br/>" becomes "Hello<br/>World" and then "Hello\nWorld",
            // with no blank last line.
            if (strcontent.endsWith("<br/>")) {
                strcontent = strcontent.substring(0, strcontent.length() - 5);
            }
            strcontent = strcontent.replace("<br/>", "\n");

            mholder.getBody().setText(strcontent);
            mholder.getTitle().setText(examinationListBean.getTitle());
            mholder.getName().setText(examinationListBean.getNickname());
            Picasso.with(mContext).load(examinationListBean.getHead_image()).into(mholder.getHead());
            // The layout depends on the URL count. With 0, both image views are hidden. With 1 or
            // 2, only the first URL is shown in the top image (so with 2 URLs the second is never
            // displayed). With 3 or more, all of them fill the grid.
            if (imagePath.size() == 0) {
                mholder.getTopImage().setVisibility(View.GONE);
                mholder.getGridView().setVisibility(View.GONE);
            } else if (imagePath.size() >= 1 && imagePath.size() < 3) {
                mholder.getTopImage().setVisibility(View.VISIBLE);
                mholder.getGridView().setVisibility(View.GONE);
                ViewGroup.LayoutParams para = mholder.getTopImage().getLayoutParams();
                mholder.getTopImage().setLayoutParams(para);
                Picasso.with(mContext).load(imagePath.get(0)).into(mholder.getTopImage());
            } else {
                mholder.getGridView().setVisibility(View.VISIBLE);
                mholder.getTopImage().setVisibility(View.GONE);
                // A new ImageAdapter is built on each bind, because a recycled holder may now show
                // a post with different URLs.
                mholder.getGridView().setAdapter(new ImageAdapter(imagePath, mContext));
                // The transparent selector removes the grid's default highlight on pressed cells.
                mholder.getGridView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            }
            // This is set on every bind, even when the grid is hidden, and it captures this post's
            // imagePath. The URLs go out as a String array, and "position" is sent as a 1-based
            // string: tapping the first cell (i = 0) sends "1".
            mholder.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String[] imageUrl = new String[imagePath.size()];
                    for (int j = 0; j < imagePath.size(); j++) {
                        imageUrl[j] = imagePath.get(j);
                    }
                    Intent intent = new Intent(mContext, ImageBrowActivity.class);
                    intent.putExtra("filePaths", imageUrl);
                    intent.putExtra("position", (i + 1) + "");
                    mContext.startActivity(intent);
                }
            });

            // The position is captured at bind time. Every list change here calls
            // notifyDataSetChanged, which rebinds and refreshes it. Type 0 is the only type this
            // adapter reports.
            mholder.getContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position, 0);
                    }
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // PULLUP_LOAD_MORE makes the row visible again, which is needed after NO_LOAD_MORE has
            // hidden it. LOADING_MORE only changes the label and keeps whatever visibility the row
            // already had.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.getLinearLayout().setVisibility(View.VISIBLE);
                    footerViewHolder.getLodemore().setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.getLodemore().setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.getLinearLayout().setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer. A null list gives 0, so no footer either. An empty list
        // gives 1, so only the footer shows.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Valid only for indexes below the list size; the footer index has no bean behind it.
     */
    public ExaminationHappyLifeListBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_LIFE;
        // For example, 10 beans give a count of 11, so position 10 is the footer.
        if ((position + 1) == getItemCount()) {
            type = TYPE_FOOTER;
        }
        return type;
    }

    /**
     * Appends the next page after the existing items, creating the list first if it is null. It
     * then rebinds every row, footer included.
     */
    public void AddFooterItem(List<ExaminationHappyLifeListBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The notify call rebinds the footer so it picks up the new status.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Clears the stored list in place (the caller's list, when one was passed to the constructor)
     * and refills it, so old items do not remain.
     */
    public void replaceContents(List<ExaminationHappyLifeListBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position, int type);
    }

    /**
     * GridView adapter over one post's image URLs. It reads imagewith and mContext from the
     * enclosing adapter.
     */
    class ImageAdapter extends BaseAdapter {

        private List<String> files;
        private LayoutInflater mLayoutInflater;

        public ImageAdapter(List<String> imageuel, Context context) {
            this.files = imageuel;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return files == null ? 0 : files.size();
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
            HappyLifeAdapter.MyGridViewHolder viewHolder;
            // A cell is inflated and sized only when no recycled view is offered. Later calls
            // reuse the holder kept in the view's tag, and the square size stays as set, since
            // imagewith does not change.
            if (convertView == null) {
                viewHolder = new HappyLifeAdapter.MyGridViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.item_happylife_image, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gv_happylife_image);
                ViewGroup.LayoutParams para = viewHolder.imageView.getLayoutParams();
                para.height = imagewith;
                para.width = imagewith;
                viewHolder.imageView.setLayoutParams(para);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (HappyLifeAdapter.MyGridViewHolder) convertView.getTag();
            }
            // Empty strings are skipped instead of being handed to Picasso.
            if (!files.get(position).isEmpty())
                Picasso.with(mContext).load(files.get(position)).into(viewHolder.imageView);

            return convertView;
        }
    }

    static class MyGridViewHolder {
        public ImageView imageView;
    }

    /**
     * Looks up the card's views once per holder, so onBindViewHolder only sets values on them.
     */
    private class LifeHolder extends RecyclerView.ViewHolder {
        /**
         * Within this holder, mBody is the body TextView. getBody returns this view.
         */
        private TextView mBody;
        private TextView mTime;
        private TextView mName;
        private CircleImageView mHead;
        private LinearLayout content;
        private ImageView topImage;
        private GridView mGridView;
        private TextView mTitle;

        public LifeHolder(View itemView) {
            super(itemView);
            mBody = (TextView) itemView.findViewById(R.id.tv_life_context);
            mTime = (TextView) itemView.findViewById(R.id.tv_life_time);
            mName = (TextView) itemView.findViewById(R.id.tv_life_name);
            mHead = (CircleImageView) itemView.findViewById(R.id.ci_life_header);
            content = (LinearLayout) itemView.findViewById(R.id.ll_life);
            topImage = (ImageView) itemView.findViewById(R.id.iv_life_image);
            mGridView = (GridView) itemView.findViewById(R.id.gv_life_image);
            mTitle = (TextView) itemView.findViewById(R.id.tv_life_title);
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

        public ImageView getTopImage() {
            return topImage;
        }

        public GridView getGridView() {
            return mGridView;
        }

        public TextView getTitle() {
            return mTitle;
        }
    }

    /**
     * Holds the footer's container and label, which onBindViewHolder shows, relabels or hides
     * according to mLoadMoreStatus.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLinearLayout;
        private ProgressBar mProgressBar;
        private TextView mLodemore;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mLinearLayout = (LinearLayout) itemView.findViewById(R.id.loadmpre);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_load);
            mLodemore = (TextView) itemView.findViewById(R.id.tv_lodemore);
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
}
