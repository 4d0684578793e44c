/*
 * Runs the feedback screen: onAttach stores the context, onCreateView inflates the layout and
 * binds the view fields, and onViewCreated hides the share entry, sets the title and wires the
 * back and submit clicks. Submit checks that the text box is not empty, then asks UserRepository
 * for the openid. An empty openid starts LoginActivity and posts nothing. Otherwise postFeekBack
 * sends the text with that openid and finishes the host activity on success.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

/**
 * 反馈
 */
public class FeeBackFragment extends Fragment {
    /**
     * Holds the binding returned in onCreateView; calling unbind on it sets every bound view field
     * back to null.
     */
    private Unbinder mButterBind;
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.ll_title_share)
    LinearLayout mShare;
    @BindView(R.id.tv_title_name)
    TextView name;
    @BindView(R.id.et_feek_back)
    EditText mFeekback;
    @BindView(R.id.tv_set_submit)
    TextView mSubmit;
    /**
     * Set in onAttach; getOpenId uses it for the data source and to start the login screen.
     */
    private Context mContext;

    public FeeBackFragment() {
    }


    public static FeeBackFragment newInstance() {
        return new FeeBackFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar's share entry is hidden on this screen, and the shared title text is set
        // in its place.
        mShare.setVisibility(View.GONE);
        name.setText("反馈");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only text of length zero is rejected; whitespace-only text passes and goes on to
                // getOpenId.
                if (mFeekback.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(),"反馈意见不能为空！",Toast.LENGTH_SHORT).show();
                }else {
                    getOpenId();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feeback, container, false);
        // Binding here fills the @BindView fields, and onViewCreated runs after onCreateView, so
        // the fields are set before it reads them.
        mButterBind = ButterKnife.bind(this, view);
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
    public void postFeekBack(String openid) {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        // The text is read when this runs, after the openid lookup returns, not at the moment
        // submit was clicked.
        userRepository.postFeekback(openid,mFeekback.getText().toString(), new UserDataSource.DelectHappyLifeDataCallback() {
            @Override
            public void getSuccess(String data) {
                // Both callbacks show the message string the repository passes back; only success
                // closes the host activity.
                Toast.makeText(getActivity(),data,Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            @Override
            public void getFailed(String data) {
                Toast.makeText(getActivity(),data,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getOpenId(){
        UserRepository userRepository =  UserRepository.getInstance(UserRemoteDataSource.getInstance(mContext));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openid) {
                // An empty openid counts as not logged in: the login activity opens, nothing is
                // posted, and the typed text stays in the field.
                if (openid.isEmpty()){
                    //跳转到登录界面
                    Intent intent =new Intent(mContext,LoginActivity.class);
                    mContext.startActivity(intent);
                }else {
                    postFeekBack(openid);
                }
            }

            @Override
            public void getFailed(String data) {

            }
        });
    }
}
