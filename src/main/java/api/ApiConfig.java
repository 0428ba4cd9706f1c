/*
 * Holds the SDK's fixed settings and builds every server URL from one base address whose port can
 * change at runtime. The nested BbConstantsKeys object is exposed under three static names. Each
 * endpoint getter appends a path to getBaseUrl, which reads the current port on every call, so
 * URLs fetched after setServerPort use the new port. BB_TERMS_BASE_URL is the only URL stored in a
 * field, and only setServerPort refreshes it. Intervals, keys, tags and messages are returned as
 * constants.
 */
package api;

/**
 * 【概要】 SDKの設定値
 * SDKサーバーのURL、実行間隔、ワークタグ、バージョン、通知チャンネルID。
 * 接続先はこの端末上のサーバー（ホスト名 localhost）で、ポートはシステムプロパティ
 * "sdkserver.port" か setServerPort で決める。
 */
public final class ApiConfig {

    /**
     * Companion, ApiConfigHolder and INSTANCE all refer to this one object. It is created before
     * the fields below that call it.
     */
    public static final BbConstantsKeys Companion = new BbConstantsKeys();
    public static final BbConstantsKeys ApiConfigHolder = Companion;
    public static final BbConstantsKeys INSTANCE = Companion;

    /** スキャン中のフォアグラウンド通知のチャンネルID */
    public static final String channelId = "bb_scan";
    /** ビーコンコンテンツ通知の既定チャンネルID */
    public static final String NOTIFICATION_DEFAULT_CHANNEL = "bb_content";
    /** 以前の版が作った通知チャンネルID（起動時に削除する） */
    public static final String NOTIFICATION_OLD_CHANNEL = "bb_notification";

    // 接続先ホスト名
    private static final String SERVER_HOST = "localhost";
    // 接続先ポート
    private static int sServerPort = Integer.getInteger("sdkserver.port", 8091);

    /** 利用規約ページのURL（setServerPort で変わる） */
    public static String BB_TERMS_BASE_URL = Companion.getTermsUrl();
    /** 利用規約ページのBASIC認証（この端末上のサーバーは求めない） */
    public static final String BASIC_AUTH_USERNAME = "";
    public static final String BASIC_AUTH_PASSWORD = "";
    /** ダイアログの引数のキー（メッセージ、DialogStyle） */
    public static final String DIALOG_MESSAGE_KEY = "key.bb.dialogMessage";
    public static final String DIALOG_STYLE_KEY = "key.bb.dialogStyle";

    private ApiConfig() {
    }

    public static int getServerPort() {
        return sServerPort;
    }

    /**
     * The port and the stored terms URL change together. Writing sServerPort any other way would
     * leave BB_TERMS_BASE_URL on the old port.
     */
    public static void setServerPort(int serverPort) {
        sServerPort = serverPort;
        BB_TERMS_BASE_URL = Companion.getTermsUrl();
    }

    public static final class BbConstantsKeys {

        private BbConstantsKeys() {
        }

        /** APIのベースURL（末尾は "/"） */
        public String getBaseUrl() {
            return "http://" + SERVER_HOST + ":" + sServerPort + "/sdk/v1/";
        }

        /** APIキー認証API */
        public String getApiKeyUrl() {
            return getBaseUrl() + "apikey";
        }

        /** 監視するビーコン一覧API */
        public String getBeaconsUrl() {
            return getBaseUrl() + "beacons";
        }

        /** ログ送信API */
        public String getSendLogUrl() {
            return getBaseUrl() + "logs";
        }

        /** グループ一覧API */
        public String getGroupsUrl() {
            return getBaseUrl() + "groups";
        }

        /** デバイストークン登録API */
        public String getDeviceTokenUrl() {
            return getBaseUrl() + "devicetoken";
        }

        /** ユーザーステータスAPI */
        public String getUserStatusUrl() {
            return getBaseUrl() + "userstatus";
        }

        /** ワイルドカードビーコンAPI */
        public String getWildcardBeaconUrl() {
            return getBaseUrl() + "beacons/wildcard";
        }

        /** 通知コンテンツ一覧API */
        public String getContentUrl() {
            return getBaseUrl() + "contents";
        }

        /** コンテンツ配信上限API */
        public String getLimitUrl() {
            return getBaseUrl() + "contents/limit";
        }

        /** 条件付きコンテンツAPI */
        public String getUrl() {
            return getBaseUrl() + "contents/conditional";
        }

        /** 利用規約ページ */
        public String getTermsUrl() {
            return getBaseUrl() + "terms";
        }

        /** SDKバージョン */
        public String getSdkVersion() {
            return "1.0.0";
        }

        /** SDKが登録するワークのタグ */
        public String getWorkTag() {
            return "bb_sdk_work";
        }

        /** ログが無いときの最短送信間隔（ミリ秒） */
        public long getLogSendInterval() {
            // 15 minutes is 900000 ms. The L on the last factor makes the final product a long.
            return 15 * 60 * 1000L;
        }

        /** 定期ログ送信の既定間隔（ミリ秒） */
        public long getSendLogIntervalMillis() {
            // Returns the same value as getLogSendInterval, so changing that method changes both.
            return getLogSendInterval();
        }

        /** ビーコン一覧更新の既定間隔（秒） */
        public long getDefaultBeaconInterval() {
            // 3600 seconds, one hour. This value and the next two are in seconds, while the two
            // log intervals and getInfrequentTaskIntervalMillis are in milliseconds.
            return 60 * 60L;
        }

        /** 定期処理の間隔（秒） */
        public long getPeriodicIntervalSeconds() {
            return 15 * 60L;
        }

        /** グループ一覧取得の間隔（秒） */
        public long getDownloadGroupsIntervalSeconds() {
            return 60 * 60L;
        }

        /** まれに行う処理の最短間隔（ミリ秒） */
        public long getInfrequentTaskIntervalMillis() {
            return 15 * 60 * 1000L;
        }

        /** 配信上限APIの1回あたりのコンテンツID数 */
        public int getContentIdsPerRequest() {
            return 20;
        }

        /** 通知コンテンツ一覧の応答を保存する設定キー */
        public String getUserKey() {
            return "key.bb.notifiedContentResponse";
        }

        /** SDKが既定のSharedPreferencesに保存する値のキー */
        public String getStorageKey() {
            return "key.bb.storage";
        }

        /** 既定でスキャンするビーコンのUUID（空はすべてのiBeacon） */
        public String getBeaconScanUuid() {
            return "";
        }

        /** 既定でスキャンするビーコンの端末名（空は問わない） */
        public String getBeaconScanName() {
            return "";
        }

        /** 通信エラー時の失敗理由 */
        public String getNetworkErrorMessage() {
            return "Network error.";
        }

        /** 不明なエラー時の失敗理由 */
        public String getMsgUnknownError() {
            return "Unknown error.";
        }
    }
}
