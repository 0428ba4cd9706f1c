/*
 * Sends GET and POST requests with 15-second connect and read timeouts and turns each response
 * body into a JSON object. request puts the parameters into the query string, while Companion.post
 * writes the body as UTF-8. Both then hand the opened connection to execute. execute picks the
 * success or error stream by status code, reads it whole through readAll, always disconnects, and
 * returns null for a body that is not JSON.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【概要】 SDKサーバーとの通信
 * 応答の本文をJSONオブジェクトで返す（JSONでない本文は null）。通信できない場合は IOException。
 */
public final class HttpClient {

    /**
     * The only instance, since the constructor is private; it carries the GET method.
     */
    public static final HttpClient INSTANCE = new HttpClient();
    /**
     * The only Companion instance; it carries post, so callers reach POST through this field.
     */
    public static final Companion Companion = new Companion();

    /** 接続・読み込みのタイムアウト（ミリ秒） */
    private static final int TIMEOUT_MILLIS = 15000;

    private HttpClient() {
    }

    /**
     * 【概要】 GETリクエスト（パラメータはクエリ文字列）
     */
    public JSONObject request(String url, String params) throws IOException {
        // A null or empty params leaves the URL unchanged; otherwise params is appended after "?"
        // exactly as given, so the caller must already have encoded it; e.g. a url ending in
        // "/list" with params "page=2" gives ".../list?page=2".
        String target = params == null || params.isEmpty() ? url : url + "?" + params;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setRequestMethod("GET");
        return execute(connection);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * 【概要】 POSTリクエスト（本文がJSONならJSON、それ以外はフォーム）
         */
        public JSONObject post(String url, String body) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // The timeouts are set here and not left to execute, because writing the body at
            // getOutputStream already opens the connection.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            // Only a body whose first character is "{" is sent as JSON; anything else, an array or
            // an empty string included, goes as form data. A null body throws NullPointerException
            // here.
            connection.setRequestProperty("Content-Type", body.startsWith("{")
                    ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream finishes the request body before execute asks for the response.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return execute(connection);
        }
    }

    private static JSONObject execute(HttpURLConnection connection) throws IOException {
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int code = connection.getResponseCode();
            // Status 400 and above is read from the error stream, which may be null; the empty
            // text then fails JSON parsing, so the result is null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readAll(in);
            // A non-JSON body, such as an HTML error page with code 500, is logged with its status
            // and turned into null instead of an exception.
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                Logger.log("HttpClient", "not a JSON response: " + code);
                return null;
            }
        } finally {
            // Runs on every outcome, including an IOException from getResponseCode or reading.
            connection.disconnect();
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1 at end of stream, closes it, and
     * decodes the bytes as UTF-8.
     */
    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
