/*
 * Shows a dialog asking for the path of a Python file. The path field is prefilled from the stored
 * path, or from ConnectorUtils' default when nothing usable is stored. The browse button accepts a
 * single file. The title shows either "set" or "update" wording depending on whether a path is
 * already stored. The caller reads the public pythonPath field after the dialog closes.
 */
package com.fendalor.fortisoar.ui;

import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PythonPathInputDialog extends DialogWrapper {

  public JTextField pythonPath;

  @NotNull
  private JPanel centerPanel;

  @NotNull
  private Project project;

  TextFieldWithBrowseButton pythonPathFileButton;

  public PythonPathInputDialog(@Nullable Project project, boolean canBeParent) {
    super(project, canBeParent);
    this.project = project;
    // project must be assigned first, because getDefaultPythonPath reads it.
    pythonPath = FSRTheme.createFSRTextField(getDefaultPythonPath());
    centerPanel = new JPanel(new GridBagLayout());
    FSRTheme.decorateBackground(centerPanel);
    // init() calls createCenterPanel, which wraps pythonPath, so the field has to exist before
    // this call.
    this.init();
    String pythonPathInputDialogTitle = "updatePythonPathTitle";
    // An empty stored path selects the first-time title key; any other value keeps the update
    // title.
    if (ConnectorUtils.getPythonPath(project).isEmpty()) {
      pythonPathInputDialogTitle = "pythonPathTitle";
    }

    this.setTitle(Constants.POP_MESSAGE.getProperty(pythonPathInputDialogTitle));
  }

  private String getDefaultPythonPath() {
    String pythonPath = ConnectorUtils.getPythonPath(project);
    // Falls back to the default when the stored value is null, empty, or the literal text "null";
    // for example, a stored "null" gives the default path.
    if (pythonPath == null || pythonPath.isEmpty() || pythonPath.equals("null")) {
      pythonPath = ConnectorUtils.getDefaultPythonPath(project);
    }
    return pythonPath;
  }

  @Nullable
  protected JComponent createCenterPanel() {
    // The existing pythonPath field is wrapped rather than copied, so a file picked with the
    // browse button appears in the field the caller reads.
    pythonPathFileButton = new TextFieldWithBrowseButton(pythonPath);
    // Only a single file can be chosen, not folders, jars or multiple files.
    FileChooserDescriptor fileChooserDescriptor = new FileChooserDescriptor(true,
      false, false, false, false, false);
    pythonPathFileButton.addBrowseFolderListener("Select Python File", "Select python file",
      project, fileChooserDescriptor);
    GridBag gridbag = new GridBag()
      .setDefaultWeightX(1.0)
      .setDefaultFill(GridBagConstraints.HORIZONTAL)
      .setDefaultInsets(new Insets(0, 0, 5, 10));
    centerPanel.setMinimumSize(new Dimension(400, 100));
    // The label and the path input share extra width in a 1:4 ratio (weights 0.2 and 0.8).
    centerPanel.add(getLabel(Constants.UI_TEXT.getProperty("homePythonPathLabel")), gridbag.nextLine().next().weightx(0.2));
    centerPanel.add(pythonPathFileButton, gridbag.next().weightx(0.8));
    return centerPanel;
  }

  private JComponent getLabel(String text) {
    JBLabel label = new JBLabel(text);

    label.setComponentStyle(UIUtil.ComponentStyle.REGULAR);
    label.setFontColor(UIUtil.FontColor.NORMAL);
    label.setBorder(JBUI.Borders.empty(0, 5, 2, 0));

    return label;
  }

  @Override
  protected void doOKAction() {
    // Adds no checks of its own; the base class closes the dialog with the OK exit code.
    super.doOKAction();
  }
}
