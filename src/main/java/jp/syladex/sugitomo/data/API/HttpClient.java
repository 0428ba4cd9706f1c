/*
 * Sends one form-encoded POST and returns its outcome as a ResData instead of throwing. postSend
 * builds the body with formBody, writes it, reads the normal or the error stream with readAll, and
 * then classifies the status. Timeouts and other I/O failures are caught and recorded in
 * connectResult. No state is shared between calls, since each call opens and disconnects its own
 * connection.
 */
package jp.syladex.sugitomo.data.API;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import jp.syladex.sugitomo.business.utility.LogUtil;
import jp.syladex.sugitomo.data.Setting;

/**
 * 【概要】 API通信
 * フォーム形式のパラメータをPOSTし、ヘッダー clientApiId / accessToken を付けて送る。
 */
public class HttpClient {

    /**
     * 【概要】 通信結果
     * resCode はHTTPステータス（応答が無いときは -1）、resData は応答本文（JSON）。
     * connectResult は応答200なら SUCCESS、タイムアウトなら TIMEOUT、接続できない・200以外なら CONNECT_ERROR。
     */
    public static class ResData {
        /**
         * Stays -1 when the request fails before any status is read, for example on a timeout or a
         * refused connection.
         */
        public int resCode = -1;
        public String resData = "";
        public ResultCodeEnum connectResult = ResultCodeEnum.CONNECT_ERROR;
    }

    /**
     * 【概要】 POST送信
     * accessToken が null のときはヘッダーを付けない
     */
    public static ResData postSend(String url, String clientApiId, String accessToken, HashMap<String, String> params) {
        LogUtil.debugApiLog(url, params);
        ResData data = new ResData();
        HttpURLConnection connection = null;
        try {
            // The body is built before the connection opens, so a null params map just sends an
            // empty body. Its byte length feeds the fixed-length streaming mode set below.
            byte[] body = formBody(params).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(Setting.getTimeoutMillis());
            connection.setReadTimeout(Setting.getTimeoutMillis());
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("clientApiId", clientApiId);
            if (accessToken != null) {
                connection.setRequestProperty("accessToken", accessToken);
            }
            // Fixed-length mode streams the body without buffering it, and the connection then
            // requires exactly body.length bytes to be written.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }

            data.resCode = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream. getErrorStream can
            // return null when there is no body, which is why resData falls back to an empty
            // string.
            InputStream in = data.resCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            data.resData = in == null ? "" : readAll(in);
            // Only 200 counts as success. A 201 or a 500 gives CONNECT_ERROR, while resCode and
            // resData still keep what the server answered.
            data.connectResult = data.resCode == HttpURLConnection.HTTP_OK
                    ? ResultCodeEnum.SUCCESS : ResultCodeEnum.CONNECT_ERROR;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException extends IOException, so this catch must stay ahead of the
            // general one or the code would not compile.
            LogUtil.errorLog(e, "HttpClient timeout: " + url);
            data.connectResult = ResultCodeEnum.TIMEOUT;
        } catch (IOException e) {
            LogUtil.errorLog(e, "HttpClient connect error: " + url);
            data.connectResult = ResultCodeEnum.CONNECT_ERROR;
        } finally {
            // Runs on every path, so the connection is released whether the exchange succeeded,
            // timed out or failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return data;
    }

    /**
     * Joins the entries as key=value pairs separated by '&', in HashMap order, which is
     * unspecified. URLEncoder turns spaces into '+', so {name: "a b"} becomes name=a+b. A null
     * value is sent as an empty one (name=).
     */
    private static String formBody(HashMap<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Copies the stream into memory in 8 KB chunks, decodes the whole result as UTF-8 and closes
     * the stream through try-with-resources.
     */
    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
