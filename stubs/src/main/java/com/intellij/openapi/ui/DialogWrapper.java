/* Stand-in for IntelliJ IDEA: modal dialog with the subclass's centre panel and OK/Cancel buttons. */
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.ToIntFunction;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    private static volatile ToIntFunction<DialogWrapper> testDialog;

    private final JPanel root = new JPanel(new BorderLayout());
    private String title = "";
    private JDialog dialog;
    private int exitCode = CANCEL_EXIT_CODE;

    /**
     * project and canBeParent are ignored; the window is owned by whatever window is active when
     * show() runs, while IntelliJ picks the parent from the project.
     */
    protected DialogWrapper(Project project, boolean canBeParent) {
    }

    /** Test hook: when set, show() asks it for the exit code (it may fill the dialog first) instead of opening a window; returns the previous hook. */
    public static ToIntFunction<DialogWrapper> setTestDialog(ToIntFunction<DialogWrapper> hook) {
        ToIntFunction<DialogWrapper> old = testDialog;
        testDialog = hook;
        return old;
    }

    protected abstract JComponent createCenterPanel();

    protected void init() {
        JComponent center = createCenterPanel();
        if (center != null) {
            root.add(center, BorderLayout.CENTER);
        }
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> doOKAction());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> doCancelAction());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        root.add(buttons, BorderLayout.SOUTH);
    }

    public void setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    /** Shows the dialog modally (headless without a test hook: answers Cancel) and returns whether it closed with OK. */
    public boolean showAndGet() {
        show();
        return isOK();
    }

    public void show() {
        exitCode = CANCEL_EXIT_CODE;
        ToIntFunction<DialogWrapper> hook = testDialog;
        if (hook != null || GraphicsEnvironment.isHeadless()) {
            if (hook != null && hook.applyAsInt(this) == OK_EXIT_CODE) {
                doOKAction();
            } else {
                doCancelAction();
            }
            return;
        }
        dialog = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), title,
                Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doCancelAction();
            }
        });
        dialog.setContentPane(root);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
        dialog.setVisible(true);
    }

    protected void doOKAction() {
        close(OK_EXIT_CODE);
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    public void close(int exitCode) {
        this.exitCode = exitCode;
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }

    public int getExitCode() {
        return exitCode;
    }

    public boolean isOK() {
        return exitCode == OK_EXIT_CODE;
    }
}
