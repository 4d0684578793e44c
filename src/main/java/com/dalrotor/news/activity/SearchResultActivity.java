/*
 * Shows search results in one fragment built from two extras: "id", a serialized list of TabBean,
 * and "text", the search string. The fragment is added to R.id.searchResult only when there is no
 * saved state, so a recreated activity keeps the one that was restored.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.fragment.SearchResultFragment;

import java.util.ArrayList;

public class SearchResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ArrayList<TabBean> tabBeanArrayList = (ArrayList<TabBean>) getIntent().getSerializableExtra("id");
        String search_str = getIntent().getStringExtra("text");
        SearchResultFragment searchResultFragment = SearchResultFragment.newInstance(tabBeanArrayList, search_str);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.searchResult, searchResultFragment).commit();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_search_result;
    }
}
