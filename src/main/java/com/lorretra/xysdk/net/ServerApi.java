/*
 * Sends GET requests to the monthly-card endpoints under BASE_URL, each on a new background
 * thread. It parses the JSON with Gson and reports to the ResultCallback on that same thread, so
 * callers must switch to the UI thread before touching views. A 200 body is parsed into the
 * requested class. Any other status is read from the error stream and reduced to its msg field. An
 * IOException is passed on as code -1 with the exception's text.
 */
package com.lorretra.xysdk.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorretra.xysdk.bean.AppBean;
import com.lorretra.xysdk.bean.MonthlyCardHomeBean;
import com.lorretra.xysdk.callback.ResultCallback;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServerApi {

    /**
     * Not final: MonthlyCardStart.serve replaces it with the local test server's address before
     * any request is made.
     */
    public static String BASE_URL = "http://localhost:8080";

    public static void getMonthlyCardInfo(String appId, String appKey, ResultCallback callback) {
        request("info?app_id=" + appId + "&app_key=" + appKey, MonthlyCardHomeBean.class, callback);
    }

    public static void getMonthlyGameInfo(String appId, String appKey, ResultCallback callback) {
        request("games?app_id=" + appId + "&app_key=" + appKey, AppBean.class, callback);
    }

    public static void claimMonthlyCardTicket(String appId, String appKey, String ticketId, ResultCallback callback) {
        request("claim?app_id=" + appId + "&app_key=" + appKey + "&ticket_id=" + ticketId, JsonObject.class, callback);
    }

    private static void request(final String path, final Class<?> type, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, getMonthlyGameInfo("1", "k", cb) requests BASE_URL +
                    // "/monthlycard/games?app_id=1&app_key=k".
                    HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "/monthlycard/" + path).openConnection();
                    int code = connection.getResponseCode();
                    Reader reader = new InputStreamReader(code == 200 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8");
                    if (code == 200) {
                        callback.onSuccess(new Gson().fromJson(reader, type));
                    } else {
                        callback.onFailure(code, new Gson().fromJson(reader, JsonObject.class).get("msg").getAsString());
                    }
                } catch (IOException e) {
                    callback.onFailure(-1, String.valueOf(e));
                }
            }
        }).start();
    }
}
