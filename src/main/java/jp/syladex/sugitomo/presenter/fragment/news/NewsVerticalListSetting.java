/*
 * Holds one section of the news list for NewsVerticalListAdapter: its genre, its entries and the
 * string resource ID of its title. NewsMainFragment builds four of these in PickUp, Featured,
 * Campaign, News order.
 */
package jp.syladex.sugitomo.presenter.fragment.news;

import java.util.List;

import jp.syladex.sugitomo.business.entities.NewsEntity;

/**
 ニュースリスト独自の設定
 */
public class NewsVerticalListSetting {
    private NewsEntity.NewsGenreEnum newsGenreEnum;
    private List<NewsEntity> newsList;
    private int titleResource;

    NewsVerticalListSetting() {}

    /**
     * The constructors are package-private, so only code in this package creates settings; the
     * list is stored as given, without a copy, and the setters can replace any field later.
     */
    NewsVerticalListSetting(List<NewsEntity> newsList, NewsEntity.NewsGenreEnum newsGenreEnum, int titleResource) {
        this.newsGenreEnum = newsGenreEnum;
        this.newsList = newsList;
        this.titleResource = titleResource;
    }

    public NewsEntity.NewsGenreEnum getNewsGenreEnum() {
        return newsGenreEnum;
    }

    public void setNewsGenreEnum(NewsEntity.NewsGenreEnum newsGenreEnum) {
        this.newsGenreEnum = newsGenreEnum;
    }

    public List<NewsEntity> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsEntity> newsList) {
        this.newsList = newsList;
    }

    public int getTitleResource() {
        return titleResource;
    }

    public void setTitleResource(int titleResource) {
        this.titleResource = titleResource;
    }
}
