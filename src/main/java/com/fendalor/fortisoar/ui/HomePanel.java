/*
 * Builds the plugin's home panel as a single column: a bordered block with a heading and
 * description text, then a bordered block of three action buttons. The new-connector and
 * python-path buttons look up registered IDE actions by id and run them through ActionManager,
 * while the import button hands the project and this panel to IOUtils. The field newPythonPath is
 * the state shared by the python path editor: it is seeded from the stored path, overwritten on
 * every edit of the editor's text field, and written back only when its Update button is pressed.
 * The python path button's caption depends on whether a stored path exists, and it is re-checked
 * after the button's action runs.
 */
package com.fendalor.fortisoar.ui;

import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.IOUtils;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.playback.commands.ActionCommand;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.awt.event.InputEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXButton;

import static com.intellij.uiDesigner.core.GridConstraints.*;

/*Code to build the home panel with detail, action and configure python path panel for new connector panel*/
public class HomePanel extends JPanel {

  /**
   * Path as currently typed in the python path editor; it is only persisted when the editor's
   * Update button is pressed.
   */
  private String newPythonPath;
  private final Project project;
  private JPanel selectPythonPathPanel;
  private JBScrollPane selectPythonPathPanelScroll;

  public HomePanel(Project project) {
    this.project = project;
    // Starts from the stored path, so pressing Update without editing saves the same value again.
    newPythonPath = ConnectorUtils.getPythonPath(project);
    // Ten rows and one column with a 5-pixel horizontal inset; the -1 gaps leave the layout's
    // default spacing.
    setLayout(new GridLayoutManager(10, 1, JBUI.insets(0, 5), -1, -1));

    JPanel emptyBlock = new JPanel();
    JPanel detailPanel = createDetailPanel();
    JPanel actionButtonPanel = createActionsPanel(project);

    FSRTheme.decorateBackground(this);
    FSRTheme.decorateBackground(detailPanel);
    FSRTheme.decorateBackground(actionButtonPanel);
    FSRTheme.decorateBackground(emptyBlock);

    // Row 0 holds the detail block with a preferred size of 500x500.
    add(detailPanel, new GridConstraints(0, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
      SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 500)));
    // Row 1 holds the action buttons with a preferred size of 500x150.
    add(actionButtonPanel, new GridConstraints(1, 0, 1, 1, ANCHOR_NORTH, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
      SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 150)));
    // The empty block goes in row 3 and can grow, which gives the layout a filler below the action
    // block.
    add(emptyBlock, new GridConstraints(3, 0, 1, 1, ANCHOR_NORTH, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
      SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
  }

  /**Create a panel to show the basic information details for FortiSOAR connector creation*/
  private JPanel createDetailPanel() {
    JPanel detailPanel = new JPanel();
    detailPanel.setLayout(new GridLayoutManager(5, 1, JBUI.insets(0, 5), -1, -1));
    // The title text is empty, so the border only draws an outline; its font serves as the base
    // for the fonts derived below.
    TitledBorder titledBorder = BorderFactory.createTitledBorder("");
    titledBorder.setTitleFont(titledBorder.getTitleFont().deriveFont(Constants.TITLE_FONT_SIZE));
    detailPanel.setBorder(BorderFactory.createCompoundBorder(
      titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
    JLabel nameLabel = new JLabel(Constants.UI_TEXT.getProperty("homeBasicHeading"));
    // The heading font is derived from the border's title font at HEADING_FONT_SIZE, not from the
    // label's own font.
    nameLabel.setFont(titledBorder.getTitleFont().deriveFont(Constants.HEADING_FONT_SIZE));
    FSRTheme.decorateLabel(nameLabel);

    String descriptionText = Constants.UI_TEXT.getProperty("homeBasicDesc");
    JTextArea descriptionField = CommonUIFields.createMessageField(descriptionText);

    // The heading keeps its natural size and is centred, while the description below stretches to
    // fill the width.
    detailPanel.add(nameLabel, new GridConstraints(0, 0, 1, 1, ANCHOR_CENTER,
      FILL_NONE, SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));
    detailPanel.add(descriptionField, new GridConstraints(1, 0, 1, 1, ANCHOR_CENTER,
      FILL_BOTH, SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));
    return detailPanel;
  }

  /**Create a panel to show the action details for FortiSOAR connector creation: helps user to navigate to the action
   * from the panel*/
  private JPanel createActionsPanel(Project project) {
    JPanel actionButtonPanel = new JPanel();
    actionButtonPanel.setLayout(new GridLayoutManager(8, 1, JBUI.insets(0, 5), -1, -1));
    Border actionTitledBorder = FSRTheme.createFSRTitleBorder("homeActionBorder");
    actionButtonPanel.setBorder(BorderFactory.createCompoundBorder(
      actionTitledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));

    JXButton newConnectorButton = FSRTheme.createFSRButton("homeBasicCreateNewConnectorAction",
      "/icons/add.png", "", this.getClass());
    // The click dispatches the registered new-connector action instead of building anything
    // itself.
    newConnectorButton.addActionListener(e -> triggerNewConnectorAction());

    actionButtonPanel.add(newConnectorButton, new GridConstraints(0, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
      SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));

    JXButton importConnectorButton = FSRTheme.createFSRButton("homeBasicImportConnectorAction",
      "/icons/import.png", "", this.getClass());
    // Importing runs outside this panel, which is passed along with the project.
    importConnectorButton.addActionListener(e -> IOUtils.importTgzAction(project, this));

    actionButtonPanel.add(importConnectorButton, new GridConstraints(1, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
      SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));

    // The caption key depends on whether a path is stored: an empty stored path gives the
    // "configure" caption, and any other value gives the "update" caption.
    String pythonPathButtonName = "homeBasicUpdatePythonPath";
    if (ConnectorUtils.getPythonPath(project).isEmpty()) {
      pythonPathButtonName = "homeBasicConfigurePythonPath";
    }
    JXButton configurePythonPathButton = FSRTheme.createFSRButton(pythonPathButtonName, "/icons/python_configure.png",
      "", this.getClass());

    // Relabel the button once the python path action has run
    configurePythonPathButton.addActionListener(e -> {
      // The action runs first and the stored path is read again afterwards, so the caption
      // reflects what the action saved. For example, saving a first path switches the caption from
      // configure to update, and clearing it switches it back.
      triggerPythonPathAction();
      if (!ConnectorUtils.getPythonPath(project).isEmpty()) {
        configurePythonPathButton.setText(Constants.UI_TEXT.getProperty("homeBasicUpdatePythonPath"));
      } else {
        configurePythonPathButton.setText(Constants.UI_TEXT.getProperty("homeBasicConfigurePythonPath"));
      }
    });

    actionButtonPanel.add(configurePythonPathButton, new GridConstraints(2, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
      SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    return actionButtonPanel;
  }

  /**invokes new connector action*/
  public void triggerNewConnectorAction() {
    // If no action is registered under this id, getAction returns null and the click does nothing.
    AnAction newConnectorAction = ActionManager.getInstance().getAction("NewConnectorAction");
    if (newConnectorAction != null) {
      // A synthetic input event is built for the action id so the action can be executed outside a
      // real key or mouse event.
      InputEvent inputEvent = ActionCommand.getInputEvent("NewConnectorAction");
      // No context component or place is given; the final true asks ActionManager to execute the
      // action immediately.
      ActionManager.getInstance().tryToExecute(newConnectorAction, inputEvent, null, null, true);
    }
  }

  /**
   * Uses the same lookup and dispatch as triggerNewConnectorAction, but with the python path
   * action id; an unregistered id again makes this a no-op.
   */
  public void triggerPythonPathAction() {
    AnAction pythonPathAction = ActionManager.getInstance().getAction("PythonPathAction");
    if (pythonPathAction != null) {
      InputEvent inputEvent = ActionCommand.getInputEvent("PythonPathAction");
      ActionManager.getInstance().tryToExecute(pythonPathAction, inputEvent, null, null, true);
    }
  }

  /**create a configure python path panel which helps user to configure python path to help create environment for
   * FortiSOAR connector*/
  public void createSelectPythonPathPanel() {
    // Each call builds a new panel and replaces the one held in the field.
    selectPythonPathPanel = new JPanel();
    // A 2x2 grid: the label and path field go in row 0, and the Update/Cancel buttons go in row 1
    // under the field.
    selectPythonPathPanel.setLayout(new GridLayoutManager(2, 2, JBUI.insets(0, 5), -1, -1));
    TitledBorder actionTitledBorder = FSRTheme.createFSRTitleBorder("homeConfigurePythonPathBorder");
    selectPythonPathPanel.setBorder(BorderFactory.createCompoundBorder(actionTitledBorder,
      BorderFactory.createEmptyBorder(5, 0, 5, 0)));
    selectPythonPathPanel.setVisible(true);
    JLabel pythonPathLabel = new JLabel();
    // The text field is filled from the stored path, not from newPythonPath, so unsaved edits from
    // a previous panel are not shown.
    JTextField pythonPathField = FSRTheme.createFSRTextField(ConnectorUtils.getPythonPath(project));
    TextFieldWithBrowseButton pythonPathFileButton = new TextFieldWithBrowseButton(pythonPathField);
    // The descriptor allows choosing only files: folders, jars and multiple selection are all
    // disabled.
    FileChooserDescriptor fileChooserDescriptor = new FileChooserDescriptor(true, false, false, false,
      false, false);
    // A file picked with the browse button is written into pythonPathField, which fires the
    // document listener below.
    pythonPathFileButton.addBrowseFolderListener("Select Python File", "Select python file", project,
      fileChooserDescriptor);
    pythonPathLabel.setLabelFor(pythonPathField);
    pythonPathLabel.setText(Constants.UI_TEXT.getProperty("homePythonPathLabel"));
    // Insert, remove and attribute changes all copy the whole field text, so newPythonPath always
    // matches the field. Clearing the field leaves an empty string.
    pythonPathField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void changedUpdate(DocumentEvent e) {
        updateLabel();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        updateLabel();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateLabel();
      }

      private void updateLabel() {
        newPythonPath = pythonPathField.getText();
      }
    });
    selectPythonPathPanel.add(pythonPathLabel, new GridConstraints(0, 0, 1, 1, ANCHOR_WEST, FILL_BOTH,
      SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    selectPythonPathPanel.add(pythonPathFileButton, new GridConstraints(0, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL,
      SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));
    JPanel updateButtonPanel = pythonPathUpdateButtonPanel();
    selectPythonPathPanel.add(updateButtonPanel, new GridConstraints(1, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL,
      SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));
  }

  /**Creates the panel with the buttons to update the python path or cancel*/
  private JPanel pythonPathUpdateButtonPanel() {
    JPanel buttonPanel = new JPanel();
    // One row of three columns; column 0 is left empty, and Update and Cancel take columns 1 and
    // 2.
    buttonPanel.setLayout(new GridLayoutManager(1, 3, JBUI.insets(0, 5), -1, -1));
    FSRTheme.decorateBackground(buttonPanel);
    JXButton updateButton = FSRTheme.createFSRButton("homePythonPathUpdate", "/icons/refresh.png", "",
      this.getClass());
    // Saves whatever newPythonPath holds when clicked, which is the latest text of the editor
    // field.
    updateButton.addActionListener(e -> ConnectorUtils.setPythonPath(project, newPythonPath, true));
    JXButton cancelButton = FSRTheme.createFSRButton("homePythonPathCancel", "/icons/cancel.png", "",
      getClass());
    // Cancel hides the scroll pane held in selectPythonPathPanelScroll, not selectPythonPathPanel
    // itself.
    cancelButton.addActionListener(e -> selectPythonPathPanelScroll.setVisible(false));
    buttonPanel.add(updateButton, new GridConstraints(0, 1, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
      SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    buttonPanel.add(cancelButton, new GridConstraints(0, 2, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
      SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    return buttonPanel;
  }
}
