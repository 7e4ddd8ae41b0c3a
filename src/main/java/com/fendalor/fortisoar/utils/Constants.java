/*
 * Central holder for shared constants: Python script module names, theme sizes and colours,
 * classpath paths for properties files and icons, and validation patterns. Its Properties fields
 * take their values from PropReader. The option arrays are then split from UI_TEXT entries while
 * the class is being initialised, so those entries must already be loaded. A few fields are not
 * final, so other code can change them while the program runs.
 */
package com.fendalor.fortisoar.utils;

import com.fendalor.fortisoar.init.PropReader;

import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Constants in entire project
 *
 * @package com.fendalor.fortisoar.utils;
 */
public class Constants {

    /* Some stable constants */
    public static final String PLAYBOOK_SCRIPT_FILE = "connectors.scripts.generate_sample_playbook";

    /**
     * These are dotted Python module names, not file paths.
     */
    public static final String DOCS_SCRIPT_FILE = "connectors.scripts.generate_document";
    public static final String CONNECTOR_INSPECT_SCRIPT_FILE = "connectors.scripts.generate_connector_inspect";

    /* Some UI property setting  */

    public static final float TITLE_FONT_SIZE = 14f;
    /**
     * Font sizes are floats so they can be passed straight to Font.deriveFont(float).
     */
    public static final float HEADING_FONT_SIZE = 24f;
    /**
     * Colours are stored as hex strings to be decoded when the theme is applied.
     */
    public static final String TEAL_BLUE_COLOR_HEX = "#3DAFC8";
    public static final String BACKGROUND_COLOR_HEX = "#0B1218";
    public static final String BUTTON_COLOR_HEX = "#1D232F";
    public static final String INPUT_FIELD_COLOR_HEX = "#1D232F";


    /* Resource file path */
    public static final String POP_MESSAGE_PROPERTIES_FILE = "/properties/en-us/PopMessage.properties";
    /**
     * A leading slash makes each path absolute on the classpath, as Class.getResource expects.
     */
    public static final String ERROR_MESSAGE_PROPERTIES_FILE = "/properties/en-us/ErrorMessage.properties";
    public static final String UI_TEXT_PROPERTIES_FILE = "/properties/en-us/UIText.properties";
    public static final String TOOLTIP_PROPERTIES_FILE = "/properties/en-us/Tooltip.properties";
    public static final String INTEGRATION_CONFIGURATION_FILE = "/META-INF/configuration.yml";

    /* ICONS Properties */
    public static final String HOME_ICONS_FILE = "/icons/home_teal.png";
    public static final String DETAIL_ICONS_FILE = "/icons/details_teal.png";
    public static final String CONFIGURE_ICONS_FILE = "/icons/configuration_teal.png";
    public static final String OPERATION_ICONS_FILE = "/icons/operations_teal.png";

    public static final String ADD_ICONS_FILE = "/icons/add.png";
    public static final String CODE_REVIEW_ICONS_FILE = "/icons/code_review.png";
    public static final String DEBUG_ICONS_FILE = "/icons/debug.png";
    public static final String DELETE_ICONS_FILE = "/icons/delete.png";
    public static final String EDIT_ICONS_FILE = "/icons/edit.png";
    public static final String EXPORT_ICONS_FILE = "/icons/export.png";
    public static final String HEALTH_CHECK_ICONS_FILE = "/icons/health_check_20_20.png";
    public static final String IMPORT_ICONS_FILE = "/icons/import.png";
    public static final String PLAYBOOK_ICONS_FILE = "/icons/playbook.png";
    public static final String RUN_ICONS_FILE = "/icons/run.png";
    public static final String SANITY_ICONS_FILE = "/icons/sanity_20_20.png";
    public static final String SAVE_ICONS_FILE = "/icons/save.png";
    /**
     * The two cancel constants point to the same image.
     */
    public static final String CANCEL_CIRCLE_ICONS_FILE = "/icons/cancel.png";
    public static final String CANCEL_ICONS_FILE = "/icons/cancel.png";
    public static final String CREATE_ICONS_FILE = "/icons/create.png";
    public static final String RELOAD_ICONS_FILE = "/icons/refresh.png";
    public static final String CONFIGURATION_ICONS_FILE = "/icons/python_configure.png";
    public static final String DOCUMENTS_ICONS_FILE = "/icons/create_document.png";
    /**
     * The install and upload icons reuse the import and export images.
     */
    public static final String INSTALL_ICONS_FILE = "/icons/import.png";
    public static final String UPLOAD_ICONS_FILE = "/icons/export.png";
    public static final String HELP_ICONS_FILE = "/icons/help.png";

