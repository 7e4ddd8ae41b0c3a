/*
 * Checks that the tool window follows the file selected in the editor. Selecting a file of another
 * connector asks for consent; on Yes that connector is loaded and the selected operation file
 * opens its tab. The refresh button asks again and rebuilds the Operations tab. The second test
 * covers an info.json without "operations", an unparseable info.json that is reported and leaves
 * only Home, and a later selection that reads the repaired file. Answers are given to
 * PluginFixture.answer before the select that needs them.
 */
package com.fendalor.fortisoar.ui;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import org.junit.jupiter.api.Test;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToolBar;

import static org.junit.jupiter.api.Assertions.*;

/** Job: the tool window follows the file selected in the editor, and its refresh action rebuilds it. */
class FollowEditorJobTest {

    @Test
    void selectionSwitchesConnectorsOnConsentAndOpensOperations() throws Exception {
        Project project = PluginFixture.open("follow");
        PluginFixture.newConnector(project, "One", "");
        Path info = Path.of(project.getBasePath(), "connector-one/one/info.json");
        // Writes one operation into connector one's empty operations array and adds a matching
        // get_items.py, so there is an operation file to select.
        Files.writeString(info, Files.readString(info).replace("\"operations\": []",
                "\"operations\": [{\"operation\": \"get_items\", \"title\": \"Get Items\", \"description\": \"\","
                        + " \"category\": \"investigation\", \"annotation\": \"get_items\", \"enabled\": true,"
                        + " \"visible\": true, \"output_schema\": {}, \"parameters\": []}]"));
        Files.writeString(info.resolveSibling("get_items.py"), "def get_items(config, params):\n    return {}\n");
        // Connector two is created last, so it is the one the tool window shows.
        PluginFixture.newConnector(project, "Two", "");
        Container window = (Container) PluginFixture.toolWindow(project, "FortiSOAR");
        CustomTabbedPane tabs = PluginFixture.find(window, CustomTabbedPane.class, t -> true);

        // Answering No keeps connector two, whose Operations tab at index 3 still has only its
        // overview tab.
        PluginFixture.answer(new int[]{Messages.NO});
        PluginFixture.select(project, "connector-one/one/get_items.py");
        assertEquals(List.of(Constants.POP_MESSAGE.getProperty("changeConnectorConfirmationMsg")), PluginFixture.MESSAGES);
        assertEquals(1, ((OperationsTabbedPane) tabs.getComponentAt(3)).getTabCount(), "still connector two");

        // Selects a file of the connector already shown before Yes is given, so the only
        // confirmation answered Yes is the switch to connector one.
        PluginFixture.select(project, "connector-two/two/info.json");
        PluginFixture.answer(new int[]{Messages.YES});
        PluginFixture.select(project, "connector-one/one/get_items.py");
        OperationsTabbedPane operations = (OperationsTabbedPane) tabs.getComponentAt(3);
        // Two tabs: the overview plus get_items, which is opened and selected because its file was
        // picked.
        assertEquals(2, operations.getTabCount());
        assertEquals("Get Items", operations.getTitleAt(operations.getSelectedIndex()));

        PluginFixture.answer(new int[]{Messages.YES});
        // The refresh button is the first JButton found whose parent is a JToolBar.
        PluginFixture.find(window, JButton.class, b -> b.getParent() instanceof JToolBar).doClick();
        assertEquals(List.of(Constants.POP_MESSAGE.getProperty("reloadConnectorConfirmationMsg")), PluginFixture.MESSAGES);
        // A different component at index 3 shows the Operations tab was rebuilt, while Home plus
        // the three connector tabs remain.
        assertNotSame(operations, tabs.getComponentAt(3), "rebuilt");
        assertEquals(4, tabs.getTabCount());
    }

    @Test
    void connectorWithoutOperationsOpensAndAnUnreadableOneIsReportedAndReadAgain() throws Exception {
        Project project = PluginFixture.open("follow-files");
        PluginFixture.newConnector(project, "One", "");
        PluginFixture.newConnector(project, "Two", "");
        String one = project.getBasePath() + "/connector-one/one/info.json";
        JsonObject content = JsonUtils.readJsonFile(one);
        // Drops the key entirely, not just its contents.
        content.remove("operations");
        JsonUtils.writeInfoJsonFile(one, content);
        CustomTabbedPane tabs = PluginFixture.find((Container) PluginFixture.toolWindow(project, "FortiSOAR"), CustomTabbedPane.class, t -> true);

        PluginFixture.answer(new int[]{Messages.YES});
        PluginFixture.select(project, "connector-one/one/info.json");
        assertEquals(one, ((OperationsTabbedPane) tabs.getComponentAt(3)).connector.getInfoFilePath());

        Path two = Path.of(project.getBasePath(), "connector-two/two/info.json");
        String twoContent = Files.readString(two);
        // Overwrites the file with truncated JSON that cannot be parsed.
        Files.writeString(two, "{\"name\": \"two\",");
        PluginFixture.answer(new int[]{Messages.YES});
        PluginFixture.select(project, "connector-two/two/info.json");
        // Index 1 because the consent prompt is message 0; the read failure follows it.
        assertEquals(String.format(Constants.POP_MESSAGE.getProperty("readJsonFileFailedIO"), two), PluginFixture.MESSAGES.get(1));
        // After the failed read only the Home tab is left.
        assertEquals(1, tabs.getTabCount());

        Files.writeString(two, twoContent);
        // With the original content restored, selecting another file of connector two,
        // connector.py, loads that connector again.
        PluginFixture.select(project, "connector-two/two/connector.py");
        assertEquals(two.toString(), ((OperationsTabbedPane) tabs.getComponentAt(3)).connector.getInfoFilePath());
    }
}
