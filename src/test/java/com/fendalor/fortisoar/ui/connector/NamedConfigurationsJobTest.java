/*
 * Creates connectors with configuration fields and uses the Check Health panel to save named
 * configurations into .fortisoar/local_data.json under the connector name. The tests check that
 * password values are stored encrypted, that later saves overwrite the same name, and that Reset
 * reloads the saved values. Run starts the health check in the terminal with secrets masked, and a
 * Python run configuration written on Save runs under the host's Run tool window. Other cases
 * cover saving without a name, deleting a field, and checkbox defaults.
 */
package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.operation.ArgumentsPanel;
import com.fendalor.fortisoar.utils.EncryptionDecryption;
import com.fendalor.fortisoar.utils.FortiSOARTerminalUtil;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.Messages;
import launcher.Launcher;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job: keep named configurations of the connector, save them and run the health check with them. */
class NamedConfigurationsJobTest {

    /**
     * Finds a field only by component name. Configuration inputs are named after the field name,
     * such as api_key for the title "API Key".
     */
    private static JTextField field(CheckHealthPanel panel, String name) {
        return PluginFixture.find(panel, JTextField.class, f -> name.equals(f.getName()));
    }

    /**
     * Throws if the demo entry is absent, so the test that expects nothing saved checks
     * has("demo") on the raw file instead.
     */
    private static JsonObject configs(Project project) {
        return JsonUtils.readJsonFile(project.getBasePath() + "/.fortisoar/local_data.json")
                .getAsJsonObject("demo").getAsJsonObject("config");
    }

    @Test
    void addSaveSelectResetAndRunHealthCheck() throws Exception {
        Project project = PluginFixture.open("named-configs");
        // Two fields, a password and a text field; their names api_key and server become the keys
        // of each saved configuration.
        ConfigurationTabbedPane pane = ConfigurationFieldsJobTest.newConnector(project);
        PluginFixture.answer(new int[0]);
        ConfigurationFieldsJobTest.addField(pane, "API Key", "Password", "Key");
        ConfigurationFieldsJobTest.addField(pane, "Server", "Text", "Server");
        ConfigurationFieldsJobTest.saveFields(pane);
        CheckHealthPanel panel = PluginFixture.find(pane, CheckHealthPanel.class, p -> true);

        field(panel, "New Configuration").setText("prod");
        field(panel, "api_key").setText("s3cret");
        field(panel, "server").setText("https://prod host");
        ConfigurationFieldsJobTest.click(panel, "saveConfigButton");
        // The password is stored encrypted, and decryptData recovers exactly the typed text.
        String saved = configs(project).getAsJsonObject("prod").get("api_key").getAsString();
        assertFalse(saved.contains("s3cret"));
        assertEquals("s3cret", EncryptionDecryption.decryptData(saved));
        assertTrue(new File(project.getBasePath(), ".idea/runConfigurations/demo_check_health.xml").isFile());
        // Saving prod again replaces its values instead of adding entries, so the last key typed,
        // "third", is the one kept.
        for (String key : new String[]{"second", "third"}) {
            field(panel, "api_key").setText(key);
            ConfigurationFieldsJobTest.click(panel, "saveConfigButton");
        }
        assertEquals("third", EncryptionDecryption.decryptData(configs(project).getAsJsonObject("prod").get("api_key").getAsString()));

        ConfigurationFieldsJobTest.click(panel, "addNewConfig");
        field(panel, "New Configuration").setText("dev");
        field(panel, "api_key").setText("devkey");
        ConfigurationFieldsJobTest.click(panel, "saveConfigButton");
        // Selecting prod, changing the key and pressing Reset brings back the saved "third", not
        // the unsaved "changed".
        PluginFixture.find(panel, ComboBox.class, c -> "config".equals(c.getName())).setSelectedItem("prod");
        field(panel, "api_key").setText("changed");
        ConfigurationFieldsJobTest.click(panel, "resetConfigButton");
        assertEquals("third", field(panel, "api_key").getText());

        ConfigurationFieldsJobTest.click(panel, "runConfigButton");
        ConsoleViewImpl console = (ConsoleViewImpl) FortiSOARTerminalUtil.getConsoleViewContent(project).getComponent();
        // The console shows the run but never the decrypted key, so the password must be masked in
        // the output.
        assertTrue(PluginFixture.waitFor(() -> console.getText().contains("Health check of Demo")), console.getText());
        assertFalse(console.getText().contains("third"), console.getText());
        // The selected run configuration is named "connector > operation" from the internal names.
        assertEquals("demo > check_health", RunManager.getInstance(project).getSelectedConfiguration().getName());

        // the Python run configuration written on Save, as the host lists and runs it
        SwingUtilities.invokeAndWait(() -> { });
        Path connector = Path.of(project.getBasePath(), "connector-demo/demo/connector.py");
        // Replacing "return True" with "return config" makes the health check return the
        // configuration it received, so the run output shows its values.
        Files.writeString(connector, Files.readString(connector).replace("return True", "return config"));
        // This run configuration is found by the display titles "Demo > Check Health", unlike the
        // internal "demo > check_health" above.
        RunnerAndConfigurationSettings written = Launcher.pythonConfigurations(project).stream()
                .filter(s -> s.getName().equals("Demo > Check Health")).findFirst().orElseThrow();
        ProgramRunnerUtil.executeConfiguration(written, DefaultRunExecutor.getRunExecutorInstance());
        ConsoleViewImpl run = (ConsoleViewImpl) PluginFixture.toolWindow(project, "Run").getContentManager().getSelectedContent().getComponent();
        // Waits for the process end line first, then checks for exit code 0, the plain server
        // value, and a masked api_key.
        assertTrue(PluginFixture.waitFor(() -> run.getText().contains("Process finished")), run.getText());
        assertTrue(run.getText().contains("Process finished with exit code 0"), run.getText());
        assertTrue(run.getText().contains("\"server\": \"https://prod host\""), run.getText());
        assertTrue(run.getText().contains("\"api_key\": \"********\""), run.getText());
    }

