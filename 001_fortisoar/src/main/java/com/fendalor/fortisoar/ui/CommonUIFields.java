package com.fendalor.fortisoar.ui;

import com.fendalor.fortisoar.ui.operation.ArgumentsPanel;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.intellij.openapi.ui.ComboBox;

import java.awt.Dimension;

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

    public static Border GRAY_LINE_BORDER = LineBorder.createGrayLineBorder();
    
    /**
     * @param name
     * @param type
     * @param tooltip
     * @param isRequired
     * @return JLabel
     * This function returns a JLabel "name(type)" with tooltip and "*" at the end if the field is required
     */
    public static JLabel createLabel(String name, String type, String tooltip, boolean isRequired) {
        name = String.format("%s(%s)", name, type);
        if(isRequired) {
            name += "*";
        }
        JLabel label = new JLabel(name);
        label.setToolTipText(tooltip);
        return label;
    }

    /**
     * @param name
     * @param value
     * @param tooltip
     * @param isRequired
     * @return JTextField
     * This function returns a JTextField with tooltip; if the field is required, it is validated on every change
     */
    public static JTextField createTextField(String name,String value,String tooltip,boolean isRequired){
        JTextField textField = new JTextField(value);
        textField.setToolTipText(tooltip);
        textField.setName(name);
        textField.setBorder(GRAY_LINE_BORDER);
        textField.setMinimumSize(new Dimension(100,20));

        if(isRequired) {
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
     * @param name
     * @param value
     * @param tooltip
     * @param isRequired
     * @return JPasswordField
     * This function returns a JPasswordField with tooltip; if the field is required, it is validated on every change
     */
    public static JPasswordField createPasswordField(String name,String value,String tooltip,boolean isRequired){
        JPasswordField textField = new JPasswordField(value);
        textField.setToolTipText(tooltip);
        textField.setName(name);
        textField.setBorder(GRAY_LINE_BORDER);
        textField.setMinimumSize(new Dimension(100,20));

        if(isRequired) {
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
     * @param name
     * @param value
     * @param tooltip
     * @param isRequired
     * @return JTextArea
     * This function returns a wrapping JTextArea with tooltip; if the field is required, it is validated on every change
     */
    public static JTextArea createTextArea(String name,String value,String tooltip,boolean isRequired){
        JTextArea textArea = new JTextArea(value);
        textArea.setToolTipText(tooltip);
        textArea.setName(name);
        textArea.setBorder(GRAY_LINE_BORDER);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setMinimumSize(new Dimension(100,80));

        if(isRequired) {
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
     * @param name
     * @param options
     * @param value
     * @param tooltip
     * @param isRequired
     * @return ComboBox
     * This function returns a ComboBox with tooltip and the given value selected
     */
    public static ComboBox createDropDownField(String name,String[] options,String value,String tooltip,boolean isRequired){
        ComboBox dropdownField = new ComboBox(options);
        dropdownField.setName(name);
        dropdownField.setBorder(LineBorder.createGrayLineBorder());
        dropdownField.setSelectedItem(value);
        dropdownField.setToolTipText(tooltip);
        dropdownField.setMinimumSize(new Dimension(100,20));

        return dropdownField;
    }

    /**
     * @param name
     * @param value
     * @param tooltip
     * @return JCheckBox
     * This function returns a JCheckBox with tooltip
     */
    public static JCheckBox createCheckBoxField(String name,boolean value,String tooltip){
        JCheckBox checkboxField = new JCheckBox("", null, value);
        checkboxField.setName("visibleField");
        checkboxField.setToolTipText(tooltip);

        return checkboxField;
    }
    
}
