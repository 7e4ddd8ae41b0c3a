/*
 * Builds a form for adding an operation to a connector, with title, name, description, endpoint,
 * method, a generate-code check box and a create button in a seven-row, two-column grid. Typing in
 * the title rewrites the name field with an API-style name derived from it. The create button
 * validates the form. When it passes, the button hands the stripped values to the owning pane's
 * newOperationAction and then asks the pane to repaint its operations. The panel starts invisible,
 * so the owning pane has to show it.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXButton;

import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_EAST;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_NONE;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW;

/**
 * Form to create a new operation of the connector
 */
public class NewOperationPanel extends JPanel {

    private final OperationsTabbedPane parent;
    private JTextField titleTextField;
    private JTextField nameTextField;
    private JTextArea descriptionTextField;
    private JTextField endpointTextField;
    private ComboBox methodField;
    private JCheckBox generateCodeField;

    public NewOperationPanel(OperationsTabbedPane parent) {
        this.parent = parent;
        setLayout(new GridLayoutManager(7, 2, JBUI.insets(0, 5), -1, -1));
        Border titledBorder = FSRTheme.createFSRTitleBorder("newOperationBorder");
        setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        FSRTheme.decorateBackground(this);

        titleTextField = FSRTheme.createFSRTextField("");
        nameTextField = FSRTheme.createFSRTextField("");
        // Created with one row and one column; its usable size comes from the 100 by 80 minimum
        // passed to addField below, and word wrapping keeps long descriptions within the field
        // width.
        descriptionTextField = FSRTheme.createFSRTextAreaField("", 1, 1);
        descriptionTextField.setLineWrap(true);
        descriptionTextField.setWrapStyleWord(true);
        endpointTextField = FSRTheme.createFSRTextField("");
        methodField = FSRTheme.createFSRComboBox(Constants.OPERATION_METHOD_TYPE);
        generateCodeField = FSRTheme.createFSRCheckBox("newOperationGenerateCode", "newOperationGenerateCodeTooltip", true);

        // the name follows the title
        titleTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateName();
            }

            public void insertUpdate(DocumentEvent e) {
                updateName();
            }

            public void removeUpdate(DocumentEvent e) {
                updateName();
            }

            // Runs on every insert, removal or attribute change in the title, so a hand edit to
            // the name is replaced the next time the title changes.
            private void updateName() {
                nameTextField.setText(CommonUtils.convertToAPIName(titleTextField.getText()));
            }
        });

        addField(0, "opDetailsBasicTitle", "opTitleTooltip", titleTextField, null);
        addField(1, "opDetailsBasicName", "opNameTooltip", nameTextField, null);
        addField(2, "opDetailsBasicDescription", "opDescriptionTooltip", descriptionTextField, new Dimension(100, 80));
        addField(3, "newOperationEndpoint", "newOperationEndpointTooltip", endpointTextField, null);
        addField(4, "newOperationMethod", "newOperationMethodTooltip", methodField, null);
        // Rows 0 to 4 hold the labelled fields; the check box sits alone in the value column of
        // row 5, and the create button is anchored right in row 6.
        add(generateCodeField, new GridConstraints(5, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));

        JXButton createButton = FSRTheme.createFSRSaveButton("newOperationCreate", Constants.CREATE_ICONS_FILE, getClass());
        createButton.addActionListener(e -> createOperation());
        add(createButton, new GridConstraints(6, 1, 1, 1, ANCHOR_EAST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        setVisible(false);
    }

    /**
     * Places the label in column 0 and the field in column 1 of the given row, with the same
     * tooltip on both, and ties the label to the field with setLabelFor. Only the field column
     * wants to grow, so extra width goes to the inputs; a null minimum size keeps the default.
     */
    private void addField(int row, String labelKey, String tooltipKey, JComponent field, Dimension minimumSize) {
        JLabel label = new JLabel(Constants.UI_TEXT.getProperty(labelKey));
        label.setToolTipText(Constants.TOOLTIP.getProperty(tooltipKey, ""));
        label.setLabelFor(field);
        field.setToolTipText(Constants.TOOLTIP.getProperty(tooltipKey, ""));
        add(label, new GridConstraints(row, 0, 1, 1, ANCHOR_WEST, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        add(field, new GridConstraints(row, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, minimumSize, null, null));
    }

    /**
     * Validate the form and create the operation
     */
    private void createOperation() {
        Color defaultColor = ArgumentsPanel.defaultBorderColor;
        // Each validation call runs before it is combined with the running result, so both title
        // and description get checked and marked even when the first one fails.
        boolean valid = ConnectorUtils.validateRequiredField(titleTextField, defaultColor);
        valid = ConnectorUtils.validateRequiredField(descriptionTextField, defaultColor) && valid;
        String name = nameTextField.getText().strip();
        // An invalid name shows an error and stops here, after title and description have already
        // been marked; the name border goes back to the default colour only when the name passes.
        if (!CommonUtils.checkValidOperationName(name)) {
            nameTextField.setBorder(BorderFactory.createLineBorder(Color.red));
            CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("invalidOperationName"));
            return;
        }
        nameTextField.setBorder(BorderFactory.createLineBorder(defaultColor));
        // Stops silently when a required field failed or the pane's check on the name and title
        // fields returns false.
        if (!valid || !parent.checkExistingOperation(nameTextField, titleTextField)) return;
        // All text values are stripped, matching the stripped name that was validated; the method
        // is the combo box's selected item.
        parent.newOperationAction(name, titleTextField.getText().strip(), descriptionTextField.getText().strip(),
                endpointTextField.getText().strip(), (String) methodField.getSelectedItem(), generateCodeField.isSelected());
        parent.repaintOperations(true);
    }
}
