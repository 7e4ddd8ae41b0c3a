/*
 * Checks that the Parameters, Execute and Edit buttons on an operation's row open the operation's
 * tab and select sub-tab 1, 2 and 0 of its dialog. Pressing them again reuses the open tab, so the
 * tab count stays the same. The close button placed in the tab's header removes the tab.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import org.junit.jupiter.api.Test;

import java.util.List;

import javax.swing.JButton;

import static com.fendalor.fortisoar.ui.connector.AllOperationsJobTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** Job: open an operation on the sub-tab asked for, and close its tab. */
class OperationTabJobTest {

    @Test
    void theRowButtonsOpenOneTabOnTheAskedSubTabAndItsCloseButtonClosesIt() throws Exception {
        OperationsTabbedPane pane = createConnector("operation-tab");
        addOperation(pane, "Get Item", "Gets an item", true);
        OperationActionsPanel row = PluginFixture.find(pane, OperationActionsPanel.class, p -> true);

        button(row, "Parameters").doClick();
        int tab = pane.indexOfTab("Get Item");
        int tabs = pane.getTabCount();
        assertEquals(tab, pane.getSelectedIndex());
        OperationDialog dialog = (OperationDialog) pane.getComponentAt(tab);
        assertEquals(List.of("Details", "Parameters", "Execute"),
                List.of(dialog.getTitleAt(0), dialog.getTitleAt(1), dialog.getTitleAt(2)));
        assertEquals(1, dialog.getSelectedIndex());
        button(row, "Execute").doClick();
        assertEquals(2, dialog.getSelectedIndex());
        button(row, "Edit").doClick();
        assertEquals(0, dialog.getSelectedIndex());
        // Three button presses on the same row still leave one tab for the operation.
        assertEquals(tabs, pane.getTabCount());

        // The tab header is a CloseButtonPanel, and its first JButton is the close button.
        PluginFixture.find((CloseButtonPanel) pane.getTabComponentAt(tab), JButton.class, b -> true).doClick();
        assertEquals(tabs - 1, pane.getTabCount());
        assertEquals(-1, pane.indexOfTab("Get Item"));
    }
}
