// The start host: runs the app's launcher screen under Robolectric (the app's host here) with the
// backend stand-in on 127.0.0.1, and lets a person drive it by typed commands (see StartSession).
// Compiled with the tests; started by the README's start command.
package com.zallarex.standin;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

public final class StartHost {

    /** Robolectric reaches into java.io when the app reads or writes through a content URI. */
    private static final String OPEN_JAVA_IO = "--add-opens=java.base/java.io=ALL-UNNAMED";

    private StartHost() {
    }

    public static void main(String[] args) throws Exception {
        if (!Object.class.getModule().isOpen("java.io", StartHost.class.getModule())) {
            // Run again in a JVM that opens java.io, with the same options and class path.
            List<String> command = new ArrayList<>();
            command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
            command.add(OPEN_JAVA_IO);
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            command.add("-cp");
            command.add(System.getProperty("java.class.path"));
            command.add(StartHost.class.getName());
            System.exit(new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        Result result = JUnitCore.runClasses(StartSession.class);
        result.getFailures().forEach(f -> System.out.println("Host stopped: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
