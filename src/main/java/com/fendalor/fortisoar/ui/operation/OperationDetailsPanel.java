/*
 * Builds the Swing panel that shows one Operation's properties and writes each edit straight back
 * into that Operation object. The constructor fills four sub-panels and stacks them in one column:
 * labelled basic fields, an output-schema editor with a line-number gutter, test/run action
 * buttons, and a save button. Field listeners copy text into the operation and set
 * operationDialog.isChanged to true. The save button resets that flag after the operation is
 * persisted. Required text fields are checked with ConnectorUtils.validateRequiredField, both
 * while typing and again before saving.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.IOUtils;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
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
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXButton;

import static com.fendalor.fortisoar.utils.Constants.OPERATION_CATEGORY_OPTIONS;
import static com.fendalor.fortisoar.utils.Constants.POP_MESSAGE;
import static com.fendalor.fortisoar.utils.Constants.TOOLTIP;
import static com.fendalor.fortisoar.utils.Constants.UI_TEXT;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_NORTH;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_SOUTH;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_SOUTHEAST;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_NONE;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW;

public class OperationDetailsPanel extends JPanel {
    /**
     * The model edited in place: every listener mutates it directly, and the save button persists
     * it with save().
     */
    private Operation operation;

    private JPanel basicPanel;
    private JPanel outputPanel;
    private JPanel actionsPanel;
    private JPanel saveButtonPanel;

    private JTextField nameTextField;
    private JTextField titleTextField;
    private JTextField annotationTextField;
    private ComboBox categoryField;
    private JCheckBox enabledField;
    private JCheckBox configRequiredField;
    private JCheckBox visibleField;
    private JTextArea descriptionTextField;
    private JTextArea outputSchemaField;
    /**
     * Owning dialog; it supplies the project for test and reload, the isChanged dirty flag, and
     * setSelectedIndex for the run button.
     */
    private OperationDialog operationDialog;

    public OperationDetailsPanel(Operation operation, OperationDialog operationDialog) {
        this.operation = operation;
        this.operationDialog = operationDialog;

        // init main panel
        basicPanel = new JPanel();
        // Twelve rows by two columns: labels go in column 0 and inputs in column 1, and only rows
        // 0 to 5 are filled by the methods below.
        basicPanel.setLayout(new GridLayoutManager(12, 2, JBUI.insets(0, 5), -1, -1));
        TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("opDetailsBasicBorder");
        // The compound border puts 5 pixels of empty space above and below the content, inside the
        // titled border.
        basicPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        FSRTheme.decorateBackground(basicPanel);
        // Call order does not decide placement; each method fixes its own row through the
        // GridConstraints it passes to basicPanel.add.
        createTitleField(); // row 0
        createNameField(); // row 1
        createCategoryField(); // row 3
        createDescriptionField(); // row 4
        createAttributesField(); // row 5
        // init output panel
        createOutputPanel();
        // init actions panel
        createActionsPanel();
        // init save buttons panel
        createSaveButtonPanel(operationDialog);
        // init this panel
        this.setLayout(new GridLayoutManager(8, 1, JBUI.insets(0, 5), -1, -1));
        // The four sub-panels fill rows 0 to 3 of the eight-row grid. Each can shrink or grow,
        // with preferred sizes of 500x1000, or 500x500 for the save row.
        this.add(basicPanel, new GridConstraints(0, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 1000)));
        this.add(outputPanel, new GridConstraints(1, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 1000)));
        this.add(actionsPanel, new GridConstraints(2, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 1000)));
        this.add(saveButtonPanel, new GridConstraints(3, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 500)));
        FSRTheme.decorateBackground(this);
    }

    // ====== create fields function ======

    private void createNameField() {
        JLabel nameLabel = new JLabel();
        // Seeded from the operation's current name.
        nameTextField = new JTextField(operation.getName());
        nameTextField.setName("nameTextField");
        FSRTheme.decorateInputField(nameTextField);
        // The field is not editable, so its document listener reacts only to text set from code,
        // not to typing.
        nameTextField.setEditable(false);
        nameLabel.setLabelFor(nameTextField); // jump to nameTextField if user click nameLabel
        nameLabel.setText(UI_TEXT.getProperty("opDetailsBasicName"));
        nameLabel.setToolTipText(TOOLTIP.getProperty("opNameTooltip", ""));
        nameTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                updateLabel();
            }

            private void updateLabel() {
                // Only setName sits under the if; isChanged is set on every document event,
                // whether or not the check passes.
                if (ConnectorUtils.validateRequiredField(nameTextField, ArgumentsPanel.defaultBorderColor))
                    operation.setName(nameTextField.getText());
                operationDialog.isChanged = true;
            }
        });
        basicPanel.add(nameLabel, new GridConstraints(1, 0, 1, 1, ANCHOR_WEST, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        basicPanel.add(nameTextField, new GridConstraints(1, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_FIXED, null, null, null));
    }

    private void createTitleField() {
        JLabel titleLabel = new JLabel();
        titleTextField = new JTextField(operation.getTitle());
        titleTextField.setName("titleTextField");
        FSRTheme.decorateInputField(titleTextField);
        titleLabel.setLabelFor(titleTextField); // jump to titleTextField if user click titleLabel
        titleLabel.setText(UI_TEXT.getProperty("opDetailsBasicTitle"));
        titleLabel.setToolTipText(TOOLTIP.getProperty("opTitleTooltip", ""));
        titleTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                updateLabel();
            }

            private void updateLabel() {
                // Both the copy and the dirty flag depend on the check. When it fails, the
                // operation keeps its last accepted title and the dialog is not marked changed.
                if (ConnectorUtils.validateRequiredField(titleTextField, ArgumentsPanel.defaultBorderColor)) {
                    operation.setTitle(titleTextField.getText());
                    operationDialog.isChanged = true;
                }
            }
        });
        basicPanel.add(titleLabel, new GridConstraints(0, 0, 1, 1, ANCHOR_WEST, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        basicPanel.add(titleTextField, new GridConstraints(0, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Fills row 2 of basicPanel. Every text change is copied into the operation without a
     * required-field check and without touching isChanged.
     */
    private void createAnnotationField() {
        JLabel annotationLabel = new JLabel();
        annotationTextField = new JTextField(operation.getAnnotation());
        annotationTextField.setName("annotationsTextField");
        annotationTextField.setBorder(LineBorder.createGrayLineBorder());
        annotationLabel.setLabelFor(nameTextField); // jump to nameTextField if user click nameLabel
        annotationLabel.setText(UI_TEXT.getProperty("opDetailsBasicAnnotation"));
        annotationTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                updateLabel();
            }

            private void updateLabel() {
                operation.setAnnotation(annotationTextField.getText());
            }
        });
        basicPanel.add(annotationLabel, new GridConstraints(2, 0, 1, 1, ANCHOR_WEST, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        basicPanel.add(annotationTextField, new GridConstraints(2, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_FIXED, null, null, null));
    }

    private void createCategoryField() {
        JLabel categoryLabel = new JLabel();
        categoryLabel.setText(UI_TEXT.getProperty("opDetailsBasicCategory"));
        categoryLabel.setToolTipText(TOOLTIP.getProperty("opCategoryTooltip", ""));
        categoryField = FSRTheme.createFSRComboBox(OPERATION_CATEGORY_OPTIONS);
        categoryLabel.setLabelFor(categoryField);
        // An operation whose category is "Unknown" keeps the combo box's default selection instead
        // of selecting that value.
        String currentType = operation.getCategory();
        if (!currentType.equals("Unknown"))
            categoryField.setSelectedItem(currentType);
        basicPanel.add(categoryLabel, new GridConstraints(3, 0, 1, 1, ANCHOR_WEST, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        basicPanel.add(categoryField, new GridConstraints(3, 1, 1, 1, ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        // The listener is attached after setSelectedItem, so selecting the initial category does
        // not mark the dialog as changed.
        categoryField.addActionListener(e -> {
            ComboBox comboBox = (ComboBox) e.getSource();
            String selectedType = (String) comboBox.getSelectedItem();
            // Whatever item is selected is written to the operation unchecked, and the dialog
            // becomes dirty.
            operation.setCategory(selectedType);
            operationDialog.isChanged = true;
        });
    }

    private void createDescriptionField() {
        JLabel descriptionLabel = new JLabel();
        // One row and one column only set the starting size; the minimum size of 100x80 given when
        // the field is added at row 4 decides the real space.
        descriptionTextField = FSRTheme.createFSRTextAreaField(operation.getDescription(), 1, 1);
        descriptionTextField.setLineWrap(true);
        descriptionTextField.setWrapStyleWord(true);
        // Takes the label's font, so the description text matches the label font rather than the
        // text area's default font.
        descriptionTextField.setFont(descriptionLabel.getFont());
        descriptionLabel.setLabelFor(descriptionTextField);
        descriptionLabel.setText(UI_TEXT.getProperty("opDetailsBasicDescription"));
        descriptionLabel.setToolTipText(TOOLTIP.getProperty("opDescriptionTooltip", ""));
        descriptionTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                updateLabel();
            }

            private void updateLabel() {
                // Same rule as the title: the description and the dirty flag change only when the
                // required-field check passes.
                if (ConnectorUtils.validateRequiredField(descriptionTextField, ArgumentsPanel.defaultBorderColor)) {
                    operation.setDescription(descriptionTextField.getText());
                    operationDialog.isChanged = true;
                }
            }
        });
        basicPanel.add(descriptionLabel, new GridConstraints(4, 0, 1, 1, ANCHOR_WEST, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        basicPanel.add(descriptionTextField, new GridConstraints(4, 1, 1, 1, ANCHOR_WEST, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, new Dimension(100, 80), null, null));
    }

    private void createAttributesField() {
        JPanel checkBoxesWrapPanel = new JPanel();
        // Inner grid with the attributes label at column 0 and the checkboxes at columns 1 and 2
        // of row 0.
        checkBoxesWrapPanel.setLayout(new GridLayoutManager(2, 3, JBUI.insets(0, 5), -1, -1));
        JLabel attributesLabel = new JLabel(UI_TEXT.getProperty("opDetailsBasicAttributes"));
        checkBoxesWrapPanel.add(attributesLabel, new GridConstraints(0, 0, 1, 1, ANCHOR_NORTH | ANCHOR_SOUTH, FILL_BOTH, SIZEPOLICY_FIXED,
                SIZEPOLICY_FIXED, null, null, null));
        // Checkbox seeded from operation.getVisible(). Its listener writes the new state back and
        // marks the dialog dirty.
        visibleField = FSRTheme.createFSRCheckBox("opDetailsBasicAttrVisible", "opVisibleTooltip", operation.getVisible());
        checkBoxesWrapPanel.add(visibleField, new GridConstraints(0, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK,
                SIZEPOLICY_CAN_SHRINK, null, null, null));
        FSRTheme.decorateBackground(checkBoxesWrapPanel);
        visibleField.addActionListener(e -> {
            // Reads the state from the event source's button model, which is the same checkbox the
            // listener is attached to.
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            boolean selected = abstractButton.getModel().isSelected();
            operation.setVisible(selected);
            operationDialog.isChanged = true;
        });

        // add a new checkbox to show config_required
        configRequiredField = FSRTheme.createFSRCheckBox("opDetailsBasicAttrConfigRequired", "opConfigRequired", operation.getIs_config_required());
        checkBoxesWrapPanel.add(configRequiredField, new GridConstraints(0, 2, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK,
                SIZEPOLICY_CAN_SHRINK, null, null, null));
        configRequiredField.addActionListener(e -> {
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            boolean selected = abstractButton.getModel().isSelected();
            operation.setIs_config_required(selected);
            operationDialog.isChanged = true;
        });
        // A Swing component has only one parent, so adding attributesLabel here moves it out of
        // checkBoxesWrapPanel and into column 0 of basicPanel.
        basicPanel.add(attributesLabel, new GridConstraints(5, 0, 1, 1, ANCHOR_WEST, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        basicPanel.add(checkBoxesWrapPanel, new GridConstraints(5, 1, 1, 1, ANCHOR_WEST, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void createOutputPanel() {
        outputPanel = new JPanel();
        outputPanel.setLayout(new GridLayoutManager(1, 1, JBUI.insets(0, 5), -1, -1));
        TitledBorder outputTitledBorder = FSRTheme.createFSRTitleBorder("opDetailsOutputSchemaBorder");
        outputPanel.setBorder(BorderFactory.createCompoundBorder(outputTitledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        outputPanel.setToolTipText(TOOLTIP.getProperty("opOutputSchema", ""));

        JBScrollPane pane = new JBScrollPane();
        // The schema text is shown as is. Edits are copied back unvalidated, together with the
        // dirty flag.
        outputSchemaField = new JTextArea(operation.getOutput_schema(), 1, 1);
        FSRTheme.decorateInputField(outputSchemaField);
        // line number column shown beside the schema text
        JTextArea lines = new JTextArea();
        lines.setBackground(Color.LIGHT_GRAY);
        lines.setForeground(Color.BLACK);
        lines.setEditable(false);
        // The document length is the offset at the end of the text, so the element index found
        // there is the zero-based index of the last line.
        int caretPosition = outputSchemaField.getDocument().getLength();
        javax.swing.text.Element root = outputSchemaField.getDocument().getDefaultRootElement();
        StringBuilder text = new StringBuilder("1" + System.getProperty("line.separator"));
        // The loop appends numbers 2 up to lastIndex + 1 after the leading "1". For example, three
        // lines give lastIndex 2 and i runs 2 and 3, producing 1, 2, 3. An empty document gives
        // index 0, so the loop does not run and only "1" shows.
        for (int i = 2; i < root.getElementIndex(caretPosition) + 2; i++) {
            text.append(i).append(System.getProperty("line.separator"));
        }
        lines.setText(text.toString());
        outputSchemaField.getDocument().addDocumentListener(new DocumentListener() {

            // Repeats the numbering used at construction, so the gutter is rebuilt from scratch
            // after every insert, removal or attribute change.
            public String getText() {
                int caretPosition = outputSchemaField.getDocument().getLength();
                javax.swing.text.Element root = outputSchemaField.getDocument().getDefaultRootElement();
                String text = "1" + System.getProperty("line.separator");
                for (int i = 2; i < root.getElementIndex(caretPosition) + 2; i++) {
                    text += i + System.getProperty("line.separator");
                }
                return text;
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                // The gutter is refreshed before the schema is copied, so the line count follows
                // each edit as it happens.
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
                // The whole schema text is copied into the operation on every change.
                operation.setOutput_schema(outputSchemaField.getText());
                operationDialog.isChanged = true;
            }
        });
        // The schema area goes into the viewport and the gutter into the row header, so both
        // scroll vertically together.
        pane.getViewport().add(outputSchemaField);
        pane.setRowHeaderView(lines);
        // Minimum size 100x400 keeps the schema editor tall even when the dialog shrinks.
        outputPanel.add(pane, new GridConstraints(0, 0, 1, 1, ANCHOR_NORTH | ANCHOR_SOUTH, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, new Dimension(100, 400), null, null));
        FSRTheme.decorateBackground(outputPanel);
    }

    // ====== end ======


    // ====== create actions panel ======

    private void createActionsPanel() {
        actionsPanel = new JPanel();
        // One row, two columns: the test button on the left, the run button on the right.
        actionsPanel.setLayout(new GridLayoutManager(1, 2, JBUI.insets(0, 5), -1, -1));
        TitledBorder buttonTitledBorder = BorderFactory.createTitledBorder(UI_TEXT.getProperty("operationsActionsBorder"));
        FSRTheme.decorateTitleBorder(buttonTitledBorder);
        actionsPanel.setBorder(buttonTitledBorder);
        FSRTheme.decorateBackground(actionsPanel);
        JXButton unitTestButton = FSRTheme.createFSRButton("operationActionsTest", "/icons/debug.png", "operationTestTooltip", getClass());
        actionsPanel.add(unitTestButton, new GridConstraints(0, 0, 1, 1, ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        unitTestButton.addActionListener(e -> {
            // Runs the test for this operation using the dialog's project, the operation's info
            // file path, its current name and its connector name.
            ConnectorUtils.testOperationAction(operationDialog.project, operation.infoFilePath, operation.getName(), operation.getConnectorName());
        });
        JXButton runButton = FSRTheme.createFSRButton("operationActionsRun", "/icons/run.png", "operationRunTooltip", getClass());
        actionsPanel.add(runButton, new GridConstraints(0, 1, 1, 1, ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        runButton.addActionListener(e -> {
            // Switches the dialog to its index 2 instead of running anything from this panel.
            operationDialog.setSelectedIndex(2);
        });
    }

    // ====== end ======

    // ====== create save button panel ======

    private void createSaveButtonPanel(OperationDialog operationDialog) {
        saveButtonPanel = new JPanel();
        saveButtonPanel.setLayout(new GridLayoutManager(1, 1, JBUI.insets(0, 5), -1, -1));
        // Saving relies only on the values already copied into the operation by the field
        // listeners; this button does not read the fields again.
        JXButton saveButton = FSRTheme.createFSRSaveButton("argsSave", "/icons/save.png", getClass());
        saveButtonPanel.add(saveButton, new GridConstraints(0, 0, 1, 1, ANCHOR_SOUTHEAST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        saveButton.addActionListener(e -> {
            // This if has no braces, so it guards the whole try. When validation fails, nothing is
            // saved and no message is shown from here.
            if (validateRequiredFields())
                try {
                    // Both the title and the annotation must pass isValidConnectorName with false
                    // as its second argument. If either fails, an error popup appears and nothing
                    // is written.
                    if (ConnectorUtils.isValidConnectorName(operation.getTitle(), false) && ConnectorUtils.isValidConnectorName(operation.getAnnotation(), false)) {
                        this.operation.save();
                        // Reloads the project from disk after the save so that other views pick up
                        // the written operation.
                        IOUtils.reloadFromDisk(operationDialog.project);
                        // The flag is cleared only after both save and reload return. If either
                        // throws, the catch below logs it and the dialog stays dirty.
                        operationDialog.isChanged = false;
                    }
                    else {
                        CommonUtils.showErrorMessage(POP_MESSAGE.getProperty("invalidConnectorNameMessage"));
                    }
                } catch (Exception ex) {
                    ConnectorUtils.logger.error("Save operation details failed.", ex);
                }
        });
        FSRTheme.decorateBackground(saveButtonPanel);
    }

    /**
     * Each validateRequiredField call sits on the left of &&, so all three fields are checked
     * every time, even after an earlier one fails. The result is true only if name, title and
     * description all pass.
     */
    private boolean validateRequiredFields() {
        boolean flag;
        flag = ConnectorUtils.validateRequiredField(nameTextField, ArgumentsPanel.defaultBorderColor);
        flag = ConnectorUtils.validateRequiredField(titleTextField, ArgumentsPanel.defaultBorderColor) && flag;
        flag = ConnectorUtils.validateRequiredField(descriptionTextField, ArgumentsPanel.defaultBorderColor) && flag;
        return flag;
    }

    // ====== end ======
}
