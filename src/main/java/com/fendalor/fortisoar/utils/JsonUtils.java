package com.fendalor.fortisoar.utils;

import com.fendalor.fortisoar.model.Operation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * JSON utility functions for info.json and .fortisoar/local_data.json
 *
 * @package com.fendalor.fortisoar.utils;
 */
public class JsonUtils {

    /**
     * HTML escaping is off, so characters such as '<', '>' and '=' are written literally into
     * info.json.
     */
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Read a JSON file; an empty file reads as an empty object
     *
     * @param path file path
     * @return JSON object of the file
     */
    public static JsonObject readJsonFile(String path) {
        try {
            String content = Files.readString(Paths.get(path), StandardCharsets.UTF_8);
            // Only a blank file becomes an empty object; a top-level array or value makes
            // getAsJsonObject throw.
            return content.isBlank() ? new JsonObject() : JsonParser.parseString(content).getAsJsonObject();
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Write a JSON object, pretty printed, to a file (info.json or local_data.json)
     *
     * @param path    file path
     * @param content JSON object to write
     */
    public static void writeInfoJsonFile(String path, JsonObject content) {
        try {
            Files.writeString(Paths.get(path), PRETTY_GSON.toJson(content), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Create the local data file with an empty object, and its folder, when it does not exist
     *
     * @param path path of local_data.json
     */
    public static void createLocalDataFileIfNotFound(String path) {
        Path file = Paths.get(path);
        // An existing file is left untouched, even when it is empty.
        if (Files.exists(file)) return;
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, "{}", StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Bring the local data held in memory up to date with the local data read from disk, in place: only the entry
     * that the panel edits (its path of keys, such as connector, "params", operation) keeps its values from memory,
     * so that newer values saved by other panels stay and the panel's own objects stay the ones it edits
     *
     * @param prevLocalData local data read from disk
     * @param localData     local data held in memory
     * @param ownPath       keys of the entry that the panel edits
     * @return the local data held in memory, updated
     */
    public static JsonObject updateLocalDataJsonObject(JsonObject prevLocalData, JsonObject localData, String... ownPath) {
        // This walks disk and memory side by side along ownPath. At each level, every disk member
        // except the own key overwrites memory. For ("c", "params", "op"), only c.params.op keeps
        // its in-memory value, and members that exist only in memory are kept.
        JsonObject source = prevLocalData, target = localData;
        for (String ownKey : ownPath) {
            for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
                if (!entry.getKey().equals(ownKey)) target.add(entry.getKey(), entry.getValue());
            }
            // This stops when the disk has no object at the next key; nothing deeper is taken from
            // disk.
            if (!source.has(ownKey) || !source.get(ownKey).isJsonObject()) break;
            source = source.getAsJsonObject(ownKey);
            target = target.getAsJsonObject(ownKey);
        }
        return localData;
    }

    /**
     * Pretty JSON text of an element
     *
     * @param element JSON element
     * @return pretty printed text
     */
    public static String convertToJsonPrettyString(JsonElement element) {
        return PRETTY_GSON.toJson(element);
    }

    /**
     * Replace the items of an array of fields or parameters in place by the updated ones, in info.json form
     *
     * @param prevFields    array inside the info.json object
     * @param updatedFields updated fields
     */
    public static void updateAllFields(JsonArray prevFields, JsonArray updatedFields) {
        // The array is cleared in place so the info.json object keeps referring to the same array.
        while (prevFields.size() > 0) {
            prevFields.remove(prevFields.size() - 1);
        }
        for (JsonElement field : updatedFields) {
            // Converting a deep copy leaves updatedFields unchanged.
            JsonElement copy = field.deepCopy();
            if (copy.isJsonObject()) {
                convertJsonValueObjectIntoTheirRespectiveType(copy.getAsJsonObject());
            }
            prevFields.add(copy);
        }
    }

    /**
     * Build the info.json entry of an operation
     *
     * @param operation operation
     * @return JSON object of the operation, null when its output schema is not valid JSON
     */
    public static JsonObject createOperationJsonObject(Operation operation) {
        JsonObject operationObj = new JsonObject();
        operationObj.addProperty("operation", operation.getOperation());
        operationObj.addProperty("title", operation.getTitle());
        operationObj.addProperty("annotation", operation.getAnnotation());
        operationObj.addProperty("description", operation.getDescription());
        operationObj.addProperty("category", operation.getCategory() == null ? null : CommonUtils.convertLowerCamelCase(operation.getCategory()));
        operationObj.addProperty("is_config_required", operation.getIs_config_required());
        operationObj.addProperty("visible", operation.getVisible());
        operationObj.addProperty("enabled", operation.getEnabled());
        JsonArray parameters = new JsonArray();
        // On-change parameters are folded into their parents' "onchange" objects before
        // conversion.
        updateAllFields(parameters, new Gson().toJsonTree(OnChangeUtils.arrangeOnChangeParamToJson(operation.getParameters())).getAsJsonArray());
        operationObj.add("parameters", parameters);
        try {
            String outputSchema = operation.getOutput_schema();
            // A blank schema becomes {}; unparsable JSON makes the whole method return null, which
            // callers must handle.
            operationObj.add("output_schema", outputSchema.isBlank() ? new JsonObject() : ConnectorUtils.createOutputSchema(outputSchema));
        } catch (JsonParseException ex) {
            return null;
        }
        return operationObj;
    }

    /**
     * Copy every member of the updated operation into the operation object of info.json
     *
     * @param prevOperation    operation object inside info.json
     * @param updatedOperation updated operation object
     */
    public static void updateOperationJsonObject(JsonObject prevOperation, JsonObject updatedOperation) {
        // This is a shallow merge: members missing from the update stay, and nested objects are
        // replaced whole.
        for (Map.Entry<String, JsonElement> entry : updatedOperation.entrySet()) {
            prevOperation.add(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Turn a serialized argument back into its info.json form: drop the members the plug-in keeps for itself
     * and empty values, and give value and placeholder the JSON type of the field type (also inside "onchange")
     *
     * @param field serialized argument
     */
    public static void convertJsonValueObjectIntoTheirRespectiveType(JsonObject field) {
        // These members exist only in the plug-in's model and must not reach info.json.
        field.remove("isOnChange");
        field.remove("onChangeParam");
        field.remove("onChangeOption");
        // A field without a type is converted as text.
        String type = field.has("type") ? field.get("type").getAsString() : "text";
        if (!"apiOperation".equals(type)) {
            field.remove("apiOperation");
        }
        for (String key : new String[]{"value", "placeholder"}) {
            JsonElement value = field.get(key);
            if (value == null) continue;
            // Null and empty-string values are dropped rather than written.
            if (value.isJsonNull() || (value.isJsonPrimitive() && value.getAsString().isEmpty())) {
                field.remove(key);
            } else if (value.isJsonPrimitive()) {
                // Arrays and objects are left as they are; only text is converted.
                field.add(key, convertValue(type, value.getAsJsonPrimitive()));
            }
        }
        if (field.has("onchange") && field.get("onchange").isJsonObject()) {
            for (Map.Entry<String, JsonElement> option : field.getAsJsonObject("onchange").entrySet()) {
                for (JsonElement param : option.getValue().getAsJsonArray()) {
                    convertJsonValueObjectIntoTheirRespectiveType(param.getAsJsonObject());
                }
            }
        }
    }

    /**
     * Text that cannot be parsed keeps the original primitive. Any checkbox text other than "true"
     * (ignoring case) becomes false. " 42 " becomes 42, "4.2" stays text, and "a , b,c" becomes
     * ["a","b","c"].
     */
    private static JsonElement convertValue(String type, JsonPrimitive value) {
        String text = value.getAsString();
        try {
            switch (type) {
                case "checkbox":
                    return new JsonPrimitive(Boolean.parseBoolean(text));
                case "integer":
                    return new JsonPrimitive(Long.parseLong(text.strip()));
                case "json":
                    return JsonParser.parseString(text);
                case "multiselect":
                    JsonArray options = new JsonArray();
                    for (String option : text.split("\\s*,\\s*")) options.add(option);
                    return options;
                default:
                    return new JsonPrimitive(text);
            }
        } catch (NumberFormatException | JsonParseException ex) {
            return value;
        }
    }
}
