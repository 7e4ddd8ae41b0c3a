package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.init.PropReader;
import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.ui.CommonUIFields;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.ui.operation.ArgumentsPanel;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.EncryptionDecryption;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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

import org.jdesktop.swingx.JXButton;

public class CheckHealthPanel extends JPanel {

    public final static Logger logger = Logger.getInstance(CheckHealthPanel.class);

    private final Connector connector;
    private final Project project;

    public ArrayList<String> requiredFields = new ArrayList<>();
    public HashMap<String, Object> allInputFields = new HashMap<>();
    private JPanel inputFieldPanel;
    private JBScrollPane inputFieldScrollPane;
    private JPanel buttonPanel;
    private JsonObject allConfigData;
    private JsonObject localData;
    private String localDataFilePath;

    private ComboBox selectConfigField;
    private String[] allConfigOptions;
    private JPanel configPanel;
    private JPanel executePanel;
    private JTextField addNewConfigField;
    private JPanel addNewConfigPanel;
    private JXButton newConfigButton;
    private String selectedConfigName = null;
    private JsonObject selectedConfigData = new JsonObject();
    private Set<String> fieldTypeSelectKeys = new HashSet<>();
    private Set<String> fieldTypePasswordKeys;

    public CheckHealthPanel(Project project, Connector connector) {
        assert (project != null);
        this.project = project;
        this.connector = connector;

        this.setLayout(new GridLayoutManager(20, 1, JBUI.insets(0, 5), -1, -1));

        readLocalData();
        createExecutePanel();
        createButtonPanel();
        this.add(executePanel, new GridConstraints(0, 0, 1, 1, 1, 1, 3, 3, null, null, null));
        this.add(buttonPanel, new GridConstraints(1, 0, 1, 1, 8, 1, 2, 0, null, null, null));
        FSRTheme.decorateBackground(this);
    }

    // ******************************************************************************************************
    // Create Execute Panel
    // ******************************************************************************************************

