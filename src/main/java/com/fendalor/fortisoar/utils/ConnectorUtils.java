package com.fendalor.fortisoar.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fendalor.fortisoar.execution.FortiRunConfiguration;
import com.fendalor.fortisoar.execution.FortiRunConfigurationType;
import com.fendalor.fortisoar.execution.FortiRunDebugConfiguration;
import com.fendalor.fortisoar.init.ConfigReader;
import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.FortiSOARToolWindow;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.ui.operation.CloseButtonPanel;
import com.fendalor.fortisoar.ui.operation.OperationDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ColoredProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.ui.components.JBList;
import com.intellij.ui.content.Content;
import com.intellij.util.execution.ParametersListUtil;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Connector file creation, python script runs, terminal tabs, run configurations and
 * local_data.json access for the plugin. Most methods take the connector's info.json path and
 * derive other paths from it.
 */
public class ConnectorUtils {
  public static final Logger logger = Logger.getInstance(ConnectorUtils.class);

  /**
   * Create new operation file with the name entered by user. If operation file already found then
   * doesn't create new file. Also creates the operation unit test file, reloads files from disk
   * and opens the operation file in the files editor tab.
   *
   * @param operationName operation name entered by user
   * @param connectorDetail connector detail
   * @param project current project
   */
  public static void createNewOperationFile(
      Project project,
      Connector connectorDetail,
      String operationName,
      String operationLabel,
      String operationDescription,
      String operationEndpoint,
      String operationMethod) {
    // The operation file sits next to info.json. For example, /p/conn/info.json with "get_data"
    // gives /p/conn/get_data.py.
    String operationFileName =
        Paths.get(connectorDetail.getInfoFilePath()).getParent().toString() + "/" + operationName + ".py";
    logger.info(
        String.format(
            "Create new operation file triggered. "
                + "Info File Path: %s; Connector Name: %s; Operation Name: %s; Operation File Path: %s",
            connectorDetail.getInfoFilePath(),
            connectorDetail.getName(),
            operationName,
            operationFileName));
    File file = new File(FilenameUtils.normalize(operationFileName));
    // An existing file is left unchanged, but the test file, the reload and opening the editor
    // still happen.
    if (!file.exists()) {
      try {
        // create .py file
        boolean ignored = file.createNewFile();
        Map configYml = ConfigReader.configYML;
        Map fileContents = (Map) configYml.get("file_contents");
        // The template takes three %s values: name, endpoint, method, in that order. A missing key
        // throws, and the exception is only logged, leaving an empty .py file.
        final String content = fileContents.get("new_operation_template").toString();

        // fill the template with operation name, endpoint and method
        IOUtils.writeStringToFile(
            file.getPath(), String.format(content, operationName, operationEndpoint, operationMethod));
      } catch (Exception ex) {
        logger.error("Unable to complete create new operation file action. Error: " + ex.getMessage());
      }
    }
    // Runs whether or not the operation file was created.
    createOperationUnitTestFile(
        connectorDetail.getInfoFilePath(), connectorDetail.getName(), operationName);
    // Reload from disk
    IOUtils.reloadFromDisk(project);

    // Open newly created operation file in new tab
    openFile(project, operationFileName);
  }

  /**
   * This method is used to create an operation unit test file
   *
   * @param infoFilePath Info.json file path
   * @param connectorName connector name entered by user
   * @param operationName operation name entered by user
   */
  public static void createOperationUnitTestFile(
      String infoFilePath, String connectorName, String operationName) {
    // Tests live two levels above info.json. For example, /p/conn/info.json and "get_data" give
    // /p/tests/test_get_data.py.
    Path connectorParent = Paths.get(infoFilePath).getParent().getParent();
    String operationTestFileName =
        Paths.get(
                connectorParent.toString(),
                String.format("tests/test_%s.py", operationName))
            .toString();
    logger.info(
        String.format(
            "Create new operation test file triggered. " + "File: %s", operationTestFileName));
    // If the tests folder does not exist, createNewFile throws, and the error is only logged.
    File testFile = new File(FilenameUtils.normalize(operationTestFileName));
    if (!testFile.exists()) {
      try {
        // create Test .py file
        boolean ignored = testFile.createNewFile();
        Map configYml = ConfigReader.configYML;
        Map fileContents = (Map) configYml.get("file_contents");
        final String content = fileContents.get("unit_test_template").toString();

        // fill the template with connector name and operation name
        IOUtils.writeStringToFile(
            testFile.getPath(), String.format(content, connectorName, operationName));
      } catch (Exception ioException) {
        logger.error(
            String.format("Create new operation test file failed. Error: %s", ioException.getMessage()));
      }
    }
  }

  /**
   * Create Output schema json from string and return JsonElement
   *
   * @param output_schema string
   * @return return JsonElement
   */
  public static JsonElement createOutputSchema(String output_schema) {
    // Malformed text throws from the Gson parser; nothing is caught here.
    return JsonParser.parseString(output_schema);
  }

  /**
   * Generate operations.py file based on the given operations. This method will wipe out all the
   * previous data of operations.py and fill new data.
   */
  public static void generateOperationPyFile(String operationFile, String[] operationList) {
    // Overwrites the whole file. For ["a","b"] it writes "from .a import a" lines and a dict with
    // "a": a, entries. The trailing comma is valid Python. An empty list gives an empty dict.
    logger.info("Regenerate \"operations.py\" triggered.");
    StringBuilder content =
        new StringBuilder(
            "\"\"\"\nThis file will be auto-generated on each \"new operation action\", so avoid editing in this file.\n\"\"\"\n\n\n");
    // create import statements
    for (String s : operationList) {
      content.append(String.format("from .%s import %s\n", s, s));
    }
    content.append("\n\n\n");
    content.append("operations = {\n");
    // add entries to operations dict
    for (String s : operationList) {
      content.append(String.format("    \"%s\": %s,\n", s, s));
    }
    content.append("}\n");
    // write data to operations.py file
    IOUtils.writeStringToFile(operationFile.replace("file:", ""), content.toString());
  }

  /**
   * This method is used to validate user input text field value.
   *
   * @param inputField input filed
   * @param defaultColor default color for input field
   * @return valid (true) or not (false)
   */
  public static boolean validateRequiredField(JTextField inputField, Color defaultColor) {

    // Stripping makes whitespace-only input count as empty.
    if (inputField.getText().strip().length() == 0) {
      // set red border to field
      inputField.setBorder(BorderFactory.createLineBorder(Color.red));
      return false;
    } else {
      // set default border
      inputField.setBorder(BorderFactory.createLineBorder(defaultColor));
      return true;
    }
  }

  /**
   * This method is used to validate user input text area value.
   *
   * @param inputField input filed
   * @param defaultColor default color for input field
   * @return valid(true) or not (false)
   */
  public static boolean validateRequiredField(JTextArea inputField, Color defaultColor) {

    if (inputField.getText().strip().length() == 0) {
      // set red border to field
      inputField.setBorder(BorderFactory.createLineBorder(Color.red));
      return false;
    } else {
      // set default border
      inputField.setBorder(BorderFactory.createLineBorder(defaultColor));
      return true;
    }
  }

