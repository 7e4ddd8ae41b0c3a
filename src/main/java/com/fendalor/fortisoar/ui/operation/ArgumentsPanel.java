/*
 * Builds the Swing editor for one argument, either inside an operation dialog or inside a
 * connector's configuration tab. Each constructor first fills a static on-change parameter map,
 * from the operation's parameters or from the connector's info object. It then calls
 * createArgsPanel, which builds every row in a fixed order: later builders copy nameText's font
 * and read the static maps, so that order matters. Field listeners write each edit straight into
 * the Argument and, in operation mode, set the parent dialog's isChanged flag. Type and on-change
 * choices decide which rows are visible, and the delete button removes the argument from its owner
 * once the user confirms.
 */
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
import com.fendalor.fortisoar.utils.OnChangeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXButton;

/**
 * Edits one Argument in place, with no separate save step, because each field's listener calls the
 * matching setter as soon as its widget changes. The outer panel is a 4x3 grid of which only
 * column 0 is used, in rows 0, 1 and 3.
 */
public class ArgumentsPanel extends JPanel {
    /**
     * Border colour passed to every required-field check made by this panel, both in the listeners
     * and in validateRequiredField.
     */
    public static Color defaultBorderColor = Color.gray;
    public JLabel nameLabel;
    public JTextField nameText;
    public JLabel argsTitleLabel;
    public JTextField argsTitleText;
    public JLabel descriptionLabel;
    public JTextArea descriptionText;
    public JLabel placeholderLabel;
    public JTextArea placeholderText;
    public JCheckBox isRequired;
    public JCheckBox isVisible;
    public JCheckBox isEditable;
    private Project project;
    private JXButton deleteArgumentButton;
    /**
     * Set to true only by the connector constructor. It chooses between the operation pair
     * (operation, operationParent) and the connector pair (connector, connectorParent).
     */
    private boolean isConfigArgs = false;
    private Argument arg;
    /**
     * Set only in operation mode, as is operationParent, and left null in connector mode; each
     * access to operationParent is therefore guarded by !isConfigArgs.
     */
    private Operation operation;
    private Connector connector;
    private JPanel argDescWrapPanel;
    private JPanel checkBoxesWrapPanel;
    private JPanel deleteButtonPanel;
    public JLabel valueLabel;
    public JTextArea valueText;
    public JLabel optionsLabel;
    public JTextArea optionsText;
    public JLabel typeLabel;
    public JLabel apiOperationsLabel;
    public ComboBox typeOptions;
    public ComboBox apiOperationOptions;
    public JCheckBox isOnChangeParam;
    private OperationDialog operationParent;
    private ConfigurationTabbedPane connectorParent;
    public JLabel attributesLabel;
    public JLabel onChangeParamLabel;
    public ComboBox onChangeParamOptions;
    public JLabel onChangeOptionLabel;
    public ComboBox onChangeOptionOptions;
    /**
     * Static map from on-change parameter name to a JSON array of its options. It is shared by all
     * instances and is replaced each time a panel is constructed.
     */
    private static JsonObject onChangeParamOptionList;
    /**
     * Static working array of trimmed option strings, rebuilt by setOnChangeOption and read
     * straight afterwards to build the option combo's model.
     */
    private static String[] onChangeOptionList;
    // the on-change parameter options of this panel's operation or connector
    private JsonObject paramOptionList;
    /**
     * Guard flag for the on-change item listener. It is lowered while the listener unticks the box
     * itself, so the event that this causes returns at once.
     */
    private boolean isUserInteraction = true;
    public MessageBus msgBus;
    // constructor if argument panel is within operation modal
    public ArgumentsPanel(Project project, Argument arg, Operation operationDetail, OperationDialog parentPane) {
        this.project = project;
        this.arg = arg;
        this.operation = operationDetail;
        this.operationParent = parentPane;
        // Must run before createArgsPanel, because createOnChangeParam and createOnChangeOption
        // read the static map that this call fills.
        getOnChangeParamOptionList(this.operation);
        // Keeps this panel's own reference to the map. The static field may later point at another
        // panel's map, and this panel's listeners use paramOptionList, not the static field.
        this.paramOptionList = onChangeParamOptionList;
        createArgsPanel();
    }