    private void createExecutePanel() {
        this.createAddNewConfigButton();
        this.createAddNewConfigPanel();
        this.createSelectConfigPanel();
        this.createInputFieldScrollPane();

        executePanel = new JPanel();
        executePanel.setLayout(new GridLayoutManager(3, 1, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(executePanel);
        executePanel.add(newConfigButton, new GridConstraints(0, 0, 1, 1, 4, 0, 3, 3, null, null, null));
        executePanel.add(configPanel, new GridConstraints(1, 0, 1, 1, 1, 1, 3, 3, null, null, null));
        executePanel.add(addNewConfigPanel, new GridConstraints(1, 0, 1, 1, 1, 1, 3, 3, null, null, null));
        executePanel.add(inputFieldScrollPane, new GridConstraints(2, 0, 1, 1, 1, 1, 3, 3, null, null, null));

        if (allConfigOptions.length == 0) {
            addNewConfigPanel.setVisible(true);
            configPanel.setVisible(false);
            newConfigButton.setText(Constants.UI_TEXT.getProperty("allConfig"));
            selectedConfigName = "";
            selectedConfigData = new JsonObject();
        }
    }

    private void createButtonPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayoutManager(1, 3, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(buttonPanel);

        JXButton runButton = FSRTheme.createFSRButton("runConfigButton", "/icons/run.png", "", getClass());
        runButton.addActionListener(e -> {
            if( validateRequiredFields() ){
                executeActions();
            }
        });

        JXButton reloadButton = FSRTheme.createFSRButton("resetConfigButton", "/icons/refresh.png", "configResetButtonTooltip", getClass());
        reloadButton.addActionListener(e -> {
            reloadFields();
        });

        JXButton saveButton = FSRTheme.createFSRSaveButton("saveConfigButton", "/icons/save.png", getClass());
        saveButton.addActionListener(e -> {
            saveConfigFields(true);
        });

        buttonPanel.add(runButton, new GridConstraints(0, 0, 1, 1, 6, 0, 3, 3, null, null, null));
        buttonPanel.add(reloadButton, new GridConstraints(0, 1, 1, 1, 6, 0, 3, 3, null, null, null));
        buttonPanel.add(saveButton, new GridConstraints(0, 2, 1, 1, 6, 0, 3, 3, null, null, null));
    }

    private void createInputFieldScrollPane() {
        this.createInputFieldPanel();

        inputFieldScrollPane = new JBScrollPane(inputFieldPanel, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    private void createInputFieldPanel() {
        ArrayList<Argument> parameters = connector.getConfiguration_fields();

        inputFieldPanel = new JPanel();
        TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("configInputFieldsBorder");
        inputFieldPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        FSRTheme.decorateBackground(inputFieldPanel);
        inputFieldPanel.setLayout(new GridLayoutManager(parameters.size()+1, 2, JBUI.insets(0, 5), -1, -1));

        for (int i = 0; i < parameters.size(); i++) {
            addInputField(parameters.get(i), i+1);
        }
    }

    private void createSelectConfigPanel() {
        configPanel = new JPanel();
        TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("selectConfigBorder");
        configPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        configPanel.setLayout(new GridLayoutManager(1, 1, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(configPanel);

        selectConfigField = CommonUIFields.createDropDownField("config", allConfigOptions, "","Select a configuration", true);
        FSRTheme.decorateInputField(selectConfigField);
        selectConfigField.addActionListener(e -> {
            selectedConfigName = (String) selectConfigField.getSelectedItem();
            selectedConfigData = allConfigData.get(selectedConfigName).getAsJsonObject();
            reloadFields();
        });

        configPanel.add(selectConfigField, new GridConstraints(0, 0, 1, 1, 8, 1, 2, 0, null, null, null));
    }

    private void createAddNewConfigButton() {
        newConfigButton = FSRTheme.createFSRButton("addNewConfig", "", "", getClass());
        newConfigButton.addActionListener(e -> {
            if (addNewConfigPanel.isVisible()) {
                addNewConfigPanel.setVisible(false);
                configPanel.setVisible(true);
                newConfigButton.setText(Constants.UI_TEXT.getProperty("addNewConfig"));
                selectedConfigName = (String) selectConfigField.getSelectedItem();
                if(allConfigData.has(selectedConfigName)) {
                    selectedConfigData = allConfigData.get(selectedConfigName).getAsJsonObject();
                }
            }else{
                addNewConfigPanel.setVisible(true);
                configPanel.setVisible(false);
                newConfigButton.setText(Constants.UI_TEXT.getProperty("allConfig"));
                selectedConfigName = "";
                selectedConfigData = new JsonObject();
            }
            if( executePanel != null ){
                reloadFields();
            }
        });
    }

    private void createAddNewConfigPanel(){
        addNewConfigPanel = new JPanel();
        TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("addNewConfigBorder");
        addNewConfigPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        addNewConfigPanel.setLayout(new GridLayoutManager(1, 2, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(addNewConfigPanel);

        JLabel addNewConfigLabel = new JLabel(Constants.UI_TEXT.getProperty("addNewConfigName"));

        addNewConfigField = CommonUIFields.createTextField(Constants.UI_TEXT.getProperty("addNewConfigBorder"), "","Specify new config name.", true);
        FSRTheme.decorateInputField(addNewConfigField);
        addNewConfigField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                updateLabel();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateLabel();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateLabel();
            }

            private void updateLabel() {
                selectedConfigName = addNewConfigField.getText();
            }
        });

        addNewConfigPanel.add(addNewConfigLabel, new GridConstraints(0, 0, 1, 1, 8, 1, 2, 0, null, null, null));
        addNewConfigPanel.add(addNewConfigField, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));
        addNewConfigPanel.setVisible(false);
    }

    // ******************************************************************************************************
    // Add Field Methods
    // ******************************************************************************************************

    private void addInputField(Argument arg, int pos){
        if( arg.getRequired() ) requiredFields.add(arg.getName());

        JLabel label = CommonUIFields.createLabel(arg.getName(), arg.getType(), arg.getTooltip(), arg.getRequired());

        String argType = arg.getType();
        String argName = arg.getName();
        String argValue = arg.getValue();
        String argTooltip = arg.getTooltip();
        boolean argRequired = arg.getRequired();

        if(selectedConfigData.has(argName)){
            fieldTypePasswordKeys = ConnectorUtils.getConfigurationPasswordParameter(connector.getInfoFilePath());
            if (fieldTypePasswordKeys.contains(argName)) {
                argValue = EncryptionDecryption.decryptData(selectedConfigData.get(argName).getAsString());
            } else {
                argValue = selectedConfigData.get(argName).getAsString();
            }
        }

        if( argType.equals("Text") || argType.equals("Integer") || argType.equals("Datetime") ){
            JTextField inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);

            allInputFields.put(argName, inputField);
        }
        else if( argType.equals("Password")) {
            JPasswordField inputField = CommonUIFields.createPasswordField(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);

            allInputFields.put(argName, inputField);
        }
        else if( argType.equals("Textarea") || argType.equals("Json")) {
            JTextArea inputField = CommonUIFields.createTextArea(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);

            allInputFields.put(argName, inputField);
        }
        else if( argType.equals("Select") || argType.equals("Multiselect") ) {
            String[] argOptions = ConnectorUtils.createDropDownValue(arg);
            fieldTypeSelectKeys.add(argName);
            ComboBox inputField = CommonUIFields.createDropDownField(argName, argOptions, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);

            allInputFields.put(argName, inputField);
        }
        else if( argType.equals("Checkbox") ) {
            boolean value = argValue.equals("true") ? true : false;

            JCheckBox inputField = CommonUIFields.createCheckBoxField(argName, value, argTooltip);
            FSRTheme.decorateInputField(inputField);

            allInputFields.put(argName, inputField);
        }
        else if( argType.equals(PropReader.UIText.getProperty("argsTypeOperation")) ){
            ComboBox inputField = CommonUIFields.createDropDownField(argName, connector.getOperationsList(), argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);

            allInputFields.put(argName, inputField);
        }
        else{
            JTextField inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
            FSRTheme.decorateInputField(inputField);

            allInputFields.put(argName, inputField);
        }

        inputFieldPanel.add(label, new GridConstraints(pos, 0, 1, 1, 8, 0, 3, 3, null, null, null));
        inputFieldPanel.add((Component) allInputFields.get(arg.getName()), new GridConstraints(pos, 1, 1, 1, 8, 1, 2, 0, null, null, null));
    }

    private boolean validateRequiredFields(){
        boolean flag = true;

        if(addNewConfigPanel.isVisible()){
            flag = ConnectorUtils.validateRequiredField(addNewConfigField, ArgumentsPanel.defaultBorderColor);
        }
        for(String key : requiredFields){
            Object obj = allInputFields.get(key);
            if( obj instanceof JTextField ){
                flag = ConnectorUtils.validateRequiredField((JTextField) obj, ArgumentsPanel.defaultBorderColor) && flag;
            } else if( obj instanceof JTextArea ){
                flag = ConnectorUtils.validateRequiredField((JTextArea) obj, ArgumentsPanel.defaultBorderColor) && flag;
            } else if( obj instanceof ComboBox ){
                flag = ConnectorUtils.validateRequiredField((ComboBox) obj, ArgumentsPanel.defaultBorderColor) && flag;
            }
        }

        return flag;
    }

    private void updateConfigFields(){
        allInputFields.forEach((key, obj) -> {
            if( obj instanceof JTextField ){
                JTextField temp = (JTextField)obj;
                selectedConfigData.addProperty(key, temp.getText());
            } else if( obj instanceof JTextArea ){
                JTextArea temp = (JTextArea)obj;
                selectedConfigData.addProperty(key, temp.getText());
            } else if( obj instanceof ComboBox ){
                ComboBox temp = (ComboBox)obj;
                selectedConfigData.addProperty(key, temp.getSelectedItem().toString());
            }else if( obj instanceof JCheckBox ){
                JCheckBox temp = (JCheckBox)obj;
                AbstractButton abstractButton = temp;
                boolean selected = abstractButton.getModel().isSelected();
                selectedConfigData.addProperty(key, selected);
            }
        });
    }

    // ******************************************************************************************************
    // Save Fields Method
    // ******************************************************************************************************

    private boolean saveConfigFields(boolean showPopup){
        if( validateRequiredFields() ){
            try{
                updateConfigFields();
                ConnectorUtils.setDropDownValueAsEmpty(fieldTypeSelectKeys, selectedConfigData);
                allConfigData.add(selectedConfigName, selectedConfigData);
                writeLocalData();
                if (addNewConfigPanel.isVisible()) {
                    String currConfigName = selectedConfigName;
                    reloadExecutePanel();
                    selectConfigField.setSelectedItem(currConfigName);
                }
                if( showPopup )
                    CommonUtils.showInfoMessage(PropReader.popMessage.getProperty("saveSuccessMessage"));
                return true;
            }catch(Exception ex){
                logger.error("Save configurations fields value failed.", ex);
                if( showPopup )
                    CommonUtils.showErrorMessage(PropReader.popMessage.getProperty("saveFailedMessage"));
                return false;
            }
        }else{
            return false;
        }
    }

    // ******************************************************************************************************
    // Execute Operation
    // ******************************************************************************************************

    private void executeActions(){
        if (saveConfigFields(false)) {
            if (ConnectorUtils.validateRequiredField(selectConfigField, ArgumentsPanel.defaultBorderColor)) {
                String config_name = (String) selectConfigField.getSelectedItem();
                fieldTypePasswordKeys = ConnectorUtils.getConfigurationPasswordParameter(connector.getInfoFilePath());
                Map<String, String> configParams = new HashMap<>();
                configParams.put("config", config_name);
                ConnectorUtils.runOperationAction(project, connector.getInfoFilePath(), config_name, "check_health", fieldTypePasswordKeys, configParams);
            }
        }
    }

    // ******************************************************************************************************
    // Reload Fields Methods
    // ******************************************************************************************************

    private void reloadFields(){
        executePanel.remove(inputFieldScrollPane);
        createInputFieldScrollPane();
        executePanel.add(inputFieldScrollPane, new GridConstraints(2, 0, 1, 1, 1, 1, 3, 3, null, null, null));
        executePanel.revalidate();
        executePanel.repaint();
    }

    private void reloadConfigPanel(){
        executePanel.remove(configPanel);
        createSelectConfigPanel();
        executePanel.add(configPanel, new GridConstraints(1, 0, 1, 1, 1, 1, 3, 3, null, null, null));
        executePanel.revalidate();
        executePanel.repaint();
        reloadFields();
    }

    public void reloadExecutePanel(){
        readLocalData();
        this.remove(executePanel);
        createExecutePanel();
        this.add(executePanel, new GridConstraints(0, 0, 1, 1, 1, 1, 3, 3, null, null, null));
        this.revalidate();
        this.repaint();
    }

    // ******************************************************************************************************
    // Local Data Read Write Method
    // ******************************************************************************************************

    private void readLocalData(){
        localDataFilePath = Paths.get(project.getBasePath(), "/.fortisoar/local_data.json").toString();
        JsonUtils.createLocalDataFileIfNotFound(localDataFilePath);
        localData = JsonUtils.readJsonFile(localDataFilePath);

        if( !localData.has(connector.getName()) ){
            localData.add(connector.getName(), new JsonObject());
        }

        JsonObject connLocalData = localData.get(connector.getName()).getAsJsonObject();
        if( !connLocalData.has("config") ){
            connLocalData.add("config", new JsonObject());
        }
        allConfigData = connLocalData.get("config").getAsJsonObject();
        allConfigOptions = allConfigData.keySet().toArray(new String[0]);

        if( allConfigOptions.length > 0 ){
            selectedConfigName = allConfigOptions[0];
            selectedConfigData = allConfigData.get(selectedConfigName).getAsJsonObject();
        }
    }

    private void writeLocalData(){
        JsonObject prevLocalData = JsonUtils.readJsonFile(localDataFilePath);

        fieldTypePasswordKeys = ConnectorUtils.getConfigurationPasswordParameter(connector.getInfoFilePath());
        localData = EncryptionDecryption.encryptJsonData(fieldTypePasswordKeys, localData, connector.getName(), "config", selectedConfigName);
        localData = JsonUtils.updateLocalDataJsonObject(prevLocalData, localData);
        JsonUtils.writeInfoJsonFile(localDataFilePath, localData);
    }
}
