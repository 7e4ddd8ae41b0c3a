/*
 * Lets a user keep named connector configurations in the project's local JSON data file, edit
 * their fields, save them and run the connector's check_health action against one of them.
 * Construction reads the stored configurations first. It then builds either a message panel, when
 * there is no configuration argument, or a selector row, an input-field grid and a run/reset/save
 * button row. The fields selectedConfigName and selectedConfigData hold the configuration being
 * edited: choosing, adding or reloading rebuilds the grid from them, and saving copies widget
 * values back into them before the file is written. Widgets are tracked by argument name in
 * allInputFields, and fields that depend on a select or checkbox value are tracked in the two
 * onChange lists, so they are shown, validated and saved only while visible.
 */
package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.init.PropReader;
import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.ui.CommonUIFields;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.ui.operation.ArgumentsPanel;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.EncryptionDecryption;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.fendalor.fortisoar.utils.OnChangeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.Dimension;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXButton;

import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_EAST;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_NORTH;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_NONE;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED;

public class CheckHealthPanel extends JPanel {
  public static final Logger logger = Logger.getInstance(CheckHealthPanel.class);
  private final Connector connector;
  private final Project project;
  /**
   * Maps an argument name to the widget that edits it: a JTextField, JPasswordField, JTextArea,
   * ComboBox, JCheckBox or JBList. It is cleared on each grid rebuild. A JPasswordField falls into
   * the JTextField branches of validation and saving because it subclasses JTextField.
   */
  public HashMap<String, Object> allInputFields = new HashMap<>();
  private JPanel inputFieldPanel;
  private JBScrollPane inputFieldScrollPane;
  private JPanel buttonPanel;
  /**
   * Maps a configuration name to its saved field values. It is fetched with get from localData,
   * and Gson returns the member itself, so anything added here is already part of localData when
   * that is written.
   */
  private JsonObject allConfigData;
  /**
   * The whole parsed local data file, with one member per connector name, each holding a "config"
   * object.
   */
  private JsonObject localData;
  private String localDataFilePath;
  private ComboBox selectConfigField;
  /**
   * Names of saved configurations, taken from the keys of allConfigData in iteration order. An
   * empty array makes createExecutePanel open the panel in add-new mode.
   */
  private String[] allConfigOptions;
  private JPanel configPanel;
  private JPanel executePanel;
  private JPanel noConfigPanel;
  private JTextField addNewConfigField;
  private JPanel addNewConfigPanel;
  private JXButton newConfigButton;
  /**
   * Name under which values are saved. It is the first stored key after reading, then the dropdown
   * choice, or the text typed into addNewConfigField, which starts as "" when add-new mode opens.
   */
  private String selectedConfigName = null;
  /**
   * Values shown in, and collected from, the input grid. updateConfigFields changes this object in
   * place, and saveConfigFields then stores it under selectedConfigName.
   */
  private JsonObject selectedConfigData = new JsonObject();
  /**
   * Maps the name of each dropdown built to "select" or "multiselect".
   * ConnectorUtils.setDropDownValueAsEmpty receives it before each save.
   */
  private Map<String, String> fieldTypeSelectKeys = new HashMap<>();
  /**
   * Password parameter names read from the connector's info file. The set is fetched again before
   * each decrypt, encrypt, run or configuration call that needs it.
   */
  private Set<String> fieldTypePasswordKeys;
  /**
   * Next free row of inputFieldPanel. It is reset to 1 on each grid rebuild, and every
   * createArgumentField call takes one row and advances it.
   */
  private int argumentPos;
  /**
   * One map per dependent field, with keys onChangeArgumentName and onChangeOption plus the label
   * or the component. Both lists go to OnChangeUtils to toggle visibility, and the component list
   * is also read when validating and saving.
   */
  private List<Map<String, Object>> onChangeLabels;
  private List<Map<String, Object>> onChangeInputFields;
  /**
   * Names of top-level required arguments only. Required dependent fields are checked separately
   * through onChangeInputFields.
   */
  public Set<String> requiredFields;

  public CheckHealthPanel(Project project, Connector connector) {
    // Only checked when assertions are enabled; readLocalData needs the project's base path.
    assert (project != null);
    this.project = project;
    this.connector = connector;
    // Twenty rows are reserved, but only rows 0 and 1 are filled: the message panel, or the
    // execute panel above the button row.
    this.setLayout(new GridLayoutManager(20, 1, JBUI.insets(5, 5), -1, -1));
    // Must run before the panels are built, because createSelectConfigPanel fills the dropdown
    // from allConfigOptions and createExecutePanel tests its length.
    this.readLocalData();
    this.createConfigurationExecutePanel();
    FSRTheme.decorateBackground(this);
  }

  // ******************************************************************************************************
  // Create Execute Panel
  // ******************************************************************************************************

