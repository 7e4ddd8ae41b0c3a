package com.fendalor.fortisoar;

import com.fendalor.fortisoar.ui.NewConnectorInputDialog;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import launcher.Launcher;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;

/**
 * Opens project folders with the plug-in loaded as the host loads it, with a Python virtual environment that has the
 * connector engine installed, and answers the plug-in's dialogs.
 */
public final class PluginFixture {

    /**
     * Relative to the working directory. waitForSetup derives the file name of the copied wheel
     * from this path.
     */
    public static final String WHEEL = "target/classes/fortisoar_connector_engine-1.0.0.build1-py3-none-any.whl";

    /** Texts of the messages shown since the last {@link #answer}, in order. */
    public static final List<String> MESSAGES = new ArrayList<>();

    /**
     * Hooks are used in order, one for each dialog shown. Once the queue is empty, every further
     * dialog is cancelled.
     */
    private static final Deque<ToIntFunction<DialogWrapper>> DIALOGS = new ArrayDeque<>();

    /**
     * Cached for the whole JVM. It is set only after pip has succeeded, so a failed install is
     * tried again on the next call.
     */
    private static File venv;

    private PluginFixture() {
    }

    /** The python of a virtual environment (with the system's pytest) where the engine wheel is installed. */
    public static synchronized String python() throws Exception {
        // The first call in a JVM always reinstalls the wheel, even into a virtual environment
        // kept from an earlier run.
        if (venv == null) {
            File dir = new File("target/test-venv").getAbsoluteFile();
            // A folder whose bin/python is executable is reused as it stands. Only a missing or
            // broken one is created again.
            if (!new File(dir, "bin/python").canExecute()) {
                String system = new File("/usr/bin/python3").canExecute() ? "/usr/bin/python3" : "python3";
                // The system site packages give the virtual environment the system's pytest
                // without downloading it.
                run(system, "-m", "venv", "--system-site-packages", dir.getPath());
            }
            // --no-index keeps pip off any package index. --force-reinstall replaces an installed
            // engine of the same version with this build.
            run(dir + "/bin/python", "-m", "pip", "install", "-q", "--no-index", "--force-reinstall", WHEEL);
            venv = dir;
        }
        return venv + "/bin/python";
    }

    /** A new empty project folder whose {@code env} is the engine's virtual environment, opened with the plug-in. */
    public static Project open(String name) throws Exception {
        // The nanoTime suffix gives every call a new folder, so left-over folders from earlier
        // runs never collide.
        return open(new File("target/test-projects/" + name + "-" + System.nanoTime()));
    }

    /** The given new project folder, opened as {@link #open(String)} opens one. */
    public static Project open(File folder) throws Exception {
        folder = folder.getAbsoluteFile();
        Files.createDirectories(folder.toPath());
        // The python is dir/bin/python, so two parents up is the virtual environment's root. The
        // folder must not already hold an env, or creating the link throws.
        Files.createSymbolicLink(new File(folder, "env").toPath(), new File(python()).getParentFile().getParentFile().toPath());
        Project project = new ProjectImpl(folder);
        Launcher.loadPlugin(project, null);
        waitForSetup(project);
        return project;
    }

    /** Waits until a pip install of the engine started by the plug-in has ended (it then deletes the copied wheel). */
    public static void waitForSetup(Project project) throws InterruptedException {
        // The plug-in copies the wheel into the project folder under this name and deletes it when
        // pip ends. If no copy exists, this returns at once.
        File wheel = new File(project.getBasePath(), new File(WHEEL).getName());
        if (!waitFor(() -> !wheel.exists())) {
            throw new IllegalStateException("The engine setup did not end");
        }
    }

    /** Creates a connector with the New Connector action, its dialog answered with this display name and description. */
    public static void newConnector(Project project, String displayName, String description) {
        // No preset message answers, so every message is answered OK and recorded.
        answer(new int[0], dialog -> {
            ((NewConnectorInputDialog) dialog).connectorLabel.setText(displayName);
            ((NewConnectorInputDialog) dialog).connectorDescription.setText(description);
            return DialogWrapper.OK_EXIT_CODE;
        });
        ActionManager.getInstance().getAction("NewConnectorAction").actionPerformed(new AnActionEvent(project));
    }

    /** The tool window with the given id ("FortiSOAR" or "FortiSOAR Terminal"). */
    public static ToolWindow toolWindow(Project project, String id) {
        return ToolWindowManager.getInstance(project).getToolWindow(id);
    }

    /** Opens a file of the project in the editor, as a user selecting it does. */
    public static void select(Project project, String relativePath) {
        FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project,
                LocalFileSystem.getInstance().findFileByPath(project.getBasePath() + "/" + relativePath), 0), true);
    }

    /**
     * Answers the next messages with the given answers (then OK/Yes), recording their texts in {@link #MESSAGES}, and
     * the next dialogs with the given hooks (then Cancel).
     */
    @SafeVarargs
    public static void answer(int[] messageAnswers, ToIntFunction<DialogWrapper>... dialogs) {
        MESSAGES.clear();
        Deque<Integer> answers = new ArrayDeque<>();
        for (int a : messageAnswers) {
            answers.add(a);
        }
        // Every message text is recorded before it is answered. Additions are synchronized on the
        // list itself.
        Messages.setTestDialog(message -> {
            synchronized (MESSAGES) {
                MESSAGES.add(message);
            }
            // Messages beyond the given answers get OK.
            return answers.isEmpty() ? Messages.OK : answers.poll();
        });
        // Hooks left over from an earlier call are dropped, so they cannot answer this call's
        // dialogs.
        DIALOGS.clear();
        DIALOGS.addAll(List.of(dialogs));
        // The hook's return value becomes the dialog's exit code.
        DialogWrapper.setTestDialog(dialog -> DIALOGS.isEmpty() ? DialogWrapper.CANCEL_EXIT_CODE
                : DIALOGS.poll().applyAsInt(dialog));
    }

    /** Waits up to a minute for the condition. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms for 60 000 ms, which is about 600 checks. It returns false only once
        // the deadline has passed with the condition still false.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    /** The first component of the given type under root (depth first) that matches, or null. */
    public static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> matches) {
        // Depth first and pre-order: a matching child wins over its own descendants. Root itself
        // is never tested.
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && matches.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).inheritIO().start();
        // A timeout and a non-zero exit both throw.
        if (!process.waitFor(5, TimeUnit.MINUTES) || process.exitValue() != 0) {
            throw new IOException("Failed: " + String.join(" ", command));
        }
    }
}
