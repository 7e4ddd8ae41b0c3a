/*
 * Checks the Test button on an operation's Details tab. The button runs pytest on
 * tests/test_get_item.py in a tab of the FortiSOAR Terminal tool window and opens that file in the
 * editor. Output is read from the tab's console, and the test waits for it because the run is
 * asynchronous. When the configured Python cannot be used, nothing runs and the selected terminal
 * tab stays the same. A Python that is not executable gives no message. An unset one gives the
 * pythonPathNotConfigured message.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.fendalor.fortisoar.ui.connector.AllOperationsJobTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** Job: test an operation from its Details tab: pytest runs its tests/test_&lt;op&gt;.py in a console tab and the file opens. */
class TestOperationJobTest {

    private static OperationDetailsPanel details(OperationsTabbedPane pane) {
        addOperation(pane, "Get Item", "Gets an item", true);
        button(PluginFixture.find(pane, OperationActionsPanel.class, p -> true), "Edit").doClick();
        return PluginFixture.find(pane, OperationDetailsPanel.class, p -> true);
    }

    private static ContentManager terminal(OperationsTabbedPane pane) {
        // The terminal is looked up by its tool window title, and its content manager holds one
        // tab per run.
        return PluginFixture.toolWindow(pane.project, "FortiSOAR Terminal").getContentManager();
    }

    @Test
    void testRunsPytestOnTheOperationsTestFileInATabAndOpensTheFile() throws Exception {
        OperationsTabbedPane pane = createConnector("test-operation");
        OperationDetailsPanel panel = details(pane);

        button(panel, "Test").doClick();

        Content tab = terminal(pane).getSelectedContent();
        // The tab is named after the connector and the test file, joined by " > ".
        assertEquals("demo > test_get_item.py", tab.getDisplayName());
        ConsoleViewImpl console = (ConsoleViewImpl) tab.getComponent();
        // waitFor polls until pytest reports one passed test. The console text is printed if it
        // never does.
        assertTrue(PluginFixture.waitFor(() -> console.getText().contains("1 passed")), console.getText());
        assertTrue(console.getText().contains("Operation: get_item"));
        assertTrue(console.getText().contains("tests/test_get_item.py::test_get_item PASSED"), console.getText());
        // The file shown in the selected editor must be the operation's test file, so Test also
        // opens it.
        assertEquals("test_get_item.py", FileDocumentManager.getInstance().getFile(FileEditorManager.getInstance(pane.project)
                .getSelectedTextEditor().getDocument()).getName());
    }

    @Test
    void withoutAnExecutablePythonNothingRunsAndAnUnsetOneIsReported() throws Exception {
        OperationsTabbedPane pane = createConnector("test-operation-no-python");
        OperationDetailsPanel panel = details(pane);
        Path base = Path.of(pane.project.getBasePath());
        Content before = terminal(pane).getSelectedContent();

        // Saves a Python path under the project that does not exist.
        ConnectorUtils.savePythonPath(pane.project, base.resolve("missing/python").toString());
        PluginFixture.answer(new int[0]);
        button(panel, "Test").doClick();
        assertEquals(List.of(), PluginFixture.MESSAGES);
        // The same Content object stays selected, so no new terminal tab was opened for the run.
        assertSame(before, terminal(pane).getSelectedContent());

        // Files.delete removes only a file, a link or an empty directory, so env must be one of
        // these here. The unset case below then runs with no env in the project and an empty saved
        // path.
        Files.delete(base.resolve("env"));
        ConnectorUtils.savePythonPath(pane.project, "");
        button(panel, "Test").doClick();
        assertEquals(List.of(Constants.POP_MESSAGE.getProperty("pythonPathNotConfigured")), PluginFixture.MESSAGES);
        assertSame(before, terminal(pane).getSelectedContent());
    }
}