  private void createConfigurationExecutePanel() {
    logger.info("FortiSAOR Under createConfigurationExecutePanel");
    logger.info(
        "ConnectorUtils.isConfigurationArgumentExists(connector.getInfoContentObj()): " + ConnectorUtils.isConfigurationArgumentExists(connector.getInfoContentObj()));
    // When the check on the connector's info content returns false, only the message panel is
    // added. Otherwise the execute panel takes row 0 and the buttons take row 1.
    if (!ConnectorUtils.isConfigurationArgumentExists(this.connector.getInfoContentObj())) {
      this.createNoConfigPanel();
      this.add(this.noConfigPanel, new GridConstraints(0, 0, 1, 1, ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
          SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(400, 100)));
    } else {
      this.createConfigPanel();
      this.add(this.executePanel, new GridConstraints(0, 0, 1, 1, ANCHOR_NORTH, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
          SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 10000)));
      this.add(this.buttonPanel, new GridConstraints(1, 0, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW,
          SIZEPOLICY_FIXED, null, null, new Dimension(500, 10000)));
    }
  }

  private void createNoConfigPanel() {
    this.noConfigPanel = new JPanel();
    this.noConfigPanel.setLayout(new GridLayoutManager(5, 1, JBUI.insets(0, 5), -1, -1));
    FSRTheme.decorateBackground(this.noConfigPanel);

    String noConfigurationMessage = Constants.UI_TEXT.getProperty("noConfigurationExistsMessage");
    JTextArea noConfigurationField = CommonUIFields.createMessageField(noConfigurationMessage);
    this.noConfigPanel.add(noConfigurationField, new GridConstraints(0, 0, 1, 1, ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_FIXED, null, null, null));

    // These are set only if an earlier build created them, as in a rebuild through
    // reloadExecutePanel. Hiding them keeps old panels from showing beside the message.
    if (buttonPanel != null) {
      buttonPanel.setVisible(false);
    }

    if (executePanel != null) {
      executePanel.setVisible(false);
    }
  }

  private void createConfigPanel() {
    // executePanel must exist before createExecutePanel adds its children into it.
    this.executePanel = new JPanel();
    this.executePanel.setLayout(new GridLayoutManager(3, 1, JBUI.insets(0, 5), -1, -1));
    FSRTheme.decorateBackground(this.executePanel);
    createExecutePanel();
    this.createButtonPanel();

    // Hides a message panel left over from an earlier build.
    if (this.noConfigPanel != null) {
      this.noConfigPanel.setVisible(false);
    }

  }

  private void createExecutePanel() {
    // The button, the add-new panel, the selector panel and the scroll pane must all exist before
    // the adds below. The grid is built from selectedConfigData as it stands at this point.
    this.createAddNewConfigButton();
    this.createAddNewConfigPanel();
    this.createSelectConfigPanel();
    this.createInputFieldScrollPane();
    this.executePanel.add(this.newConfigButton, new GridConstraints(0, 0, 1, 1, ANCHOR_EAST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    // configPanel and addNewConfigPanel share row 1, so visibility alone decides which one
    // appears.
    this.executePanel.add(this.configPanel, new GridConstraints(1, 0, 1, 1, ANCHOR_NORTH, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    this.executePanel.add(this.addNewConfigPanel, new GridConstraints(1, 0, 1, 1, ANCHOR_NORTH, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    this.executePanel.add(
        this.inputFieldScrollPane, new GridConstraints(2, 0, 1, 1, ANCHOR_NORTH, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
            SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    // With no saved configuration the panel opens in add-new mode. The name field is shown, the
    // button takes the allConfig text without an icon, and name and data are reset so that the
    // first save creates a new entry. The grid above was already built before this reset.
    if (allConfigOptions.length == 0) {
      addNewConfigPanel.setVisible(true);
      configPanel.setVisible(false);
      newConfigButton.setText(Constants.UI_TEXT.getProperty("allConfig"));
      newConfigButton.setIcon(null);
      selectedConfigName = "";
      selectedConfigData = new JsonObject();
    }
  }

  private void createButtonPanel() {
    this.buttonPanel = new JPanel();
    // Five columns: the empty panels in columns 0 and 1 may grow and fill, which pushes the
    // fixed-size run, reset and save buttons to the right edge.
    this.buttonPanel.setLayout(new GridLayoutManager(1, 5, JBUI.insets(0, 5), -1, -1));
    FSRTheme.decorateBackground(this.buttonPanel);
    JXButton runButton = FSRTheme.createFSRButton("runConfigButton", "/icons/run.png", "", getClass());
    // Runs only after the required fields pass. executeActions then saves, which validates a
    // second time, before it starts the action.
    runButton.addActionListener(e -> {
      if (this.validateRequiredFields()) {
        this.executeActions();
      }
    });

    JXButton reloadButton = FSRTheme.createFSRButton("resetConfigButton", "/icons/refresh.png", "configResetButtonTooltip", getClass());
    // Rebuilds the grid from selectedConfigData, so edits made in the widgets since the last save
    // are dropped.
    reloadButton.addActionListener(e -> {
      this.reloadFields();
    });

    JXButton saveButton = FSRTheme.createFSRSaveButton("saveConfigButton", "/icons/save.png", getClass());
    saveButton.addActionListener(e -> {
      // Passing true shows a popup with the result of the save.
      this.saveConfigFields(true);
    });
    JPanel emptyPanel1 = new JPanel();
    JPanel emptyPanel2 = new JPanel();
    FSRTheme.decorateBackground(emptyPanel1);
    FSRTheme.decorateBackground(emptyPanel2);
    this.buttonPanel.add(saveButton, new GridConstraints(0, 4, 1, 1, ANCHOR_EAST, FILL_NONE, SIZEPOLICY_FIXED,
        SIZEPOLICY_FIXED, null, null, null));
    this.buttonPanel.add(reloadButton, new GridConstraints(0, 3, 1, 1, ANCHOR_EAST, FILL_NONE, SIZEPOLICY_FIXED,
        SIZEPOLICY_FIXED, null, null, null));
    this.buttonPanel.add(runButton, new GridConstraints(0, 2, 1, 1, ANCHOR_EAST, FILL_NONE, SIZEPOLICY_FIXED,
        SIZEPOLICY_FIXED, null, null, null));
    this.buttonPanel.add(emptyPanel2, new GridConstraints(0, 1, 1, 1, ANCHOR_NORTH, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    this.buttonPanel.add(emptyPanel1, new GridConstraints(0, 0, 1, 1, ANCHOR_NORTH, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
  }

  private void createInputFieldScrollPane() {
    // A new grid panel is made on each call, so the scroll pane always wraps a fresh set of
    // widgets.
    this.createInputFieldPanel();
    this.inputFieldScrollPane = new JBScrollPane(this.inputFieldPanel, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    FSRTheme.setEmptyBorder(this.inputFieldScrollPane);
  }

  private void createInputFieldPanel() {
    ArrayList<Argument> parameters = this.connector.getConfiguration_fields();
    this.inputFieldPanel = new JPanel();
    Border titledBorder = FSRTheme.createFSRTitleBorder("configInputFieldsBorder");
    this.inputFieldPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
    FSRTheme.decorateBackground(this.inputFieldPanel);
    // One row per configuration field plus one, because argumentPos starts at 1.
    this.inputFieldPanel.setLayout(new GridLayoutManager(parameters.size() + 1, 2, JBUI.insets(0, 5), -1, -1));
    this.argumentPos = 1;
    // Clears all per-build tracking, so widgets from the previous grid are no longer validated or
    // saved.
    this.allInputFields.clear();
    this.onChangeLabels = new ArrayList<>();
    this.onChangeInputFields = new ArrayList<>();
    this.requiredFields = new HashSet<>();

    // Each configuration field goes through addInputField. Dependent fields are added by their
    // parent select or checkbox, not by this loop.
    for (int i = 0; i < parameters.size(); i++) {
      this.addInputField(parameters.get(i));
    }
  }

  private void createSelectConfigPanel() {
    this.configPanel = new JPanel();
    Border titledBorder = FSRTheme.createFSRTitleBorder("selectConfigBorder");
    this.configPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
    this.configPanel.setLayout(new GridLayoutManager(1, 1, JBUI.insets(0, 5), -1, -1));
    FSRTheme.decorateBackground(this.configPanel);
    this.selectConfigField =
        CommonUIFields.createDropDownField("config", this.allConfigOptions, "", "Select a configuration", true);
    FSRTheme.decorateInputField(this.selectConfigField);
    // Loads the chosen entry from allConfigData and rebuilds the grid. The options come from that
    // object's keys, so a chosen name is expected to be one of them.
    this.selectConfigField.addActionListener(e -> {
      this.selectedConfigName = (String) this.selectConfigField.getSelectedItem();
      this.selectedConfigData = this.allConfigData.get(this.selectedConfigName).getAsJsonObject();
      this.reloadFields();
    });
    this.configPanel
        .add(this.selectConfigField, new GridConstraints(0, 0, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW,
            SIZEPOLICY_FIXED, null, null, null));
  }

  private void createAddNewConfigButton() {
    this.newConfigButton = FSRTheme.createFSRButton("addNewConfig", "/icons/add.png", "", getClass());
    this.newConfigButton.addActionListener(e -> {
      // Leaving add-new mode takes the name from the dropdown. The data is replaced only when that
      // name has a stored entry; otherwise selectedConfigData keeps the empty object from add-new
      // mode.
      if (this.addNewConfigPanel.isVisible()) {
        this.addNewConfigPanel.setVisible(false);
        this.configPanel.setVisible(true);
        this.newConfigButton.setText(Constants.UI_TEXT.getProperty("addNewConfig"));
        this.newConfigButton.setIcon(IconLoader.getIcon("/icons/add.png", getClass()));
        this.selectedConfigName = (String) this.selectConfigField.getSelectedItem();
        if (this.allConfigData.has(this.selectedConfigName)) {
          this.selectedConfigData = this.allConfigData.get(this.selectedConfigName).getAsJsonObject();
        }
      } else {
        // Entering add-new mode clears the name field and starts from an empty data object, so the
        // rebuilt grid shows the argument defaults.
        this.addNewConfigPanel.setVisible(true);
        this.configPanel.setVisible(false);
        this.newConfigButton.setText(Constants.UI_TEXT.getProperty("allConfig"));
        this.newConfigButton.setIcon(null);
        this.addNewConfigField.setText("");
        this.selectedConfigName = "";
        this.selectedConfigData = new JsonObject();
      }
      // Rebuilds the grid so it reflects the name and data just chosen.
      if (this.executePanel != null) {
        this.reloadFields();
      }
    });
  }

  private void createAddNewConfigPanel() {
    this.addNewConfigPanel = new JPanel();
    Border titledBorder = FSRTheme.createFSRTitleBorder("addNewConfigBorder");
    this.addNewConfigPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
    this.addNewConfigPanel.setLayout(new GridLayoutManager(1, 2, JBUI.insets(0, 5), -1, -1));
    FSRTheme.decorateBackground(this.addNewConfigPanel);
    JLabel addNewConfigLabel = new JLabel(Constants.UI_TEXT.getProperty("addNewConfigName"));
    this.addNewConfigField = CommonUIFields.createTextField(Constants.UI_TEXT.getProperty("addNewConfigBorder"), "", "Specify new config name.", true);
    FSRTheme.decorateInputField(this.addNewConfigField);
    // Copies every edit of the name field into selectedConfigName, so a save in add-new mode
    // stores the entry under the typed text. The three callbacks cover all document changes.
    this.addNewConfigField.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {
        this.updateLabel();
      }

      public void insertUpdate(DocumentEvent e) {
        this.updateLabel();
      }

      public void removeUpdate(DocumentEvent e) {
        this.updateLabel();
      }

      private void updateLabel() {
        CheckHealthPanel.this.selectedConfigName = CheckHealthPanel.this.addNewConfigField.getText();
      }
    });
    this.addNewConfigPanel
        .add(addNewConfigLabel, new GridConstraints(0, 0, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW,
            SIZEPOLICY_FIXED, null, null, null));
    this.addNewConfigPanel
        .add(this.addNewConfigField, new GridConstraints(0, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW,
            SIZEPOLICY_FIXED, null, null, null));
    // Stays hidden until add-new mode is entered.
    this.addNewConfigPanel.setVisible(false);
  }

  // ******************************************************************************************************
  // Add Field Methods
  // ******************************************************************************************************

  private void addInputField(Argument arg, int pos){
    if( arg.getRequired() ) requiredFields.add(arg.getName());

    JLabel label = CommonUIFields.createLabel(arg.getName(), arg.getType(), arg.getTooltip(), arg.getRequired());

    String argType = arg.getType();
    String argName = arg.getName();
    String argValue = arg.getValue();
    String argTooltip = arg.getTooltip();
    boolean argRequired = arg.getRequired();

    if(selectedConfigData.has(argName)){
      fieldTypePasswordKeys = ConnectorUtils.getConfigurationPasswordParameter(connector.getInfoFilePath());
      if (fieldTypePasswordKeys.contains(argName)) {
        argValue = EncryptionDecryption.decryptData(selectedConfigData.get(argName).getAsString());
      } else {
        argValue = selectedConfigData.get(argName).getAsString();
      }
    }

    if( argType.equals("Text") || argType.equals("Integer") || argType.equals("Datetime") ){
      JTextField inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);

      allInputFields.put(argName, inputField);
    }
    else if( argType.equals("Password")) {
      JPasswordField inputField = CommonUIFields.createPasswordField(argName, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);

      allInputFields.put(argName, inputField);
    }
    else if( argType.equals("Textarea") || argType.equals("Json")) {
      JTextArea inputField = CommonUIFields.createTextArea(argName, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);

      allInputFields.put(argName, inputField);
    }
    else if( argType.equals("Select") || argType.equals("Multiselect") ) {
      String[] argOptions = ConnectorUtils.createDropDownValue(arg);
      fieldTypeSelectKeys.put(argName, "select");
      ComboBox inputField = CommonUIFields.createDropDownField(argName, argOptions, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);

      allInputFields.put(argName, inputField);
    }
    else if( argType.equals("Checkbox") ) {
      boolean value = argValue.equals("true") ? true : false;

      JCheckBox inputField = CommonUIFields.createCheckBoxField(argName, value, argTooltip);
      FSRTheme.decorateInputField(inputField);

      allInputFields.put(argName, inputField);
    }
    else if( argType.equals(PropReader.UIText.getProperty("argsTypeOperation")) ){
      ComboBox inputField = CommonUIFields.createDropDownField(argName, connector.getOperationsList(), argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);

      allInputFields.put(argName, inputField);
    }
    else{
      JTextField inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);

      allInputFields.put(argName, inputField);
    }

    inputFieldPanel.add(label, new GridConstraints(pos, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    inputFieldPanel.add((Component) allInputFields.get(arg.getName()), new GridConstraints(pos, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_FIXED, null, null, null));
  }

  private void addInputField(Argument arg) {
    // Arguments flagged as on-change are skipped here. They are rendered, and their required
    // status is checked, through the select or checkbox that owns them.
    if (arg.getRequired() && !arg.getIsOnChange()) {
      this.requiredFields.add(arg.getName());
    }

    if (!arg.getIsOnChange()) {
      JLabel label = CommonUIFields.createLabel(arg.getName(), arg.getType(), arg.getTooltip(), arg.getRequired());
      Component inputField = this.createArgumentField(label, arg);
      // For select and checkbox widgets, the helper has already stored the same object under this
      // name; this put stores it again.
      this.allInputFields.put(arg.getName(), inputField);
    }
  }

  /**
   * Builds the widget for one argument, places its label and the widget in row argumentPos,
   * advances the row and returns the widget. The value starts as the argument's default and is
   * replaced by the stored value when selectedConfigData has that key.
   */
  public Component createArgumentField(JLabel label, Argument arg) {
    JsonArray multiSelectValue = new JsonArray();
    String argType = arg.getType();
    String argName = arg.getName();
    String argValue = arg.getValue();
    String argTooltip = arg.getTooltip();
    boolean argRequired = arg.getRequired();
    if (this.selectedConfigData.has(argName)) {
      // Keys listed as password parameters are decrypted before they are shown, whatever the field
      // type.
      fieldTypePasswordKeys = ConnectorUtils.getConfigurationPasswordParameter(connector.getInfoFilePath());
      if (fieldTypePasswordKeys.contains(argName)) {
        argValue = EncryptionDecryption.decryptData(this.selectedConfigData.get(argName).getAsString());
      } else if (!argType.equals("Multiselect")) {
        argValue = this.selectedConfigData.get(argName).getAsString();
      } else if (this.selectedConfigData.get(arg.getName()) instanceof JsonArray) {
        multiSelectValue = this.selectedConfigData.get(argName).getAsJsonArray();
      } else {
        multiSelectValue.add(this.selectedConfigData.get(arg.getName()).getAsJsonPrimitive());
      }
    }

    Component inputField;
    // Text, Integer and Datetime get a plain text field. Any type not matched below also falls
    // back to a text field.
    if (!argType.equals("Text") && !argType.equals("Integer") && !argType.equals("Datetime")) {
      if (argType.equals("Password")) {
        inputField = CommonUIFields.createPasswordField(argName, argValue, argTooltip, argRequired);
        FSRTheme.decorateInputField((JPasswordField) inputField);
      } else if (!argType.equals("Textarea") && !argType.equals("Json")) {
        // The Select and Checkbox helpers build their dependent fields recursively before they
        // return, so those children take rows ahead of the parent. Example: with argumentPos at 1
        // and a select with two children, the children go to rows 1 and 2, the select to row 3,
        // and argumentPos ends at 4.
        if (argType.equals("Select")) {
          inputField = this.createSelectInputField(arg);
          FSRTheme.decorateInputField((ComboBox) inputField);
        } else if (argType.equals("Multiselect")) {
          String[] onChangeArgOptions = ConnectorUtils.createDropDownValue(arg);
          this.fieldTypeSelectKeys.put(argName, "multiselect");
          inputField =
              CommonUIFields.createMultiSelectDropDownField(argName, onChangeArgOptions, multiSelectValue, argTooltip, argRequired);
          FSRTheme.decorateInputField((JBList) inputField);
        } else if (argType.equals("Checkbox")) {
          inputField = this.createCheckBoxInputField(arg);
          FSRTheme.decorateInputField((JCheckBox) inputField);
        } else if (argType.equals(PropReader.UIText.getProperty("argsTypeOperation"))) {
          inputField = CommonUIFields.createDropDownField(argName, connector.getOperationsList(), argValue, argTooltip, argRequired);
          FSRTheme.decorateInputField((ComboBox) inputField);
        } else {
          inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
          FSRTheme.decorateInputField((JTextField) inputField);
        }
      } else {
        inputField = CommonUIFields.createTextArea(argName, argValue, argTooltip, argRequired);
        FSRTheme.decorateInputField((JTextArea) inputField);
      }
    } else {
      inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField((JTextField) inputField);
    }

    this.inputFieldPanel.add(label, new GridConstraints(this.argumentPos, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    this.inputFieldPanel.add(inputField, new GridConstraints(this.argumentPos, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_FIXED, null, null, null));
    ++this.argumentPos;
    return inputField;
  }

  private Component createCheckBoxInputField(Argument arg) {
    // The default "true" string sets the initial state, and a stored boolean overrides it. The
    // widget is created with the default and then setSelected applies the resolved state.
    boolean isSelected = arg.getValue().equals("true");

    if (selectedConfigData.has(arg.getName())) {
      isSelected = selectedConfigData.get(arg.getName()).getAsBoolean();
    }
    boolean value = arg.getValue().equals("true");
    JCheckBox checkBoxInputField = CommonUIFields.createCheckBoxField(arg.getName(), value, arg.getTooltip());
    checkBoxInputField.setSelected(isSelected);
    this.allInputFields.put(arg.getName(), checkBoxInputField);

    // Only a checkbox with an onchange definition gets a listener, which passes each new state to
    // OnChangeUtils for both labels and widgets.
    if (arg.getOnchange() != null) {
      checkBoxInputField.addActionListener(e -> {
        Boolean checkBoxInputFieldSelected = checkBoxInputField.isSelected();
        JsonObject jsonObject = ConnectorUtils.convertArgumentToJson(arg).getAsJsonObject();
        JsonObject onChangeJsonObject = jsonObject.get("onchange").getAsJsonObject();
        OnChangeUtils.markOnChangeParamVisible(this.onChangeLabels, onChangeJsonObject, checkBoxInputFieldSelected, selectedConfigData);
        OnChangeUtils.markOnChangeParamVisible(this.onChangeInputFields, onChangeJsonObject, checkBoxInputFieldSelected, selectedConfigData);
      });

      // The onchange object maps keys to arrays of argument JSON. Each element becomes a dependent
      // argument with its own label and widget and is recorded in both lists. At build time, every
      // such child, whatever key it came from, starts hidden and is shown only if the box is
      // ticked.
      for (Map.Entry<String, JsonElement> entry : arg.getOnchange().getAsJsonObject().entrySet()) {
        for (JsonElement jsonElement : entry.getValue().getAsJsonArray()) {
          Argument onChangeArg = ConnectorUtils.convertJsonToArgument(jsonElement);
          JLabel onChangeLabel =
              CommonUIFields.createLabel(onChangeArg.getName(), onChangeArg.getType(), onChangeArg.getTooltip(), onChangeArg.getRequired());
          Component onChangeInputField = this.createArgumentField(onChangeLabel, onChangeArg);
          Map<String, Object> argumentLabel = new HashMap<>();
          argumentLabel.put("onChangeArgumentName", onChangeArg.getName());
          argumentLabel.put("onChangeOption", onChangeArg.getOnChangeOption());
          argumentLabel.put("onChangeLabel", onChangeLabel);
          this.onChangeLabels.add(argumentLabel);
          Map<String, Object> argumentTextField = new HashMap<>();
          argumentTextField.put("onChangeArgumentName", onChangeArg.getName());
          argumentTextField.put("onChangeOption", onChangeArg.getOnChangeOption());
          argumentTextField.put("onChangeComponent", onChangeInputField);
          this.onChangeInputFields.add(argumentTextField);
          onChangeLabel.setVisible(false);
          onChangeInputField.setVisible(false);
          if (checkBoxInputField.isSelected()) {
            onChangeLabel.setVisible(true);
            onChangeInputField.setVisible(true);
          }
        }
      }
    }

    return checkBoxInputField;
  }

  private Component createSelectInputField(Argument arg) {
    // The initial value is the default, or the stored value: a primitive is used as its string, an
    // array by its first element, and anything else through getAsString. For example, stored
    // ["x","y"] selects "x".
    String selectArgValue = arg.getValue();
    if (this.selectedConfigData.has(arg.getName())) {
      if (this.selectedConfigData.get(arg.getName()) instanceof JsonPrimitive) {
        selectArgValue = this.selectedConfigData.get(arg.getName()).getAsJsonPrimitive().getAsString();
      } else if (this.selectedConfigData.get(arg.getName()) instanceof JsonArray) {
        selectArgValue = this.selectedConfigData.get(arg.getName()).getAsJsonArray().get(0).getAsString();
      } else {
        selectArgValue = this.selectedConfigData.get(arg.getName()).getAsString();
      }
    }

    String[] argOptions = ConnectorUtils.createDropDownValue(arg);
    this.fieldTypeSelectKeys.put(arg.getName(), "select");
    ComboBox selectInputField =
        CommonUIFields.createDropDownField(arg.getName(), argOptions, selectArgValue, arg.getTooltip(), arg.getRequired());
    FSRTheme.decorateInputField(selectInputField);
    this.allInputFields.put(arg.getName(), selectInputField);

    if (arg.getOnchange() != null) {
      // Each selection change sends the selected item to OnChangeUtils for both lists.
      selectInputField.addActionListener(e -> {
        String selectedOperation = (String) selectInputField.getSelectedItem();
        JsonObject jsonObject = ConnectorUtils.convertArgumentToJson(arg).getAsJsonObject();
        JsonObject onChangeJsonObject = jsonObject.get("onchange").getAsJsonObject();
        OnChangeUtils.markOnChangeParamVisible(this.onChangeLabels, onChangeJsonObject, selectedOperation, selectedConfigData);
        OnChangeUtils.markOnChangeParamVisible(this.onChangeInputFields, onChangeJsonObject, selectedOperation, selectedConfigData);
      });

      for (Map.Entry<String, JsonElement> entry : arg.getOnchange().getAsJsonObject().entrySet()) {
        for (JsonElement jsonElement : entry.getValue().getAsJsonArray()) {
          Argument onChangeArg = ConnectorUtils.convertJsonToArgument(jsonElement);
          JLabel onChangeLabel =
              CommonUIFields.createLabel(onChangeArg.getName(), onChangeArg.getType(), onChangeArg.getTooltip(), onChangeArg.getRequired());
          Component onChangeInputField = this.createArgumentField(onChangeLabel, onChangeArg);
          Map<String, Object> argumentLabel = new HashMap<>();
          argumentLabel.put("onChangeArgumentName", onChangeArg.getName());
          argumentLabel.put("onChangeOption", onChangeArg.getOnChangeOption());
          argumentLabel.put("onChangeLabel", onChangeLabel);
          this.onChangeLabels.add(argumentLabel);
          Map<String, Object> argumentTextField = new HashMap<>();
          argumentTextField.put("onChangeArgumentName", onChangeArg.getName());
          argumentTextField.put("onChangeOption", onChangeArg.getOnChangeOption());
          argumentTextField.put("onChangeComponent", onChangeInputField);
          this.onChangeInputFields.add(argumentTextField);
          onChangeLabel.setVisible(false);
          onChangeInputField.setVisible(false);
          // A child is shown at build time only when the current selection equals its
          // onChangeOption. With "A" selected, only children whose option is "A" appear.
          if (selectInputField.getSelectedItem().equals(onChangeArg.getOnChangeOption())) {
            onChangeLabel.setVisible(true);
            onChangeInputField.setVisible(true);
          }
        }
      }
    }

    return selectInputField;
  }

  /**
   * Returns true only when every checked field passes. Each validator call is left to mark its
   * widget.
   */
  private boolean validateRequiredFields() {
    boolean flag = true;
    if (this.addNewConfigPanel.isVisible()) {
      // In add-new mode the new name must be filled in. This result starts the flag.
      flag = ConnectorUtils.validateRequiredField(this.addNewConfigField, ArgumentsPanel.defaultBorderColor);
    }

    for (String key : this.requiredFields) {
      Object obj = this.allInputFields.get(key);
      if (obj instanceof JTextField) {
        // The validator call comes before && flag, so every field is checked and marked even after
        // an earlier failure. Checkbox widgets have no branch and are never checked.
        flag = ConnectorUtils.validateRequiredField((JTextField) obj, ArgumentsPanel.defaultBorderColor) && flag;
      } else if ((obj instanceof JTextArea)) {
        flag = ConnectorUtils.validateRequiredField((JTextArea) obj, ArgumentsPanel.defaultBorderColor) && flag;
      } else if ((obj instanceof ComboBox)) {
        flag = ConnectorUtils.validateRequiredField((ComboBox) obj, ArgumentsPanel.defaultBorderColor) && flag;
      } else if ((obj instanceof JBList)) {
        flag = ConnectorUtils.validateRequiredField((JBList) obj, ArgumentsPanel.defaultBorderColor) && flag;
      }
    }

    // For each dependent widget, finds the configuration field that is on-change, required, and
    // matches both its option and its name. Only visible widgets are validated, so a hidden branch
    // cannot block a save. The break stops at the first match.
    for (int i = 0; i < this.onChangeInputFields.size(); ++i) {
      Map<String, Object> onChangeObject = this.onChangeInputFields.get(i);

      for (Argument arg : this.connector.getConfiguration_fields()) {
        if (arg.getIsOnChange() && arg.getRequired() && arg.getOnChangeOption().equals(onChangeObject.get("onChangeOption")) && arg.getName()
            .equals(onChangeObject.get("onChangeArgumentName"))) {
          Component obj = (Component) onChangeObject.get("onChangeComponent");
          if (obj instanceof JTextField) {
            if (obj.isVisible()) {
              flag = ConnectorUtils.validateRequiredField((JTextField) obj, ArgumentsPanel.defaultBorderColor) && flag;
            }
          } else if ((obj instanceof JTextArea)) {
            if (obj.isVisible()) {
              flag = ConnectorUtils.validateRequiredField((JTextArea) obj, ArgumentsPanel.defaultBorderColor) && flag;
            }
          } else if ((obj instanceof ComboBox)) {
            if (obj.isVisible()) {
              flag = ConnectorUtils.validateRequiredField((ComboBox) obj, ArgumentsPanel.defaultBorderColor) && flag;
            }
          } else if ((obj instanceof JBList)) {
            if (obj.isVisible()) {
              flag = ConnectorUtils.validateRequiredField((JBList) obj, ArgumentsPanel.defaultBorderColor) && flag;
            }
          }
          break;
        }
      }
    }

    return flag;
  }

  private void updateConfigFields() {
    // Writes every tracked widget's value into selectedConfigData in place, overwriting keys of
    // the same name. Stored keys with no widget keep their old values.
    this.allInputFields.forEach((key, obj) -> {
      if (obj instanceof JTextField) {
        this.selectedConfigData.addProperty(key, ((JTextField) obj).getText());
      } else if ((obj instanceof JTextArea)) {
        this.selectedConfigData.addProperty(key, ((JTextArea) obj).getText());
      } else if ((obj instanceof ComboBox)) {
        // A dropdown is saved as the toString of its selected item.
        this.selectedConfigData.addProperty(key, ((ComboBox) obj).getSelectedItem().toString());
      } else if ((obj instanceof JCheckBox)) {
        AbstractButton abstractButton = (JCheckBox) obj;
        boolean selected = abstractButton.getModel().isSelected();
        this.selectedConfigData.addProperty(key, selected);
      } else if ((obj instanceof JBList)) {
        // A multi-select list is saved as a JSON array of its selected values, each cast to
        // String.
        JsonArray jsonArray = new JsonArray();
        Iterator optionIterator = ((JBList) obj).getSelectedValuesList().iterator();

        while (optionIterator.hasNext()) {
          Object option = optionIterator.next();
          jsonArray.add((String) option);
        }

        this.selectedConfigData.add(key, jsonArray);
      }

    });

    // Dependent widgets are written only while visible. A hidden field's earlier stored value is
    // left as it was.
    for (int i = 0; i < this.onChangeInputFields.size(); ++i) {
      Map<String, Object> onChangeObject = this.onChangeInputFields.get(i);
      Object obj = onChangeObject.get("onChangeComponent");
      if (obj instanceof JTextField) {
        if (((JTextField) obj).isVisible()) {
          this.selectedConfigData.addProperty((String) onChangeObject.get("onChangeArgumentName"), ((JTextField) obj).getText());
        }
      } else if ((obj instanceof JTextArea)) {
        if (((JTextArea) obj).isVisible()) {
          this.selectedConfigData.addProperty((String) onChangeObject.get("onChangeArgumentName"), ((JTextArea) obj).getText());
        }
      } else if ((obj instanceof ComboBox)) {
        if (((ComboBox) obj).isVisible()) {
          this.selectedConfigData.addProperty((String) onChangeObject.get("onChangeArgumentName"), ((ComboBox) obj).getSelectedItem().toString());
        }
      } else if ((obj instanceof JCheckBox)) {
        if (((JCheckBox) obj).isVisible()) {
          AbstractButton abstractButton = (JCheckBox) obj;
          boolean selected = abstractButton.getModel().isSelected();
          this.selectedConfigData.addProperty((String) onChangeObject.get("onChangeArgumentName"), selected);
        }
      } else if ((obj instanceof JBList)) {
        if (((JBList) obj).isVisible()) {
          JsonArray jsonArray = new JsonArray();
          Iterator optionIterator = ((JBList) obj).getSelectedValuesList().iterator();

          while (optionIterator.hasNext()) {
            Object option = optionIterator.next();
            jsonArray.add((String) option);
          }

          this.selectedConfigData.add((String) onChangeObject.get("onChangeArgumentName"), jsonArray);
        }
      }
    }

    // config_id is set once to a random UUID and kept on later saves, so an entry keeps its id
    // across edits.
    String config_id_field_name = "config_id";
    if (this.selectedConfigData.has(config_id_field_name)) {
      logger.info("Configuration Id already present");
    } else {
      UUID uuid = UUID.randomUUID();
      this.selectedConfigData.addProperty(config_id_field_name, uuid.toString());
    }
  }

  // ******************************************************************************************************
  // Save Fields Method
  // ******************************************************************************************************

  private boolean saveConfigFields(boolean showPopup) {
    // Returns false without a popup if validation fails or the project's Python path does not pass
    // CommonUtils.isValidPythonPath.
    if (!this.validateRequiredFields() || !CommonUtils.isValidPythonPath(ConnectorUtils.getPythonPath(this.project))) {
      return false;
    } else {
      try {
        // Collects the widget values, passes the dropdown keys to setDropDownValueAsEmpty, stores
        // the data under the current name, which also changes localData through allConfigData, and
        // then writes the file.
        this.updateConfigFields();
        ConnectorUtils.setDropDownValueAsEmpty(this.fieldTypeSelectKeys, this.selectedConfigData);
        this.allConfigData.add(this.selectedConfigName, this.selectedConfigData);
        this.writeLocalData();

        // After a new entry is saved, the whole panel is rebuilt from the file so the dropdown
        // lists it. The name is copied first because readLocalData resets selectedConfigName to
        // the first stored key. Selecting it fires the dropdown listener, which loads the entry.
        if (this.addNewConfigPanel.isVisible()) {
          String currConfigName = this.selectedConfigName;
          this.reloadExecutePanel();
          this.selectConfigField.setSelectedItem(currConfigName);
        }

        // Uses the dropdown's current selection, which after a new entry is the name just saved.
        this.createConfigConfiguration();

        if (showPopup) {
          CommonUtils.showInfoMessage(String.format(PropReader.popMessage.getProperty("saveConfigurationMessage"), "Check Health"));
        }

        return true;
      } catch (Exception ex) {
        logger.error("Save configurations fields value failed.", ex);
        if (showPopup) {
          CommonUtils.showErrorMessage(PropReader.popMessage.getProperty("saveFailedMessage"));
        }

        return false;
      }
    }
  }

  // ******************************************************************************************************
  // Execute Operation
  // ******************************************************************************************************

  private void executeActions(){
    // Saves silently first, so the action runs with the stored values. Nothing runs if the save
    // fails or the dropdown has no selection.
    if (saveConfigFields(false)) {
      if (ConnectorUtils.validateRequiredField(selectConfigField, ArgumentsPanel.defaultBorderColor)) {
        String config_name = (String) selectConfigField.getSelectedItem();
        fieldTypePasswordKeys = ConnectorUtils.getConfigurationPasswordParameter(connector.getInfoFilePath());
        Map<String, String> configParams = new HashMap<>();
        configParams.put("config", config_name);
        // Passes the selected configuration name as both an argument and the "config" parameter,
        // together with the password keys, for the check_health operation.
        ConnectorUtils.runOperationAction(project, connector.getInfoFilePath(), config_name, "check_health", fieldTypePasswordKeys, configParams);
      }
    }
  }

  private void createConfigConfiguration() {
    String config_name = (String) this.selectConfigField.getSelectedItem();
    this.fieldTypePasswordKeys = ConnectorUtils.getConfigurationPasswordParameter(this.connector.getInfoFilePath());
    Map<String, String> configParams = new HashMap<>();
    configParams.put("config", config_name);
    // Uses the same parameters as executeActions, but calls createConfiguration with a trailing
    // true instead of running the operation.
    ConnectorUtils.createConfiguration(this.project, this.connector.getInfoFilePath(), "check_health", this.fieldTypePasswordKeys, configParams, true);
  }

  // ******************************************************************************************************
  // Reload Fields Methods
  // ******************************************************************************************************

  private void reloadFields() {
    // Swaps only row 2 of the execute panel. revalidate and repaint are needed because the
    // component tree changes after it has been shown.
    this.executePanel.remove(this.inputFieldScrollPane);
    this.createInputFieldScrollPane();
    this.executePanel.add(this.inputFieldScrollPane, new GridConstraints(2, 0, 1, 1, ANCHOR_NORTH, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    this.executePanel.revalidate();
    this.executePanel.repaint();
  }

  private void reloadConfigPanel() {
    this.executePanel.remove(this.configPanel);
    this.createSelectConfigPanel();
    this.executePanel.add(this.configPanel, new GridConstraints(1, 0, 1, 1, ANCHOR_NORTH, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    this.executePanel.revalidate();
    this.executePanel.repaint();
    this.reloadFields();
  }

  /**
   * Rebuilds everything from the file: the panels that exist are removed and built again.
   * Container.add first removes a component from its current parent, so in the configured case the
   * final add re-places the execute panel at row 0 without the preferred-size hint.
   */
  public void reloadExecutePanel() {
    this.readLocalData();

    if (this.executePanel != null) {
      this.remove(this.executePanel);
    }
    if (this.buttonPanel != null) {
      this.remove(this.buttonPanel);
    }
    if (this.noConfigPanel != null) {
      this.remove(this.noConfigPanel);
    }

    this.createConfigurationExecutePanel();
    this.add(this.executePanel, new GridConstraints(0, 0, 1, 1, ANCHOR_NORTH, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
        SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    this.revalidate();
    this.repaint();
  }

  // ******************************************************************************************************
  // Local Data Read Write Method
  // ******************************************************************************************************

  private void readLocalData() {
    // The data lives at <project base>/.fortisoar/local_data.json, and the file is created first
    // when it is absent.
    this.localDataFilePath = Paths.get(this.project.getBasePath(), "/.fortisoar/local_data.json").toString();
    JsonUtils.createLocalDataFileIfNotFound(this.localDataFilePath);
    this.localData = JsonUtils.readJsonFile(this.localDataFilePath);

    // Makes sure the connector member and its "config" object exist in memory, so the get calls
    // below succeed. They reach the file only on the next write.
    if (!this.localData.has(this.connector.getName())) {
      this.localData.add(this.connector.getName(), new JsonObject());
    }

    JsonObject connLocalData = this.localData.get(this.connector.getName()).getAsJsonObject();
    if (!connLocalData.has("config")) {
      connLocalData.add("config", new JsonObject());
    }

    this.allConfigData = connLocalData.get("config").getAsJsonObject();
    // The options follow the key order of the config object. The first one becomes the selection;
    // with zero keys, selectedConfigName and selectedConfigData keep whatever they held.
    this.allConfigOptions = this.allConfigData.keySet().toArray(new String[0]);
    if (this.allConfigOptions.length > 0) {
      this.selectedConfigName = this.allConfigOptions[0];
      this.selectedConfigData = this.allConfigData.get(this.selectedConfigName).getAsJsonObject();
    }
  }

  private void writeLocalData() {
    // Rereads the file and fetches the password keys. localData is replaced by the result of
    // encryptJsonData for this connector's selected configuration, then by
    // updateLocalDataJsonObject with the file's contents, and that result is written back.
    JsonObject prevLocalData = JsonUtils.readJsonFile(this.localDataFilePath);
    fieldTypePasswordKeys = ConnectorUtils.getConfigurationPasswordParameter(this.connector.getInfoFilePath());
    this.localData = EncryptionDecryption.encryptJsonData(this.fieldTypePasswordKeys, this.localData, this.connector.getName(),"config", this.selectedConfigName);
    this.localData = JsonUtils.updateLocalDataJsonObject(prevLocalData, localData, this.connector.getName(), "config", this.selectedConfigName);
    JsonUtils.writeInfoJsonFile(this.localDataFilePath, this.localData);
  }
}
