// The start host: runs the app's launcher screen under Robolectric (the app's host here) with the
// backend stand-in on 127.0.0.1, and lets a person drive it by typed commands (see StartSession).
// Compiled with the tests; started by the README's start command.
package com.zallarex.standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public final class StartHost {

    private StartHost() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartSession.class);
        result.getFailures().forEach(f -> System.out.println("Host stopped: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
