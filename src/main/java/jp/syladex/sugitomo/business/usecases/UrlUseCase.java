/*
 * Rewrites marker strings inside URLs into member-specific query parts, and decides which URLs
 * leave the in-app WebView. Each marker has a check method and a replace method, and the caller
 * tests first and then calls the matching replace. createHashUrlMemberData checks and replaces in
 * one call. Inserted values are URL-encoded, hashed or encrypted, and String.replace substitutes
 * every occurrence of a marker.
 */
package jp.syladex.sugitomo.business.usecases;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import jp.syladex.sugitomo.business.entities.MemberEntity;
import jp.syladex.sugitomo.business.utility.KeyChainUtil;
import jp.syladex.sugitomo.business.utility.LogUtil;

/**
 * 【概要】 URLのユースケース
 * URLに埋め込まれた目印（景品応募データ送信・スマートキャンペーン・会員データ）を見分けて、
 * 会員のデータに置き換える。外部ブラウザで開くURLかどうかも判定する。
 */
public class UrlUseCase {

    // 景品応募データ送信の目印（デジタル会員カードIDと店舗名に置き換える）
    private static final String PRIZE_APPLICATIONS_DATA_SEND = "PRIZE_APPLICATIONS_DATA_SEND";
    // スマートキャンペーンの目印（スマートキャンペーン用アクセストークンに置き換える）
    private static final String CLO_SMART_CAMPAIGN_ACCESS = "CLO_SMART_CAMPAIGN_ACCESS";
    // 会員データの目印（会員IDのハッシュに置き換える）
    private static final String HASH_MEMBER_DATA = "HASH_MEMBER_DATA";

    // 景品応募データ送信用の暗号キー（16byte）と初期化ベクトル
    private static final String PT_KEY = "PLACEHOLDER_KEY_";
    private static final String PT_IV = "PLACEHOLDER_IV__";

    /**
     * 【概要】 会員データ付きURLを生成する
     * URLの目印 HASH_MEMBER_DATA を "memberHash=会員IDのSHA-256（16進）" に置き換える。目印の無いURLはそのまま。
     */
    public String createHashUrlMemberData(String url) {
        if (url == null || !url.contains(HASH_MEMBER_DATA)) {
            return url;
        }
        MemberEntity member = new MemberUseCase().getMember();
        // With no member, or no member id, the empty string is hashed, so the marker is still
        // replaced.
        String memberId = member != null && member.getMemberId() != null ? member.getMemberId() : "";
        return url.replace(HASH_MEMBER_DATA, "memberHash=" + sha256(memberId));
    }

    /**
     * 【概要】 外部ブラウザで開くURLか
     * アプリ内ブラウザ（WebView）で表示できないもの（http/https 以外のスキーム、PDF）は外部で開く。
     */
    public boolean isShowExternalBrowser(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // A URL with no scheme gives "", so it opens externally. Lowercasing makes "HTTPS" count
        // as https.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return true;
        }
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.ROOT);
        // Only the path is checked. Example: the path "/doc/A.PDF" is lowercased and ends with
        // ".pdf", so the result is true, but a query like "?file=a.pdf" does not count.
        return path.endsWith(".pdf");
    }

    /**
     * 【概要】 景品応募データ送信URLか
     */
    public boolean isPrizeApplicationsDataSend(String url) {
        return url != null && url.contains(PRIZE_APPLICATIONS_DATA_SEND);
    }

    /**
     * 【概要】 景品応募データ送信URLの目印を会員データに置き換える
     * "cardId=デジタル会員カードIDの暗号（16進）&storeName=店舗名（URLエンコード）"。
     * デジタル会員カードIDが無い場合は cardId が空。
     */
    public String replacePrizeApplicationsDataSend(String url, String digitalCardId, String storeName) {
        // A null or empty card id gives an empty value without calling encryptPt.
        String cardId = digitalCardId == null || digitalCardId.isEmpty()
                ? "" : KeyChainUtil.encryptPt(PT_KEY, PT_IV, digitalCardId);
        String name = storeName == null ? "" : storeName;
        // url is not null-checked here, so callers test it with isPrizeApplicationsDataSend first.
        // Only the store name is URL-encoded.
        return url.replace(PRIZE_APPLICATIONS_DATA_SEND, "cardId=" + cardId + "&storeName=" + encode(name));
    }

    /**
     * 【概要】 スマートキャンペーンのURLか
     */
    public boolean isSmartCampaign(String url) {
        return url != null && url.contains(CLO_SMART_CAMPAIGN_ACCESS);
    }

    /**
     * 【概要】 スマートキャンペーンURLの目印をアクセストークンに置き換える（"accessToken=トークン"）
     */
    public String replaceSmartCampaign(String url, String token) {
        // A null token becomes "accessToken=" with an empty value.
        return url.replace(CLO_SMART_CAMPAIGN_ACCESS, "accessToken=" + encode(token == null ? "" : token));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.errorLog(e, "UrlUseCase.encode");
            // Every Java platform must support UTF-8, so this fallback is defensive.
            return "";
        }
    }

    private static String sha256(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter renders a negative byte as its unsigned value, so each byte is two
                // lowercase hex digits and the 32-byte digest gives 64 characters.
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            LogUtil.errorLog(e, "UrlUseCase.sha256");
            return "";
        }
    }
}
