/* Stand-in for IntelliJ IDEA: the console component, a panel with a read-only text area that is itself the ConsoleView. */
package com.intellij.execution.impl;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultCaret;

public class ConsoleViewImpl extends JPanel implements ConsoleView {
    private final JTextArea textArea = new JTextArea();

    public ConsoleViewImpl(Project project, boolean viewer) {
        super(new BorderLayout());
        textArea.setEditable(!viewer);
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        ((DefaultCaret) textArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    @Override
    public void print(String text, ConsoleViewContentType contentType) {
        // The content type is ignored, so all output looks the same, unlike IntelliJ, which
        // colours error and system output differently.
        textArea.append(text);
    }

    @Override
    public void attachToProcess(ProcessHandler processHandler) {
        processHandler.addProcessListener(new ProcessListener() {
            @Override
            public void onTextAvailable(String text, ConsoleViewContentType type) {
                print(text, type);
            }
        });
    }

    @Override
    public void requestScrollingToEnd() {
        SwingUtilities.invokeLater(() -> textArea.setCaretPosition(textArea.getDocument().getLength()));
    }

    /** The text printed so far. */
    public String getText() {
        return textArea.getText();
    }
}
