/* Stand-in for IntelliJ IDEA: the state of a run profile, executed to start its process. */
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;

public interface RunProfileState {
    ProcessHandler execute(Executor executor) throws ExecutionException;
}
