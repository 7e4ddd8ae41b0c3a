/*
 * Creates or refreshes an IntelliJ Run/Debug configuration XML file in the project's
 * .idea/runConfigurations directory, for either a connector's health check or its operations.
 * createRunDebugConfiguration is the entry point: it derives the names, fills a template from the
 * loaded YAML config, then calls isConfigurationFileExists. That method makes sure the directories
 * exist and records them in static fields. If a file with the same name is found,
 * updateOperationXML rewrites only its PARAMETERS option; otherwise a new file is created and
 * formatAndSaveXml writes the reformatted template into it. The static fields carry state between
 * these calls, so they must run in this order.
 */
package com.fendalor.fortisoar.execution;

import com.fendalor.fortisoar.actions.NewConnector;
import com.fendalor.fortisoar.init.ConfigReader;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringEscapeUtils;
import org.jetbrains.annotations.Nullable;

public class FortiRunDebugConfiguration {
    private static final Logger logger = Logger.getInstance(NewConnector.class);
    /**
     * Set by isConfigurationFileExists and read by createRunDebugConfiguration when it creates a
     * new file, so it is null until that method has run.
     */
    static PsiDirectory projectConfigDirectoryPath;
    static PsiDirectory projectIdeaDirectoryPath;
    /**
     * Assigned inside the write action in createRunDebugConfiguration, because a lambda cannot
     * assign a local variable.
     */
    static PsiFile runDebugConfigFile;
    /**
     * Holds the last non-directory entry inspected by isConfigurationFileExists; when that method
     * returns true, this is the matching file that updateOperationXML edits.
     */
    static VirtualFile virtualFile;
    /**
     * Written before isConfigurationFileExists runs, because that method compares directory
     * entries against it.
     */
    static String runDebugConfigFileName;

