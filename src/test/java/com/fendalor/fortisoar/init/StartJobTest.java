/*
 * Checks plug-in start-up. Opening a fixture project must show the FortiSOAR tool window with only
 * its Home tab, store the project's env/bin/python in .fortisoar/local_data.json and reinstall the
 * engine package with pip. A second test follows ConnectorUtils.getPythonPath from no interpreter,
 * to a venv found in the project folder, to a saved path.
 */
package com.fendalor.fortisoar.init;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.CustomTabbedPane;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import launcher.Launcher;
import org.junit.jupiter.api.Test;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;

import static org.junit.jupiter.api.Assertions.*;

/** Job: start the plug-in; the tool window opens on its Home tab and the engine is installed with the project's Python. */
class StartJobTest {

    @Test
    void startOpensHomeAndInstallsTheEngineWithTheProjectEnv() throws Exception {
        PluginFixture.python();
        // Finds the installed connectors package in the test venv and sets its timestamp to zero.
        // A nonzero time afterwards shows that opening the project rewrote it.
        File engine = new File(Files.walk(Path.of("target/test-venv/lib")).filter(p -> p.endsWith("connectors/__init__.py"))
                .findFirst().orElseThrow().toString());
        engine.setLastModified(0);
        Project project = PluginFixture.open("start");

        Container window = (Container) PluginFixture.toolWindow(project, "FortiSOAR");
        CustomTabbedPane tabs = PluginFixture.find(window, CustomTabbedPane.class, t -> true);
        assertEquals(1, tabs.getTabCount());
        assertEquals(Constants.UI_TEXT.getProperty("homeTabName"), tabs.getTitleAt(0));
        assertNotNull(PluginFixture.find(window, AbstractButton.class,
                b -> Constants.UI_TEXT.getProperty("homeBasicUpdatePythonPath").equals(b.getText())));
        assertTrue(Files.readString(Path.of(project.getBasePath(), ".fortisoar/local_data.json"))
                .contains(project.getBasePath() + "/env/bin/python"));
        assertTrue(engine.lastModified() > 0, "pip reinstalled the engine");
    }

    @Test
    void pythonPathIsTheSavedOneElseAProjectEnvironment() throws Exception {
        Path folder = Files.createTempDirectory("python-path");
        Project project = new ProjectImpl(folder.toFile());
        // A bare temporary project has no saved path and no venv, so the path is empty and Home
        // offers the configure button rather than the update one.
        assertEquals("", ConnectorUtils.getPythonPath(project));
        Launcher.loadPlugin(project, null);
        assertNotNull(PluginFixture.find((Container) PluginFixture.toolWindow(project, "FortiSOAR"), AbstractButton.class,
                b -> Constants.UI_TEXT.getProperty("homeBasicConfigurePythonPath").equals(b.getText())));

        Files.createDirectories(folder.resolve("venv/bin"));
        // A venv/bin/python link inside the project folder is enough for it to be found.
        Files.createSymbolicLink(folder.resolve("venv/bin/python"), Path.of(PluginFixture.python()));
        assertEquals(folder + "/venv/bin/python", ConnectorUtils.getPythonPath(project));

        // A saved path takes precedence over the venv found in the folder.
        ConnectorUtils.savePythonPath(project, "/usr/bin/python3");
        assertEquals("/usr/bin/python3", ConnectorUtils.getPythonPath(project));
    }
}
