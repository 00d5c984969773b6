// Stand-in for the payment gateway (a server not to be had here): answers op.send.sendsms and
// op.trade.charge on a free port of 127.0.0.1. A charge must be for the amount, in
// whole cents, that its SMS was sent for.
package gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public class GatewayStub {
    /** SMS codes sent, by smsNo. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> amounts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public GatewayStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject params = request.getAsJsonObject("params");
        String method = request.get("method").getAsString();
        JsonObject answer = new JsonObject();
        JsonObject result = new JsonObject();
        answer.addProperty("code", "0");
        answer.add("result", result);
        if (method.equals("op.send.sendsms") && !text(params, "cardNo").isEmpty() && !text(params, "mobileNo").isEmpty()
                && text(params, "chargeAmt").matches("\\d+")) {
            String smsNo = UUID.randomUUID().toString();
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
            codes.put(smsNo, code);
            amounts.put(smsNo, text(params, "chargeAmt"));
            System.out.println("SMS to " + text(params, "mobileNo") + ": " + code);
            result.addProperty("smsNo", smsNo);
        } else if (method.equals("op.trade.charge")) {
            JsonObject extra = params.getAsJsonObject("extra");
            boolean paid = text(extra, "vcode").equals(codes.get(text(extra, "smsNo")))
                    && text(params, "chargeAmt").equals(amounts.get(text(extra, "smsNo")));
            result.addProperty("chargeStatus", paid ? "0" : "2");
        } else {
            answer.addProperty("code", "40001");
            answer.addProperty("message", "bad request: " + method);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
