package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.init.PropReader;
import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.ui.connector.ConfigurationTabbedPane;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXButton;

public class ArgumentsPanel extends JPanel {

    public static Color defaultBorderColor = Color.gray;
    public MessageBus msgBus;
    public JLabel argsTitleLabel;
    public JTextField argsTitleText;
    public JLabel nameLabel;
    public JTextField nameText;
    public JLabel descriptionLabel;
    public JTextArea descriptionText;
    public JLabel placeholderLabel;
    public JTextArea placeholderText;
    public JLabel valueLabel;
    public JTextArea valueText;
    public JLabel optionsLabel;
    public JTextArea optionsText;
    public JLabel apiOperationsLabel;
    public ComboBox apiOperationOptions;
    public JLabel typeLabel;
    public ComboBox typeOptions;
    public JLabel attributesLabel;
    public JCheckBox isRequired;
    public JCheckBox isVisible;
    public JCheckBox isEditable;
    private Project project;
    private JXButton deleteArgumentButton;
    private boolean isConfigArgs = false;
    private Argument arg;
    private Operation operation;
    private Connector connector;
    private JPanel argDescWrapPanel;
    private JPanel checkBoxesWrapPanel;
    private JPanel deleteButtonPanel;
    private OperationDialog operationParent;
    private ConfigurationTabbedPane connectorParent;

    public ArgumentsPanel(Project project, Argument arg, Operation operationDetail, OperationDialog parentPane) {
        this.project = project;
        this.arg = arg;
        this.operation = operationDetail;
        this.operationParent = parentPane;
        createArgsPanel();
    }

    public ArgumentsPanel(Project project, Argument arg, Connector connectorDetail, ConfigurationTabbedPane parentPane) {
        this.project = project;
        isConfigArgs = true;
        this.arg = arg;
        this.connector = connectorDetail;
        this.connectorParent = parentPane;
        createArgsPanel();
    }

