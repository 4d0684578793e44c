/*
 * Shows a MessageListFragment for the openid carried in the launching Intent's "openid" extra,
 * adding the fragment only when there is no saved state so that recreation does not add a second
 * copy.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.MessageListFragment;

public class MessageListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelist);
        String openid = getIntent().getStringExtra("openid");
        MessageListFragment messageListFragment = MessageListFragment.newInstance(openid);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.messagelist,messageListFragment).commit();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_messagelist;
    }
}
