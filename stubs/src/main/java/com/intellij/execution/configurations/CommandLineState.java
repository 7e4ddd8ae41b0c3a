/* Stand-in for IntelliJ IDEA: run state whose startProcess() yields the process of a run configuration. */
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;

public abstract class CommandLineState implements RunProfileState {
    private final ExecutionEnvironment environment;

    protected CommandLineState(ExecutionEnvironment environment) {
        this.environment = environment;
    }

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    protected abstract ProcessHandler startProcess() throws ExecutionException;

    @Override
    public ProcessHandler execute(Executor executor) throws ExecutionException {
        // The executor is ignored and only the handler is returned; in IntelliJ, execute also
        // takes the runner and returns an ExecutionResult with a console.
        return startProcess();
    }
}
