/*
 * Feeds a RecyclerView with posts whose content string mixes text and image URLs, followed by one
 * trailing load-more footer row. onBindViewHolder splits each post into body text and a list of
 * image URLs, fills in the title, author, time, avatar and counters, and lays out zero, one or
 * several images, using the nested ImageAdapter for grids. Taps on a post, its forward button and
 * its like control are reported through OnItemClickedListener with an action code, while image
 * taps open ImageBrowActivity directly. Callers append with AddFooterItem, reload with
 * replaceContents and set the footer text through changeMoreStatus with the three public status
 * constants.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.ImageBrowActivity;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.untils.Utilities;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HappyLifeAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list reference as given, so AddFooterItem and replaceContents change that
     * same list object.
     */
    private List<HappyLifeBean> mList;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind and before any
     * click handler that uses it.
     */
    private Context mContext;
    private String config;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Base pixel size for post images: a lone image is twice this, four-image cells are one and a
     * half times it, other grid cells equal it.
     */
    private int imagewith;
    /**
     * Footer states passed to changeMoreStatus; each one picks the footer text shown in
     * onBindViewHolder.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    /**
     * View types returned by getItemViewType; only the last position is the footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Starts in the pull-up state, so the footer first shows the pull-to-load prompt.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private int type;

    public HappyLifeAdapter(List<HappyLifeBean> list, int imagewith, int type) {
        this.mList = list;
        this.imagewith = imagewith;
        this.type = type;
    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for later Picasso loads, drawable lookups and activity starts made from bound rows.
        mContext = parent.getContext();
        // Any view type other than the two known ones yields null.
        return viewType == TYPE_ITEM ?
                new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_happylife, parent, false)) :
                viewType == TYPE_FOOTER ?
                        new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loadmore, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {
            final Holder mholder = (Holder) holder;
            final HappyLifeBean happyLifeBean = mList.get(position);
            String content = happyLifeBean.getContent();
            // Content is split into segments; segments holding the image marker carry image URLs, the rest is text
            String[] segments = content == null ? new String[0] : content.split("#分段符#");
            String text = "";
            final List<String> imagePath = new ArrayList<>();
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].contains("#分隔符#")) {
                    String[] image = segments[i].split("#分隔符#");
                    for (int j = 0; j < image.length; j++) {
                        if (image[j].contains("http://")) {
                            imagePath.add(image[j]);
                        }
                    }
                } else {
                    text += segments[i];
                }
            }
            String title = happyLifeBean.getTitle();
            // No title gives the body five lines, a title over 120 characters leaves three, and
            // any other title leaves four.
            if (title == null || title.isEmpty()) {
                mholder.getTitle().setText("");
                mholder.getTitle().setVisibility(View.GONE);
                mholder.getBody().setMaxLines(5);
            } else {
                mholder.getTitle().setVisibility(View.VISIBLE);
                if (title.length() > 120) {
                    mholder.getBody().setMaxLines(3);
                } else {
                    mholder.getBody().setMaxLines(4);
                }
                mholder.getTitle().setText(title);
            }
            // This tests the raw content, not the extracted text. A post made only of images still
            // reaches the else branch, with an empty text.
            if (content == null || content.isEmpty()) {
                mholder.getBody().setText("");
            } else {
                // Strips one trailing "<br/>" (five characters) so the body does not end in a
                // blank line; the remaining breaks become newlines.
                if (text.endsWith("<br/>")){
                    text=text.substring(0,text.length()-5);
                }
                text=text.replace("<br/>","\n");
                mholder.getBody().setText(text);
            }
            if (happyLifeBean.getNickname() != null && !happyLifeBean.getNickname().isEmpty()) {
                mholder.getName().setText(happyLifeBean.getNickname());
            } else {
                mholder.getName().setText("");
            }
            String time = happyLifeBean.getCreate_time();
            if (time == null || time.isEmpty()) {
                mholder.getTime().setText("");
            } else {
                mholder.getTime().setText(Utilities.getShow_time(time));
            }
            // Avatar loading is handed to Picasso, which fills the CircleImageView once the
            // headImage value is fetched.
            Picasso.with(mContext).load(happyLifeBean.getHeadImage()).into(mholder.getHead());

            // Concatenating with "" turns the numeric counts into text for the TextViews.
            mholder.getReplyNum().setText("" + happyLifeBean.getComment_count());
            mholder.getPrise().setText("" + happyLifeBean.getLike_count());
            // Each listener captures the position and bean of this bind, so the reported position
            // is the one the row had when it was last bound.
            mholder.getContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickedListener != null) {
                        // Action code 0 means the post body was tapped; 1 is forward and 2 is
                        // like.
                        mOnItemClickedListener.onItemClicked(position, 0);
                    }
                }
            });
            mholder.getForward().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position, 1);
                    }
                }
            });
            // The icon reflects the bean's current liked flag, so a recycled row shows the right
            // state after rebinding.
            if (happyLifeBean.isPrise()) {
                mholder.getImagePrise().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.happylife_prise_n ));
            } else {
                mholder.getImagePrise().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.happylife_prise));
            }
            mholder.getLl_prise().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called before the local toggle, so it still sees the bean's
                    // previous isPrise value.
                    if (mOnItemClickedListener != null) {
                        mOnItemClickedListener.onItemClicked(position, 2);
                    }
                    // Example: like_count 5 and not liked sets the label to "6" and liked to true;
                    // unliking at 0 skips the decrement and leaves the label as it was.
                    if (happyLifeBean.isPrise()) {
                        mholder.getImagePrise().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.happylife_prise));
                        happyLifeBean.setPrise(false);
                        if (happyLifeBean.getLike_count()>0) {
                            mholder.getPrise().setText("" + (happyLifeBean.getLike_count() - 1));
                        }
                    } else {
                        mholder.getImagePrise().setImageDrawable(mContext.getResources().getDrawable(R.mipmap.happylife_prise_n));
                        happyLifeBean.setPrise(true);
                        mholder.getPrise().setText("" + (happyLifeBean.getLike_count() + 1));
                    }
                    // The label text is parsed back into the bean, so the shown number and
                    // like_count stay equal after each tap.
                    happyLifeBean.setLike_count(Integer.parseInt(mholder.getPrise().getText().toString()));

                }
            });
            // Image layout: none hides both views, one uses the large single image, four uses a
            // two-column grid, any other count a three-column grid.
            if (imagePath.size() == 0) {
                mholder.getTopImage().setVisibility(View.GONE);
                mholder.getGridView().setVisibility(View.GONE);
            } else if (imagePath.size() == 1) {
                mholder.getTopImage().setVisibility(View.VISIBLE);
                mholder.getGridView().setVisibility(View.GONE);
                ViewGroup.LayoutParams para = mholder.getTopImage().getLayoutParams();
                // With imagewith 200 the lone image is a 400 by 400 square.
                para.height = imagewith * 2;
                para.width = imagewith * 2;
                mholder.getTopImage().setLayoutParams(para);
                Picasso.with(mContext).load(imagePath.get(0)).into(mholder.getTopImage());
            } else if (imagePath.size() == 4) {
                mholder.getTopImage().setVisibility(View.GONE);
                mholder.getGridView().setVisibility(View.VISIBLE);
                // With imagewith 200, four cells of 300 form a 600-wide 2 by 2 block, matching
                // three 200 cells per row in the other grid case.
                mholder.getGridView().setNumColumns(2);
                // A new ImageAdapter is built on every bind, so its cell size, chosen from the URL
                // count, always matches this post.
                mholder.getGridView().setAdapter(new ImageAdapter(imagePath, mContext));
                // A transparent selector stops the grid from drawing a highlight over tapped
                // images.
                mholder.getGridView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            } else {
                mholder.getGridView().setVisibility(View.VISIBLE);
                mholder.getTopImage().setVisibility(View.GONE);
                mholder.getGridView().setNumColumns(3);
                mholder.getGridView().setAdapter(new ImageAdapter(imagePath, mContext));
                mholder.getGridView().setSelector(new ColorDrawable(Color.TRANSPARENT));
            }
            mholder.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Copies the URLs into an array because the browser activity receives them as
                    // the "filePaths" String array extra.
                    String[] imageUrl = new String[imagePath.size()];
                    for (int j = 0; j < imagePath.size(); j++) {
                        imageUrl[j] = imagePath.get(j);
                    }
                    Intent intent = new Intent(mContext, ImageBrowActivity.class);
                    intent.putExtra("filePaths", imageUrl);
                    // The start position is sent as a one-based string, so tapping the first grid
                    // cell sends "1".
                    intent.putExtra("position", "" + (i + 1));
                    mContext.startActivity(intent);
                }
            });
            mholder.getTopImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] imageUrl = new String[imagePath.size()];
                    for (int j = 0; j < imagePath.size(); j++) {
                        imageUrl[j] = imagePath.get(j);
                    }
                    Intent intent = new Intent(mContext, ImageBrowActivity.class);
                    intent.putExtra("filePaths", imageUrl);
                    // The lone image is always the first of the list, so the position is fixed at
                    // "1".
                    intent.putExtra("position", "" + 1);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Only the cases shown change the footer views; each case sets the text, and only
            // PULLUP_LOAD_MORE and NO_LOAD_MORE touch visibility.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.getLinearLayout().setVisibility(View.VISIBLE);
                    footerViewHolder.getLodemore().setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.getLodemore().setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.getLodemore().setText("已经到底了");
                    footerViewHolder.getProgressBar().setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer; a null list shows nothing, not even the footer.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Only item positions are valid; the footer position equals mList.size() and is out of range
     * for List.get.
     */
    public HappyLifeBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three posts the count is 4, so position 3 is the footer and positions 0 to
        // 2 are posts.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Appends a page of posts, creating the list on first use, and rebinds every row so the footer
     * moves to the new end.
     */
    public void AddFooterItem(List<HappyLifeBean> items) {
        if (mList == null) {
            mList = new ArrayList<HappyLifeBean>();
        }
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Wraps the load-more row: its container, spinner and status text.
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

    /**
     * Rebinds all rows, not just the footer, so the new status text appears right away.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one post row so binding does not repeat findViewById lookups.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private TextView mBody;
        private TextView mTime;
        private TextView mName;
        private CircleImageView mHead;
        private LinearLayout content;
        private ImageView topImage;
        private GridView mGridView;
        private TextView mTitle;
        private RelativeLayout mTop;
        private TextView mForward;
        private TextView mPrise;
        private TextView replyNum;
        private ImageView imagePrise;
        private LinearLayout ll_prise;

        public Holder(View itemView) {
            super(itemView);
            mBody = (TextView) itemView.findViewById(R.id.tv_happylife_context);
            mTime = (TextView) itemView.findViewById(R.id.tv_happylife_time);
            mName = (TextView) itemView.findViewById(R.id.tv_happylife_name);
            mHead = (CircleImageView) itemView.findViewById(R.id.ci_happylife_header);
            content = (LinearLayout) itemView.findViewById(R.id.ll_happylife);
            topImage = (ImageView) itemView.findViewById(R.id.iv_happylife_image);
            mGridView = (GridView) itemView.findViewById(R.id.gv_happylife_image);
            mTitle = (TextView) itemView.findViewById(R.id.tv_happylife_title);
            mTop = (RelativeLayout) itemView.findViewById(R.id.ll_hot);
            mForward = (TextView) itemView.findViewById(R.id.tv_happylife_forward);
            mPrise = (TextView) itemView.findViewById(R.id.tv_happylife_prise);
            replyNum = (TextView) itemView.findViewById(R.id.tv_happylife_reply);
            imagePrise = (ImageView) itemView.findViewById(R.id.iv_happylife_prise);
            ll_prise = (LinearLayout) itemView.findViewById(R.id.ll_happylife_prise);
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

        public ImageView getImagePrise() {
            return imagePrise;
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

        public RelativeLayout getTop() {
            return mTop;
        }

        public TextView getForward() {
            return mForward;
        }

        public TextView getReplyNum() {
            return replyNum;
        }

        public TextView getPrise() {
            return mPrise;
        }

        public LinearLayout getLl_prise() {
            return ll_prise;
        }
    }

    /**
     * Receives the row position and an action code: 0 for the body, 1 for forward, 2 for like.
     */
    public interface OnItemClickedListener {
        public void onItemClicked(int position, int action);
    }

    /**
     * Empties the list in place and refills it, so the adapter keeps the same list object and
     * shows only the new items plus the footer.
     */
    public void replaceContents(List<HappyLifeBean> items) {
        if (mList == null) {
            mList = new ArrayList<HappyLifeBean>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Supplies the image cells of one post's GridView from its URL list, sizing each cell from
     * imagewith and the URL count.
     */
    class ImageAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private List<String> files;

        public ImageAdapter(List<String> imageuel, Context context) {
            this.files = imageuel;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid rather than failing.
            return files == null ? 0 : files.size();
        }

        @Override
        public Object getItem(int i) {
            return files.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The list index serves as the id because the URLs have no ids of their own.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            MyGridViewHolder viewHolder;
            // Size and holder are set only when a cell is first inflated; recycled cells reuse the
            // tagged holder and keep their size.
            if (view == null) {
                viewHolder = new MyGridViewHolder();

                view = mLayoutInflater.inflate(R.layout.item_happylife_image, viewGroup, false);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.gv_happylife_image);
                ViewGroup.LayoutParams para = viewHolder.imageView.getLayoutParams();
                // Four images get larger cells so that two columns span the same width as three
                // normal cells.
                if (files.size() == 4) {
                    para.height = imagewith * 3 / 2;
                    para.width = imagewith * 3 / 2;
                } else {
                    para.height = imagewith;
                    para.width = imagewith;
                }
                viewHolder.imageView.setLayoutParams(para);
                view.setTag(viewHolder);
            } else {
                viewHolder = (MyGridViewHolder) view.getTag();
            }
            // Empty URL strings are skipped, leaving that cell without a new Picasso load.
            if (!(files.get(position).isEmpty())) {
                Picasso.with(mContext).load(files.get(position)).into(viewHolder.imageView);
            }
            return view;
        }
    }

    /**
     * Tag object kept on each grid cell so its ImageView is found again when the cell is recycled.
     */
    static class MyGridViewHolder {
        public ImageView imageView;

    }
}
