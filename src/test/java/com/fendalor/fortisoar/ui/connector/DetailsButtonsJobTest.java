/*
 * Presses the Details tab's action buttons on a generated connector and checks each job by the
 * files it creates, the popup messages it shows, or the text it prints in the terminal console.
 * Output from long-running jobs such as pytest and pip is polled with PluginFixture.waitFor,
 * because it arrives after the click returns. Export and some script runners are called directly
 * on IOUtils and ConnectorUtils to reach cases the buttons alone cannot: a missing path, an empty
 * or unwritable export folder, and a project with no Python.
 */
package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.IOUtils;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.ui.Messages;
import org.junit.jupiter.api.Test;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;

import static com.fendalor.fortisoar.ui.connector.ConnectorDetailsJobTest.createConnector;
import static com.fendalor.fortisoar.ui.connector.ConnectorDetailsJobTest.field;
import static org.junit.jupiter.api.Assertions.*;

/** Job: the action buttons of the Details tab (playbooks, documents, code review, tests, requirements, export, contribute). */
class DetailsButtonsJobTest {

    /**
     * Clears queued answers before each click, so MESSAGES holds only the dialogs of that click.
     */
    private static void click(ConnectorDetailsPanel panel, String text) {
        PluginFixture.answer(new int[0]);
        field(panel, AbstractButton.class, text).doClick();
    }

    /**
     * True when any console in the terminal tool window contains the text, so it can be used as a
     * polling condition.
     */
    private static boolean console(ConnectorDetailsPanel panel, String text) {
        return PluginFixture.find((Container) PluginFixture.toolWindow(panel.project, "FortiSOAR Terminal"),
                ConsoleViewImpl.class, c -> c.getText().contains(text)) != null;
    }

    @Test
    void theDetailsButtonsRunTheirJobs() throws Exception {
        ConnectorDetailsPanel panel = createConnector("buttons");
        // The connector folder holds info.json; its parent is the connector root, where docs,
        // tests and validate-connector are created.
        File connectorDir = new File(panel.connector.getInfoFilePath()).getParentFile();
        File root = connectorDir.getParentFile();

        click(panel, "Generate Playbooks");
        assertTrue(new File(connectorDir, "playbooks/playbooks.json").isFile());
        // Index 1 skips the first dialog of the click. The declined-warning test below shows that,
        // for playbooks, this first dialog is a question that gates the job.
        assertEquals(Constants.POP_MESSAGE.getProperty("playbookGeneratedSuccess"), PluginFixture.MESSAGES.get(1));
        click(panel, "Generate Documents");
        assertTrue(new File(root, "docs/README.md").isFile());
        assertEquals(String.format(Constants.POP_MESSAGE.getProperty("docsGeneratedSuccess"), new File(root, "docs")),
                PluginFixture.MESSAGES.get(1));
        click(panel, "Code Review");
        assertTrue(new File(root, "validate-connector/inspect_report.json").isFile());
        assertEquals(List.of(String.format(Constants.POP_MESSAGE.getProperty("connectorInspectGeneratedSuccess"),
                new File(root, "validate-connector"))), PluginFixture.MESSAGES);

        // A trivially passing pytest file in the root's tests folder makes the Test button's
        // console output contain "1 passed".
        Files.writeString(root.toPath().resolve("tests/test_sample.py"), "def test_sample():\n    assert True\n");
        click(panel, "Test");
        assertTrue(PluginFixture.waitFor(() -> console(panel, "1 passed")));
        // Listing pytest, which the run above needed, makes pip answer "Requirement already
        // satisfied".
        Files.writeString(connectorDir.toPath().resolve("requirements.txt"), "pytest\n");
        click(panel, "Install Requirements");
        assertTrue(PluginFixture.waitFor(() -> console(panel, "Requirement already satisfied: pytest")));

        Path exports = Files.createTempDirectory("exports");
        // Called directly, with no folder chooser. The archive is named after the connector name
        // and version, here demo-1.0.0.tgz.
        IOUtils.exportConnector(panel.connector.getInfoFilePath(), exports.toString());
        // tar tzf lists the archive entries, one per line, for the containsAll check below.
        Process tar = new ProcessBuilder("tar", "tzf", exports.resolve("demo-1.0.0.tgz").toString()).start();
        assertTrue(new String(tar.getInputStream().readAllBytes()).lines().toList()
                .containsAll(List.of("demo/info.json", "demo/connector.py", "demo/playbooks/playbooks.json")));

        // Contribute is checked only for completing without an exception.
        assertDoesNotThrow(() -> click(panel, "Contribute"));
    }

