/*
 * Opens an operation's Details sub-tab through the Edit button on its row, changes the fields and
 * presses Save, then reads info.json to check what was written. A valid edit shows one success
 * message and updates title, description, category and both flags. An empty title is only marked
 * on the field. A title with a slash gives the invalid-name message. In both invalid cases the
 * file stays byte for byte as before.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.utils.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.ui.ComboBox;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import static com.fendalor.fortisoar.ui.connector.AllOperationsJobTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** Job: edit an operation's details in its Details tab and save them into info.json. */
class OperationDetailsJobTest {

    private static OperationDetailsPanel openDetails(OperationsTabbedPane pane) {
        addOperation(pane, "Get Item", "Gets an item", true);
        // Edit on the operation's row opens the operation's tab on its Details sub-tab, and its
        // OperationDetailsPanel is returned as the first one found.
        button(PluginFixture.find(pane, OperationActionsPanel.class, p -> true), "Edit").doClick();
        return PluginFixture.find(pane, OperationDetailsPanel.class, p -> true);
    }

    private static JTextField title(OperationDetailsPanel panel) {
        // The title field is picked by its component name. The description and category are found
        // by type only, as the first JTextArea and ComboBox in the panel.
        return PluginFixture.find(panel, JTextField.class, f -> "titleTextField".equals(f.getName()));
    }

    @Test
    void saveWritesTheEditedDetails() throws Exception {
        OperationsTabbedPane pane = createConnector("operation-details");
        OperationDetailsPanel panel = openDetails(pane);
        title(panel).setText("Get One Item");
        PluginFixture.find(panel, JTextArea.class, a -> true).setText("Gets one item");
        PluginFixture.find(panel, ComboBox.class, c -> true).setSelectedItem("Utilities");
        // Each click flips a toggle. The false values asserted below show that both start switched
        // on for a new operation.
        button(panel, "Visible").doClick();
        button(panel, "Configuration Required").doClick();

        PluginFixture.answer(new int[0]);
        button(panel, "Save").doClick();

        assertEquals(List.of("Saved Successfully!!!"), PluginFixture.MESSAGES);
        // The info file is located through the connector's own path rather than a fixed one.
        JsonObject operation = JsonParser.parseString(Files.readString(Path.of(pane.connector.getInfoFilePath())))
                .getAsJsonObject().getAsJsonArray("operations").get(0).getAsJsonObject();
        assertEquals("Get One Item", operation.get("title").getAsString());
        assertEquals("Gets one item", operation.get("description").getAsString());
        // The category is shown as Utilities but stored in lower case.
        assertEquals("utilities", operation.get("category").getAsString());
        assertFalse(operation.get("visible").getAsBoolean());
        assertFalse(operation.get("is_config_required").getAsBoolean());
    }

    @Test
    void anEmptyTitleIsMarkedAndATitleWithSpecialCharactersGivesItsMessage() throws Exception {
        OperationsTabbedPane pane = createConnector("operation-details-invalid");
        OperationDetailsPanel panel = openDetails(pane);
        Path info = Path.of(pane.connector.getInfoFilePath());
        // The file's text is kept so the invalid saves below can be shown to write nothing.
        String before = Files.readString(info);

        title(panel).setText("");
        PluginFixture.answer(new int[0]);
        button(panel, "Save").doClick();
        // An empty title is reported only by a red line border on the field, with no pop-up
        // message.
        assertEquals(Color.red, ((LineBorder) title(panel).getBorder()).getLineColor());
        assertEquals(List.of(), PluginFixture.MESSAGES);

        title(panel).setText("Get/Item");
        PluginFixture.answer(new int[0]);
        button(panel, "Save").doClick();
        // A slash in the title gives the same message key that is used for invalid connector
        // names.
        assertEquals(List.of(Constants.POP_MESSAGE.getProperty("invalidConnectorNameMessage")), PluginFixture.MESSAGES);
        assertEquals(before, Files.readString(info));
    }
}
