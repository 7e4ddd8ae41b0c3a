/* Stand-in for IntelliJ IDEA: standard modal message and Yes/No dialogs and their icons. */
package com.intellij.openapi.ui;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntSupplier;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Messages {
    public static final int OK = 0;
    public static final int YES = 0;
    public static final int NO = 1;
    public static final int CANCEL = 2;

    private static volatile TestDialog testDialog;

    private Messages() {
    }

    /** Test hook: when set, dialogs are answered by it without a window; returns the previous one. */
    public static TestDialog setTestDialog(TestDialog newValue) {
        TestDialog old = testDialog;
        testDialog = newValue;
        return old;
    }

    public static Icon getErrorIcon() {
        // Icons come from the Swing look and feel rather than IntelliJ's icon set, so the dialogs
        // look different from the platform ones.
        return UIManager.getIcon("OptionPane.errorIcon");
    }

    public static Icon getInformationIcon() {
        return UIManager.getIcon("OptionPane.informationIcon");
    }

    public static Icon getQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }

    public static void showMessageDialog(String message, String title, Icon icon) {
        show(message, title, () -> {
            JOptionPane.showMessageDialog(parent(), message, title, JOptionPane.PLAIN_MESSAGE, icon);
            return OK;
        });
    }

    /** Returns YES or NO (closing the dialog answers NO). */
    public static int showYesNoDialog(String message, String title, String yesText, String noText, Icon icon) {
        return show(message, title, () -> JOptionPane.showOptionDialog(parent(), message, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE, icon, new Object[]{yesText, noText}, yesText) == 0 ? YES : NO);
    }

    private static int show(String message, String title, IntSupplier dialog) {
        TestDialog answer = testDialog;
        if (answer != null) {
            return answer.show(message);
        }
        // With no hook and no display, every dialog prints to standard error and answers NO, so a
        // Yes/No question is never confirmed.
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println("Dialog '" + title + "' answered NO (headless): " + message);
            return NO;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            return dialog.getAsInt();
        }
        AtomicInteger result = new AtomicInteger(NO);
        try {
            SwingUtilities.invokeAndWait(() -> result.set(dialog.getAsInt()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
        return result.get();
    }

    private static java.awt.Window parent() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
