/* Stand-in for IntelliJ IDEA: the standard "Run" executor. */
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultRunExecutor extends Executor {
    private static final Executor INSTANCE = new DefaultRunExecutor();

    private DefaultRunExecutor() {
        super("Run");
    }

    public static Executor getRunExecutorInstance() {
        return INSTANCE;
    }
}
