/* Stand-in for IntelliJ IDEA: action that runs the selected run configuration with getExecutor(). */
package com.intellij.execution.dashboard.actions;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;

public abstract class ExecutorAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(ExecutorAction.class);

    protected ExecutorAction() {
    }

    protected abstract Executor getExecutor();

    protected abstract void update(AnActionEvent e, boolean running);

    @Override
    public void actionPerformed(AnActionEvent e) {
        RunnerAndConfigurationSettings settings = RunManager.getInstance(e.getProject()).getSelectedConfiguration();
        if (settings == null) {
            LOG.info("No run configuration is selected.");
            return;
        }
        try {
            ProgramRunnerUtil.executeConfiguration(settings, getExecutor());
        } catch (ExecutionException ex) {
            LOG.error("Cannot run " + settings.getName(), ex);
        }
    }
}
