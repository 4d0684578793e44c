/*
 * Hosts the submission list screen. It reads "openid" and "TrueName" from the launching intent and
 * passes both to a new SubmissionListFragment, which goes into the submission container.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.SubmissionListFragment;

public class SubmissionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submission);
        String openid=getIntent().getStringExtra("openid");
        String TrueName=getIntent().getStringExtra("TrueName");
        SubmissionListFragment submissionListFragment = SubmissionListFragment.newInstance(openid, TrueName);
        // The fragment is attached only on first creation. After recreation the fragment manager
        // restores the earlier one, so adding again would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.submission,submissionListFragment).commit();
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_submission;
    }

}
