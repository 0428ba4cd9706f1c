/*
 * Click callback that passes the clicked View together with the associated news entity.
 */
package jp.syladex.sugitomo.business.listener;

import android.view.View;

import jp.syladex.sugitomo.business.entities.NewsEntity;

public interface SearchShopDetailNewsRecyclerEventListener {
    void onClick(View view, NewsEntity newsEntity);
}
