/*
 * Tests the Operations tab and offers public helpers that other job tests reuse. createConnector
 * builds a "Demo" connector and returns its OperationsTabbedPane, and addOperation fills and
 * submits the New Operation form. all, button and connectorFolder look up components and paths.
 * The test adds two operations, checks the tab title and the row buttons, and runs the second
 * operation's unit test, waiting for the result in the "FortiSOAR Terminal" console.
 */
package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.operation.NewOperationPanel;
import com.fendalor.fortisoar.ui.operation.OperationActionsPanel;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.*;

/** Job: the Operations tab lists one row per operation with open, arguments, execute, test and delete. */
public class AllOperationsJobTest {

    /** Creates the connector "demo" with the New Connector action and returns its Operations tab. */
    public static OperationsTabbedPane createConnector(String projectName) throws Exception {
        Project project = PluginFixture.open(projectName);
        PluginFixture.newConnector(project, "Demo", "");
        return PluginFixture.find((Container) PluginFixture.toolWindow(project, "FortiSOAR"), OperationsTabbedPane.class, p -> true);
    }

    /** Fills the new operation form (title, description, endpoint) and presses Create; returns the messages shown. */
    public static List<String> addOperation(OperationsTabbedPane pane, String title, String description, boolean generateCode) {
        // Field indexes follow the form's layout: text field 0 is the title and field 2 the
        // endpoint. Field 1 is left as the form fills it.
        NewOperationPanel form = PluginFixture.find(pane, NewOperationPanel.class, p -> true);
        all(form, JTextField.class).get(0).setText(title);
        all(form, JTextField.class).get(2).setText("/items");
        PluginFixture.find(form, JTextArea.class, a -> true).setText(description);
        PluginFixture.find(form, JCheckBox.class, c -> true).setSelected(generateCode);
        // Gives no answers, so the messages copied after Create are those the creation produced.
        // The copy keeps later calls from changing the returned list.
        PluginFixture.answer(new int[0]);
        button(form, "Create").doClick();
        return new ArrayList<>(PluginFixture.MESSAGES);
    }

    /**
     * Walks the tree depth first in component order, parent before its children. A match is still
     * searched inside, so nested matches are all returned.
     */
    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Returns the first button found whose text equals the given text exactly.
     */
    public static AbstractButton button(Container root, String text) {
        return PluginFixture.find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    public static Path connectorFolder(OperationsTabbedPane pane) {
        // The connector package folder is the parent of info.json.
        return Path.of(pane.connector.getInfoFilePath()).getParent();
    }

    @Test
    void eachOperationHasARowWhoseTestButtonRunsItsUnitTest() throws Exception {
        OperationsTabbedPane pane = createConnector("all-operations");
        addOperation(pane, "Get Item", "Gets an item", true);
        addOperation(pane, "List Items", "Lists the items", true);

        // The overview title counts the operations, here the two just added.
        assertEquals("All Operations (2)", pane.getTitleAt(0));
        List<OperationActionsPanel> rows = all(pane, OperationActionsPanel.class);
        // Each row is named after the operation name derived from its title, in the order the
        // operations were added.
        assertEquals(List.of("get_item", "list_items"), rows.stream().map(Component::getName).toList());
        for (String action : List.of("Edit", "Parameters", "Execute", "Test", "Delete")) {
            assertNotNull(button(rows.get(1), action), action);
        }

        // Test on the second row runs test_list_items.py. The console is polled until pytest
        // reports "1 passed".
        button(rows.get(1), "Test").doClick();
        ConsoleViewImpl console = (ConsoleViewImpl) PluginFixture.toolWindow(pane.project, "FortiSOAR Terminal")
                .getContentManager().getSelectedContent().getComponent();
        assertTrue(PluginFixture.waitFor(() -> console.getText().contains("1 passed")), console.getText());
        assertTrue(console.getText().contains("test_list_items.py"));
    }
}
