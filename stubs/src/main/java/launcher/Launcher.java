/* Stand-in for the IntelliJ IDEA host that loads the plug-in: opens a project folder in a window with the tool windows,
   actions and run configuration types of /META-INF/plugin.xml, a minimal text editor, a run console, and the project's
   Python run configurations in the Run menu. */
package launcher;

import com.formdev.flatlaf.FlatDarculaLaf;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.process.ColoredProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.execution.ParametersListUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds a single window in place of the IDE, in which the editor tabs and the plug-in's tool
 * windows share split panes and the plug-in's actions fill menus. A one-second Swing timer polls
 * the open files on disk, instead of IntelliJ IDEA's file-system refresh.
 */
public final class Launcher {
    private static final Logger LOG = Logger.getInstance(Launcher.class);
    private static final String LOADED = "loadedText";

    private final Project project;
    private final JFrame frame;
    private final JTabbedPane editors = new JTabbedPane();

    private Launcher(Project project) {
        this.project = project;
        frame = new JFrame(project.getName() + " - " + project.getBasePath());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        project.getMessageBus().connect(project).subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER,
                new FileEditorManagerListener() {
                    @Override
                    public void selectionChanged(FileEditorManagerEvent event) {
                        showEditor(event.getNewFile());
                    }
                });
        editors.addChangeListener(e -> {
            VirtualFile file = fileAt(editors.getSelectedIndex());
            if (file != null) {
                FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, file, 0), true);
            }
        });
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu());
        menuBar.add(runMenu());
        ToolWindow run = ToolWindowManager.getInstance(project).registerToolWindow("Run", null);
        Map<ToolWindow, String> toolWindows = loadPlugin(project, menuBar);
        toolWindows.put(run, "bottom");
        JTabbedPane right = new JTabbedPane();
        JTabbedPane bottom = new JTabbedPane();
        // Only the anchor "bottom" is honored: any other anchor, left included, goes to the
        // right-hand pane, whereas IntelliJ IDEA docks tool windows left, right and bottom.
        toolWindows.forEach((toolWindow, anchor) ->
                ("bottom".equals(anchor) ? bottom : right).addTab(toolWindow.getId(), (Component) toolWindow));
        JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editors, right);
        top.setResizeWeight(0.45);
        JSplitPane main = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom);
        main.setResizeWeight(0.7);
        frame.setJMenuBar(menuBar);
        frame.setContentPane(main);
        frame.setSize(1400, 900);
        new Timer(1000, e -> reloadChangedFiles()).start();
        frame.setLocationRelativeTo(null);
    }

    /** Usage: java -jar fortisoar-plugin.jar /path/to/project-folder */
    public static void main(String[] args) {
        File folder = new File(args.length > 0 ? args[0] : ".");
        if (!folder.isDirectory()) {
            System.err.println("Usage: java -jar fortisoar-plugin.jar <project folder>");
            System.exit(2);
        }
        FlatDarculaLaf.setup();
        SwingUtilities.invokeLater(() -> new Launcher(new ProjectImpl(folder)).frame.setVisible(true));
    }

    /**
     * Reads /META-INF/plugin.xml: registers its configuration types and its actions (under their ids, and as items of a
     * menu per group when menuBar is given), then creates its tool windows through their factories.
     *
     * @return each created tool window with its anchor
     */
    public static Map<ToolWindow, String> loadPlugin(Project project, JMenuBar menuBar) {
        Element root;
        URL url = Launcher.class.getResource("/META-INF/plugin.xml");
        if (url == null) {
            throw new IllegalStateException("/META-INF/plugin.xml is not on the class path");
        }
        try (InputStream in = url.openStream()) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
        List<Element> extensions = new ArrayList<>();
        for (Element element : elements(root, "extensions")) {
            if ("com.intellij".equals(element.getAttribute("defaultExtensionNs"))) {
                extensions.add(element);
            }
        }
        // Of the com.intellij extensions only configurationType and toolWindow are read, where
        // IntelliJ IDEA honors every extension the plugin declares.
        for (Element extension : extensions) {
            for (Element type : elements(extension, "configurationType")) {
                ConfigurationType configurationType = create(type.getAttribute("implementation"));
                if (configurationType != null) {
                    ConfigurationTypeUtil.registerConfigurationType(configurationType);
                }
            }
        }
        Map<String, JMenu> menus = new LinkedHashMap<>();
        for (Element actions : elements(root, "actions")) {
            // Actions are found at any depth, and each goes into a menu named by its parent
            // group's text, or "Actions"; IntelliJ IDEA places them by their add-to-group entries
            // instead.
            NodeList list = actions.getElementsByTagName("action");
            for (int i = 0; i < list.getLength(); i++) {
                Element element = (Element) list.item(i);
                AnAction action = create(element.getAttribute("class"));
                if (action == null) {
                    continue;
                }
                ActionManager.getInstance().registerAction(element.getAttribute("id"), action);
                Node parent = element.getParentNode();
                String menu = "group".equals(parent.getNodeName()) ? ((Element) parent).getAttribute("text") : "Actions";
                JMenuItem item = new JMenuItem(element.getAttribute("text"));
                // The event carries only the project, and update is never called, so every action
                // stays enabled, unlike IntelliJ IDEA, which updates an action's presentation
                // before showing it.
                item.addActionListener(e -> action.actionPerformed(new AnActionEvent(project)));
                menus.computeIfAbsent(menu, JMenu::new).add(item);
            }
        }
        if (menuBar != null) {
            menus.values().forEach(menuBar::add);
        }
        Map<ToolWindow, String> toolWindows = new LinkedHashMap<>();
        for (Element extension : extensions) {
            for (Element element : elements(extension, "toolWindow")) {
                ToolWindowFactory factory = create(element.getAttribute("factoryClass"));
                if (factory != null) {
                    String id = element.getAttribute("id");
                    toolWindows.put(ToolWindowManager.getInstance(project).registerToolWindow(id, factory),
                            element.getAttribute("anchor"));
                }
            }
        }
        return toolWindows;
    }

    private static List<Element> elements(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /** A new instance of the named class, or null (logged) when it cannot be loaded. */
    @SuppressWarnings("unchecked")
    private static <T> T create(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            LOG.info("Skipped " + className + ": " + e);
            return null;
        }
    }

    private JMenu fileMenu() {
        JMenu menu = new JMenu("File");
        menu.add(item("Open...", KeyEvent.VK_O, () -> {
            JFileChooser chooser = new JFileChooser(project.getBasePath());
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                VirtualFile file = LocalFileSystem.getInstance().findFileByPath(chooser.getSelectedFile().getPath());
                if (file != null) {
                    FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, file, 0), true);
                }
            }
        }));
        menu.add(item("Save", KeyEvent.VK_S, this::save));
        menu.add(item("Exit", KeyEvent.VK_Q, () -> System.exit(0)));
        return menu;
    }

    private JMenu runMenu() {
        JMenu menu = new JMenu("Run");
        menu.add(item("Run Selected Configuration", KeyEvent.VK_R, () -> run(RunManager.getInstance(project).getSelectedConfiguration())));
        menu.add(item("Edit Selected Configuration...", KeyEvent.VK_E, this::editConfiguration));
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                while (menu.getMenuComponentCount() > 2) {
                    menu.remove(2);
                }
                List<RunnerAndConfigurationSettings> configurations = pythonConfigurations(project);
                if (!configurations.isEmpty()) {
                    menu.addSeparator();
                }
                for (RunnerAndConfigurationSettings settings : configurations) {
                    JMenuItem item = new JMenuItem(settings.getName());
                    item.addActionListener(event -> run(settings));
                    menu.add(item);
                }
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }

    private void run(RunnerAndConfigurationSettings settings) {
        if (settings == null) {
            Messages.showMessageDialog("No run configuration is selected.", "Run", Messages.getInformationIcon());
            return;
        }
        try {
            ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance());
        } catch (ExecutionException e) {
            Messages.showMessageDialog(e.getMessage(), "Run", Messages.getErrorIcon());
        }
    }

    /**
     * The project's .idea/runConfigurations of type PythonConfigurationType, which IntelliJ IDEA's Python support lists:
     * each runs SDK_HOME (-m) SCRIPT_NAME PARAMETERS in its working directory with its envs.
     */
    public static List<RunnerAndConfigurationSettings> pythonConfigurations(Project project) {
        List<RunnerAndConfigurationSettings> result = new ArrayList<>();
        // Only files under .idea/runConfigurations are read, while IntelliJ IDEA also keeps run
        // configurations in .idea/workspace.xml.
        File[] files = new File(project.getBasePath(), ".idea/runConfigurations").listFiles((dir, name) -> name.endsWith(".xml"));
        for (File file : files == null ? new File[0] : files) {
            try {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
                for (Element configuration : elements(root, "configuration")) {
                    if ("PythonConfigurationType".equals(configuration.getAttribute("type"))) {
                        result.add(pythonConfiguration(project, configuration));
                    }
                }
            } catch (Exception e) {
                LOG.info("Skipped " + file + ": " + e);
            }
        }
        return result;
    }

    private static RunnerAndConfigurationSettings pythonConfiguration(Project project, Element configuration) {
        Map<String, String> options = new HashMap<>();
        for (Element option : elements(configuration, "option")) {
            options.put(option.getAttribute("name"), option.getAttribute("value"));
        }
        List<String> command = new ArrayList<>(List.of(options.get("SDK_HOME")));
        if ("true".equals(options.get("MODULE_MODE"))) {
            command.add("-m");
        }
        command.add(options.get("SCRIPT_NAME"));
        command.addAll(ParametersListUtil.parse(options.getOrDefault("PARAMETERS", "")));
        GeneralCommandLine commandLine = new GeneralCommandLine(command);
        // Only the $PROJECT_DIR$ macro is expanded here, while IntelliJ IDEA also expands other
        // path macros such as $USER_HOME$.
        commandLine.setWorkDirectory(options.getOrDefault("WORKING_DIRECTORY", "$PROJECT_DIR$").replace("$PROJECT_DIR$", project.getBasePath()));
        commandLine.setCharset(StandardCharsets.UTF_8);
        for (Element envs : elements(configuration, "envs")) {
            for (Element env : elements(envs, "env")) {
                commandLine.getEnvironment().put(env.getAttribute("name"), env.getAttribute("value"));
            }
        }
        String name = configuration.getAttribute("name");
        RunConfiguration run = new RunConfiguration() {
            public RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
                return runExecutor -> {
                    ColoredProcessHandler handler = new ColoredProcessHandler(commandLine);
                    handler.startNotify();
                    ProcessTerminatedListener.attach(handler);
                    return handler;
                };
            }

            public String getName() {
                return name;
            }

            public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
                return null;
            }

            // Renaming does nothing here, for both the configuration and its settings, unlike
            // IntelliJ IDEA.
            public void setName(String newName) {
            }

            public Project getProject() {
                return project;
            }
        };
        return new RunnerAndConfigurationSettings() {
            public String getName() {
                return name;
            }

            public void setName(String newName) {
            }

            public RunConfiguration getConfiguration() {
                return run;
            }

            // No configuration type is given here, where IntelliJ IDEA gives one for every
            // configuration.
            public ConfigurationType getType() {
                return null;
            }
        };
    }

    private JMenuItem item(String text, int key, Runnable action) {
        JMenuItem item = new JMenuItem(text);
        item.setAccelerator(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK));
        item.addActionListener(e -> action.run());
        return item;
    }

    @SuppressWarnings("unchecked")
    private void editConfiguration() {
        RunnerAndConfigurationSettings settings = RunManager.getInstance(project).getSelectedConfiguration();
        if (settings == null) {
            Messages.showMessageDialog("No run configuration is selected.", "Run", Messages.getInformationIcon());
            return;
        }
        RunConfiguration configuration = settings.getConfiguration();
        SettingsEditor<RunConfiguration> editor = (SettingsEditor<RunConfiguration>) configuration.getConfigurationEditor();
        editor.resetFrom(configuration);
        JComponent component = editor.getComponent();
        component.setPreferredSize(new Dimension(Math.min(component.getPreferredSize().width, 900), component.getPreferredSize().height));
        if (JOptionPane.showConfirmDialog(frame, component, settings.getName(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            editor.applyTo(configuration);
        }
    }

    /** Selects the file's tab, opening one first when there is none. */
    private void showEditor(VirtualFile file) {
        for (int i = 0; i < editors.getTabCount(); i++) {
            if (file.equals(fileAt(i))) {
                editors.setSelectedIndex(i);
                return;
            }
        }
        JTextArea area = new JTextArea();
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        try {
            area.setText(Files.readString(file.toNioPath()));
        } catch (IOException e) {
            LOG.error("Cannot read " + file.getPath(), e);
            return;
        }
        area.setCaretPosition(0);
        JScrollPane tab = new JScrollPane(area);
        tab.putClientProperty(LOADED, area.getText());
        tab.putClientProperty(VirtualFile.class, file);
        editors.addTab(file.getName(), tab);
        editors.setToolTipTextAt(editors.getTabCount() - 1, file.getPath());
        editors.setSelectedComponent(tab);
    }

    /** Re-reads the tabs whose file changed on disk and that hold no unsaved edits, as the IDE's file sync does. */
    private void reloadChangedFiles() {
        for (int i = 0; i < editors.getTabCount(); i++) {
            JScrollPane tab = (JScrollPane) editors.getComponentAt(i);
            JTextArea area = (JTextArea) tab.getViewport().getView();
            try {
                String disk = Files.readString(fileAt(i).toNioPath());
                if (area.getText().equals(tab.getClientProperty(LOADED)) && !disk.equals(area.getText())) {
                    area.setText(disk);
                    area.setCaretPosition(0);
                    tab.putClientProperty(LOADED, disk);
                }
            } catch (IOException e) {
                // deleted or unreadable: the tab keeps its text
            }
        }
    }

    private VirtualFile fileAt(int index) {
        return index < 0 ? null : (VirtualFile) ((JScrollPane) editors.getComponentAt(index)).getClientProperty(VirtualFile.class);
    }

    /**
     * Only the selected tab is written, whereas Ctrl+S in IntelliJ IDEA saves every modified
     * document.
     */
    private void save() {
        int index = editors.getSelectedIndex();
        if (index < 0) {
            return;
        }
        JTextArea area = (JTextArea) ((JScrollPane) editors.getComponentAt(index)).getViewport().getView();
        try {
            Files.writeString(fileAt(index).toNioPath(), area.getText());
            ((JScrollPane) editors.getComponentAt(index)).putClientProperty(LOADED, area.getText());
        } catch (IOException e) {
            Messages.showMessageDialog("Cannot save " + fileAt(index).getPath() + ": " + e.getMessage(), "Save",
                    Messages.getErrorIcon());
        }
    }
}
