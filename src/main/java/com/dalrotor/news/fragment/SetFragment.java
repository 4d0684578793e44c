/*
 * Settings screen fragment. It shows the saved article text size and the app cache size, and lets
 * the user change the size, clear the cache, or open the feedback and about screens. Views are
 * bound in onCreateView, then onViewCreated fills them: it maps the stored "textsize" preference
 * to a label and asks DataCleanManager for the cache total. The text size and clear actions each
 * build an AlertDialog with a custom layout. The text size dialog's buttons update the preference,
 * the static JHApplication.textSize and the on-screen label together. mContext, captured in
 * onAttach, is the context used for preferences, dialogs and starting activities.
 */
package com.dalrotor.news.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalrotor.news.JHApplication;
import com.dalrotor.news.R;
import com.dalrotor.news.activity.AboutActivity;
import com.dalrotor.news.activity.FeeBackActivity;
import com.dalrotor.news.untils.DataCleanManager;
import com.dalrotor.news.untils.PrefsUtils;

public class SetFragment extends Fragment {

    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.ll_title_share)
    LinearLayout mShare;
    @BindView(R.id.tv_title_name)
    TextView name;
    @BindView(R.id.tv_set_textsize)
    TextView textSize;
    /**
     * Label showing the total cache size, refreshed after a clear.
     */
    @BindView(R.id.tv_set_size)
    TextView cacheSize;

    private Unbinder unbinder;
    /**
     * Host context from onAttach; every preference, dialog and activity call below goes through
     * it.
     */
    private Context mContext;


    public static SetFragment newInstance() {
        return new SetFragment();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The share entry in the title layout is hidden here, and the title is set to 设置
        // (settings).
        mShare.setVisibility(View.GONE);
        name.setText("设置");
        /**
         * 读取首选项，做相应的赋值和显示
         */
        String savedSize = PrefsUtils.readPrefs(mContext, "textsize");
        // Stored values map to labels this way: missing, empty or "18" show the standard label,
        // "21" medium and "24" large. Any other value, such as the "30" written by the largest
        // option, falls to the final else and shows the extra-large label.
        if (savedSize == null || savedSize.isEmpty() || savedSize.equals("18")) {
            textSize.setText("标准");
        } else if (savedSize.equals("21")) {
            textSize.setText("中号");
        } else if (savedSize.equals("24")) {
            textSize.setText("大号");
        }else {
            textSize.setText("超大号");
        }

        // If reading the cache size throws, the trace is printed and the label keeps whatever text
        // the layout gave it.
        try {
            cacheSize.setText(DataCleanManager.getTotalCacheSize(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_set, container, false);
        unbinder = ButterKnife.bind(this, inflate);

        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreateView, so mContext is already set when onViewCreated and the
        // click handlers use it.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick(R.id.rr_set_textsize)
    public void textSizeOnClick(){
        setTextSize();
    }

    @OnClick(R.id.rr_set_clear)
    public void clearOnClick(){
        getCancleDialog();
    }

    @OnClick(R.id.rr_set_feeback)
    public void feebackOnClick(){
        Intent intent = new Intent(mContext, FeeBackActivity.class);
        mContext.startActivity(intent);
    }

    @OnClick(R.id.rr_set_about)
    public void aboutOnClick(){
        Intent intent = new Intent(mContext, AboutActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Shows the text size picker at the bottom of the screen. Each option stores its own size
     * value and copies the option's text into the label, so the label always matches the option
     * the user picked.
     */
    private void setTextSize(){
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before its window gets the custom view, because an AlertDialog
        // installs its own content when first shown and would replace a view set earlier.
        dlg.show();

        Window window = dlg.getWindow();
        window.setGravity(Gravity.BOTTOM);

        View view = View.inflate(mContext, R.layout.dialog_testsize,null);
        final TextView tv_textsize_bz = (TextView) view.findViewById(R.id.tv_textsize_bz);
        final TextView tv_textsize_zh = (TextView) view.findViewById(R.id.tv_textsize_zh);
        final TextView tv_textsize_big = (TextView) view.findViewById(R.id.tv_textsize_big);
        final TextView tv_textsize_bbig = (TextView) view.findViewById(R.id.tv_textsize_bbig);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.tv_textsize_cancle);
        tv_textsize_bz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping the standard option stores "18", which onViewCreated maps back
                // to the standard label on the next visit.
                textSize.setText(tv_textsize_bz.getText().toString());
                PrefsUtils.writePrefs(mContext,"textsize","18");
                // The preference keeps the choice across launches, and the static field lets the
                // rest of the app see it without reading preferences again.
                JHApplication.textSize = "18";
                dlg.dismiss();
            }
        });
        tv_textsize_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize.setText(tv_textsize_zh.getText().toString());
                PrefsUtils.writePrefs(mContext,"textsize","21");
                JHApplication.textSize = "21";
                dlg.dismiss();
            }
        });
        tv_textsize_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize.setText(tv_textsize_big.getText().toString());
                PrefsUtils.writePrefs(mContext,"textsize","24");
                JHApplication.textSize = "24";
                dlg.dismiss();
            }
        });
        tv_textsize_bbig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize.setText(tv_textsize_bbig.getText().toString());
                // No branch in onViewCreated tests for "30"; it reaches the final else and shows
                // the extra-large label.
                PrefsUtils.writePrefs(mContext,"textsize","30");
                JHApplication.textSize = "30";
                dlg.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        window.setContentView(view);
    }

    /**
     * Asks for confirmation before clearing the cache. It reuses the dialog_publish layout,
     * replacing its message, button texts and colours.
     */
    public void getCancleDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,xml文件
        View view = View.inflate(mContext, R.layout.dialog_publish,null);
        // 为确认取消按钮添加事件,确认时清除缓存
        final TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        final TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_hs_name);
        tv_name.setText("确定要清除应用的缓存吗？");
        tv_cancle.setText("否");
        tv_cancle.setTextColor(getResources().getColor(R.color.bigtitle));
        tv_sure.setText("是");
        tv_sure.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After clearing, the size is read again so the label shows what remains. If that
                // read throws, the old figure stays on screen.
                DataCleanManager.clearAllCache(mContext);
                try {
                    cacheSize.setText(DataCleanManager.getTotalCacheSize(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dlg.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // The content view is set after show(), for the same reason as in setTextSize.
        window.setContentView(view);

    }
}
