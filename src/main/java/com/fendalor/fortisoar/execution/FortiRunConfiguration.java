/*
 * Run configuration that starts an external process from two stored settings, an executable path
 * and an argument string. Its accessors pass through to FortiRunConfigurationOptions, which the
 * settings editor reads and writes. When run, getState returns a CommandLineState whose
 * startProcess builds the command line, starts the process and reports its exit to the console.
 */
package com.fendalor.fortisoar.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.CommandLineState;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ColoredProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.util.execution.ParametersListUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FortiRunConfiguration extends RunConfigurationBase<FortiRunConfigurationOptions> {

    public static final Logger logger = Logger.getInstance(FortiRunConfiguration.class);

    protected FortiRunConfiguration(Project project, ConfigurationFactory factory, String name) {
        super(project, factory, name);
    }

    @Override
    protected @NotNull FortiRunConfigurationOptions getOptions() {
        // The cast holds because FortiConfigurationFactory.getOptionsClass names this class.
        return (FortiRunConfigurationOptions) super.getOptions();
    }

    public String getScriptName() {
        return getOptions().getScriptName();
    }

    public void setScriptName(String scriptName) {
        getOptions().setScriptName(scriptName);
    }

    public String getCommands() {
        return getOptions().getCommands();
    }

    public void setCommands(String commands) {
        getOptions().setCommands(commands);
    }

    @Override
    public @NotNull SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        return new FortiSettingsEditor();
    }

    /**
     * No validation is done, so a blank or wrong path is not flagged in the dialog and fails only
     * when startProcess runs.
     */
    @Override
    public void checkConfiguration() {
    }

    @Override
    public @Nullable RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment executionEnvironment) {
        return new CommandLineState(executionEnvironment) {
            @Override
            protected @NotNull ProcessHandler startProcess() throws ExecutionException {
                String scriptName = getOptions().getScriptName();
                String commands = getOptions().getCommands();
                // The executable comes first, then the parsed arguments. For example, the path
                // /usr/bin/python3 with commands run.py -v gives [/usr/bin/python3, run.py, -v].
                ArrayList<String> completeCommands = new ArrayList<>();
                completeCommands.add(scriptName);
                // Splits on whitespace but keeps quoted text together, so "a b" c gives the two
                // arguments a b and c.
                completeCommands.addAll(ParametersListUtil.parse(commands));
                GeneralCommandLine generalCommandLine = new GeneralCommandLine(completeCommands);
                // Output is decoded as UTF-8 whatever the platform default is.
                generalCommandLine.setCharset(StandardCharsets.UTF_8);
                ColoredProcessHandler processHandler = null;
                try {
                    // A failure here is logged and then rethrown, wrapped in a new
                    // ExecutionException.
                    processHandler = new ColoredProcessHandler(generalCommandLine);
                } catch (ExecutionException exception) {
                    logger.error("Process Handler creation failed.", exception);
                    throw new ExecutionException(exception);
                }
                // Attached before startNotify so the exit code is printed when the process ends.
                ProcessTerminatedListener.attach(processHandler);
                // Starts reading process output and notifies listeners. Without this call the
                // console shows nothing.
                processHandler.startNotify();
                return processHandler;
            }
        };
    }
}
