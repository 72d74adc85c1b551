// Stand-in for the app's Socket.IO price feed (SocketClient.BASE_URL), driven by stubs/data/market.json.
package com.pelvitix.imeos.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Refuses a handshake whose "token" is not EncryptUtil.createToken's base64 of
 * md5(fixed token + "_^_^_" + timestamp) + "&timestamp=" + timestamp. On connect sends "GetPrice"
 * ({"totalPrice": entry, "priceList": [entries]}); then every intervalMillis applies the next entry of
 * "updates" to the named coin (event "price") or to the total (event "totalPrice") and broadcasts it.
 */
class SocketStub {
    /** The fixed token EncryptUtil.createToken hashes. */
    private static final String FIX_TOKEN = "YOUR_APP_FIX_TOKEN";
    private final SocketIOServer server;
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "socket-stub-ticker");
        thread.setDaemon(true);
        return thread;
    });
    private final JSONObject total;
    private final JSONArray coins;
    private final JSONArray updates;
    private int nextUpdate;

    SocketStub(File dataDir) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, "market.json").toPath()), StandardCharsets.UTF_8);
        JSONObject market = JSON.parseObject(text, Feature.OrderedField);
        total = market.getJSONObject("totalPrice");
        coins = market.getJSONArray("priceList");
        updates = market.getJSONArray("updates");

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            config.setPort(probe.getLocalPort());
        }
        config.setAuthorizationListener(data -> isValidToken(data.getSingleUrlParam("token")));
        server = new SocketIOServer(config);
        server.addConnectListener(client -> client.sendEvent("GetPrice", snapshot()));
        server.start();
        long interval = market.getLongValue("intervalMillis");
        ticker.scheduleAtFixedRate(this::tick, interval, interval, TimeUnit.MILLISECONDS);
    }

    String url() {
        return "http://127.0.0.1:" + server.getConfiguration().getPort();
    }

    void stop() {
        ticker.shutdownNow();
        server.stop();
    }

    static boolean isValidToken(String token) {
        if (token == null) {
            return false;
        }
        String plain;
        try {
            plain = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int at = plain.indexOf("&timestamp=");
        if (at < 0) {
            return false;
        }
        String timestamp = plain.substring(at + "&timestamp=".length());
        return plain.substring(0, at).equals(md5(FIX_TOKEN + "_^_^_" + timestamp));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Map<String, Object> snapshot() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < coins.size(); i++) {
            list.add(new LinkedHashMap<>(coins.getJSONObject(i)));
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("totalPrice", new LinkedHashMap<>(total));
        message.put("priceList", list);
        return message;
    }

    private synchronized void tick() {
        if (updates == null || updates.isEmpty()) {
            return;
        }
        JSONObject update = updates.getJSONObject(nextUpdate++ % updates.size());
        String event = update.getString("event");
        JSONObject target = "totalPrice".equals(event) ? total : null;
        for (int i = 0; target == null && i < coins.size(); i++) {
            if (coins.getJSONObject(i).getString("name").equals(update.getString("name"))) {
                target = coins.getJSONObject(i);
            }
        }
        if (target == null) {
            return;
        }
        for (Map.Entry<String, Object> field : update.entrySet()) {
            if (!field.getKey().equals("event")) {
                target.put(field.getKey(), field.getValue());
            }
        }
        server.getBroadcastOperations().sendEvent(event, new LinkedHashMap<>(target));
    }
}
