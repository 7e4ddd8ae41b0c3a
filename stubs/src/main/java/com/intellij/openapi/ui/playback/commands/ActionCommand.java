/* Stand-in for IntelliJ IDEA: playback command; only its input-event helper is provided. */
package com.intellij.openapi.ui.playback.commands;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

public class ActionCommand {
    private ActionCommand() {
    }

    /** A key event standing for the invocation of the named action. */
    public static InputEvent getInputEvent(String actionName) {
        return new KeyEvent(new JLabel(actionName), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED);
    }
}
