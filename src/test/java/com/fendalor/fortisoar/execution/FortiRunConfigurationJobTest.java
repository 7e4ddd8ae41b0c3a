/*
 * Covers the "FortiSOAR" run configuration in two ways. One test builds a connector with the
 * AllOperationsJobTest helpers and presses an operation's Execute and then Run. It checks the
 * selected configuration, runs it through "CustomRunAction" and reads the Run console. The other
 * test builds settings with ConnectorUtils, edits the interpreter and command fields through the
 * configuration's SettingsEditor, and runs them with ProgramRunnerUtil to check argument quoting,
 * the exit code and the error for a missing interpreter. Console text arrives asynchronously, so
 * each check first waits through PluginFixture.waitFor.
 */
package com.fendalor.fortisoar.execution;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.ui.operation.ExecutionPanel;
import com.fendalor.fortisoar.ui.operation.OperationActionsPanel;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;

import java.awt.Container;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import static com.fendalor.fortisoar.ui.connector.AllOperationsJobTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** Job: the "FortiSOAR" run configuration that an operation's Run prepares: edited, then run by the host or CustomRunAction. */
class FortiRunConfigurationJobTest {

    /**
     * Takes the console from the selected content of the Run tool window, which is the run that
     * started last.
     */
    private static ConsoleViewImpl runConsole(Project project) {
        return (ConsoleViewImpl) PluginFixture.toolWindow(project, "Run").getContentManager().getSelectedContent().getComponent();
    }

    /**
     * Adds an operation with generated code, clicks Execute on the last row (the operation just
     * added), then clicks Run in the execution panel of the tab that is now selected.
     */
    private static void run(OperationsTabbedPane pane, String title) {
        addOperation(pane, title, "An operation", true);
        button(all(pane, OperationActionsPanel.class).get(pane.connector.getOperations().size() - 1), "Execute").doClick();
        button(PluginFixture.find((Container) pane.getSelectedComponent(), ExecutionPanel.class, p -> true), "Run").doClick();
    }

    @Test
    void runPreparesTheOperationsConfigurationWhichCustomRunActionRuns() throws Exception {
        OperationsTabbedPane pane = createConnector("run-configuration");
        run(pane, "Get Item");

        RunnerAndConfigurationSettings settings = RunManager.getInstance(pane.project).getSelectedConfiguration();
        // The name is "<connector> > <operation>", and the title "Get Item" has become "get_item".
        assertEquals("demo > get_item", settings.getName());
        assertInstanceOf(FortiRunConfigurationType.class, settings.getType());
        ActionManager.getInstance().getAction("CustomRunAction").actionPerformed(new AnActionEvent(pane.project));
        ConsoleViewImpl console = runConsole(pane.project);
        // Waits for the process end line before reading the output. The endpoint "/items" typed by
        // addOperation must then appear in that output.
        assertTrue(PluginFixture.waitFor(() -> console.getText().contains("Process finished with exit code 0")), console.getText());
        assertTrue(console.getText().contains("\"endpoint\": \"/items\""), console.getText());

        // Running a second operation replaces the configuration instead of adding one: only the
        // list_items configuration remains of this type.
        run(pane, "List Items");
        assertEquals(List.of("demo > list_items"), RunManager.getInstance(pane.project)
                .getConfigurationSettingsList(FortiRunConfigurationType.class).stream().map(RunnerAndConfigurationSettings::getName).toList());
    }

    @SuppressWarnings("unchecked")
    @Test
    void theEditorShowsAndAppliesPathAndCommandsWhichRunWithQuotedArgumentsAndTheirExitCode() throws Exception {
        Project project = PluginFixture.open("run-configuration-editor");
        RunnerAndConfigurationSettings settings = ConnectorUtils.createNewRunnerAndConfigSettings(project);
        ConnectorUtils.updateRunnerAndConfigSettings(project, settings, "demo", "get_item", "-m connectors.scripts.execute_operation");
        FortiRunConfiguration configuration = (FortiRunConfiguration) settings.getConfiguration();
        SettingsEditor<FortiRunConfiguration> editor = (SettingsEditor<FortiRunConfiguration>) configuration.getConfigurationEditor();
        // resetFrom loads the configuration into the editor. The text fields come in the order
        // interpreter path, then command.
        editor.resetFrom(configuration);
        List<JTextField> fields = all((JComponent) editor.getComponent(), JTextField.class);
        assertEquals(List.of(ConnectorUtils.getPythonPath(project), "-m connectors.scripts.execute_operation"),
                fields.stream().map(JTextField::getText).toList());

        // The command is a Python -c script followed by three quoted arguments: "a b", a JSON text
        // with escaped quotes and spaces, and an empty string. The expected list ends after two
        // items, so the empty argument must not reach the script. The script exits with 3.
        fields.get(1).setText("-c \"import sys; print(sys.argv[1:]); sys.exit(3)\" \"a b\" \"{\\\"k\\\": \\\"v w\\\"}\" \"\"");
        editor.applyTo(configuration);
        ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance());
        ConsoleViewImpl console = runConsole(project);
        assertTrue(PluginFixture.waitFor(() -> console.getText().contains("Process finished with exit code 3")), console.getText());
        assertTrue(console.getText().contains("['a b', '{\"k\": \"v w\"}']"), console.getText());

        // An interpreter path that does not exist must make the execution call throw
        // ExecutionException.
        fields.get(0).setText(project.getBasePath() + "/missing/python");
        editor.applyTo(configuration);
        assertThrows(ExecutionException.class, () -> ProgramRunnerUtil.executeConfiguration(settings,
                DefaultRunExecutor.getRunExecutorInstance()));
    }
}
