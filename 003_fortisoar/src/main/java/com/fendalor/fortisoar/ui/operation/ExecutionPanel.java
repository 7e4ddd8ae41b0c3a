package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.init.PropReader;
import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.CommonUIFields;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.intellij.execution.process.ColoredProcessHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.Dimension;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Element;

import org.jdesktop.swingx.JXButton;

public class ExecutionPanel extends JPanel {

    private static final Logger logger = Logger.getInstance(ExecutionPanel.class);
    private final Operation operation;
    private final Project project;

    public ArrayList<String> requiredFields = new ArrayList<>();
    public HashMap<String, Object> allInputFields = new HashMap<>();
    private JPanel inputFieldPanel;
    private JBScrollPane inputFieldScrollPane;
    private JPanel buttonPanel;
    private JPanel outputSchemaScrollPane;
    private JBScrollPane outputSchemaScrollable;
    private JTextArea outputSchemaField;

    private JsonObject paramsData;
    private JsonObject outputSchemaData;

    private JsonObject localData;
    private String localDataFilePath;
    private ComboBox selectConfigField;
    private String[] allConfigOptions;
    private JPanel configPanel;
    private JPanel executePanel;


    public ExecutionPanel(Project project, Operation operation) {
        assert project != null;
        this.project = project;
        this.operation = operation;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(20, 1, JBUI.insets(0, 5), -1, -1);
        setLayout(gridLayoutManager);

        readLocalData();
        createExecutePanel();
        outputSchemaScrollPane = createOutputPanel();
        outputSchemaScrollable = new JBScrollPane(outputSchemaScrollPane,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        add(executePanel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_NORTH,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        add(outputSchemaScrollable, new GridConstraints(1, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, new Dimension(500, 10000)));

        FSRTheme.decorateBackground(this);
    }

    /**
     * Creates panel to execute operation
     * includes Select configuration action panel, Input fields panel and button panel
     */
    private void createExecutePanel() {

        createSelectConfigPanel();
        createInputFieldScrollPane();
        createButtonPanel();

        executePanel = new JPanel();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(3, 1, JBUI.insets(0, 5), -1, -1);
        executePanel.setLayout(gridLayoutManager);
        FSRTheme.decorateBackground(executePanel);

        executePanel.add(configPanel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_NORTH,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        executePanel.add(inputFieldScrollPane, new GridConstraints(1, 0, 1, 1,
                GridConstraints.ANCHOR_NORTH,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        executePanel.add(buttonPanel, new GridConstraints(2, 0, 1, 1,
                GridConstraints.ANCHOR_NORTH,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
    }

    /**
     * Creates buttons to run operation, reset values and save values
     */
    private void createButtonPanel() {

        buttonPanel = new JPanel();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(1, 3, JBUI.insets(0, 5), -1, -1);
        buttonPanel.setLayout(gridLayoutManager);
        FSRTheme.decorateBackground(buttonPanel);

        JXButton runButton = FSRTheme.createFSRButton("runExecuteButton", "/icons/run.png", "",
                getClass());
        runButton.addActionListener(e -> {
            if (validateRequiredFields()) {
                executeActions();
            }
        });

        JXButton reloadButton = FSRTheme.createFSRButton("resetExecuteButton", "/icons/refresh.png",
                "operationResetTooltip", getClass());
        reloadButton.addActionListener(e -> reloadFields());

        JXButton saveButton = FSRTheme.createFSRSaveButton("saveExecuteButton", "/icons/save.png",
                getClass());
        saveButton.addActionListener(e -> saveParamsFields(true));

        buttonPanel.add(runButton, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_SOUTHEAST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        buttonPanel.add(reloadButton, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_SOUTHEAST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        buttonPanel.add(saveButton, new GridConstraints(0, 2, 1, 1,
                GridConstraints.ANCHOR_SOUTHEAST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

    }

    /**
     * Create input fields panel as scrollable
     */
    private void createInputFieldScrollPane() {
        createInputFieldPanel();
        inputFieldScrollPane = new JBScrollPane(inputFieldPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }


    /**
     * Creates input fields panel
     */
    private void createInputFieldPanel() {
        ArrayList<Argument> parameters = operation.getParameters();

        inputFieldPanel = new JPanel();
        TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("executeInputFieldsBorder");
        inputFieldPanel.setBorder(
                BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        FSRTheme.decorateBackground(inputFieldPanel);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(parameters.size() + 1, 2, JBUI.insets(0, 5),
                -1, -1);
        inputFieldPanel.setLayout(gridLayoutManager);

        for (int i = 0; i < parameters.size(); i++) {
            addInputField(parameters.get(i), i + 1);
        }

    }

    private JPanel createOutputPanel() {
        JPanel outputPanel = new JPanel(); // A wrapper panel for the output schema field and its buttons
        GridLayoutManager gridLayoutManager = new GridLayoutManager(2, 1, JBUI.insets(0, 5),
                -1, -1);
        outputPanel.setLayout(gridLayoutManager);
        TitledBorder outputTitledBorder = FSRTheme.createFSRTitleBorder("executeCaptureOutputSchemaFieldsBorder");
        outputPanel.setBorder(BorderFactory.createCompoundBorder(outputTitledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        outputPanel.setToolTipText(Constants.TOOLTIP.getProperty("opOutputSchema", ""));
        FSRTheme.decorateBackground(outputPanel);

        JBScrollPane pane = new JBScrollPane();
        outputSchemaField = new JTextArea(JsonUtils.convertToJsonPrettyString(outputSchemaData), 1, 1);
        FSRTheme.decorateInputField(outputSchemaField);

        int caretPosition = outputSchemaField.getDocument().getLength();
        Element root = outputSchemaField.getDocument().getDefaultRootElement();
        StringBuilder text = new StringBuilder("1" + System.getProperty("line.separator"));
        for (int i = 2; i < root.getElementIndex(caretPosition) + 2; i++) {
            text.append(i).append(System.getProperty("line.separator"));
        }

        JTextArea lines = new JTextArea();
        lines.setBackground(JBColor.LIGHT_GRAY);
        lines.setForeground(JBColor.BLACK);
        lines.setEditable(false);
        lines.setText(text.toString());

        outputSchemaField.getDocument().addDocumentListener(new DocumentListener() {
            /**
             * Gives the line numbers, one per line
             *
             * @return the text
             */
            public String getText() {

                int caretPosition = outputSchemaField.getDocument().getLength();
                Element root = outputSchemaField.getDocument().getDefaultRootElement();
                String text = "1" + System.getProperty("line.separator");

                for (int i = 2; i < root.getElementIndex(caretPosition) + 2; i++) {
                    text += i + System.getProperty("line.separator");
                }

                return text;
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                lines.setText(getText());
                updateLabel();
            }

            @Override
            public void insertUpdate(DocumentEvent de) {
                lines.setText(getText());
                updateLabel();
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                lines.setText(getText());
                updateLabel();
            }

            private void updateLabel() {
                operation.setOutput_schema(outputSchemaData);
            }
        });

        pane.getViewport().add(outputSchemaField);
        pane.setRowHeaderView(lines);

        JPanel outputSchemaButtonPanel = createUpdateOutputSchemaButtonPanel();

        outputPanel.add(pane, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_NORTH | GridConstraints.ANCHOR_SOUTH,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                new Dimension(100, 300), null, null));

        outputPanel.add(outputSchemaButtonPanel, new GridConstraints(1, 0, 1, 1,
                GridConstraints.ANCHOR_NORTH | GridConstraints.ANCHOR_SOUTH,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        return outputPanel;
    }

    private JPanel createUpdateOutputSchemaButtonPanel() {
        JPanel outputSchemaButtonPanel = new JPanel();
        GridLayoutManager outputSchemaButtonPanelGridLayoutManager = new GridLayoutManager(1, 2, JBUI.insets(0, 5), -1, -1);
        outputSchemaButtonPanel.setLayout(outputSchemaButtonPanelGridLayoutManager);
        FSRTheme.decorateBackground(outputSchemaButtonPanel);

        // Create the capture output button
        JXButton captureOutputSchemaButton = FSRTheme.createFSRButton("captureOutputSchemaButton", "/icons/run.png", "",
                getClass());

        captureOutputSchemaButton.addActionListener(e -> {
            if (validateRequiredFields()) {
                triggerCaptureOutputSchema();
            }
        });

        // Create the Update output button
        JXButton updateOutputSchemaButton = FSRTheme.createFSRSaveButton("updateOutputSchemaButton", "/icons/save.png",
                getClass());

        updateOutputSchemaButton.addActionListener(e -> triggerUpdateOutputSchema());

        // Add the capture and update buttons to the panel
        outputSchemaButtonPanel.add(captureOutputSchemaButton, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_SOUTHEAST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        outputSchemaButtonPanel.add(updateOutputSchemaButton, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_SOUTHEAST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        return outputSchemaButtonPanel;
    }

    /**
     * Creates Select configuration action panel
     */
    private void createSelectConfigPanel() {

        configPanel = new JPanel();

        TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("executeSelectConfigBorder");
        configPanel.setBorder(
                BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(1, 1, JBUI.insets(0, 5), -1, -1);
        configPanel.setLayout(gridLayoutManager);

        FSRTheme.decorateBackground(configPanel);

        selectConfigField = CommonUIFields
                .createDropDownField("config", allConfigOptions,
                        "", "Select a configuration", true);
        FSRTheme.decorateInputField(selectConfigField);

        configPanel.add(selectConfigField, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
    }

    /**
     * add input fields based on the arguments
     * argument contains of following data
     * name, value, type, required, tooltip
     */
    private void addInputField(Argument arg, int pos) {

        if (arg.getRequired()) {
            requiredFields.add(arg.getName());
        }

        JLabel label = CommonUIFields.createLabel(arg.getName(), arg.getType(), arg.getTooltip(), arg.getRequired());

        String argType = arg.getType();
        String argName = arg.getName();
        String argValue = arg.getValue();
        String argTooltip = arg.getTooltip();
        boolean argRequired = arg.getRequired();

        if (paramsData.has(argName)) {
            argValue = paramsData.get(argName).getAsString();
        }

        if (argType.equals("Text") || argType.equals("Integer") || argType.equals("Datetime") || argType.equals("Password")) {

            JTextField inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);

        } else if (argType.equals("Textarea") || argType.equals("Json")) {
            JTextArea inputField = CommonUIFields.createTextArea(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);

        } else if (argType.equals("Select") || argType.equals("Multiselect")) {

            ComboBox inputField = CommonUIFields.createDropDownField(argName, arg.getOptions().split(",\\s*"), argValue,
                    argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);

        } else if (argType.equals("Checkbox")) {

            boolean value = argValue.equals("true");
            JCheckBox inputField = CommonUIFields.createCheckBoxField(argName, value, argTooltip);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);

        } else if (argType.equals("Api Operation")) {

            ComboBox inputField = CommonUIFields.createDropDownField(arg.getName(), operation.getOperationsList(),
                    argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);

        } else {
            JTextField inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);
        }

        inputFieldPanel.add(label, new GridConstraints(pos, 0, 1, 1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

        inputFieldPanel.add(((Component) allInputFields.get(arg.getName())), new GridConstraints(pos, 1, 1, 1,
                GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
    }

    /**
     * Funtion to validate if input fields has data
     *
     * @return true / false
     */
    private boolean validateRequiredFields() {

        boolean flag = true;
        for (String key : requiredFields) {

            Object obj = allInputFields.get(key);

            if (obj instanceof JTextField) {

                JTextField temp = (JTextField) obj;
                flag = ConnectorUtils.validateRequiredField(temp, ArgumentsPanel.defaultBorderColor) && flag;

            } else if (obj instanceof JTextArea) {

                JTextArea temp = (JTextArea) obj;
                flag = ConnectorUtils.validateRequiredField(temp, ArgumentsPanel.defaultBorderColor) && flag;

            } else if (obj instanceof ComboBox) {

                ComboBox temp = (ComboBox) obj;
                flag = ConnectorUtils.validateRequiredField(temp, ArgumentsPanel.defaultBorderColor) && flag;

            }
        }
        return flag;
    }


    /**
     * Function to copy the input field data to paramsData
     */
    private void updateParamsFields() {
        allInputFields.forEach((key, obj) -> {
            if (obj instanceof JTextField) {

                JTextField temp = (JTextField) obj;
                paramsData.addProperty(key, temp.getText());

            } else if (obj instanceof JTextArea) {

                JTextArea temp = (JTextArea) obj;
                paramsData.addProperty(key, temp.getText());

            } else if (obj instanceof ComboBox) {

                ComboBox temp = (ComboBox) obj;
                paramsData.addProperty(key, temp.getSelectedItem().toString());

            } else if (obj instanceof JCheckBox) {

                JCheckBox temp;
                temp = (JCheckBox) obj;
                boolean selected = temp.getModel().isSelected();
                paramsData.addProperty(key, selected);
            }
        });

    }

    /**
     * Function to save the current values of input fields.
     */
    private boolean saveParamsFields(boolean showPopup) {

        if (!validateRequiredFields()) {
            return false;
        }
        try {
            updateParamsFields();
            writeLocalData();
            if (showPopup) {
                CommonUtils.showInfoMessage(PropReader.popMessage.getProperty("saveSuccessMessage"));
            }
            return true;
        } catch (Exception ex) {
            logger.debug("Save operation params value failed.", ex);
            if (showPopup) {
                CommonUtils.showErrorMessage(PropReader.popMessage.getProperty("saveFailedMessage"));
            }
            return false;
        }
    }

    /**
     * run the operation to execute the operation
     * save the data to local file
     */
    private void executeActions() {

        if (!saveParamsFields(false)) {
            return;
        }
        if (!ConnectorUtils.validateRequiredField(selectConfigField, ArgumentsPanel.defaultBorderColor)) {
            return;
        }
        String config_name = (String) selectConfigField.getSelectedItem();

        // Invoke run action from ConnectorUtils
        ConnectorUtils.runOperationAction(project, operation.getInfoFilePath(), config_name,
                operation.getName());
    }

    /**
     * Invoke capture output schema script
     **/
    private void triggerCaptureOutputSchema() {

        if (!saveParamsFields(false)) {
            return;
        }
        if (!ConnectorUtils.validateRequiredField(selectConfigField, ArgumentsPanel.defaultBorderColor)) {
            return;
        }
        String config_name = (String) selectConfigField.getSelectedItem();

        // Invoke capture output schema action from ConnectorUtils
        ColoredProcessHandler process = ConnectorUtils
                .captureOutputSchema(project, operation.getInfoFilePath(), config_name,
                        operation.getName());

        if (process != null) {
            CompletableFuture.runAsync(() -> {
                process.waitFor();
                reloadCaptureOutputPanel();
                CommonUtils
                        .showInfoMessage(PropReader.popMessage.getProperty("capturedOutputSchemaMsg"));

            });

        }

    }

    /**
     * Reload captured output
     **/
    private void reloadCaptureOutputPanel() {

        readLocalData();
        outputSchemaField.setText(JsonUtils.convertToJsonPrettyString(outputSchemaData));
        outputSchemaScrollPane.revalidate();
        outputSchemaScrollPane.repaint();

    }

    /**
     * Trigger update output schema, to save the output_schema of the operation
     */
    private void triggerUpdateOutputSchema() {

        try {
            operation.setOutput_schema(outputSchemaData);
            operation.save();

        } catch (Exception ex) {

            CommonUtils.showErrorMessage(PropReader.popMessage.getProperty("failedUpdatedOutputSchemaMsg"));

        }

    }

    /**
     * Function to reload the execution panel fields (input fields)
     */
    public void reloadFields() {

        readLocalData();

        remove(executePanel);
        createExecutePanel();
        add(executePanel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_NORTH,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        revalidate();
        repaint();

    }

    /**
     * Read local local_data.json file
     * json structure
     * <p>
     * {
     * connectorName: {
     * "config": {
     * "required config name": {....required params}
     * },
     * "params": {
     * operation.name: {... input params}
     * },
     * "output_schema": {
     * operation.name: {... output schema}
     * }
     * }
     * }
     */
    private void readLocalData() {
        localDataFilePath = Paths.get(Objects.requireNonNull(project.getBasePath()),
                "/.fortisoar/local_data.json").toString();
        JsonUtils.createLocalDataFileIfNotFound(localDataFilePath);
        localData = JsonUtils.readJsonFile(localDataFilePath);

        if (!localData.has(operation.getConnectorName())) {
            localData.add(operation.getConnectorName(), new JsonObject());
        }

        JsonObject connLocalData = localData.get(operation.getConnectorName()).getAsJsonObject();
        if (!connLocalData.has("config")) {
            connLocalData.add("config", new JsonObject());
        }
        if (!connLocalData.has("params")) {
            connLocalData.add("params", new JsonObject());
        }

        if (!connLocalData.has("output_schema")) {
            connLocalData.add("output_schema", new JsonObject());
        }

        JsonObject allParamsData = connLocalData.get("params").getAsJsonObject();
        if (!allParamsData.has(operation.getName())) {
            allParamsData.add(operation.getName(), new JsonObject());
        }
        paramsData = allParamsData.get(operation.getName()).getAsJsonObject();

        JsonObject configData = connLocalData.get("config").getAsJsonObject();
        allConfigOptions = configData.keySet().toArray(new String[0]);

        JsonObject allOutputSchema = connLocalData.get("output_schema").getAsJsonObject();
        if (!allOutputSchema.has(operation.getName())) {
            allOutputSchema.add(operation.getName(), new JsonObject());
        }
        try {
            outputSchemaData = allOutputSchema.get(operation.getName()).getAsJsonObject();
        } catch (Exception ex) {
            outputSchemaData = new JsonObject();
        }

    }

    /**
     * Function to write operation input params data
     * to the local local_data.json files
     */
    private void writeLocalData() {
        JsonObject prevLocalData = JsonUtils.readJsonFile(localDataFilePath);
        localData = JsonUtils.updateLocalDataJsonObject(prevLocalData, localData);

        JsonUtils.writeInfoJsonFile(localDataFilePath, localData);
    }
}
