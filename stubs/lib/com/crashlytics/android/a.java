// Stand-in for Crashlytics (Fabric), not served by any registry here: "a" is the shrunk name
// under which some screens call the same exception report as Crashlytics.logException.
package com.crashlytics.android;

public class a {

    public static void w(Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