  /**
   * This method is used to validate user input combo box field value.
   *
   * @param inputField input filed
   * @param defaultColor default color for input field
   * @return valid(true) or not(false)
   */
  public static boolean validateRequiredField(ComboBox inputField, Color defaultColor) {
    // An identity check. It matches because Properties returns the same stored String, and
    // createDropDownValue puts that same instance in the list.
    if (inputField.getSelectedItem() == Constants.UI_TEXT.getProperty("dropDownDefaultValue")) {
      inputField.setBorder(BorderFactory.createLineBorder(Color.red));
      return false;
    }
    // A null or blank selection is also invalid; null is checked before requireNonNull is reached.
    if ((inputField.getSelectedItem() == null) || Objects.requireNonNull(inputField.getSelectedItem()).toString().strip().length() == 0) {
      inputField.setBorder(BorderFactory.createLineBorder(Color.red));
      return false;
    } else {
      inputField.setBorder(BorderFactory.createLineBorder(defaultColor));
      return true;
    }
  }

  /**
   * This method is used to validate user input multi-select list field value.
   *
   * @param inputField input filed
   * @param defaultColor default color for input field
   * @return valid(true) or not(false)
   */
  public static boolean validateRequiredField(JBList inputField, Color defaultColor) {
    if (inputField.isSelectionEmpty()) {
      // set red border to field
      inputField.setBorder(BorderFactory.createLineBorder(Color.red));
      return false;
    } else {
      // set default border
      inputField.setBorder(BorderFactory.createLineBorder(defaultColor));
      return true;
    }
  }

  /**
   * This method is used to validate user input version text field value.
   *
   * @param version input filed
   * @param defaultColor default color for input field
   * @return valid(true) or not (false)
   */
  public static boolean validateVersionTextField(JTextField version, Color defaultColor) {

    // find() accepts a match anywhere in the text unless the pattern itself is anchored.
    if (version.getText().strip().length() == 0
        || !Constants.VERSION_REGEX.matcher(version.getText().strip()).find()) {
      // set red border to field
      version.setBorder(BorderFactory.createLineBorder(Color.red));
      return false;
    } else {
      // set default border
      version.setBorder(BorderFactory.createLineBorder(defaultColor));
      return true;
    }
  }

  /**
   * The same rule as validateVersionTextField, without touching any field border. A null version
   * throws.
   */
  public static boolean isValidVersion(String version) {
    return (version.strip().length() != 0 && Constants.VERSION_REGEX.matcher(version.strip()).find());
  }

  /**
   * This method runs the generate sample playbook script for the connector
   *
   * @param infoFilePath info file path
   * @param project project
   */
  public static void runPlaybookGenerationScript(Project project, String infoFilePath) {
    logger.info(String.format("Generate sample playbooks action triggered. Info File Path: %s", infoFilePath));

    Properties popMessage = Constants.POP_MESSAGE;
    // Confirms with the user before the python path is even resolved.
    if (!CommonUtils.askYesNoQuestion(String.format(popMessage.getProperty("playbookGenerationWarning")))) {
      return;
    }
    String pythonPath = ConnectorUtils.getPythonPath(project);
    try {
      if (!CommonUtils.isValidPythonPath(pythonPath)) {
        return;
      }
      String[] commands = new String[]{pythonPath, "-m", "connectors.scripts.generate_sample_playbook", "--connector-info", infoFilePath};
      String output = invokePythonScript(List.of(commands));

      // Success is judged only by empty output. Because stderr is merged in, any output, including
      // warnings, is reported as a failure.
      if (output.strip().length() == 0) {
        CommonUtils.showInfoMessage(popMessage.getProperty("playbookGeneratedSuccess"));
      } else {
        logger.debug(String.format("Generate sample playbook Python script failed with following error: %s", output));
        CommonUtils.showErrorMessage(String.format(popMessage.getProperty("playbookGeneratedFailed"), output));
      }
    } catch (Exception ex) {
      logger.error("Generate sample playbook action failed.", ex);
      CommonUtils.showErrorMessage(String.format(popMessage.getProperty("playbookGeneratedFailed"), ex.getMessage()));
    }
  }

  /**
   * This method runs the generate docs scripts and store the docs file at the docs folder in the
   * connector
   *
   * @param project project
   * @param infoFilePath info file path
   */
  public static void runDocsGenerationScript(Project project, String infoFilePath) {
    logger.info(String.format("Generate document action triggered. Info File Path: %s", infoFilePath));

    Properties popMessage = Constants.POP_MESSAGE;
    String pythonPath = ConnectorUtils.getPythonPath(project);
    try {
      if (!CommonUtils.isValidPythonPath(pythonPath)) {
        return;
      }

      // Here the confirmation comes after the python check, so an unset python path never shows
      // the question.
      if (!CommonUtils.askYesNoQuestion("Make sure you have successfully generated the sample playbook.\nDo you want to continue?")) {
        return;
      }

      // Docs go into the top folder under the project that contains the connector, not next to
      // info.json.
      String outputPath = Paths.get(getConnectorParentFolder(infoFilePath, project.getBasePath()), "docs").toString();
      String[] commands = new String[]{pythonPath, "-m", "connectors.scripts.generate_document", "--connector-info", infoFilePath, "--output-path", outputPath};
      String output = invokePythonScript(List.of(commands));
      if (output.strip().length() == 0) {
        CommonUtils.showInfoMessage(String.format(popMessage.getProperty("docsGeneratedSuccess"), outputPath));
      } else {
        logger.debug("Generate docs python script failed with following error: %s", output);
        CommonUtils.showErrorMessage(String.format(popMessage.getProperty("docsGeneratedFailed"), output));
      }

      // reload the project from disk after creating the files
      IOUtils.reloadFromDisk(project);
    } catch (Exception ex) {
      logger.error("Generate document action failed.", ex);
      CommonUtils.showErrorMessage(String.format(popMessage.getProperty("docsGeneratedFailed"), ex.getMessage()));
    }
  }

  /**
   * Walks up until the parent is the project base and returns that child of the base. For example,
   * base /p and /p/repo/conn/info.json give /p/repo. If the file is not under the base,
   * getParentFile reaches null and this throws NullPointerException.
   */
  public static String getConnectorParentFolder(String infoFilePath, String projectBasePath) {
    File infoFile = new File(infoFilePath).getAbsoluteFile();
    while (!infoFile.getParentFile().equals(new File(projectBasePath).getAbsoluteFile())) {
      infoFile = infoFile.getParentFile();
    }
    return infoFile.getPath();
  }

  /**
   * Invoke Python script to generate inspection files for connector
   *
   * @param project      current open IntelliJ project
   * @param infoFilePath connector info file path to use to find selected connector folder path
   */
  public static void runConnectorValidation(Project project, String infoFilePath) {
    logger.info(String.format("Generate connector inspect action triggered. Info File Path: %s", infoFilePath));

    Properties popMessage = Constants.POP_MESSAGE;
    String pythonPath = ConnectorUtils.getPythonPath(project);
    try {
      if (!CommonUtils.isValidPythonPath(pythonPath)) {
        return;
      }

      // Output goes to validate-connector in the project-level connector folder.
      // runConnectorInspectScript instead uses connector-inspect two levels above info.json.
      String outputPath = Paths.get(getConnectorParentFolder(infoFilePath, project.getBasePath()), "validate-connector").toString();
      String[] commands = new String[]{pythonPath, "-m", "connectors.scripts.generate_connector_inspect", "--connector-info", infoFilePath, "--output-path", outputPath};
      String output = invokePythonScript(List.of(commands));
      if (output.strip().length() == 0) {
        CommonUtils.showInfoMessage(String.format(popMessage.getProperty("connectorInspectGeneratedSuccess"), outputPath));
      } else {
        logger.debug("Generate connector inspect python script failed with following error: %s", output);
        CommonUtils.showErrorMessage(String.format(popMessage.getProperty("connectorInspectGeneratedFailed"), output));
      }

      // reload the project from disk after creating the files
      IOUtils.reloadFromDisk(project);
    } catch (Exception ex) {
      logger.error("Generate connector inspect action failed.", ex);
      CommonUtils.showErrorMessage(String.format(popMessage.getProperty("connectorInspectGeneratedFailed"), ex.getMessage()));
    }
  }

