/*
 * Drives an operation's Parameters tab the way a user does and checks what lands in info.json. It
 * adds parameters with the Add Field button, fills in their fields, saves, and reads the
 * operations array back from the project directory. The static helpers are also used by other
 * tests in this package. They find components by type, or by shown text via PluginFixture. Tab
 * index 1 of an OperationDialog is taken to be Parameters and index 2 Execute.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.connector.AllOperationsJobTest;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.Messages;
import org.jdesktop.swingx.JXButton;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job: add, edit and delete the parameters of an operation and save them into info.json; Execute reloads with them. */
public class OperationArgumentsJobTest {

    /** Connector "demo" made by the New Connector action, with operation "get_item" made from the template; its tab. */
    public static OperationDialog newOperation(String projectName) throws Exception {
        OperationsTabbedPane pane = AllOperationsJobTest.createConnector(projectName);
        AllOperationsJobTest.addOperation(pane, "Get Item", "Gets an item", true);
        // The d -> true predicate takes the first OperationDialog found, so this relies on the
        // pane holding just one operation tab at this point.
        return PluginFixture.find(pane, OperationDialog.class, d -> true);
    }

    public static void click(Container root, String textKey) {
        // The button is matched by the text shown on it, which is looked up from Constants.UI_TEXT
        // by key. A key missing from that resource gives null from getProperty, and calling equals
        // on it throws NullPointerException.
        PluginFixture.find(root, JXButton.class, b -> Constants.UI_TEXT.getProperty(textKey).equals(b.getText())).doClick();
    }

    /** Adds a parameter through "Add Field" in the Parameters tab and returns its panel (the last one). */
    public static ArgumentsPanel addParameter(OperationDialog dialog, String title, String type, String description) {
        // Selects the Parameters tab before its Add Field button is clicked, so the new panel is
        // built in the tab being shown.
        dialog.setSelectedIndex(1);
        click((Container) dialog.getComponentAt(1), "argsAdd");
        List<ArgumentsPanel> panels = AllOperationsJobTest.all((Container) dialog.getComponentAt(1), ArgumentsPanel.class);
        // The new parameter is taken to be the last ArgumentsPanel in component order. With two
        // parameters already added, the list holds 3 panels and index 2 is the new one.
        ArgumentsPanel parameter = panels.get(panels.size() - 1);
        parameter.argsTitleText.setText(title);
        parameter.typeOptions.setSelectedItem(type);
        parameter.descriptionText.setText(description);
        return parameter;
    }

    public static void save(OperationDialog dialog) {
        click((Container) dialog.getComponentAt(1), "argsSave");
    }

    static JsonArray savedParameters(Project project) {
        // The path is fixed to the connector "demo" that createConnector makes, and to the first
        // operation in its operations array.
        return JsonUtils.readJsonFile(project.getBasePath() + "/connector-demo/demo/info.json")
                .getAsJsonArray("operations").get(0).getAsJsonObject().getAsJsonArray("parameters");
    }

    @Test
    void addDependentParameterSaveReloadExecuteAndDelete() throws Exception {
        OperationDialog dialog = newOperation("operation-arguments");
        // The checks below rely on PluginFixture.MESSAGES holding only what is shown after this
        // call.
        PluginFixture.answer(new int[0]);
        // A Select parameter takes its choices as one comma-separated string, here the two values
        // all and filtered.
        addParameter(dialog, "Mode", "Select", "Listing mode").optionsText.setText("all, filtered");
        save(dialog);
        ArgumentsPanel filter = addParameter(dialog, "Filter", "Text", "Filter text");
        // Ticking the on-change box makes Filter depend on another parameter. Mode is the only
        // Select so far, and the option chosen next is one of its values.
        filter.isOnChangeParam.doClick();
        filter.onChangeOptionOptions.setSelectedItem("filtered");
        save(dialog);
        // The dependent parameter is saved nested under its parent, not beside it: parameters[0]
        // (mode) has onchange.filtered, an array whose first entry is named filter. Saved names
        // are the titles in lower case.
        assertEquals("filter", savedParameters(dialog.project).get(0).getAsJsonObject().getAsJsonObject("onchange")
                .getAsJsonArray("filtered").get(0).getAsJsonObject().get("name").getAsString());

        ExecutionPanel execute = (ExecutionPanel) dialog.getComponentAt(2);
        ((ComboBox<?>) execute.allInputFields.get("mode")).setSelectedItem("filtered");
        assertTrue(PluginFixture.find(execute, Component.class, c -> "filter".equals(c.getName())).isVisible());

        // Answers Yes to the confirmation that the Delete button raises.
        PluginFixture.answer(new int[]{Messages.YES});
        click(PluginFixture.find(dialog, ArgumentsPanel.class, p -> p.nameText.getText().equals("filter")), "argsDelete");
        save(dialog);
        // After the only dependent parameter is deleted, mode loses its onchange key entirely
        // rather than keeping an empty one, and one top-level parameter is left.
        assertFalse(savedParameters(dialog.project).get(0).getAsJsonObject().has("onchange"));
        assertEquals(1, savedParameters(dialog.project).size());
    }

    @Test
    void incompleteParameterIsNotSavedAndCanBeDeleted() throws Exception {
        OperationDialog dialog = newOperation("operation-arguments-rules");
        // The Yes answer is queued ahead of time for the deletion of the empty panel further down.
        PluginFixture.answer(new int[]{Messages.YES});
        ArgumentsPanel empty = addParameter(dialog, "", "Text", "");
        save(dialog);
        // A parameter with an empty title and description is skipped on save, and no message is
        // shown about it.
        assertEquals(0, savedParameters(dialog.project).size());
        assertTrue(PluginFixture.MESSAGES.isEmpty(), PluginFixture.MESSAGES.toString());

        click(empty, "argsDelete");
        addParameter(dialog, "Limit", "Integer", "Most items");
        save(dialog);
        // Once the empty panel is deleted, a complete parameter saves normally. Its name limit is
        // the title Limit in lower case.
        assertEquals("limit", savedParameters(dialog.project).get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    void dependentParameterChangesItsParentAfterAnotherOperationsParameterWasAdded() throws Exception {
        OperationsTabbedPane pane = AllOperationsJobTest.createConnector("operation-arguments-two");
        AllOperationsJobTest.addOperation(pane, "Get Item", "Gets an item", true);
        OperationDialog dialog = PluginFixture.find(pane, OperationDialog.class, d -> true);
        PluginFixture.answer(new int[0]);
        addParameter(dialog, "Mode", "Select", "Listing mode").optionsText.setText("all, filtered");
        addParameter(dialog, "Kind", "Select", "Item kind").optionsText.setText("small, large");
        ArgumentsPanel filter = addParameter(dialog, "Filter", "Text", "Filter text");
        filter.isOnChangeParam.doClick();
        AllOperationsJobTest.addOperation(pane, "List Items", "Lists the items", true);
        // The second operation's dialog is told apart from the first by identity.
        addParameter(PluginFixture.find(pane, OperationDialog.class, d -> d != dialog), "Page", "Integer", "Page");

        filter.onChangeParamOptions.setSelectedItem("Kind");
        // Switching the parent to Kind reloads the option list from Kind's own values, so the
        // first of them, small, becomes selected.
        assertEquals("small", filter.onChangeOptionOptions.getSelectedItem());
    }
}