    /* Regex */
    public static final Pattern VERSION_REGEX = Pattern.compile("^[1-9]\\d*\\.(0|[1-9]\\d*)\\.(0|[1-9]\\d*)$");


    /* Properties */
    public static final Properties UI_TEXT = PropReader.UIText;
    /**
     * These fields refer to the Properties objects that PropReader already holds.
     */
    public static final Properties POP_MESSAGE = PropReader.popMessage;
    public static final Properties ERROR_MESSAGE = PropReader.errorMessage;
    public static final Properties TOOLTIP = PropReader.toolTip;
    public static final Properties FILE_NAME = PropReader.fileName;

    /* OPERATION OPTIONS */
    public static final String [] CONNECTOR_CATEGORY_OPTIONS = Constants.UI_TEXT.getProperty("connectorCategoryOptions").split("\\s*,\\s*");
    /**
     * Static fields initialise in the order they are written, so UI_TEXT above is set before this
     * line. A missing key makes getProperty return null, and split then fails during class
     * initialisation. The regex also trims spaces around commas, so "A , B,C" becomes
     * ["A","B","C"].
     */
    public static final String [] OPERATION_CATEGORY_OPTIONS = Constants.UI_TEXT.getProperty("opDetailsCategoryOptions").split("\\s*,\\s*");
    /**
     * These are the standard HTTP request method names, offered as the operation's method choices.
     */
    public static final String [] OPERATION_METHOD_TYPE = {"GET", "HEAD", "POST", "PUT", "DELETE", "CONNECT", "OPTIONS", "TRACE"};
    public static final String [] ARGS_TYPE_OPTIONS = Constants.UI_TEXT.getProperty("argsTypeOptions").split("\\s*,\\s*");

    // Connector execution scripts module names
    public static final String EXECUTE_OPERATION_SCRIPT_PATH = "connectors.scripts.execute_operation";
    public static final String CAPTURE_OUTPUT_SCHEMA_SCRIPT_PATH = "connectors.scripts.capture_output_schema";


    /**
     * The path starts with a slash and is meant to be joined onto a base directory.
     */
    public static final String LOCAL_DATA_FILE_PATH = "/.fortisoar/local_data.json";


    /* Editable constants */
    public static String PYTHON_PATH;
    /**
     * Not final, so it can be reassigned at runtime; PYTHON_PATH starts as null until something
     * sets it.
     */
    public static String FORTISOAR_CONNECTOR_ENGINE_LIBRARY_PATH = "/fortisoar_connector_engine-1.0.0.build1-py3-none-any.whl";
    public static String COMMUNITY_SUBMISSION_HELP_URL = "https://help.example/how-tos";


    /* Input names or valid related restriction */

    public static String INVALID_SPECIAL_CHARACTERS = "[$+,:;=\\\\\\\\?@#|/'<>.^*()%!{}\\\"]";

    /**
     * Used with matches(), this accepts one or more non-whitespace characters followed by a
     * case-insensitive ".jpg". For example, "logo.JPG" passes, while "my logo.jpg" and "logo.png"
     * fail.
     */
    public static String VALID_LOGO_FILE_EXT = "([^\\s]+(\\.(?i)(jpg))$)";


}