    public static void createRunDebugConfiguration(Project project, String infoFilePath, String executeOperationScriptPath, String inLineCommands, Boolean isConfigValue) {
        Map configYml = ConfigReader.configYML;
        JsonObject connectorInfoJsonData = JsonUtils.readJsonFile(infoFilePath);
        String connectorName = connectorInfoJsonData.get("label").getAsString();
        String configName;
        String configAPIName;
        // With label "Acme" and true, the display name becomes "Acme > Check Health" and the file
        // name ends in "_check_health.xml". A null isConfigValue throws NullPointerException on
        // unboxing.
        if (isConfigValue) {
            configName = "Check Health";
            configAPIName = "check_health";
        } else {
            configName = "Operations";
            configAPIName = "operations";
        }
        String runDebugConfigName = String.format("%s > %s", connectorName, configName);
        runDebugConfigFileName = String.format("%s_%s.xml", CommonUtils.convertToAPIName(connectorName), configAPIName);
        logger.info(String.format("Creating Configuration with name: %s", runDebugConfigName));
        String runDebugXmlFile = configYml.get("run_debug_xml_file").toString();
        // The template under the YAML key run_debug_xml_file takes six %s placeholders, filled in
        // this order; inLineCommands is XML-escaped so it can sit inside an attribute value.
        String runDebugXmlFileContent = String.format(runDebugXmlFile, runDebugConfigName, connectorName, project.getName(),
                ConnectorUtils.getPythonPath(project), executeOperationScriptPath, StringEscapeUtils.escapeXml(inLineCommands));
        try {
            String runDebugConfigFilePath;
            // The existence check also creates any missing .idea and runConfigurations directories
            // and sets projectConfigDirectoryPath, which the else branch depends on.
            if (isConfigurationFileExists(project)) {
                runDebugConfigFilePath = updateOperationXML(project, inLineCommands);
            } else {
                // Creating a PSI file must happen inside a write action; the empty file is created
                // first so that its path can be handed to formatAndSaveXml.
                ApplicationManager.getApplication().runWriteAction(() -> runDebugConfigFile = projectConfigDirectoryPath.createFile(runDebugConfigFileName));
                runDebugConfigFilePath = runDebugConfigFile.getVirtualFile().getPath();
                formatAndSaveXml(project, runDebugXmlFileContent, runDebugConfigFilePath);
            }
            logger.info(String.format("Successfully created %s file", runDebugConfigFilePath));

        } catch (Exception ex) {
            // Any failure, including the exceptions thrown by the helper methods, ends here as a
            // popup plus a log entry; nothing is rethrown to the caller.
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("failedToCreateRunDebugConfiguration"), ex.getMessage()));
            logger.error("Failed to create Run & Debug Configuration.", ex);
        }
    }

    private static boolean isConfigurationFileExists(Project project) throws Exception {
        String errorMessage = "";
        // requireNonNull fails at once for a project that has no base path.
        @Nullable VirtualFile projectPath = LocalFileSystem.getInstance().findFileByPath(Objects.requireNonNull(project.getBasePath()));
        assert projectPath != null;
        @Nullable PsiDirectory projectDirectory = PsiManager.getInstance(project).findDirectory(projectPath);
        if (projectDirectory == null) {
            errorMessage = String.format(Constants.POP_MESSAGE.getProperty("directoryNotFoundMessage"), String.format("Project %s", project.getName()));
            throw new Exception(errorMessage);
        }
        @Nullable PsiDirectory projectIdeaDirectory = projectDirectory.findSubdirectory(".idea");
        if (projectIdeaDirectory == null) {
            ApplicationManager.getApplication().runWriteAction(() -> projectIdeaDirectoryPath = projectDirectory.createSubdirectory(".idea"));
        } else {
            projectIdeaDirectoryPath = projectIdeaDirectory;
        }
        @Nullable PsiDirectory projectConfigDirectory = projectIdeaDirectoryPath.findSubdirectory("runConfigurations");
        if (projectConfigDirectory == null) {
            ApplicationManager.getApplication().runWriteAction(() -> projectConfigDirectoryPath = projectIdeaDirectoryPath.createSubdirectory("runConfigurations"));
        } else {
            projectConfigDirectoryPath = projectConfigDirectory;
        }
        // Subdirectories are skipped and file names are compared ignoring case, so
        // "ACME_operations.xml" matches "acme_operations.xml".
        for (PsiElement psiElement : projectConfigDirectoryPath.getChildren()) {
            if (psiElement instanceof PsiDirectory) {
                continue;
            }
            virtualFile = psiElement.getContainingFile().getVirtualFile();
            if (virtualFile != null) {
                if (runDebugConfigFileName.toLowerCase().equals(virtualFile.getName().toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String updateOperationXML(Project project, String inLineCommands) throws Exception {
        PsiManager psiManager = PsiManager.getInstance(project);
        // Compares the file type's name, so a file the IDE does not recognise as XML is rejected
        // before any PSI parsing.
        if (!virtualFile.getFileType().getName().equals("XML")) {
            logger.error(String.format("File \"%s\" is not of an XML file", virtualFile.getFileType().getName()));
            throw new Exception(String.format("File \"%s\" is not of an XML file", virtualFile.getFileType().getName()));
        }

        XmlFile xmlFile = (XmlFile) psiManager.findFile(virtualFile);
        if (xmlFile == null) {
            logger.error("Failed to load XML file");
            throw new Exception("Failed to load XML file");
        }

        // Find the configuration tag
        XmlTag[] configurationTags = xmlFile.getRootTag().findSubTags("configuration");

        // Every configuration tag is scanned, but within each one only the first option named
        // PARAMETERS is used; if that option has no value attribute, nothing is changed.
        for (XmlTag configurationTag : configurationTags) {
            XmlTag[] optionTags = configurationTag.findSubTags("option");
            for (XmlTag optionTag : optionTags) {
                if ("PARAMETERS".equals(optionTag.getAttributeValue("name"))) {
                    XmlAttribute valueAttribute = optionTag.getAttribute("value");
                    if (valueAttribute != null) {
                        // Update the value
                        ApplicationManager.getApplication().invokeLater(() -> {
                            WriteCommandAction.runWriteCommandAction(project, () -> {
                                valueAttribute.setValue(inLineCommands);
                            });
                        });
                    }
                    break;
                }
            }
        }
        logger.info(String.format("Successfully updated XML %s file.", virtualFile.getFileType().getName()));
        // The template is not applied again here, so other settings in an existing file, such as
        // the script path, stay as they were.
        return virtualFile.getPath();
    }

    private static void formatAndSaveXml(Project project, String xmlString, String filePath) {
        // Create a PsiFile from the XML string
        XmlFileType type = XmlFileType.INSTANCE;
        // The file exists only in memory; "temp.xml" just names it and is never saved under that
        // name.
        PsiFile psiFile = PsiFileFactory.getInstance(project).createFileFromText("temp.xml", type, xmlString);

        // Reformat the PsiFile
        CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(project);
        // Reformats according to the project's code style settings and returns the formatted
        // element, whose text is what gets written out.
        PsiElement formattedPsiElement = codeStyleManager.reformat(psiFile);

        // Commit the changes to the document
        PsiDocumentManager.getInstance(project).commitDocument(psiFile.getViewProvider().getDocument());

        // Get the formatted XML as a string
        String formattedXml = formattedPsiElement.getText();

        // Save the formatted XML to the file
        try (FileWriter fileWriter = new FileWriter(new File(filePath))) {
            fileWriter.write(formattedXml);
        } catch (IOException e) {

            // The IOException is not rethrown, so the caller's success log still runs.
            e.printStackTrace();
        }
    }

}
