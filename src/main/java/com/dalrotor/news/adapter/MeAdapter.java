/*
 * Feeds a RecyclerView with three row kinds chosen from each MeListBean's type: a header row, a
 * plain entry row, and a row holding a GridView of services. onCreateViewHolder inflates a layout
 * by view type. onBindViewHolder sizes header and entry rows from the screen height and width
 * given to the constructor, fills them, and reports taps to OnItemClickedListener as positions.
 * The grid row builds its own nested ServiceMeAdapter on every bind and starts activities itself
 * when a cell is tapped. The Context is captured in onCreateViewHolder, so binding relies on that
 * having run first.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.ServiceActivity;
import com.dalrotor.news.activity.ServiceDetailsActivity;
import com.dalrotor.news.bean.MeListBean;
import com.dalrotor.news.bean.ServiceListBean;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MeAdapter extends RecyclerView.Adapter{
    private Context mContext;
    /**
     * Holds the caller's list reference as given; getItemCount treats null as empty, and
     * replaceContents copies new beans into it.
     */
    ArrayList<MeListBean> mList;
    /**
     * View-type codes returned by getItemViewType; bean type 0 maps to the header and bean type 2
     * to the grid, and every other bean type maps to MODE_ITEM.
     */
    private static final int MODE_HEAD=0;
    private static final int MODE_ITEM=1;
    //服务
    private static final int MODE_GRID = 2;
    /**
     * Receives taps from header and entry rows only; grid cells handle their own clicks.
     */
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Screen height and width in pixels; onBindViewHolder derives each row's size from them.
     */
    private int height;
    private int width;

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        mOnItemClickedListener = onItemClickedListener;
    }

    public interface OnItemClickedListener {
        void onItemClicked(int position);
    }
    /**
     * 屏幕宽高
     * @param list
     */
    public MeAdapter(ArrayList<MeListBean> list,int heignt,int width){
        mList=list;
        height=heignt;
        this.width=width;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The parent's Context is kept for later binds, Picasso loads and the activities started
        // from the service grid.
        mContext=parent.getContext();
        // viewType comes from getItemViewType; any value other than head and grid, MODE_ITEM
        // included, falls to the entry layout.
        switch (viewType){
            case MODE_HEAD:
                holder=new HeadHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_head,parent,false));
                break;
            //服务
            case MODE_GRID:
                holder=new ServiceHolder(LayoutInflater.from(mContext).inflate(R.layout.item_me_service,parent,false));
                break;
            default:
                holder=new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_me, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType=getItemViewType(position);
        MeListBean meListBean=mList.get(position);
        switch (viewType){
            case MODE_HEAD:
                HeadHolder mHeadHolder=(HeadHolder)holder;
                ViewGroup.LayoutParams para=mHeadHolder.getRelativeLayout().getLayoutParams();
                // The header takes two ninths of the height, multiplied before dividing so that
                // integer division drops only the remainder: a height of 1800 gives 3600 / 9 = 400
                // px.
                para.height=height*2/9;
                para.width=width;
                mHeadHolder.getRelativeLayout().setLayoutParams(para);
                // A non-empty bean name selects the bean's own name and image; an empty name falls
                // back to the nickname and avatar of the attached user bean.
                if(!meListBean.getName().isEmpty()) {
                    mHeadHolder.getName().setText(meListBean.getName());
                    Picasso.with(mContext).load(meListBean.getImage()).into(mHeadHolder.getHead());
                }else {
                    mHeadHolder.getName().setText(meListBean.getUserBean().getNickname());
                    Picasso.with(mContext).load(meListBean.getUserBean().getHeadimageurl()).into(mHeadHolder.getHead());
                }
                mHeadHolder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickedListener != null) {
                            // The listener receives the position captured when this row was bound.
                            mOnItemClickedListener.onItemClicked(position);
                        }
                    }
                });

                break;
            case MODE_ITEM:
                final Holder mholder=(Holder)holder;
                ViewGroup.LayoutParams paraitem=mholder.getRelativeLayout().getLayoutParams();
                // Entry rows get two twenty-sevenths of the height, a third of the header: a
                // height of 1800 gives 3600 / 27 = 133 px after truncation.
                paraitem.height=height*2/27;
                paraitem.width=width;
                mholder.getRelativeLayout().setLayoutParams(paraitem);
                mholder.getItemName().setText(meListBean.getName());
                Picasso.with(mContext).load(meListBean.getImage()).into(mholder.getImage());
                mholder.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickedListener != null) {
                            mOnItemClickedListener.onItemClicked(position);
                        }
                    }
                });
                // The badge is hidden for a count of zero; otherwise it shows the literal prefix
                // followed by the count, so a count of 3 renders the prefix then 3.
                if(meListBean.getNum()==0){
                    mholder.getNum().setVisibility(View.GONE);
                }else {
                    mholder.getNum().setVisibility(View.VISIBLE);
                    mholder.getNum().setText("待审批"+meListBean.getNum());
                }

                break;
             //服务
            case MODE_GRID:
                final ServiceHolder serviceHolder=(ServiceHolder)holder;
                // A fresh grid adapter is created on every bind, starting with no list, so no
                // cells carry over from a recycled row; setList fills it below.
                final ServiceMeAdapter serviceMeAdapter=new ServiceMeAdapter(null,mContext);
                serviceHolder.getService().setAdapter(serviceMeAdapter);
                //当传递过来的数据大于6个截取前几个
                if(meListBean.getService().size()>6){
                    List<ServiceListBean> serviceListBeanList=new ArrayList<>();
                    for (int i=0;i<5;i++){
                        serviceListBeanList.add(meListBean.getService().get(i));
                    }
                    ServiceListBean serviceListBean=new ServiceListBean();
                    serviceListBean.setName("更多");
                    serviceListBean.setMore(R.mipmap.service_more);
                    serviceListBeanList.add(serviceListBean);
                    serviceMeAdapter.setList(serviceListBeanList);
                }else {
                    serviceMeAdapter.setList(meListBean.getService());
                }
                // A transparent selector removes the GridView's default press highlight.
                serviceHolder.getService().setSelector(new ColorDrawable(Color.TRANSPARENT));
                serviceHolder.getService().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The synthetic entry is recognised by its name alone and opens the full
                        // service list; any other cell opens the details screen with its URL under
                        // the "url" extra.
                        ServiceListBean serviceListBean=serviceMeAdapter.getItem(position);
                        if(serviceListBean.getName().equals("更多")){
                            Intent intent=new Intent(mContext, ServiceActivity.class);
                            mContext.startActivity(intent);
                        }else {
                            Intent intent=new Intent(mContext, ServiceDetailsActivity.class);
                            intent.putExtra("url",serviceListBean.getUrl());
                            mContext.startActivity(intent);
                        }

                    }
                });
                break;
        }
    }
    /**
     * Looks up the bean behind a position, such as one reported to OnItemClickedListener.
     */
    public MeListBean getContent(int position){
        return mList.get(position);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is set.
        return mList==null ? 0 : mList.size();
    }
    @Override
    public int getItemViewType(int position){
        // Bean type 0 becomes the header and 2 the service grid; any other value, 1 included,
        // becomes an entry row.
        int type=mList.get(position).getType();
        if(type==0){
            return MODE_HEAD;
        }else if (type==2)
            return MODE_GRID;
        else {
            return MODE_ITEM;
        }

    }



    /**
     * Caches the avatar, the name and the clickable container of the header layout, looked up once
     * per inflated view.
     */
    private class HeadHolder extends RecyclerView.ViewHolder{
        private CircleImageView mHead;
        private TextView mName;
        private RelativeLayout mRelativeLayout;
        public HeadHolder(View itemView) {
            super(itemView);
            mHead=(CircleImageView)itemView.findViewById(R.id.ci_header);
            mName=(TextView)itemView.findViewById(R.id.tv_mehead_name);
            mRelativeLayout=(RelativeLayout)itemView.findViewById(R.id.rr_me_head);
        }
        public CircleImageView getHead() {
            return mHead;
        }
        public RelativeLayout getRelativeLayout() {
            return mRelativeLayout;
        }

        public TextView getName() {
            return mName;
        }
    }

    /**
     * Caches the views of one entry row; the container is the click target and num is the badge
     * that the count shows or hides.
     */
    private class Holder extends RecyclerView.ViewHolder{
        private RelativeLayout mRelativeLayout;
        private ImageView mImage;
        private TextView mItemName;
        private TextView line;
        private TextView num;

        public Holder(View itemView) {
            super(itemView);
            mImage=(ImageView)itemView.findViewById(R.id.iv_me_image);
            mItemName=(TextView)itemView.findViewById(R.id.tv_me_itemname);
            mRelativeLayout=(RelativeLayout)itemView.findViewById(R.id.rr_me);
            line=(TextView)itemView.findViewById(R.id.line);
            num=(TextView)itemView.findViewById(R.id.tv_me_itemnum);
        }
        public RelativeLayout getRelativeLayout() {
            return mRelativeLayout;
        }

        public ImageView getImage() {
            return mImage;
        }
        public TextView getItemName() {
            return mItemName;
        }
        public TextView getLine() {
            return line;
        }
        public TextView getNum() {
            return num;
        }
    }

    /**
     * Copies the beans into the adapter's own list instead of keeping the caller's reference. A
     * list is created if none was given to the constructor. items must not be null, and it
     * must not be the list the adapter already holds, because clear() runs before addAll().
     */
    public void replaceContents(List<MeListBean> items) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(items);
        // A full refresh rebinds every row, so each grid row also gets a newly built nested
        // adapter.
        notifyDataSetChanged();
    }
    //服务
    private class ServiceHolder extends RecyclerView.ViewHolder{
        private GridView mService;

        public ServiceHolder(View itemView) {
            super(itemView);
            mService=(GridView)itemView.findViewById(R.id.gv_service_image);
        }

        public GridView getService() {
            return mService;
        }
    }
    /**
     * View cache stored as each grid cell's tag, so getView finds the views only when a cell is
     * first inflated.
     */
    static class MyGridViewHolder {
        public CircleImageView imageView;//显示图片
        public TextView mTextView;//显示名字
    }
    /**
     * Non-static inner adapter for the service grid; it loads images through the outer adapter's
     * mContext.
     */
    class ServiceMeAdapter extends BaseAdapter{
        private List<ServiceListBean> files;
        private LayoutInflater mLayoutInflater;

        public ServiceMeAdapter(List<ServiceListBean> files, Context context) {
            this.files = files;
            mLayoutInflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return files==null?0:files.size();
        }
        @Override
        public ServiceListBean getItem(int position) {
            return files.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Copies into its own list, creating it on first use because the constructor is given
         * null. Later changes to the passed list do not reach the grid until setList is called
         * again.
         */
        public void setList(List<ServiceListBean> serviceList){
            if (files == null) {
                files = new ArrayList<>();
            }
            files.clear();
            files.addAll(serviceList);
            notifyDataSetChanged();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceListBean serviceListBean=files.get(position);
            MyGridViewHolder viewHolder = null;
            // convertView is null only when the GridView has no recycled cell to offer; otherwise
            // the cached holder comes back from the tag.
            if (convertView == null) {
                viewHolder = new MyGridViewHolder();
                convertView=mLayoutInflater.inflate(R.layout.item_megv_image,parent,false);
                viewHolder.imageView = (CircleImageView)convertView.findViewById(R.id.iv_meservice_image);
                viewHolder.mTextView = (TextView)convertView.findViewById(R.id.tv_meservice_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyGridViewHolder) convertView.getTag();
            }
            // The synthetic entry can only sit at index 5, so both the index and the name are
            // checked before loading its drawable resource instead of an image URL.
            if (position==5&&files.get(position).getName().equals("更多")){
                Picasso.with(mContext).load(serviceListBean.getMore()).into(viewHolder.imageView);
            }else {
                Picasso.with(mContext).load(serviceListBean.getImage()).into(viewHolder.imageView);
            }

            viewHolder.mTextView.setText(serviceListBean.getName());
            return convertView;
        }
    }
}
