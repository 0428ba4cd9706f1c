/*
 * Callback for a news list, with one method for a tapped item's entity and one for the show-more
 * action.
 */
package jp.syladex.sugitomo.business.listener;

import jp.syladex.sugitomo.business.entities.NewsEntity;

/**
 * 最新のお知らせリストのイベントを詰め替えるリスナー
 */
public interface NewsListEventListener {

    void onItemClick(NewsEntity newsEntity);

    void onShowMoreClick();

}
