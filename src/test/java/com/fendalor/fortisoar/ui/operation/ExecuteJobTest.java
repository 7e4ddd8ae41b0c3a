/*
 * Runs an operation from its Execute tab. The first test defines a configuration field and saves a
 * named configuration from Check Health. It then adds a password parameter to a new operation,
 * saves the execution values and runs it. Values are checked in .fortisoar/local_data.json, in the
 * terminal console and in the selected run configuration. Saves from the two tabs must not
 * overwrite each other, and secrets appear only encrypted or masked. The second test runs a
 * connector without configuration fields, refuses a run missing a required value, and keeps
 * running after info.json loses its configuration section.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.execution.FortiRunConfiguration;
import com.fendalor.fortisoar.ui.connector.AllOperationsJobTest;
import com.fendalor.fortisoar.ui.connector.CheckHealthPanel;
import com.fendalor.fortisoar.ui.connector.ConfigurationTabbedPane;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.utils.EncryptionDecryption;
import com.fendalor.fortisoar.utils.FortiSOARTerminalUtil;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.execution.RunManager;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import org.junit.jupiter.api.Test;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job: choose a configuration, enter the operation's values, save them and run the operation in a console tab. */
class ExecuteJobTest {

    /**
     * The terminal console the runs print into; the tests poll its text.
     */
    static ConsoleViewImpl console(Project project) {
        return (ConsoleViewImpl) FortiSOARTerminalUtil.getConsoleViewContent(project).getComponent();
    }

    @Test
    void chooseConfigurationSaveEncryptedValuesAndRun() throws Exception {
        OperationsTabbedPane operations = AllOperationsJobTest.createConnector("execute");
        Project project = operations.project;
        ConfigurationTabbedPane configuration = PluginFixture.find((Container) PluginFixture.toolWindow(project, "FortiSOAR"),
                ConfigurationTabbedPane.class, p -> true);
        PluginFixture.answer(new int[0]);
        // argsAdd adds a configuration field row. The field Save sits in the first tab of the
        // configuration pane, hence getComponentAt(0).
        OperationArgumentsJobTest.click(configuration, "argsAdd");
        ArgumentsPanel field = PluginFixture.find(configuration, ArgumentsPanel.class, p -> true);
        field.argsTitleText.setText("Server");
        field.descriptionText.setText("Server URL");
        OperationArgumentsJobTest.click((Container) configuration.getComponentAt(0), "argsSave");
        CheckHealthPanel health = PluginFixture.find(configuration, CheckHealthPanel.class, p -> true);
        PluginFixture.find(health, JTextField.class, f -> "New Configuration".equals(f.getName())).setText("prod");
        // The field titled Server is keyed as server in the health panel.
        PluginFixture.find(health, JTextField.class, f -> "server".equals(f.getName())).setText("https://prod");
        OperationArgumentsJobTest.click(health, "saveConfigButton");

        AllOperationsJobTest.addOperation(operations, "Get Item", "Gets an item", true);
        OperationDialog dialog = PluginFixture.find(operations, OperationDialog.class, d -> true);
        OperationArgumentsJobTest.addParameter(dialog, "Token", "Password", "API token");
        OperationArgumentsJobTest.save(dialog);
        // Index 2 of the operation dialog is the execution panel whose inputs are keyed by
        // parameter name.
        ExecutionPanel execute = (ExecutionPanel) dialog.getComponentAt(2);
        ((JTextField) execute.allInputFields.get("token")).setText("s3cret");


        PluginFixture.find(execute, ComboBox.class, c -> "config".equals(c.getName())).setSelectedItem("prod");
        OperationArgumentsJobTest.click(execute, "saveExecuteButton");
        // Execution values are stored under demo, then params, then the operation name, and the
        // password parameter is encrypted there.
        String saved = JsonUtils.readJsonFile(project.getBasePath() + "/.fortisoar/local_data.json").getAsJsonObject("demo")
                .getAsJsonObject("params").getAsJsonObject("get_item").get("token").getAsString();
        assertFalse(saved.contains("s3cret"));
        assertEquals("s3cret", EncryptionDecryption.decryptData(saved));
        // The run configuration file written on save must not contain the plain token either.
        assertFalse(Files.readString(Path.of(project.getBasePath(), ".idea/runConfigurations/demo_operations.xml")).contains("s3cret"));

        // a later save in either tab keeps what the other saved; Run saves the value typed last, encrypted once
        PluginFixture.find(health, JTextField.class, f -> "server".equals(f.getName())).setText("https://prod2");
        // This config save and the Run below write separate parts of local_data.json. Both must
        // survive: config.prod.server becomes prod2 and params.get_item.token becomes changed.
        OperationArgumentsJobTest.click(health, "saveConfigButton");
        ((JTextField) execute.allInputFields.get("token")).setText("changed");
        OperationArgumentsJobTest.click(execute, "runExecuteButton");
        JsonObject demo = JsonUtils.readJsonFile(project.getBasePath() + "/.fortisoar/local_data.json").getAsJsonObject("demo");
        // A single decryptData yields "changed", so Run stored the value encrypted once, not on
        // top of an earlier encryption.
        assertEquals("changed", EncryptionDecryption.decryptData(demo.getAsJsonObject("params").getAsJsonObject("get_item").get("token").getAsString()));
        assertEquals("https://prod2", demo.getAsJsonObject("config").getAsJsonObject("prod").get("server").getAsString());
        // The console shows the token masked, never its text, while the non-secret server from the
        // chosen configuration is printed as is.
        assertTrue(PluginFixture.waitFor(() -> console(project).getText().contains("\"token\": \"********\"")), console(project).getText());
        assertFalse(console(project).getText().contains("changed"), console(project).getText());
        assertTrue(console(project).getText().contains("https://prod2"), console(project).getText());
        assertEquals("demo > get_item", RunManager.getInstance(project).getSelectedConfiguration().getName());
        // The commands of the selected run configuration do not hold the plain token either.
        assertFalse(((FortiRunConfiguration) RunManager.getInstance(project).getSelectedConfiguration().getConfiguration())
                .getCommands().contains("changed"));
    }

