/*
 * Shows a list of services in a RecyclerView and opens a details screen for a tapped item.
 * onViewCreated finds the list and empty-text views by id and sets up the adapter with no
 * contents. Each onResume asks ServiceRepository for the list and hands the result to the adapter,
 * so the list is fetched again whenever the fragment returns to the foreground. Tapping row n
 * reads the nth bean back from the adapter and passes its URL to ServiceDetailsActivity under the
 * "url" extra, and a failed fetch only shows a toast.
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

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.ServiceDetailsActivity;
import com.dalrotor.news.adapter.ServiceAdapter;
import com.dalrotor.news.bean.ServiceListBean;
import com.dalrotor.news.source.ServiceDataSource;
import com.dalrotor.news.source.ServiceRemoteDataSource;
import com.dalrotor.news.source.ServiceRepository;

import java.util.List;

public class ServiceFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private ServiceAdapter mServiceAdapter;
    private Unbinder mButterBind;
    private LinearLayoutManager mLinearLayoutManager;
    private Context mContext;
    private String openid;
    private TextView mEmpty;

    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }

    public ServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up directly here even though onCreateView also binds with ButterKnife;
        // onCreateView runs first, so the view passed in is the inflated fragment_services layout.
        mRecyclerView=(RecyclerView) view.findViewById(R.id.service_recyclerView);
        mEmpty=(TextView) view.findViewById(R.id.tv_empty);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The adapter starts with null contents; getServiceList fills it later through
        // replaceContents.
        mServiceAdapter = new ServiceAdapter(null);
        mRecyclerView.setAdapter(mServiceAdapter);
        mServiceAdapter.setOnItemClickedListener(new ServiceAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                ServiceListBean serviceListBean = mServiceAdapter.getContent(position);
                Intent intent=new Intent(getActivity(), ServiceDetailsActivity.class);
                intent.putExtra("url",serviceListBean.getUrl());
                startActivity(intent);
                }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_services, container, false);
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

    @Override
    public void onResume() {
        super.onResume();
        // The adapter created in onViewCreated already exists here, since onViewCreated runs
        // before onResume.
        getServiceList();
    }

    public void getServiceList(){
        ServiceRepository serviceRepository = ServiceRepository.getInstance(ServiceRemoteDataSource.getInstance(getActivity()));
        serviceRepository.getServiceList(new ServiceDataSource.ServiceListCallback() {
            @Override
            public void getSuccess(List<ServiceListBean> serviceListBeen) {
                // The new list replaces the adapter contents wholesale; nothing is appended and
                // there is no paging.
                mServiceAdapter.replaceContents(serviceListBeen);
            }
            @Override
            public void getFailed(String message) {
                // The toast is shown with the application context rather than the activity.
                Toast.makeText(getActivity().getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
