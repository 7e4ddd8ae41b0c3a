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

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewConnector extends AnAction {
    private static final Logger logger = Logger.getInstance(NewConnector.class);
    public String connectorName;
    public String connectorLabel;
    public String connectorVersion;
    public String connectorDescription;
    public Map configYmlMap;
    private Map<String, String> filesContent;

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Initialize.getInstance(e.getProject());
        this.configYmlMap = ConfigReader.configYML;
        String errorMessage = "";
        try {
            // show the dialog
            NewConnectorInputDialog inputDialog = inputDialogPopup(e.getProject());
            if (inputDialog == null) {
                return;
            }
            this.filesContent = (Map) configYmlMap.get("file_contents");
            this.connectorName = inputDialog.connectorName.getText();
            this.connectorLabel = inputDialog.connectorLabel.getText();
            this.connectorVersion = inputDialog.connectorVersion.getText();
            this.connectorDescription = inputDialog.connectorDescription.getText().strip();

            ApplicationManager.getApplication().runWriteAction(() -> {
                try {
                    createConnectorTemplate(e.getProject());
                    IOUtils.reloadFromDisk(e.getProject());
                    CommonUtils.showInfoMessage(String.format(com.fendalor.fortisoar.utils.Constants.POP_MESSAGE.getProperty("connectorCreatedSuccess"), connectorLabel + "(" + connectorName + ")"));
                } catch (Exception ex) {
                    CommonUtils.showErrorMessage(String.format(com.fendalor.fortisoar.utils.Constants.POP_MESSAGE.getProperty("createNewConnectorFailed"), ex.getMessage()));
                    logger.error("Create new connector failed.", ex);
                }
            });
        } catch (Exception ex) {
            CommonUtils.showErrorMessage(String.format(com.fendalor.fortisoar.utils.Constants.POP_MESSAGE.getProperty("createNewConnectorFailed"), ex.getMessage()));
            logger.error("Create new connector failed.", ex);
        }

    }

    public NewConnectorInputDialog inputDialogPopup(Project project) {
        NewConnectorInputDialog inputDialog = new NewConnectorInputDialog(project, true);

        boolean confirmed = inputDialog.showAndGet();
        if (!confirmed) {
            return null;
        }
        String connectorName = inputDialog.connectorName.getText();
        String connectorDisplayName = inputDialog.connectorLabel.getText();
        if (connectorName == null || connectorName.strip().length() == 0 || connectorDisplayName.strip().length() == 0) {
            CommonUtils.showErrorMessage(com.fendalor.fortisoar.utils.Constants.POP_MESSAGE.getProperty("emptyConnectorNameMessage"));
            return inputDialogPopup(project);
        }
        if (!ConnectorUtils.isValidConnectorName(connectorName, false)
                || !ConnectorUtils.isValidConnectorName(connectorDisplayName, false)) {
            CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("invalidConnectorNameMessage"));
            return inputDialogPopup(project);
        }
        return inputDialog;
    }

    public void createConnectorTemplate(Project project) throws Exception {
        String errorMessage = "";
        @Nullable VirtualFile projectPath = LocalFileSystem.getInstance().findFileByPath(Objects.requireNonNull(project.getBasePath()));
        assert projectPath != null;
        @Nullable PsiDirectory directory = PsiManager.getInstance(project).findDirectory(projectPath);
        if (directory == null) {
            errorMessage = String.format(Constants.POP_MESSAGE.getProperty("directoryNotFoundMessage"), "Project");
            throw new Exception(errorMessage);
        }
        @Nullable PsiDirectory isConnectorDir = directory.findSubdirectory(connectorName);
        if (isConnectorDir != null) {
            errorMessage = String.format(com.fendalor.fortisoar.utils.Constants.POP_MESSAGE.getProperty("directoryAlreadyExistMessage"), connectorLabel);
            throw new Exception(errorMessage);
        }
        if (!ConnectorUtils.isValidVersion(this.connectorVersion)) {
            errorMessage = com.fendalor.fortisoar.utils.Constants.POP_MESSAGE.getProperty("connectorVersionInvalidMsg");
            throw new Exception(errorMessage);
        }
        PsiDirectory parentDir = createSubDir(directory, String.format("connector-%s", this.connectorName));
        PsiDirectory connectorDir = createFolderStructure(parentDir, this.connectorName);
        ConnectorUtils.openConnectorFile(connectorDir, project);
    }

    public PsiDirectory createFolderStructure(PsiDirectory directory, String connectorName) {
        CreateFileAction.MkDirs mkdirs = new CreateFileAction.MkDirs(connectorName, directory);
        // Create the connector directory inside the given parent directory
        PsiDirectory connectorDir = mkdirs.directory.createSubdirectory(FileUtilRt.getNameWithoutExtension(connectorName));

        Map connectorTemplates = (Map) configYmlMap.get("connector_templates");
        ArrayList parentFolderList = (ArrayList) connectorTemplates.get("parent_folder");
        ArrayList folderList = (ArrayList) connectorTemplates.get("folder");
        ArrayList fileList = (ArrayList) connectorTemplates.get("files");
        createNestedFiles(directory, parentFolderList);
        createNestedFiles(connectorDir, folderList);
        for (Object fileObj : fileList) {
            Map file = (Map) fileObj;
            createNewFile(connectorDir, file.get("name").toString());
        }
        return connectorDir;
    }

    private void createNestedFiles(PsiDirectory directory, ArrayList<Map<String, Object>> folderList) {
        for (Map<String, Object> folderObj : folderList) {
            @NotNull PsiDirectory currDir = createSubDir(directory, folderObj.get("name").toString());
            ArrayList<Map<String, String>> files = (ArrayList) folderObj.get("files");
            if (files != null) {
                for (Map<String, String> file : files) {
                    createNewFile(currDir, file.get("name"));
                }
            }
        }
    }

    public void createNewFile(PsiDirectory directory, String fileName) {
        AtomicReference<PsiFile> result = new AtomicReference<>();
        ApplicationManager.getApplication().runWriteAction(() -> {
            @NotNull PsiFile file = directory.createFile(fileName);
            result.set(file);
        });
        PsiFile file = result.get();
        // Fill templated files with the connector details
        if (this.filesContent.containsKey(fileName)) {
            @NonNls @NotNull String filePath = file.getVirtualFile().getPath();
            String content = this.filesContent.get(fileName);
            content =
                    String.format(content, this.connectorName, this.connectorLabel, this.connectorVersion, this.connectorDescription);
            com.fendalor.fortisoar.utils.IOUtils.writeStringToFile(filePath, content);
        }
    }

    public PsiDirectory createSubDir(@NotNull PsiDirectory directory, @NotNull String subDirName) {
        AtomicReference<PsiDirectory> result = new AtomicReference<>();
        ApplicationManager.getApplication().runWriteAction(() -> {
            PsiDirectory subdirectory = directory.createSubdirectory(subDirName);
            result.set(subdirectory);
        });
        return result.get();
    }
}
