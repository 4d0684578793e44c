package com.dalrotor.news.fragment;

import com.dalrotor.news.R;

/**
 * 读报 page 1: the 江汉石油报 paper, shown and opened as ChinasyPaperFragment does.
 */
public class JHshPaperFragment extends ChinasyPaperFragment {

    public static JHshPaperFragment newInstance() {
        JHshPaperFragment fragment = new JHshPaperFragment();
        return fragment;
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
