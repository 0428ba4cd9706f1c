/*
 * Loads the optional terms-screen styling from an app asset.
 */
package uimodel

import android.content.Context
import org.json.JSONObject
import util.Logger

/**
 * 利用規約画面の見た目を、アプリのアセット bb_terms_ui.json から読む（無ければ null：既定の見た目）
 */
object TermsUiModelProvider {

    private const val ASSET_NAME = "bb_terms_ui.json"

    fun provide(context: Context): TermsUiModel? = try {
        // use closes the reader even if parsing throws.
        context.assets.open(ASSET_NAME).bufferedReader().use { TermsUiModel.fromJson(JSONObject(it.readText())) }
    } catch (e: java.io.IOException) {
        null
    } catch (e: org.json.JSONException) {
        Logger.log("TermsUiModelProvider", "$ASSET_NAME: $e")
        null
    }
}
