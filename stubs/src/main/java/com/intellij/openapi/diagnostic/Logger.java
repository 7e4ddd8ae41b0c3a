/* Stand-in for IntelliJ IDEA: logger writing to standard error. */
package com.intellij.openapi.diagnostic;

import java.util.Arrays;

public class Logger {
    private final String category;

    private Logger(String category) {
        this.category = category;
    }

    public static Logger getInstance(Class<?> cl) {
        return new Logger(cl.getName());
    }

    public void debug(String message) {
        // Debug messages always print here; IntelliJ's Logger drops them unless debug is enabled
        // for the category.
        log("DEBUG", message, null);
    }

    public void debug(String message, Throwable t) {
        log("DEBUG", message, t);
    }

    /** Appends the details to the message (they are not formatted into it). */
    public void debug(String message, Object... details) {
        log("DEBUG", message + " " + Arrays.toString(details), null);
    }

    public void info(String message) {
        log("INFO", message, null);
    }

    public void error(String message) {
        log("ERROR", message, null);
    }

    public void error(String message, Throwable t) {
        log("ERROR", message, t);
    }

    private void log(String level, String message, Throwable t) {
        System.err.println(level + " - " + category + " - " + message);
        if (t != null) {
            t.printStackTrace();
        }
    }
}
