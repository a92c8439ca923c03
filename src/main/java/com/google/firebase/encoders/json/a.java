/*
 * Shared single encoder, returned by b(), that casts each value to String and passes it through
 * c.access$500 to the output's c method.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.e;
import com.google.firebase.encoders.f;

import java.io.IOException;

final class a implements e {
    private static final a a = new a();

    private a() {
    }

    public static e b() {
        return a;
    }

    @Override
    public void a(Object value, Object output) throws com.google.firebase.encoders.b, IOException {
        c.access$500((String) value, (f) output);
    }
}
