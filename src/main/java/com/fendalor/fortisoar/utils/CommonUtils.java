package com.fendalor.fortisoar.utils;

import com.intellij.openapi.ui.Messages;

import java.awt.Desktop;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Common utility functions which may be apply to anywhere
 *
 * @package com.fendalor.fortisoar.utils;
 */
public class CommonUtils {
    /**
     * Showing the error message when action failed
     *
     * @param message
     */
    public static void showErrorMessage(String message) {
        // Every popup from this class uses the same title, taken from the popUpTitle property.
        Messages.showMessageDialog(message, Constants.POP_MESSAGE.getProperty("popUpTitle"), Messages.getErrorIcon());
    }

    /**
     * Showing the information message when action executed successfully
     *
     * @param message
     */
    public static void showInfoMessage(String message) {
        Messages.showMessageDialog(message, Constants.POP_MESSAGE.getProperty("popUpTitle"), Messages.getInformationIcon());
    }

    /**
     * Yes/no for different question dialogs when needed
     *
     * @param question
     * @return
     */
    public static boolean askYesNoQuestion(String question) {
        int messageDialog = Messages.showYesNoDialog(
                StringUtils.capitalize(question), Constants.POP_MESSAGE.getProperty("popUpTitle"),
                "Yes", "No", Messages.getQuestionIcon()
        );
        // Any result other than NO counts as yes.
        return messageDialog != Messages.NO;
    }


    /**
     * Check that a string is not null, not empty and not the literal "null"
     *
     * @param str
     * @return isNotEmpty instance of Boolean
     */

    @NotNull
    public static Boolean stringIsNotEmptyOrNull(String str) {
        // The literal text "null" is treated as empty, like a null reference. A null argument
        // returns false rather than throwing.
        return str != null && !str.isEmpty() && !str.equals("null");
    }

    /**
     * Check if boolean is valid boolean object
     *
     * @param bool
     * @return isNotEmpty instance of Boolean
     */

    public static Boolean booleanIsNotEmptyOrNull(Boolean bool) {
        // Only checks for null; false is still a valid value.
        return bool != null;
    }

    /**
     * Check if string is a valid operation name, which should be a valid java naming convention
     *
     * @param name
     * @return Boolean
     */
    public static Boolean checkValidOperationName (String name) {
        // Stripping first means surrounding spaces are accepted: " get_data " is valid, while
        // "2fa" and "get data" are not. A null name throws.
        name = name.strip();

        if (name.isEmpty()) {
            return false;
        }

        if (!Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }

        for (int i = 1; i < name.length(); i++) {
            if(!Character.isJavaIdentifierPart(name.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Convert normal string to lower CamelCase
     *
     * @param st
     * @return
     */
    public static String convertLowerCamelCase(String st) {
        // Example: "Get User  Data" gives "getUserData". Repeated spaces collapse, and letters not
        // after a space are lowercased, so "GET DATA" gives "getData". An empty input gives "".
        st = st.strip();
        char[] ch = st.toCharArray();
        boolean flag = false;
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < st.length(); i ++) {
            if (i == 0) {
                res.append(Character.toLowerCase(ch[i]));
            } else if (ch[i] == ' ') {
                flag = true;
            } else {
                if (flag) {
                    res.append(Character.toUpperCase(ch[i]));
                    flag = false;
                } else {
                    res.append(Character.toLowerCase(ch[i]));
                }
            }
        }

        return res.toString();
    }

    /**
     * Convert a normal string to an API name.
     *
     * @param st
     * @return
     */
    public static String convertToAPIName(String st) {
        // Example: "Get User" gives "get_user". Each space becomes its own underscore, so "a  b"
        // gives "a__b".
        st = st.strip();
        char[] ch = st.toCharArray();
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < st.length(); i ++) {
            if (ch[i] == ' ') {
                res.append("_");
            } else {
                res.append(Character.toLowerCase(ch[i]));
            }
        }
        return res.toString();
    }

    /**
     * Convert a normal string to a connector name.
     *
     * @param st
     * @return
     */
    public static String convertToConnectorName(String st) {
        // Example: "My Connector" gives "my-connector". Each space becomes its own hyphen.
        st = st.strip();
        char[] ch = st.toCharArray();
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < st.length(); i ++) {
            if (ch[i] == ' ') {
                res.append("-");
            } else {
                res.append(Character.toLowerCase(ch[i]));
            }
        }
        return res.toString();
    }

    /**
     * If inside an UI text field, convert a string with lowCamelCase format to a string with space and first character is uppercase.
     *
     * @param st
     * @return
     */

    public static String revertLowerCamelCase(String st) {
        // Example: "getUserData" gives "Get User Data". Consecutive capitals are each split, so
        // "getURL" gives "Get U R L".
        st = st.strip();
        char[] ch = st.toCharArray();
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < st.length(); i ++) {
            if (i == 0) {
                res.append(Character.toUpperCase(ch[i]));
            } else {
                if (Character.isUpperCase(ch[i])) {
                    res.append(" ").append(ch[i]);
                } else {
                    res.append(ch[i]);
                }
            }
        }

        return res.toString();
    }

    /**
     * Validate the python path
     *
     * @param pythonPath python local path
     * @return Check if it can be justified by file check
     */
    public static boolean isValidPythonPath(String pythonPath) {
        // A blank path shows the not-configured dialog. A non-blank path that is missing or not
        // executable returns false with no message. A null path throws.
        if (pythonPath.isBlank() == false) {
            File file = new File(pythonPath);
            return (file.exists() && file.canExecute());
        } else {
            CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("pythonPathNotConfigured"));
            return false;
        }
    }


    /**
     * Open url address via browser
     *
     * @param urlStr
     * @return
     */
    public static boolean openWebpage(String urlStr) {
        // A malformed address is rethrown unchecked rather than returned as false.
        try {
            URL url = new URL(urlStr);
            return openWebpage(url.toURI());
        } catch (MalformedURLException | URISyntaxException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * Open URI address via browser
     *
     * @param uri URI
     * @return execution status
     */
    public static boolean openWebpage(URI uri) {
        // Returns false without throwing when there is no desktop, for example when headless, or
        // when browsing is not supported.
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            try {
                desktop.browse(uri);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}
