package com.fendalor.fortisoar.utils;

import com.fendalor.fortisoar.execution.FortiRunConfiguration;
import com.fendalor.fortisoar.execution.FortiRunConfigurationType;
import com.fendalor.fortisoar.init.ConfigReader;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.FortiSOARToolWindow;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.ui.operation.CloseButtonPanel;
import com.fendalor.fortisoar.ui.operation.OperationDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import com.intellij.ui.content.Content;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
    if (!file.exists()) {
      try {
        // create .py file
        boolean ignored = file.createNewFile();
        Map configYml = ConfigReader.configYML;
        Map fileContents = (Map) configYml.get("file_contents");
        final String content = fileContents.get("new_operation_template").toString();

        // fill the template with operation name, endpoint and method
        IOUtils.writeStringToFile(
            file.getPath(), String.format(content, operationName, operationEndpoint, operationMethod));
      } catch (Exception ex) {
        logger.error("Unable to complete create new operation file action. Error: " + ex.getMessage());
      }
    }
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
    Path connectorParent = Paths.get(infoFilePath).getParent().getParent();
    String operationTestFileName =
        Paths.get(
                connectorParent.toString(),
                String.format("tests/test_%s.py", operationName))
            .toString();
    logger.info(
        String.format(
            "Create new operation test file triggered. " + "File: %s", operationTestFileName));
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
    return JsonParser.parseString(output_schema);
  }

  /**
   * Generate operations.py file based on the given operations. This method will wipe out all the
   * previous data of operations.py and fill new data.
   */
  public static void generateOperationPyFile(String operationFile, String[] operationList) {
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
    if (inputField.getSelectedItem() == null
        || Objects.requireNonNull(inputField.getSelectedItem()).toString().strip().length() == 0) {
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
   * This method runs the generate sample playbook script for the connector
   *
   * @param infoFilePath info file path
   * @param project project
   */
  public static void runPlaybookGenerationScript(Project project, String infoFilePath) {
    logger.info(
        String.format(
            "Generate sample playbooks action triggered. " + "Info File Path: %s", infoFilePath));
    Properties popMessage = Constants.POP_MESSAGE;
    String pythonPath = getPythonPath(project);
    try {
      if (!CommonUtils.isValidPythonPath(pythonPath)) {
        return;
      }
      String[] commands = {
        pythonPath,
        "-m",
        "connectors.scripts.generate_sample_playbook",
        "--connector-info",
        infoFilePath
      };
      String output = invokePythonScript(List.of(commands));
      if (output.strip().length() == 0) {
        CommonUtils.showInfoMessage(popMessage.getProperty("playbookGeneratedSuccess"));
      } else {
        logger.debug(
            String.format("Generate sample playbook Python script failed with following error: %s", output));
        CommonUtils.showErrorMessage(
            String.format(popMessage.getProperty("playbookGeneratedFailed"), output));
      }
    } catch (Exception ex) {
      logger.error("Generate sample playbook action failed.", ex);
      CommonUtils.showErrorMessage(
          String.format(
              popMessage.getProperty("playbookGeneratedFailed"), ex.getMessage()));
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
    String pythonPath = getPythonPath(project);
    try {
      if (!CommonUtils.isValidPythonPath(pythonPath) || !CommonUtils.askYesNoQuestion(
          "Make sure you have successfully generated the sample playbook.\n" +
              "Do you want to continue?")) {
        return;
      }
      String outputPath = Paths.get(Paths.get(infoFilePath).getParent().getParent().toString(), "docs").toString();
      String[] commands = {
        pythonPath,
        "-m",
        "connectors.scripts.generate_document",
        "--connector-info",
        infoFilePath,
        "--output-path",
        outputPath
      };
      String output = invokePythonScript(List.of(commands));
      if (output.strip().length() == 0) {
        CommonUtils.showInfoMessage(String.format(popMessage.getProperty("docsGeneratedSuccess"), outputPath));
      } else {
        logger.debug(
            String.format("Generate docs python script failed with following error: %s", output));
        CommonUtils.showErrorMessage(String.format(popMessage.getProperty("docsGeneratedFailed"), output));
      }
      IOUtils.reloadFromDisk(project);
    } catch (Exception ex) {
      logger.error("Generate document action failed.", ex);
      CommonUtils.showErrorMessage(String.format(popMessage.getProperty("docsGeneratedFailed"), ex.getMessage()));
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
    logger.info(String.format("Invoke python script triggered. Commands: %s", commands));
    StringBuilder output = new StringBuilder();
    try {
      ProcessBuilder pb = new ProcessBuilder(commands);
      pb.redirectErrorStream(true);
      Process p = pb.start();
      BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
      String s = null;
      while ((s = stdInput.readLine()) != null) {
        output.append(s);
      }
    } catch (IOException ioException) {
      logger.error("Invoke python script failed.", ioException);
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
   * This method is used to open info.json file in the other tab
   *
   * @param connectorDir connector directory
   * @param project current project
   */
  public static void openConnectorFile(PsiDirectory connectorDir, Project project) {
    try {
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
      String operationFileName =
          Paths.get(operationDetail.getInfoFilePath()).getParent().toString() + "/" + operationDetail.getOperation() + ".py";
      openFile(project, operationFileName);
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
  public static void reloadOperationPanel(
      Operation operation,
      OperationsTabbedPane operationsTabbedPane,
      Project project,
      int defaultTabIndex) {
    // check operation tab is exist or not
    String operationName = operation.getOperation();
    int tabIndex = findIndexOfOperationTab(operationsTabbedPane, operationName);
    if (tabIndex == -1) {
      // If tab not exist then new operation tab will create
      tabIndex = operationsTabbedPane.getTabCount();
      CloseButtonPanel closeButtonPanel = new CloseButtonPanel(operationsTabbedPane, operationName);
      OperationDialog operationDialog = new OperationDialog(operation, project);
      operationDialog.setSelectedIndex(defaultTabIndex);
      operationsTabbedPane.addTab(operationName, operationDialog);
      operationsTabbedPane.setTabComponentAt(tabIndex, closeButtonPanel);
    } else {
      // If tab exist then select the default tab in the existing operation panel
      OperationDialog operationDialog =
          (OperationDialog) operationsTabbedPane.getComponentAt(tabIndex);
      operationDialog.setSelectedIndex(defaultTabIndex);
    }
    // set operation tab to selected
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
    IOUtils.copyResources(project, FortiSOARToolWindow.class);
    String library_path = project.getBasePath() + Constants.FORTISOAR_CONNECTOR_ENGINE_LIBRARY_PATH;
    String[] commands = {pythonPath, "-m", "pip", "install", library_path, "--force-reinstall"};
    logger.info(String.format("Setup python environment triggered with following commands: %s", Arrays.toString(commands)));
    ColoredProcessHandler process =
        ConnectorUtils.createFortiSOARTerminal(project, List.of(commands), "Setup", "", showOutput);
    CompletableFuture.runAsync(
        () -> {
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
      String testScope = Paths.get(Paths.get(infoFilePath).getParent().getParent().toString(),
          "tests").toString();
      String[] commands = {pythonPath, "-m", "pytest", "--no-header", "--color=yes", "-v",
          testScope};
      String tabName = connectorName + " > test_all";
      createFortiSOARTerminal(project, List.of(commands), tabName, initialText, true);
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
      openFile(project, testScope);
      createFortiSOARTerminal(project, List.of(commands), tabName, initialText, true);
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
      String localDataPath =
          Paths.get(project.getBasePath(), "/.fortisoar/local_data.json").toString();


      String inLineCommands =
          "-m %s --connector-path %s --connector-name %s --operation-name %s --config-name %s --local-data-path %s";
      inLineCommands =
          String.format(
              inLineCommands,
              "connectors.scripts.execute_operation",
              connectorPath,
              connectorName,
              operationName,
              configName,
              localDataPath);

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
      createFortiSOARTerminal(project, List.of(commands), operationName, "", true);
    }
  }

  /**
   * Sets the python path and saves it to the local data file
   *
   * @param project project
   * @param pythonPath python path that will be set and saved
   */
  public static void setPythonPath(Project project, String pythonPath, boolean showOutput) {
    File file = new File(pythonPath);
    if (file.exists() && file.canExecute()) {
      setupPythonEnv(project, pythonPath, showOutput);
      savePythonPath(project, pythonPath);
      logger.info(String.format("PYTHON_PATH updated to: %s", pythonPath));
    }
    else if(showOutput){
      CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("pythonPathIsNotValid"));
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
    String pythonPath = getPythonPath(project);
    if (CommonUtils.isValidPythonPath(pythonPath)) {
      String requirementsPath = infoFilePath.replace("info.json","requirements.txt");
      String[] commands = {
        pythonPath,
        "-m",
        "pip",
        "install",
        "-r",
        requirementsPath
      };
      String initialText = String.format(
          "Requirements Path: %s\n",
          requirementsPath);
      ConnectorUtils.createFortiSOARTerminal(project, List.of(commands), "Requirements", initialText, true);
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
    runnerAndConfig.setName(String.format("%s > %s", connectorName, operationName));
    @NotNull
    FortiRunConfiguration config = (FortiRunConfiguration) runnerAndConfig.getConfiguration();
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
    String localDataFilePath = Paths.get(Objects.requireNonNull(project.getBasePath()), "/.fortisoar/local_data.json").toString();
    JsonUtils.createLocalDataFileIfNotFound(localDataFilePath);
    JsonObject localData = JsonUtils.readJsonFile(localDataFilePath);
    localData.addProperty("PYTHON_PATH", pythonPath);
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
      localData.addProperty("PYTHON_PATH", "");
    }
    String pythonPath = localData.get("PYTHON_PATH").getAsString();

    if(!CommonUtils.stringIsNotEmptyOrNull(pythonPath)) {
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
      ColoredProcessHandler process =
          createFortiSOARTerminal(project, List.of(commands), operationName, "", true);
      return process;
    }
    return null;
  }
}
