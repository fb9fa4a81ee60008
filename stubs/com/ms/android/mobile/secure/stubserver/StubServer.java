// Stand-in for the maker's ad-config service (getInfo) and weather service (GetWeather), the outside
// location service (/json) and the AppLovin ad server (/ad): one HTTP server on 127.0.0.1 that answers
// each path from its request and the data file stubs/stub-config.json (read on every request).
// getInfo encrypts the file's "config" the way ConfigCipher.decrypt reads it, keyed by the md5 of the
// signature the file's "signatures" gives for the request's package ("" under Robolectric, which gives
// the app no signature). Run from the project folder: java -cp <classes>:<android-all jar> \
//   com.ms.android.mobile.secure.stubserver.StubServer [port]   (default 8089)
package com.ms.android.mobile.secure.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
    }

    /** Starts on the port (0: a free one) and returns the port it listens on. */
    public static synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json", body = null;
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stub-config.json")), StandardCharsets.UTF_8));
            String text = read(ex.getRequestBody());
            JSONObject req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            if (path.equals("/v3/service/getInfo")) {
                String sign = data.getJSONObject("signatures").optString(req.optString("apn"), null);
                JSONObject config = data.getJSONObject("config");
                // A new user gets the server's time as install time; a known one keeps the time it sends.
                config.put("itt", req.optBoolean("inur") ? System.currentTimeMillis() : req.optLong("itt"));
                body = sign == null ? "{\"code\":10001,\"msg\":\"unknown app\"}"
                        : new JSONObject().put("code", 10000).put("data", encrypt(md5(sign), config.toString())).toString();
            } else if (path.equals("/json")) {
                body = data.getJSONObject("location").put("ip", ex.getRemoteAddress().getAddress().getHostAddress()).toString();
            } else if (path.equals("/v3/weather/GetWeather")) {
                JSONObject weather = data.getJSONObject("weather").optJSONObject(req.optString("city"));
                body = weather == null ? null : weather.toString();
            } else if (path.equals("/ad")) {
                body = data.getString("applovin");
                type = "text/xml";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** The config protocol's encryption: AES/CBC/PKCS5Padding, key = first 16 md5 chars, IV = last 16, Base64 text. */
    public static String encrypt(String md5Key, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5Key.substring(0, 16).getBytes("UTF-8"), "AES"),
                new IvParameterSpec(md5Key.substring(16, 32).getBytes("UTF-8")));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }
}
