/*
 * Drives an editable submission form in a RecyclerView where each AddHappyLifeBean becomes either
 * a text row with an EditText or an image row with a GridView of pictures, chosen by the bean's
 * type. Row controls report back through OnItemClickedListener with the row position, an action
 * code and a string: 0 from add, 1 from the text control, 2 from the image control, 3 when a
 * picture's delete icon is tapped (with its grid index as the string) and 4 from the row's delete
 * button. Text rows write edits straight back into their bean through a TextWatcher, so the list
 * itself holds the form state. Image rows get a fresh nested ImageAdapter on each bind, and
 * tapping a thumbnail opens ImageBrowActivity.
 */
package com.dalrotor.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.ImageBrowActivity;
import com.dalrotor.news.bean.AddHappyLifeBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubmissionAdapter extends RecyclerView.Adapter {

    ArrayList<AddHappyLifeBean> mList;
    /**
     * View types returned by getItemViewType; onCreateViewHolder treats any value other than
     * MODE_IMAGE as the text layout.
     */
    private static final int MODE_TEXT = 1;
    private static final int MODE_IMAGE = 2;
    /**
     * The text holder bound most recently; getItemView exposes its item view, so it follows
     * whichever text row was bound last rather than a fixed position.
     */
    private TextHolder mholder;
    private Context mContext;
    /**
     * Side length applied to both width and height of each grid thumbnail when its cell is first
     * inflated.
     */
    private int imagewith;
    private SubmissionAdapter.OnItemClickedListener mOnItemClickedListener;
    public void setOnItemClickedListener(SubmissionAdapter.OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public SubmissionAdapter(ArrayList<AddHappyLifeBean> list, int imagewith) {
        this.mList = list;
        this.imagewith = imagewith;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case MODE_IMAGE:
                holder = new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_addhappylife, parent, false));
                break;
            default:
                holder = new TextHolder(LayoutInflater.from(mContext).inflate(R.layout.item_addhappylife_text, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        final AddHappyLifeBean addHappyLifeBean = mList.get(position);
        switch (type) {
            case MODE_IMAGE:
                ImageHolder imageHolder = (ImageHolder) holder;
                // Beans flagged by isIdAdd show the image and text controls; others set them
                // INVISIBLE, which hides them but keeps their space so the row layout does not
                // shift.
                if (addHappyLifeBean.isIdAdd()) {
                    imageHolder.getImage().setVisibility(View.VISIBLE);
                    imageHolder.getText().setVisibility(View.VISIBLE);
                } else {
                    imageHolder.getImage().setVisibility(View.INVISIBLE);
                    imageHolder.getText().setVisibility(View.INVISIBLE);
                }
                // A new ImageAdapter is built on each bind with no list and then filled from this
                // bean via setList, so a recycled holder shows the current bean's pictures.
                ImageAdapter imageAdapter = new ImageAdapter(null, mContext);
                imageHolder.getGridView().setAdapter(imageAdapter);
                imageAdapter.setList(addHappyLifeBean.getImage());
                // A transparent selector stops the GridView drawing its own highlight over a
                // pressed cell.
                imageHolder.getGridView().setSelector(new ColorDrawable(Color.TRANSPARENT));
                imageAdapter.setOnItemClickedListener(new OnGridViewItemClickedListener() {
                    @Override
                    public void onItemClicked(int positionimage, int type) {
                        // Grid type 0 is a thumbnail tap: every image path of this bean is copied
                        // into an array and ImageBrowActivity starts with it and a one-based
                        // position string, e.g. tapping the third thumbnail sends "3".
                        if(type==0){
                            String[] imageUrl=new String[addHappyLifeBean.getImage().size()];
                            for (int j=0;j<addHappyLifeBean.getImage().size();j++){
                                imageUrl[j]=addHappyLifeBean.getImage().get(j);
                            }
                            Intent intent=new Intent(mContext,ImageBrowActivity.class);
                            intent.putExtra("filePaths",imageUrl);
                            intent.putExtra("position","" + (positionimage + 1));
                            mContext.startActivity(intent);
                        }else {
                            // Any other grid type is a tap on a picture's delete icon, forwarded
                            // as code 3 with the zero-based grid index as text, e.g. the second
                            // picture sends "1".
                            if (mOnItemClickedListener != null) {
                                mOnItemClickedListener.onItemClicked(position, 3,""+positionimage);
                            }
                        }
                    }
                });
                // The image row's own buttons pass an empty string; the listener must use the row
                // position to find which bean to change.
                imageHolder.getAdd().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position, 0,"");
                        }
                    }
                });
                imageHolder.getImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position, 2,"");
                        }
                    }
                });
                imageHolder.getText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position, 1,"");
                        }
                    }
                });
                imageHolder.getDelect().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position, 4,"");
                        }
                    }
                });
                break;
            default:
                mholder = (TextHolder) holder;
                final TextHolder textHolder = mholder;
                // Text rows use the same isIdAdd rule as image rows for the image and text
                // controls.
                if (addHappyLifeBean.isIdAdd()) {
                    mholder.getImage().setVisibility(View.VISIBLE);
                    mholder.getText().setVisibility(View.VISIBLE);
                } else {
                    mholder.getImage().setVisibility(View.INVISIBLE);
                    mholder.getText().setVisibility(View.INVISIBLE);
                }
                // The first row's delete button is GONE, taking no space, while every later text
                // row shows it.
                if(position==0){
                    mholder.getDelect().setVisibility(View.GONE);
                }else {
                    mholder.getDelect().setVisibility(View.VISIBLE);
                }
                // Add, image and text buttons send the EditText's trimmed text as read at click
                // time from the captured holder, not the bean's stored content.
                mholder.getAdd().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position, 0, textHolder.getName().getText().toString().trim());
                        }
                    }
                });
                mholder.getImage().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position, 2, textHolder.getName().getText().toString().trim());
                        }
                    }
                });
                mholder.getText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position, 1, textHolder.getName().getText().toString().trim());
                        }
                    }
                });
                mholder.getDelect().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position, 4, "");
                        }
                    }
                });
                // A recycled EditText still carries the watcher of the bean it showed before;
                // removing it first keeps the setText below, and later typing, from writing into
                // that other bean.
                if (mholder.getName().getTag() instanceof TextWatcher) {
                    mholder.getName().removeTextChangedListener((TextWatcher) mholder.getName().getTag());
                }
                // The text is set before the new watcher is attached, so filling the field does
                // not trigger a write back into the bean.
                mholder.getName().setText(addHappyLifeBean.getContent());
                TextWatcher listener = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke stores the current text into the bean; afterTextChanged
                        // stores it again, mapping an empty editable explicitly to "".
                        addHappyLifeBean.setContent(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (TextUtils.isEmpty(editable.toString())) {
                            addHappyLifeBean.setContent("");
                        } else {
                            addHappyLifeBean.setContent(editable.toString());
                        }
                    }
                };
                mholder.getName().addTextChangedListener(listener);
                // Keeping the watcher in the view's tag is what lets the next bind of this holder
                // find and remove it.
                mholder.getName().setTag(listener);
        }

    }

    /**
     * Returns the bean at a position, letting the click listener read or change the row it was
     * told about.
     */
    public AddHappyLifeBean getContent(int position) {
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A bean type of exactly 1 gives a text row; every other value, e.g. 0 or 2, gives an
        // image row.
        int type = mList.get(position).getType();
        return type == 1 ? MODE_TEXT : MODE_IMAGE;
    }

    /**
     * Returns the item view of the last bound text row; mholder is null until a text row has been
     * bound, so an earlier call throws NullPointerException.
     */
    public View getItemView() {
        return mholder.itemView;
    }

    /**
     * Clears and refills the existing list in place, so a list passed to the constructor changes
     * too, then redraws every row.
     */
    public void replaceContents(List<AddHappyLifeBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        notifyDataSetChanged();
    }

    public interface OnItemClickedListener {

        void onItemClicked(int position, int type, String content);

    }

    /**
     * Views of a text row, looked up once per inflated item_addhappylife_text layout.
     */
    private class TextHolder extends RecyclerView.ViewHolder {
        private TextView add;
        private TextView image;
        private TextView text;
        private EditText mName;
        private ImageView delect;

        public TextHolder(View itemView) {
            super(itemView);
            mName = (EditText) itemView.findViewById(R.id.et_addhappylife_text);
            add = (TextView) itemView.findViewById(R.id.tv_addhappylife_add);
            image = (TextView) itemView.findViewById(R.id.tv_addhappylife_image);
            text = (TextView) itemView.findViewById(R.id.tv_addhappylife_text);
            delect = (ImageView) itemView.findViewById(R.id.iv_addhappylifetext_delect);
        }

        public EditText getName() {
            return mName;
        }

        public TextView getAdd() {
            return add;
        }

        public TextView getImage() {
            return image;
        }

        public TextView getText() {
            return text;
        }

        public ImageView getDelect() {
            return delect;
        }
    }

    /**
     * Views of an image row, looked up once per inflated item_addhappylife layout, including the
     * grid that holds the pictures.
     */
    private class ImageHolder extends RecyclerView.ViewHolder {
        private GridView mGridView;
        private TextView add;
        private TextView image;
        private TextView text;
        private ImageView delect;

        public ImageHolder(View itemView) {
            super(itemView);
            mGridView = (GridView) itemView.findViewById(R.id.gv_service_image);
            add = (TextView) itemView.findViewById(R.id.tv_addhappylifei_add);
            image = (TextView) itemView.findViewById(R.id.tv_addhappylifei_image);
            text = (TextView) itemView.findViewById(R.id.tv_addhappylifei_text);
            delect = (ImageView) itemView.findViewById(R.id.iv_addhappylife_delect);
        }

        public GridView getGridView() {
            return mGridView;
        }

        public TextView getAdd() {
            return add;
        }

        public TextView getImage() {
            return image;
        }

        public TextView getText() {
            return text;
        }

        public ImageView getDelect() {
            return delect;
        }

    }

    /**
     * Non-static inner class so getView can read imagewith and mContext from the enclosing
     * adapter; it shows a list of image paths and reports taps as 0 for a thumbnail and 1 for its
     * delete icon.
     */
    class ImageAdapter extends BaseAdapter {
        private List<String> files;
        private LayoutInflater mLayoutInflater;
        private OnGridViewItemClickedListener onGridViewItemClickedListener;

        public void setOnItemClickedListener(OnGridViewItemClickedListener onGridViewItemClickedListener) {
            this.onGridViewItemClickedListener = onGridViewItemClickedListener;
        }

        public ImageAdapter(List<String> files, Context context) {
            this.files = files;
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list, as right after construction, counts as empty until setList fills it.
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

        /**
         * Copies the given paths into the adapter's own list, so later changes to the bean's list
         * show up only after another setList call.
         */
        public void setList(List<String> paths) {
            if (files == null) {
                files = new ArrayList<>();
            }
            files.clear();
            files.addAll(paths);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyGridViewHolder viewHolder;
            final String path = files.get(position);
            // A fresh cell is inflated, sized to imagewith once, and its holder cached in the tag;
            // a recycled cell already has that size and reuses the cached views.
            if (convertView == null) {
                viewHolder = new MyGridViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.item_addhappylife_image, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_addhappylife_image);
                viewHolder.delect = (ImageView) convertView.findViewById(R.id.iv_addhappylife_delect);
                ViewGroup.LayoutParams para = viewHolder.imageView.getLayoutParams();
                para.height = imagewith;
                para.width = imagewith;
                viewHolder.imageView.setLayoutParams(para);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyGridViewHolder) convertView.getTag();
            }
            // Paths containing a fixed remote prefix are loaded by Picasso as URLs; all others are
            // loaded as local files.
            if(path.contains("http://media.example")) {
                Picasso.with(mContext).load(path).into(viewHolder.imageView);
            }else {
                Picasso.with(mContext).load(new File(path)).into(viewHolder.imageView);
            }
            // Listeners are replaced on every getView so a recycled cell reports its current
            // position rather than the one it first showed.
            viewHolder.delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGridViewItemClickedListener != null) {
                        onGridViewItemClickedListener.onItemClicked(position, 1);
                    }
                }
            });
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGridViewItemClickedListener != null) {
                        onGridViewItemClickedListener.onItemClicked(position, 0);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Static so it carries no reference to an adapter; its fields are filled directly in getView.
     */
    static class MyGridViewHolder {
        public ImageView imageView;
        public ImageView delect;
    }


    /**
     * Reports grid taps from ImageAdapter: type 0 for a thumbnail, 1 for its delete icon.
     */
    public interface OnGridViewItemClickedListener {

        void onItemClicked(int position, int type);

    }
}
