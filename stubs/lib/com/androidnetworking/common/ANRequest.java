// Stand-in for Fast Android Networking (not served by any registry here): a built request and its
// builder. getAsString sends the request for real through OkHttp on a background thread and hands
// the reply to the listener on the main thread: onResponse(body) for a 2xx reply, else the error
// callback with an ANError (HTTP status, "responseFromServerError", reply body) or, when no reply
// came, (0, "connectionError", null).
//
// Server address setting: where the Java system property "zallarex.server" is set (for example
// "http://127.0.0.1:43123"), every request goes to that scheme, host and port instead, keeping
// the path and query of the URL the code gave. Where it is unset the code's own URL stands.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class ANRequest {

    private static final String TAG = "ANRequest";

    /** The system property naming the server every request is sent to instead. */
    private static final String SERVER_PROPERTY = "zallarex.server";

    private static OkHttpClient defaultClient;

    private final String url;
    private final String contentType;
    private final byte[] body;
    private final String bodyType;
    private final Map<String, String> bodyParameters;
    private final Object tag;
    private final Priority priority;
    private final OkHttpClient okHttpClient;

    protected ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        contentType = builder.contentType;
        body = builder.body;
        bodyType = builder.bodyType;
        bodyParameters = new LinkedHashMap<>(builder.bodyParameters);
        tag = builder.tag;
        priority = builder.priority;
        okHttpClient = builder.okHttpClient;
    }

    /** Sends the request; the reply text or the error comes back to the listener. */
    public void getAsString(final StringRequestListener listener) {
        send(new Reply() {
            @Override
            public void onText(String text) {
                listener.onResponse(text);
            }

            @Override
            public void onFailure(ANError error) {
                listener.onError(error);
            }
        });
    }

    private interface Reply {
        void onText(String text);

        void onFailure(ANError error);
    }

    private void send(final Reply reply) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(targetUrl(url))
                    .post(requestBody())
                    .tag(tag)
                    .build();
        } catch (RuntimeException ex) {
            deliverError(reply, new ANError(0, "connectionError", null, ex.toString(), ex));
            return;
        }
        Log.d(TAG, "POST " + request.url() + " (tag " + tag + ", priority " + priority + ")");
        OkHttpClient client = okHttpClient != null ? okHttpClient : defaultClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                deliverError(reply, new ANError(0, "connectionError", null, ex.toString(), ex));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String text;
                try {
                    ResponseBody responseBody = response.body();
                    text = responseBody != null ? responseBody.string() : "";
                } catch (IOException ex) {
                    deliverError(reply, new ANError(0, "connectionError", null, ex.toString(), ex));
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            reply.onText(text);
                        }
                    });
                } else {
                    String message = "HTTP " + response.code() + " " + response.message();
                    deliverError(reply, new ANError(response.code(), "responseFromServerError", text, message, null));
                }
            }
        });
    }

    private static void deliverError(final Reply reply, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                reply.onFailure(error);
            }
        });
    }

    private RequestBody requestBody() {
        MediaType given = contentType != null ? MediaType.parse(contentType) : null;
        if (body != null) {
            MediaType type = given != null ? given : MediaType.parse(bodyType);
            return RequestBody.create(type, body);
        }
        if (!bodyParameters.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : bodyParameters.entrySet()) {
                form.add(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
            }
            FormBody formBody = form.build();
            if (given == null) {
                return formBody;
            }
            Buffer buffer = new Buffer();
            try {
                formBody.writeTo(buffer);
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
            return RequestBody.create(given, buffer.readByteArray());
        }
        return RequestBody.create(given, new byte[0]);
    }

    /** The URL the request goes to: the code's URL, moved to the server of "zallarex.server". */
    static String targetUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        HttpUrl to = HttpUrl.parse(server.trim());
        if (to == null) {
            throw new IllegalArgumentException("Bad " + SERVER_PROPERTY + " address: " + server);
        }
        HttpUrl from = HttpUrl.parse(url);
        if (from == null) {
            throw new IllegalArgumentException("Bad request URL: " + url);
        }
        return from.newBuilder()
                .scheme(to.scheme())
                .host(to.host())
                .port(to.port())
                .build()
                .toString();
    }

    private static synchronized OkHttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient();
        }
        return defaultClient;
    }

    /** Builds a POST request. */
    public static class PostRequestBuilder {

        private final String url;
        private String contentType;
        private byte[] body;
        private String bodyType;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private Object tag;
        private Priority priority = Priority.MEDIUM;
        private OkHttpClient okHttpClient;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.body = bytes;
            this.bodyType = "application/octet-stream";
            return this;
        }

        public PostRequestBuilder addStringBody(String text) {
            this.body = text != null ? text.getBytes(java.nio.charset.Charset.forName("UTF-8")) : new byte[0];
            this.bodyType = "text/plain; charset=utf-8";
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
