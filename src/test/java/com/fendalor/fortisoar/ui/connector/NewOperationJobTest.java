/*
 * Creates operations through the Add New Operation form and checks what a create writes. The
 * helpers from AllOperationsJobTest fill the form and return the popup messages. With default code
 * on, an operation gets an info.json entry, a Python module, a registration in operations.py and a
 * test file, and the module opens in the editor. Without default code only info.json changes. Bad
 * or duplicate names give their message and write nothing.
 */
package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.operation.NewOperationPanel;
import com.fendalor.fortisoar.ui.operation.OperationActionsPanel;
import com.fendalor.fortisoar.utils.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import static com.fendalor.fortisoar.ui.connector.AllOperationsJobTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** Job: create an operation with the new operation form. */
class NewOperationJobTest {

    @Test
    void createAddsTheOperationWritesItsFilesAndOpensIt() throws Exception {
        OperationsTabbedPane pane = createConnector("new-operation");
        NewOperationPanel form = PluginFixture.find(pane, NewOperationPanel.class, p -> true);
        // The button toggles the form, so the first click hides a form that starts visible and the
        // second shows it again.
        button(pane, "Add New Operation").doClick();
        assertFalse(form.isVisible());
        button(pane, "Add New Operation").doClick();
        assertTrue(form.isVisible());

        // An empty message list means the create ran without any popup.
        assertEquals(List.of(), addOperation(pane, "Get Item", "Gets an item", true));

        Path folder = connectorFolder(pane);
        JsonObject operation = JsonParser.parseString(Files.readString(folder.resolve("info.json"))).getAsJsonObject()
                .getAsJsonArray("operations").get(0).getAsJsonObject();
        // The operation name is derived from the title: "Get Item" becomes get_item, lower case
        // with an underscore for the space.
        assertEquals("get_item", operation.get("operation").getAsString());
        assertEquals("Get Item", operation.get("title").getAsString());
        assertEquals("Gets an item", operation.get("description").getAsString());
        assertTrue(Files.readString(folder.resolve("get_item.py")).contains("/items"));
        assertTrue(Files.readString(folder.resolve("operations.py")).contains("\"get_item\": get_item"));
        // The test file goes into tests beside the connector folder, not inside it.
        assertTrue(Files.isRegularFile(folder.resolveSibling("tests/test_get_item.py")));
        // The new module is the file in the selected editor.
        assertEquals("get_item.py", FileDocumentManager.getInstance().getFile(FileEditorManager.getInstance(pane.project)
                .getSelectedTextEditor().getDocument()).getName());
        assertEquals(List.of("get_item"), all(pane, OperationActionsPanel.class).stream().map(p -> p.getName()).toList());
    }

    @Test
    void withoutDefaultCodeOnlyInfoJsonGetsTheOperation() throws Exception {
        OperationsTabbedPane pane = createConnector("new-operation-no-code");
        // Snapshot of operations.py; a create without default code must leave it unchanged.
        String operations = Files.readString(connectorFolder(pane).resolve("operations.py"));
        addOperation(pane, "Get Item", "Gets an item", false);
        assertEquals(1, pane.connector.getOperations().size());
        assertFalse(Files.exists(connectorFolder(pane).resolve("get_item.py")));
        assertEquals(operations, Files.readString(connectorFolder(pane).resolve("operations.py")));
    }

    @Test
    void anEmptyOrInvalidNameOrAnExistingTitleOrNameGivesItsMessage() throws Exception {
        OperationsTabbedPane pane = createConnector("new-operation-invalid");
        addOperation(pane, "Get Item", "Gets an item", true);
        Properties messages = Constants.POP_MESSAGE;
        String info = Files.readString(Path.of(pane.connector.getInfoFilePath()));

        // An empty title and a title with "!" both count as invalid names.
        assertEquals(List.of(messages.getProperty("invalidOperationName")), addOperation(pane, "", "", true));
        assertEquals(List.of(messages.getProperty("invalidOperationName")), addOperation(pane, "Get Item!", "x", true));
        // "GET ITEM" derives the same name get_item and clashes on the title too, so titles are
        // compared regardless of case. "Get_Item" keeps a distinct title but still derives
        // get_item, so only the name clashes.
        assertEquals(List.of(String.format(messages.getProperty("duplicateOperationTitleAndName"), "GET ITEM", "get_item")),
                addOperation(pane, "GET ITEM", "x", true));
        assertEquals(List.of(String.format(messages.getProperty("duplicateOperationName"), "get_item")),
                addOperation(pane, "Get_Item", "x", true));
        // None of the four rejected creates changed info.json or added a row.
        assertEquals(info, Files.readString(Path.of(pane.connector.getInfoFilePath())));
        assertEquals(1, all(pane, OperationActionsPanel.class).size());
    }
}
