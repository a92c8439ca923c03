// Stand-in for the app's backend server (the SOAP-style service.asmx and its sister services),
// which cannot be reached from here. It listens on 127.0.0.1 only, reads each request the way the
// app writes it (a SOAP envelope whose body element names the operation and carries the URL-encoded
// <MRREQ> in sRequest, or a form field sRequest posted to service.asmx/<Operation>), and answers
// every operation from its in-memory state (Backend), in the MRRESP JSON shape the app parses.
// A GET for a plain page an area serves (the UPI gateway's stand-in page) gets that page, and one
// for a home banner image a plain placeholder image.
// The NP module's requests are read too: AppService.asmx envelopes carry <WAREQ> in sRequest and
// the session in the NTAWLASoapHeader (its fields join the request's), and AEPS1Service.ashx takes
// Method in the query and CData, Base64 JSON, in the form body (its fields join the request's);
// the .ashx answers are the bare JSON.
// Used by the tests and the start host only; never by the app itself.
package com.zallarex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStandIn {

    private static final Pattern SOAP_OPERATION = Pattern.compile("<soap:Body>\\s*<(\\w+)");
    private static final Pattern SOAP_REQUEST = Pattern.compile("<sRequest>(.*?)</sRequest>", Pattern.DOTALL);
    private static final Pattern ELEMENT = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);
    private static final Pattern NP_HEADER = Pattern.compile("<NTAWLASoapHeader[^>]*>(.*?)</NTAWLASoapHeader>", Pattern.DOTALL);
    private static final Pattern JSON_MEMBER = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\s]+)");

    private final HttpServer server;
    public final Backend backend;
    /** Requests being answered, and when the last one arrived: the start host waits for quiet. */
    public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastRequestAt;

    private BackendStandIn(int port, Backend backend) throws IOException {
        this.backend = backend;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        backend.address = address();
    }

    /** Starts on the given port (0 picks a free one) with the state seeded from seed.properties. */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port, Backend.seeded());
    }

    /** The address to give the app's server setting (system property zallarex.server). */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        busy.incrementAndGet();
        lastRequestAt = System.currentTimeMillis();
        try {
            answer(exchange);
        } finally {
            lastRequestAt = System.currentTimeMillis();
            busy.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("GET") && servePage(exchange, path)) {
            return;
        }
        if (path.endsWith(".ashx")) {
            answerAshx(exchange, path, body);
            return;
        }
        String operation;
        String request;
        boolean soap;
        Matcher op = SOAP_OPERATION.matcher(body);
        if (op.find()) {
            soap = true;
            operation = op.group(1);
            Matcher text = SOAP_REQUEST.matcher(body);
            request = text.find() ? URLDecoder.decode(text.group(1), "UTF-8") : "";
        } else {
            soap = false;
            operation = path.substring(path.lastIndexOf('/') + 1);
            request = formField(body, "sRequest");
        }
        Map<String, String> req = fields(request);
        Matcher header = NP_HEADER.matcher(body);
        if (soap && header.find()) {
            req.putAll(fields("<MRREQ>" + header.group(1) + "</MRREQ>"));
        }
        String json;
        synchronized (backend) {
            json = backend.answer(path, operation, req);
        }
        String reply = soap
                ? "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><"
                + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>" + json + "</" + operation
                + "Result></" + operation + "Response></soap:Body></soap:Envelope>"
                : "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">" + json + "</string>";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", soap ? "application/soap+xml; charset=utf-8" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends the plain page an area serves at this path (query fields as given), or the banner image there, if there is one. */
    private boolean servePage(HttpExchange exchange, String path) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String page;
        byte[] image;
        synchronized (backend) {
            page = backend.page(path, query);
            image = backend.bannerImage(path);
        }
        if (page == null && image == null) {
            return false;
        }
        byte[] bytes = page == null ? image : page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page == null ? "image/png" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    /** An AEPS1Service.ashx request: its query and CData fields; the answer is the bare JSON. */
    private void answerAshx(HttpExchange exchange, String path, String body) throws IOException {
        Map<String, String> req = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // CData comes as a form field, or as the whole body (then the query repeats it).
        String data = formField(body, "CData");
        if (data.isEmpty() && body.trim().matches("[A-Za-z0-9+/=\\s]+")) {
            data = body.trim();
        }
        req.remove("CData");
        if (!data.isEmpty()) {
            String json = new String(java.util.Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8);
            Matcher member = JSON_MEMBER.matcher(json);
            while (member.find()) {
                String value = member.group(2);
                req.put(unescape(member.group(1)), value.startsWith("\"") ? unescape(value.substring(1, value.length() - 1)) : value);
            }
        }
        String json;
        synchronized (backend) {
            json = backend.answer(path, path.substring(path.lastIndexOf('/') + 1), req);
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON string's text with its escapes undone. */
    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 == text.length()) {
                out.append(c);
                continue;
            }
            char e = text.charAt(++i);
            if (e == 'u' && i + 4 < text.length()) {
                out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                out.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
            }
        }
        return out.toString();
    }

    /** The child elements of <MRREQ> (or the NP module's <WAREQ>), by tag, with the escapes of TextUtils.htmlEncode undone. */
    static Map<String, String> fields(String request) {
        Map<String, String> fields = new LinkedHashMap<>();
        String inner = request.replaceFirst("(?s)^.*?<(MRREQ|WAREQ)>", "").replaceFirst("(?s)</(MRREQ|WAREQ)>.*$", "");
        Matcher m = ELEMENT.matcher(inner);
        while (m.find()) {
            fields.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&#39;", "'").replace("&amp;", "&"));
        }
        return fields;
    }

    private static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
