/*
 * Hosts the add-happy-life screen. It asks UserRepository for the openid, builds an
 * AddHappyLifeFragment with that value and adds it to R.id.addhappylife on first creation, or
 * finds the restored fragment again after recreation. The back key calls the fragment's
 * getCancleDialog.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.AddHappyLifeFragment;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

/**
 * <p>
 * Description: 添加乐在今日界面Activity
 * </p>
 */

public class AddHappyLifeActivity extends BaseActivity {
    /**
     * Set only by getOpenId's success callback, so it stays null if the lookup fails or has not
     * answered yet.
     */
    private String openid;

    private AddHappyLifeFragment mAddHappyLifeFragment;


    /**
     * 生命周期：onCreate(创建)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getOpenId();
        setContentView(R.layout.activity_add_happylife);

        mAddHappyLifeFragment = new AddHappyLifeFragment();
        // openid is read at this point, so the fragment gets null unless getSuccess already ran
        // during the getOpenId call above.
        mAddHappyLifeFragment = AddHappyLifeFragment.newInstance(openid);

        // After recreation the FragmentManager restores the earlier fragment, so the new instance
        // is not added and the field is pointed at the restored one; onKeyDown then talks to the
        // fragment on screen.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.addhappylife, mAddHappyLifeFragment).commit();
        else
            mAddHappyLifeFragment = (AddHappyLifeFragment) getSupportFragmentManager().findFragmentById(R.id.addhappylife);
    }

    /**
     * 获取布局ID
     *
     * @return
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_add_happylife;
    }

    /**
     * 当用户按下手机取消键时调用
     *
     * @param keyCode 按下的物理按键
     * @param event   事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mAddHappyLifeFragment.getCancleDialog();
        }
        // Every key, back included, is reported as unhandled.
        return false;
    }

    public void getOpenId(){
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(this));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                openid = openId;
            }

            @Override
            public void getFailed(String msg) {
            }
        });
    }
}
