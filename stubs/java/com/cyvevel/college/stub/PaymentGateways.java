/*
 * A plain stand-in for the servers of two payment gateways, PayPhi and Easebuzz, for runs and
 * tests here; the gateways themselves are not rebuilt. It answers from the stand-in school
 * server's HTTP server (SchoolServer registers it), where the app's gateway URL settings
 * (Constants.payPhiUrl, Constants.easebuzzUrl) point:
 * - PayPhi's pg/api/v2/initiateSale takes the sale and answers R1000 with a tranCtx and the
 *   address of this stand-in's payment page; that page takes no payment and only links back to
 *   the sale's return URL with a responseCode that is not a success.
 * - Easebuzz's payment/initiateLink answers an access key in "data"; the stand-in checkout
 *   activity (com.easebuzz.payment.kit.PWECouponsActivity) then answers unpaid.
 * Neither ever says that a payment was made.
 */
package com.cyvevel.college.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentGateways {
    static final String PAYPHI_PAGE = "pg/stand-in/pay";
    /** The responseCode that the payment page hands back: the sale was not paid. */
    static final String NOT_PAID = "UNPAID";

    /** The sales that PayPhi's stand-in has started, by tranCtx. */
    private final Map<String, JsonObject> sales = new ConcurrentHashMap<>();

    static void register(HttpServer http) {
        PaymentGateways gateways = new PaymentGateways();
        http.createContext("/pg/", gateways::payPhi);
        http.createContext("/payment/", gateways::easebuzz);
    }

    private void payPhi(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.equals("pg/api/v2/initiateSale") && "POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject sale = new JsonParser().parse(body).getAsJsonObject();
                String tranCtx = UUID.randomUUID().toString();
                sales.put(tranCtx, sale);
                JsonObject reply = new JsonObject();
                reply.addProperty("responseCode", "R1000");
                reply.addProperty("respDescription", "Sale initiated");
                reply.addProperty("tranCtx", tranCtx);
                reply.addProperty("redirectURI", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + PAYPHI_PAGE);
                send(exchange, 200, "application/json; charset=utf-8", reply.toString());
            } else if (path.equals(PAYPHI_PAGE)) {
                String query = exchange.getRequestURI().getQuery();
                String tranCtx = query == null ? "" : query.replaceFirst("^tranCtx=", "");
                JsonObject sale = sales.get(tranCtx);
                if (sale == null) {
                    send(exchange, 404, "text/plain", "no such sale");
                    return;
                }
                String back = value(sale, "returnURL") + "?responseCode=" + NOT_PAID
                        + "&merchantTxnNo=" + URLEncoder.encode(value(sale, "merchantTxnNo"), "UTF-8")
                        + "&tranCtx=" + tranCtx;
                send(exchange, 200, "text/html; charset=utf-8", "<html><body><h3>PayPhi stand-in</h3>"
                        + "<p>Amount " + value(sale, "amount") + ", transaction " + value(sale, "merchantTxnNo") + "</p>"
                        + "<p>No payment can be made here.</p><a href=\"" + back + "\">Back to the merchant</a></body></html>");
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private void easebuzz(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().equals("/payment/initiateLink")) {
                JsonObject reply = new JsonObject();
                reply.addProperty("status", 1);
                reply.addProperty("data", UUID.randomUUID().toString());
                send(exchange, 200, "application/json; charset=utf-8", reply.toString());
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    private static String value(JsonObject sale, String key) {
        return sale.has(key) && !sale.get(key).isJsonNull() ? sale.get(key).getAsString() : "";
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        SchoolServer.send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
