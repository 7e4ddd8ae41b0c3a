/* Stand-in for IntelliJ IDEA: checked exception thrown when a process cannot be started. */
package com.intellij.execution;

public class ExecutionException extends Exception {
    public ExecutionException(String message) {
        super(message);
    }

    public ExecutionException(Throwable cause) {
        super(cause);
    }
}
