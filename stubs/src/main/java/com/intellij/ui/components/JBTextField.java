/* Stand-in for IntelliJ IDEA: text field. */
package com.intellij.ui.components;

import javax.swing.JTextField;

public class JBTextField extends JTextField {
    public JBTextField() {
    }
}