    @Test
    void deletedFieldLeavesSavedConfigurationsAndEmptyNameIsRefused() throws Exception {
        Project project = PluginFixture.open("named-configs-rules");
        ConfigurationTabbedPane pane = ConfigurationFieldsJobTest.newConnector(project);
        // YES answers the confirmation of the field deletion below.
        PluginFixture.answer(new int[]{Messages.YES});
        ConfigurationFieldsJobTest.addField(pane, "Host", "Text", "Host");
        ConfigurationFieldsJobTest.addField(pane, "Port", "Text", "Port");
        ConfigurationFieldsJobTest.saveFields(pane);
        // Host is removed from the configuration fields, so later saves carry only port.
        ConfigurationFieldsJobTest.click(PluginFixture.find(pane, ArgumentsPanel.class, p -> p.nameText.getText().equals("host")), "argsDelete");
        ConfigurationFieldsJobTest.saveFields(pane);
        CheckHealthPanel panel = PluginFixture.find(pane, CheckHealthPanel.class, p -> true);

        field(panel, "port").setText("8080");
        // With no configuration name, Save writes nothing, and local_data.json has no demo entry
        // at all.
        ConfigurationFieldsJobTest.click(panel, "saveConfigButton");
        assertFalse(JsonUtils.readJsonFile(project.getBasePath() + "/.fortisoar/local_data.json").has("demo"));

        field(panel, "New Configuration").setText("prod");
        ConfigurationFieldsJobTest.click(panel, "saveConfigButton");
        assertEquals("8080", configs(project).getAsJsonObject("prod").get("port").getAsString());
        // The named save keeps port and no host, matching the field list as it was last saved.
        assertFalse(configs(project).getAsJsonObject("prod").has("host"), configs(project).toString());
    }

    @Test
    void newConfigurationShowsDefaultsAndIsNotSavedWithoutAName() throws Exception {
        Project project = PluginFixture.open("named-configs-new");
        ConfigurationTabbedPane pane = ConfigurationFieldsJobTest.newConnector(project);
        PluginFixture.answer(new int[0]);
        // A checkbox field with default value "true"; the check below shows the form starts with
        // it ticked before anything is saved.
        ConfigurationFieldsJobTest.addField(pane, "Verify SSL", "Checkbox", "Verify").valueText.setText("true");
        ConfigurationFieldsJobTest.saveFields(pane);
        CheckHealthPanel panel = PluginFixture.find(pane, CheckHealthPanel.class, p -> true);
        assertTrue(PluginFixture.find(panel, JCheckBox.class, c -> "visibleField".equals(c.getName())).isSelected());

        field(panel, "New Configuration").setText("prod");
        ConfigurationFieldsJobTest.click(panel, "saveConfigButton");
        // Starting a new configuration, typing dev and starting again means the closing Save has
        // no name. Only prod ends up saved.
        ConfigurationFieldsJobTest.click(panel, "addNewConfig");
        field(panel, "New Configuration").setText("dev");
        ConfigurationFieldsJobTest.click(panel, "allConfig");
        ConfigurationFieldsJobTest.click(panel, "addNewConfig");
        ConfigurationFieldsJobTest.click(panel, "saveConfigButton");
        assertEquals(Set.of("prod"), configs(project).keySet());
    }
}
