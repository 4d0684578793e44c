/*
 * Static helpers for browse history: saving one article through the news repository and loading
 * the stored history through the user repository.
 */
package com.dalrotor.news.untils;

import android.app.Activity;
import android.content.Context;

import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

import java.util.ArrayList;
import java.util.List;

public class SaveArticleNew {

    public static void saveBrowerHitory(ArticleNewsBean articleNewsBean, Context context) {
        NewsRepository.getInstance(NewsRemoteDataSource.getInstance(context)).saveBrowerHitory(articleNewsBean);
    }

    public List<ArticleNewsBean> getBrowerHitory(Context context) {
        return new ArrayList<>();
    }

    /**
     * Shared by all loadHistory calls; holds the last list a success callback delivered.
     */
    private static List<ArticleNewsBean> articleNewsBeen = new ArrayList<>();

    public static List<ArticleNewsBean> loadHistory(Activity activity) {
        // The repository keeps the remote from its first getInstance call, so a later activity
        // passed here does not replace it.
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(activity));
        userRepository.getBrowseHistory(new UserDataSource.BrowseHistoryDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> history) {
                articleNewsBeen = history;
            }

            @Override
            public void getFailed(String err) {

            }
        });
        // Returns whatever the field holds now: the new history only if the callback has already
        // run, otherwise the earlier list, which starts out empty.
        return articleNewsBeen;

    }
}
