package com.fendalor.fortisoar.actions;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.PythonPathInputDialog;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.wm.ToolWindow;
import org.junit.jupiter.api.Test;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;

import static org.junit.jupiter.api.Assertions.*;

/** Job: configure the Python interpreter from the Home tab; the engine is installed with it in a "Setup" console. */
class PythonPathJobTest {

    /**
     * Fills the path into the dialog, answers OK, then clicks the Home button found by its UI_TEXT
     * label.
     */
    private static void updatePythonPath(Project project, String path) {
        PluginFixture.answer(new int[0], dialog -> {
            ((PythonPathInputDialog) dialog).pythonPath.setText(path);
            return DialogWrapper.OK_EXIT_CODE;
        });
        PluginFixture.find((Container) PluginFixture.toolWindow(project, "FortiSOAR"), AbstractButton.class,
                b -> Constants.UI_TEXT.getProperty("homeBasicUpdatePythonPath").equals(b.getText())).doClick();
    }

    private static String localData(Project project) throws Exception {
        return Files.readString(Path.of(project.getBasePath(), ".fortisoar/local_data.json"));
    }

    @Test
    void homeButtonSavesThePathAndInstallsTheEngine() throws Exception {
        Project project = PluginFixture.open("python-path");
        // The fixture's python already has the engine's wheel at hand, so the install can succeed
        // without an index.
        String python = PluginFixture.python();
        updatePythonPath(project, python);

        // The path is stored as JSON in .fortisoar/local_data.json.
        assertTrue(localData(project).contains("\"PYTHON_PATH\": \"" + python + "\""), localData(project));
        ToolWindow terminal = PluginFixture.toolWindow(project, "FortiSOAR Terminal");
        assertEquals("Setup", terminal.getContentManager().getSelectedContent().getDisplayName());
        ConsoleViewImpl console = (ConsoleViewImpl) terminal.getContentManager().getSelectedContent().getComponent();
        // Waits up to a minute for pip's output in the Setup console.
        assertTrue(PluginFixture.waitFor(() -> console.getText().contains("Successfully installed fortisoar")), console.getText());
        // Waits until the plug-in has deleted its copied wheel, so the install has ended before
        // the test returns.
        PluginFixture.waitForSetup(project);
    }

    @Test
    void aPathThatIsNoExecutableIsRefused() throws Exception {
        Project project = PluginFixture.open("python-path-refused");
        String before = localData(project);
        // This file exists but is not executable.
        updatePythonPath(project, project.getBasePath() + "/.fortisoar/local_data.json");

        assertEquals(List.of(String.format(Constants.POP_MESSAGE.getProperty("pythonPathIsNotValid"),
                project.getBasePath() + "/.fortisoar/local_data.json")), PluginFixture.MESSAGES);
        // A refused path leaves local_data.json unchanged.
        assertEquals(before, localData(project));
    }
}
