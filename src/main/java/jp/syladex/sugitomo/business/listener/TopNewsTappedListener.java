package jp.syladex.sugitomo.business.listener;

/**
 * トップニュース・エリアの項目をタップされたことを感知するリスナ.
 */
public interface TopNewsTappedListener {

    /**
     * トップ・ニュース表示エリアの項目のタップを受け取る.
     * @param position タップされた項目の位置.
     */
    void topNewsClick(int position);
}
