/*
 * Shows a dialog that collects a new connector's display name, API name, version and description.
 * The input fields are public so the caller can read them after the dialog closes. All fields and
 * the centre panel are created before init(), because DialogWrapper.init() calls
 * createCenterPanel, which lays those fields out. Each change to the display name recomputes the
 * API name through CommonUtils.convertToConnectorName, so a hand-edited API name is overwritten by
 * the next display-name change.
 */
package com.fendalor.fortisoar.ui;

import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**Builds input panel for creating a new FortiSOAR connector*/
public class NewConnectorInputDialog extends DialogWrapper {

  public JTextField connectorName;
  public JTextField connectorLabel;
  public JTextField connectorVersion;
  public JTextArea connectorDescription;
  @NotNull
  private JPanel centerPanel;

  @NotNull
  private Project project;

  public NewConnectorInputDialog(@Nullable Project project, boolean canBeParent) {
    super(project, canBeParent);
    this.project = project;

    connectorName = FSRTheme.createFSRTextField("");

    connectorLabel = FSRTheme.createFSRTextField("");
    // The version field starts at 1.0.0; the name fields start empty.
    connectorVersion = FSRTheme.createFSRTextField("1.0.0");
    // The description starts as three line breaks rather than empty text.
    connectorDescription = FSRTheme.createFSRTextAreaField("\n\n\n", 0, 0);
    centerPanel = new JPanel(new GridBagLayout());
    FSRTheme.decorateBackground(centerPanel);

    // Keep the API name in sync with the display name
    connectorLabel.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void changedUpdate(DocumentEvent e) {
        updateLabel(e);
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        updateLabel(e);
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateLabel(e);
      }

      private void updateLabel(DocumentEvent e) {
        if (connectorName != null) {
          // The whole display name is converted on every change, so the API name is always derived
          // from the full current label.
          connectorName.setText(CommonUtils.convertToConnectorName(connectorLabel.getText()));
        }
      }
    });
    // init() must come after the fields exist, because it builds the centre panel from them; the
    // title is set afterwards from the popup message properties.
    this.init();
    this.setTitle(Constants.POP_MESSAGE.getProperty("newConnectorPopTitle"));
  }

  /**Return the panel created*/
  @NotNull
  public final JPanel getCenterPanel() {
    return this.centerPanel;
  }

  /**Create the center panel for new FortiSOAR connector creation*/
  @Nullable
  protected JComponent createCenterPanel() {
    // Every cell defaults to horizontal fill, with a 5-pixel bottom inset and a 10-pixel right
    // inset.
    GridBag gridbag = new GridBag()
      .setDefaultWeightX(1.0)
      .setDefaultFill(GridBagConstraints.HORIZONTAL)
      .setDefaultInsets(new Insets(0, 0, 5, 10));

    centerPanel.setMinimumSize(new Dimension(400, 250));

    // nextLine().next() starts a new row; the 0.2 and 0.8 weights give the label and the input
    // extra width in a 1:4 ratio.
    centerPanel.add(getLabel("Display Name*"), gridbag.nextLine().next().weightx(0.2));
    centerPanel.add(connectorLabel, gridbag.next().weightx(0.8));

    centerPanel.add(getLabel("API Name*"), gridbag.nextLine().next().weightx(0.2));
    centerPanel.add(connectorName, gridbag.next().weightx(0.8));

    centerPanel.add(getLabel("Version*"), gridbag.nextLine().next().weightx(0.2));
    centerPanel.add(connectorVersion, gridbag.next().weightx(0.8));

    centerPanel.add(getLabel("Description"), gridbag.nextLine().next().weightx(0.2));
    JBScrollPane descriptionScrollPane = new JBScrollPane(connectorDescription);
    // The description scroll pane asks for 200x100, so long descriptions scroll instead of growing
    // the dialog.
    descriptionScrollPane.setPreferredSize(new Dimension(200, 100));
    centerPanel.add(descriptionScrollPane, gridbag.next().weightx(0.8));

    return centerPanel;
  }

  private JComponent getLabel(String text) {
    JBLabel label = new JBLabel(text);

    label.setComponentStyle(UIUtil.ComponentStyle.REGULAR);
    label.setFontColor(UIUtil.FontColor.NORMAL);
    label.setBorder(JBUI.Borders.empty(0, 5, 2, 0));

    return label;
  }
}
