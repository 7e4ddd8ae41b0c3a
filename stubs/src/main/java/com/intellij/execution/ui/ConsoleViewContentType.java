/* Stand-in for IntelliJ IDEA: kind (style key) of text printed in a console. */
package com.intellij.execution.ui;

/**
 * Only a name; IntelliJ's type also holds the text attributes for styling.
 */
public class ConsoleViewContentType {
    public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
    public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
    public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT");
    public static final ConsoleViewContentType LOG_INFO_OUTPUT = new ConsoleViewContentType("LOG_INFO_OUTPUT");

    private final String name;

    private ConsoleViewContentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
