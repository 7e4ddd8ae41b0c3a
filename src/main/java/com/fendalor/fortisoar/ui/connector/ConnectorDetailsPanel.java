/*
 * Builds the Swing editor for one connector's metadata and the buttons that act on that connector
 * inside an IntelliJ project. The constructor assembles three stacked sub-panels: a form of
 * labelled inputs, a grid of action buttons, and a save button. Each input listener writes the
 * edited value straight into the shared Connector object, and required or versioned inputs do so
 * only after their validator accepts the text. Saving validates the form again, persists the
 * Connector, and asks the IDE to reload files from disk so the changes show up.
 */
package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.ui.operation.ArgumentsPanel;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.IOUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.swingx.JXButton;

import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_NORTH;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_SOUTH;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_SOUTHEAST;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_NONE;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_WANT_GROW;

/**
 * Panel whose inputs are bound live to a single Connector instance; nothing is written to disk
 * until the save button runs and its checks pass.
 */
public class ConnectorDetailsPanel extends JPanel {

    public static final Logger logger = Logger.getInstance(ConnectorDetailsPanel.class);
    /**
     * Project handed to the file chooser and to every ConnectorUtils and IOUtils call, so
     * background scripts and reloads target the right workspace.
     */
    public Project project;
    /**
     * Shared model that every listener in this panel mutates in place; connector.save() later
     * persists whatever state the listeners have left in it.
     */
    public Connector connector;
    public JPanel basicPanel;
    public JPanel actionButtonPanel;
    public JPanel saveButtonPanel;
    private JTabbedPane connectorDialog;
    private JTextField nameTextField;
    private JTextField labelTextField;
    private JTextField versionTextField;
    private JTextField smallIconTextField;
    private JTextField largeIconTextField;
    private JTextField publisherTextField;
    private JTextField helpOnlineTextField;
    private ComboBox categoryField;
    private JTextArea descriptionTextField;

