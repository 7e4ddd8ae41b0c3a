/* Stand-in for IntelliJ IDEA: text field with a "..." button that chooses a path into it. */
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends JPanel {
    private final JTextField textField;
    private final JButton button = new JButton("...");

    public TextFieldWithBrowseButton() {
        this(new JTextField());
    }

    public TextFieldWithBrowseButton(JTextField textField) {
        super(new BorderLayout());
        this.textField = textField;
        add(textField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }

    public JTextField getTextField() {
        return textField;
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public String getText() {
        return textField.getText();
    }

    public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor) {
        button.addActionListener(e -> {
            // Uses a Swing JFileChooser rather than IntelliJ's file chooser; the project and
            // isChooseMultiple are ignored, so one path at most is taken.
            JFileChooser chooser = new JFileChooser(new File(getText()));
            chooser.setDialogTitle(title);
            chooser.setToolTipText(description);
            chooser.setFileSelectionMode(!descriptor.isChooseFolders() ? JFileChooser.FILES_ONLY
                    : descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });
    }
}
