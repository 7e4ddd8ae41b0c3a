/* Stand-in for IntelliJ IDEA: runs a run configuration and shows its output in a console of the "Run" tool window. */
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

public final class ProgramRunnerUtil {
    private ProgramRunnerUtil() {
    }

    /** getState(executor, env) → startProcess(), output in a new console tab; null when the configuration has no state. */
    public static ProcessHandler executeConfiguration(RunnerAndConfigurationSettings settings, Executor executor) throws ExecutionException {
        RunConfiguration configuration = settings.getConfiguration();
        Project project = configuration.getProject();
        RunProfileState state = configuration.getState(executor, new ExecutionEnvironment(executor, settings, project));
        if (state == null) {
            return null;
        }
        // The state runs at once on the calling thread and its handler is returned; IntelliJ's
        // version returns nothing and starts the run through a ProgramRunner and the execution
        // manager.
        ProcessHandler handler = state.execute(executor);
        ConsoleViewImpl console = new ConsoleViewImpl(project, true);
        console.attachToProcess(handler);
        ToolWindowManager manager = ToolWindowManager.getInstance(project);
        ToolWindow run = manager.getToolWindow("Run");
        if (run == null) {
            run = manager.registerToolWindow("Run", null);
        }
        Content content = ContentFactory.SERVICE.getInstance().createContent(console, settings.getName(), false);
        run.getContentManager().addContent(content);
        run.getContentManager().setSelectedContent(content);
        run.activate(null);
        return handler;
    }
}
