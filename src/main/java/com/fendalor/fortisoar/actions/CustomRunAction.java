/*
 * Supplies the platform's default Run executor to this dashboard executor action, and overrides
 * update with an empty body, so the running state changes nothing here.
 */
package com.fendalor.fortisoar.actions;

import com.intellij.execution.Executor;
import com.intellij.execution.dashboard.actions.ExecutorAction;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class CustomRunAction extends ExecutorAction {
    @Override
    protected Executor getExecutor() {
        return DefaultRunExecutor.getRunExecutorInstance();
    }

    @Override
    protected void update(@NotNull AnActionEvent e, boolean executing) {
    }
}
