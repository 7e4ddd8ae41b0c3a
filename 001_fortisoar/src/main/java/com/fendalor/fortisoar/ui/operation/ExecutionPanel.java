package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.init.PropReader;
import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.CommonUIFields;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.EncryptionDecryption;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.google.gson.JsonElement;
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
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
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
    private JsonElement outputSchemaData;
    private JsonObject localData;
    private String localDataFilePath;
    private ComboBox selectConfigField;
    private String[] allConfigOptions;
    private JPanel configPanel;
    private JPanel executePanel;
    private Set<String> fieldTypeSelectKey = new HashSet<>();
    private Set<String> fieldTypePasswordKeys;

    public ExecutionPanel(Project project, Operation operation) {
        assert project != null;

        this.project = project;
        this.operation = operation;
        setLayout(new GridLayoutManager(20, 1, JBUI.insets(0, 5), -1, -1));

        readLocalData();

        createExecutePanel();

        // Output schema json panel
        outputSchemaScrollPane = createOutputPanel();
        outputSchemaScrollable = new JBScrollPane(outputSchemaScrollPane, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        add(executePanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        add(this.outputSchemaScrollable, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, new Dimension(500, 10000)));

        FSRTheme.decorateBackground(this);
    }

    private void createExecutePanel() {
        createSelectConfigPanel();
        createInputFieldScrollPane();
        createButtonPanel();

        executePanel = new JPanel();
        executePanel.setLayout(new GridLayoutManager(3, 1, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(executePanel);
        executePanel.add(configPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        executePanel.add(inputFieldScrollPane, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        executePanel.add(buttonPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }

    private void createButtonPanel() {
        this.buttonPanel = new JPanel();
        this.buttonPanel.setLayout(new GridLayoutManager(1, 3, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(buttonPanel);
        JXButton runButton = FSRTheme.createFSRButton("runExecuteButton", "/icons/run.png", "", getClass());
        runButton.addActionListener(e -> {
            if (validateRequiredFields()) {
                executeActions();
            }
        });
        JXButton reloadButton = FSRTheme.createFSRButton("resetExecuteButton", "/icons/refresh.png", "operationResetTooltip", getClass());
        reloadButton.addActionListener(e -> reloadFields());
        JXButton saveButton = FSRTheme.createFSRSaveButton("saveExecuteButton", "/icons/save.png", getClass());
        saveButton.addActionListener(e -> saveParamsFields(true));
        buttonPanel.add(runButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        buttonPanel.add(reloadButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        buttonPanel.add(saveButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }


    private void createInputFieldScrollPane() {
        createInputFieldPanel();
        inputFieldScrollPane = new JBScrollPane(inputFieldPanel, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    private void createInputFieldPanel() {
        ArrayList<Argument> parameters = operation.getParameters();

        this.inputFieldPanel = new JPanel();
        TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("executeInputFieldsBorder");
        this.inputFieldPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        FSRTheme.decorateBackground(this.inputFieldPanel);
        inputFieldPanel.setLayout(new GridLayoutManager(parameters.size() + 1, 2, JBUI.insets(0, 5), -1, -1));
        for (int i = 0; i < parameters.size(); i++) {
            addInputField(parameters.get(i), i + 1);
        }
    }

    private JPanel createOutputPanel() {
        JPanel outputPanel = new JPanel();
        outputPanel.setLayout(new GridLayoutManager(2, 1, JBUI.insets(0, 5), -1, -1));
        TitledBorder outputTitledBorder = FSRTheme.createFSRTitleBorder("executeCaptureOutputSchemaFieldsBorder");
        outputPanel.setBorder(BorderFactory.createCompoundBorder(outputTitledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        outputPanel.setToolTipText(Constants.TOOLTIP.getProperty("opOutputSchema", ""));
        FSRTheme.decorateBackground(outputPanel);

        JBScrollPane pane = new JBScrollPane();
        this.outputSchemaField = new JTextArea(JsonUtils.convertToJsonPrettyString(outputSchemaData), 1, 1);
        FSRTheme.decorateInputField(this.outputSchemaField);

        // Line number
        JTextArea lines = new JTextArea();
        lines.setBackground(JBColor.LIGHT_GRAY);
        lines.setForeground(JBColor.BLACK);
        lines.setEditable(false);

        int caretPosition = outputSchemaField.getDocument().getLength();
        Element root = outputSchemaField.getDocument().getDefaultRootElement();
        StringBuilder text = new StringBuilder("1" + System.getProperty("line.separator"));
        for (int i = 2; i < root.getElementIndex(caretPosition) + 2; i++) {
            text.append(i).append(System.getProperty("line.separator"));
        }
        lines.setText(text.toString());

        // Add listeners
        outputSchemaField.getDocument().addDocumentListener(new DocumentListener() {
            public String getText() {
                int caretPosition = outputSchemaField.getDocument().getLength();
                Element root = outputSchemaField.getDocument().getDefaultRootElement();
                String text = "1" + System.getProperty("line.separator");
                for (int i = 2; i < root.getElementIndex(caretPosition) + 2; i++) {
                    text += i + System.getProperty("line.separator");
                }
                return text;
            }

            public void changedUpdate(DocumentEvent de) {
                lines.setText(getText());
                updateLabel();
            }

            public void insertUpdate(DocumentEvent de) {
                lines.setText(getText());
                updateLabel();
            }

            public void removeUpdate(DocumentEvent de) {
                lines.setText(getText());
                updateLabel();
            }

            private void updateLabel() {
                operation.setOutput_schema(outputSchemaData);
            }
        });

        pane.getViewport().add(this.outputSchemaField);
        pane.setRowHeaderView(lines);

        JPanel outputSchemaButtonPanel = createUpdateOutputSchemaButtonPanel();
        outputPanel.add(pane, new GridConstraints(0, 0, 1, 1, 3, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, new Dimension(100, 300), null, null));
        outputPanel.add(outputSchemaButtonPanel, new GridConstraints(1, 0, 1, 1, 3, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

        return outputPanel;
    }

    private JPanel createUpdateOutputSchemaButtonPanel() {
        JPanel outputSchemaButtonPanel = new JPanel();
        outputSchemaButtonPanel.setLayout(new GridLayoutManager(1, 2, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(outputSchemaButtonPanel);

        JXButton captureOutputSchemaButton = FSRTheme.createFSRButton("captureOutputSchemaButton", "/icons/run.png", "opOutputSchema", getClass());
        captureOutputSchemaButton.addActionListener(e -> {
            if (validateRequiredFields()) {
                triggerCaptureOutputSchema();
            }
        });
        JXButton updateOutputSchemaButton = FSRTheme.createFSRSaveButton("updateOutputSchemaButton", "/icons/save.png", getClass());
        updateOutputSchemaButton.addActionListener(e -> triggerUpdateOutputSchema());

        outputSchemaButtonPanel.add(captureOutputSchemaButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        outputSchemaButtonPanel.add(updateOutputSchemaButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        return outputSchemaButtonPanel;
    }

    private void createSelectConfigPanel() {
        this.configPanel = new JPanel();
        TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("executeSelectConfigBorder");
        this.configPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        configPanel.setLayout(new GridLayoutManager(1, 1, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(configPanel);
        this.selectConfigField = CommonUIFields.createDropDownField("config", allConfigOptions, "", "Select a configuration", true);
        FSRTheme.decorateInputField(this.selectConfigField);
        configPanel.add(this.selectConfigField, new GridConstraints(0, 0, 1, 1, 8, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
    }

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
            fieldTypePasswordKeys = ConnectorUtils.getActionPasswordParameter(operation.getInfoFilePath());
            if (fieldTypePasswordKeys.contains(argName)) {
                argValue = EncryptionDecryption.decryptData(paramsData.get(argName).getAsString());
            } else {
                argValue = paramsData.get(argName).getAsString();
            }
        }

        if (argType.equals("Text") || argType.equals("Integer") || argType.equals("Datetime")) {
            JTextField inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);
        } else if (argType.equals("Password")) {
            JPasswordField inputField = CommonUIFields.createPasswordField(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);
        } else if (argType.equals("Textarea") || argType.equals("Json")) {
            JTextArea inputField = CommonUIFields.createTextArea(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);
        } else if (argType.equals("Select") || argType.equals("Multiselect")) {
            String[] argOptions = ConnectorUtils.createDropDownValue(arg);
            fieldTypeSelectKey.add(argName);
            ComboBox inputField = CommonUIFields.createDropDownField(argName, argOptions, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);
        } else if (argType.equals("Checkbox")) {
            boolean value = argValue.equals("true");
            JCheckBox inputField = CommonUIFields.createCheckBoxField(argName, value, argTooltip);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);
        } else if (argType.equals(PropReader.UIText.getProperty("argsTypeOperation"))) {
            ComboBox inputField = CommonUIFields.createDropDownField(arg.getName(), operation.getOperationsList(), argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);
        } else {
            JTextField inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);
            allInputFields.put(argName, inputField);
        }
        inputFieldPanel.add(label, new GridConstraints(pos, 0, 1, 1, 8, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        inputFieldPanel.add((Component) allInputFields.get(arg.getName()), new GridConstraints(pos, 1, 1, 1, 8, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));

    }


    private boolean validateRequiredFields() {
        boolean flag = true;

        for (String key : requiredFields) {
            Object obj = allInputFields.get(key);

            if (obj instanceof JTextField) {
                flag = ConnectorUtils.validateRequiredField((JTextField) obj, ArgumentsPanel.defaultBorderColor) && flag;
            } else if (obj instanceof JTextArea) {
                flag = ConnectorUtils.validateRequiredField((JTextArea) obj, ArgumentsPanel.defaultBorderColor) && flag;
            } else if (obj instanceof ComboBox) {
                flag = ConnectorUtils.validateRequiredField((ComboBox) obj, ArgumentsPanel.defaultBorderColor) && flag;
            }
        }
        return flag;
    }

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
                JCheckBox temp = (JCheckBox) obj;
                AbstractButton abstractButton = temp;
                boolean selected = abstractButton.getModel().isSelected();
                paramsData.addProperty(key, selected);
            }
        });
    }

    private boolean saveParamsFields(boolean showPopup) {
        if (validateRequiredFields()) {
            try {
                updateParamsFields();
                writeLocalData();
                if (showPopup) CommonUtils.showInfoMessage(PropReader.popMessage.getProperty("saveSuccessMessage"));
                return true;
            } catch (Exception ex) {
                logger.debug("Save operation params value failed.", ex);
                if (showPopup) CommonUtils.showErrorMessage(PropReader.popMessage.getProperty("saveFailedMessage"));
                return false;
            }
        }
        return false;
    }

    private void executeActions() {
        if (saveParamsFields(false)) {
            if (ConnectorUtils.validateRequiredField(selectConfigField, ArgumentsPanel.defaultBorderColor)) {
                String config_name = (String) selectConfigField.getSelectedItem();
                fieldTypePasswordKeys = ConnectorUtils.getConfigAndActionsPasswordParameter(operation.getInfoFilePath());
                Map<String, String> configParam = new HashMap<>();
                configParam.put("config", config_name);
                configParam.put("params", operation.getName());
                ConnectorUtils.runOperationAction(project, operation.getInfoFilePath(), config_name, operation.getName(), fieldTypePasswordKeys, configParam);
            }
        }
    }

    private void triggerCaptureOutputSchema() {
        if (saveParamsFields(false)) {
            if (ConnectorUtils.validateRequiredField(selectConfigField, ArgumentsPanel.defaultBorderColor)) {
                String config_name = (String) selectConfigField.getSelectedItem();
                fieldTypePasswordKeys = ConnectorUtils.getConfigAndActionsPasswordParameter(operation.getInfoFilePath());
                ColoredProcessHandler process = ConnectorUtils.captureOutputSchema(project, operation.getInfoFilePath(), config_name, operation.getName(), fieldTypePasswordKeys);
                if (process != null) {
                    CompletableFuture.runAsync(() -> {
                        process.waitFor();
                        reloadCaptureOutputPanel();
                        CommonUtils.showInfoMessage(PropReader.popMessage.getProperty("capturedOutputSchemaMsg"));
                    });
                }
            }
        }
    }

    private void reloadCaptureOutputPanel() {
        readLocalData();
        this.outputSchemaField.setText(JsonUtils.convertToJsonPrettyString(outputSchemaData));
        this.outputSchemaScrollPane.revalidate();
        this.outputSchemaScrollPane.repaint();
    }

    private void triggerUpdateOutputSchema() {
        try {
            operation.setOutput_schema(outputSchemaData);
            operation.save();
        } catch (Exception ex) {
            CommonUtils.showErrorMessage(PropReader.popMessage.getProperty("failedUpdatedOutputSchemaMsg"));
        }
    }

    public void reloadFields() {
        readLocalData();
        remove(executePanel);
        createExecutePanel();
        add(executePanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        revalidate();
        repaint();
    }

    private void readLocalData() {
        localDataFilePath =
                Paths.get(Objects.requireNonNull(project.getBasePath()), "/.fortisoar/local_data.json").toString();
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
        allConfigOptions = (String[]) configData.keySet().toArray(new String[0]);


        JsonObject allOutputSchema = connLocalData.get("output_schema").getAsJsonObject();
        if (!allOutputSchema.has(operation.getName())) {
            allOutputSchema.add(operation.getName(), new JsonObject());
        }
        try {
            outputSchemaData = allOutputSchema.get(operation.getName());
        } catch (Exception ex) {
            outputSchemaData = new JsonObject();
        }
    }

    private void writeLocalData() {
        // Read json into map
        JsonObject prevLocalData = JsonUtils.readJsonFile(localDataFilePath);

        // Encrypt json params
        fieldTypePasswordKeys = ConnectorUtils.getActionPasswordParameter(operation.getInfoFilePath());
        localData = EncryptionDecryption.encryptJsonData(fieldTypePasswordKeys, localData, operation.getConnectorName(), "params", operation.getOperation());
        JsonObject currentActionJson = localData.get(operation.getConnectorName()).getAsJsonObject().get("params").getAsJsonObject().get(operation.getOperation()).getAsJsonObject();
        ConnectorUtils.setDropDownValueAsEmpty(fieldTypeSelectKey, currentActionJson);

        // Update map
        localData = JsonUtils.updateLocalDataJsonObject(prevLocalData, localData);

        // Write map to json
        JsonUtils.writeInfoJsonFile(localDataFilePath, localData);
    }

}