  /**
   * This method runs the Connector Inspector scripts and store the connector inspect file at the
   * connector-inspect folder in the connector
   *
   * @param project project
   * @param infoFilePath infofile path
   */
  public static void runConnectorInspectScript(Project project, String infoFilePath) {
    logger.info(
        String.format("Generate connector inspect action triggered. Info File Path: %s", infoFilePath));
    Properties popMessage = Constants.POP_MESSAGE;
    String pythonPath = getPythonPath(project);
    try {
      if (!CommonUtils.isValidPythonPath(pythonPath)) {
        return;
      }
      // Two levels above info.json: /p/conn/info.json gives /p/connector-inspect.
      String outputPath =
          Paths.get(Paths.get(infoFilePath).getParent().getParent().toString(), "connector-inspect")
              .toString();
      String[] commands = {
        pythonPath,
        "-m",
        "connectors.scripts.generate_connector_inspect",
        "--connector-info",
        infoFilePath,
        "--output-path",
        outputPath
      };
      String output = invokePythonScript(List.of(commands));
      if (output.strip().length() == 0) {
        CommonUtils.showInfoMessage(
            String.format(popMessage.getProperty("connectorInspectGeneratedSuccess"), outputPath));
      } else {
        logger.debug(
            String.format(
                "Generate connector inspect python script failed with following error: %s", output));
        CommonUtils.showErrorMessage(
            String.format(
                popMessage.getProperty("connectorInspectGeneratedFailed"), output));
      }
      IOUtils.reloadFromDisk(project);
    } catch (Exception ex) {
      logger.error("Generate connector inspect action failed.", ex);
      CommonUtils.showErrorMessage(
          String.format(
              popMessage.getProperty("connectorInspectGeneratedFailed"), ex.getMessage()));
    }
  }

  /**
   * This method invokes python scripts provide in the commands list.
   *
   * @param commands python scripts
   * @return output of execution
   */
  public static String invokePythonScript(List<String> commands) {
    // Blocks until the script closes its output, and the exit code is never read. Lines are joined
    // with no separator. An IOException message is returned as output, so callers report it as a
    // failure.
    logger.info(String.format("Invoke python script triggered. Commands: %s", commands));
    StringBuilder output = new StringBuilder();
    try {
      ProcessBuilder pb = new ProcessBuilder(commands);
      // Merging stderr into stdout lets one reader drain both, so a full stderr pipe cannot stall
      // the script while only stdout is read.
      pb.redirectErrorStream(true);
      Process p = pb.start();
      BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String s = null;
      while ((s = stdInput.readLine()) != null) {
        output.append(s);
      }
      stdInput.close();
    } catch (IOException ioException) {
      logger.error("Invoke python script failed.", ioException);
      output.append(ioException.getMessage());
    }
    return output.toString();
  }

  /**
   * This method starts the given commands in a new process and, if requested, shows the
   * process output in a FortiSOAR terminal tab.
   *
   * @param project current project
   * @param commands to run in console
   * @param displayName name of the terminal tab
   * @param initialText which is printed in terminal tab
   * @param showInTerminal whether the output is shown in the terminal tab
   * @return process handler
   */
  public static ColoredProcessHandler createFortiSOARTerminal(
      Project project, List<String> commands, String displayName, String initialText,
      boolean showInTerminal) {

    logger.info(
        String.format("Create FortiSOAR Terminal triggered with following commands: %S", commands));
    // Runs in the project base folder with UTF-8 output decoding. Start failures are rethrown
    // unchecked.
    GeneralCommandLine generalCommandLine = new GeneralCommandLine(commands);
    generalCommandLine.setCharset(StandardCharsets.UTF_8);
    generalCommandLine.setWorkDirectory(project.getBasePath());
    ColoredProcessHandler processHandler = null;
    try {
      processHandler = new ColoredProcessHandler(generalCommandLine);
    } catch (ExecutionException ex) {
      logger.error("Process Handler creation failed.", ex);
      throw new RuntimeException(ex);
    }
    processHandler.startNotify();

    if (showInTerminal) {
      FortiSOARTerminalUtil.activateConsoleView(project, displayName);
      Content content = FortiSOARTerminalUtil.getConsoleViewContent(project);
      // The assert runs only with -ea. Without it, a null content throws NullPointerException on
      // getComponent.
      assert content != null;
      ConsoleView console = (ConsoleView) content.getComponent();
      console.print(String.format("Commands: %s\n", commands), ConsoleViewContentType.SYSTEM_OUTPUT);
      console.print(initialText, ConsoleViewContentType.LOG_INFO_OUTPUT);
      console.attachToProcess(processHandler);
      console.requestScrollingToEnd();
    }
    return processHandler;
  }

  /**
   * Create FortiSOAR console terminal tab
   *
   * @param project Project in which terminal tab is created
   * @param commandsToExecute List of commands to execute
   * @param displayName Terminal Tab name
   * @param initialText text to display at the time of terminal tab creation
   * @param showInTerminal display commands output in the Terminal window
   * @param commandsToPrint commands strings to print in Terminal
   */
  public static ColoredProcessHandler createFortiSOARTerminal(Project project, List<String> commandsToExecute, String displayName, String initialText, boolean showInTerminal, String[] commandsToPrint) {
    // The printed commands can differ from the executed ones. Callers pass masked data for display
    // while the process gets "-" and reads its data from input.
    logger.info(String.format("Create FortiSOAR Terminal triggered with following commands: %S", List.of(commandsToPrint)));

    GeneralCommandLine generalCommandLine = new GeneralCommandLine(commandsToExecute);
    generalCommandLine.setCharset(StandardCharsets.UTF_8);
    generalCommandLine.setWorkDirectory(project.getBasePath());
    ColoredProcessHandler processHandler = null;
    try {
      processHandler = new ColoredProcessHandler(generalCommandLine);
    } catch (ExecutionException ex) {
      logger.error("Process Handler creation failed.", ex);
      throw new RuntimeException(ex);
    }
    processHandler.startNotify();

    if (showInTerminal) {
      FortiSOARTerminalUtil.activateConsoleView(project, displayName);
      Content content = FortiSOARTerminalUtil.getConsoleViewContent(project);
      assert content != null;
      ConsoleView console = (ConsoleView) content.getComponent();
      console.print(String.format("Commands: %s\n", List.of(commandsToPrint)), ConsoleViewContentType.SYSTEM_OUTPUT);
      console.print(initialText, ConsoleViewContentType.LOG_INFO_OUTPUT);
      console.attachToProcess(processHandler);
      console.requestScrollingToEnd();
    }
    return processHandler;
  }

