/* Stand-in for IntelliJ IDEA: receives the output and the termination of a process. */
package com.intellij.execution.process;

import com.intellij.execution.ui.ConsoleViewContentType;

public interface ProcessListener {
    default void onTextAvailable(String text, ConsoleViewContentType type) {
    }

    default void processTerminated(int exitCode) {
    }
}
