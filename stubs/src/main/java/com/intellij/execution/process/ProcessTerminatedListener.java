/* Stand-in for IntelliJ IDEA: prints "Process finished with exit code N" into the output when the process ends. */
package com.intellij.execution.process;

import com.intellij.execution.ui.ConsoleViewContentType;

public class ProcessTerminatedListener implements ProcessListener {
    private final ProcessHandler handler;

    private ProcessTerminatedListener(ProcessHandler handler) {
        this.handler = handler;
    }

    public static void attach(ProcessHandler handler) {
        handler.addProcessListener(new ProcessTerminatedListener(handler));
    }

    @Override
    public void processTerminated(int exitCode) {
        handler.notifyTextAvailable("\nProcess finished with exit code " + exitCode + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    }
}
