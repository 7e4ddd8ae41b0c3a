package com.fendalor.fortisoar.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.yaml.snakeyaml.Yaml;

/**
 * File utility functions: resources of the plug-in, files of the project and connector archives
 *
 * @package com.fendalor.fortisoar.utils;
 */
public class IOUtils {

    private static final Logger logger = Logger.getInstance(IOUtils.class);
    private static final String FILE_NAME_PROPERTIES_FILE = "/properties/en-us/FileName.properties";
    /**
     * Tar works in 512-byte blocks: every header is one block and every file body is padded to a
     * whole number of blocks.
     */
    private static final int TAR_BLOCK = 512;

    /**
     * Load a properties file from the resources of the plug-in
     *
     * @param cls  class whose class loader finds the resource
     * @param path resource path
     * @return loaded properties, empty when the resource is missing
     */
    private static Properties getProperties(Class<?> cls, String path) {
        Properties properties = new Properties();
        // A missing resource is only logged, and the caller gets empty properties rather than an
        // exception.
        try (InputStream in = cls.getResourceAsStream(path)) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } else {
                logger.error(String.format("Resource not found: %s", path));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return properties;
    }

    public static Properties getPopMessageProperties(Class<?> cls) {
        return getProperties(cls, Constants.POP_MESSAGE_PROPERTIES_FILE);
    }

    public static Properties getErrorMessageProperties(Class<?> cls) {
        return getProperties(cls, Constants.ERROR_MESSAGE_PROPERTIES_FILE);
    }

    public static Properties getUITextProperties(Class<?> cls) {
        return getProperties(cls, Constants.UI_TEXT_PROPERTIES_FILE);
    }

    public static Properties getTooltipProperties(Class<?> cls) {
        return getProperties(cls, Constants.TOOLTIP_PROPERTIES_FILE);
    }

    public static Properties getFileNameProperties(Class<?> cls) {
        return getProperties(cls, FILE_NAME_PROPERTIES_FILE);
    }

