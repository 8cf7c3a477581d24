// Stand-in for the SDK's monthly card server, which is not part of this project: answers card info
// and games for the app id and key in stubs/server/monthly_card.json, and records ticket claims.
package com.lorretra.xysdk.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MonthlyCardServer {

    private final JsonObject data;
    public final JsonObject info;
    public final String appId;
    public final String appKey;
    private final HttpServer server;

    public MonthlyCardServer(int port) throws IOException {
        data = new Gson().fromJson(Files.newBufferedReader(Paths.get("stubs/server/monthly_card.json")), JsonObject.class);
        info = data.getAsJsonObject("info");
        appId = data.get("app_id").getAsString();
        appKey = data.get("app_key").getAsString();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/monthlycard/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = "&" + exchange.getRequestURI().getQuery() + "&";
                String path = exchange.getRequestURI().getPath();
                String refusal = !query.contains("&app_id=" + appId + "&") || !query.contains("&app_key=" + appKey + "&")
                        ? "app id 或 app key 错误"
                        : path.endsWith("/claim") ? claim(query.replaceAll(".*&ticket_id=([^&]*)&.*", "$1")) : null;
                JsonObject answer = new JsonObject();
                answer.addProperty("msg", refusal);
                answer.add("data", data.get(path.replace("/monthlycard/", "")));
                byte[] body = answer.toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(refusal == null ? 200 : 403, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    // Only a member claims, each ticket once; a second-benefit claim starts that benefit's 3 days.
    private String claim(String ticketId) {
        long now = System.currentTimeMillis() / 1000;
        for (String benefit : new String[] {"firstBenefit", "secondBenefit"}) {
            for (JsonElement element : info.getAsJsonObject(benefit).getAsJsonArray("tickets")) {
                JsonObject ticket = element.getAsJsonObject();
                if (!ticket.get("id").getAsString().equals(ticketId)) continue;
                if (Long.parseLong(info.get("endtime").getAsString()) <= now) return "开通月卡后才能领取";
                if (ticket.has("claimed")) return "该优惠券已领取";
                ticket.addProperty("claimed", true);
                if (benefit.equals("secondBenefit")) info.getAsJsonObject(benefit).addProperty("startdate", now);
                return null;
            }
        }
        return "优惠券不存在";
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
