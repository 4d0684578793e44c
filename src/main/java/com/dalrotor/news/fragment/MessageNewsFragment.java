/*
 * Shows the current user's push messages in a list and opens the matching detail screen when one
 * is tapped. onViewCreated reads the openid argument, starts one request through NewsRepository,
 * then sets up the RecyclerView with an empty MessageNewsAdapter. The request callback later fills
 * that adapter, or hides the list and shows the empty-state text. A tap parses the message's
 * push_data JSON and picks a detail activity by push type. A failure whose message contains the
 * invalid-openid text broadcasts a logout action and opens LoginActivity; any other failure shows
 * a toast.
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
import com.dalrotor.news.adapter.MessageNewsAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.bean.MessageBean;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;

import java.util.List;

import org.json.JSONObject;

/**
 * 新闻页面
 */
public class MessageNewsFragment extends Fragment{
    /**
     * Same argument key as newInstance writes; mOpenid stays null if the fragment is created
     * without arguments.
     */
    private static final String ARG_OPENID = "param1";
    /**
     * Openid sent with the message request.
     */
    private String mOpenid;
    @BindView(R.id.messagenews_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    private Unbinder mUnbinder;
    private Context mContext;
    /**
     * Created with no contents and list mode 1; only the success callback fills it, through
     * replaceContents.
     */
    private MessageNewsAdapter mMessageNewsAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    public MessageNewsFragment() {

    }


    /**
     * The openid is stored with putSerializable and read back in onViewCreated with getString,
     * which returns it because the stored object is a String.
     */
    public static MessageNewsFragment newInstance(String openid) {
        MessageNewsFragment fragment = new MessageNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_OPENID, openid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mOpenid = getArguments().getString(ARG_OPENID);
        }
        // Starts the message request with mOpenid, which is null when no arguments were given.
        getMessageNews();
        // The layout manager and adapter are set up after the request is sent; the response
        // callback writes into mMessageNewsAdapter, mRecyclerView and mEmpty.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mMessageNewsAdapter = new MessageNewsAdapter(null,1);
        mRecyclerView.setAdapter(mMessageNewsAdapter);

        mMessageNewsAdapter.setOnItemClickedListener(new MessageNewsAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // push_data holds JSON whose "android" member is itself a JSON string, and inside
                // that "extras" is another JSON string carrying id and title, so each level is
                // parsed again with new JSONObject. A missing key or bad JSON at any level throws
                // JSONException, which is caught below, and the tap then does nothing.
                MessageBean messageBean = mMessageNewsAdapter.getContent(position);
                try {
                    JSONObject  pushData = new JSONObject(messageBean.getPush_data());
                    JSONObject androidData = new JSONObject(pushData.getString("android"));
                    JSONObject extras = new JSONObject(androidData.getString("extras"));

                    // Push types 8 and 12 open NewsDetailsActivity, with an ArticleNewsBean whose
                    // article type is the push type itself.
                    if (messageBean.getPush_type() == 8 || messageBean.getPush_type() == 12){
                        ArticleNewsBean articleNewsBean = new ArticleNewsBean();
                        articleNewsBean.setArticle_type(messageBean.getPush_type());
                        articleNewsBean.setArticle_id(extras.getInt("id"));
                        articleNewsBean.setTitle(extras.getString("title"));
                        articleNewsBean.setDescription("新闻详情");
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                        intent.putExtra("data", articleNewsBean);
                        startActivity(intent);
                    }else if ( messageBean.getPush_type() == 9 || messageBean.getPush_type() == 10){
                        Intent intent = new Intent(mContext, PaperDetailsActivity.class);
                        intent.putExtra("url", String.valueOf(extras.getInt("id")));
                        intent.putExtra("type", messageBean.getPush_type());
                        startActivity(intent);
                    }else {
                        HappyLifeBean happyLifeBean = new HappyLifeBean();
                        happyLifeBean.setId(extras.getInt("id"));
                        happyLifeBean.setTitle(extras.getString("title"));
                        Intent intent = new Intent(mContext, HappyLifeDeatilsActivity.class);
                        intent.putExtra("data", happyLifeBean);
                        intent.putExtra("type", 101);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_news, container, false);
        mUnbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Asks for the messages of mOpenid, passing 3 and 0 through to the repository; the repository
     * and the remote source are both obtained through getInstance.
     */
    private void getMessageNews(){
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(getActivity()));
        newsRepository.getMessageNews(mOpenid, 3, 0, new NewsDataSource.MessageCallback() {
            @Override
            public void getSuccess(List<MessageBean> messages) {
                // A non-empty result replaces the adapter contents; an empty one hides the list
                // and shows mEmpty in its place.
                if (messages.size() > 0){
                    mMessageNewsAdapter.replaceContents(messages);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void getFailed(String message) {
                // Stops when the fragment is no longer attached, because both branches below need
                // the activity.
                if (getActivity() == null) return;
                // The invalid-openid text leads to a logout broadcast and a jump to LoginActivity
                // instead of a toast.
                if (message.contains("非法openid")){
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.package.ACTION_LOGOUT");
                    getActivity().sendBroadcast(broadcastIntent);

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    // The toast uses the application context rather than the activity.
                    Toast.makeText(getActivity().getApplication(), message, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
