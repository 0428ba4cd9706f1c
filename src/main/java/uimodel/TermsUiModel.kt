/*
 * Parses the terms-screen styling JSON into nullable settings, where null means the key was
 * absent.
 */
package uimodel

import org.json.JSONObject

/**
 * 利用規約画面の見た目（色は6桁の16進、大きさはsp、web は表示する規約ページ）
 */
data class TermsUiModel(val settings: Settings) {

    data class Settings(
        val titleBgColor: String?,
        val titleTextColor: String?,
        val titleTextSize: Int?,
        val agreeButtonBgColor: String?,
        val agreeButtonTextColor: String?,
        val rejectButtonBgColor: String?,
        val rejectButtonTextColor: String?,
        val agreeButtonTextSize: Int?,
        val balloonBgColor: String?,
        val balloonTextColor: String?,
        val balloonTextSize: Int?,
        val webBgColor: String?,
        val webTextColor: String?,
        val webFontSize: Double?
    )

    companion object {
        fun fromJson(json: JSONObject): TermsUiModel {
            // has checks whether the key is present, so a missing key gives null. A present key is
            // read by the opt calls: a non-numeric text size becomes 0 through optInt.
            fun string(name: String): String? = if (json.has(name)) json.optString(name) else null
            fun int(name: String): Int? = if (json.has(name)) json.optInt(name) else null
            // The arguments are positional in Settings constructor order. web_font_size is the
            // only double and is read inline, so a non-numeric value there becomes NaN.
            return TermsUiModel(
                Settings(
                    string("title_bg_color"), string("title_text_color"), int("title_text_size"),
                    string("agree_button_bg_color"), string("agree_button_text_color"),
                    string("reject_button_bg_color"), string("reject_button_text_color"), int("agree_button_text_size"),
                    string("balloon_bg_color"), string("balloon_text_color"), int("balloon_text_size"),
                    string("web_bg_color"), string("web_text_color"),
                    if (json.has("web_font_size")) json.optDouble("web_font_size") else null
                )
            )
        }
    }
}
