/*
 * Deletes an operation row of a connector that has two operations, first declining and then
 * accepting the confirmation. It checks that only the chosen operation leaves info.json, its
 * Python module and the imports in operations.py, that the tab title count and the row list
 * follow, and that saving from the deleted operation's tab, still open, rewrites nothing.
 */
package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.operation.OperationActionsPanel;
import com.fendalor.fortisoar.ui.operation.OperationDetailsPanel;
import com.intellij.openapi.ui.Messages;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.fendalor.fortisoar.ui.connector.AllOperationsJobTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** Job: delete an operation from its row, after confirmation. */
class DeleteOperationJobTest {

    @Test
    void deleteRemovesTheOperationOnlyWhenConfirmed() throws Exception {
        OperationsTabbedPane pane = createConnector("delete-operation");
        addOperation(pane, "Get Item", "Gets an item", true);
        addOperation(pane, "List Items", "Lists the items", true);
        Path info = Path.of(pane.connector.getInfoFilePath());
        String before = Files.readString(info);

        // NO answers the delete confirmation, so row 0 (Get Item) stays and the file keeps every
        // byte.
        PluginFixture.answer(new int[]{Messages.NO});
        button(all(pane, OperationActionsPanel.class).get(0), "Delete").doClick();
        assertEquals(before, Files.readString(info));
        assertEquals(2, all(pane, OperationActionsPanel.class).size());

        // Edit opens Get Item's own tab before the delete, so the closing step has a stale tab to
        // save from.
        button(all(pane, OperationActionsPanel.class).get(0), "Edit").doClick();
        PluginFixture.answer(new int[]{Messages.YES});
        button(all(pane, OperationActionsPanel.class).get(0), "Delete").doClick();
        // With YES queued, the dialogs are the confirmation question followed by the success note,
        // in that order.
        assertEquals(List.of("Do you want to delete the operation Get Item?", "Operation Get Item deleted successfully."),
                PluginFixture.MESSAGES);
        // The name is checked in three places that deletion must all clear: info.json, the
        // get_item.py module, and the import and registration text in operations.py.
        assertFalse(Files.readString(info).contains("get_item"));
        assertTrue(Files.readString(info).contains("list_items"));
        assertFalse(Files.exists(connectorFolder(pane).resolve("get_item.py")));
        String operations = Files.readString(connectorFolder(pane).resolve("operations.py"));
        assertTrue(operations.contains("from .list_items import list_items"), operations);
        assertFalse(operations.contains("get_item"), operations);
        // The first tab's title carries the operation count, which drops from 2 to 1.
        assertEquals("All Operations (1)", pane.getTitleAt(0));
        assertEquals(List.of("list_items"), all(pane, OperationActionsPanel.class).stream().map(p -> p.getName()).toList());

        // Save in the deleted operation's tab, still open, leaves the other operations as they are
        String after = Files.readString(info);
        PluginFixture.answer(new int[0]);
        // The only OperationDetailsPanel left belongs to the deleted operation, and its Save must
        // not bring it back.
        button(PluginFixture.find(pane, OperationDetailsPanel.class, p -> true), "Save").doClick();
        assertEquals(after, Files.readString(info));
    }
}
