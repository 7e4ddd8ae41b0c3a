/* Stand-in for IntelliJ IDEA: starts the process of a command line and, after startNotify(), pumps its output (ANSI colours removed). */
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.ui.ConsoleViewContentType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;

public class ColoredProcessHandler extends ProcessHandler {
    private final Process process;
    private final Charset charset;
    private boolean started;

    public ColoredProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
        try {
            process = commandLine.createProcess();
        } catch (IOException e) {
            throw new ExecutionException(e);
        }
        charset = commandLine.getCharset();
    }

    public Process getProcess() {
        return process;
    }

    /** The standard input of the process. */
    public OutputStream getProcessInput() {
        return process.getOutputStream();
    }

    /**
     * Only starts the readers; IntelliJ's handler also sends startNotified to its listeners first.
     */
    @Override
    public synchronized void startNotify() {
        if (started) {
            return;
        }
        started = true;
        Thread stderr = new Thread(() -> pump(process.getErrorStream(), ConsoleViewContentType.ERROR_OUTPUT), "process stderr");
        stderr.start();
        new Thread(() -> {
            pump(process.getInputStream(), ConsoleViewContentType.NORMAL_OUTPUT);
            try {
                stderr.join();
                notifyProcessTerminated(process.waitFor());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, "process stdout").start();
    }

    private void pump(InputStream stream, ConsoleViewContentType type) {
        char[] buffer = new char[8192];
        try (Reader reader = new InputStreamReader(stream, charset)) {
            for (int n; (n = reader.read(buffer)) >= 0; ) {
                // ANSI colour codes are dropped here, whereas IntelliJ's ColoredProcessHandler
                // turns them into coloured console text.
                notifyTextAvailable(new String(buffer, 0, n).replaceAll("\u001B\\[[;\\d]*m", ""), type);
            }
        } catch (IOException e) {
            notifyTextAvailable(e.getMessage() + "\n", ConsoleViewContentType.ERROR_OUTPUT);
        }
    }
}
