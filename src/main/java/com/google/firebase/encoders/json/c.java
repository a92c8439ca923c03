/*
 * Builds an encoder from two per-class registries: a_4 holds com.google.firebase.encoders.c
 * encoders and b_3 holds e encoders. The constructor seeds b_3 with String, Boolean and Date
 * encoders, and f and g add more entries. Both f and g reject a class that is already registered.
 * The object returned by c() creates a d over the target writer and both maps, then calls h on the
 * object and o after it. Its String form collects that output in a StringWriter.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.e;
import com.google.firebase.encoders.f;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class c {
    private final Map<Class<?>, com.google.firebase.encoders.c<?>> a_4 = new HashMap<>();
    private final Map<Class<?>, e<?>> b_3 = new HashMap<>();

    // Writes dates as UTC timestamps.
    private static final class b implements e<Date> {
        private static final DateFormat a = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            // The pattern writes a literal Z, so formatting must happen in UTC; a Date at epoch 0
            // becomes 1970-01-01T00:00:00.000Z.
            a.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void a(Date date, f output) throws com.google.firebase.encoders.b, IOException {
            output.c(a.format(date));
        }
    }

    private static final e<String> c_3 = a.b();
    private static final e<Boolean> d = com.google.firebase.encoders.json.b.b();
    private static final b e = new b();

    /**
     * Because g rejects duplicates, String, Boolean and Date cannot be re-registered through g on
     * this instance; a second call throws IllegalArgumentException.
     */
    public c() {
        g(String.class, c_3);
        g(Boolean.class, d);
        g(Date.class, e);
    }

    static void access$500(String value, f output) throws com.google.firebase.encoders.b, IOException {
        output.c(value);
    }

    static void access$600(Boolean value, f output) throws com.google.firebase.encoders.b, IOException {
        output.d(value);
    }

    public <T> c f(Class<T> type, com.google.firebase.encoders.c<? super T> encoder) {
        // First registration wins: a repeat for the same Class throws instead of replacing, and
        // keys are exact Class objects, so a subclass gets no entry of its own from its parent's.
        if (!this.a_4.containsKey(type)) {
            this.a_4.put(type, encoder);
            return this;
        }
        throw new IllegalArgumentException("Encoder already registered for " + type.getName());
    }

    public <T> c g(Class<T> type, e<? super T> encoder) {
        if (!this.b_3.containsKey(type)) {
            this.b_3.put(type, encoder);
            return this;
        }
        throw new IllegalArgumentException("Encoder already registered for " + type.getName());
    }

    public com.google.firebase.encoders.a c() {
        return new com.google.firebase.encoders.a() {
            @Override
            public String a(Object obj) throws com.google.firebase.encoders.b {
                StringWriter stringWriter = new StringWriter();
                // An IOException raised during writing is dropped, and whatever text reached the
                // StringWriter before it is returned.
                try {
                    b(obj, stringWriter);
                } catch (IOException ignored) {
                }
                return stringWriter.toString();
            }

            @Override
            public void b(Object obj, Writer writer) throws IOException, com.google.firebase.encoders.b {
                d jsonWriter = new d(writer, c.this.a_4, c.this.b_3);
                jsonWriter.h(obj);
                // o runs only after h returns normally; if h throws, o is skipped.
                jsonWriter.o();
            }
        };
    }
}
