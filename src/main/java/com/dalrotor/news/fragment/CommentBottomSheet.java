/*
 * A bottom-sheet dialog where the user types a comment and then either closes the sheet or sends
 * the comment. The result goes to the registered OnItemClickListener as a string: empty for close,
 * the trimmed text for send. The keyboard is forced open when the view is created and hidden again
 * on close or on a valid send. isHide records whether that happened, so onDismiss toggles the
 * keyboard only when the sheet was dismissed some other way.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;

/**
 * Bottom sheet for writing a comment.
 */
public class CommentBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener{

    @BindView(R.id.iv_comment_close)
    ImageView close;
    @BindView(R.id.iv_comment_send)
    ImageView send;
    @BindView(R.id.tv_comment_coment)
    EditText coment;
    private Unbinder mButterBind;
    /**
     * Stored in onAttach; used for the toast and the keyboard calls in onViewCreated and
     * onDismiss.
     */
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Stays true until close or a valid send hides the keyboard; onDismiss acts only while it is
     * still true.
     */
    private boolean isHide =true;
    public  void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener=onItemClickListener;
    }

    public static CommentBottomSheet newInstance() {
        return new CommentBottomSheet();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // SHOW_FORCED opens the keyboard as soon as the sheet appears, so the user can start
        // typing without tapping the field.
        InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_NOT_ALWAYS);
        close.setOnClickListener(this);
        send.setOnClickListener(this);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_bottom_sheet, container, false);
        mButterBind = ButterKnife.bind(this,view);
        return view;
    }
    @Override
    public void onAttach(Context context) {
        mContext=context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding in onDestroy rather than onDestroyView keeps the view fields set until the
        // fragment itself is destroyed.
        mButterBind.unbind();
    }

    @Override
    public void onClick(View view) {

        // With no listener set, neither button reacts, not even close.
        if(mOnItemClickListener != null){
            switch (view.getId()){
                case R.id.iv_comment_close:
                    isHide=false;
                   hideKryBody();
                    // The empty string tells the listener the sheet was closed without a comment;
                    // the sheet is not dismissed here.
                    mOnItemClickListener.onItemClicked("");
                    break;
                case R.id.iv_comment_send:
                    // Input of only spaces, such as "   ", trims to empty, so the toast appears,
                    // the sheet stays open and isHide keeps its value.
                    if (coment.getText().toString().trim().isEmpty()){

                        Toast.makeText(mContext,"评论内容不为空",Toast.LENGTH_SHORT).show();

                    }else {
                        isHide=false;
                        hideKryBody();
                        // The listener receives the trimmed text, so " hi " arrives as "hi".
                        mOnItemClickListener.onItemClicked(coment.getText().toString().trim());
                    }

                    break;
            }
        }
    }
    private void hideKryBody() {
        // Uses getActivity, so the fragment must still be attached; the comment field's window
        // token tells the input manager which window to hide the keyboard from.
        InputMethodManager imm = (InputMethodManager)     getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(coment.getWindowToken(), 0);
    }

    public interface OnItemClickListener{
        void onItemClicked(String content);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // After back or a tap outside, isHide is still true, and the keyboard is toggled once more
        // so the one forced open in onViewCreated does not stay on screen.
        if (isHide){
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        super.onDismiss(dialog);
    }
}
