/*
 * Builds the home screen as bottom tabs paired with a ViewPager, using either a two-tab set
 * (service, me) or a five-tab set. When the view is created, it reads the hidden flag and type
 * from its arguments, starts an update check and requests the user's openid. If the stored "Auth"
 * preference is non-empty, it also asks for the number of articles awaiting approval. The tab set
 * comes from the arguments when a type is given; otherwise a remote hidden-version answer decides
 * it, and initView then builds the tabs and pager. The static QQ share listener set in newInstance
 * goes to the HappyLifeFragment in both sets.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrotor.news.JHApplication;
import com.dalrotor.news.R;
import com.dalrotor.news.activity.ExaminationActivity;
import com.dalrotor.news.adapter.MyViewPagerAdapter;
import com.dalrotor.news.source.LoginDataSource;
import com.dalrotor.news.source.LoginRemoteDataSource;
import com.dalrotor.news.source.LoginRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.AppUtils;
import com.dalrotor.news.untils.PrefsUtils;
import com.dalrotor.news.update.UpdateChecker;
import com.tencent.tauth.IUiListener;

public class HomeFragment extends Fragment {
    /**
     * Bundle keys for the hidden flag and the type, written by newInstance and read back in
     * onViewCreated.
     */
    private static final String ARG_HIDDEN = "param1";
    private static final String ARG_TYPE = "param2";

    private TabLayout mTabLayout;
    private ViewPager mViewPager;


    private Unbinder mButterBind;
    private Context mContext;
    /**
     * Page count handed to the adapter; each branch sets it to TAB_TITLES.length.
     */
    private int COUNT ;
    private MyViewPagerAdapter mAdapter;
    /**
     * The three arrays stay empty until a tab set is chosen. Entries at the same index describe
     * one tab, so all three must have equal length.
     */
    private int[] TAB_TITLES = new int[]{};//底部菜单文字
    private int[] TAB_IMGS = new int[]{};//底部菜单图片
    private Fragment[] TAB_FRAGMENTS = new Fragment[]{};
    private boolean isShow = false;

    /**
     * Display size in pixels, read in onViewCreated before any initView call because setTabHeight
     * depends on it.
     */
    private int height;
    private int width;

    //接收参数
    private String type;
    /**
     * Stays -1 unless arguments are present. Only the value 1, together with type "Welcome",
     * selects the two-tab set.
     */
    private int hidden = -1;

    /**
     * Static, so each newInstance call replaces the listener used by every HomeFragment that
     * builds its tabs afterwards.
     */
    private static IUiListener mQQShareListener;

    /**
     * Filled asynchronously by getOpenId and null until that callback succeeds. It is passed on to
     * ExaminationActivity.
     */
    private String openid;

    public HomeFragment() {
    }

    public static HomeFragment newInstance(IUiListener qqShareListener,int hidden,String type) {
        mQQShareListener = qqShareListener;
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_HIDDEN, hidden);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            //接收参数
            hidden = getArguments().getInt(ARG_HIDDEN);
            type = getArguments().getString(ARG_TYPE);
        }
        // mContext is already set here because onAttach runs before onViewCreated.
        UpdateChecker checker = new UpdateChecker.Builder(mContext).build();
        checker.run();
        getOpenId();

        //获取审批人的要审批的文章数量
        String auth = PrefsUtils.readPrefs(mContext, "Auth");
        // The stored value must be a decimal integer, since parseInt throws NumberFormatException
        // otherwise.
        if (!auth.isEmpty()) {
            getExaminationNum(Integer.parseInt(auth));
        }


        //动态设置Tablayout高度
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();


        // These lookups must come before any branch below, because initView and intListener both
        // use these fields.
        mTabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        //动态加载Tab
        if (type == null){
            // The tabs are built later, in the remote callback. Until it answers the pager has no
            // adapter; if it fails the five tabs are built.
            getHiddenVersion();
        } else if (type.equals("Welcome") && hidden == 1) {
            TAB_TITLES = new int[]{R.string.service,R.string.me};
            TAB_IMGS = new int[]{R.drawable.tab_service,R.drawable.tab_me};
            COUNT = TAB_TITLES.length;
            TAB_FRAGMENTS = new Fragment[]{
                    HappyLifeFragment.newInstance(mQQShareListener),
                    MeFragment.newInstance()};
            initView();
        } else {
            TAB_TITLES = new int[]{R.string.news,R.string.readpaper,R.string.video, R.string.service,R.string.me};
            TAB_IMGS = new int[]{R.drawable.tab_news,R.drawable.tab_readpaper,R.drawable.tab_video,
                    R.drawable.tab_service,R.drawable.tab_me};
            COUNT = TAB_TITLES.length;
            TAB_FRAGMENTS = new Fragment[]{
                    NewsFragment.newInstance(),
                    ReadPaperFragment.newInstance(),
                    VideoFragment.newInstance(),
                    HappyLifeFragment.newInstance(mQQShareListener),
                    MeFragment.newInstance()};
            initView();
        }
        // Runs in every branch, including the null-type case where the adapter does not exist yet.
        intListener();


    }

    private void initView() {
        // Order matters: the tab height needs the display size, and the tabs are added before the
        // adapter and the two sync listeners are attached.
        setTabHeight();
        setTabs(mTabLayout,getActivity().getLayoutInflater(), TAB_TITLES, TAB_IMGS);
        // The child fragment manager nests the tab fragments inside this fragment.
        mAdapter = new MyViewPagerAdapter(getChildFragmentManager(), TAB_FRAGMENTS, COUNT);
        mViewPager.setAdapter(mAdapter);

        //将TabLayout和ViewPager关联起来
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
    }

    private void intListener() {
        //viewpager切换监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // In the five-tab set, index 4 is the Me tab. The two-tab set only has indices 0
                // and 1, so its pages all take the else branch.
                if (position == 4) {//当选中我们个人主页的时候
                    AppUtils.setBarsStatus(getActivity().getWindow(),getActivity());
                } else {
                    AppUtils.setBarStatus(getActivity().getWindow(), getActivity());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setTabs(TabLayout tabLayout, LayoutInflater inflater, int[] tabTitlees, int[] tabImgs) {
        // The loop count comes from tabImgs, and the same index reads tabTitlees, so a shorter
        // titles array would throw.
        for (int i = 0; i < tabImgs.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = inflater.inflate(R.layout.tab_custom,null);
            tab.setCustomView(view);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_tab);
            tvTitle.setText(tabTitlees[i]);
            ImageView imgTab = (ImageView) view.findViewById(R.id.img_tab);
            imgTab.setImageResource(tabImgs[i]);
            tabLayout.addTab(tab);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binds the annotated views into this fragment. The returned Unbinder is kept in
        // mButterBind.
        mButterBind = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onAttach(Context context) {
        // The context is stored before super.onAttach, so it is available to every later lifecycle
        // step.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void getExaminationNum(final int auth){
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getExaminationNum(auth, new UserDataSource.ExaminationNumCallback() {
            @Override
            public void getSuccess(int num) {
                // The callback may arrive after the fragment is detached; returning here avoids
                // building a dialog without an activity.
                if (getActivity() == null) return;
                // JHApplication.ISSHOW is static, so once a dialog has been shown, no other
                // fragment instance shows it again.
                if (num > 0 && !JHApplication.ISSHOW){
                    postExaminationNumDialog(auth);
                }
            }

            @Override
            public void getFailed(String message) {

            }
        });
    }

    private void postExaminationNumDialog(final int auth){
        // The flag is set before the dialog is built, so a later positive count does not open a
        // second dialog.
        JHApplication.ISSHOW = true;
        new MaterialDialog.Builder(getActivity())
                .title("审批提示")
                .content("您有新的文章需要处理")
                .positiveText("处理")
                .negativeText("等等")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(mContext , ExaminationActivity.class);
                        intent.putExtra("author",auth);
                        // If the openid request has not answered yet, this extra is null.
                        intent.putExtra("openid",openid);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void getOpenId(){
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                openid = openId;
            }

            @Override
            public void getFailed(String message) {

            }
        });
    }

    //设置TabLayout高度
    private void setTabHeight(){
        ViewGroup.LayoutParams para;
        para = mTabLayout.getLayoutParams();
        // Multiplying before dividing keeps the integer math precise. For example, a height of
        // 1920 gives 31 * 1920 = 59520, and 59520 / 420 = 141 pixels.
        para.height = 31 * height / 420;
        para.width = width;
        mTabLayout.setLayoutParams(para);
    }

    public void getHiddenVersion(){
        LoginRepository loginRepository = LoginRepository.getInstance(LoginRemoteDataSource.getInstance(mContext));
        loginRepository.getHiddenVersion(new LoginDataSource.HiddenVersionCallback() {
            @Override
            public void getSuccess(int is_hidden) {
                // Returning here skips building tabs when the answer comes after the fragment has
                // left its activity.
                if (getActivity() == null) return;
                // An is_hidden of 1 picks the two-tab set; every other value, including 0 from
                // getFailed, picks the five-tab set.
                if (is_hidden == 1){
                    TAB_TITLES = new int[]{R.string.service,R.string.me};
                    TAB_IMGS = new int[]{R.drawable.tab_service,R.drawable.tab_me};
                    COUNT = TAB_TITLES.length;
                    TAB_FRAGMENTS = new Fragment[]{
                            HappyLifeFragment.newInstance(mQQShareListener),
                            MeFragment.newInstance()};
                } else {
                    TAB_TITLES = new int[]{R.string.news,R.string.readpaper,R.string.video, R.string.service,R.string.me};
                    TAB_IMGS = new int[]{R.drawable.tab_news,R.drawable.tab_readpaper,R.drawable.tab_video,
                            R.drawable.tab_service,R.drawable.tab_me};
                    COUNT = TAB_TITLES.length;
                    TAB_FRAGMENTS = new Fragment[]{
                            NewsFragment.newInstance(),
                            ReadPaperFragment.newInstance(),
                            VideoFragment.newInstance(),
                            HappyLifeFragment.newInstance(mQQShareListener),
                            MeFragment.newInstance()};
                }
                initView();

            }

            // Without the flag the home screen shows the five tabs, as for a flag of 0.
            @Override
            public void getFailed(String message) {
                getSuccess(0);
            }
        });
    }

}