    @Test
    void connectorWithoutConfigurationFieldsRunsWithoutOne() throws Exception {
        OperationDialog dialog = OperationArgumentsJobTest.newOperation("execute-no-config");
        PluginFixture.answer(new int[0]);
        // Limit is toggled to required and Verify gets default "true", so both paths of the form
        // are covered before any value is saved.
        OperationArgumentsJobTest.addParameter(dialog, "Limit", "Integer", "Most items").isRequired.doClick();
        OperationArgumentsJobTest.addParameter(dialog, "Verify", "Checkbox", "Verify the items").valueText.setText("true");
        OperationArgumentsJobTest.save(dialog);
        ExecutionPanel execute = (ExecutionPanel) dialog.getComponentAt(2);
        // The checkbox input shows its default before any execution values exist.
        assertTrue(((JCheckBox) execute.allInputFields.get("verify")).isSelected(), "default of a value not saved yet");

        OperationArgumentsJobTest.click(execute, "runExecuteButton");
        // An empty required Limit stops the run, so no run configuration gets selected.
        assertNull(RunManager.getInstance(dialog.project).getSelectedConfiguration(), "ran without a required value");

        ((JTextField) execute.allInputFields.get("limit")).setText("5");
        // With Limit set, the run goes ahead without any configuration and prints the value.
        OperationArgumentsJobTest.click(execute, "runExecuteButton");
        assertTrue(PluginFixture.waitFor(() -> console(dialog.project).getText().contains("\"limit\": \"5\"")),
                console(dialog.project).getText());
        assertEquals("demo > get_item", RunManager.getInstance(dialog.project).getSelectedConfiguration().getName());

        // an info.json without a configuration section, with an operation without parameters
        Path info = Path.of(dialog.project.getBasePath(), "connector-demo/demo/info.json");
        // info.json is rewritten with no configuration section and with an extra operation that
        // has no parameters.
        JsonObject infoJson = JsonParser.parseString(Files.readString(info)).getAsJsonObject();
        infoJson.remove("configuration");
        infoJson.getAsJsonArray("operations").add(JsonParser.parseString("{\"operation\": \"ping\", \"title\": \"Ping\"}"));
        Files.writeString(info, infoJson.toString());
        ((JTextField) execute.allInputFields.get("limit")).setText("6");
        // The same open execution panel still runs after the rewrite and prints the new Limit
        // value.
        OperationArgumentsJobTest.click(execute, "runExecuteButton");
        assertTrue(PluginFixture.waitFor(() -> console(dialog.project).getText().contains("\"limit\": \"6\"")),
                console(dialog.project).getText());
    }
}