    // constructor if argument panel is within connector modal configuration tab
    public ArgumentsPanel(Project project, Argument arg, Connector connectorDetail,
                          ConfigurationTabbedPane parentPane) {
        this.project = project;
        // From here on, each branch uses the connector fields, and operation and operationParent
        // stay null.
        this.isConfigArgs = true;
        this.arg = arg;
        this.connector = connectorDetail;
        this.connectorParent = parentPane;
        getOnChangeParamOptionList(this.connector);
        this.paramOptionList = onChangeParamOptionList;
        createArgsPanel();
    }

    /**
     * Static, so it replaces the map seen by every ArgumentsPanel. It must be called for the right
     * owner just before a panel builds its on-change rows.
     */
    public static void getOnChangeParamOptionList(Connector connector) {
        onChangeParamOptionList = OnChangeUtils.getOnChangeConnectorParamOptionList(connector.getInfoContentObj());
    }

    /**
     * Same as the connector overload, but it builds the map from the operation's parameter list.
     */
    public static void getOnChangeParamOptionList(Operation operation) {
        onChangeParamOptionList = OnChangeUtils.getOnChangeOperationParamOptionList(operation.getParameters());
    }

    /**
     * The builders run in a fixed order. Every builder after createNameField copies nameText's
     * font, and the two on-change builders depend on the static map set by the constructor.
     */
    private void createArgsPanel() {
        // Four rows and three columns with five-pixel side insets; rows 0, 1 and 3 of column 0
        // receive the field grid, the checkbox row and the delete button.
        setLayout(new GridLayoutManager(4, 3, JBUI.insets(0,5), -1, -1));
        argDescWrapPanel = new JPanel();
        // Eleven rows by label and input columns. Rows 0 to 9 are filled, and row 4 holds both the
        // options area and the API-operation combo.
        argDescWrapPanel.setLayout(new GridLayoutManager(11, 2, JBUI.insets(0,5), -1, -1));
        FSRTheme.decorateBackground(argDescWrapPanel);
        // Title comes before name, so the title listener checks nameText for null. It only runs on
        // later edits, by which time the name field exists.
        createTitleField();
        createNameField();
        createTypeField();
        createValueField();
        createOptionsField();
        createAPIOperationField();
        createOnChangeParam();
        createOnChangeOption();
        createPlaceholderField();
        createTooltipField();
        createDescriptionField();
        createAttributeField();
        createDeleteButtonPanel();

        // The field grid can shrink and grow in both directions and fills horizontally, anchored
        // to the top of its cell.
        add(argDescWrapPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        add(checkBoxesWrapPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH,
                GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        add(deleteButtonPanel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_EAST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        // Draws a one-pixel light-grey line along the bottom edge, plus 10 pixels of empty space
        // above and below the content.
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0,0,1,0,Color.lightGray), BorderFactory.createEmptyBorder(10,0,10,0)));

        FSRTheme.decorateBackground(this);
    }

