/* Stand-in for IntelliJ IDEA: splits a parameters string into arguments and quotes one argument for it. */
package com.intellij.util.execution;

import java.util.ArrayList;
import java.util.List;

public final class ParametersListUtil {
    private ParametersListUtil() {
    }

    /** Splits on whitespace outside double quotes; quotes are removed, \" stands for a quote, empty arguments are dropped. */
    public static List<String> parse(String string) {
        List<String> parameters = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            if (ch == '\\' && i + 1 < string.length() && string.charAt(i + 1) == '"') {
                current.append('"');
                i++;
            } else if (ch == '"') {
                inQuotes = !inQuotes;
            } else if (Character.isWhitespace(ch) && !inQuotes) {
                add(parameters, current);
            } else {
                current.append(ch);
            }
        }
        add(parameters, current);
        return parameters;
    }

    /** The argument as parse() reads it back: quotes escaped, and quoted when it is empty or has whitespace or quotes. */
    public static String escape(String argument) {
        String escaped = argument.replace("\"", "\\\"");
        return escaped.isEmpty() || !escaped.equals(argument) || argument.chars().anyMatch(Character::isWhitespace)
                ? "\"" + escaped + "\"" : argument;
    }

    private static void add(List<String> parameters, StringBuilder current) {
        if (current.length() > 0) {
            parameters.add(current.toString());
            current.setLength(0);
        }
    }
}
