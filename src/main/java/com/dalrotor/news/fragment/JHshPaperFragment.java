package com.dalrotor.news.fragment;

import com.dalrotor.news.R;

/**
 * 读报 page 1: the 江汉石油报 paper, shown and opened as ChinasyPaperFragment does.
 */
public class JHshPaperFragment extends ChinasyPaperFragment {

    public static JHshPaperFragment newInstance() {
        return new JHshPaperFragment();
    }

    @Override
    int getLayout() {
        return R.layout.fragment_jhsh_paper;
    }

    @Override
    String getPaper() {
        return "jhshb";
    }
}
