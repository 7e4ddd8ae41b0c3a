/*
 * Drives the New Connector flow from end to end. Each test opens a fixture project, gives
 * PluginFixture.answer the callbacks for the input dialogs, and then starts creation either from
 * the Home tab button or from the registered "NewConnectorAction". The fill helper plays a user
 * who types a label and a version and presses OK. The assertions then check the generated
 * connector-<name> folder, the selected editor, the tool window tabs and the pop-ups recorded in
 * PluginFixture.MESSAGES. Those assertions treat MESSAGES as holding only what was shown since the
 * last answer call.
 */
package com.fendalor.fortisoar.actions;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.CustomTabbedPane;
import com.fendalor.fortisoar.ui.NewConnectorInputDialog;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import org.junit.jupiter.api.Test;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.ToIntFunction;

import javax.swing.AbstractButton;

import static org.junit.jupiter.api.Assertions.*;

/** Job: create a connector from the templates with the New Connector action or the Home button. */
class NewConnectorJobTest {

    /**
     * Returns a dialog callback that casts to NewConnectorInputDialog, types the label and
     * version, and returns OK_EXIT_CODE as if the user confirmed. The API name field is left for
     * the dialog to fill.
     */
    private static ToIntFunction<DialogWrapper> fill(String displayName, String version) {
        return dialog -> {
            NewConnectorInputDialog input = (NewConnectorInputDialog) dialog;
            input.connectorLabel.setText(displayName);
            input.connectorVersion.setText(version);
            return DialogWrapper.OK_EXIT_CODE;
        };
    }

    /**
     * Fires the action straight from the ActionManager registry, with an event that carries only
     * the project, so no menu or toolbar is involved.
     */
    private static void newConnector(Project project) {
        ActionManager.getInstance().getAction("NewConnectorAction").actionPerformed(new AnActionEvent(project));
    }

    @Test
    void homeButtonCreatesTheConnectorAndShowsIt() throws Exception {
        Project project = PluginFixture.open("new-connector");
        // A one-element array lets the lambda below record the derived name, because a local
        // variable captured by a lambda must be effectively final.
        String[] apiName = new String[1];
        PluginFixture.answer(new int[0], dialog -> {
            fill("My Conn", "1.0.0").applyAsInt(dialog);
            // This is read after fill has typed the label, so it captures the name the dialog
            // derived from it: "My Conn" is expected to become "my-conn".
            apiName[0] = ((NewConnectorInputDialog) dialog).connectorName.getText();
            return DialogWrapper.OK_EXIT_CODE;
        });
        Container window = (Container) PluginFixture.toolWindow(project, "FortiSOAR");
        PluginFixture.find(window, AbstractButton.class,
                b -> Constants.UI_TEXT.getProperty("homeBasicCreateNewConnectorAction").equals(b.getText())).doClick();

        assertEquals("my-conn", apiName[0]);
        // The connector folder is "connector-" plus the API name under the project root, and the
        // Python package sits in a subfolder with that same name.
        Path connector = Path.of(project.getBasePath(), "connector-my-conn");
        for (String file : List.of("tests", "my-conn/images", "my-conn/connector.py", "my-conn/operations.py", "my-conn/requirements.txt")) {
            assertTrue(Files.exists(connector.resolve(file)), file);
        }
        String info = Files.readString(connector.resolve("my-conn/info.json"));
        assertTrue(info.contains("\"name\": \"my-conn\"") && info.contains("\"label\": \"My Conn\""), info);
        // Creation must also leave info.json open and selected in the text editor.
        assertEquals(connector.resolve("my-conn/info.json").toString(),
                FileDocumentManager.getInstance().getFile(
                FileEditorManager.getInstance(project).getSelectedTextEditor().getDocument()).getPath());
        CustomTabbedPane tabs = PluginFixture.find(window, CustomTabbedPane.class, t -> true);
        // Index 0 is skipped; only the three connector tabs after it are checked.
        assertEquals(List.of("Details", "Configuration", "Operations"),
                List.of(tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3)));
        assertEquals(List.of(String.format(Constants.POP_MESSAGE.getProperty("connectorCreatedSuccess"), "My Conn(my-conn)")),
                PluginFixture.MESSAGES);
    }

    @Test
    void anEmptyOrInvalidNameAsksAgain() throws Exception {
        Project project = PluginFixture.open("new-connector-names");
        // Two answers for two prompts: the blank label is rejected and the dialog reopens, then
        // "Bad?Name" is rejected, and each rejection adds its own message.
        PluginFixture.answer(new int[0], fill(" ", "1.0.0"), fill("Bad?Name", "1.0.0"));
        newConnector(project);
        assertEquals(List.of(Constants.POP_MESSAGE.getProperty("emptyConnectorNameMessage"),
                Constants.POP_MESSAGE.getProperty("invalidConnectorNameMessage")), PluginFixture.MESSAGES);
        // The project root must still list only the fixture's entries, which shows that no folder
        // was started.
        assertArrayEquals(new String[]{"env", ".fortisoar"}, Path.of(project.getBasePath()).toFile().list((d, n) -> true),
                "nothing is created");
    }

    @Test
    void aBadVersionOrAnExistingConnectorFails() throws Exception {
        Project project = PluginFixture.open("new-connector-fails");
        String failed = Constants.POP_MESSAGE.getProperty("createNewConnectorFailed");
        // Version "1.0" fails validation, so the failure pop-up wraps the version message and no
        // connector-demo folder appears.
        PluginFixture.answer(new int[0], fill("Demo", "1.0"));
        newConnector(project);
        assertEquals(List.of(String.format(failed, Constants.POP_MESSAGE.getProperty("connectorVersionInvalidMsg"))), PluginFixture.MESSAGES);
        assertFalse(Files.exists(Path.of(project.getBasePath(), "connector-demo")));

        // Creates "Demo" twice. The first attempt succeeds and the second, with 2.0.0, finds the
        // folder already there. MESSAGES.get(1) is the second pop-up, because the success message
        // comes first.
        PluginFixture.answer(new int[0], fill("Demo", "1.0.0"), fill("Demo", "2.0.0"));
        newConnector(project);
        newConnector(project);
        assertEquals(String.format(failed, String.format(Constants.POP_MESSAGE.getProperty("directoryAlreadyExistMessage"), "Demo")),
                PluginFixture.MESSAGES.get(1));
        // info.json still carries 1.0.0, so the failed second attempt did not overwrite the first
        // connector.
        assertTrue(Files.readString(Path.of(project.getBasePath(), "connector-demo/demo/info.json")).contains("\"1.0.0\""));
    }
}