    @Test
    void documentsOfAConnectorNamedLikeItsProjectFolderGoBesideTheConnector() throws Exception {
        // The project folder is itself named demo, like the connector. The generated docs are
        // still expected under connector-demo/docs in the project base.
        Project project = PluginFixture.open(new File("target/test-projects/docs-" + System.nanoTime(), "demo"));
        PluginFixture.newConnector(project, "Demo", "");
        click(PluginFixture.find((Container) PluginFixture.toolWindow(project, "FortiSOAR"), ConnectorDetailsPanel.class, p -> true),
                "Generate Documents");
        assertTrue(new File(project.getBasePath(), "connector-demo/docs/README.md").isFile(), PluginFixture.MESSAGES.toString());
    }

    @Test
    void scriptOutputMeansFailureAndADeclinedWarningRunsNothing() throws Exception {
        ConnectorDetailsPanel panel = createConnector("buttons-script");
        // Declining the first question leaves it as the only message, and no playbooks folder
        // appears next to info.json.
        PluginFixture.answer(new int[]{Messages.NO});
        field(panel, AbstractButton.class, "Generate Playbooks").doClick();
        assertEquals(1, PluginFixture.MESSAGES.size());
        assertFalse(new File(panel.connector.getInfoFilePath()).toPath().resolveSibling("playbooks").toFile().exists());

        PluginFixture.answer(new int[0]);
        // A path that does not exist makes the generation script fail, and the failure is reported
        // as the second message.
        ConnectorUtils.runPlaybookGenerationScript(panel.project, panel.connector.getInfoFilePath() + ".missing");
        assertTrue(PluginFixture.MESSAGES.get(1).contains("Sample playbooks not generated"), PluginFixture.MESSAGES.toString());
    }

    @Test
    void requirementsNeedAFileWithARequirementAndJobsNeedAPython() throws Exception {
        ConnectorDetailsPanel panel = createConnector("buttons-requirements");
        // The generated requirements.txt has no requirement yet, which gets its own message,
        // different from the missing-file one below.
        click(panel, "Install Requirements");
        assertEquals(List.of(String.format(Constants.POP_MESSAGE.getProperty("installRequirementEmptyMessage"), "requirements.txt")),
                PluginFixture.MESSAGES);
        Files.delete(Path.of(panel.connector.getInfoFilePath()).resolveSibling("requirements.txt"));
        click(panel, "Install Requirements");
        assertEquals(List.of(String.format(Constants.POP_MESSAGE.getProperty("noRequirementFileExists"), "requirements.txt")),
                PluginFixture.MESSAGES);

        // A bare project in an empty temp folder has no Python interpreter configured, so the test
        // runner stops with pythonPathNotConfigured.
        ProjectImpl bare = new ProjectImpl(Files.createTempDirectory("no-python").toFile());
        PluginFixture.answer(new int[0]);
        ConnectorUtils.testConnectorAllActions(bare, panel.connector.getInfoFilePath(), "demo");
        assertEquals(List.of(Constants.POP_MESSAGE.getProperty("pythonPathNotConfigured")), PluginFixture.MESSAGES);
    }

    @Test
    void exportWritesNothingWithoutAFolderAndReportsAFailure() throws Exception {
        ConnectorDetailsPanel panel = createConnector("buttons-export");
        PluginFixture.answer(new int[0]);
        // An empty target folder exports nothing and shows no message.
        IOUtils.exportConnector(panel.connector.getInfoFilePath(), "");
        assertEquals(List.of(), PluginFixture.MESSAGES);
        // The message is compared by its prefix, with %s removed. This works when the placeholder
        // is the tail of the template and the failure detail follows it.
        IOUtils.exportConnector(panel.connector.getInfoFilePath(), "/nonexistent/exports");
        assertTrue(PluginFixture.MESSAGES.get(0).startsWith(
                Constants.POP_MESSAGE.getProperty("connectorExportFailed").replace("%s", "").strip()), PluginFixture.MESSAGES.toString());
    }
}
