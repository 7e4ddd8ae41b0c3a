/* Stand-in for IntelliJ IDEA: handle of a running process; its output is kept and replayed to every listener. */
package com.intellij.execution.process;

import com.intellij.execution.ui.ConsoleViewContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class ProcessHandler {
    private final List<ProcessListener> listeners = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final List<ConsoleViewContentType> types = new ArrayList<>();
    private final CountDownLatch terminated = new CountDownLatch(1);
    private Integer exitCode;

    public abstract void startNotify();

    /** Adds the listener after replaying the output (and termination) that came before. */
    public synchronized void addProcessListener(ProcessListener listener) {
        for (int i = 0; i < texts.size(); i++) {
            listener.onTextAvailable(texts.get(i), types.get(i));
        }
        listeners.add(listener);
        if (exitCode != null) {
            listener.processTerminated(exitCode);
        }
    }

    public synchronized void notifyTextAvailable(String text, ConsoleViewContentType type) {
        texts.add(text);
        types.add(type);
        for (ProcessListener listener : new ArrayList<>(listeners)) {
            listener.onTextAvailable(text, type);
        }
    }

    protected synchronized void notifyProcessTerminated(int code) {
        exitCode = code;
        for (ProcessListener listener : new ArrayList<>(listeners)) {
            listener.processTerminated(code);
        }
        terminated.countDown();
    }

    /** Blocks until the process has ended and its output has been delivered. */
    public boolean waitFor() {
        try {
            terminated.await();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public boolean isProcessTerminated() {
        return terminated.getCount() == 0;
    }

    public synchronized Integer getExitCode() {
        return exitCode;
    }
}
