/* Stand-in for IntelliJ IDEA: context (executor, settings, project) of one execution. */
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;

/**
 * Keeps just executor, settings and project; IntelliJ's class also holds a runner.
 */
public class ExecutionEnvironment {
    private final Executor executor;
    private final RunnerAndConfigurationSettings settings;
    private final Project project;

    public ExecutionEnvironment(Executor executor, RunnerAndConfigurationSettings settings, Project project) {
        this.executor = executor;
        this.settings = settings;
        this.project = project;
    }

    public Executor getExecutor() {
        return executor;
    }

    public RunnerAndConfigurationSettings getRunnerAndConfigurationSettings() {
        return settings;
    }

    public Project getProject() {
        return project;
    }
}
