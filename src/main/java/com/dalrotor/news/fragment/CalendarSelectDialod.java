/*
 * A date-picker panel that reports back through OnItemClickListener. newInstance stores the last
 * chosen date, and onViewCreated moves the picker to it. The confirm text then sends the formatted
 * date, and the close text sends the close marker. Both clicks call the listener without a null
 * check, so setOnItemClickListener must be called before either is tapped.
 */
package com.dalrotor.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalrotor.news.R;

import java.util.Locale;

/**
 * The date panel of the video search, added into its frame. A picked date is handed on as
 * {yyyy-MM-dd, "0"}, closing as {"0", "1"}.
 */
public class CalendarSelectDialod extends Fragment {
    private static final String ARG_SELECT_TIME = "param1";

    private DatePicker mDatePicker;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClicked(String[] time);
    }

    public static CalendarSelectDialod newInstance(String selectTime) {
        CalendarSelectDialod fragment = new CalendarSelectDialod();
        Bundle args = new Bundle();
        args.putString(ARG_SELECT_TIME, selectTime);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_select, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDatePicker = (DatePicker) view.findViewById(R.id.dp_calendar);
        // The panel opens on the date picked last.
        String selectTime = getArguments().getString(ARG_SELECT_TIME);
        if (selectTime != null && !selectTime.isEmpty()) {
            // Splits the stored date on "-" into year, month and day. The month is lowered by one
            // because DatePicker counts months from 0, so "03" becomes index 2. A string with
            // fewer than three parts, or with parts that are not digits, throws.
            String[] date = selectTime.split("-");
            mDatePicker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        }
        view.findViewById(R.id.tv_calendar_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.US keeps the digits ASCII. Month index 0 becomes "01" and day 7 becomes
                // "07", the same form that is parsed when the panel opens.
                String date = String.format(Locale.US, "%04d-%02d-%02d", mDatePicker.getYear(),
                        mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
                mOnItemClickListener.onItemClicked(new String[]{date, "0"});
            }
        });
        view.findViewById(R.id.tv_calendar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 tells the two cases apart: it is "0" after a pick and "1" on close, and
                // on close index 0 holds "0" instead of a date.
                mOnItemClickListener.onItemClicked(new String[]{"0", "1"});
            }
        });
    }
}
