/*
 * Exercises the Configuration tab. Fields are added with "Add Field", filled in their
 * ArgumentsPanel, saved into configuration.fields of demo's info.json, and read back from that
 * file. The first test builds a Select field with a dependent Token field, saves it, then deletes
 * the dependent after a Yes. The second checks that a field without a title is not saved, that
 * answering No to delete keeps the field, and that validateConfigurationFields reports an empty
 * name and title together.
 */
package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.ui.operation.ArgumentsPanel;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import org.jdesktop.swingx.JXButton;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.border.LineBorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job: define the connector's configuration fields in the Configuration tab and save them into info.json. */
class ConfigurationFieldsJobTest {

    /** Creates connector "demo" with the New Connector action; returns its Configuration tab. */
    static ConfigurationTabbedPane newConnector(Project project) {
        PluginFixture.newConnector(project, "Demo", "A demo");
        return PluginFixture.find((Container) PluginFixture.toolWindow(project, "FortiSOAR"),
                ConfigurationTabbedPane.class, p -> true);
    }

    static void click(Container root, String textKey) {
        // Finds buttons by the UI_TEXT label for the key, matched with contains, and clicks the
        // first match.
        PluginFixture.find(root, JXButton.class, b -> b.getText().contains(Constants.UI_TEXT.getProperty(textKey))).doClick();
    }

    /** Clicks Save of the fields tab (its component can stand after the Configure tab once repainted). */
    static void saveFields(ConfigurationTabbedPane pane) {
        // Save is looked up only inside tab 0, the fields tab, so a Save button elsewhere in the
        // pane is not clicked.
        click((Container) pane.getComponentAt(0), "argsSave");
    }

    /** Adds a field through "Add Field" and returns its panel (the last one). */
    static ArgumentsPanel addField(ConfigurationTabbedPane pane, String title, String type, String description) {
        click((Container) pane.getComponentAt(0), "argsAdd");
        List<ArgumentsPanel> panels = new ArrayList<>();
        // The predicate adds each panel and returns false, so find visits every ArgumentsPanel and
        // the list holds them all in traversal order. The last one is taken as the field just
        // added.
        PluginFixture.find(pane, ArgumentsPanel.class, p -> !panels.add(p));
        ArgumentsPanel field = panels.get(panels.size() - 1);
        field.argsTitleText.setText(title);
        field.typeOptions.setSelectedItem(type);
        field.descriptionText.setText(description);
        return field;
    }

    static JsonArray savedFields(Project project) {
        return JsonUtils.readJsonFile(project.getBasePath() + "/connector-demo/demo/info.json")
                .getAsJsonObject("configuration").getAsJsonArray("fields");
    }

    @Test
    void addDependentFieldSaveAndDeleteWithConfirmation() throws Exception {
        Project project = PluginFixture.open("config-fields");
        ConfigurationTabbedPane pane = newConnector(project);
        PluginFixture.answer(new int[0]);
        // The options are typed after addField returns and before saving, as a comma-separated
        // list.
        addField(pane, "Auth Type", "Select", "Auth kind").optionsText.setText("Basic, Token");
        saveFields(pane);
        ArgumentsPanel token = addField(pane, "Token", "Text", "Bearer token");
        // Turns Token into an on-change dependent of the Select field, shown when "Token" is
        // chosen.
        token.isOnChangeParam.doClick();
        token.onChangeOptionOptions.setSelectedItem("Token");
        saveFields(pane);
        // The dependent is saved under the parent's onchange.Token array, not as a top-level
        // field, so index 0 is still Auth Type.
        assertEquals("token", savedFields(project).get(0).getAsJsonObject().getAsJsonObject("onchange")
                .getAsJsonArray("Token").get(0).getAsJsonObject().get("name").getAsString());

        PluginFixture.answer(new int[]{Messages.YES});
        // Finds the panel whose derived name is "token" and deletes it; the Yes given above
        // confirms the deletion.
        click(PluginFixture.find(pane, ArgumentsPanel.class, p -> p.nameText.getText().equals("token")), "argsDelete");
        saveFields(pane);
        // The confirmation text names the field's title.
        assertTrue(PluginFixture.MESSAGES.get(0).contains("Token"), PluginFixture.MESSAGES.toString());
        // Removing the only dependent removes the onchange key as well.
        assertFalse(savedFields(project).get(0).getAsJsonObject().has("onchange"));
    }

    @Test
    void fieldWithoutTitleOrNameIsNotSavedAndDeleteAnsweredNoKeepsIt() throws Exception {
        Project project = PluginFixture.open("config-fields-rules");
        ConfigurationTabbedPane pane = newConnector(project);
        PluginFixture.answer(new int[]{Messages.NO});
        // The No is given now for the delete further down.
        ArgumentsPanel field = addField(pane, "", "Text", "No title");
        saveFields(pane);
        assertEquals(0, savedFields(project).size());
        // An empty title stops the save, and the title box gets a red border.
        assertEquals(Color.red, ((LineBorder) field.argsTitleText.getBorder()).getLineColor());

        field.argsTitleText.setText("Host");
        // The delete is answered No, so the field stays and, now titled "Host", saves with the
        // name "host".
        click(field, "argsDelete");
        saveFields(pane);
        assertEquals("host", savedFields(project).get(0).getAsJsonObject().get("name").getAsString());

        // Reads the connector straight from info.json and blanks the name and title of its first
        // field.
        Connector connector = new Connector(project.getBasePath() + "/connector-demo/demo/info.json");
        Argument host = connector.getConfiguration_fields().get(0);
        host.setName("");
        host.setTitle("");
        PluginFixture.answer(new int[0]);
        // Validation must fail, with a single message that carries both required-field texts.
        assertFalse(connector.validateConfigurationFields());
        assertTrue(PluginFixture.MESSAGES.get(0).contains(Constants.POP_MESSAGE.getProperty("argumentNameRequiredFieldsMsg"))
                && PluginFixture.MESSAGES.get(0).contains(Constants.POP_MESSAGE.getProperty("argumentTitleRequiredFieldsMsg")),
                PluginFixture.MESSAGES.toString());
    }
}
