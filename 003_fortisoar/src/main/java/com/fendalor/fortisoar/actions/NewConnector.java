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
import com.intellij.openapi.application.WriteAction;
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
import java.util.regex.Pattern;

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
        configYmlMap = ConfigReader.configYML;
        String errorMessage = "";
        try {
            NewConnectorInputDialog inputDialog = inputDialogPopup(e.getProject());
            if (inputDialog == null) {
                return;
            }
            filesContent = (Map<String, String>) configYmlMap.get("file_contents");
            connectorName = inputDialog.connectorName.getText();
            connectorLabel = inputDialog.connectorLabel.getText();
            connectorVersion = inputDialog.connectorVersion.getText();
            connectorDescription = inputDialog.connectorDescription.getText().strip();
            createConnectorTemplate(e.getProject());
            IOUtils.reloadFromDisk(e.getProject());
            CommonUtils.showInfoMessage(String.format(Constants.POP_MESSAGE.getProperty("connectorCreatedSuccess"), connectorLabel + '(' + connectorName + ')'));
        } catch (Exception ex) {
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("createNewConnectorFailed"), ex.getMessage()));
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
            CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("emptyConnectorNameMessage"));
            return inputDialogPopup(project);
        } else if (isNotValidConnectorName(connectorName) || isNotValidConnectorName(connectorDisplayName)) {
            CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("invalidConnectorNameMessage"));
            return inputDialogPopup(project);
        }

        return inputDialog;
    }

    public boolean isNotValidConnectorName(String connectorName) {
        Pattern regex = Pattern.compile(Constants.INVALID_SPECIAL_CHARACTERS);
        return regex.matcher(connectorName).find();
    }

    public void createConnectorTemplate(Project project) throws Exception {
        String errorMessage = "";
        @Nullable VirtualFile projectPath = LocalFileSystem.getInstance().findFileByPath(Objects.requireNonNull(project.getBasePath()));
        assert projectPath != null;
        @Nullable PsiDirectory directory = PsiManager.getInstance(project).findDirectory(projectPath);
        if (directory == null) {
            errorMessage = Constants.POP_MESSAGE.getProperty("nullDirectoryMessage");
            throw new Exception(errorMessage);
        }
        @Nullable PsiDirectory isConnectorDir = directory.findSubdirectory(connectorName);
        if (isConnectorDir != null) {
            errorMessage = Constants.POP_MESSAGE.getProperty("directoryAlreadyExistMessage");
            throw new Exception(errorMessage);
        }
        PsiDirectory parentDir = createSubDir(directory, String.format("connector-%s", connectorName));
        PsiDirectory connectorDir = createFolderStructure(parentDir, connectorName);
        ConnectorUtils.openConnectorFile(connectorDir, project);
    }

    public PsiDirectory createFolderStructure(PsiDirectory directory, String connectorName) {
        CreateFileAction.MkDirs mkdirs = new CreateFileAction.MkDirs(connectorName, directory);
        PsiDirectory connectorDir = mkdirs.directory.createSubdirectory(FileUtilRt.getNameWithoutExtension(connectorName));
        Map<String, Object> connectorTemplates = (Map) configYmlMap.get("connector_templates");
        ArrayList<Map<String, Object>> parentFolderList = (ArrayList<Map<String, Object>>) connectorTemplates.get("parent_folder");
        ArrayList<Map<String, Object>> folderList = (ArrayList<Map<String, Object>>) connectorTemplates.get("folder");
        ArrayList<Map<String, Object>> fileList = (ArrayList<Map<String, Object>>) connectorTemplates.get("files");

        createNestedFiles(directory, parentFolderList);
        createNestedFiles(connectorDir, folderList);

        for (Object fileObj : fileList) {
            Map<String, String> file = (Map<String, String>) fileObj;
            createNewFile(connectorDir, file.get("name").toString());
        }
        return connectorDir;
    }

    private void createNestedFiles(PsiDirectory directory, ArrayList<Map<String, Object>> folderList) {
        for (Object folderObj : folderList) {
            Map<String, Object> folder = (Map<String, Object>) folderObj;
            @NotNull PsiDirectory currDir = createSubDir(directory, folder.get("name").toString());
            ArrayList<Map<String, String>> files = (ArrayList<Map<String, String>>) folder.get("files");
            if (files != null) {
                for (Map<String, String> file : files) {
                    createNewFile(currDir, file.get("name"));
                }
            }
        }
    }

    public void createNewFile(PsiDirectory directory, String fileName) {
        WriteAction.compute(() -> directory.createFile(fileName));
        PsiFile file = directory.findFile(fileName);
        if (filesContent.containsKey(fileName)) {
            @NonNls @NotNull String filePath = file.getVirtualFile().getPath();
            String content = filesContent.get(fileName);
            content = String.format(content, connectorName, connectorLabel, connectorVersion, connectorDescription);
            IOUtils.writeStringToFile(filePath, content);
        }
    }

    public PsiDirectory createSubDir(@NotNull PsiDirectory directory, @NotNull String subDirName) {
        WriteAction.compute(() -> directory.createSubdirectory(subDirName));
        return directory.findSubdirectory(subDirName);
    }

}
