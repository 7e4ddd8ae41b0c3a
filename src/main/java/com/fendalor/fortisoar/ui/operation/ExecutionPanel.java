/*
 * Builds the IntelliJ tool panel where a user fills in one connector operation's parameters,
 * chooses a saved configuration, runs the operation, and captures or edits its output schema. All
 * state is loaded by readLocalData from .fortisoar/local_data.json under the project base path:
 * the connector's configuration names, this operation's saved parameter values (paramsData) and
 * its output schema. The constructor and reloadFields must call readLocalData before building
 * widgets, because field creation reads paramsData, allConfigOptions and outputSchemaData. Save,
 * run and capture all go through validateRequiredFields, updateParamsFields (widgets into
 * paramsData) and writeLocalData before ConnectorUtils launches anything.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.init.PropReader;
import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.CommonUIFields;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.EncryptionDecryption;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.fendalor.fortisoar.utils.OnChangeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.intellij.execution.process.ColoredProcessHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.JBColor;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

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
import javax.swing.text.Element;

import org.jdesktop.swingx.JXButton;

public class ExecutionPanel extends JPanel {
  private static final Logger logger = Logger.getInstance(ExecutionPanel.class);

  private final Operation operation;
  private final Project project;
  /**
   * Maps each argument name to its widget: JTextField, JPasswordField, JTextArea, ComboBox, JBList
   * or JCheckBox. Dependent (onchange) children reach this map only when they are Select or
   * Checkbox fields, whose helpers insert themselves; other children live only in
   * onChangeInputFields.
   */
  public HashMap<String, Object> allInputFields = new HashMap<>();
  private JPanel inputFieldPanel;
  private JBScrollPane inputFieldScrollPane;
  private JPanel buttonPanel;
  private JPanel outputSchemaPanel;
  private JBScrollPane outputSchemaScrollable;
  private JTextArea outputSchemaField;
  /**
   * paramsData is the operation's own object held inside localData, as returned by Gson's get, so
   * addProperty on it changes localData in place, and writeLocalData later persists it.
   */
  private JsonObject paramsData, localData;
  private JsonElement outputSchemaData;
  /**
   * allConfigOptions holds the key names of the connector's "config" object and becomes the
   * options of the configuration dropdown; it is empty when no configuration is saved.
   */
  private String localDataFilePath, allConfigOptions[];
  private ComboBox selectConfigField;
  private JPanel configPanel, executePanel;
  /**
   * Argument name mapped to "select" or "multiselect"; ConnectorUtils.setDropDownValueAsEmpty uses
   * this map when preparing params for storage.
   */
  private Map<String, String> fieldTypeSelectKeys = new HashMap<>();
  private Set<String> fieldTypeSelectKey = new HashSet<>();
  /**
   * Recomputed before every use, holding either only the action password keys or the configuration
   * plus action password keys, depending on which method ran last.
   */
  private Set<String> fieldTypePasswordKeys;
  /**
   * Next free grid row in inputFieldPanel; createArgumentField places a label and field on this
   * row and then increments it, and createInputFieldPanel resets it to 1.
   */
  private int argumentPos;
  /**
   * Each entry is a map with "onChangeArgumentName", "onChangeOption" and either "onChangeLabel"
   * or "onChangeComponent"; OnChangeUtils.markOnChangeParamVisible toggles these entries when the
   * parent select or checkbox changes.
   */
  private List<Map<String, Object>> onChangeLabels, onChangeInputFields;
  /**
   * Names of required top-level arguments only; required dependent arguments are checked
   * separately in validateRequiredFields, and only while visible.
   */
  public Set<String> requiredFields;
  /**
   * Set by createSelectConfigPanel; when false, selectConfigField is never created, so each later
   * read of that dropdown is guarded by this flag.
   */
  private boolean isConfigurationArgumentExists;

  public ExecutionPanel(Project project, Operation operation) {
    assert project != null;
    this.project = project;
    this.operation = operation;

    // A 20-row single-column grid, of which the constructor fills row 0 (execute panel) and row 1
    // (output schema).
    this.setLayout(new GridLayoutManager(20, 1, JBUI.insets(0,5), -1, -1));

    // read local data json file and get required data
    readLocalData();

    //Execute Panel
    createExecutePanel();

    //Output Panel
    outputSchemaPanel = createOutputPanel();
    // Wraps the output schema panel so a long schema scrolls independently of the input form.
    outputSchemaScrollable = new JBScrollPane(outputSchemaPanel, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    FSRTheme.setEmptyBorder(outputSchemaScrollable);

    //Set layout properties for full window
    this.add(executePanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    // The large maximum size lets the output area take the remaining height while row 0 stays at
    // its preferred height.
    this.add(outputSchemaScrollable, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, new Dimension(500,10000)));

    FSRTheme.decorateBackground(this);
  }

  /**
   * Creates panel to execute operation
   * includes Select configuration action panel, Input fields panel and button panel
   */
  private void createExecutePanel(){
    // Select Config Panel
    createSelectConfigPanel();

    // Input Field Scroll Panel
    createInputFieldScrollPane();

    // Button Panel
    createButtonPanel();

    executePanel = new JPanel();
    executePanel.setLayout(new GridLayoutManager(3, 1, JBUI.insets(0, 5), -1, -1));
    FSRTheme.decorateBackground(executePanel);

    executePanel.add(configPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, new Dimension(500,10000)));
    executePanel.add(inputFieldScrollPane, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, new Dimension(500,10000)));
    executePanel.add(buttonPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, new Dimension(500,10000)));
  }

  /**
   * Creates buttons to run operation, reset values and save values
   */
  private void createButtonPanel(){
    // Five columns: the two empty panels in columns 0 and 1 grow and push the fixed-size run,
    // reset and save buttons to the right edge.
    buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayoutManager(1, 5, JBUI.insets(0, 5), -1, -1));
    FSRTheme.decorateBackground(buttonPanel);

    final JXButton runButton = FSRTheme.createFSRButton("runExecuteButton", "/icons/run.png", "", getClass());
    // Run only proceeds when every required field passes; executeActions then saves again through
    // saveParamsFields before launching.
    runButton.addActionListener(e -> {
      if (validateRequiredFields()) {
        executeActions();
      }
    });

    final JXButton reloadButton = FSRTheme.createFSRButton("resetExecuteButton", "/icons/refresh.png", "operationResetTooltip", getClass());
    // Discards unsaved edits by rebuilding the form from the file on disk.
    reloadButton.addActionListener(e -> reloadFields());

    final JXButton saveButton = FSRTheme.createFSRSaveButton("saveExecuteButton", "/icons/save.png", getClass());
    // Passing true makes saveParamsFields show a success or failure popup.
    saveButton.addActionListener(e -> saveParamsFields(true));

    JPanel emptyPanel1 = new JPanel();
    JPanel emptyPanel2 = new JPanel();
    FSRTheme.decorateBackground(emptyPanel1);
    FSRTheme.decorateBackground(emptyPanel2);

    buttonPanel.add(saveButton, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    buttonPanel.add(reloadButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    buttonPanel.add(runButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    buttonPanel.add(emptyPanel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    buttonPanel.add(emptyPanel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
  }

  /**
   * Create input fields panel as scrollable
   */
  private void createInputFieldScrollPane(){
    createInputFieldPanel();
    inputFieldScrollPane = new JBScrollPane(inputFieldPanel, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    FSRTheme.setEmptyBorder(inputFieldScrollPane);
  }

  /**
   * Creates input fields panel
   */
  private void createInputFieldPanel(){
    // Builds one label and widget row per top-level parameter; arguments flagged as onchange are
    // skipped by addInputField and instead built by their parent select or checkbox.
    ArrayList<Argument> parameters = this.operation.getParameters();
    inputFieldPanel = new JPanel();
    Border titledBorder = FSRTheme.createFSRTitleBorder("executeInputFieldsBorder");
    inputFieldPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
    FSRTheme.decorateBackground(inputFieldPanel);
    // One row per parameter plus one extra, since placement starts at row 1 through argumentPos.
    inputFieldPanel.setLayout(new GridLayoutManager(parameters.size() + 1, 2, JBUI.insets(0, 5), -1, -1));

    // Row counter and tracking collections are reset here so a rebuild from reloadFields starts
    // fresh.
    argumentPos = 1;
    // onChangeArgument list for group the onchange arguments
    onChangeLabels = new ArrayList<>();
    onChangeInputFields = new ArrayList<>();
    // required fields list for form validation
    requiredFields = new HashSet<>();

    for(int i=0; i<parameters.size(); i++) {
      addInputField(parameters.get(i));
    }
  }

  /**
   * Builds the output schema editor: a text area showing the pretty-printed schema with a
   * line-number gutter, plus the capture and update buttons below it.
   */
  private JPanel createOutputPanel(){
    JPanel outputPanel = new JPanel();
    outputPanel.setLayout(new GridLayoutManager(2, 1, JBUI.insets(0,5), -1, -1));
    Border outputTitledBorder = FSRTheme.createFSRTitleBorder("executeCaptureOutputSchemaFieldsBorder");
    outputPanel.setBorder(BorderFactory.createCompoundBorder(outputTitledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
    outputPanel.setToolTipText(com.fendalor.fortisoar.utils.Constants.TOOLTIP.getProperty("opOutputSchema",""));
    FSRTheme.decorateBackground(outputPanel);

    JBScrollPane pane = new JBScrollPane();
    // Initial text is the pretty JSON of outputSchemaData, which readLocalData must already have
    // set.
    outputSchemaField = new JTextArea(
        JsonUtils.convertToJsonPrettyString(outputSchemaData),
        1,1
    );
    FSRTheme.decorateInputField(outputSchemaField);
    // Read-only gutter placed as the scroll pane's row header so the numbers scroll with the text.
    final JTextArea lines = new JTextArea();
    lines.setBackground(JBColor.LIGHT_GRAY);
    lines.setForeground(JBColor.BLACK);
    lines.setEditable(false);

    // add line number in text Area
    int                 caretPosition   = outputSchemaField.getDocument().getLength();
    Element             root            = outputSchemaField.getDocument().getDefaultRootElement();
    StringBuilder       text            = new StringBuilder("1" + System.getProperty("line.separator"));

    for(int i = 2; i < root.getElementIndex(caretPosition) + 2; i++)
    {
      text.append(i).append(System.getProperty("line.separator"));
    }
    lines.setText(text.toString());

    // add change listener to output schema field
    outputSchemaField.getDocument().addDocumentListener(new DocumentListener() {
      /**
       * Gives the line numbers, one per line
       *
       * @return the text
       */
      public String getText(){
        // Same counting as the initial gutter build above, repeated because the document length
        // changes on every edit.
        int caretPosition = outputSchemaField.getDocument().getLength();
        Element root = outputSchemaField.getDocument().getDefaultRootElement();
        String text = "1" + System.getProperty("line.separator");
        for(int i = 2; i < root.getElementIndex( caretPosition ) + 2; i++) {
          text += i + System.getProperty("line.separator");
        }
        return text;
      }

      @Override
      public void changedUpdate(DocumentEvent de) {
        lines.setText(getText());
        updateLabel();
      }
      @Override
      public void insertUpdate(DocumentEvent de) {
        lines.setText(getText());
        updateLabel();
      }
      @Override
      public void removeUpdate(DocumentEvent de) {
        lines.setText(getText());
        updateLabel();
      }
      private void updateLabel(){
        // Stores the raw, possibly invalid JSON text; nothing here parses or checks it.
        operation.setOutput_schema(outputSchemaField.getText());
      }
    });
    pane.getViewport().add(outputSchemaField);
    pane.setRowHeaderView(lines);

    JPanel outputSchemaButtonPanel = createUpdateOutputSchemaButtonPanel();

    outputPanel.add(pane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH | GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, new Dimension(100,300), null, null));
    outputPanel.add(outputSchemaButtonPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH | GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

    return outputPanel;
  }

  /**
   * Four columns, with two growing filler panels pushing the capture and update buttons to the
   * right, matching the layout of the main button panel.
   */
  private JPanel createUpdateOutputSchemaButtonPanel(){
    JPanel outputSchemaButtonPanel = new JPanel();
    outputSchemaButtonPanel.setLayout(new GridLayoutManager(1, 4, JBUI.insets(0, 5), -1, -1));
    FSRTheme.decorateBackground(outputSchemaButtonPanel);

    // Create the capture output button
    final JXButton captureOutputSchemaButton = FSRTheme.createFSRButton("captureOutputSchemaButton", "/icons/capture.png", "opOutputSchema", getClass());
    // Capturing needs a run with the current parameters, so required fields are checked first;
    // triggerCaptureOutputSchema also saves them.
    captureOutputSchemaButton.addActionListener(e -> {
      if(validateRequiredFields()){
        triggerCaptureOutputSchema();
      }
    });

    // Create the Update output button
    final JXButton updateOutputSchemaButton = FSRTheme.createFSRSaveButton("updateOutputSchemaButton", "/icons/save.png", getClass());
    // Updating saves the edited schema text with no field validation.
    updateOutputSchemaButton.addActionListener(e -> triggerUpdateOutputSchema());

    JPanel emptyPanel1 = new JPanel();
    JPanel emptyPanel2 = new JPanel();
    FSRTheme.decorateBackground(emptyPanel1);
    FSRTheme.decorateBackground(emptyPanel2);

    // Add the capture and update buttons to the panel
    outputSchemaButtonPanel.add(updateOutputSchemaButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    outputSchemaButtonPanel.add(captureOutputSchemaButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_SOUTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    outputSchemaButtonPanel.add(emptyPanel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    outputSchemaButtonPanel.add(emptyPanel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

    return outputSchemaButtonPanel;
  }

  /**
   * Creates Select configuration action panel
   */
  private void createSelectConfigPanel(){
    // Shows either a configuration dropdown filled from local data or, when the operation's info
    // has no configuration argument, a fixed message and no dropdown.
    configPanel = new JPanel();
    configPanel.setLayout(new GridLayoutManager(1, 1, JBUI.insets(0,5), -1, -1));
    FSRTheme.decorateBackground(configPanel);

    // This flag decides whether selectConfigField exists; executeActions,
    // createOperationConfiguration and triggerCaptureOutputSchema all read it before touching the
    // dropdown.
    isConfigurationArgumentExists = ConnectorUtils.isConfigurationArgumentExists(this.operation.getInfoContentObj());

    if(!isConfigurationArgumentExists){
      String noConfigurationMessage = com.fendalor.fortisoar.utils.Constants.UI_TEXT.getProperty("noConfigurationExistsMessage");
      JTextArea noConfigurationField = CommonUIFields.createMessageField(noConfigurationMessage);
      configPanel.add(noConfigurationField, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
      // Early return leaves selectConfigField null and the panel without a titled border.
      return;
    }

    Border titledBorder = FSRTheme.createFSRTitleBorder("executeSelectConfigBorder");
    configPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
    // Options are the configuration names read from local data; the dropdown starts with no preset
    // value and is marked required.
    selectConfigField = CommonUIFields.createDropDownField(
        "config",
        allConfigOptions,
        "", "Select a configuration",
        true
    );

    FSRTheme.decorateInputField(selectConfigField);
    configPanel.add(selectConfigField, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
  }

  /**
   * add input fields based on the arguments
   * argument contains of following data
   * name, value, type, required, tooltip
   */
  private void addInputField(Argument arg, int pos) {
    // Places one argument at an explicit grid row; unlike the one-argument version it records
    // every required argument, including onchange ones, and builds Multiselect as a single-choice
    // dropdown.
    if (arg.getRequired()) {
      requiredFields.add(arg.getName());
    }
    JLabel label = CommonUIFields.createLabel(arg.getName(), arg.getType(), arg.getTooltip(), arg.getRequired());

    String argType = arg.getType();
    String argName = arg.getName();
    String argValue = arg.getValue();
    String argTooltip = arg.getTooltip();
    boolean argRequired = arg.getRequired();

    // A saved value in paramsData overrides the argument's default; names listed as action
    // password parameters are stored encrypted and are decrypted before display.
    if (paramsData.has(argName)) {
      fieldTypePasswordKeys = ConnectorUtils.getActionPasswordParameter(operation.getInfoFilePath());
      if (fieldTypePasswordKeys.contains(argName)) {
        argValue = EncryptionDecryption.decryptData(paramsData.get(argName).getAsString());
      } else {
        argValue = paramsData.get(argName).getAsString();
      }
    }

    // The widget is chosen by the type string; any type not matched below falls back to a plain
    // text field.
    if (argType.equals("Text") || argType.equals("Integer") || argType.equals("Datetime")) {
      JTextField inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);
      allInputFields.put(argName, inputField);
    } else if (argType.equals("Password")) {
      JPasswordField inputField = CommonUIFields.createPasswordField(argName, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);
      allInputFields.put(argName, inputField);
    } else if (argType.equals("Textarea") || argType.equals("Json")) {
      JTextArea inputField = CommonUIFields.createTextArea(argName, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);
      allInputFields.put(argName, inputField);
    } else if (argType.equals("Select") || argType.equals("Multiselect")) {
      String[] argOptions = ConnectorUtils.createDropDownValue(arg);
      fieldTypeSelectKeys.put(argName, "select");
      ComboBox inputField = CommonUIFields.createDropDownField(argName, argOptions, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);
      allInputFields.put(argName, inputField);
    } else if (argType.equals("Checkbox")) {
      // A checkbox is ticked only when the value string is exactly "true".
      boolean value = argValue.equals("true");
      JCheckBox inputField = CommonUIFields.createCheckBoxField(argName, value, argTooltip);
      FSRTheme.decorateInputField(inputField);
      allInputFields.put(argName, inputField);
    } else if (argType.equals(PropReader.UIText.getProperty("argsTypeOperation"))) {
      ComboBox inputField = CommonUIFields.createDropDownField(arg.getName(), operation.getOperationsList(), argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);
      allInputFields.put(argName, inputField);
    } else {
      JTextField inputField = CommonUIFields.createTextField(argName, argValue, argTooltip, argRequired);
      FSRTheme.decorateInputField(inputField);
      allInputFields.put(argName, inputField);
    }
    inputFieldPanel.add(label, new GridConstraints(pos, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    // The widget is fetched back from allInputFields by name, so it must be stored above under the
    // same name.
    inputFieldPanel.add((Component) allInputFields.get(arg.getName()), new GridConstraints(pos, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

  }

  /**
   * Entry point per top-level parameter: onchange arguments are skipped here because they are
   * created, hidden, by their parent's select or checkbox handler.
   */
  private void addInputField(Argument arg){
    // save it as required field for form validation
    if(arg.getRequired() && !arg.getIsOnChange()){
      requiredFields.add(arg.getName());
    }
    if(!arg.getIsOnChange()){
      // create label
      JLabel label = CommonUIFields.createLabel(arg.getName(), arg.getType(), arg.getTooltip(), arg.getRequired());

      // create input field and attach onchange listener
      Component inputField = createArgumentField(label, arg);

      // For Select and Checkbox this replaces the entry the helper already stored under the same
      // name with the same component.
      allInputFields.put(arg.getName(), inputField);
    }
  }

  /**
   * Builds one argument's widget, prefilled from paramsData, and places the given label and the
   * widget on the next free row. It is also called recursively for onchange children, so creating
   * a Select or Checkbox parent builds its children first, and the children take rows before their
   * parent's row.
   */
  public Component createArgumentField(
      JLabel onChangeLabel,
      Argument arg
  ){
    // Multiselect selections are collected here; it stays empty when nothing is saved, so no item
    // starts selected.
    JsonArray multiSelectValue = new JsonArray();

    // get argument values
    String argType     = arg.getType();
    String argName     = arg.getName();
    String argValue    = arg.getValue();
    String argTooltip  = arg.getTooltip();
    boolean argRequired= arg.getRequired();

    // Password keys are tested first, so a saved password value is always decrypted whatever its
    // type. A saved Multiselect value is used as stored when it is an array, or wrapped into a
    // one-element array when it is a single primitive.
    if(paramsData.has(argName)) {
      fieldTypePasswordKeys = ConnectorUtils.getActionPasswordParameter(this.operation.getInfoFilePath());
      if (fieldTypePasswordKeys.contains(argName)) {
        argValue = EncryptionDecryption.decryptData(paramsData.get(argName).getAsString());
      } else if (!argType.equals("Multiselect")) {
        argValue = paramsData.get(argName).getAsString();
      } else if (paramsData.get(arg.getName()) instanceof JsonArray){
        multiSelectValue = paramsData.get(argName).getAsJsonArray();
      } else {
        multiSelectValue.add(paramsData.get(arg.getName()).getAsJsonPrimitive());
      }
    }

    Component inputField;
    if(argType.equals("Text") || argType.equals("Integer") || argType.equals("Datetime")) {
      inputField = CommonUIFields.createTextField(
          argName,
          argValue,
          argTooltip,
          argRequired
      );
      FSRTheme.decorateInputField((JTextField) inputField);
    } else if(argType.equals("Password")) {
      inputField = CommonUIFields.createPasswordField(
          argName,
          argValue,
          argTooltip,
          argRequired
      );
      FSRTheme.decorateInputField((JPasswordField) inputField);
    }else if(argType.equals("Textarea") || argType.equals("Json")) {
      inputField = CommonUIFields.createTextArea(
          argName,
          argValue,
          argTooltip,
          argRequired
      );
      FSRTheme.decorateInputField((JTextArea) inputField);
    } else if(argType.equals("Select")){
      // Select fields go through createSelectArgumentField, which also registers the field and
      // builds its onchange children.
      inputField = createSelectArgumentField(arg);
      FSRTheme.decorateInputField((ComboBox) inputField);
    } else if(argType.equals("Multiselect")) {
      String onChangeArgOptions[] = ConnectorUtils.createDropDownValue(arg);
      // Marked as "multiselect" so the storage step treats it differently from single selects.
      fieldTypeSelectKeys.put(arg.getName(), "multiselect");
      inputField = CommonUIFields.createMultiSelectDropDownField(argName,
          onChangeArgOptions,
          multiSelectValue,
          argTooltip,
          argRequired
      );
      FSRTheme.decorateInputField((JBList) inputField);
   } else if(argType.equals("Checkbox")) {
      // Checkbox fields go through createCheckBoxInputField, which also registers the field and
      // builds its onchange children.
      inputField = createCheckBoxInputField(arg);
      FSRTheme.decorateInputField((JCheckBox) inputField);
    } else if(argType.equals(PropReader.UIText.getProperty("argsTypeOperation"))) {
      inputField = CommonUIFields.createDropDownField(
          argName,
          operation.getOperationsList(),
          argValue,
          argTooltip,
          argRequired
      );
      FSRTheme.decorateInputField((ComboBox) inputField);
    } else {
      inputField = CommonUIFields.createTextField(
          argName,
          argValue,
          argTooltip,
          argRequired
      );
      FSRTheme.decorateInputField((JTextField) inputField);
    }

    // The caller's label goes into column 0 and the widget into column 1 of the same row; the row
    // then advances so the next argument lands below.
    this.inputFieldPanel.add(onChangeLabel, new GridConstraints(argumentPos, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    this.inputFieldPanel.add(inputField, new GridConstraints(argumentPos, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    argumentPos++;

    return inputField;
  }

  /**
   * Creates a checkbox whose state comes from paramsData when saved, otherwise from the default
   * "true" check, and builds any onchange children, shown only while the box is ticked.
   */
  private Component createCheckBoxInputField(Argument arg){
    boolean isSelected = arg.getValue().equals("true");

    // if values available in user params json file then pick from here or take default
    if(paramsData.has(arg.getName())){
      // A saved value must be JSON-readable as a boolean; updateParamsFields stores checkboxes as
      // boolean properties, which matches.
      isSelected = paramsData.get(arg.getName()).getAsBoolean();
    }

    boolean value = arg.getValue().equals("true");

    JCheckBox checkBoxInputField = CommonUIFields.createCheckBoxField(
        arg.getName(),
        value,
        arg.getTooltip()
    );

    // Sets the actual state after construction, so a saved value overrides the default used to
    // build the box.
    checkBoxInputField.setSelected(isSelected);

    // put checkbox field into all input fields hashmap
    allInputFields.put(arg.getName(), checkBoxInputField);

    if(arg.getOnchange() != null){
      // On every click the argument is converted back to JSON and its "onchange" block, with the
      // new ticked state, is handed to OnChangeUtils to show or hide the matching labels and
      // fields.
      checkBoxInputField.addActionListener(e -> {
        Boolean checkBoxInputFieldSelected = checkBoxInputField.isSelected();
        JsonObject jsonObject = ConnectorUtils.convertArgumentToJson(arg).getAsJsonObject();
        JsonObject onChangeJsonObject = jsonObject.get("onchange").getAsJsonObject();
        // mark visible the label if field exists in onChangeLabels
        OnChangeUtils.markOnChangeParamVisible(onChangeLabels, onChangeJsonObject, checkBoxInputFieldSelected, paramsData);
        // mark visible the input field if field exists in onChangeInputFields
        OnChangeUtils.markOnChangeParamVisible(onChangeInputFields, onChangeJsonObject, checkBoxInputFieldSelected, paramsData);
      });

      // The onchange block is an object whose values are arrays of argument JSON; each element
      // becomes a child argument, while the key itself is not read here.
      for (Map.Entry<String, JsonElement> entry : arg.getOnchange().getAsJsonObject().entrySet()) {
        for (JsonElement jsonElement : entry.getValue().getAsJsonArray()) {
          // get argument json to model
          Argument onChangeArg = ConnectorUtils.convertJsonToArgument(jsonElement);

          // create label
          JLabel onChangeLabel =
              CommonUIFields.createLabel(onChangeArg.getName(), onChangeArg.getType(), onChangeArg.getTooltip(), onChangeArg.getRequired());

          // pass label as parameter and fetch the inputfield from it
          Component onChangeInputField = createArgumentField(onChangeLabel, onChangeArg);

          // Label and widget are tracked in parallel lists under the same name and option so the
          // click handler can toggle both together.
          Map<String, Object> argumentLabel = new HashMap<>();
          argumentLabel.put("onChangeArgumentName", onChangeArg.getName());
          argumentLabel.put("onChangeOption", onChangeArg.getOnChangeOption());
          argumentLabel.put("onChangeLabel", onChangeLabel);
          onChangeLabels.add(argumentLabel);

          Map<String, Object> argumentTextField = new HashMap<>();
          argumentTextField.put("onChangeArgumentName", onChangeArg.getName());
          argumentTextField.put("onChangeOption", onChangeArg.getOnChangeOption());
          argumentTextField.put("onChangeComponent", onChangeInputField);
          onChangeInputFields.add(argumentTextField);

          // Children start hidden and become visible only if the box is already ticked, for
          // example from a saved true value.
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

  /**
   * Creates a single-choice dropdown prefilled from paramsData or the default and builds its
   * onchange children, each shown only while the selected item equals that child's onChangeOption.
   */
  private Component createSelectArgumentField(Argument arg){
    String selectArgValue = arg.getValue();

    // pick value from params file if exists
    if(paramsData.has(arg.getName())){
      // A saved primitive is used as its string; a saved array contributes only its first element
      // as the preselected item.
      if(paramsData.get(arg.getName()) instanceof JsonPrimitive){
        selectArgValue = paramsData.get(arg.getName()).getAsJsonPrimitive().getAsString();
      } else if (paramsData.get(arg.getName()) instanceof JsonArray){
        selectArgValue = paramsData.get(arg.getName()).getAsJsonArray().get(0).getAsString();
      } else {
        selectArgValue = paramsData.get(arg.getName()).getAsString();
      }
    }

    // create drop down options from argument
    String argOptions[] = ConnectorUtils.createDropDownValue(arg);

    // Registered as "select" so the storage step can treat its stored value as a dropdown value.
    fieldTypeSelectKeys.put(arg.getName(), "select");

    // create drop down input field
    ComboBox selectInputField = CommonUIFields.createDropDownField(
        arg.getName(),
        argOptions,
        selectArgValue,
        arg.getTooltip(),
        arg.getRequired()
    );

    FSRTheme.decorateInputField(selectInputField);

    // put selectInputField into all input fields hashmap
    allInputFields.put(arg.getName(), selectInputField);

    // process onchange if available
    if(arg.getOnchange() != null){
      // On each selection change, the selected item and the argument's onchange block go to
      // OnChangeUtils, which shows or hides the tracked labels and fields to match.
      selectInputField.addActionListener(e -> {

        String selectedOperation = (String) selectInputField.getSelectedItem();
        JsonObject jsonObject = ConnectorUtils.convertArgumentToJson(arg).getAsJsonObject();
        JsonObject onChangeJsonObject = jsonObject.get("onchange").getAsJsonObject();
        // mark visible the label if field exists in onChangeLabels
        OnChangeUtils.markOnChangeParamVisible(onChangeLabels, onChangeJsonObject, selectedOperation, paramsData);
        // mark visible the input field if field exists in onChangeInputFields
        OnChangeUtils.markOnChangeParamVisible(onChangeInputFields, onChangeJsonObject, selectedOperation, paramsData);
      });

      for (Map.Entry<String, JsonElement> entry : arg.getOnchange().getAsJsonObject().entrySet()) {
        for (JsonElement jsonElement : entry.getValue().getAsJsonArray()) {
          // get argument json to model
          Argument onChangeArg = ConnectorUtils.convertJsonToArgument(jsonElement);

          // create label
          JLabel onChangeLabel =
              CommonUIFields.createLabel(onChangeArg.getName(), onChangeArg.getType(), onChangeArg.getTooltip(), onChangeArg.getRequired());

          // pass label as parameter and fetch the inputfield from it
          Component onChangeInputField = createArgumentField(onChangeLabel, onChangeArg);

          Map<String, Object> argumentLabel = new HashMap<>();
          argumentLabel.put("onChangeArgumentName", onChangeArg.getName());
          argumentLabel.put("onChangeOption", onChangeArg.getOnChangeOption());
          argumentLabel.put("onChangeLabel", onChangeLabel);
          onChangeLabels.add(argumentLabel);

          Map<String, Object> argumentTextField = new HashMap<>();
          argumentTextField.put("onChangeArgumentName", onChangeArg.getName());
          argumentTextField.put("onChangeOption", onChangeArg.getOnChangeOption());
          argumentTextField.put("onChangeComponent", onChangeInputField);
          onChangeInputFields.add(argumentTextField);

          onChangeLabel.setVisible(false);
          onChangeInputField.setVisible(false);
          // Initial visibility: with "Basic" selected, only children whose onChangeOption is
          // "Basic" are shown and all others stay hidden.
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
   * Funtion to validate if input fields has data
   *
   * @return true / false
   */
  private boolean validateRequiredFields(){
    // Returns true only when every required field passes. Each check is written as validate(...)
    // && flag, so every field is still validated even after one fails; with flag first, later
    // fields would be skipped.
    boolean flag = true;

    for(String key : this.requiredFields){
      Object obj = this.allInputFields.get(key);
      // JPasswordField is a JTextField subclass, so password fields are checked by this branch;
      // checkboxes match no branch and are never checked.
      if(obj instanceof JTextField){
        flag = ConnectorUtils.validateRequiredField((JTextField) obj, ArgumentsPanel.defaultBorderColor) && flag;
      } else if(obj instanceof JTextArea){
        flag = ConnectorUtils.validateRequiredField((JTextArea) obj, ArgumentsPanel.defaultBorderColor) && flag;
      } else if(obj instanceof ComboBox){
        flag = ConnectorUtils.validateRequiredField((ComboBox) obj, ArgumentsPanel.defaultBorderColor) && flag;
      } else if(obj instanceof JBList){
        flag = ConnectorUtils.validateRequiredField((JBList) obj, ArgumentsPanel.defaultBorderColor) && flag;
      }
    }

    // Dependent fields are checked only if a required onchange parameter has the same option and
    // name and the component is currently visible, so hidden required fields never block a run.
    for(int i=0; i< this.onChangeInputFields.size(); i++){
      Map<String, Object> onChangeObject = this.onChangeInputFields.get(i);
      for (Argument arg : this.operation.getParameters()){
        if(arg.getIsOnChange() && arg.getRequired() && arg.getOnChangeOption().equals(onChangeObject.get("onChangeOption")) && arg.getName().equals(onChangeObject.get("onChangeArgumentName"))){
          Component obj = (Component) onChangeObject.get("onChangeComponent");
          if(obj instanceof JTextField){
            if(obj.isVisible()) {
              flag = ConnectorUtils.validateRequiredField((JTextField) obj, ArgumentsPanel.defaultBorderColor) && flag;
            }
          } else if(obj instanceof JTextArea){
            if(obj.isVisible()) {
              flag = ConnectorUtils.validateRequiredField((JTextArea) obj, ArgumentsPanel.defaultBorderColor) && flag;
            }
          } else if(obj instanceof ComboBox){
            if(obj.isVisible()) {
              flag = ConnectorUtils.validateRequiredField((ComboBox) obj, ArgumentsPanel.defaultBorderColor) && flag;
            }
          } else if(obj instanceof JBList){
            if(obj.isVisible()) {
              flag = ConnectorUtils.validateRequiredField((JBList) obj, ArgumentsPanel.defaultBorderColor) && flag;
            }
          }
          // Stops at the first parameter that matches this tracked component, so each component is
          // validated at most once.
          break;
        }
      }
    }

    return flag;
  }

  /**
   * Function to copy the input field data to paramsData
   */
  private void updateParamsFields(){
    // Copies every top-level widget into paramsData: text as strings, dropdowns as the selected
    // item's string, checkboxes as booleans, and multiselect lists as arrays of the selected
    // strings.
    this.allInputFields.forEach((key, obj) -> {
      if(obj instanceof JTextField){
        this.paramsData.addProperty(key, ((JTextField) obj).getText());
      } else if(obj instanceof JTextArea){
        this.paramsData.addProperty(key, ((JTextArea) obj).getText());
      } else if(obj instanceof ComboBox){
        // The dropdown needs a selected item here; toString is called on it directly.
        this.paramsData.addProperty(key, ((ComboBox) obj).getSelectedItem().toString());
      } else if(obj instanceof JCheckBox){
        JCheckBox abstractButton = (JCheckBox) obj;
        boolean selected = abstractButton.getModel().isSelected();
        this.paramsData.addProperty(key, selected);
      } else if(obj instanceof JBList){
        JsonArray jsonArray = new JsonArray();
        for(Object option : ((JBList) obj).getSelectedValuesList()){
          jsonArray.add((String) option);
        }
        this.paramsData.add(key, jsonArray);
      }
    });

    // Only visible dependent fields are written; a hidden one keeps whatever value paramsData
    // already held for that name.
    for(int i=0; i< this.onChangeInputFields.size(); i++){
      Map<String, Object> onChangeObject = this.onChangeInputFields.get(i);
      Component obj = (Component) onChangeObject.get("onChangeComponent");
      if(obj instanceof JTextField){
        if(obj.isVisible()) {
          this.paramsData.addProperty((String) onChangeObject.get("onChangeArgumentName"), ((JTextField) obj).getText());
        }
      } else if(obj instanceof JTextArea){
        if(obj.isVisible()) {
          this.paramsData.addProperty((String) onChangeObject.get("onChangeArgumentName"), ((JTextArea) obj).getText());
        }
      } else if(obj instanceof ComboBox){
        if(obj.isVisible()) {
          this.paramsData.addProperty((String) onChangeObject.get("onChangeArgumentName"), ((ComboBox) obj).getSelectedItem().toString());
        }
      } else if(obj instanceof JCheckBox){
        if(obj.isVisible()) {
          JCheckBox abstractButton = (JCheckBox) obj;
          boolean selected = abstractButton.getModel().isSelected();
          this.paramsData.addProperty((String) onChangeObject.get("onChangeArgumentName"), selected);
        }
      } else if(obj instanceof JBList) {
        if(obj.isVisible()) {
          JsonArray jsonArray = new JsonArray();
          for (Object option : ((JBList) obj).getSelectedValuesList()) {
            jsonArray.add((String) option);
          }
          this.paramsData.add((String) onChangeObject.get("onChangeArgumentName"), jsonArray);
        }
      }
    }
  }

  /**
   * Function to save the current values of input fields.
   */
  private boolean saveParamsFields(boolean showPopup){
    // Shared save path: validate, copy widgets into paramsData, blank dropdown values, write the
    // file, then build the operation configuration. It returns true only if every step completes.
    // The save button calls it with a popup; run and capture call it silently and continue only on
    // true.
    if(validateRequiredFields()) {
      try {
        // update json of params and write it into file
        updateParamsFields();
        // set drop down values as empty before storing it into local file
        ConnectorUtils.setDropDownValueAsEmpty(this.fieldTypeSelectKeys, this.paramsData);
        writeLocalData();
        createOperationConfiguration();
        if (showPopup) {
          CommonUtils.showInfoMessage(
              String.format(
                  PropReader.popMessage.getProperty("saveConfigurationMessage"),
                  operation.getTitle()
              )
          );
        }
        return true;
      } catch (Exception ex) {
        // A failure is logged at debug level and reported only when showPopup is set, so silent
        // callers just see false.
        logger.debug("Save operation params value failed.", ex);
        if (showPopup) {
          CommonUtils.showErrorMessage(PropReader.popMessage.getProperty("saveFailedMessage"));
        }
      }
    }
    return false;
  }

  /**
   * run the operation to execute the operation
   * save the data to local file
   */
  private void executeActions() {
    // Runs only after a successful save, and then only if no configuration argument exists or a
    // configuration is selected; config_name is the empty string when no configuration applies.
    if (saveParamsFields(false)) {
      if (!isConfigurationArgumentExists || ConnectorUtils.validateRequiredField(selectConfigField, ArgumentsPanel.defaultBorderColor)) {
        String config_name = isConfigurationArgumentExists ? (String) selectConfigField.getSelectedItem() : "";
        // Run uses both configuration and action password keys, unlike writeLocalData, which uses
        // action keys only.
        fieldTypePasswordKeys = ConnectorUtils.getConfigAndActionsPasswordParameter(operation.getInfoFilePath());
        Map<String, String> configParam = new HashMap<>();
        configParam.put("config", config_name);
        configParam.put("params", operation.getName());
        // Invoke run action from ConnectorUtils
        ConnectorUtils.runOperationAction(project, operation.getInfoFilePath(), config_name, operation.getName(), fieldTypePasswordKeys, configParam);
      }
    }
  }

  /**
   * Builds the run configuration entry for this operation via ConnectorUtils.createConfiguration;
   * "config" is mapped to null when the operation has no configuration argument, and the final
   * false flag is passed through unchanged.
   */
  public void createOperationConfiguration(){
    String config_name = null;
    // use selected configuration name
    if(isConfigurationArgumentExists) {
      config_name = (String) selectConfigField.getSelectedItem();
    }

    this.fieldTypePasswordKeys = ConnectorUtils.getConfigAndActionsPasswordParameter(operation.getInfoFilePath());

    Map<String, String> configParam = new HashMap<>();
    configParam.put("config", config_name);
    configParam.put("params", operation.getName());

    ConnectorUtils.createConfiguration(
        this.project,
        operation.getInfoFilePath(),
        operation.getName(),
        this.fieldTypePasswordKeys,
        configParam,
        false
    );
  }

  //----------------------------------------------Capture Output Schema-------------------------------------------------
  /**
   * Invoke capture output schema script
   **/
  private void triggerCaptureOutputSchema(){
    // first save the parameter values
    if(saveParamsFields(false) && (!isConfigurationArgumentExists || ConnectorUtils.validateRequiredField(this.selectConfigField, ArgumentsPanel.defaultBorderColor))) {
      // get selected configuration name
      String config_name = "";
      if(isConfigurationArgumentExists) {
        config_name = (String) selectConfigField.getSelectedItem();
      }

      this.fieldTypePasswordKeys = ConnectorUtils.getConfigAndActionsPasswordParameter(this.operation.getInfoFilePath());

      // Invoke capture output schema action from ConnectorUtils
      ColoredProcessHandler process = ConnectorUtils.captureOutputSchema(
          this.project,
          this.operation.getInfoFilePath(),
          config_name, // empty when the connector has no configuration
          this.operation.getName(),
          this.fieldTypePasswordKeys
      );

      // A null handler means nothing was started, so no reload or message follows.
      if(process != null) {
        // Waiting for the process happens on a background pool so the UI thread is not blocked;
        // the panel reload is posted back with invokeLater because Swing components must be
        // updated on the UI thread.
        CompletableFuture.runAsync(() -> {
          process.waitFor();
          ApplicationManager.getApplication().invokeLater(() -> {
            reloadCaptureOutputPanel();
            CommonUtils.showInfoMessage(PropReader.popMessage.getProperty("capturedOutputSchemaMsg"));
          });
        });
      }
    }
  }

  /**
   * Reload captured output
   **/
  private void reloadCaptureOutputPanel(){
    // Re-reads the file so outputSchemaData reflects what the capture wrote; this also replaces
    // localData and paramsData with fresh objects from disk.
    readLocalData();
    // setText fires the document listener, which also copies the new schema into the Operation
    // model.
    outputSchemaField.setText(
      JsonUtils.convertToJsonPrettyString(outputSchemaData)
    );
    outputSchemaPanel.revalidate();
    outputSchemaPanel.repaint();
  }

  /**
   * Trigger update output schema, to save the output_schema of the operation
   */
  private void triggerUpdateOutputSchema(){
    try {
      // Sets the text again before saving so the model holds exactly what is shown, even if no
      // document event fired.
      this.operation.setOutput_schema(this.outputSchemaField.getText());
      this.operation.save();
    } catch (Exception ex){
      CommonUtils.showErrorMessage(PropReader.popMessage.getProperty("failedUpdatedOutputSchemaMsg"));
    }
  }

  //----------------------------------------------Reloading all Fields--------------------------------------------------
  /**
   * Function to reload the execution panel fields (input fields)
   */
  public void reloadFields(){
    // Re-reads the file before rebuilding, so any unsaved widget edits are lost and fields show
    // the stored values.
    readLocalData();
    this.remove(executePanel);
    createExecutePanel();
    // Re-added at row 0 with the same constraints the constructor uses.
    this.add(executePanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));

    this.revalidate();
    this.repaint();
  }

  //----------------------------------------------Local Data Configuration----------------------------------------------
  /**
   * Read local local_data.json file
   * json structure
   * <p>
   * {
   * connectorName: {
   * "config": {
   * "required config name": {....required params}
   * },
   * "params": {
   * operation.name: {... input params}
   * },
   * "output_schema": {
   * operation.name: {... output schema}
   * }
   * }
   * }
   */
  private void readLocalData(){
    // Resolves the local data file under the project base path; requireNonNull throws if the
    // project has no base path.
    localDataFilePath = Paths.get(Objects.requireNonNull(this.project.getBasePath()), "/.fortisoar/local_data.json").toString();
    JsonUtils.createLocalDataFileIfNotFound(localDataFilePath);
    localData = JsonUtils.readJsonFile(localDataFilePath);

    // add connectorName in to localData and initiate config, params, output_schema
    if(!localData.has(operation.getConnectorName())){
      localData.add(operation.getConnectorName(), new JsonObject());
    }
    JsonObject connLocalData = localData.get(operation.getConnectorName()).getAsJsonObject();

    if(!connLocalData.has("config")){
      connLocalData.add("config", new JsonObject());
    }
    if(!connLocalData.has("params")){
      connLocalData.add("params", new JsonObject());
    }
    if(!connLocalData.has("output_schema")){
      connLocalData.add("output_schema", new JsonObject());
    }

    // put params data into allParamsData
    JsonObject allParamsData = connLocalData.get("params").getAsJsonObject();
    if(!allParamsData.has(operation.getName())) {
      allParamsData.add(operation.getName(), new JsonObject());
    }
    // Keeps the live nested object, not a copy, so widget values copied into paramsData land
    // inside localData.
    paramsData = allParamsData.get(operation.getName()).getAsJsonObject();

    // put all config into allConfigOptions
    JsonObject configData = connLocalData.get("config").getAsJsonObject();
    // Configuration names are the keys of the config object, for example
    // {"prod":{...},"dev":{...}} yields two options, prod and dev.
    allConfigOptions = configData.keySet().toArray(new String[0]);

    // put all output_schema into allOutputSchema
    JsonObject allOutputSchema = connLocalData.get("output_schema").getAsJsonObject();
    if(!allOutputSchema.has(operation.getName())) {
      allOutputSchema.add(operation.getName(), new JsonObject());
    }
    // If the lookup throws, the schema falls back to an empty object so the output panel can still
    // render.
    try {
      outputSchemaData =
          allOutputSchema.get(operation.getName());
    } catch (Exception ex){
      outputSchemaData = new JsonObject();
    }

    /* ---------------------- Schema for Local Data file -------------------------------
    { connectorName: {
         config: { configName: { configName: { field: value, field: value} }, configName2: { field: value, field: value} },
         params: { operationName: { field: value, field: value } },
         output_schema: { operationName: { OP-Json-Schema } }
      }
    }
    --------------------------------------------------------------------------------------*/
  }

  /**
   * Function to write operation input params data
   * to the local local_data.json files
   */
  private void writeLocalData(){
    // Reads the file as it is now on disk so the merge below can combine it with the in-memory
    // data.
    JsonObject prevLocalData = JsonUtils.readJsonFile(localDataFilePath);

    // encrypting password type fields
    fieldTypePasswordKeys = ConnectorUtils.getActionPasswordParameter(this.operation.getInfoFilePath());
    // Password parameters are encrypted in the connector's params entry keyed by
    // operation.getOperation(), which is the key used for the rest of this method.
    localData =
        EncryptionDecryption.encryptJsonData(
            this.fieldTypePasswordKeys,
            localData,
            this.operation.getConnectorName(),
            "params",
            this.operation.getOperation()
    );

    // set dropdown as empty before store it into local data
    JsonObject currentActionJson =
        localData.
            get(this.operation.getConnectorName()).getAsJsonObject().
                get("params").getAsJsonObject().
                get(operation.getOperation()).getAsJsonObject();
    // Dropdown values in this operation's stored params are blanked using fieldTypeSelectKeys, the
    // same step saveParamsFields already applied to paramsData.
    ConnectorUtils.setDropDownValueAsEmpty(this.fieldTypeSelectKeys, currentActionJson);

    // Merges the on-disk copy with the in-memory data for this connector's params entry, then
    // writes the result back to the same file.
    localData = JsonUtils.updateLocalDataJsonObject(prevLocalData, localData, this.operation.getConnectorName(), "params", this.operation.getOperation());
    JsonUtils.writeInfoJsonFile(localDataFilePath , localData);
  }
}
