/*
 * Creates a new connector skeleton in the project's base directory from what the user types in a
 * dialog. actionPerformed takes the parsed config map and shows a dialog that repeats until the
 * name and label pass validation or the user cancels. It copies the entered values into public
 * fields, then runs createConnectorTemplate inside a write action. That method checks the target
 * folder and the version, builds a connector-<name> folder, fills it from the config's
 * connector_templates lists through createFolderStructure, createNestedFiles and createNewFile,
 * and opens the connector file. The fields and filesContent must be set before any file is
 * created, because createNewFile formats template contents from them.
 */
package com.fendalor.fortisoar.actions;

import com.fendalor.fortisoar.init.ConfigReader;
import com.fendalor.fortisoar.init.Initialize;
import com.fendalor.fortisoar.ui.NewConnectorInputDialog;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.IOUtils;
import com.intellij.ide.actions.CreateFileAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class for initiating new connector action. It lists
 * down all the steps of connector creation, site creation, folder creation etc
 *
 */


public class NewConnector extends AnAction {

    private static final Logger logger = Logger.getInstance(NewConnector.class);
    /**
     * Set from the dialog in actionPerformed and read by createNewFile as the four format
     * arguments, in the order name, label, version, description.
     */
    public String connectorName;
    public String connectorLabel;
    public String connectorVersion;
    public String connectorDescription;
    /**
     * Its file_contents and connector_templates keys decide which folders and files are made and
     * what they hold.
     */
    public Map configYmlMap;
    /**
     * Maps a file name to a format template; only a created file whose exact name is a key gets
     * content written.
     */
    private Map<String, String> filesContent;

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        //Init the project
        Initialize.getInstance(e.getProject());
        configYmlMap = ConfigReader.configYML;
        String errorMessage = "";
        try {
            // show the dialog
            NewConnectorInputDialog nid = inputDialogPopup(e.getProject());

            //Return if InputDialogPopup returns null;
            if (nid == null) return;

            // Must be assigned before the write action, since createNewFile looks up every created
            // file's name in this map.
            filesContent = (Map) configYmlMap.get("file_contents");
            connectorName = nid.connectorName.getText();
            connectorLabel = nid.connectorLabel.getText();
            connectorVersion = nid.connectorVersion.getText();
            // Only the description is stripped; name, label and version are used as typed.
            connectorDescription = nid.connectorDescription.getText().strip();

            // All creation runs inside one write action, and errors there are caught inside the
            // lambda, so the outer catch only sees failures from the dialog or from reading the
            // fields.
            ApplicationManager.getApplication().runWriteAction(() -> {
                try {
                    createConnectorTemplate(e.getProject());
                    IOUtils.reloadFromDisk(e.getProject());
                    // The connector is named as label followed by name in parentheses, e.g. "My
                    // Label(my_name)".
                    CommonUtils.showInfoMessage(String.format(Constants.POP_MESSAGE.getProperty("connectorCreatedSuccess"), connectorLabel + "(" + connectorName + ")"));
                } catch (Exception err) {
                    CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("createNewConnectorFailed"), err.getMessage()));
                    logger.error("Create new connector failed.", err);
                }
            });
        } catch (Exception exp) {
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("createNewConnectorFailed"), exp.getMessage()));
            logger.error("Create new connector failed.", exp);
        }
    }

    /**
     * Returns the dialog only when name and label are both non-blank and valid; otherwise it shows
     * an error and calls itself again, so the user retries until the input is valid or they
     * cancel, with one more stack frame per rejected attempt.
     */
    public NewConnectorInputDialog inputDialogPopup(Project project) {
        NewConnectorInputDialog nid = new NewConnectorInputDialog(project, true);
        boolean confirmed = nid.showAndGet();
        if (!confirmed) return null; //Null will be returned when user selects cancel/close operation)
        String connectorName = nid.connectorName.getText();
        String connectorDisplayName = nid.connectorLabel.getText();
        // A name or label that is blank after stripping falls through to the empty-name error
        // below.
        if (connectorName != null && connectorName.strip().length() != 0 && connectorDisplayName.strip().length() != 0) {
            if (ConnectorUtils.isValidConnectorName(connectorName, false) && ConnectorUtils.isValidConnectorName(connectorDisplayName, false)) {
                return nid;
            } else {
                CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("invalidConnectorNameMessage"));
                return inputDialogPopup(project);
            }
        }
        CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("emptyConnectorNameMessage"));
        return inputDialogPopup(project);
    }

    /**
     * True when the name contains any match of the invalid-characters pattern; the pattern is
     * compiled again on each call.
     */
    public boolean isNotValidConnectorName(String connectorName) {
        Pattern regex = Pattern.compile(Constants.INVALID_SPECIAL_CHARACTERS);
        return regex.matcher(connectorName).find();
    }

    /**
     * Checks run in order (base directory found, no existing connector-<name> folder, valid
     * version) and the first failure throws with a localized message before anything is created.
     */
    public void createConnectorTemplate(Project project) throws Exception {
        String errorMessage = "";

        // requireNonNull throws if the project has no base path.
        @Nullable VirtualFile projectPath = LocalFileSystem.getInstance().findFileByPath(Objects.requireNonNull(project.getBasePath()));

        assert projectPath != null;
        //Fetching the PsiDirectory of the project's base path.

        @Nullable PsiDirectory directory = PsiManager.getInstance(project).findDirectory(projectPath);

        if (directory == null) {
            errorMessage = Constants.POP_MESSAGE.getProperty("nullDirectoryMessage");
            throw new Exception(errorMessage);
        }

        //Check if Connector already exists at the location
        @Nullable PsiDirectory isConnectorDir = directory.findSubdirectory(String.format("connector-%s", connectorName));
        // The check uses the folder name, e.g. connector-abc for name abc, while the message shows
        // the label.
        if (isConnectorDir != null) {
            errorMessage = String.format(Constants.POP_MESSAGE.getProperty("directoryAlreadyExistMessage"), connectorLabel);
            throw new Exception(errorMessage);
        }

        // The version is only checked here, after the dialog has closed, so a bad version is
        // reported as a creation failure rather than prompting again.
        if (!ConnectorUtils.isValidVersion(connectorVersion)) {
            errorMessage = Constants.POP_MESSAGE.getProperty("connectorVersionInvalidMsg");
            throw new Exception(errorMessage);
        }

        /* Create a parent site folder named as connector-connector name
        and then create a folder structure in this parent site folder with actual connector's name.
         */
        PsiDirectory parentDir = createSubDir(directory, String.format("connector-%s", connectorName));
        // connectorDir ends up as connector-<name>/<name>.
        PsiDirectory connectorDir = createFolderStructure(parentDir, connectorName);
        //Automatically Open Python Connector file in the IDE
        ConnectorUtils.openConnectorFile(connectorDir, project);
    }


    /**
     * Creates the connector directory inside the given directory, then parent_folder entries
     * beside it, folder entries inside it, and the plain files list directly in it; each entry's
     * name key gives its name.
     */
    public PsiDirectory createFolderStructure(PsiDirectory directory, String connectorName) {
        CreateFileAction.MkDirs mkdirs = new CreateFileAction.MkDirs(connectorName, directory);
        // Create the connector directory inside the given parent directory
        PsiDirectory connectorDir = mkdirs.directory.createSubdirectory(FileUtilRt.getNameWithoutExtension(connectorName));

        // The config casts are unchecked, so a missing key or wrong type fails here and is
        // reported by actionPerformed's inner catch.
        Map connectorTemplates = (Map) configYmlMap.get("connector_templates");
        ArrayList parentFolderList = (ArrayList) connectorTemplates.get("parent_folder");
        ArrayList folderList = (ArrayList) connectorTemplates.get("folder");
        ArrayList fileList = (ArrayList) connectorTemplates.get("files");

        // parent_folder entries go in the site folder next to the connector directory, not inside
        // it.
        createNestedFiles(directory, parentFolderList);
        createNestedFiles(connectorDir, folderList);

        //simple files.
        for (Object fileObj : fileList) {
            Map file = (Map) fileObj;
            createNewFile(connectorDir, file.get("name").toString());
        }
        return connectorDir;
    }

    /**
     * Each entry needs a name; its optional files list is created inside the new subdirectory, one
     * level deep only.
     */
    private void createNestedFiles(PsiDirectory directory, ArrayList<Map<String, Object>> folderList) {
        for (Map<String, Object> folderObj : folderList) {
            // Create Sub Directories
            @NotNull PsiDirectory currDir = createSubDir(directory, folderObj.get("name").toString());
            //Create Files of Current Sub Directory
            ArrayList<Map<String, String>> files = (ArrayList<Map<String, String>>) folderObj.get("files");
            // A folder with no files key is created empty.
            if (files != null) {
                for (Map<String, String> file : files) {
                    createNewFile(currDir, file.get("name"));
                }
            }
        }
    }

    /**
     * Creates the file in its own write action, nested inside the outer one when reached from
     * actionPerformed. If the name has a template, it formats the template with the four connector
     * fields and writes it to disk.
     */
    public void createNewFile(PsiDirectory directory, String fileName) {
        // The lambda cannot assign a local, so the new file is carried out through an
        // AtomicReference; runWriteAction runs synchronously, so get() sees it.
        AtomicReference<PsiFile> result = new AtomicReference<>();
        ApplicationManager.getApplication().runWriteAction(() -> {
            @NotNull PsiFile newFile = directory.createFile(fileName);
            result.set(newFile);
        });
        PsiFile file = result.get();
        // Fill templated files with the connector details
        if (filesContent.containsKey(fileName)) {
            // Content goes to the file's disk path, not through PSI; actionPerformed reloads from
            // disk once the whole template is built.
            @NonNls @NotNull String filePath = file.getVirtualFile().getPath();
            String content = filesContent.get(fileName);
            // Templates use up to four %s slots in the order name, label, version, description;
            // e.g. "%s v%3$s" with name abc and version 1.0.0 gives "abc v1.0.0".
            content = String.format(content, connectorName, connectorLabel, connectorVersion, connectorDescription);
            IOUtils.writeStringToFile(filePath, content);
        }
    }

    /**
     * Returns the created subdirectory; if createSubdirectory throws, the exception propagates and
     * stops the rest of the template.
     */
    public PsiDirectory createSubDir(@NotNull PsiDirectory directory, @NotNull String subDirName) {
        AtomicReference<PsiDirectory> result = new AtomicReference<>();
        ApplicationManager.getApplication().runWriteAction(() -> {
            PsiDirectory subdirectory = directory.createSubdirectory(subDirName);
            result.set(subdirectory);
        });
        return result.get();
    }
}
