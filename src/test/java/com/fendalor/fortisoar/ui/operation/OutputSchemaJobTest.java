/*
 * Checks that Execute can capture an operation's output schema and write it into info.json. A Text
 * parameter is saved, a value is typed into its Execute input and the capture button is clicked.
 * Capture finishes asynchronously, so the test waits for its message. It then checks that the
 * schema appears in a text area and that the typed value is stored in local data. An edit to that
 * text area is then written into the operation's output_schema by the update button.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.PluginFixture;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Job: capture the output schema of an operation by running it, and write it into the operation in info.json. */
class OutputSchemaJobTest {

    @Test
    void captureShowsSchemaAndUpdateWritesItIntoInfoJson() throws Exception {
        OperationDialog dialog = OperationArgumentsJobTest.newOperation("output-schema");
        PluginFixture.answer(new int[0]);
        OperationArgumentsJobTest.addParameter(dialog, "Query", "Text", "Search text");
        OperationArgumentsJobTest.save(dialog);
        ExecutionPanel execute = (ExecutionPanel) dialog.getComponentAt(2);
        ((JTextField) execute.allInputFields.get("query")).setText("abc");

        PluginFixture.answer(new int[0]);
        OperationArgumentsJobTest.click(execute, "captureOutputSchemaButton");
        String captured = Constants.POP_MESSAGE.getProperty("capturedOutputSchemaMsg");
        // waitFor polls until the capture message is shown. The message list is printed if it
        // never appears.
        assertTrue(PluginFixture.waitFor(() -> PluginFixture.MESSAGES.contains(captured)), PluginFixture.MESSAGES.toString());
        // The captured schema keeps the params key but empties the typed value abc, so the text
        // area is found by that empty entry.
        JTextArea schemaArea = PluginFixture.find(execute, JTextArea.class, a -> a.getText().contains("\"query\": \"\""));
        assertNotNull(schemaArea);
        JsonObject local = JsonUtils.readJsonFile(dialog.project.getBasePath() + "/.fortisoar/local_data.json").getAsJsonObject("demo");
        // The typed value is kept in .fortisoar/local_data.json, nested under connector demo, then
        // params, then operation get_item.
        assertEquals("abc", local.getAsJsonObject("params").getAsJsonObject("get_item").get("query").getAsString());

        // A count entry is spliced into the schema text so the next check can tell whether the
        // edited text or the captured schema gets written.
        schemaArea.setText(schemaArea.getText().replace("\"query\": \"\"", "\"query\": \"\", \"count\": 0"));
        OperationArgumentsJobTest.click(execute, "updateOutputSchemaButton");
        JsonObject schema = JsonUtils.readJsonFile(dialog.project.getBasePath() + "/connector-demo/demo/info.json")
                .getAsJsonArray("operations").get(0).getAsJsonObject().getAsJsonObject("output_schema");
        assertEquals("", schema.getAsJsonObject("params").get("query").getAsString());
        // Both the captured query entry and the added count entry end up in output_schema, so the
        // update takes the text area as edited.
        assertEquals(0, schema.getAsJsonObject("params").get("count").getAsInt(), "the edited schema is written");
    }
}
