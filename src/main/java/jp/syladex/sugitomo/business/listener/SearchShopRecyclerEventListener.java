/*
 * Click callback that passes the clicked View together with the matching shop search entity.
 */
package jp.syladex.sugitomo.business.listener;

import android.view.View;

import jp.syladex.sugitomo.business.entities.SearchShopEntity;

public interface SearchShopRecyclerEventListener {
    void onClick(View view, SearchShopEntity searchShopEntity);
}
