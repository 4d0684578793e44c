/*
 * Shows one tab of articles the user praised or shared, and opens the matching detail screen when
 * one is tapped. newInstance packs index, article type, openid and a type string into the
 * arguments, and onViewCreated reads them back before anything else. onViewCreated then starts
 * getPriseData, attaches a linear list with an empty adapter and installs the click handler. The
 * request answers through a callback that puts the returned list into that adapter, or reacts to a
 * failure message.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.HappyLifeDeatilsActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.PaperDetailsActivity;
import com.dalrotor.news.activity.VideoLoopPlayActivity;
import com.dalrotor.news.adapter.MyPraiseTabAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.AppUtils;

import java.util.List;

public class MyPraiseTabFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onViewCreated; each holds one of the four factory
     * parameters in order.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    @BindView(R.id.myprise_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    private Unbinder mButterBind;
    private Context mContext;

    private int mIndex;
    private int mArticleType;

    private String mOpenid;
    private String mType;

    private LinearLayoutManager mLinearLayoutManager;
    private MyPraiseTabAdapter mMyPraiseTabAdapter;


    /**
     * The values go into the arguments Bundle rather than fields, so a fragment the system
     * recreates still has them when onViewCreated reads them.
     */
    public static MyPraiseTabFragment newInstance(int index, int articleType, String openid, String type) {
        MyPraiseTabFragment fragment = new MyPraiseTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, index);
        args.putInt(ARG_PARAM2, articleType);
        args.putString(ARG_PARAM3, openid);
        args.putString(ARG_PARAM4, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments mType stays null, and getPriseData below then throws.
        if (getArguments() != null) {
            mIndex = getArguments().getInt(ARG_PARAM1);
            mArticleType = getArguments().getInt(ARG_PARAM2);
            mOpenid = getArguments().getString(ARG_PARAM3);
            mType = getArguments().getString(ARG_PARAM4);
        }

        // getSuccess writes to mMyPraiseTabAdapter, which is assigned a few lines below, so the
        // answer has to arrive after this method returns.
        getPriseData();

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The adapter starts with null contents; getSuccess later supplies the list through
        // replaceContents.
        mMyPraiseTabAdapter = new MyPraiseTabAdapter(null, 1);
        mRecyclerView.setAdapter(mMyPraiseTabAdapter);

        mMyPraiseTabAdapter.setOnItemClickedListener(new MyPraiseTabAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // The tapped article's type chooses the screen. 2 or 3 open the paper view with
                // the id as a string under "url", 4 opens the happy-life view, 1 opens news or
                // video by its description, and any other type opens news details with the whole
                // bean.
                ArticleNewsBean myPraiseBean = mMyPraiseTabAdapter.getContent(position);

                if (myPraiseBean.getArticle_type() == 2 || myPraiseBean.getArticle_type() == 3) {
                    Intent intent = new Intent(mContext, PaperDetailsActivity.class);
                    intent.putExtra("url", String.valueOf(myPraiseBean.getArticle_id()));
                    intent.putExtra("type", myPraiseBean.getArticle_type());
                    startActivity(intent);
                } else if (myPraiseBean.getArticle_type() == 4) {
                    // The happy-life detail screen takes a HappyLifeBean, so one is built from the
                    // article's id, title and content.
                    HappyLifeBean happyLifeBean = new HappyLifeBean();
                    happyLifeBean.setId(myPraiseBean.getArticle_id());
                    happyLifeBean.setTitle(myPraiseBean.getTitle());
                    happyLifeBean.setContent(myPraiseBean.getContent());
                    Intent intent = new Intent(mContext, HappyLifeDeatilsActivity.class);
                    intent.putExtra("data", happyLifeBean);
                    startActivity(intent);
                } else if (myPraiseBean.getArticle_type() == 1) {
                    String description = myPraiseBean.getDescription();
                    // A null, empty or isText description means a plain article. Any other
                    // description must parse as an int, or parseInt throws NumberFormatException.
                    if (description == null || description.isEmpty() || AppUtils.isText(description)) {
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                        intent.putExtra("data", myPraiseBean);
                        startActivity(intent);

                    } else {
                        // A parsed value of 0 starts nothing, so the tap is ignored; "5", for
                        // example, opens the video player with the article id.
                        if (Integer.parseInt(description) != 0) {
                            Intent intent = new Intent(getActivity(), VideoLoopPlayActivity.class);
                            intent.putExtra("id", myPraiseBean.getArticle_id());
                            startActivity(intent);
                        }
                    }
                } else {
                    Intent intent = new Intent(mContext, NewsDetailsActivity.class);
                    intent.putExtra("data", myPraiseBean);
                    startActivity(intent);
                }
            }
        });
    }

    //返回fragment的view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_mypraise_tab, container, false);
        // Binding fills mRecyclerView and mEmpty, so onViewCreated, which runs after this returns,
        // can use them.
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    //默认在onCreateView之前调用
    @Override
    public void onAttach(Context context) {
        // mContext is kept as the context for the Intents built in the click handler.
        mContext = context;
        super.onAttach(context);
    }

    //fragment销毁
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * "praise" requests show_lover and any other value requests show_share. The openid and
     * mArticleType are passed through unchanged.
     */
    public void getPriseData() {
        String type;
        if (mType.equals("praise")) {
            type = "show_lover";
        } else {
            type = "show_share";
        }
        // The repository is obtained through getInstance with a remote source built from the
        // current activity for every request.
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getPriseData(type, mOpenid, mArticleType, new UserDataSource.PriseDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeanList) {
                mMyPraiseTabAdapter.replaceContents(articleNewsBeanList);
            }

            @Override
            public void getFailed(String msg) {
                // The answer can come after the fragment has left its activity; getActivity is
                // then null and the failure is dropped.
                if (getActivity() == null) return;
                // A message containing the invalid-openid text broadcasts the logout action and
                // opens the login screen. Any other message is shown as a toast on the application
                // context.
                if (msg.contains("非法openid")) {
                    Intent intent = new Intent();
                    intent.setAction("com.package.ACTION_LOGOUT");
                    getActivity().sendBroadcast(intent);
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Toast.makeText(getActivity().getApplication(), msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
