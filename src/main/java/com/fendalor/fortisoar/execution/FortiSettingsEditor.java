/*
 * Swing form for a FortiRunConfiguration: a path field with a browse button and a text field for
 * arguments. The platform calls createEditor first, which builds the panel and both fields.
 * resetEditorFrom then copies the configuration's values into the fields, and applyEditorTo writes
 * the field text back. The fields exist only after createEditor, so a reset or apply before it
 * would meet null fields.
 */
package com.fendalor.fortisoar.execution;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class FortiSettingsEditor extends SettingsEditor<FortiRunConfiguration> {
    private JPanel myPanel;
    private LabeledComponent<TextFieldWithBrowseButton> myScriptName;
    private LabeledComponent<JBTextField> commands;

    @Override
    protected void resetEditorFrom(FortiRunConfiguration fortiRunConfiguration) {
        // Both values default to empty strings in the options, so a new configuration shows empty
        // fields.
        myScriptName.getComponent().setText(fortiRunConfiguration.getScriptName());
        commands.getComponent().setText(fortiRunConfiguration.getCommands());
    }

    @Override
    protected void applyEditorTo(@NotNull FortiRunConfiguration fortiRunConfiguration) {
        // The text is stored as typed and is only parsed into arguments when the process starts.
        fortiRunConfiguration.setScriptName(myScriptName.getComponent().getText());
        fortiRunConfiguration.setCommands(commands.getComponent().getText());
    }

    @Override
    protected @NotNull JComponent createEditor() {
        myPanel = new JPanel();
        // Must come after the panel is created, because createUIComponents sets the panel's layout
        // and adds to it.
        createUIComponents();
        return myPanel;
    }

    private void createUIComponents() {
        // A grid of two rows by three columns. JBUI.insets(0,5) gives 0 at top and bottom and 5
        // scaled pixels at left and right.
        myPanel.setLayout(new GridLayoutManager(2, 3, JBUI.insets(0,5), -1, -1));

        // The label reads Python path, but FortiRunConfiguration runs this value as the executable
        // itself.
        JBLabel myScriptNameLabel = new JBLabel("Python path");
        myScriptName = new LabeledComponent<>();
        myScriptName.setComponent(new TextFieldWithBrowseButton());
        JBLabel commandsLabel = new JBLabel("Commands");
        commands = new LabeledComponent<>();
        commands.setComponent(new JBTextField());

        // The label sits in row 0, column 0, one cell wide. The field beside it spans columns 1
        // and 2, so it takes the remaining width.
        myPanel.add(myScriptNameLabel, new GridConstraints(0,0,1,1,GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,null));
        myPanel.add(myScriptName, new GridConstraints(0, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        // The second row repeats the first row's layout for the arguments field.
        myPanel.add(commandsLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,null));
        myPanel.add(commands, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));


    }
}
