package com.fendalor.fortisoar.ui;

import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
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
    connectorName = new JTextField();
    connectorName.setBorder(LineBorder.createGrayLineBorder());
    connectorLabel = new JTextField();
    connectorLabel.setBorder(LineBorder.createGrayLineBorder());
    connectorVersion = new JTextField("1.0.0");
    connectorVersion.setBorder(LineBorder.createGrayLineBorder());
    connectorDescription = new JTextArea("\n\n\n");
    connectorDescription.setBorder(LineBorder.createGrayLineBorder());
    centerPanel = new JPanel(new GridBagLayout());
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
          connectorName.setText(CommonUtils.convertToConnectorName(connectorLabel.getText()));
        }
      }
    });
    init();
    setTitle(Constants.POP_MESSAGE.getProperty("newConnectorPopTitle"));
  }

  /**Return the panel created*/
  @NotNull
  public final JPanel getCenterPanel() {
    JPanel centerPanel = this.centerPanel;
    if (centerPanel == null) {
      $$$reportNull$$$0(0);
    }
    return centerPanel;
  }

  /**Create the center panel for new FortiSOAR connector creation*/
  @Nullable
  protected JComponent createCenterPanel() {
    GridBag gridbag = (new GridBag()).setDefaultWeightX(1.0D).setDefaultFill(2)
      .setDefaultInsets(new Insets(0, 0, 5, 10));
    centerPanel.setMinimumSize(new Dimension(400, 250));
    centerPanel.add(getLabel("Display Name*"),
      gridbag.nextLine().next().weightx(0.2D));
    centerPanel.add(connectorLabel, gridbag.next().weightx(0.8D));
    centerPanel.add(getLabel("API Name*"),
      gridbag.nextLine().next().weightx(0.2D));
    centerPanel.add(connectorName, gridbag.next().weightx(0.8D));
    centerPanel.add(getLabel("Version"), gridbag.nextLine().next().weightx(0.2D));
    centerPanel.add(connectorVersion, gridbag.next().weightx(0.8D));
    centerPanel.add(getLabel("Description"), gridbag.nextLine().next().weightx(0.2D));
    centerPanel.add(connectorDescription, gridbag.next().weightx(0.8D));
    return centerPanel;
  }

  private JComponent getLabel(String text) {
    JBLabel label = new JBLabel(text);
    label.setComponentStyle(UIUtil.ComponentStyle.REGULAR);
    label.setFontColor(UIUtil.FontColor.NORMAL);
    label.setBorder(JBUI.Borders.empty(0, 5, 2, 0));
    return label;
  }

  private static void $$$reportNull$$$0(int index) {
    String message = String.format("@NotNull method %s.%s must not return null",
      "com/fendalor/fortisoar/ui/NewConnectorInputDialog",
      "getCenterPanel");
    throw new IllegalStateException(message);
  }
}
