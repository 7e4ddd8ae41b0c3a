/*
 * Reads every .java file under src/main/java as plain text and matches it with regexes against the
 * bundles that PropReader loads. Keys passed to getProperty or to the createFSR... helpers must
 * exist in the matching bundle. A String.format call whose pattern is a bundle lookup must pass
 * one argument per placeholder. The sources are loaded once in load and kept in a TreeMap by path.
 * keysOf and arguments are the small text parsers that the two checks share.
 */
package com.fendalor.fortisoar.init;

import com.fendalor.fortisoar.utils.Constants;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Checks that the properties files hold every key the sources read, with as many
 * placeholders as the callers of String.format pass, and that the configuration loads.
 */
class ResourcesTest {

    /**
     * An argument is either a quoted word literal, which may be empty, or a bare identifier. Group
     * 1 of every rule below captures it.
     */
    private static final String ARG = "(\"\\w*\"|\\w+)";
    /**
     * Matches a whole first argument such as Constants.POP_MESSAGE.getProperty("key"), with an
     * optional qualifier. Group 1 is the bundle alias and group 2 the key. Because of the anchors,
     * a format pattern built in any other way is not checked.
     */
    private static final Pattern FORMAT_KEY = Pattern.compile(
            "^(?:[\\w.]+\\.)?(POP_MESSAGE|popMessage|UI_TEXT|UIText)\\.getProperty\\(\"(\\w+)\"\\)$");

    private static Map<String, String> sources;

