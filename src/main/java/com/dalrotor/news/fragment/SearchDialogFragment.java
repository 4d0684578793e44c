/*
 * Shows a search dialog with a text box and a three-column grid of checkable categories, then
 * reports the chosen categories and the trimmed text to a listener. onViewCreated starts the
 * category fetch, builds the grid and installs the click handlers. The fetched list becomes
 * mTabBeen, which the grid clicks, the next button and the adapter all share. Row 0 is a 全部 row
 * that checks or clears every row, and it is itself checked only while every other row is checked.
 */
package com.dalrotor.news.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.adapter.MySearchCatAdapter;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.untils.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchDialogFragment extends DialogFragment {
    @BindView(R.id.et_search_text)
    EditText mSearch;
    @BindView(R.id.rv_cat)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_next)
    TextView mNext;
    private Unbinder mButterBind;
    private Context mContext;
    private GridLayoutManager mGridLayoutManager;
    private MySearchCatAdapter mMySearchCatAdapter;
    /**
     * Row state is shared with the adapter through replaceContents. The list is empty until the
     * fetch succeeds; after that, index 0 is the 全部 row.
     */
    private List<TabBean> mTabBeen;

    public void setOnItemClickListener(SearchDialogFragment.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Receives the selected categories and the search text when the next button is pressed; if no
     * listener is set, the button does nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public static SearchDialogFragment newInstance(Activity activity) {
        return new SearchDialogFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabBeen = new ArrayList<>();
        getTabData();
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mMySearchCatAdapter = new MySearchCatAdapter(null, getActivity());
        mRecyclerView.setAdapter(mMySearchCatAdapter);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(3, 3));
        mMySearchCatAdapter.setOnItemClickedListener(new MySearchCatAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(String name, int position) {
                // The branch is chosen by the clicked name, not by position. Clicking 全部 flips
                // every row to the opposite of its own current state. Clicking a checked row
                // unchecks it and 全部. Clicking an unchecked row checks it, and rechecks 全部 only if
                // no other row is left unchecked.
                if(name.equals("全部")&&mTabBeen.get(0).isCheck()){
                    for (int i=0;i<mTabBeen.size();i++){
                        mTabBeen.get(i).setCheck(false);
                    }
                }else if(name.equals("全部")&&mTabBeen.get(0).isCheck()==false){
                    for (int i=0;i<mTabBeen.size();i++){
                        mTabBeen.get(i).setCheck(true);
                    }
                }else if(mTabBeen.get(position).isCheck()){
                    mTabBeen.get(0).setCheck(false);
                    mTabBeen.get(position).setCheck(false);
                }else{
                    mTabBeen.get(position).setCheck(true);
                    // checkedCount counts checked rows after index 0. With 5 rows, checkedCount == 4
                    // means every row except 全部 is checked.
                    int checkedCount = 0;
                    for(int i=1;i<mTabBeen.size();i++){
                        if(!mTabBeen.get(i).isCheck()){
                            mTabBeen.get(0).setCheck(false);
                        }else{
                            checkedCount++;
                        }
                    }
                    // Clicking the last unchecked row of five lifts checkedCount to 4 here, so 全部
                    // is checked again; any unchecked row met earlier in the loop has already
                    // cleared it.
                    if(checkedCount==(mTabBeen.size()-1)){
                        mTabBeen.get(0).setCheck(true);
                    }
                }
                // Pushes the edited list back so the grid redraws the new check marks.
                mMySearchCatAdapter.replaceContents(mTabBeen);
            }
        });
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    ArrayList<TabBean> select = new ArrayList<>();
                    // Starts at 1 so the 全部 row is never part of the selection; for example, rows
                    // 全部, A, B with only B checked yield [B].
                    for (int i = 1; i < mTabBeen.size(); i++) {
                        if (mMySearchCatAdapter.getContent(i).isCheck()) {
                            select.add(mTabBeen.get(i));
                        }
                    }
                    mOnItemClickListener.onItemClicked(select, mSearch.getText().toString().trim());
                }
            }
        });
    }

    public void showSoftInputFromWindow(EditText editText) {
        editText.setCursorVisible(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so this shows the keyboard when it is hidden,
        // after focus has moved to the text box.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature must be removed before the dialog's content is set, which happens
        // after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_searchdialog, container, false);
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
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreateView.
        mButterBind.unbind();
    }

    private void getTabData() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(getActivity()));
        newsRepository.getTabList(new NewsDataSource.TabListCallback() {


            @Override
            public void getSuccess(List<TabBean> catdata) {
                // The callback can arrive after the dialog is gone; without an activity there is
                // nothing to update.
                if (getActivity() == null) return;
                TabBean topicTab = new TabBean();
                topicTab.setId(23);
                topicTab.setName("专题");
                topicTab.setType(2);
                topicTab.setCheck(true);

                TabBean petrochemicalVideoTab = new TabBean();
                petrochemicalVideoTab.setName("石化视频");
                petrochemicalVideoTab.setType(8);
                petrochemicalVideoTab.setId(1);
                petrochemicalVideoTab.setCheck(true);

                TabBean oilfieldVideoTab = new TabBean();
                oilfieldVideoTab.setName("江汉视频");
                oilfieldVideoTab.setType(8);
                oilfieldVideoTab.setId(0);
                oilfieldVideoTab.setCheck(true);


                TabBean allTab = new TabBean();
                allTab.setName("全部");
                allTab.setType(8);
                allTab.setId(-1);
                allTab.setCheck(true);


                // Three fixed categories are appended after the fetched ones, and 全部 is inserted
                // at index 0. All of them start checked, so every category is selected when the
                // grid first appears.
                catdata.add(topicTab);
                catdata.add(petrochemicalVideoTab);
                catdata.add(oilfieldVideoTab);
                catdata.add(0,allTab);
                // The fetched list itself becomes the shared row list, replacing the empty one
                // made in onViewCreated.
                mTabBeen = catdata;

                mMySearchCatAdapter.replaceContents(catdata);
                showSoftInputFromWindow(mSearch);
            }

            @Override
            public void getFailed(String message) {

            }


        });
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Widens the dialog to 98% of the screen width, truncated; a 1080 px wide screen gives
            // 1058 px. The height follows the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.98), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Called from the next button with the checked categories, excluding 全部, and the trimmed
     * search text.
     */
    public interface OnItemClickListener {
        void onItemClicked(ArrayList<TabBean> select, String text);
    }
}
