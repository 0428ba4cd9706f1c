/*
 * Holds the build type, the client identifiers and the API and contents URLs as static state. Both
 * URLs are rebuilt from the host and the current port on every call, so a port set with
 * setServerPort applies to every URL requested afterwards.
 */
package jp.syladex.sugitomo.data;

/**
 * 【概要】 アプリ設定
 * ビルド種別と接続先（APIサーバー、画像・コンテンツのホスト）を保持する。
 * 接続先はこの端末上のサーバー（ホスト名 localhost）で、ポートはシステムプロパティ
 * "backend.port" か setServerPort で決める。
 */
public class Setting {

    /** ビルド種別 */
    public enum BuildType {
        debug, release
    }

    public static final BuildType BUILD_TYPE = BuildType.debug;

    /** APIサーバーに送るクライアントID（ヘッダー clientApiId） */
    public static final String CLIENT_API_ID = "sugitomo-android";

    /** ビーコンSDKのAPIキー（SDKサーバーが認証する） */
    public static final String BEACON_SDK_API_KEY = "member-app-key";

    // 接続先ホスト名
    private static final String SERVER_HOST = "localhost";
    // 接続先ポート
    private static int sServerPort = Integer.getInteger("backend.port", 8080);
    // 接続・読み込みのタイムアウト（ミリ秒）
    private static int sTimeoutMillis = 15000;

    /**
     * The initial value comes from Integer.getInteger, read once when the class loads; a missing
     * or non-integer "backend.port" property falls back to 8080.
     */
    public static int getServerPort() {
        return sServerPort;
    }

    public static void setServerPort(int serverPort) {
        sServerPort = serverPort;
    }

    public static int getTimeoutMillis() {
        return sTimeoutMillis;
    }

    public static void setTimeoutMillis(int timeoutMillis) {
        sTimeoutMillis = timeoutMillis;
    }

    /**
     * 【概要】 APIのベースURL（末尾は "/"）。各APIのURLはこれにAPI名を付けたもの
     */
    public static String getApiUrl() {
        return "http://" + SERVER_HOST + ":" + sServerPort + "/api/";
    }

    /**
     * 【概要】 画像・コンテンツのホスト（末尾に "/" なし）。画像のファイル名は "/" から始まる
     */
    public static String getContentsUrl() {
        return "http://" + SERVER_HOST + ":" + sServerPort + "/contents";
    }
}
