/*
 * Tests IOUtils.importTgzAction from start to end. A one-time setup creates the connector "Demo"
 * in a separate project and exports it to a .tgz. Each test then opens a fresh project and arms
 * PluginFixture.answer, so messages are recorded and answered OK. After importing, it checks the
 * files on disk, the selected editor, the tool window and the recorded message texts.
 */
package com.fendalor.fortisoar.actions;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.CustomTabbedPane;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.IOUtils;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Job: import a connector archive (.tgz, as Export makes it) into the project. */
class ImportConnectorJobTest {

    /**
     * Set once by export and only read by the tests, which import it into their own new projects.
     */
    private static Path archive;

    /** Creates the connector "Demo" in another project and exports it. */
    @BeforeAll
    static void export() throws Exception {
        Project other = PluginFixture.open("import-source");
        PluginFixture.newConnector(other, "Demo", "");
        Path exports = Files.createDirectories(Path.of(other.getBasePath(), "exports"));
        IOUtils.exportConnector(other.getBasePath() + "/connector-demo/demo/info.json", exports.toString());
        archive = exports.resolve("demo-1.0.0.tgz");
    }

    @Test
    void importUnpacksTheArchiveAndOpensItsInfoJson() throws Exception {
        Project project = PluginFixture.open("import");
        // With no message answers given, every message gets OK, and MESSAGES is cleared so only
        // this import's texts are compared at the end.
        PluginFixture.answer(new int[0]);
        IOUtils.importTgzAction(project, archive.toString());

        Path info = Path.of(project.getBasePath(), "connector-demo/demo/info.json");
        assertTrue(Files.readString(info).contains("\"label\": \"Demo\""));
        assertTrue(Files.exists(info.resolveSibling("connector.py")));
        assertEquals(info.toString(), FileDocumentManager.getInstance().getFile(
                FileEditorManager.getInstance(project).getSelectedTextEditor().getDocument()).getPath());
        // The predicate accepts any pane, so this takes the first CustomTabbedPane found depth
        // first under the "FortiSOAR" tool window.
        assertEquals(4, PluginFixture.find((Container) PluginFixture.toolWindow(project, "FortiSOAR"),
                CustomTabbedPane.class, t -> true).getTabCount());
        assertEquals(List.of(String.format(Constants.POP_MESSAGE.getProperty("connectorImportedSuccess"), "demo")),
                PluginFixture.MESSAGES);
    }

    @Test
    void anExistingConnectorOrAnArchiveWithoutInfoJsonIsRefused() throws Exception {
        Project project = PluginFixture.open("import-refused");
        Files.writeString(Path.of(project.getBasePath(), "notes.txt"), "no connector");
        Path bad = Path.of(project.getBasePath(), "bad.tgz");
        // A well-formed archive holding only notes.txt, so the import is refused for lacking
        // info.json rather than for a broken file; exit code 0 confirms tar succeeded.
        assertEquals(0, new ProcessBuilder("tar", "czf", bad.toString(), "-C", project.getBasePath(), "notes.txt")
                .start().waitFor());
        PluginFixture.answer(new int[0]);
        IOUtils.importTgzAction(project, archive.toString());
        // The second import of the same archive meets the connector folder left by the first one
        // and is refused.
        IOUtils.importTgzAction(project, archive.toString());
        IOUtils.importTgzAction(project, bad.toString());

        String failed = Constants.POP_MESSAGE.getProperty("connectorImportFailed");
        // Each refusal is the connectorImportFailed format wrapped around its specific reason,
        // recorded after the single success.
        assertEquals(List.of(String.format(Constants.POP_MESSAGE.getProperty("connectorImportedSuccess"), "demo"),
                String.format(failed, String.format(Constants.POP_MESSAGE.getProperty("directoryAlreadyExistMessage"), "demo")),
                String.format(failed, String.format(Constants.POP_MESSAGE.getProperty("invalidConnectorArchive"), "bad.tgz"))),
                PluginFixture.MESSAGES);
    }
}