  /**
   * This method is used to open info.json file in the other tab
   *
   * @param connectorDir connector directory
   * @param project current project
   */
  public static void openConnectorFile(PsiDirectory connectorDir, Project project) {
    try {
      // A missing info.json gives null here. The resulting exception is caught and shown as
      // fileNotFound.
      @Nullable PsiFile infoFile = connectorDir.findFile("info.json");
      @NonNls @NotNull String infoFilePath = infoFile.getVirtualFile().getPath();
      openFile(project, infoFilePath);
    } catch (Exception ex) {
      CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("fileNotFound"));
      logger.debug(String.format("Open connector info.json failed. Error: %s", ex.getMessage()));
    }
  }

  /**
   * This method is used to open operation file in the other tab
   *
   * @param operationDetail operation detail
   * @param mainTabbedPane main tabbed panel
   * @param project current project
   * @param defaultTabIndex default tab to open in operation panel
   */
  public static void openOperationFile(
      Operation operationDetail,
      OperationsTabbedPane mainTabbedPane,
      Project project,
      int defaultTabIndex) {
    try {
      // Same naming rule as createNewOperationFile: <info.json folder>/<operation>.py.
      String operationFileName =
          Paths.get(operationDetail.getInfoFilePath()).getParent().toString() + "/" + operationDetail.getOperation() + ".py";
      openFile(project, operationFileName);
      // openFile never throws, so the panel is reloaded even if the file could not be opened.
      reloadOperationPanel(operationDetail, mainTabbedPane, project, defaultTabIndex);
    } catch (Exception ex) {
      CommonUtils.showErrorMessage(
          Constants.POP_MESSAGE.getProperty("operationFileNotFound") + ex.getMessage());
      logger.debug(String.format("Open operation file failed. Error: %s", ex.getMessage()));
    }
  }

  /**
   * This method is used to open file in other tab.
   *
   * @param project current project
   * @param filePath path of the file
   */
  private static void openFile(Project project, String filePath) {
    try {
      // A file just written may not be found until the file system view is refreshed; callers that
      // create files reload from disk before calling this. If it is not found, nothing opens and
      // no message is shown.
      VirtualFile file = LocalFileSystem.getInstance().findFileByPath(filePath);
      if (file != null) {
        FileEditorManager.getInstance(project)
            .openTextEditor(new OpenFileDescriptor(project, file, 0), true);
      }
    } catch (Exception ex) {
      logger.debug(String.format("Open file in editor failed. Error: %s", ex.getMessage()));
    }
  }

  /**
   * Looks for info.json in the directory of the given file, falling back to its parent directory.
   */
  public static File findInfoFile(VirtualFile currentFile) {
    // Checks the file's own folder, then its parent. For example, /p/conn/sub/x.py tries
    // /p/conn/sub/info.json, then /p/conn/info.json. The returned file may not exist, so callers
    // must check.
    VirtualFile currDir = currentFile.getParent();
    String currDirName = currDir.getPath();

    String infoFilePath = currDirName.concat("/" + "info.json");
    File file = new File(infoFilePath);

    if (!file.exists()) {
      String parentDirName = currDir.getParent().getPath();
      infoFilePath = parentDirName.concat("/" + "info.json");
      file = new File(infoFilePath);
    }

    return file;
  }

  /**
   * This method opens a tab for the operation, or reuses the existing tab, selects the given
   * default tab in the operation panel and selects the operation tab.
   *
   * @param operation operation json data
   * @param operationsTabbedPane current operation tabbed pane object
   * @param project current project
   * @param defaultTabIndex default tab index
   */
  public static void reloadOperationPanel(Operation operation, OperationsTabbedPane operationsTabbedPane, Project project, int defaultTabIndex) {
    // Find index of tab with same name
    String operationName = operation.getTitle();
    // Tabs are matched by title, and the first match wins, so two operations with the same title
    // share one tab.
    int tabIndex = findIndexOfOperationTab(operationsTabbedPane, operationName);

    // if not exists create new one with default tab
    if (tabIndex == -1) {
      // Taken before addTab because the new tab is appended at this index.
      tabIndex = operationsTabbedPane.getTabCount();
      CloseButtonPanel closeButtonPanel = new CloseButtonPanel(operationsTabbedPane, operationName);

      OperationDialog operationDialog = new OperationDialog(operation, project);
      operationDialog.setSelectedIndex(defaultTabIndex);
      operationsTabbedPane.addTab(operationName, operationDialog);
      // Replaces the plain title with the close button panel at that index.
      operationsTabbedPane.setTabComponentAt(tabIndex, closeButtonPanel);

    } else { // if exists reload with new data
      // An existing tab is not rebuilt, so the passed operation is not applied to it; only its
      // inner tab selection changes.
      OperationDialog operationDialog = (OperationDialog) operationsTabbedPane.getComponentAt(tabIndex);
      operationDialog.setSelectedIndex(defaultTabIndex);
    }
    // Open tab
    operationsTabbedPane.setSelectedIndex(tabIndex);
  }

  /**
   * This method return the operation tab index
   *
   * @param operationTabbedPane operation tabbed panel
   * @param name tab name which will be search
   * @return tabIndex
   */
  private static int findIndexOfOperationTab(JTabbedPane operationTabbedPane, String name) {
    int index = -1;
    for (int i = 0; i < operationTabbedPane.getTabCount(); i++) {
      if (operationTabbedPane.getTitleAt(i).equals(name)) {
        index = i;
        break;
      }
    }
    return index;
  }
  /**
   * Setup the provided python environment. It copies the connector engine resources into the
   * project, installs or updates the connector engine package with the provided python, and
   * deletes the copied resources after the installation finished.
   *
   * @param project current project
   * @param pythonPath virtual environment path
   */
  public static void setupPythonEnv(Project project, String pythonPath,
      boolean showOutput) {
    // Resources must be copied before pip reads library_path. They are deleted only after pip
    // exits, on a background thread, so this method returns before setup finishes.
    IOUtils.copyResources(project, FortiSOARToolWindow.class);
    String library_path = project.getBasePath() + Constants.FORTISOAR_CONNECTOR_ENGINE_LIBRARY_PATH;
    // --force-reinstall makes a repeated setup reinstall even when the same version is already
    // installed.
    String[] commands = {pythonPath, "-m", "pip", "install", library_path, "--force-reinstall"};
    logger.info(String.format("Setup python environment triggered with following commands: %s", Arrays.toString(commands)));
    ColoredProcessHandler process =
        ConnectorUtils.createFortiSOARTerminal(project, List.of(commands), "Setup", "", showOutput, commands);
    CompletableFuture.runAsync(
        () -> {
          // waitFor blocks a common pool thread for the whole install.
          process.waitFor();
          IOUtils.deleteResources(project);
        });

  }

  /**
   * This method runs all unit tests of the connector
   *
   * @param project project
   * @param infoFilePath info file path
   * @param connectorName connector name
   */
  public static void testConnectorAllActions(Project project, String infoFilePath,
      String connectorName) {
    String pythonPath = getPythonPath(project);
    if (CommonUtils.isValidPythonPath(pythonPath)) {
      String initialText = String.format(
          "Connector: %s\nOperation: All\n",
          connectorName);
      // The whole tests folder two levels above info.json is the pytest target.
      String testScope = Paths.get(Paths.get(infoFilePath).getParent().getParent().toString(),
          "tests").toString();
      String[] commands = {pythonPath, "-m", "pytest", "--no-header", "--color=yes", "-v",
          testScope};
      String tabName = connectorName + " > test_all";
      createFortiSOARTerminal(project, List.of(commands), tabName, initialText, true, commands);
    }
  }

  /**
   * This method is use to test the operation
   *
   * @param project project
   * @param operationName operation name
   * @param infoFilePath infofile path
   * @param connectorName connector name
   */
  public static void testOperationAction(Project project, String infoFilePath,
      String operationName, String connectorName) {
    String pythonPath = getPythonPath(project);
    if(CommonUtils.isValidPythonPath(pythonPath)) {
      String initialText = String.format(
          "Connector: %s\nOperation: %s\n",
          connectorName, operationName);
      String testScope = Paths.get(Paths.get(infoFilePath).getParent().getParent().toString(),
          String.format("tests/test_%s.py", operationName)).toString();
      String[] commands = {pythonPath, "-m", "pytest", "--no-header", "--color=yes", "-v",
          testScope};
      String tabName = String.format("%s > test_%s.py", connectorName, operationName);
      // Opens the test file in the editor before the run starts.
      openFile(project, testScope);
      createFortiSOARTerminal(project, List.of(commands), tabName, initialText, true, commands);
    }
  }

  /**
   * This method runs the given operation of the connector with the given configuration
   *
   * @param project project
   * @param infoFilePath info file path
   * @param configName configuration name
   * @param operationName operation which will be run
   */
  public static void runOperationAction(
      Project project, String infoFilePath, String configName, String operationName) {
    String pythonPath = getPythonPath(project);
    if (CommonUtils.isValidPythonPath(pythonPath)) {

      // Extract connector name from info file path
      Path infoFile = Paths.get(infoFilePath);
      Path connectorPath = infoFile.getParent();
      String connectorName = String.valueOf(connectorPath.getFileName());
      // The leading slash does not make the second part absolute; Paths.get joins the parts,
      // giving <base>/.fortisoar/local_data.json.
      String localDataPath =
          Paths.get(project.getBasePath(), "/.fortisoar/local_data.json").toString();


      // This single string is split back into arguments by the run configuration, so each value is
      // escaped to survive spaces and quotes.
      String inLineCommands =
          "-m %s --connector-path %s --connector-name %s --operation-name %s --config-name %s --local-data-path %s";
      inLineCommands =
          String.format(
              inLineCommands,
              "connectors.scripts.execute_operation",
              ParametersListUtil.escape(connectorPath.toString()),
              ParametersListUtil.escape(connectorName),
              ParametersListUtil.escape(operationName),
              ParametersListUtil.escape(configName),
              ParametersListUtil.escape(localDataPath));

      // Run configuration of FortiRunConfigurationType is set in current project
      // with runnerAndConfig name as "connectorName > operationName"
      executeFortiRunConfig(project, connectorName, operationName, inLineCommands);

      String[] commands = {
        pythonPath,
        "-m",
        "connectors.scripts.execute_operation",
        "--connector-path",
        connectorPath.toString(),
        "--connector-name",
        connectorName,
        "--config-name",
        configName,
        "--operation-name",
        operationName,
        "--local-data-path",
        localDataPath
      };
      // executeFortiRunConfig only creates, selects and updates the run configuration. The process
      // that runs now is this terminal one.
      createFortiSOARTerminal(project, List.of(commands), operationName, "", true);
    }
  }

  /**
   * Execute operation in Terminal
   *
   * @param project Current IntelliJ project
   * @param infoFilePath  Selected operation info file path is used to perform operation
   * @param configName Name of config => default is "config" if multiple config exists, then this is needed
   * @param operationName Selected operation name to use for execution
   * @param fieldTypePasswordKeys Set of fields marked as password field type in info.json file
   * @param configParam Additional parameter to pass for decryption
   */
  public static void runOperationAction(Project project, String infoFilePath, String configName, String operationName, Set<String> fieldTypePasswordKeys, Map<String, String> configParam) {
    String pythonPath = getPythonPath(project);
    if (CommonUtils.isValidPythonPath(pythonPath)) {
      Path infoFile = Paths.get(infoFilePath);

      // find connector data
      Path connectorPath = infoFile.getParent();
      String connectorName = String.valueOf(connectorPath.getFileName());
      // Local data is read twice, once to decrypt for execution and again to mask for display,
      // because maskPasswordTypeField changes the object it is given. A connector folder name with
      // no entry in local data throws.
      JsonObject connectorLocalDataToExecute = getLocalData(project).getAsJsonObject().get(connectorName).getAsJsonObject();

      // Decrypt configuration data
      connectorLocalDataToExecute = EncryptionDecryption.decryptJsonData(fieldTypePasswordKeys, connectorLocalDataToExecute, configParam);

      // Mask password/sensitive parameter
      Set<String> keysToMask = getConfigAndActionsPasswordParameter(infoFilePath);

      // Data to print in Terminal
      JsonObject connectorLocalDataToPrint = maskPasswordTypeField(getLocalData(project).getAsJsonObject().get(connectorName).getAsJsonObject(), keysToMask);

      String inLineCommands = "-m %s --connector-path %s --connector-name %s --operation-name %s --config-name %s --connector-data %s --keys-to-mask %s";

      // When there are no keys, a quoted empty value keeps --keys-to-mask followed by an argument
      // once the string is split.
      String keysToMaskString = keysToMask.isEmpty() ? "\"\"": String.join(",", keysToMask);
      inLineCommands = String.format(inLineCommands, "connectors.scripts.execute_operation", ParametersListUtil.escape(connectorPath.toString()),
          ParametersListUtil.escape(connectorName), ParametersListUtil.escape(operationName), ParametersListUtil.escape(configName),
          ParametersListUtil.escape(connectorLocalDataToPrint.toString()), keysToMaskString);

      // Create new run configuration and execute
      executeFortiRunConfig(project, connectorName, operationName, inLineCommands);

      // Create FortiSOAR terminal tab
      String[] commandsToExecute = {pythonPath, "-m", "connectors.scripts.execute_operation", "--connector-path", connectorPath.toString(), "--connector-name", connectorName, "--config-name", configName, "--operation-name", operationName, "--connector-data", "-", "--keys-to-mask", String.join(",", keysToMask)};
      // The display version shows masked data and omits --keys-to-mask; the executed version gets
      // "-" and receives the decrypted data on its input.
      String[] commandsToPrint = {pythonPath, "-m", "connectors.scripts.execute_operation", "--connector-path", connectorPath.toString(), "--connector-name", connectorName, "--config-name", configName, "--operation-name", operationName, "--connector-data", String.valueOf(connectorLocalDataToPrint)};
      // Written after the process has started, so the script's "-" argument finds the data on its
      // input.
      writeConnectorData(createFortiSOARTerminal(project, List.of(commandsToExecute), operationName, "", true, commandsToPrint), connectorLocalDataToExecute);
    }
  }

  /**
   * Writes the connector data to the input of the process started with "--connector-data -", so that its decrypted
   * password values are not in the process arguments
   *
   * @param processHandler process of the execute operation or capture output schema script
   * @param connectorLocalData connector data with the password values decrypted
   * @return process handler
   */
  private static ColoredProcessHandler writeConnectorData(ColoredProcessHandler processHandler, JsonObject connectorLocalData) {
    // Closing the stream sends end of input, so a script reading until the end can finish.
    try (OutputStream input = processHandler.getProcessInput()) {
      input.write(connectorLocalData.toString().getBytes(StandardCharsets.UTF_8));
    } catch (IOException ex) {
      logger.error("Writing the connector data to the process failed.", ex);
    }
    return processHandler;
  }

  /**
   * Update all configuration under connector local_data with '********' in place of original password value
   */
  public static JsonObject maskPasswordTypeField(JsonObject connectorLocalData, Set<String> keysToMask) {
    // Masks by key name at any depth, whatever the parent, and changes the object in place. Nested
    // objects are searched; an array under a listed key is replaced whole.
    for (Map.Entry<String, JsonElement> entry : connectorLocalData.entrySet()) {
      String key = entry.getKey();
      JsonElement value = entry.getValue();
      if (value.isJsonObject()) {
        maskPasswordTypeField(value.getAsJsonObject(), keysToMask);
      } else {
        if (keysToMask.contains(key)) {
          connectorLocalData.add(key, new JsonPrimitive("********"));
        }
      }
    }
    return connectorLocalData;
  }

  /**
   * Reads local json file under current project directory
   *
   * @param project opened project in IDE
   */
  public static JsonObject getLocalData(Project project) {
    // Each call parses the file again and returns a new object.
    return JsonUtils.readJsonFile(Paths.get(project.getBasePath(), "/.fortisoar/local_data.json").toString());
  }

  /**
   * Creates or updates the run/debug configuration of the connector's check health or operations with the
   * connector data, its password values masked, and the keys to mask as parameters of the execute operation script
   *
   * @param project Current IntelliJ project
   * @param infoFilePath Selected connector info file path
   * @param operationName operation to execute ("check_health" for the check health configuration)
   * @param fieldTypePasswordKeys Set of fields marked as password field type in info.json file
   * @param configParam configuration name ("config") and operation ("params") to decrypt
   * @param isConfig check health (true) or operations (false) configuration
   */
  public static void createConfiguration(Project project, String infoFilePath, String operationName, Set<String> fieldTypePasswordKeys, Map<String, String> configParam, boolean isConfig) {
    Path connectorPath = Paths.get(infoFilePath).getParent();
    String connectorName = String.valueOf(connectorPath.getFileName());
    // The decrypted data is masked in place before it goes into the configuration, so only masked
    // values are stored in it.
    JsonObject connectorLocalDataToExecute = EncryptionDecryption.decryptJsonData(fieldTypePasswordKeys, getLocalData(project).getAsJsonObject().get(connectorName).getAsJsonObject(), configParam);
    Set<String> keysToMask = getConfigAndActionsPasswordParameter(infoFilePath);
    String keysToMaskString = keysToMask.isEmpty() ? "\"\"": String.join(",", keysToMask);
    String inLineCommands = String.format("--connector-path %s --connector-name %s --operation-name %s --config-name %s --connector-data %s --keys-to-mask %s",
        ParametersListUtil.escape(connectorPath.toString()), ParametersListUtil.escape(connectorName), ParametersListUtil.escape(operationName),
        ParametersListUtil.escape(Objects.toString(configParam.get("config"), "")), ParametersListUtil.escape(maskPasswordTypeField(connectorLocalDataToExecute, keysToMask).toString()), keysToMaskString);
    FortiRunDebugConfiguration.createRunDebugConfiguration(project, infoFilePath, Constants.EXECUTE_OPERATION_SCRIPT_PATH, inLineCommands, isConfig);
  }

  /**
   * Sets the python path and saves it to the local data file
   *
   * @param project project
   * @param pythonPath python path that will be set and saved
   */
  public static void setPythonPath(Project project, String pythonPath, boolean showOutput) {
    // Check if the file exists and can be run
    File file = new File(pythonPath);
    // Only an existing executable path is saved. The setup is asynchronous, so the path is saved
    // before the install has finished.
    if (file.exists() && file.canExecute()) {
      setupPythonEnv(project, pythonPath, showOutput);
      savePythonPath(project, pythonPath);
      logger.info(String.format("PYTHON_PATH updated to: %s", pythonPath));
    } else {
      if (showOutput) {
        CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("pythonPathIsNotValid"), pythonPath));
      }
    }
  }

  /**
   * Will install the connectors requirements using the requirements.txt file in
   * the connector folder, requires a valid python path
   *
   * @param project  project
   * @param infoFilePath  Info file path
   */
  public static void installConnectorRequirements(Project project, String infoFilePath) {
    Properties popMessage = Constants.POP_MESSAGE;
    Properties fileName = Constants.FILE_NAME;
    try {
      // Every occurrence of the info file name in the path is replaced, not only the last part.
      String requirementsPath = infoFilePath.replace(fileName.getProperty("infoJsonFileName"), fileName.getProperty("requirementsFileName"));
      File file = new File(requirementsPath);
      if (!file.exists()) {
        String errorMessage = String.format(popMessage.getProperty("noRequirementFileExists"), fileName.getProperty("requirementsFileName"));
        logger.info(errorMessage);
        CommonUtils.showInfoMessage(errorMessage);
        return;
      }
      Path filePath = Paths.get(requirementsPath);
      // Lines starting with # after trimming are ignored. Blank lines are kept, so a file of only
      // blank lines counts as non-empty.
      List<String> nonCommentLines = Files.readAllLines(filePath).stream()
          .filter(line -> !line.trim().startsWith("#"))
          .collect(Collectors.toList());

      if (nonCommentLines.isEmpty()) {
        String infoMessage = String.format(popMessage.getProperty("installRequirementEmptyMessage"), fileName.getProperty("requirementsFileName"));
        CommonUtils.showInfoMessage(infoMessage);
        logger.info(infoMessage);
        return;
      }

      String pythonPath = ConnectorUtils.getPythonPath(project);
      if (CommonUtils.isValidPythonPath(pythonPath)) {
        String[] commands = new String[]{pythonPath, "-m", "pip", "install", "-r", requirementsPath};
        String initialText = String.format("Requirements Path: %s\n", requirementsPath);
        createFortiSOARTerminal(project, List.of(commands), "Requirements", initialText, true, commands);
        // Logged once pip is started, not after it finishes.
        logger.info("Successfully installed required dependencies of connector.");
      }
    } catch (Exception ex) {
      // Any failure, including a read error, is rethrown unchecked.
      throw new RuntimeException(ex);
    }
  }

  /**
   * Will set the run configuration based on the parameters and select it
   *
   * @param project project
   * @param connectorName  name of the connector
   * @param operationName  name of the operation
   * @param commands  commands to run
   */
  public static void executeFortiRunConfig(
      Project project, String connectorName, String operationName, String commands) {
    RunManager runManager = RunManager.getInstance(project);
    List<RunnerAndConfigurationSettings> runnerAndConfigList =
        runManager.getConfigurationSettingsList(FortiRunConfigurationType.class);
    RunnerAndConfigurationSettings runnerAndConfig;

    // Creating new configuration if it does not exist
    if (runnerAndConfigList.size() < 1) {
      runnerAndConfig = createNewRunnerAndConfigSettings(project);
    } else {
      runnerAndConfig = runnerAndConfigList.get(0);
    }

    // Adding an already registered configuration again is harmless; it is then selected before its
    // name and commands are set.
    runManager.addConfiguration(runnerAndConfig);
    runManager.setSelectedConfiguration(runnerAndConfig);
    updateRunnerAndConfigSettings(project, runnerAndConfig, connectorName, operationName, commands);
  }

  /**
   * Create a new blank runnerAndConfig with current project
   *
   * @param project project
   * @return newly created runnerAndconfig settings
   */
  public static RunnerAndConfigurationSettings createNewRunnerAndConfigSettings(Project project) {
    ConfigurationType type = ConfigurationTypeUtil.findConfigurationType("FortiRunConfiguration");
    // The first factory of the type is used.
    ConfigurationFactory[] factories = type.getConfigurationFactories();
    RunnerAndConfigurationSettings racs =
        RunManager.getInstance(project)
            .createConfiguration("testConfig", factories[0]);
    RunManager.getInstance(project).addConfiguration(racs);
    RunManager.getInstance(project).setSelectedConfiguration(racs);
    return racs;
  }

  /**
   * Updates the RunnerAndConfigurationSettings with new values.
   *
   * @param project project
   * @param runnerAndConfig configuration settings for the new configuration
   * @param connectorName  name of the connector
   * @param operationName  name of the operation
   * @param commands  commands to run
   */
  public static void updateRunnerAndConfigSettings(
      Project project,
      RunnerAndConfigurationSettings runnerAndConfig,
      String connectorName,
      String operationName,
      String commands) {
    // The name shows as "<connector> > <operation>" in the run configuration list.
    runnerAndConfig.setName(String.format("%s > %s", connectorName, operationName));
    @NotNull
    FortiRunConfiguration config = (FortiRunConfiguration) runnerAndConfig.getConfiguration();
    // The python path is resolved when the configuration is updated, not when it runs.
    config.setScriptName(getPythonPath(project));
    config.setCommands(commands);
  }

  /**
   * Saves the pythonPath to the local_data.json file in the .fortisoar folder under the
   * PYTHON_PATH key
   *
   * @param project project
   * @param pythonPath  python path to save
   */
  public static void savePythonPath(Project project, String pythonPath) {
    // A project with no base path fails here with NullPointerException.
    String localDataFilePath = Paths.get(Objects.requireNonNull(project.getBasePath()), "/.fortisoar/local_data.json").toString();
    JsonUtils.createLocalDataFileIfNotFound(localDataFilePath);
    JsonObject localData = JsonUtils.readJsonFile(localDataFilePath);
    localData.addProperty("PYTHON_PATH", pythonPath);
    // Only PYTHON_PATH is changed; other keys in local_data.json are written back as read.
    JsonUtils.writeInfoJsonFile(localDataFilePath, localData);
  }

  /**
   * Returns the python path from the local_data.json file in the .fortisoar folder under the
   * PYTHON_PATH key if it is set, else checks for environments under the project base path
   *
   * @param project project
   */
  public static String getPythonPath(Project project) {
    String localDataFilePath = Paths.get(Objects.requireNonNull(project.getBasePath()), "/.fortisoar/local_data.json").toString();
    JsonUtils.createLocalDataFileIfNotFound(localDataFilePath);
    JsonObject localData = JsonUtils.readJsonFile(localDataFilePath);
    if (!localData.has("PYTHON_PATH")) {
      // The empty default is added only to the object in memory and is never written back.
      localData.addProperty("PYTHON_PATH", "");
    }
    String pythonPath = localData.get("PYTHON_PATH").getAsString();

    // An empty or "null" stored value falls back to searching the project folder.
    if(!CommonUtils.stringIsNotEmptyOrNull(pythonPath)) {
      pythonPath = getDefaultPythonPath(project);
    }
    return pythonPath;
  }

  /**
   * Returns the python executable of an environment (env or venv) under the project base path, or an
   * empty string if there is none
   *
   * @param project project
   */
  public static String getDefaultPythonPath(Project project) {
    // Tried in order: env/bin, venv/bin, venv/Scripts, env/Scripts, and the first existing
    // executable wins. If none exists, the result is "", which isValidPythonPath reports as not
    // configured.
    String pythonPath = "";
    Path defaultPythonPath1 = Paths.get(project.getBasePath(), "env/bin/python");
    Path defaultPythonPath2 = Paths.get(project.getBasePath(), "venv/bin/python");
    Path defaultPythonPath3 = Paths.get(project.getBasePath(), "venv/Scripts/python.exe");
    Path defaultPythonPath4 = Paths.get(project.getBasePath(), "env/Scripts/python.exe");
    if (checkPythonPath(defaultPythonPath1)) {
      pythonPath = defaultPythonPath1.toString();
    } else if (checkPythonPath(defaultPythonPath2)) {
      pythonPath = defaultPythonPath2.toString();
    } else if (checkPythonPath(defaultPythonPath3)) {
      pythonPath = defaultPythonPath3.toString();
    } else if (checkPythonPath(defaultPythonPath4)) {
      pythonPath = defaultPythonPath4.toString();
    }
    return pythonPath;
  }

  /**
   * Verifies if the file specified exists and is executable
   *
   * @param pythonPath python path
   * @return true if valid path, false otherwise
   */
  public static boolean checkPythonPath(Path pythonPath) {
    File defaultPythonFile = new File(pythonPath.toString());
    return defaultPythonFile.exists() && defaultPythonFile.canExecute();
  }

  /**
   * Runs capture schema script for the operation provided and returns the process handler
   *
   * @param project  project
   * @param infoFilePath info file Path
   * @param configName config name
   * @param operationName operation name
   * @return ColoredProcessHandler process
   */
  public static ColoredProcessHandler captureOutputSchema(Project project, String infoFilePath,
      String configName, String operationName) {
    String pythonPath = getPythonPath(project);
    if (CommonUtils.isValidPythonPath(pythonPath)) {
      Path infoFile = Paths.get(infoFilePath);
      Path connectorPath = infoFile.getParent();
      String connectorName = String.valueOf(connectorPath.getFileName());
      String localDataPath =
          Paths.get(Objects.requireNonNull(project.getBasePath()), "/.fortisoar/local_data.json").toString();
      String[] commands = {
        pythonPath,
        "-m",
        "connectors.scripts.capture_output_schema",
        "--connector-path",
        connectorPath.toString(),
        "--connector-name",
        connectorName,
        "--config-name",
        configName,
        "--operation-name",
        operationName,
        "--local-data-path",
        localDataPath
      };
      return createFortiSOARTerminal(project, List.of(commands), operationName, "", true);
    }
    // Null when the python path is invalid; callers must check before using the handler.
    return null;
  }

  /** Use this method to capture output schema of selected operation.
   *
   * @param project Current IntelliJ project
   * @param infoFilePath  Selected operation info file path to capture output schema
   * @param configName Name of config => default is "config" if multiple config exists, then this is needed
   * @param operationName Selected operation name to use for capture
   * @param fieldTypePasswordKeys Set of fields marked as password field type in info.json file
   */
  public static ColoredProcessHandler captureOutputSchema(Project project, String infoFilePath, String configName, String operationName, Set<String> fieldTypePasswordKeys) {
    String pythonPath = getPythonPath(project);
    ColoredProcessHandler process = null;
    if (CommonUtils.isValidPythonPath(pythonPath)) {

      Path infoFile = Paths.get(infoFilePath);

      // find connector data
      Path connectorPath = infoFile.getParent();
      String connectorName = String.valueOf(connectorPath.getFileName());
      String localDataPath = Paths.get(Objects.requireNonNull(project.getBasePath()), "/.fortisoar/local_data.json").toString();
      JsonObject connectorLocalDataToExecute = getLocalData(project).getAsJsonObject().get(connectorName).getAsJsonObject();

      // decrypt configuration data
      Map<String, String> configParam = new HashMap<>();
      // The keys decryptJsonData reads: the configuration name and the operation whose parameters
      // are decrypted.
      configParam.put("config", configName);
      configParam.put("params", operationName);
      connectorLocalDataToExecute = EncryptionDecryption.decryptJsonData(fieldTypePasswordKeys, connectorLocalDataToExecute, configParam);

      // Mask password/sensitive parameter
      Set<String> keysToMask = getConfigAndActionsPasswordParameter(infoFilePath);

      // Data to print in Terminal
      JsonObject connectorLocalDataToPrint = maskPasswordTypeField(getLocalData(project).getAsJsonObject().get(connectorName).getAsJsonObject(), keysToMask);

      String[] commandsToExecute = {pythonPath, "-m", "connectors.scripts.capture_output_schema", "--connector-path", connectorPath.toString(), "--connector-name", connectorName, "--config-name", configName, "--operation-name", operationName, "--local-data-path", localDataPath, "--connector-data", "-", "--keys-to-mask", String.join(",", keysToMask)};
      String[] commandsToPrint = {pythonPath, "-m", "connectors.scripts.capture_output_schema", "--connector-path", connectorPath.toString(), "--connector-name", connectorName, "--config-name", configName, "--operation-name", operationName, "--local-data-path", localDataPath, "--connector-data", String.valueOf(connectorLocalDataToPrint)};

      // Create FortiSOAR terminal tab
      process = writeConnectorData(createFortiSOARTerminal(project, List.of(commandsToExecute), operationName, "", true, commandsToPrint), connectorLocalDataToExecute);
    }

    return process;
  }

  /**
   * This function is used to generate Dropdown list of options to show in Configuration dialog
   *
   * @param arg Argument object to get "options" value from Argument object.
   */
  public static String[] createDropDownValue(Argument arg) {
    ArrayList<String> dropDownList = new ArrayList<>();
    // The placeholder is always at index 0. For example, options "a, b,c" give [placeholder, "a",
    // "b", "c"]. Empty options give only the placeholder.
    dropDownList.add(Constants.UI_TEXT.getProperty("dropDownDefaultValue"));

    if (!arg.getOptions().isEmpty()) {
      dropDownList.addAll(List.of(arg.getOptions().split(",\\s*")));
    }

    return dropDownList.toArray(new String[0]);
  }

  /**
   * This method is used to set input string value as empty when select type field have DEFAULT SELECT as input
   * @param selectTypeKey String key of all selection type field
   * @param selectedConfigData selected config or action data
   */
  public static void setDropDownValueAsEmpty(Set<String> selectTypeKey, JsonObject selectedConfigData) {
    for (String key: selectTypeKey) {
      // Fields still showing the placeholder are stored as "". A non-primitive value under one of
      // these keys throws from getAsString.
      if(selectedConfigData.has(key) && selectedConfigData.get(key).getAsString().equals(Constants.UI_TEXT.getProperty("dropDownDefaultValue"))) {
        selectedConfigData.addProperty(key,"");
      }
    }
  }

  /**
   * This method is used to set input string value as empty when select type field have DEFAULT SELECT as input
   * @param selectTypeKeys field type ("select" or "multiselect") of each selection type field by key
   * @param selectedConfigData selected config or action data
   */
  public static void setDropDownValueAsEmpty(Map<String, String> selectTypeKeys, JsonObject selectedConfigData) {
    // Only "select" fields are cleared; "multiselect" values are left unchanged.
    setDropDownValueAsEmpty(selectTypeKeys.keySet().stream().filter(key -> "select".equals(selectTypeKeys.get(key)))
        .collect(Collectors.toSet()), selectedConfigData);
  }

  /** Get all configuration password type field from info.json
   * @param infoFilePath  Selected operation info file path to capture output schema
   * @return set of password type field name
   */
  public static Set<String> getConfigurationPasswordParameter(String infoFilePath) {
    Set<String> fieldTypePasswordKeys = new HashSet<>();
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      JsonNode infoJsonData = objectMapper.readTree(Paths.get(infoFilePath).toFile());
      JsonNode configurationFieldsData = infoJsonData.path("configuration").path("fields");
      for (JsonNode field : configurationFieldsData) {
        // get returns null for a missing key, so a field without type or name throws
        // NullPointerException, which the IOException handler does not catch.
        String fieldType = field.get("type").asText();
        if ("password".equals(fieldType)) {
          fieldTypePasswordKeys.add(field.get("name").asText());
        }
      }
    } catch (IOException e) {
      // On a read failure the user sees a dialog, and an empty set is returned.
      CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("readJsonFileFailedIO"), e.getMessage()));
      logger.error("Unable to read info.json.", e);
    }
    return fieldTypePasswordKeys;
  }

  /** Get all actions password type field from info.json
   * @param infoFilePath  Selected operation info file path to capture output schema
   * @return set of password type field name
   */
  public static Set<String> getActionPasswordParameter(String infoFilePath) {
    Set<String> fieldTypePasswordKeys = new HashSet<>();
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      JsonNode infoJsonData = objectMapper.readTree(Paths.get(infoFilePath).toFile());
      // Collects password parameters from every operation, not only the selected one.
      JsonNode actionsFieldsData = infoJsonData.path("operations");
      for (JsonNode action : actionsFieldsData) {
        JsonNode actionParameters = action.path("parameters");
        for (JsonNode parameter : actionParameters) {
          String fieldType = parameter.get("type").asText();
          if ("password".equals(fieldType)) {
            fieldTypePasswordKeys.add(parameter.get("name").asText());
          }
        }
      }
    } catch (IOException e) {
      CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("readJsonFileFailedIO"), e.getMessage()));
      logger.error("Unable to read info.json.", e);
    }
    return fieldTypePasswordKeys;
  }

  /** Get all configuration and action parameters
   * @param infoFilePath Selected operation info file path to capture output schema
   * @return set of password type field name
   */
  public static Set<String> getConfigAndActionsPasswordParameter(String infoFilePath) {
    Set<String> configParams =  getConfigurationPasswordParameter(infoFilePath);
    Set<String> actionParams = getActionPasswordParameter(infoFilePath);
    // The union of both sets, built by adding into the action set.
    actionParams.addAll(configParams);
    return actionParams;
  }


  public static boolean isValidConnectorName(String connectorName, Boolean displayMessage) {
    Pattern regex = Pattern.compile(Constants.INVALID_SPECIAL_CHARACTERS);
    // Invalid if any match of the pattern is found anywhere in the name.
    if (regex.matcher(connectorName).find()) {
      // displayMessage is unboxed, so passing null throws.
      if (displayMessage) {CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("invalidConnectorNameMessage"));}
      return false;
    }
    return true;
  }

  public static Boolean isValidateParameter(ArrayList<Argument> connectorParameter) {
    for (Argument parameter : connectorParameter) {
      // Both the name and the title must pass. The first failing parameter shows one message and
      // stops the check.
      if (isValidConnectorName(parameter.getName(),false) && isValidConnectorName(parameter.getTitle(),false)) {
        continue;
      }
      CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("invalidConnectorNameMessage"));
      return false;
    }
    return true;
  }

  /**
   * Checks whether the connector has configuration fields
   *
   * @param infoContentObj info.json content of the connector
   * @return true if "configuration.fields" is a non-empty array, false otherwise
   */
  public static boolean isConfigurationArgumentExists(JsonObject infoContentObj) {
    JsonElement configuration = infoContentObj.get("configuration");
    // A missing or non-object configuration counts as having no fields.
    JsonElement fields = configuration != null && configuration.isJsonObject() ? configuration.getAsJsonObject().get("fields") : null;
    return fields != null && fields.isJsonArray() && fields.getAsJsonArray().size() > 0;
  }

  /**
   * Converts the json of a parameter (with its "onchange" parameters) into an Argument object
   *
   * @param paramObj parameter json
   * @return Argument object
   */
  public static Argument convertJsonToArgument(JsonElement paramObj) {
    // Gson maps JSON keys to Argument fields by field name.
    return new Gson().fromJson(paramObj, Argument.class);
  }

  /**
   * Converts an Argument object (with its "onchange" parameters) into json
   *
   * @param arg Argument object
   * @return parameter json
   */
  public static JsonElement convertArgumentToJson(Argument arg) {
    return new Gson().toJsonTree(arg);
  }
}
