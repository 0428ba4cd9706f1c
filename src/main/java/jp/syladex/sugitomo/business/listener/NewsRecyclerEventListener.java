/*
 * Callback that receives the position and the news entity of a clicked list row.
 */
package jp.syladex.sugitomo.business.listener;

import jp.syladex.sugitomo.business.entities.NewsEntity;

public interface NewsRecyclerEventListener {
    void onClick(int position, NewsEntity newsEntity);
}
