/*
 * A dark grey box holds one white line of text with the scroll message. Callers can recolour it
 * through setBgColor or remove it with hide.
 */
package jp.valnerio.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import sdk.R

/**
 * 利用規約画面の「最後までスクロールしてください」の吹き出し
 */
class BbTermsBalloonView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val textView: TextView = TextView(context).apply {
        setText(R.string.bb_terms_scroll_message)
        setTextColor(Color.WHITE)
    }

    init {
        // 8dp in pixels, for example 16px at density 2.0. The horizontal padding is doubled to
        // 16dp.
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding * 2, padding, padding * 2, padding)
        setBackgroundColor(Color.DKGRAY)
        addView(textView)
    }

    fun setBgColor(color: Int) {
        setBackgroundColor(color)
    }

    fun hide() {
        // GONE rather than INVISIBLE, so the balloon also gives up its layout space.
        visibility = View.GONE
    }
}