    @BeforeAll
    static void load() throws IOException {
        // Creates the reader first so its static bundles are loaded before the tests read them.
        PropReader.getInstance();
        sources = new java.util.TreeMap<>();
        // The path is relative, so the test must run with the module root as its working
        // directory. The walk stream is closed by try-with-resources.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                sources.put(file.toString(), Files.readString(file));
            }
        }
    }

    private static Properties fileOf(String alias) {
        if (alias.matches("POP_MESSAGE|popMessage")) {
            return PropReader.popMessage;
        }
        return alias.matches("UI_TEXT|UIText") ? PropReader.UIText : PropReader.toolTip;
    }

    @Test
    void everyKeyReadIsPresent() {
        // Maps each bundle to the call shapes that read from it. UI text keys come from the first
        // argument of the create helpers, while tooltip keys come from the third argument of
        // createFSRButton and the second of createFSRCheckBox.
        Map<Properties, List<String>> rules = Map.of(
                PropReader.popMessage, List.of("\\b(?:POP_MESSAGE|popMessage)\\.getProperty\\(\\s*" + ARG),
                PropReader.UIText, List.of("\\b(?:UI_TEXT|UIText)\\.getProperty\\(\\s*" + ARG,
                        "createFSR(?:Save|Teal)?Button\\(\\s*" + ARG, "createFSR(?:TitleBorder|CheckBox)\\(\\s*" + ARG),
                PropReader.toolTip, List.of("\\b(?:TOOLTIP|toolTip)\\.getProperty\\(\\s*" + ARG,
                        "createFSRButton\\([^,]+,[^,]+,\\s*" + ARG, "createFSRCheckBox\\([^,]+,\\s*" + ARG),
                PropReader.fileName, List.of("\\b(?:FILE_NAME|fileName)\\.getProperty\\(\\s*" + ARG));
        List<String> missing = new ArrayList<>();
        int found = 0;
        for (Map.Entry<String, String> source : sources.entrySet()) {
            for (Map.Entry<Properties, List<String>> rule : rules.entrySet()) {
                for (String regex : rule.getValue()) {
                    // Each regex scans the whole file. An identifier argument expands to every
                    // literal assigned to that name anywhere in the same file.
                    Matcher m = Pattern.compile(regex).matcher(source.getValue());
                    while (m.find()) {
                        for (String key : keysOf(m.group(1), source.getValue())) {
                            found++;
                            if (rule.getKey().getProperty(key) == null) {
                                missing.add(key + " (" + source.getKey() + ")");
                            }
                        }
                    }
                }
            }
        }
        // This floor stops the test from passing when the regexes match nothing at all, which
        // would leave missing empty.
        assertTrue(found > 100, "keys found: " + found);
        assertEquals(List.of(), missing);
        // Also requires that the option arrays in Constants contain the UI text for
        // argsTypeOperation and the category "Other".
        assertTrue(List.of(Constants.ARGS_TYPE_OPTIONS).contains(PropReader.UIText.getProperty("argsTypeOperation")));
        assertTrue(List.of(Constants.CONNECTOR_CATEGORY_OPTIONS).contains("Other"));
    }

    /** A literal key, or the literals assigned to the variable passed instead. */
    private static List<String> keysOf(String arg, String source) {
        List<String> keys = new ArrayList<>();
        // A quoted literal gives its content, for example "\"abc\"" gives abc. The empty literal
        // "\"\"" has length 2 and gives no key.
        if (arg.startsWith("\"")) {
            if (arg.length() > 2) {
                keys.add(arg.substring(1, arg.length() - 1));
            }
            return keys;
        }
        // Collects every assignment of a word literal to that name. For arg key and the source
        // text key = "fooBar" it yields fooBar; values that are not plain words are skipped.
        Matcher m = Pattern.compile("\\b" + arg + "\\s*=\\s*\"(\\w+)\"").matcher(source);
        while (m.find()) {
            keys.add(m.group(1));
        }
        return keys;
    }

    @Test
    void formatPatternsTakeTheArgumentsPassed() {
        int checked = 0;
        for (Map.Entry<String, String> source : sources.entrySet()) {
            String text = source.getValue();
            // Restarts the search one character past each hit, so consecutive or nested format
            // calls are each found.
            for (int at = text.indexOf("String.format("); at >= 0; at = text.indexOf("String.format(", at + 1)) {
                List<String> args = arguments(text, at + "String.format(".length());
                Matcher m = FORMAT_KEY.matcher(args.get(0));
                if (m.find()) {
                    String pattern = fileOf(m.group(1)).getProperty(m.group(2));
                    assertNotNull(pattern, m.group(2));
                    // Counts placeholders by removing "%%" escapes and splitting on %s, %d or
                    // positional forms such as %1$s. Limit -1 keeps trailing empty pieces, so
                    // pieces minus one is the count: "Failed %s (%d)" splits into 3 pieces, which
                    // gives 2.
                    int placeholders = pattern.replace("%%", "").split("%(\\d+\\$)?[sd]", -1).length - 1;
                    // The first argument is the pattern itself, so the remaining arguments must
                    // equal the placeholders.
                    assertEquals(args.size() - 1, placeholders, m.group(2) + " in " + source.getKey());
                    checked++;
                }
            }
        }
        assertTrue(checked > 20, "format calls checked: " + checked);
    }

    /** Splits the arguments of the call whose "(" ends just before start, at the top-level commas. */
    private static List<String> arguments(String text, int start) {
        List<String> args = new ArrayList<>();
        int depth = 0;
        int from = start;
        // The loop has no bound of its own; it returns only at the ")" that closes the call.
        for (int i = start; ; i++) {
            char c = text.charAt(i);
            // Skips string and char literals whole and steps over backslash escapes, so commas and
            // parentheses inside quotes never split an argument.
            if (c == '"' || c == '\'') {
                for (i++; text.charAt(i) != c; i++) {
                    if (text.charAt(i) == '\\') {
                        i++;
                    }
                }
            } else if (c == '(') {
                depth++;
            } else if ((c == ',' && depth == 0) || (c == ')' && depth-- == 0)) {
                args.add(text.substring(from, i).trim());
                from = i + 1;
                if (c == ')') {
                    return args;
                }
            }
        }
    }

    @Test
    void configurationLoads() {
        ConfigReader.getInstance();
        assertNotNull(ConfigReader.configYML);
        // Both top-level sections of the loaded YAML must be maps.
        assertTrue(ConfigReader.configYML.get("file_contents") instanceof Map);
        assertTrue(ConfigReader.configYML.get("connector_templates") instanceof Map);
    }
}
