package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.ui.CustomTabbedPane;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.ui.operation.ArgumentsPanel;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.IOUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXButton;

public class ConfigurationTabbedPane extends JTabbedPane {

  public final static Logger logger = Logger.getInstance(ConfigurationTabbedPane.class);

  private final Connector connectorDetail;
  private final Project project;
  public JBScrollPane argsScrollPanel;
  private JPanel argumentsPanel;
  private GridBagConstraints argumentsConstraints;
  private GridBagLayout argumentsPanelLayout;
  private JPanel finalArgsPanel;
  private CheckHealthPanel checkHealthPanel;
  //panels of the configuration fields, checked for required values before saving
  private ArrayList<ArgumentsPanel> argPanelList = new ArrayList<ArgumentsPanel>();

  /**
   * Instantiates a new configuration tabbed pane.
   *
   * @param project the project
   */
  public ConfigurationTabbedPane(Project project, Connector connector, CustomTabbedPane parent) {
    this.project = project;
    this.connectorDetail = connector;

    finalArgsPanel = createArgumentsScroll();

    checkHealthPanel = new CheckHealthPanel(project, connector);

    addTab(Constants.UI_TEXT.getProperty("configFieldsTab"), finalArgsPanel);
    addTab(Constants.UI_TEXT.getProperty("configureTab"), checkHealthPanel);
  }

 /*
  * Args panel
  */

  private JPanel createArgumentsScroll() {
    JPanel argsPanel = createArgumentsPanel();
    argsScrollPanel = new JBScrollPane(argsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    JPanel finalArgumentsPanel = new JPanel();
    finalArgumentsPanel.setLayout(new GridLayoutManager(2, 1, JBUI.insets(0, 5), -1, -1));
    FSRTheme.decorateBackground(finalArgumentsPanel);
    JPanel buttonPanel = createButtonPanel();
    FSRTheme.decorateBackground(buttonPanel);
    finalArgumentsPanel.add(buttonPanel, new GridConstraints(1, 0, 1, 1,
      GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
      new Dimension(500, 10000)));
    finalArgumentsPanel.add(argsScrollPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
      GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 10000)));
    return finalArgumentsPanel;
  }

  private JPanel createArgumentsPanel() {
    argumentsPanel = new JPanel();
    TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("configFieldsBorder");
    argumentsPanel.setBorder(BorderFactory.createCompoundBorder(
      titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
    FSRTheme.decorateBackground(argumentsPanel);
    argumentsConstraints = new GridBagConstraints();
    argumentsConstraints.fill = GridBagConstraints.HORIZONTAL;
    argumentsConstraints.weightx = 1.0;
    argumentsConstraints.weighty = 1.0;
    argumentsPanelLayout = new GridBagLayout();
    argumentsPanel.setLayout(argumentsPanelLayout);
    for (int i = 0; i < connectorDetail.getConfiguration_fields().size(); i++) {
      ArgumentsPanel arg = new ArgumentsPanel(project, connectorDetail.getConfiguration_fields().get(i), connectorDetail, this);
      argPanelList.add(arg);
      arg.setName(connectorDetail.getConfiguration_fields().get(i).getName());
      argumentsConstraints.gridy = i;
      argumentsPanelLayout.setConstraints(arg, argumentsConstraints);
      argumentsPanel.add(arg);
    }
    return argumentsPanel;
  }

  private JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayoutManager(1, 2, JBUI.insets(0, 5), -1, -1));
    JXButton newArgumentButton = FSRTheme.createFSRTealButton("argsAdd", "/icons/add.png", this.getClass());
    newArgumentButton.addActionListener(e -> addNewArgument());
    buttonPanel.add(newArgumentButton,
      new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    JXButton saveButton = FSRTheme.createFSRSaveButton("argsSave", "/icons/save.png", this.getClass());
    saveButton.addActionListener(e -> {
      if (validateArgsPanel()) {
        try {
          boolean isValidate = ConnectorUtils.isValidateParameter(connectorDetail.getConfiguration_fields());
          if(isValidate) {
            connectorDetail.saveConfig();
            //reload from disk
            IOUtils.reloadFromDisk(project);
            //reload executePanel
            checkHealthPanel.reloadExecutePanel();
          }
        } catch (Exception ex) {
          logger.error("Save configuration fields failed.", ex);
        }
      }
    });
    buttonPanel.add(saveButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    return buttonPanel;
  }

  private void addNewArgument() {
    argumentsConstraints.gridy = connectorDetail.getConfiguration_fields().size();
    argumentsConstraints.weightx = 1.0;
    argumentsConstraints.weighty = 1.0;
    argumentsConstraints.fill = GridBagConstraints.BOTH;
    argumentsConstraints.insets = JBUI.insets(0);
    //add new field to connector
    Argument arg = connectorDetail.addEmptyArg();
    ArgumentsPanel newArg = new ArgumentsPanel(project, arg, connectorDetail, this);
    argPanelList.add(newArg);
    argumentsPanelLayout.setConstraints(newArg, argumentsConstraints);
    argumentsPanel.add(newArg, -1);
    argumentsConstraints.gridy = connectorDetail.getConfiguration_fields().size() + 1;
    argumentsConstraints.fill = GridBagConstraints.NONE;
    argumentsConstraints.anchor = GridBagConstraints.PAGE_END;
    argumentsConstraints.insets = JBUI.insetsTop(10);
    argumentsPanel.revalidate();
    scrollDownPanel();
  }

  public void scrollDownPanel() {
    final JScrollBar verticalBar = argsScrollPanel.getVerticalScrollBar();
    AdjustmentListener scroller = new AdjustmentListener() {
      @Override
      public void adjustmentValueChanged(final AdjustmentEvent e) {
        final Adjustable adjustable = e.getAdjustable();
        adjustable.setValue(verticalBar.getMaximum());
        verticalBar.removeAdjustmentListener(this);
      }
    };
    verticalBar.addAdjustmentListener(scroller);
  }

  private boolean validateArgsPanel() {
    boolean flag = true;
    for (ArgumentsPanel panel : argPanelList) {
      flag = panel.validateRequiredField() && flag;
    }
    return flag;
  }

  public void repaintArguments() {
    int argsPanelIndex = this.getSelectedIndex();
    this.remove(finalArgsPanel);
    finalArgsPanel = createArgumentsScroll();
    this.insertTab(Constants.UI_TEXT.getProperty("configFieldsTab"), null, finalArgsPanel, "Configurations panel", argsPanelIndex);
    this.setSelectedIndex(argsPanelIndex);
  }
}
