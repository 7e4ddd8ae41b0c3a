/* Stand-in for IntelliJ IDEA: command line (program, arguments, work directory, charset) started as a process. */
package com.intellij.execution.configurations;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class GeneralCommandLine {
    private final List<String> command;
    private Charset charset = Charset.defaultCharset();
    private File workDirectory;

    public GeneralCommandLine(List<String> command) {
        this.command = new ArrayList<>(command);
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }

    public void setWorkDirectory(String path) {
        workDirectory = path == null ? null : new File(path);
    }

    public Process createProcess() throws IOException {
        return new ProcessBuilder(command).directory(workDirectory).start();
    }

    @Override
    public String toString() {
        return String.join(" ", command);
    }
}
