/*
 * Supplies the pages of a tabbed review screen, one fragment per TabBean, with the fragment class
 * chosen by tab type. Each page gets a 1-based page number, the type and the openid, plus the role
 * for every type but comments. setList swaps in a new tab list by removing the old fragments, and
 * getItemPosition then forces every page to be rebuilt.
 */
package com.dalrotor.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.fragment.ExaminationCommentFragment;
import com.dalrotor.news.fragment.ExaminationHappyLifeFragment;
import com.dalrotor.news.fragment.ExaminationTabFragment;

import java.util.List;

public class ExaminationAdapter extends FragmentPagerAdapter {
    private List<TabBean> tabTitle;
    private String openid;
    private int role;
    private FragmentManager fm;
    public ExaminationAdapter(FragmentManager fm  ,List<TabBean> tabTitle, String openid, int role) {
        super(fm);
        this.fm = fm;
        this.tabTitle = tabTitle;
        this.openid=openid;
        this.role=role;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Example: types 0 and 1 open ExaminationTabFragment, 2 opens the comment fragment, and
        // any other value, such as 3, opens ExaminationHappyLifeFragment. At position 0 the first
        // argument is 1.
        if(tabTitle.get(position).getType()==0||tabTitle.get(position).getType()==1){
            fragment=  ExaminationTabFragment.newInstance(position+1,tabTitle.get(position).getType(),openid,role);
        }else if(tabTitle.get(position).getType()==2){
            // The comment fragment receives no role value.
            fragment=  ExaminationCommentFragment.newInstance(position+1,tabTitle.get(position).getType(),openid);
        }else {
            fragment=  ExaminationHappyLifeFragment.newInstance(position+1,tabTitle.get(position).getType(),openid,role);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return tabTitle == null ? 0 : tabTitle.size();
    }

    /**
     * Called after setList: every page is made anew for the new list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The pages of the old list are removed first; kept by tag, they would stand in for the new ones.
     */
    public void setList(List<TabBean> list) {
        FragmentTransaction transaction = fm.beginTransaction();
        // Removes every fragment this manager holds, not only this adapter's pages.
        for (Fragment page : fm.getFragments()) {
            transaction.remove(page);
        }
        // Runs at once instead of being queued, so the old fragments are gone before
        // notifyDataSetChanged asks for new pages.
        transaction.commitNowAllowingStateLoss();
        tabTitle = list;
        notifyDataSetChanged();
    }
}
