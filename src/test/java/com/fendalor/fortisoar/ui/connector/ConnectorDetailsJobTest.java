/*
 * Drives the connector Details tab as a user would and checks what reaches info.json on disk.
 * createConnector opens a project, runs the New Connector flow and returns the single
 * ConnectorDetailsPanel. The tests then fill fields found by component name or button text and
 * click Save. Each check on PluginFixture.MESSAGES follows a fresh PluginFixture.answer call, so
 * it sees only the dialogs of the next click. Invalid input is checked three ways: by a red field
 * border, by a popup message, and by the Connector model refusing to save, with the file left byte
 * for byte unchanged.
 */
package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.utils.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import static org.junit.jupiter.api.Assertions.*;

/** Job: edit the connector details in the Details tab and save them into info.json. */
class ConnectorDetailsJobTest {

    /** Creates the connector "demo" with the New Connector action and returns the Details tab it opens. */
    static ConnectorDetailsPanel createConnector(String projectName) throws Exception {
        Project project = PluginFixture.open(projectName);
        PluginFixture.newConnector(project, "Demo", "A demo");
        // The filter accepts any ConnectorDetailsPanel, so the tool window is expected to hold
        // just the one the new connector opened.
        return PluginFixture.find((Container) PluginFixture.toolWindow(project, "FortiSOAR"), ConnectorDetailsPanel.class, p -> true);
    }

    /**
     * Matches by component name, or by button text for AbstractButtons. For example,
     * "labelTextField" finds a text field by name and "Save" finds the button by its label. &&
     * binds tighter than ||, so the text test applies only to buttons.
     */
    static <T extends java.awt.Component> T field(Container panel, Class<T> type, String nameOrText) {
        return PluginFixture.find(panel, type, c -> nameOrText.equals(c.getName())
                || c instanceof AbstractButton && nameOrText.equals(((AbstractButton) c).getText()));
    }

    private static void set(Container panel, String name, String text) {
        field(panel, JTextField.class, name).setText(text);
    }

    private static String info(ConnectorDetailsPanel panel) throws Exception {
        // Reads info.json fresh from disk, so assertions see what Save actually wrote and not the
        // panel's in-memory state.
        return Files.readString(Path.of(panel.connector.getInfoFilePath()));
    }

    @Test
    void saveWritesTheDetailsAndCopiesTheLargeIcon() throws Exception {
        ConnectorDetailsPanel panel = createConnector("details");
        // Only the file name and the copy's existence are checked, so three arbitrary bytes are
        // enough for the icon.
        Path icon = Files.createTempDirectory("icon").resolve("demo_large.jpg");
        Files.write(icon, new byte[]{1, 2, 3});
        set(panel, "labelTextField", "Demo Two");
        set(panel, "versionTextField", "1.2.0");
        set(panel, "publisherTextField", "Acme");
        set(panel, "helpOnlineTextField", "https://docs.acme.test/demo");
        set(panel, "largeIconTextField", icon.toString());
        // The always-true filters rely on the panel having a single text area, combo box and check
        // box. The cs_approved assertion below shows that the click turns the box on.
        PluginFixture.find(panel, JTextArea.class, a -> true).setText("New description");
        PluginFixture.find(panel, ComboBox.class, c -> true).setSelectedItem("Utilities");
        PluginFixture.find(panel, JCheckBox.class, c -> true).doClick();

        PluginFixture.answer(new int[0]);
        field(panel, AbstractButton.class, "Save").doClick();

        JsonObject info = JsonParser.parseString(info(panel)).getAsJsonObject();
        assertEquals(List.of("Saved Successfully!!!"), PluginFixture.MESSAGES);
        assertEquals("Demo Two", info.get("label").getAsString());
        assertEquals("1.2.0", info.get("version").getAsString());
        assertEquals("New description", info.get("description").getAsString());
        assertEquals("Acme", info.get("publisher").getAsString());
        assertEquals("Utilities", info.get("category").getAsString());
        assertEquals("https://docs.acme.test/demo", info.get("help_online").getAsString());
        assertTrue(info.get("cs_approved").getAsBoolean());
        // info.json keeps only the icon's file name, while the file itself is copied into images
        // next to info.json.
        assertEquals("demo_large.jpg", info.get("icon_large_name").getAsString());
        assertTrue(new File(new File(panel.connector.getInfoFilePath()).getParentFile(), "images/demo_large.jpg").isFile());
    }

    @Test
    void anEmptyLabelOrABadVersionIsMarkedAndNothingIsWritten() throws Exception {
        ConnectorDetailsPanel panel = createConnector("details-invalid");
        // Snapshot of the file, so each rejected save can be proven to have written nothing.
        String before = info(panel);
        // Each pair breaks one field: an empty label, then "1.2", which has two parts where
        // "1.2.0" is accepted. After each round the field is reset to a valid value, so the next
        // round fails only on its own field.
        for (String[] change : new String[][]{{"labelTextField", ""}, {"versionTextField", "1.2"}}) {
            set(panel, change[0], change[1]);
            PluginFixture.answer(new int[0]);
            field(panel, AbstractButton.class, "Save").doClick();
            // The bad field is flagged with a red LineBorder instead of a popup, which is why
            // MESSAGES stays empty.
            assertEquals(Color.red, ((LineBorder) field(panel, JTextField.class, change[0]).getBorder()).getLineColor());
            assertEquals(List.of(), PluginFixture.MESSAGES);
            assertEquals(before, info(panel));
            set(panel, change[0], change[0].startsWith("label") ? "Demo" : "1.0.0");
        }
    }

    @Test
    void aLabelWithSpecialCharactersOrAnIconOtherThanJpgGivesItsMessage() throws Exception {
        ConnectorDetailsPanel panel = createConnector("details-rejected");
        String before = info(panel);
        set(panel, "labelTextField", "Demo/Two");
        // A slash in the label is refused with a popup, unlike the empty label, which only gets a
        // red border.
        PluginFixture.answer(new int[0]);
        field(panel, AbstractButton.class, "Save").doClick();
        assertEquals(List.of(Constants.POP_MESSAGE.getProperty("invalidConnectorNameMessage")), PluginFixture.MESSAGES);

        set(panel, "labelTextField", "Demo Two");
        set(panel, "largeIconTextField", "/tmp/logo.png");
        // The label is valid again, so the only fault left is the .png large icon.
        PluginFixture.answer(new int[0]);
        field(panel, AbstractButton.class, "Save").doClick();
        assertEquals(List.of(Constants.POP_MESSAGE.getProperty("invalidImageFormatMessage")), PluginFixture.MESSAGES);
        // Neither rejected save touched info.json.
        assertEquals(before, info(panel));
    }

    @Test
    void theModelRefusesToSaveMissingOrMalformedDetails() throws Exception {
        ConnectorDetailsPanel panel = createConnector("details-model");
        String before = info(panel);
        // A separate Connector built from the same info.json skips the panel's field checks and
        // goes straight to the model's save.
        Connector connector = new Connector(panel.connector.getInfoFilePath());
        connector.label = "";
        connector.setVersion("1.0");
        PluginFixture.answer(new int[0]);
        // The model throws, and its first message names both faults. The model therefore reports
        // every problem found in one message instead of stopping at the first.
        assertThrows(Exception.class, connector::save);
        assertTrue(PluginFixture.MESSAGES.get(0).contains("Label is required"), PluginFixture.MESSAGES.toString());
        assertTrue(PluginFixture.MESSAGES.get(0).contains("Version must have the form 1.0.0"));
        assertEquals(before, info(panel));
    }
}
