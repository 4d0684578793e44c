/*
 * Builds an auto-turning picture banner from a list of articles. initUI replaces the items, builds
 * one dot view per item, installs a fresh ImagesAdapter and restarts the turn runnable. Both the
 * pager's page-change listener and initUI call showPosition, which keeps the title and dots in
 * step with the shown page. The turn runnable reposts itself every interval until it is removed on
 * detach. ImagesAdapter builds one ImageView per page, and a click on it runs open, which marks
 * the article before starting the matching activity.
 */
package com.dalrotor.news.untils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of a list's top items: their pictures side by side, turning every four seconds, with the
 * shown item's title and a dot per item. A tap opens the item as a list tap does: its topic when
 * it links one, else its details, which go into the browse history.
 */
public class SlideShowView extends FrameLayout {
    private static final long INTERVAL = 4000;
    private final ViewPager pager;
    private final TextView title;
    private final LinearLayout dots;
    private List<ArticleNewsBean> items = new ArrayList<>();
    /**
     * Set only by initUI, which is also where the adapter is installed, so pages and their clicks
     * never see it unset.
     */
    private Context mContext;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                // Wraps to the first page after the last: with 3 items, page 2 goes to (2+1)%3 =
                // 0. With one item or none the banner stays still, but the runnable keeps
                // rescheduling itself.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
            }
            // Reposts itself every time, so the cycle runs until removeCallbacks in initUI or
            // onDetachedFromWindow.
            postDelayed(this, INTERVAL);
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
        pager = (ViewPager) findViewById(R.id.vp_slideshow);
        title = (TextView) findViewById(R.id.tv_slideshow_title);
        dots = (LinearLayout) findViewById(R.id.ll_slideshow_dots);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    /**
     * Shows these items from the first one on.
     */
    public void initUI(Context context, List<ArticleNewsBean> list) {
        mContext = context;
        items = list;
        // The dot side and gap are 6 dp in pixels, truncated; at density 2.0 each dot is 12 px
        // with a 12 px left margin.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        dots.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size;
            dots.addView(dot, params);
        }
        pager.setAdapter(new ImagesAdapter());
        pager.setCurrentItem(0, false);
        // Title and dots are set directly for the first item, so they do not depend on the
        // page-change listener firing.
        showPosition(0);
        // Removing any pending turn before posting keeps a single cycle when initUI runs again;
        // otherwise a second cycle would be stacked and the banner would turn twice as often.
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL);
    }

    private void showPosition(int position) {
        // Guards against a position past the end of the list, for example when the list is empty.
        if (position >= items.size()) {
            return;
        }
        title.setText(items.get(position).getTitle());
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundColor(i == position
                    ? getResources().getColor(R.color.colorPrimary)
                    : getResources().getColor(R.color.white));
        }
    }

    private void open(ArticleNewsBean bean) {
        // The bean is marked as read, and its article type is set to 1, before it goes into the
        // intent.
        bean.setArticle_type(1);
        bean.setRead(true);
        if (bean.getLink_id() != 0) {
            Intent intent = new Intent(mContext, TopicActivity.class);
            intent.putExtra("data", bean);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, NewsDetailsActivity.class);
            intent.putExtra("data", bean);
            mContext.startActivity(intent);
            SaveArticleNew.saveBrowerHitory(bean, mContext);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting turn so it no longer runs after the view leaves the window.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class ImagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ArticleNewsBean bean = items.get(position);
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null or empty picture address loads nothing, so the page shows an empty cropped
            // ImageView.
            if (bean.getPic1() != null && !bean.getPic1().isEmpty()) {
                Picasso.with(mContext).load(bean.getPic1()).into(image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(bean);
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
