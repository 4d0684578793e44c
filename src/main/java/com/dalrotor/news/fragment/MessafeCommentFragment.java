/*
 * Fetches the message list for an openid passed through the arguments and shows it in a
 * RecyclerView, or shows an empty-state text when none come back. A tap parses the message's
 * nested push JSON and opens one of three detail screens chosen by push type. When a failed
 * fetch's message contains 非法openid, the fragment sends the logout broadcast and opens the login
 * screen; other failures show a toast.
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
import com.dalrotor.news.adapter.MessafeCommentAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.bean.MessageBean;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the messages fetched for mOpenid. Tapping one opens the detail screen picked by its push
 * type.
 */
public class MessafeCommentFragment extends Fragment {
    /**
     * newInstance stores the openid as a Serializable, and onViewCreated reads it back with
     * getString, which works because the value is a String.
     */
    private static final String ARG_OPENID = "param1";
    private Context mContext;
    private String mOpenid;
    @BindView(R.id.messagecomment_recyclerView)
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private Unbinder mUnbinder;
    private MessafeCommentAdapter mMessafeCommentAdapter;
    @BindView(R.id.tv_empty)
    TextView mEmpty;

    public static MessafeCommentFragment newInstance(String openid) {
        MessafeCommentFragment fragment = new MessafeCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_OPENID, openid);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, mOpenid stays null and is passed as null to the request below.
            mOpenid = getArguments().getString(ARG_OPENID);
        }
        getMessafeComment();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter starts empty; getMessafeComment's callback fills it or switches to the empty
        // view.
        mMessafeCommentAdapter = new MessafeCommentAdapter(null, 1);
        mRecyclerView.setAdapter(mMessafeCommentAdapter);
        mMessafeCommentAdapter.setOnItemClickedListener(new MessafeCommentAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                MessageBean messageBean = mMessafeCommentAdapter.getContent(position);
                try {
                    // push_data holds JSON whose android, extras and detail values are themselves
                    // JSON-encoded strings, so each level is parsed again from getString. The
                    // innermost detail object supplies article_id and article_name.
                    JSONObject pushData = new JSONObject(messageBean.getPush_data());
                    JSONObject androidData = new JSONObject(pushData.getString("android"));
                    JSONObject extras = new JSONObject(androidData.getString("extras"));
                    JSONObject detail = new JSONObject(extras.getString("detail"));
                    // Push types 0 and 1 open news details with a minimal ArticleNewsBean whose
                    // article type is the push type. Types 2 and 3 open paper details, passing the
                    // id as a string url extra. Every other type opens the happy-life details.
                    if (messageBean.getPush_type()==0||messageBean.getPush_type()==1) {
                        ArticleNewsBean article = new ArticleNewsBean();
                        article.setArticle_type(messageBean.getPush_type());
                        article.setArticle_id(detail.getInt("article_id"));
                        article.setTitle(detail.getString("article_name"));
                        article.setDescription("新闻详情");
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                        intent.putExtra("data", article);
                        startActivity(intent);
                    }else if (messageBean.getPush_type()==2||messageBean.getPush_type()==3){
                        Intent intent = new Intent(mContext, PaperDetailsActivity.class);
                        intent.putExtra("url",  String.valueOf(detail.getInt("article_id")));
                        intent.putExtra("type", messageBean.getPush_type());
                        startActivity(intent);
                    }else {
                        HappyLifeBean happyLifeBean = new HappyLifeBean();
                        happyLifeBean.setId(detail.getInt("article_id"));
                        happyLifeBean.setTitle(detail.getString("article_name"));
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_messafe_comment, container, false);
        mUnbinder = ButterKnife.bind(this, inflate);
        return inflate;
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
    private void getMessafeComment() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(getActivity()));
        newsRepository.getMessageNews(mOpenid,1,0, new NewsDataSource.MessageCallback() {
            @Override
            public void getSuccess(List<MessageBean> messages) {
                // An empty result hides the list and shows mEmpty; a non-empty one replaces the
                // adapter's contents.
                if (messages.size()>0) {
                    mMessafeCommentAdapter.replaceContents(messages);
                }else {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void getFailed(String message) {
                // The callback can arrive after the fragment has left its activity; returning here
                // keeps the getActivity calls below from running against null.
                if (getActivity() == null) return;
                if (message.contains("非法openid")){
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.package.ACTION_LOGOUT");
                    getActivity().sendBroadcast(broadcastIntent);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity().getApplication(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
