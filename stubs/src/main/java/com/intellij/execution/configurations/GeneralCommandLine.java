/* Stand-in for IntelliJ IDEA: command line (program, arguments, work directory, environment, charset) started as a process. */
package com.intellij.execution.configurations;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
    private final List<String> command;
    private Charset charset = Charset.defaultCharset();
    private File workDirectory;
    private final Map<String, String> environment = new HashMap<>();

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

    /** Variables set for the process on top of the parent's environment. */
    public Map<String, String> getEnvironment() {
        return environment;
    }

    public Process createProcess() throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command).directory(workDirectory);
        builder.environment().putAll(environment);
        return builder.start();
    }

    @Override
    public String toString() {
        return String.join(" ", command);
    }
}
