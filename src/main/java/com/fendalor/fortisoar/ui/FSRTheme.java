/*
 * Static helpers that give Swing and SwingX components one shared look: background and input-field
 * colours come from hex strings in Constants, labels and titled borders get one accent colour, and
 * buttons are JXButtons whose background is filled by a MattePainter. Button, border and check box
 * text is looked up by key in Constants.UI_TEXT and tooltips in Constants.TOOLTIP, so callers pass
 * property keys rather than display text. The class holds no state, and each create method returns
 * a new component.
 */
package com.fendalor.fortisoar.ui;

import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.IconLoader;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.painter.MattePainter;

public class FSRTheme {

    public static void decorateBackground(JComponent panel) {
        // Color.decode parses the hex string on every call and throws NumberFormatException if the
        // Constants value is not a valid colour string.
        panel.setBackground(Color.decode(Constants.BACKGROUND_COLOR_HEX));
    }

    public static void decorateInputField(JComponent textField) {
        textField.setBackground(Color.decode(Constants.INPUT_FIELD_COLOR_HEX));
        // The line border uses the same colour as the background, so the field gets an outline
        // that blends into its own fill.
        textField.setBorder(new LineBorder(Color.decode(Constants.INPUT_FIELD_COLOR_HEX)));
    }

    public static void decorateTitleBorder(TitledBorder titledBorder) {
        titledBorder.setTitleColor(Color.decode("#169CAD"));
    }

    public static void decorateLabel(JLabel label) {
        label.setForeground(Color.decode("#169CAD"));
    }

    // Common Button look for each button.
    public static JXButton createFSRButton(String buttonName, String buttonIcon, String toolTip, Class panelClass) {
        JXButton button;
        // buttonIcon must not be null, and an empty string selects the text-only constructor, so
        // IconLoader is never asked for an empty path.
        if (buttonIcon.isEmpty()) {
            button = new JXButton(Constants.UI_TEXT.getProperty(buttonName));
        } else {
            // IconLoader resolves the icon path against the resources of panelClass.
            button = new JXButton(Constants.UI_TEXT.getProperty(buttonName),
                    IconLoader.getIcon(buttonIcon, panelClass));
        }
        button.setName("button");
        button.setIconTextGap(6);
        button.setForeground(Color.decode("#FFFFFF"));
        // The two-argument lookup falls back to an empty tooltip when the key has no entry.
        button.setToolTipText(Constants.TOOLTIP.getProperty(toolTip, ""));
        // The MattePainter fills the button background, and turning off the painted border leaves
        // a flat block of colour.
        button.setBackgroundPainter(new MattePainter(Color.decode("#323B47")));
        button.setBorderPainted(false);
        return button;
    }

    // Save button with Teal look
    public static JXButton createFSRSaveButton(String buttonName, String buttonIcon, Class panelClass) {
        // Unlike createFSRButton, this always loads an icon and sets no tooltip, so buttonIcon
        // must name a real icon path.
        JXButton button = new JXButton(Constants.UI_TEXT.getProperty(buttonName),
                        IconLoader.getIcon(buttonIcon, panelClass));
        button.setName("button");
        button.setIconTextGap(6);
        button.setForeground(Color.decode("#FFFFFF"));
        button.setBackgroundPainter(new MattePainter(Color.decode("#169CAD")));
        button.setBorderPainted(false);
        return button;
    }

    //Button with NON_Teal look
    public static JXButton createFSRTealButton (String buttonName, String buttonIcon, Class panelClass) {
        JXButton button = new JXButton(Constants.UI_TEXT.getProperty(buttonName),
                IconLoader.getIcon(buttonIcon, panelClass));
        button.setName("button");
        button.setIconTextGap(6);
        button.setForeground(Color.decode("#FFFFFF"));
        button.setBackgroundPainter(new MattePainter(Color.decode("#323B47")));
        button.setBorderPainted(false);
        return button;
    }

    //Creates a border with a title with FSR look
    public static TitledBorder createFSRTitleBorder(String borderName) {
        Border border = new LineBorder(Color.decode("#2C3E5D"), 1);
        TitledBorder titleBorder = new TitledBorder(border, Constants.UI_TEXT.getProperty(borderName));
        // The title font is derived from the border's default title font, with
        // Constants.TITLE_FONT_SIZE as the argument.
        titleBorder.setTitleFont(titleBorder.getTitleFont().deriveFont(Constants.TITLE_FONT_SIZE));
        decorateTitleBorder(titleBorder);
        return titleBorder;
    }

    //Text field with FSR look
    public static JTextField createFSRTextField(String fieldValue) {
        JTextField textField = new JTextField(fieldValue);
        textField.setName("textField");
        // The outer line in the input colour frames the field, and the inner empty border adds 5
        // pixels of padding on every side.
        textField.setBorder(BorderFactory.createCompoundBorder(
                new LineBorder(Color.decode(Constants.INPUT_FIELD_COLOR_HEX)), BorderFactory.createEmptyBorder(5,5,5,5)));
        textField.setBackground(Color.decode(Constants.INPUT_FIELD_COLOR_HEX));
        return textField;
    }

    public static JTextArea createFSRTextAreaField(String fieldValue, int rows, int columns) {
        //Text area with FSR look; zero rows and columns leave the size to the content
        JTextArea labelTextField;
        // Only the case where both values are zero uses the unsized constructor; for example, rows
        // 0 and columns 40 still go through the sized one.
        if(rows == 0 && columns ==0){
            labelTextField = new JTextArea(fieldValue);
        } else {
            labelTextField = new JTextArea(fieldValue,rows,columns);
        }
        labelTextField.setName("labelTextField");
        labelTextField.setBorder(BorderFactory.createCompoundBorder(new LineBorder(Color.decode(Constants.INPUT_FIELD_COLOR_HEX)),
                BorderFactory.createEmptyBorder(5,5,5,5)));
        labelTextField.setBackground(Color.decode(Constants.INPUT_FIELD_COLOR_HEX));
        return labelTextField;
    }

    //ComboBox field with FSR look
    public static ComboBox createFSRComboBox(String[] fieldValue) {
        ComboBox comboBoxField = new ComboBox(fieldValue);
        comboBoxField.setName("comboBoxField");
        // The inner empty border adds no padding, unlike the text field and text area helpers.
        comboBoxField.setBorder(BorderFactory.createCompoundBorder(
                new LineBorder(Color.decode(Constants.INPUT_FIELD_COLOR_HEX)), BorderFactory.createEmptyBorder()));
        comboBoxField.setBackground(Color.decode(Constants.INPUT_FIELD_COLOR_HEX));
        return comboBoxField;
    }

    public static JCheckBox createFSRCheckBox(String checkBoxName, String checkBoxTooltip, Boolean checked) {
        // checked is unboxed for the constructor, so passing null throws a NullPointerException;
        // the null is the icon argument.
        JCheckBox csApprovedField = new JCheckBox(Constants.UI_TEXT.getProperty(checkBoxName),
                null, checked);
        csApprovedField.setName("csApprovedField");
        csApprovedField.setToolTipText(Constants.TOOLTIP.getProperty(checkBoxTooltip, ""));
        csApprovedField.setBackground(Color.decode(Constants.BACKGROUND_COLOR_HEX));
        return csApprovedField;
    }

    //set UI Component border empty
    public static void setEmptyBorder(JComponent panel)  {
        Border emptyBorder = BorderFactory.createEmptyBorder();
        // Clears any border the component had.
        panel.setBorder(emptyBorder);
    }
}
