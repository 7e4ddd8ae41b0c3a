package com.fendalor.fortisoar.ui;

import com.fendalor.fortisoar.ui.operation.ArgumentsPanel;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.components.JBList;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CommonUIFields {

    /**
     * One border instance is shared by every text field and area built here, so reassigning it
     * affects only fields created afterwards.
     */
    public static Border GRAY_LINE_BORDER = LineBorder.createGrayLineBorder();

    /**
     * Creates label with proper formatting along with tool tip and asterisk needed if field is required
     * @param name
     * @param type
     * @param tooltip
     * @param isRequired
     * @return JLabel
     * This function returns a JLabel "name(type)" with tooltip and "*" at the end if the field is required
     */
    public static JLabel createLabel(String name, String type, String tooltip, boolean isRequired) {
        // Example: name "host", type "text" and isRequired true give the label "host(text)*".
        name = String.format("%s(%s)", name, type);
        if (isRequired) {
            name = name + "*";
        }
        JLabel label = new JLabel(name);
        label.setToolTipText(tooltip);
        return label;
    }

    /**
     * Creates text field where user can enter the value needed
     * @param name name of the field
     * @param value input value of the field
     * @param tooltip tool tip value to be displayed on hovering the component
     * @param isRequired
     * @return JTextField
     * This function returns a JTextField with tooltip; if the field is required, it is validated on every change
     */
    public static JTextField createTextField(String name, String value, String tooltip, boolean isRequired) {
        JTextField textField = new JTextField(value);
        textField.setToolTipText(tooltip);
        textField.setName(name);
        textField.setBorder(GRAY_LINE_BORDER);
        textField.setMinimumSize(new Dimension(100, 20));

        // Optional fields get no listener. Required fields are validated only when the document
        // changes, so the initial value is not checked until the first edit.
        if (isRequired) {
            textField.getDocument().addDocumentListener(new DocumentListener() {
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
                    // Runs on every insert, removal and attribute change, so the border tracks the
                    // current content.
                    ConnectorUtils.validateRequiredField(textField, ArgumentsPanel.defaultBorderColor);
                }
            });
        }

        return textField;
    }

    /**
     * @param name
     * @param value
     * @param tooltip
     * @param isRequired
     * @return JPasswordField
     * This function returns a JPasswordField with tooltip; if the field is required, it is validated on every change
     */
    public static JPasswordField createPasswordField(String name, String value, String tooltip, boolean isRequired) {
        // Same rules as createTextField, but the content is masked.
        JPasswordField textField = new JPasswordField(value);
        textField.setToolTipText(tooltip);
        textField.setName(name);
        textField.setBorder(GRAY_LINE_BORDER);
        textField.setMinimumSize(new Dimension(100, 20));
        if (isRequired) {
            textField.getDocument().addDocumentListener(new DocumentListener() {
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
                    ConnectorUtils.validateRequiredField(textField, ArgumentsPanel.defaultBorderColor);
                }
            });
        }
        return textField;
    }

    /**
     * Creates text area which is again used for user to enter input
     * @param name name of the field
     * @param value input value of the field
     * @param tooltip tip value to be displayed on hovering the component
     * @param isRequired
     * @return JTextArea
     * This function returns a wrapping JTextArea with tooltip; if the field is required, it is validated on every change
     */
    public static JTextArea createTextArea(String name, String value, String tooltip, boolean isRequired) {
        JTextArea textArea = new JTextArea(value);
        textArea.setToolTipText(tooltip);
        textArea.setName(name);
        textArea.setBorder(GRAY_LINE_BORDER);
        // Wraps at word boundaries instead of growing sideways.
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Taller minimum than the single-line fields so a few lines stay visible.
        textArea.setMinimumSize(new Dimension(100, 80));

        if (isRequired) {
            textArea.getDocument().addDocumentListener(new DocumentListener() {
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
                    ConnectorUtils.validateRequiredField(textArea, ArgumentsPanel.defaultBorderColor);
                }
            });
        }
        return textArea;
    }

    /**
     * Creates the drop down field given the array of menu items(options)
     * @param name name of the field
     * @param options array of menu items
     * @param value selected value
     * @param tooltip tip value to be displayed on hovering the component
     * @param isRequired
     * @return ComboBox
     * This function returns a ComboBox with tooltip and the given value selected
     */
    public static ComboBox createDropDownField(String name, String[] options, String value, String tooltip, boolean isRequired) {
        ComboBox dropdownField = new ComboBox(options);
        dropdownField.setName(name);
        dropdownField.setBorder(LineBorder.createGrayLineBorder());
        // For a non-editable combo box, a value that is not among the options leaves the selection
        // unchanged.
        dropdownField.setSelectedItem(value);
        dropdownField.setToolTipText(tooltip);
        dropdownField.setMinimumSize(new Dimension(100, 20));
        return dropdownField;
    }

    /**
     * value must not be null, and each of its elements must be a JSON primitive, because
     * getAsString is called on every element.
     */
    public static JBList createMultiSelectDropDownField(String name, String[] options, JsonArray value, String tooltip, boolean isRequired) {
        JBList<String> multiSelectField = new JBList(options);
        multiSelectField.setName(name);
        multiSelectField.setBorder(LineBorder.createGrayLineBorder());
        // One slot per value. count tracks how many slots were filled.
        int[] indices = new int[value.size()];
        int count = 0;
        // Options form the outer loop, so the selected indices come out in option order, not in
        // value order. Example: options [a, b, c] and value ["c", "x", "a"] give indices [0, 2]
        // with count 2.
        for (int i = 0; i < options.length; i++) {
            for (JsonElement jsonElement : value) {
                if (jsonElement.getAsString().equals(options[i])) {
                    indices[count++] = i;
                }
            }
        }
        // Only the matched options are selected; unmatched values leave no slot behind
        multiSelectField.setSelectedIndices(Arrays.copyOf(indices, count));
        multiSelectField.setToolTipText(tooltip);
        multiSelectField.setMinimumSize(new Dimension(100, 20));
        return multiSelectField;
    }

    /**
     * Creates check box field to configure visibility of the parameter
     * @param name name of the field
     * @param value selected value
     * @param tooltip tip value to be displayed on hovering the component
     * @return JCheckBox
     * This function returns a JCheckBox with tooltip
     */
    public static JCheckBox createCheckBoxField(String name, boolean value, String tooltip) {
        // The box has no text, and its component name is fixed to visibleField whatever name is
        // passed.
        JCheckBox checkboxField = new JCheckBox("", null, value);
        checkboxField.setName("visibleField");
        checkboxField.setToolTipText(tooltip);
        return checkboxField;
    }

    /**
     * Read-only, transparent and unfocusable, so it reads like a wrapping label and Tab skips it.
     */
    public static JTextArea createMessageField(String text) {
        JTextArea messageField = new JTextArea(text);
        messageField.setName("messageField");
        messageField.setEditable(false);
        messageField.setOpaque(false);
        messageField.setFocusable(false);
        messageField.setLineWrap(true);
        messageField.setWrapStyleWord(true);
        return messageField;
    }
}