    private void createArgsPanel() {

        setLayout(new GridLayoutManager(4, 3, JBUI.insets(0, 5), -1, -1));
        argDescWrapPanel = new JPanel();
        argDescWrapPanel.setLayout(new GridLayoutManager(8, 2, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(argDescWrapPanel);

        createTitleField();
        createNameField();
        createOptionsField();
        createAPIOperationField();
        createTypeField();
        createPlaceholderField();
        createValueField();
        createDescriptionField();
        createTooltipField();
        createAttributeField();
        createDeleteButtonPanel();

        add(argDescWrapPanel, new GridConstraints(0, 0, 1, 1, 1,
                1, 3, 3,
                null, null, null));
        add(checkBoxesWrapPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));
        add(deleteButtonPanel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_EAST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null));
        this.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray),
                BorderFactory.createEmptyBorder(10, 0, 10, 0)
        ));
        FSRTheme.decorateBackground(this);

    }

    private void createNameField() {
        nameLabel = new JLabel();
        nameLabel.setLabelFor(nameText);
        nameLabel.setText(Constants.UI_TEXT.getProperty("argsName"));
        nameLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsNameTooltip", ""));
        // create a text field with the name in it
        nameText = FSRTheme.createFSRTextField(arg.getName());
        nameText.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            private void updateLabel(DocumentEvent e) {
                ConnectorUtils.validateRequiredField(nameText, defaultBorderColor);
                arg.setName(nameText.getText());
                if (!isConfigArgs) {
                    operationParent.isChanged = true;
                }
            }
        });
        argDescWrapPanel.add(nameLabel, new GridConstraints(1, 0, 1, 1,
                8, GridConstraints.FILL_BOTH, 3, 3,
                null, null, null));
        argDescWrapPanel.add(nameText, new GridConstraints(1, 1, 1, 1, 8,
                3, 2, 0,
                null, null, null));
    }

    private void createTitleField() {
        argsTitleLabel = new JLabel();
        argsTitleLabel.setLabelFor(argsTitleText);
        argsTitleLabel.setText(Constants.UI_TEXT.getProperty("argsTitle"));
        argsTitleLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsTitleTooltip", ""));
        argsTitleText = FSRTheme.createFSRTextField(arg.getTitle());
        argsTitleText.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            private void updateLabel(DocumentEvent e) {
                ConnectorUtils.validateRequiredField(argsTitleText, defaultBorderColor);
                arg.setTitle(argsTitleText.getText());
                // keep the API name in sync with the title
                if (nameText != null) {
                    nameText.setText(CommonUtils.convertToAPIName(argsTitleText.getText()));
                    if (!isConfigArgs) {
                        operationParent.isChanged = true;
                    }
                }
            }
        });

        argDescWrapPanel.add(argsTitleLabel, new GridConstraints(0, 0, 1, 1, 8,
                GridConstraints.FILL_BOTH, 3, 3,
                null, null, null));
        argDescWrapPanel.add(argsTitleText, new GridConstraints(0, 1, 1, 1, 8,
                GridConstraints.FILL_BOTH, 2, 0,
                null, null, null));
    }

    private void createTypeField() {
        typeLabel = new JLabel();
        typeLabel.setLabelFor(typeOptions);
        typeLabel.setText(Constants.UI_TEXT.getProperty("argsType"));
        typeLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsTypeTooltip", ""));
        typeOptions = FSRTheme.createFSRComboBox(Constants.ARGS_TYPE_OPTIONS);
        typeOptions.setFont(nameText.getFont());
        typeOptions.setSelectedItem(arg.getType());
        argDescWrapPanel.add(typeLabel, new GridConstraints(2, 0, 1, 1, 8,
                GridConstraints.FILL_BOTH, 3, 3,
                null, null, null));
        argDescWrapPanel.add(typeOptions, new GridConstraints(2, 1, 1, 1, 8,
                GridConstraints.FILL_BOTH, 2, 0,
                null, null, null));
        typeOptions.addActionListener(e -> {
            ComboBox comboBox = (ComboBox) e.getSource();
            String selectedType = (String) comboBox.getSelectedItem();
            if (selectedType.equals("Select") | selectedType.equals("Multiselect")) {
                optionsLabel.setVisible(true);
                optionsText.setVisible(true);
            } else {
                optionsLabel.setVisible(false);
                optionsText.setVisible(false);
            }
            if (selectedType.equals(Constants.UI_TEXT.getProperty("argsTypeOperation"))) {
                apiOperationsLabel.setVisible(true);
                apiOperationOptions.setVisible(true);
            } else {
                apiOperationOptions.setVisible(false);
                apiOperationsLabel.setVisible(false);

            }
            arg.setType(selectedType);
            if (!isConfigArgs) {
                operationParent.isChanged = true;
            }
        });
    }

    private void createValueField() {
        valueLabel = new JLabel();
        valueLabel.setLabelFor(valueText);
        valueLabel.setText(Constants.UI_TEXT.getProperty("argsValue"));
        valueLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsValueTooltip", ""));
        valueText = FSRTheme.createFSRTextAreaField(arg.getValue(), 0, 0);
        valueText.setLineWrap(true);
        valueText.setWrapStyleWord(true);
        valueText.setFont(nameText.getFont());
        valueText.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            private void updateLabel(DocumentEvent e) {
                arg.setValue(valueText.getText());
                if (!isConfigArgs) {
                    operationParent.isChanged = true;
                }

            }
        });

        argDescWrapPanel.add(valueLabel, new GridConstraints(3, 0, 1, 1, 8,
                GridConstraints.FILL_BOTH, 3, 3,
                null, null, null));
        argDescWrapPanel.add(valueText, new GridConstraints(3, 1, 1, 1, 8,
                GridConstraints.FILL_BOTH, 2, 0,
                null, null, null));
    }

    private void createOptionsField() {
        optionsLabel = new JLabel();
        optionsLabel.setLabelFor(optionsText);
        optionsLabel.setText(Constants.UI_TEXT.getProperty("argsOptions"));
        optionsLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsOptionsTooltip", ""));
        optionsText = FSRTheme.createFSRTextAreaField(arg.getOptions(), 0, 0);
        optionsText.setFont(nameText.getFont());
        optionsText.setLineWrap(true);
        optionsText.setWrapStyleWord(true);
        optionsText.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            private void updateLabel(DocumentEvent e) {
                ConnectorUtils.validateRequiredField(optionsText, defaultBorderColor);
                arg.setOptions(optionsText.getText());
                if (!isConfigArgs) {
                    operationParent.isChanged = true;
                }

            }
        });

        argDescWrapPanel.add(optionsLabel, new GridConstraints(4, 0, 1, 1, 8,
                GridConstraints.FILL_BOTH, 3, 3,
                null, null, null));
        argDescWrapPanel.add(optionsText, new GridConstraints(4, 1, 1, 1, 8,
                GridConstraints.FILL_BOTH, 2, 0,
                null, null, null));
        if (arg.getType().equals("Select") | arg.getType().equals("Multiselect")) {
            optionsText.setVisible(true);
            optionsLabel.setVisible(true);
        } else {
            optionsText.setVisible(false);
            optionsLabel.setVisible(false);

        }
    }

    private void createAPIOperationField() {
        String[] apiOperationList;
        if (isConfigArgs) {
            apiOperationList = connector.getOperationsList();
        } else {
            apiOperationList = operation.getOperationsList();
        }
        apiOperationsLabel = new JLabel();
        apiOperationsLabel.setLabelFor(apiOperationOptions);
        apiOperationsLabel.setText(Constants.UI_TEXT.getProperty("argsAPIOperation"));
        apiOperationsLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsAPIOperationTooltip", ""));
        apiOperationOptions = FSRTheme.createFSRComboBox(apiOperationList);
        apiOperationOptions.setFont(nameText.getFont());
        apiOperationOptions.setSelectedItem(arg.getAPIOperations());
        apiOperationOptions.addActionListener(e -> {
            ComboBox comboBox = (ComboBox) e.getSource();
            String selectedOperation = (String) comboBox.getSelectedItem();

            arg.setAPIOperations(selectedOperation);
            if (!isConfigArgs) {
                operationParent.isChanged = true;
            }
        });
        // shares row 4 with the options field; only one of them is visible at a time
        argDescWrapPanel.add(apiOperationsLabel, new GridConstraints(4, 0, 1, 1, 8,
                GridConstraints.FILL_BOTH, 3, 3,
                null, null, null));
        argDescWrapPanel.add(apiOperationOptions, new GridConstraints(4, 1, 1, 1, 8,
                GridConstraints.FILL_BOTH, 2, 0,
                null, null, null));
        if (arg.getType().equals(PropReader.UIText.getProperty("argsTypeOperation"))) {
            apiOperationOptions.setVisible(true);
            apiOperationsLabel.setVisible(true);
        } else {
            apiOperationOptions.setVisible(false);
            apiOperationsLabel.setVisible(false);

        }
    }

    private void createPlaceholderField() {
        placeholderLabel = new JLabel();
        placeholderLabel.setLabelFor(placeholderText);
        placeholderLabel.setText(Constants.UI_TEXT.getProperty("argsPlaceholder"));
        placeholderLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsPlaceholderTooltip", ""));
        placeholderText = FSRTheme.createFSRTextAreaField(arg.getPlaceholder(), 0, 0);
        placeholderText.setFont(nameText.getFont());
        placeholderText.setLineWrap(true);
        placeholderText.setWrapStyleWord(true);
        placeholderText.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            private void updateLabel(DocumentEvent e) {
                arg.setPlaceholder(placeholderText.getText());
                if (!isConfigArgs) {
                    operationParent.isChanged = true;
                }

            }
        });

        argDescWrapPanel.add(placeholderLabel, new GridConstraints(5, 0, 1, 1, 8,
                GridConstraints.FILL_BOTH, 3, 3,
                null, null, null));
        argDescWrapPanel.add(placeholderText, new GridConstraints(5, 1, 1, 1, 8,
                GridConstraints.FILL_BOTH, 2, 0,
                null, null, null));
    }

    private void createTooltipField() {
        JLabel toolTipLabel = new JLabel();
        toolTipLabel.setLabelFor(descriptionText);
        toolTipLabel.setText(Constants.UI_TEXT.getProperty("argsTooltip"));
        toolTipLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsTooltipTooltip", ""));
        JTextArea toolTipText = FSRTheme.createFSRTextAreaField(arg.getTooltip(), 0, 0);
        toolTipText.setFont(nameText.getFont());
        toolTipText.setLineWrap(true);
        toolTipText.setWrapStyleWord(true);
        toolTipText.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            private void updateLabel(DocumentEvent e) {
                arg.setTooltip(toolTipText.getText());
                if (!isConfigArgs) {
                    operationParent.isChanged = true;
                }

            }
        });

        argDescWrapPanel.add(toolTipLabel, new GridConstraints(6, 0, 1, 1, 8,
                GridConstraints.FILL_BOTH, 3, 3,
                null, null, null));
        argDescWrapPanel.add(toolTipText, new GridConstraints(6, 1, 1, 1, 8,
                GridConstraints.FILL_BOTH, 2, 0,
                null, null, null));
    }

    private void createDescriptionField() {
        descriptionLabel = new JLabel();
        descriptionLabel.setLabelFor(descriptionText);
        descriptionLabel.setText(Constants.UI_TEXT.getProperty("argsDesc"));
        descriptionLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsDescriptionTooltip", ""));
        descriptionText = FSRTheme.createFSRTextAreaField(arg.getDescription(), 0, 0);
        descriptionText.setFont(nameText.getFont());
        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);
        descriptionText.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }

            private void updateLabel(DocumentEvent e) {
                ConnectorUtils.validateRequiredField(descriptionText, defaultBorderColor);
                arg.setDescription(descriptionText.getText());
                if (!isConfigArgs) {
                    operationParent.isChanged = true;
                }

            }
        });

        argDescWrapPanel.add(descriptionLabel, new GridConstraints(7, 0, 1, 1, 8,
                GridConstraints.FILL_BOTH, 3, 3,
                null, null, null));
        argDescWrapPanel.add(descriptionText, new GridConstraints(7, 1, 1, 1, 8,
                GridConstraints.FILL_BOTH, 2, 0,
                new Dimension(100, 80), null, null));
    }

    private void createAttributeField() {
        checkBoxesWrapPanel = new JPanel();
        checkBoxesWrapPanel.setLayout(new GridLayoutManager(2, 3, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(checkBoxesWrapPanel);

        attributesLabel = new JLabel(Constants.UI_TEXT.getProperty("argsAttributes"));
        checkBoxesWrapPanel.add(attributesLabel, new GridConstraints(0, 0, 2, 1,
                3, 3, 0, 0,
                null, null, null));
        isRequired = FSRTheme.createFSRCheckBox("argsAttributeRequired", "argsAttriRequiredTooltip", arg.getRequired());
        checkBoxesWrapPanel.add(isRequired, new GridConstraints(0, 1, 1, 1,
                8, GridConstraints.FILL_HORIZONTAL, 1, 1,
                null, null, null));

        isRequired.addActionListener(e -> {
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            boolean selected = abstractButton.getModel().isSelected();
            arg.setRequired(selected);
            if (!isConfigArgs) {
                operationParent.isChanged = true;
            }
        });

        isVisible = FSRTheme.createFSRCheckBox("argsAttributeVisible", "argsAttriVisibleTooltip", arg.getVisible());
        checkBoxesWrapPanel.add(isVisible, new GridConstraints(0, 2, 1, 1,
                8, GridConstraints.FILL_HORIZONTAL, 1, 1,
                null, null, null));

        isVisible.addActionListener(e -> {
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            boolean selected = abstractButton.getModel().isSelected();

            arg.setVisible(selected);
            if (!isConfigArgs) {
                operationParent.isChanged = true;
            }
        });

    }

    private void createDeleteButtonPanel() {
        deleteButtonPanel = new JPanel();
        deleteButtonPanel.setLayout(new GridLayoutManager(1, 2, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(deleteButtonPanel);
        deleteArgumentButton = FSRTheme.createFSRButton("argsDelete", "/icons/delete.png", "", getClass());
        deleteArgumentButton.addActionListener(e -> {
            if (isConfigArgs) {
                deleteConfigArgs();
            } else {
                deleteOperationArgs();
            }
            if (!isConfigArgs) {
                operationParent.isChanged = true;
            }
        });
        deleteButtonPanel.add(deleteArgumentButton, new GridConstraints(0, 1, 1, 1,
                4, GridConstraints.FILL_NONE, 1, 1,
                null, null, null));

    }

    private void deleteOperationArgs() {
        if (CommonUtils.askYesNoQuestion(String.format(Constants.POP_MESSAGE.getProperty("deleteArgsOperationConfirmationMessage"), arg.getTitle(), operation.getTitle()))) {
            operation.deleteParameter(arg);
            operationParent.repaintArguments();
            CommonUtils.showInfoMessage(String.format(Constants.POP_MESSAGE.getProperty("argsDeletedSuccess"), arg.getTitle()));
        }
    }

    private void deleteConfigArgs() {
        if (CommonUtils.askYesNoQuestion(String.format(Constants.POP_MESSAGE.getProperty("deleteConfigFieldsConnectorsConfirmationMessage"), arg.getTitle(), connector.getLabel()))) {
            connector.deleteParameter(arg);
            connectorParent.repaintArguments();
            connectorParent.scrollDownPanel();
            CommonUtils.showInfoMessage(String.format(Constants.POP_MESSAGE.getProperty("argsDeletedSuccess"), arg.getTitle()));
        }
    }

    public boolean validateRequiredField() {
        boolean flag = true;
        flag = ConnectorUtils.validateRequiredField(nameText, defaultBorderColor) && flag;
        flag = ConnectorUtils.validateRequiredField(argsTitleText, defaultBorderColor) && flag;
        flag = ConnectorUtils.validateRequiredField(descriptionText, defaultBorderColor) && flag;
        if (arg.getType().equals("Select") || arg.getType().equals("Multiselect")) {
            flag = ConnectorUtils.validateRequiredField(optionsText, defaultBorderColor) && flag;
        }
        return flag;
    }
}