    /**
     * The three create calls must run before the add calls below, because they assign the panels
     * that are then laid out; adding first would pass null components.
     */
    public ConnectorDetailsPanel(Connector connectorDetail, Project project) {
        this.connector = connectorDetail;
        this.project = project;
        this.createBasicPanel();
        this.createActionsButtonPanel();
        this.createSaveButtonPanel();
        // An eight-row, one-column grid, of which only rows 0, 1 and 3 are filled; the -1 gaps let
        // the layout manager choose its default spacing.
        this.setLayout(new GridLayoutManager(8, 1, JBUI.insets(5, 5), -1, -1));
        FSRTheme.decorateBackground(this);
        FSRTheme.decorateBackground(this.basicPanel);
        FSRTheme.decorateBackground(this.actionButtonPanel);
        FSRTheme.decorateBackground(this.saveButtonPanel);
        // The form may grow up to 500 wide by 10000 high, so it takes most of any extra vertical
        // space given to this panel.
        this.add(this.basicPanel,
                new GridConstraints(0,0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 10000)));
        // The action grid's maximum height is capped at 200 so its buttons stay compact while the
        // form above takes the extra space.
        this.add(this.actionButtonPanel,
                new GridConstraints(1, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 200)));
        // The save row goes in grid row 3, which leaves row 2 empty between the actions and the
        // save button.
        this.add(this.saveButtonPanel,
                new GridConstraints(3, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, new Dimension(500, 500)));
    }

    /**
     * Builds a 12-row by 2-column form with captions in column 0 and inputs in column 1, each
     * create method owning one row. Because every row index is hard-coded in those methods, the
     * call order here does not affect placement.
     */
    private void createBasicPanel() {
        this.basicPanel = new JPanel();
        this.basicPanel.setLayout(new GridLayoutManager(12, 2, JBUI.insets(0, 5), -1, -1));
        Border border = FSRTheme.createFSRTitleBorder("detailsBasicPanelBorder");
        // The compound border puts 5px of inner padding above and below the form, inside the
        // titled frame.
        this.basicPanel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        this.createNameField();
        this.createLabelField();
        this.createVersionField();
        this.createPublisherField();
        this.createHelpOnlineField();
        this.createCategoryField();
        this.createLargeIconField();
        this.createDescriptionField();
        this.createAttributesField();
    }

    /**
     * Shows the connector name read-only and disabled, so the user cannot type into it; its
     * validator still runs whenever the document text changes and when save is pressed.
     */
    private void createNameField() {
        JLabel nameLabel = new JLabel();
        this.nameTextField = FSRTheme.createFSRTextField(this.connector.getName());
        this.nameTextField.setEditable(false);
        this.nameTextField.setEnabled(false);
        nameLabel.setLabelFor(this.nameTextField);
        nameLabel.setText(Constants.UI_TEXT.getProperty("detailsBasicNameField"));
        nameLabel.setToolTipText(Constants.TOOLTIP.getProperty("basicNameTooltip", ""));
        // Each DocumentListener in this panel routes all three callbacks to one private helper, so
        // any insert, removal or attribute change re-runs the same validation and model update.
        this.nameTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            // The model is updated only while the validator accepts the text, so an empty field
            // leaves the Connector holding its last valid name while the field shows the invalid
            // value.
            private void updateLabel() {
                if (ConnectorUtils.validateRequiredField(nameTextField, ArgumentsPanel.defaultBorderColor)) {
                    connector.setName(nameTextField.getText());
                }
            }
        });
        this.basicPanel.add(nameLabel,
                new GridConstraints(0, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        this.basicPanel.add(this.nameTextField,
                new GridConstraints(0, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Label row (grid row 1); the label text is what the save button later checks with
     * isValidConnectorName.
     */
    private void createLabelField() {
        JLabel labelLabel = new JLabel();
        this.labelTextField = new JTextField(this.connector.getLabel());
        // Setting a component name lets the component be looked up by name, for example by UI
        // tests; the value has no effect on layout.
        this.labelTextField.setName("labelTextField");
        FSRTheme.decorateInputField(this.labelTextField);
        labelLabel.setLabelFor(this.labelTextField);
        labelLabel.setText(Constants.UI_TEXT.getProperty("detailsBasicLabelField"));
        labelLabel.setToolTipText(Constants.TOOLTIP.getProperty("basicLabelTooltip", ""));
        this.labelTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            // Writes to the model only while the field passes the required check, so clearing the
            // field fully keeps the previous label in the Connector until valid text is typed
            // again.
            private void updateLabel() {
                if (ConnectorUtils.validateRequiredField(labelTextField, ArgumentsPanel.defaultBorderColor)) {
                    connector.setLabel(labelTextField.getText());
                }
            }
        });
        this.basicPanel.add(labelLabel,
                new GridConstraints(1, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        this.basicPanel.add(this.labelTextField,
                new GridConstraints(1, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Version row (grid row 2); it uses the version validator instead of the plain required-field
     * check.
     */
    private void createVersionField() {
        JLabel versionLabel = new JLabel();
        this.versionTextField = new JTextField(this.connector.getVersion());
        this.versionTextField.setName("versionTextField");
        FSRTheme.decorateInputField(this.versionTextField);
        versionLabel.setLabelFor(this.versionTextField);
        versionLabel.setText(Constants.UI_TEXT.getProperty("detailsBasicVersionField"));
        versionLabel.setToolTipText(Constants.TOOLTIP.getProperty("basicVersionTooltip", ""));
        this.versionTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            // The Connector's version changes only when validateVersionTextField accepts the whole
            // current text, so partial input mid-typing that fails the check is not stored.
            private void updateLabel() {
                if (ConnectorUtils.validateVersionTextField(versionTextField, ArgumentsPanel.defaultBorderColor)) {
                    connector.setVersion(versionTextField.getText());
                }
            }
        });
        this.basicPanel.add(versionLabel,
                new GridConstraints(2, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        this.basicPanel.add(this.versionTextField,
                new GridConstraints(2, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Publisher is optional, and its listener copies the text into the model on every change
     * without validation, including an empty string.
     */
    private void createPublisherField() {
        JLabel publisherLabel = new JLabel();
        this.publisherTextField = new JTextField(this.connector.getPublisher());
        this.publisherTextField.setName("publisherTextField");
        FSRTheme.decorateInputField(this.publisherTextField);
        publisherLabel.setLabelFor(this.publisherTextField);
        publisherLabel.setText(Constants.UI_TEXT.getProperty("detailsBasicPublisherField"));
        publisherLabel.setToolTipText(Constants.TOOLTIP.getProperty("basicPublisherTooltip", ""));
        this.publisherTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            private void updateLabel() {
                connector.setPublisher(publisherTextField.getText());
            }
        });
        this.basicPanel.add(publisherLabel,
                new GridConstraints(3, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        this.basicPanel.add(this.publisherTextField,
                new GridConstraints(3, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Help-online URL row (grid row 4); optional and stored unvalidated, like the publisher.
     */
    private void createHelpOnlineField() {
        JLabel helpOnlineLabel = new JLabel();
        // The 10 is a column count that sets the field's preferred width hint; FILL_BOTH and
        // CAN_GROW still stretch it to the column width.
        this.helpOnlineTextField = new JTextField(this.connector.getHelp_online(), 10);
        this.helpOnlineTextField.setName("helpOnlineTextField");
        FSRTheme.decorateInputField(this.helpOnlineTextField);
        helpOnlineLabel.setLabelFor(this.helpOnlineTextField);
        helpOnlineLabel.setText(Constants.UI_TEXT.getProperty("detailsBasicHelpOnlineField"));
        helpOnlineLabel.setToolTipText(Constants.TOOLTIP.getProperty("basicHelpOnlineTooltip", ""));
        this.helpOnlineTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            private void updateLabel() {
                connector.setHelp_online(helpOnlineTextField.getText());
            }
        });
        this.basicPanel.add(helpOnlineLabel,
                new GridConstraints(4, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        this.basicPanel.add(this.helpOnlineTextField,
                new GridConstraints(4, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_GROW, SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Category combo box in grid row 5, filled from the fixed CONNECTOR_CATEGORY_OPTIONS list.
     */
    private void createCategoryField() {
        JLabel categoryLabel = new JLabel();
        categoryLabel.setText(Constants.UI_TEXT.getProperty("detailsBasicCategoryField"));
        categoryLabel.setToolTipText(Constants.TOOLTIP.getProperty("basicCategoryTooltip", ""));

        this.categoryField = FSRTheme.createFSRComboBox(Constants.CONNECTOR_CATEGORY_OPTIONS);
        categoryLabel.setLabelFor(categoryField);
        String currentType = connector.getCategory();
        // A category missing from the options list, including a null one, is shown as "Other". For
        // example, a stored category "Custom" displays as "Other", while the model still holds
        // "Custom".
        if (List.of(Constants.CONNECTOR_CATEGORY_OPTIONS).contains(currentType)) {
            categoryField.setSelectedItem(currentType);
        } else {
            categoryField.setSelectedItem("Other");
        }

        this.basicPanel.add(categoryLabel,
                new GridConstraints(5, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        // WANT_GROW is added only here in this form, so the combo box claims extra horizontal
        // space ahead of columns that can merely grow.
        this.basicPanel.add(this.categoryField,
                new GridConstraints(5, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_GROW | SIZEPOLICY_WANT_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        // The listener is attached after the initial setSelectedItem, so the preselection above
        // does not fire it and does not overwrite the model's category with "Other"; only a later
        // user choice writes to the Connector.
        categoryField.addActionListener(e -> {
            ComboBox comboBox = (ComboBox) e.getSource();
            String selectedType = (String) comboBox.getSelectedItem();
            connector.setCategory(selectedType);
        });
    }

    /**
     * Large-icon row (grid row 7), where the path can be typed or picked with a browse button.
     */
    private void createLargeIconField() {
        JLabel largeIconLabel = new JLabel();
        this.largeIconTextField = new JTextField(this.connector.getIcon_large_name(false));
        this.largeIconTextField.setName("largeIconTextField");
        FSRTheme.decorateInputField(this.largeIconTextField);
        // The browse wrapper reuses the same text field instance, so a picked file lands in
        // largeIconTextField and fires its document listener, updating the model.
        TextFieldWithBrowseButton largeIconFileButton = new TextFieldWithBrowseButton(this.largeIconTextField);
        // The six flags select single files only: folders, jars, jar contents and multiple
        // selection are all disabled.
        FileChooserDescriptor fileChooserDescriptor = new FileChooserDescriptor(true, false, false, false, false, false);
        largeIconFileButton.addBrowseFolderListener(
                "Select Image File",
                "Select image file",
                this.project,
                fileChooserDescriptor
        );
        largeIconLabel.setLabelFor(this.largeIconTextField);
        largeIconLabel.setText(Constants.UI_TEXT.getProperty("detailsBasicLargeIconField"));
        largeIconLabel.setToolTipText(Constants.TOOLTIP.getProperty("basicLargeIconTooltip", ""));
        this.largeIconTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            private void updateLabel() {
                // Stored on every change without validation; the image extension is checked only
                // at save time by isValidLOGOFormat.
                connector.setIcon_large_name(largeIconTextField.getText());
            }
        });
        // Scrollbars appear only when the browse field is larger than its cell, such as with a
        // long path in a narrow column.
        JBScrollPane largeIconTextScroll = new JBScrollPane(largeIconFileButton, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.basicPanel.add(largeIconLabel,
                new GridConstraints(7, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        this.basicPanel.add(largeIconTextScroll,
                new GridConstraints(7, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * Multi-line description in grid row 8, validated as required like name and label.
     */
    private void createDescriptionField() {
        JLabel descriptionLabel = new JLabel();
        // The 1x1 rows and columns are only a minimal size hint; the scroll pane and grid
        // constraints below set the real size.
        this.descriptionTextField = FSRTheme.createFSRTextAreaField(this.connector.getDescription(), 1, 1);
        this.descriptionTextField.setLineWrap(true);
        this.descriptionTextField.setWrapStyleWord(true);
        // Reuses the new label's default font, so the description text matches the caption font
        // instead of the text area's own default.
        this.descriptionTextField.setFont(descriptionLabel.getFont());
        JBScrollPane scrollPane = new JBScrollPane(this.descriptionTextField);
        // The 200x100 preferred size lives on the scroll pane, and the grid cell below adds a
        // 100x80 minimum and a 400x1000 maximum.
        scrollPane.setPreferredSize(new Dimension(200, 100));
        descriptionLabel.setLabelFor(this.descriptionTextField);
        descriptionLabel.setText(Constants.UI_TEXT.getProperty("detailsBasicDescriptionField"));
        descriptionLabel.setToolTipText(Constants.TOOLTIP.getProperty("basicDescriptionTooltip", ""));
        this.descriptionTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void insertUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            public void removeUpdate(DocumentEvent e) {
                this.updateLabel();
            }

            // As with name and label, an empty description is not written to the model, so the
            // Connector keeps its previous description.
            private void updateLabel() {
                if (ConnectorUtils.validateRequiredField(descriptionTextField, ArgumentsPanel.defaultBorderColor)) {
                    connector.setDescription(descriptionTextField.getText());
                }
            }
        });
        this.basicPanel.add(descriptionLabel,
                new GridConstraints(8, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        this.basicPanel.add(scrollPane,
                new GridConstraints(8, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, new Dimension(100, 80), null, new Dimension(400, 1000)));
    }

    /**
     * Attributes row (grid row 9): a caption plus a nested one-row, three-column panel holding the
     * CS-approved checkbox in column 1.
     */
    private void createAttributesField() {
        JPanel checkBoxesWrapPanel = new JPanel();
        checkBoxesWrapPanel.setLayout(new GridLayoutManager(1, 3, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(checkBoxesWrapPanel);

        JLabel attributesLabel = new JLabel("Attributes");
        checkBoxesWrapPanel.add(attributesLabel,
                new GridConstraints(0, 0, 1, 1, ANCHOR_NORTH | ANCHOR_SOUTH, FILL_BOTH, SIZEPOLICY_FIXED,
                SIZEPOLICY_FIXED, null, null, null));

        // The checkbox starts from the connector's current cs_approved value, and its caption and
        // tooltip come from the two property keys.
        JCheckBox csApprovedField = FSRTheme.createFSRCheckBox("detailsBasicCSApprovedField", "basicAttributeCSApprovedTooltip", this.connector.getCs_approved());
        checkBoxesWrapPanel.add(csApprovedField,
                new GridConstraints(0, 1, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK,
                SIZEPOLICY_CAN_SHRINK, null, null, null));
        // Reads the button model's selected state at click time, so the stored flag always mirrors
        // the checkbox after each toggle.
        csApprovedField.addActionListener(e -> {
            AbstractButton abstractButton = (AbstractButton) e.getSource();
            boolean selected = abstractButton.getModel().isSelected();
            connector.setCs_approved(selected);
        });

        this.basicPanel.add(attributesLabel,
                new GridConstraints(9, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        this.basicPanel.add(checkBoxesWrapPanel,
                new GridConstraints(9, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * A 4x2 grid of action buttons, each placed at a fixed row and column by its create method:
     * playbook and documents in row 0, test and validation in row 1, requirements and export in
     * row 2, deploy and contribute in row 3.
     */
    private void createActionsButtonPanel() {
        this.actionButtonPanel = new JPanel();
        this.actionButtonPanel.setLayout(new GridLayoutManager(4, 2, JBUI.insets(0, 5), -1, -1));
        Border actionTitledBorder = FSRTheme.createFSRTitleBorder("detailsActionsBorder");
        this.actionButtonPanel.setBorder(BorderFactory.createCompoundBorder(actionTitledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        this.createPlaybookButton();
        this.createDocumentsButton();
        this.createTestButton();
        this.createCodeReviewButton();
        this.createInstallRequirementsButton();
        this.createExportButton();
        this.createDeployOnFortiSOARButton();
        this.createContributeButton();
    }

    private void createPlaybookButton() {
        JXButton playbooksButton = FSRTheme.createFSRButton("detailsActionsGeneratePlaybook", "/icons/playbook.png", "actionPlaybooksTooltip", this.getClass());
        playbooksButton.addActionListener(e -> {
            // Passes the connector's info file path to the playbook generation script; the Project
            // tells ConnectorUtils which workspace to run in.
            ConnectorUtils.runPlaybookGenerationScript(this.project, this.connector.infoFilePath);
        });
        this.actionButtonPanel.add(playbooksButton,
                new GridConstraints(0, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void createDocumentsButton() {
        JXButton documentsButton = FSRTheme.createFSRButton("detailsActionsGenerateDocuments", "/icons/create_document.png", "actionDocumentsTooltip", this.getClass());
        documentsButton.addActionListener(e -> {
            // Runs documentation generation for the connector located by its info file path.
            ConnectorUtils.runDocsGenerationScript(this.project, this.connector.getInfoFilePath());
        });
        this.actionButtonPanel.add(documentsButton,
                new GridConstraints(0, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void createTestButton() {
        JXButton testButton = FSRTheme.createFSRButton("detailsActionsTest", "/icons/debug.png", "actionTestTooltip", this.getClass());
        testButton.addActionListener(e -> {
            // Tests all actions of the connector, passing its current name as well as its info
            // file path.
            ConnectorUtils.testConnectorAllActions(this.project, this.connector.infoFilePath, this.connector.getName());
        });
        this.actionButtonPanel.add(testButton,
                new GridConstraints(1, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void createCodeReviewButton() {
        JXButton codeReviewButton = FSRTheme.createFSRButton("detailsActionsCodeReview", "/icons/code_review.png", "actionCodeReviewTooltip", this.getClass());
        codeReviewButton.addActionListener(e -> {
            // Runs ConnectorUtils' validation routine on the connector identified by its info file
            // path.
            ConnectorUtils.runConnectorValidation(this.project, this.connector.infoFilePath);
        });
        this.actionButtonPanel.add(codeReviewButton,
                new GridConstraints(1, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void createSanityButton() {
        JButton sanityButton = FSRTheme.createFSRButton("detailsActionsSanity", "/icons/sanity_20_20.png", "actionSanityTooltip", this.getClass());
        sanityButton.addActionListener(e -> {
            // Not Implemented yet
        });
        this.actionButtonPanel.add(sanityButton,
                new GridConstraints(2, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void createHealthCheckButton() {
        JButton healthCheckButton = FSRTheme.createFSRButton("detailsActionsHealthCheck", "/icons/health_check_20_20.png", "actionHealthCheckTooltip", this.getClass());
        healthCheckButton.addActionListener(e -> {
            // Not Implemented yet
        });
        this.actionButtonPanel.add(healthCheckButton,
                new GridConstraints(3, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void createInstallRequirementsButton() {
        JXButton installRequirementsButton = FSRTheme.createFSRButton("detailsActionsInstallRequirements", "/icons/import.png", "actionInstallRequirements", this.getClass());
        installRequirementsButton.addActionListener(e -> {
            // Installs the connector's requirements for the project, with the connector located by
            // its info file path.
            ConnectorUtils.installConnectorRequirements(this.project, this.connector.infoFilePath);
        });
        this.actionButtonPanel.add(installRequirementsButton,
                new GridConstraints(2, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void createExportButton() {
        JXButton exportButton = FSRTheme.createFSRButton("detailsActionsExport", "/icons/export.png", "actionExportTooltip", this.getClass());
        // Gets the destination from IOUtils first, then exports, then reloads from disk so the IDE
        // picks up files written during export.
        exportButton.addActionListener(e -> {
            String exportPath = IOUtils.getConnectorExportPath(this);
            IOUtils.exportConnector(this.connector.getInfoFilePath(), exportPath);
            IOUtils.reloadFromDisk(this.project);
        });
        this.actionButtonPanel.add(exportButton,
                new GridConstraints(2, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void createDeployOnFortiSOARButton() {
        JXButton deployFortiSOARButton = FSRTheme.createFSRButton("detailsActionsDeployOnFortiSOAR", "/icons/export.png", "actionDeployOnFortiSOARTooltip", this.getClass());
        deployFortiSOARButton.addActionListener(e -> {
            // Shows only an informational pop-up taken from the comingSoonMessage property;
            // nothing is deployed.
            CommonUtils.showInfoMessage(Constants.POP_MESSAGE.getProperty("comingSoonMessage"));
        });
        this.actionButtonPanel.add(deployFortiSOARButton,
                new GridConstraints(3, 0, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    private void createContributeButton() {
        JXButton contributeButton = FSRTheme.createFSRButton("detailsActionsContribute", "/icons/help.png", "actionContributeTooltip", this.getClass());
        contributeButton.addActionListener(e -> {
            // Opens the community submission help URL in a browser through CommonUtils.
            CommonUtils.openWebpage(Constants.COMMUNITY_SUBMISSION_HELP_URL);
        });
        this.actionButtonPanel.add(contributeButton,
                new GridConstraints(3, 1, 1, 1, ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * A one-cell panel whose button is anchored to the south-east with FILL_NONE, so it keeps its
     * natural size in the bottom-right corner.
     */
    private void createSaveButtonPanel() {
        this.saveButtonPanel = new JPanel();
        this.saveButtonPanel.setLayout(new GridLayoutManager(1, 1, JBUI.insets(0, 5), -1, -1));
        JXButton saveButton = FSRTheme.createFSRSaveButton("detailsSave", "/icons/save.png", this.getClass());
        saveButton.addActionListener(e -> {
            // Required-field validation runs first and colours every invalid field; the name and
            // logo checks run only when all of those pass.
            if (validateRequiredFields()) {
                try {
                    // The && short-circuits, so isValidLOGOFormat, and its error pop-up, runs only
                    // after the label text passes isValidConnectorName.
                    if (ConnectorUtils.isValidConnectorName(this.labelTextField.getText(), true) && isValidLOGOFormat()) {
                        // Persists the in-memory Connector that the field listeners have been
                        // updating; the on-screen text is not read again here.
                        this.connector.save();
                        // Reloading after save lets the IDE's open files and views see the files
                        // that save() rewrote.
                        IOUtils.reloadFromDisk(this.project);
                    }
                } catch (Exception ex) {
                    // Any exception from validation, save or reload is only logged, so the user
                    // gets no pop-up from this path and the in-memory edits stay as they are.
                    logger.error("Failed to save connector details. Error: ", ex);
                }
            }
        });
        this.saveButtonPanel.add(saveButton,
                new GridConstraints(0, 0, 1, 1, ANCHOR_SOUTHEAST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }

    /**
     * Returns true for a blank path, including one made only of whitespace, so a connector may be
     * saved without a large icon. Otherwise it needs the VALID_LOGO_FILE_EXT regex to match, and
     * on failure it shows an error pop-up before returning false.
     */
    private boolean isValidLOGOFormat() {
        // a blank logo is allowed
        if (this.largeIconTextField.getText().isBlank()) {
            return true;
        }
        // The pattern is compiled again on every save click, which is cheap for a single check per
        // click.
        Pattern p = Pattern.compile(Constants.VALID_LOGO_FILE_EXT);
        Matcher m = p.matcher(largeIconTextField.getText());
        // find() accepts a match anywhere in the text, so whether only the file extension counts
        // depends on how the constant's regex is anchored.
        if (!m.find()) {
            CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("invalidImageFormatMessage"));
            return false;
        }
        return true;
    }

    /**
     * Checks name, label, version and description, and every validator runs even after an earlier
     * failure, so all invalid fields get marked in one pass.
     */
    private boolean validateRequiredFields() {
        boolean flag = ConnectorUtils.validateRequiredField(this.nameTextField, ArgumentsPanel.defaultBorderColor);
        // The validator call sits left of && so it is always evaluated. For example, with an empty
        // name, flag is false after the first line, but the label check still runs and updates its
        // field's border; the result stays false.
        flag = ConnectorUtils.validateRequiredField(this.labelTextField, ArgumentsPanel.defaultBorderColor) && flag;
        flag = ConnectorUtils.validateVersionTextField(this.versionTextField, ArgumentsPanel.defaultBorderColor) && flag;
        flag = ConnectorUtils.validateRequiredField(this.descriptionTextField, ArgumentsPanel.defaultBorderColor) && flag;
        return flag;
    }
}