    private void createNameField() {
        nameLabel = new JLabel();
        nameLabel.setLabelFor(nameText);
        nameLabel.setText(Constants.UI_TEXT.getProperty("argsName"));
        nameLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsNameTooltip", ""));

        // create a text field with the name in it
        nameText = FSRTheme.createFSRTextField(arg.getName());
        // Each insert, removal or attribute change rechecks the required border and copies the
        // whole text into arg. This also fires when the title listener rewrites the name.
        nameText.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            private void updateLabel(DocumentEvent e) {
                ConnectorUtils.validateRequiredField(nameText, defaultBorderColor);
                arg.setName(nameText.getText());
                if (!isConfigArgs) operationParent.isChanged = true;
            }
        });

        argDescWrapPanel.add(nameLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        argDescWrapPanel.add(nameText, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    private void createTitleField() {
        argsTitleLabel = new JLabel();
        argsTitleLabel.setLabelFor(argsTitleText);
        argsTitleLabel.setText(Constants.UI_TEXT.getProperty("argsTitle"));
        argsTitleLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsTitleTooltip", ""));

        // The title field starts with the argument's stored title and is placed in row 0, above
        // the name.
        argsTitleText = FSRTheme.createFSRTextField(arg.getTitle());
        argsTitleText.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            private void updateLabel(DocumentEvent e) {
                ConnectorUtils.validateRequiredField(argsTitleText, defaultBorderColor);
                arg.setTitle(argsTitleText.getText());
                // keep the API name in sync with the title
                if (nameText != null) {
                    nameText.setText(CommonUtils.convertToAPIName(argsTitleText.getText()));
                    if (!isConfigArgs) operationParent.isChanged = true;
                }
            }
        });

        argDescWrapPanel.add(argsTitleLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        argDescWrapPanel.add(argsTitleText, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    private void createTypeField() {
        typeLabel = new JLabel();
        typeLabel.setLabelFor(typeOptions);
        typeLabel.setText(Constants.UI_TEXT.getProperty("argsType"));
        typeLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsTypeTooltip", ""));

        // The type combo lists Constants.ARGS_TYPE_OPTIONS, and the stored type is selected before
        // the action listener is attached.
        typeOptions = FSRTheme.createFSRComboBox(Constants.ARGS_TYPE_OPTIONS);
        typeOptions.setFont(nameText.getFont());
        // Runs before the listener is attached, so the initial selection does not reach it. That
        // listener refers to optionsLabel and apiOperationsLabel, which are only created later in
        // createArgsPanel.
        typeOptions.setSelectedItem(arg.getType());

        argDescWrapPanel.add(typeLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        argDescWrapPanel.add(typeOptions, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        typeOptions.addActionListener(e -> {
            ComboBox comboBox = (ComboBox) e.getSource();
            String selectedType = (String) comboBox.getSelectedItem();
            // Only the literal types Select and Multiselect show the options row. For example,
            // choosing Multiselect shows it, and choosing any other type hides it again.
            if (selectedType.equals("Select") || selectedType.equals("Multiselect")) {
                optionsLabel.setVisible(true);
                optionsText.setVisible(true);
            } else {
                optionsLabel.setVisible(false);
                optionsText.setVisible(false);
            }
            // The operation type is compared with the argsTypeOperation UI text rather than a
            // literal. Its combo shares row 4 with options, and the two conditions cannot both
            // hold for one type unless that text is Select or Multiselect.
            if (selectedType.equals(Constants.UI_TEXT.getProperty("argsTypeOperation"))) {
                apiOperationsLabel.setVisible(true);
                apiOperationOptions.setVisible(true);
            } else {
                apiOperationOptions.setVisible(false);
                apiOperationsLabel.setVisible(false);
            }
            // The type is stored after the visibility changes, so arg always holds the latest
            // selection.
            arg.setType(selectedType);
            if (!isConfigArgs) operationParent.isChanged = true;
        });
    }

    private void createValueField() {
        valueLabel = new JLabel();
        valueLabel.setLabelFor(valueText);
        valueLabel.setText(Constants.UI_TEXT.getProperty("argsValue"));
        valueLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsValueTooltip", ""));

        // The value area wraps at word boundaries and has no required-field check, so it may be
        // left empty.
        valueText = FSRTheme.createFSRTextAreaField(arg.getValue(), 0, 0);
        valueText.setLineWrap(true);
        valueText.setWrapStyleWord(true);
        valueText.setFont(nameText.getFont());
        
        valueText.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            private void updateLabel(DocumentEvent e) {
                arg.setValue(valueText.getText());
                if (!isConfigArgs) operationParent.isChanged = true;
            }
        });
        argDescWrapPanel.add(valueLabel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        argDescWrapPanel.add(valueText, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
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
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            private void updateLabel(DocumentEvent e) {
                // The options border is rechecked on each edit, but validateRequiredField only
                // counts options when the type is Select or Multiselect.
                ConnectorUtils.validateRequiredField(optionsText, defaultBorderColor);
                arg.setOptions(optionsText.getText());
                if (!isConfigArgs) operationParent.isChanged = true;
            }
        });
        argDescWrapPanel.add(optionsLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        argDescWrapPanel.add(optionsText, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // The initial visibility matches the rule in the type listener, so a stored Select or
        // Multiselect argument opens with its options row showing.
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
        // The API operation choices come from whichever owner this panel edits.
        if (isConfigArgs)
            apiOperationList = connector.getOperationsList();
        else
            apiOperationList = operation.getOperationsList();

        apiOperationsLabel = new JLabel();
        apiOperationsLabel.setLabelFor(apiOperationOptions);
        apiOperationsLabel.setText(Constants.UI_TEXT.getProperty("argsAPIOperation"));
        apiOperationsLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsAPIOperationTooltip", ""));

        apiOperationOptions = FSRTheme.createFSRComboBox(apiOperationList);
        apiOperationOptions.setFont(nameText.getFont());
        // Preselects the stored API operation before the listener is added, so construction does
        // not rewrite arg.
        apiOperationOptions.setSelectedItem(arg.getAPIOperations());

        apiOperationOptions.addActionListener(e -> {
            ComboBox comboBox = (ComboBox) e.getSource();
            String selectedOperation = (String) comboBox.getSelectedItem();
            arg.setAPIOperations(selectedOperation);
            if (!isConfigArgs) operationParent.isChanged = true;
        });

        // shares row 4 with the options field; only one of them is visible at a time
        argDescWrapPanel.add(apiOperationsLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        argDescWrapPanel.add(apiOperationOptions, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // Shown only when the stored type equals the argsTypeOperation text, read here through
        // PropReader.UIText.
        if (arg.getType().equals(PropReader.UIText.getProperty("argsTypeOperation"))) {
            apiOperationOptions.setVisible(true);
            apiOperationsLabel.setVisible(true);
        } else {
            apiOperationOptions.setVisible(false);
            apiOperationsLabel.setVisible(false);
        }
    }

    private void createOnChangeParam() {
        onChangeParamLabel = new JLabel();
        onChangeParamLabel.setLabelFor(onChangeParamOptions);
        onChangeParamLabel.setText(Constants.UI_TEXT.getProperty("argsOnChangeParam"));
        onChangeParamLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsOnChangeParamTooltip", ""));

        // The parameter names, which are the keys of the static map, become the choices. An empty
        // map gives an empty combo.
        String[] selectList = onChangeParamOptionList.keySet().toArray(new String[0]);
        onChangeParamOptions = FSRTheme.createFSRComboBox(selectList);
        onChangeParamOptions.setFont(nameText.getFont());
        // Trimmed so that stored whitespace does not stop a match with the map keys.
        onChangeParamOptions.setSelectedItem(arg.getOnChangeParam().trim());

        onChangeParamOptions.addActionListener(e -> {
            ComboBox comboBox = (ComboBox) e.getSource();
            String selectedOperation = (String) comboBox.getSelectedItem();
            arg.setOnChangeParam(selectedOperation);
            // Looks up the chosen parameter's option array and rebuilds the static option list
            // from it. Element 0 is read next, so the chosen key must map to a non-empty array.
            // For example, choosing a key mapped to ["on", "off"] stores "on" as the option.
            setOnChangeOption(paramOptionList.get(arg.getOnChangeParam()).getAsJsonArray());
            // default option always be first one
            arg.setOnChangeOption(onChangeOptionList[0]);
            // Replaces the option combo's whole model, so options belonging to the earlier
            // parameter are dropped.
            onChangeOptionOptions.setModel(new DefaultComboBoxModel<>(onChangeOptionList));
            if (!isConfigArgs) operationParent.isChanged = true;
        });

        argDescWrapPanel.add(onChangeParamLabel, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        argDescWrapPanel.add(onChangeParamOptions, new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // Both on-change rows start visible only when the argument is already flagged as
        // on-change.
        if (arg.getIsOnChange()) {
            onChangeParamOptions.setVisible(true);
            onChangeParamLabel.setVisible(true);
        } else {
            onChangeParamOptions.setVisible(false);
            onChangeParamLabel.setVisible(false);
        }
    }

    /**
     * Rebuilds the static list at exactly the array's size and trims each element as a string. For
     * example, [" a", "b "] becomes {"a", "b"}.
     */
    public static void setOnChangeOption(JsonArray jsonArray) {
        onChangeOptionList = new String[jsonArray.size()];
        int index = 0;
        for (JsonElement element: jsonArray) {
            onChangeOptionList[index++] = element.getAsString().trim();
        }
    }

    private void createOnChangeOption() {
        onChangeOptionLabel = new JLabel();
        onChangeOptionLabel.setLabelFor(onChangeOptionOptions);
        onChangeOptionLabel.setText(Constants.UI_TEXT.getProperty("argsOnChangeOption"));
        onChangeOptionLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsOnChangeOptionTooltip", ""));

        // Starts empty, so the combo has no entries unless a stored parameter matches a key in the
        // map.
        onChangeOptionList = new String[]{};
        if (arg.getOnChangeParam() != null && !arg.getOnChangeParam().isEmpty()) {
            // A stored parameter that is not a key in the map leaves the option list empty instead
            // of failing.
            if (onChangeParamOptionList.get(arg.getOnChangeParam()) != null) {
                setOnChangeOption(onChangeParamOptionList.get(arg.getOnChangeParam()).getAsJsonArray());
            }
        } else {
            onChangeOptionList = new String[]{};
        }
        onChangeOptionOptions = FSRTheme.createFSRComboBox(onChangeOptionList);
        onChangeOptionOptions.setFont(nameText.getFont());
        // Trimmed for the same reason as the parameter combo, so that the stored option matches a
        // list entry.
        onChangeOptionOptions.setSelectedItem(arg.getOnChangeOption().trim());
        onChangeOptionOptions.addActionListener(e -> {
            ComboBox comboBox = (ComboBox) e.getSource();
            String selectedOperation = (String) comboBox.getSelectedItem();
            arg.setOnChangeOption(selectedOperation);
            if (!isConfigArgs) operationParent.isChanged = true;
        });

        argDescWrapPanel.add(onChangeOptionLabel, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        argDescWrapPanel.add(onChangeOptionOptions, new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // This uses the same on-change flag as the parameter row, so the two rows appear and
        // disappear together.
        if (arg.getIsOnChange()) {
            onChangeOptionLabel.setVisible(true);
            onChangeOptionOptions.setVisible(true);
        } else {
            onChangeOptionLabel.setVisible(false);
            onChangeOptionOptions.setVisible(false);
        }
    }

    private void createPlaceholderField() {
        placeholderLabel = new JLabel();
        placeholderLabel.setLabelFor(placeholderText);
        placeholderLabel.setText(Constants.UI_TEXT.getProperty("argsPlaceholder"));
        placeholderLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsPlaceholderTooltip", ""));

        // The placeholder is copied into arg on each edit and has no required-field check.
        placeholderText = FSRTheme.createFSRTextAreaField(arg.getPlaceholder(), 0, 0);
        placeholderText.setFont(nameText.getFont());
        placeholderText.setLineWrap(true);
        placeholderText.setWrapStyleWord(true);
        placeholderText.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            private void updateLabel(DocumentEvent e) {
                arg.setPlaceholder(placeholderText.getText());
                if (!isConfigArgs) operationParent.isChanged = true;
            }
        });

        argDescWrapPanel.add(placeholderLabel, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        argDescWrapPanel.add(placeholderText, new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    private void createTooltipField() {
        JLabel toolTipLabel = new JLabel();
        toolTipLabel.setText(Constants.UI_TEXT.getProperty("argsTooltip"));
        toolTipLabel.setToolTipText(Constants.TOOLTIP.getProperty("argsTooltipTooltip", ""));

        // Local variables are enough here, because validateRequiredField never checks the tooltip.
        JTextArea toolTipText = FSRTheme.createFSRTextAreaField(arg.getTooltip(), 0, 0);
        toolTipLabel.setLabelFor(toolTipText);
        toolTipText.setFont(nameText.getFont());
        toolTipText.setLineWrap(true);
        toolTipText.setWrapStyleWord(true);
        // The scroll pane's preferred size of 200 by 100 keeps long tooltips from stretching the
        // grid row.
        JBScrollPane toolTipScrollPane = new JBScrollPane(toolTipText);
        toolTipScrollPane.setPreferredSize(new Dimension(200, 100)); // Set preferred size of the scroll pane
        toolTipText.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            private void updateLabel(DocumentEvent e) {
                arg.setTooltip(toolTipText.getText());
                if (!isConfigArgs) operationParent.isChanged = true;
            }
        });

        argDescWrapPanel.add(toolTipLabel, new GridConstraints(8, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        argDescWrapPanel.add(toolTipScrollPane, new GridConstraints(8, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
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
        JBScrollPane descriptionScrollPane = new JBScrollPane(descriptionText);
        descriptionScrollPane.setPreferredSize(new Dimension(200, 100)); // Set preferred size of the scroll pane
        descriptionText.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateLabel(e);
            }
            private void updateLabel(DocumentEvent e) {
                ConnectorUtils.validateRequiredField(descriptionText, defaultBorderColor);
                arg.setDescription(descriptionText.getText());
                if (!isConfigArgs) operationParent.isChanged = true;
            }
        });

        argDescWrapPanel.add(descriptionLabel, new GridConstraints(9, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        // The grid gives the description a minimum size of 100 by 80, and the scroll pane's
        // preferred size is 200 by 100.
        argDescWrapPanel.add(descriptionScrollPane, new GridConstraints(9, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, new Dimension(100, 80), null, null));
    }

    private void createAttributeField() {
        checkBoxesWrapPanel = new JPanel();
        // Two rows by four columns. The label spans both rows in column 0, and the three
        // checkboxes fill row 0.
        checkBoxesWrapPanel.setLayout(new GridLayoutManager(2, 4, JBUI.insets(0,5), -1, -1));
        FSRTheme.decorateBackground(checkBoxesWrapPanel);
        attributesLabel = new JLabel(Constants.UI_TEXT.getProperty("argsAttributes"));
        checkBoxesWrapPanel.add(attributesLabel, new GridConstraints(0, 0, 2, 1,
                GridConstraints.ANCHOR_NORTH | GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // Label and tooltip are given as property keys, and the box starts from the argument's
        // stored required flag.
        isRequired = FSRTheme.createFSRCheckBox("argsAttributeRequired", "argsAttriRequiredTooltip",
            arg.getRequired());

        checkBoxesWrapPanel.add(isRequired, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        // Reads the button model's selected state and writes it to arg on each click.
        isRequired.addActionListener(e -> {
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            boolean selected = abstractButton.getModel().isSelected();
            arg.setRequired(selected);
            if (!isConfigArgs) operationParent.isChanged = true;
        });

        isVisible =  FSRTheme.createFSRCheckBox("argsAttributeVisible", "argsAttriVisibleTooltip", arg.getVisible());
        checkBoxesWrapPanel.add(isVisible, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        isVisible.addActionListener(e -> {
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            boolean selected = abstractButton.getModel().isSelected();
            arg.setVisible(selected);
            if (!isConfigArgs) operationParent.isChanged = true;
        });

        isOnChangeParam = FSRTheme.createFSRCheckBox("argsAttributeOnChange", "argsAttributeOnChangeTooltip", arg.getIsOnChange());
        checkBoxesWrapPanel.add(isOnChangeParam, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        // Stores the ticked state in arg. Showing rows and filling the combos is left to the item
        // listener below.
        isOnChangeParam.addActionListener(e -> {
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            boolean selected = abstractButton.getModel().isSelected();
            arg.setIsOnChange(selected);
            if (!isConfigArgs) operationParent.isChanged = true;
        });

        // Reacts to every selection change, including ones made from code, which is why
        // isUserInteraction is checked first.
        isOnChangeParam.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (!isUserInteraction) return;
                if(e.getStateChange()==ItemEvent.SELECTED) {
                    // An argument cannot be made on-change when the only parameter it could depend
                    // on is its own title. For example, with keys {"Region"} and the title
                    // "Region", a message is shown, the box is unticked, and nothing else changes.
                    if (paramOptionList.size() == 1 && (paramOptionList.keySet().contains(argsTitleText.getText()))) {
                        if (isOnChangeParam.isSelected()) {
                            // Lowered so that the DESELECTED event from setSelected(false) returns
                            // at once instead of running the hide branch.
                            isUserInteraction = false;
                            CommonUtils.showInfoMessage(Constants.POP_MESSAGE.getProperty("onChangeConfigurationMessage"));
                            isOnChangeParam.setSelected(false);
                            isUserInteraction = true;
                        }
                        return;
                    } else if (paramOptionList.keySet().contains(argsTitleText.getText())) {
                        onChangeParamOptions.removeItem(argsTitleText.getText());
                    }
                    // Checkbox is selected
                    if (onChangeParamOptions.getSelectedItem() != null) {
                        setOnChangeOption(paramOptionList.get(onChangeParamOptions.getSelectedItem().toString()).getAsJsonArray());
                        onChangeOptionOptions.setModel(new DefaultComboBoxModel<>(onChangeOptionList));
                        arg.setOnChangeParam(onChangeParamOptions.getSelectedItem().toString());
                        // Stores the parameter together with whichever option the new model has
                        // selected.
                        arg.setOnChangeOption(onChangeOptionOptions.getSelectedItem().toString());
                    }
                    // Shows all four on-change widgets whether or not a parameter was found.
                    onChangeParamLabel.setVisible(true);
                    onChangeParamOptions.setVisible(true);
                    onChangeOptionLabel.setVisible(true);
                    onChangeOptionOptions.setVisible(true);
                } else {
                    // Checkbox is not selected
                    onChangeParamLabel.setVisible(false);
                    onChangeParamOptions.setVisible(false);
                    onChangeOptionLabel.setVisible(false);
                    onChangeOptionOptions.setVisible(false);
                }
            }
        });
    }

    private void createDeleteButtonPanel() {
        deleteButtonPanel = new JPanel();
        deleteButtonPanel.setLayout(new GridLayoutManager(1, 2, JBUI.insets(0,5), -1, -1));
        FSRTheme.decorateBackground(deleteButtonPanel);
        // A button built from a property key and a bundled icon, resolved relative to this class.
        deleteArgumentButton = FSRTheme.createFSRButton("argsDelete", "/icons/delete.png", "", getClass());

        // The branch follows the mode fixed at construction, so each panel only deletes from its
        // own owner.
        deleteArgumentButton.addActionListener(e -> {
            if (isConfigArgs) {
                deleteConfigArgs();   // For configuration tab in connector
            } else {                // For operations tab in connector
                deleteOperationArgs();
            }
            if (!isConfigArgs) operationParent.isChanged = true;
        });
        deleteButtonPanel.add(deleteArgumentButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    }

    private void deleteOperationArgs() {
        // The confirmation message is formatted with the argument's title and the operation's
        // title. Nothing is removed unless the answer is yes.
        boolean result = CommonUtils.askYesNoQuestion(String.format(Constants.POP_MESSAGE.getProperty("deleteArgsOperationConfirmationMessage"), arg.getTitle(), operation.getTitle()));
        if (result) {
            operation.deleteParameter(arg);
            // The parent redraws its argument list after the parameter has been removed from the
            // model.
            operationParent.repaintArguments();
            CommonUtils.showInfoMessage(String.format(Constants.POP_MESSAGE.getProperty("argsDeletedSuccess"), arg.getTitle()));
        }
    }

    private void deleteConfigArgs() {
        // Works like deleteOperationArgs, but uses the connector's label and scrolls the tab down
        // after redrawing.
        boolean result = CommonUtils.askYesNoQuestion(String.format(Constants.POP_MESSAGE.getProperty("deleteConfigFieldsConnectorsConfirmationMessage"), arg.getTitle(), connector.getLabel()));
        if (result) {
            connector.deleteParameter(arg);
            connectorParent.repaintArguments();
            connectorParent.scrollDownPanel();
            CommonUtils.showInfoMessage(String.format(Constants.POP_MESSAGE.getProperty("argsDeletedSuccess"), arg.getTitle()));
        }
    }

    /**
     * Returns true only if the name, title and description, plus options for Select or Multiselect
     * types, all pass. Each check is called before the && so every field's border is updated; for
     * example, an empty name does not stop the title from being checked.
     */
    public boolean validateRequiredField() {
        boolean flag = ConnectorUtils.validateRequiredField(nameText, defaultBorderColor);
        flag = ConnectorUtils.validateRequiredField(argsTitleText, defaultBorderColor) && flag;
        flag = ConnectorUtils.validateRequiredField(descriptionText, defaultBorderColor) && flag;
        // Uses the same two literals as the type listener, so the options field is required
        // exactly when it is visible.
        if (arg.getType().equals("Select") || arg.getType().equals("Multiselect")) {
            flag = ConnectorUtils.validateRequiredField(optionsText, defaultBorderColor) && flag;

        }
        return flag;
    }
}