    /**
     * Read the YAML configuration of the plug-in (templates of the connector files)
     *
     * @param cls class whose class loader finds the resource
     * @return root mapping of the YAML file
     */
    public static Map readConfigurationFile(Class<?> cls) {
        try (InputStream in = cls.getResourceAsStream(Constants.INTEGRATION_CONFIGURATION_FILE)) {
            if (in == null) {
                throw new IOException("Resource not found: " + Constants.INTEGRATION_CONFIGURATION_FILE);
            }
            // The result is the root of the YAML document, so callers must cast nested values
            // themselves.
            return new Yaml().load(in);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Refresh the files of the project so that files written on disk show up in the IDE
     *
     * @param project current project
     */
    public static void reloadFromDisk(Project project) {
        VirtualFile baseDir = LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
        if (baseDir != null) {
            // The refresh is synchronous and recursive, so files written just before this call are
            // visible to the IDE when it returns.
            baseDir.refresh(false, true);
        }
    }

    /**
     * Overwrite a file with the given content (UTF-8)
     *
     * @param path    file path
     * @param content new content
     */
    public static void writeStringToFile(String path, String content) {
        try {
            Files.writeString(Paths.get(path), content, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Copy a file into the images folder beside info.json; nothing happens for a bare file name or the same file
     *
     * @param source       path of the file to copy
     * @param infoFilePath path of info.json
     */
    public static void copyFile(String source, String infoFilePath) {
        if (source == null || source.isBlank()) return;
        Path sourcePath = Paths.get(source);
        // Target is the "images" folder beside info.json, keeping only the file name; for example,
        // /a/logo.png with /c/info.json gives /c/images/logo.png.
        Path target = Paths.get(infoFilePath).getParent().resolve("images").resolve(sourcePath.getFileName());
        // A bare file name is taken to be already in place. Both paths are normalized to absolute
        // form, so a relative and an absolute spelling of the same file compare equal.
        if (sourcePath.getParent() == null || sourcePath.toAbsolutePath().normalize().equals(target.toAbsolutePath().normalize())) return;
        try {
            Files.createDirectories(target.getParent());
            Files.copy(sourcePath, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Delete a file if it exists
     *
     * @param path file path
     */
    public static void deleteFile(String path) {
        try {
            Files.deleteIfExists(Paths.get(path));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Copy the connector engine library of the plug-in into the project folder
     *
     * @param project current project
     * @param anchor  class whose class loader finds the library
     */
    public static void copyResources(Project project, Class<?> anchor) {
        try (InputStream in = anchor.getResourceAsStream(Constants.FORTISOAR_CONNECTOR_ENGINE_LIBRARY_PATH)) {
            if (in == null) {
                logger.error(String.format("Resource not found: %s", Constants.FORTISOAR_CONNECTOR_ENGINE_LIBRARY_PATH));
                return;
            }
            // The resource path is also appended to the project base path, so the constant must
            // start with a separator. The parent folder is not created here.
            Files.copy(in, Paths.get(project.getBasePath() + Constants.FORTISOAR_CONNECTOR_ENGINE_LIBRARY_PATH), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            // Unlike the other helpers, a failed copy is only logged and not thrown.
            logger.error("Copy of the connector engine library failed.", ex);
        }
    }

    /**
     * Delete what {@link #copyResources(Project, Class)} copied into the project folder
     *
     * @param project current project
     */
    public static void deleteResources(Project project) {
        deleteFile(project.getBasePath() + Constants.FORTISOAR_CONNECTOR_ENGINE_LIBRARY_PATH);
    }

    /**
     * Ask the user for the folder to export the connector to
     *
     * @param parent parent component of the chooser
     * @return chosen folder, empty when cancelled
     */
    public static String getConnectorExportPath(JPanel parent) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(Constants.UI_TEXT.getProperty("exportConnectorChooserTitle"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // On cancel this returns an empty string, which exportConnector treats as "do nothing".
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) return "";
        return chooser.getSelectedFile().getPath();
    }

    /**
     * Export the connector folder as &lt;name&gt;-&lt;version&gt;.tgz whose top entry is the connector folder
     *
     * @param infoFilePath path of the connector info.json
     * @param exportPath   destination folder; nothing happens when empty
     */
    public static void exportConnector(String infoFilePath, String exportPath) {
        if (exportPath == null || exportPath.isBlank()) return;
        try {
            JsonObject info = JsonUtils.readJsonFile(infoFilePath);
            Path connectorDir = Paths.get(infoFilePath).getParent();
            // A missing name or version in info.json throws; the catch below reports it to the
            // user.
            Path archive = Paths.get(exportPath, info.get("name").getAsString() + "-" + info.get("version").getAsString() + ".tgz");
            try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(archive));
                 Stream<Path> paths = Files.walk(connectorDir)) {
                // Sorting puts a directory before everything under it, so the archive lists
                // parents first in a stable order.
                for (Path path : paths.sorted().collect(Collectors.toList())) {
                    // Entries sit under the connector folder name with '/' separators. The folder
                    // itself relativizes to "", giving "<dir>/".
                    String name = connectorDir.getFileName() + "/" + connectorDir.relativize(path).toString().replace(File.separatorChar, '/');
                    boolean directory = Files.isDirectory(path);
                    writeTarEntry(out, directory ? (name.endsWith("/") ? name : name + "/") : name, directory ? null : Files.readAllBytes(path));
                }
                // Two zero blocks mark the end of the archive.
                out.write(new byte[2 * TAR_BLOCK]);
            }
            CommonUtils.showInfoMessage(String.format(Constants.POP_MESSAGE.getProperty("connectorExportedSuccess"), archive));
        } catch (Exception ex) {
            logger.error("Export connector failed.", ex);
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("connectorExportFailed"), ex.getMessage()));
        }
    }

    /**
     * Ask the user for a connector archive and import it into the project
     *
     * @param project current project
     * @param parent  parent component of the chooser
     */
    public static void importTgzAction(Project project, JPanel parent) {
        File archive = chooseConnectorArchive(parent);
        if (archive != null) importTgz(project, archive);
    }

    /**
     * Import a connector archive into the project
     *
     * @param project     current project
     * @param archivePath path of the archive; the user is asked for it when null
     */
    public static void importTgzAction(Project project, String archivePath) {
        // Passing a null path opens the chooser with no parent component.
        File archive = archivePath == null ? chooseConnectorArchive(null) : new File(archivePath);
        if (archive != null) importTgz(project, archive);
    }

    private static File chooseConnectorArchive(JPanel parent) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(Constants.UI_TEXT.getProperty("importConnectorChooserTitle"));
        chooser.setFileFilter(new FileNameExtensionFilter("*.tgz, *.tar.gz", "tgz", "gz"));
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Unpack a connector archive as connector-&lt;name&gt;/&lt;name&gt; (and connector-&lt;name&gt;/tests when the archive
     * has tests beside the connector folder), refresh the project and open its info.json
     */
    private static void importTgz(Project project, File archive) {
        try {
            Map<String, byte[]> entries = readTar(archive);
            // When several info.json files exist, the one with the fewest path segments wins:
            // "c/info.json" beats "c/tests/info.json".
            String infoEntry = entries.keySet().stream().filter(e -> e.equals("info.json") || e.endsWith("/info.json"))
                    .min((a, b) -> a.split("/").length - b.split("/").length)
                    .orElseThrow(() -> new IOException(String.format(Constants.POP_MESSAGE.getProperty("invalidConnectorArchive"), archive.getName())));
            // For "pkg/c/info.json" this gives "pkg/c/"; for a root-level "info.json" it gives "".
            String connectorPrefix = infoEntry.substring(0, infoEntry.length() - "info.json".length());
            // For "pkg/c/" this gives "pkg/"; for "c/" or "" it gives "". Starting the search at
            // length - 2 skips the trailing slash.
            String parentPrefix = connectorPrefix.isEmpty() ? "" : connectorPrefix.substring(0, connectorPrefix.lastIndexOf('/', connectorPrefix.length() - 2) + 1);
            String name = JsonParser.parseString(new String(entries.get(infoEntry), StandardCharsets.UTF_8)).getAsJsonObject().get("name").getAsString();

            Path parentDir = Paths.get(project.getBasePath(), "connector-" + name).normalize();
            Path connectorDir = parentDir.resolve(name).normalize();
            // The name comes from the archive, so after normalizing, the folder must still be
            // inside the project; a name such as "../x" is refused.
            if (!parentDir.startsWith(Paths.get(project.getBasePath()).normalize())) {
                throw new IOException(Constants.POP_MESSAGE.getProperty("invalidConnectorNameMessage"));
            }
            // An existing connector folder is never overwritten; the import stops before anything
            // is written.
            if (Files.exists(connectorDir)) {
                throw new IOException(String.format(Constants.POP_MESSAGE.getProperty("directoryAlreadyExistMessage"), name));
            }
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                Path target;
                // Entries under the connector prefix go into the connector folder, and "tests/"
                // beside it goes into the parent. With an empty prefix, every entry matches this
                // first branch.
                if (entry.getKey().startsWith(connectorPrefix)) {
                    target = connectorDir.resolve(entry.getKey().substring(connectorPrefix.length())).normalize();
                } else if (entry.getKey().startsWith(parentPrefix + "tests/")) {
                    target = parentDir.resolve(entry.getKey().substring(parentPrefix.length())).normalize();
                } else {
                    continue;
                }
                // Entries whose normalized path leaves the parent folder are silently skipped.
                if (!target.startsWith(parentDir)) continue;
                if (entry.getValue() == null) {
                    Files.createDirectories(target);
                } else {
                    // Parents are created for each file because file entries may come without, or
                    // before, their directory entries.
                    Files.createDirectories(target.getParent());
                    Files.write(target, entry.getValue());
                }
            }
            // The refresh must come first so findFileByPath can see the folder just written.
            reloadFromDisk(project);
            VirtualFile connectorVirtualDir = LocalFileSystem.getInstance().findFileByPath(connectorDir.toString());
            if (connectorVirtualDir != null) {
                ConnectorUtils.openConnectorFile(PsiManager.getInstance(project).findDirectory(connectorVirtualDir), project);
            }
            CommonUtils.showInfoMessage(String.format(Constants.POP_MESSAGE.getProperty("connectorImportedSuccess"), name));
        } catch (Exception ex) {
            logger.error("Import connector failed.", ex);
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("connectorImportFailed"), ex.getMessage()));
        }
    }

    /**
     * Write one ustar entry: header block, then the content padded to whole blocks
     *
     * @param out     archive stream
     * @param name    entry name, ending with "/" for a directory
     * @param content file content, null for a directory
     */
    private static void writeTarEntry(OutputStream out, String name, byte[] content) throws IOException {
        byte[] header = new byte[TAR_BLOCK];
        String prefix = "";
        // ustar splits long names into a prefix of at most 155 bytes and a name of at most 100
        // bytes. The split point is the last '/' before the end, ignoring a directory's trailing
        // slash. A name with no usable '/' is rejected.
        if (name.length() > 100) {
            int cut = name.lastIndexOf('/', Math.min(155, name.length() - 2));
            if (cut < 0 || name.length() - cut - 1 > 100) throw new IOException("Name too long for the archive: " + name);
            prefix = name.substring(0, cut);
            name = name.substring(cut + 1);
        }
        putString(header, 0, 100, name);
        // Mode, uid, gid, size and mtime are octal text; directories get 0755 and files 0644.
        putOctal(header, 100, 8, content == null ? 0755 : 0644);
        putOctal(header, 108, 8, 0);
        putOctal(header, 116, 8, 0);
        // Eleven octal digits hold sizes below 8^11 bytes (8 GiB).
        putOctal(header, 124, 12, content == null ? 0 : content.length);
        putOctal(header, 136, 12, System.currentTimeMillis() / 1000);
        // While the checksum is summed, its own field must count as eight spaces.
        putString(header, 148, 8, "        ");
        // Type flag '5' marks a directory and '0' a regular file.
        header[156] = (byte) (content == null ? '5' : '0');
        putString(header, 257, 6, "ustar");
        putString(header, 263, 2, "00");
        putString(header, 345, 155, prefix);
        long checksum = 0;
        for (byte b : header) checksum += b & 0xff;
        // The checksum is written as six octal digits, then a NUL at 154; byte 155 keeps the space
        // from the earlier fill.
        putString(header, 148, 6, String.format("%06o", checksum));
        header[154] = 0;
        out.write(header);
        if (content != null) {
            out.write(content);
            // This pads to the next block: a 700-byte file gets 324 zero bytes (1024 in total); 0
            // or 512 bytes get none.
            out.write(new byte[(TAR_BLOCK - content.length % TAR_BLOCK) % TAR_BLOCK]);
        }
    }

    private static void putString(byte[] header, int offset, int length, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Longer values are cut to the field length, and unused bytes stay zero, which also
        // terminates the string.
        System.arraycopy(bytes, 0, header, offset, Math.min(bytes.length, length));
    }

    private static void putOctal(byte[] header, int offset, int length, long value) {
        // This writes length - 1 zero-padded digits and leaves the last byte NUL; for example,
        // length 8 and 0644 give "0000644".
        putString(header, offset, length - 1, String.format("%0" + (length - 1) + "o", value));
    }

    /**
     * Read the regular files and directories of a gzip-compressed tar archive
     *
     * @param archive archive file
     * @return entry names (without leading "./") mapped to the content, null for a directory
     */
    private static Map<String, byte[]> readTar(File archive) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        try (InputStream in = new GZIPInputStream(Files.newInputStream(archive.toPath()))) {
            while (true) {
                byte[] header = in.readNBytes(TAR_BLOCK);
                // A short read or a header starting with NUL (the end-of-archive block) ends
                // reading.
                if (header.length < TAR_BLOCK || header[0] == 0) break;
                String name = getString(header, 0, 100);
                // Only the first five magic bytes are compared, so the prefix field is used only
                // for ustar-style headers.
                String prefix = getString(header, 257, 5).equals("ustar") ? getString(header, 345, 155) : "";
                if (!prefix.isEmpty()) name = prefix + "/" + name;
                // The leading "0" makes an empty size field parse as 0; trim drops space padding.
                long size = Long.parseLong("0" + getString(header, 124, 12).trim(), 8);
                // The body is read and its padding skipped for every entry type, including those
                // dropped below, so the next header stays block-aligned.
                byte[] content = in.readNBytes((int) size);
                in.skipNBytes((TAR_BLOCK - size % TAR_BLOCK) % TAR_BLOCK);
                // A leading "./" is stripped so names compare with plain "info.json" paths.
                if (name.startsWith("./")) name = name.substring(2);
                // Directories get a trailing '/' and a null body. Flag '0' and the old NUL flag
                // count as regular files; every other type is dropped.
                if (header[156] == '5') {
                    entries.put(name.endsWith("/") ? name : name + "/", null);
                } else if (header[156] == '0' || header[156] == 0) {
                    entries.put(name, content);
                }
            }
        }
        return entries;
    }

    private static String getString(byte[] header, int offset, int length) {
        int end = offset;
        while (end < offset + length && header[end] != 0) end++;
        return new String(header, offset, end - offset, StandardCharsets.UTF_8);
    }
}
