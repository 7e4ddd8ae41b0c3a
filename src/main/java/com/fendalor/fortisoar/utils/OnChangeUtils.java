package com.fendalor.fortisoar.utils;

import com.fendalor.fortisoar.model.Argument;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility functions for on-change parameters: parameters shown only when a select or checkbox
 * parameter has a given value ("onchange": {"&lt;option&gt;": [&lt;parameter&gt;, ...]} in info.json)
 */
public class OnChangeUtils {

    /**
     * Add the parameters of an "onchange" object to the list as on-change arguments of their parent
     *
     * @param onchange    "onchange" object of the parent parameter
     * @param parentTitle title of the parent parameter
     * @param arguments   list the on-change arguments are added to
     */
    public static void setOnChangeArgument(JsonObject onchange, String parentTitle, ArrayList<Argument> arguments) {
        // This changes the given info.json objects in memory by adding the three markers;
        // convertJsonValueObjectIntoTheirRespectiveType strips them again.
        Gson gson = new Gson();
        for (Map.Entry<String, JsonElement> option : onchange.entrySet()) {
            for (JsonElement param : option.getValue().getAsJsonArray()) {
                JsonObject paramObj = param.getAsJsonObject();
                paramObj.addProperty("isOnChange", true);
                paramObj.addProperty("onChangeParam", parentTitle);
                paramObj.addProperty("onChangeOption", option.getKey());
                arguments.add(gson.fromJson(paramObj, Argument.class));
            }
        }
    }

    /**
     * Put every on-change argument back into the "onchange" object of its parent, grouped by option
     *
     * @param fields all arguments, on-change ones included
     * @return the arguments that are not on-change arguments
     */
    public static ArrayList<Argument> arrangeOnChangeParamToJson(ArrayList<Argument> fields) {
        // Parents are matched by title, and on-change arguments are never parents, so only one
        // level of nesting is rebuilt. An argument whose parent title matches no top-level
        // argument is dropped.
        Gson gson = new Gson();
        ArrayList<Argument> topLevelFields = new ArrayList<>();
        for (Argument parent : fields) {
            if (parent.getIsOnChange()) continue;
            JsonObject onchange = new JsonObject();
            for (Argument field : fields) {
                if (field.getIsOnChange() && field.getOnChangeParam().equals(parent.getTitle())) {
                    if (!onchange.has(field.getOnChangeOption())) {
                        onchange.add(field.getOnChangeOption(), new JsonArray());
                    }
                    onchange.getAsJsonArray(field.getOnChangeOption()).add(gson.toJsonTree(field));
                }
            }
            // Each parent's onchange is rebuilt from the flat list. Null, rather than an empty
            // object, keeps default Gson serialization from writing an "onchange" member.
            parent.setOnChange(onchange.size() == 0 ? null : onchange);
            topLevelFields.add(parent);
        }
        return topLevelFields;
    }

    /**
     * Options of the configuration fields that can have on-change parameters
     *
     * @param infoContentObj info.json content
     * @return title of each select or checkbox field mapped to its options
     */
    public static JsonObject getOnChangeConnectorParamOptionList(JsonObject infoContentObj) {
        JsonObject optionList = new JsonObject();
        JsonObject configuration = infoContentObj.getAsJsonObject("configuration");
        // Without a configuration or its fields, no options are returned.
        if (configuration == null || !configuration.has("fields")) return optionList;
        for (JsonElement fieldElement : configuration.getAsJsonArray("fields")) {
            JsonObject field = fieldElement.getAsJsonObject();
            String type = field.has("type") ? field.get("type").getAsString() : "";
            JsonArray options = new JsonArray();
            if (type.equalsIgnoreCase("select") && field.has("options")) {
                field.getAsJsonArray("options").forEach(option -> options.add(option.getAsString()));
            } else if (type.equalsIgnoreCase("checkbox")) {
                // "true" and "false" match String.valueOf of a Boolean, which the checkbox
                // overload below passes as the selected option.
                options.add("true");
                options.add("false");
            } else {
                continue;
            }
            // Keys are titles, so a later field with the same title replaces an earlier one.
            optionList.add(field.get("title").getAsString(), options);
        }
        return optionList;
    }

    /**
     * Options of the operation parameters that can have on-change parameters
     *
     * @param params operation parameters
     * @return title of each select or checkbox parameter mapped to its options
     */
    public static JsonObject getOnChangeOperationParamOptionList(ArrayList<Argument> params) {
        JsonObject optionList = new JsonObject();
        for (Argument param : params) {
            if (param.getIsOnChange()) continue;
            JsonArray options = new JsonArray();
            if (param.getType().equalsIgnoreCase("select")) {
                if (!param.getOptions().isEmpty()) {
                    // A select with empty options text is still listed, with an empty array.
                    for (String option : param.getOptions().split(",\\s*")) options.add(option);
                }
            } else if (param.getType().equalsIgnoreCase("checkbox")) {
                options.add("true");
                options.add("false");
            } else {
                continue;
            }
            optionList.add(param.getTitle(), options);
        }
        return optionList;
    }

    /**
     * Show the on-change labels or input fields of the selected option and hide the other ones of the same
     * parent; values of hidden parameters are removed
     *
     * @param items    maps with "onChangeArgumentName", "onChangeOption" and "onChangeLabel" or "onChangeComponent"
     * @param onchange "onchange" object of the parent parameter
     * @param selected selected option
     * @param values   values of the configuration or the operation
     */
    public static void markOnChangeParamVisible(List<Map<String, Object>> items, JsonObject onchange, String selected, JsonObject values) {
        for (Map<String, Object> item : items) {
            String name = (String) item.get("onChangeArgumentName");
            String option = (String) item.get("onChangeOption");
            // Only items listed under this option of this parent's onchange are touched.
            if (!isOnChangeParam(onchange, option, name)) continue;
            // The input component is used when present; otherwise the label is.
            Component component = (Component) (item.containsKey("onChangeComponent") ? item.get("onChangeComponent") : item.get("onChangeLabel"));
            boolean visible = option.equals(selected);
            component.setVisible(visible);
            // Values of hidden parameters are removed so they are not saved.
            if (!visible && values != null) {
                values.remove(name);
            }
            if (component.getParent() != null) {
                component.getParent().revalidate();
                component.getParent().repaint();
            }
        }
    }

    /**
     * Checkbox form of {@link #markOnChangeParamVisible(List, JsonObject, String, JsonObject)}
     */
    public static void markOnChangeParamVisible(List<Map<String, Object>> items, JsonObject onchange, Boolean checked, JsonObject values) {
        // A null checked value becomes "null", which matches no option, so every dependent item is
        // hidden.
        markOnChangeParamVisible(items, onchange, String.valueOf(checked), values);
    }

    private static boolean isOnChangeParam(JsonObject onchange, String option, String name) {
        // Matching is by the "name" member of the parameters listed under the option.
        if (option == null || !onchange.has(option)) return false;
        for (JsonElement param : onchange.getAsJsonArray(option)) {
            if (param.getAsJsonObject().has("name") && param.getAsJsonObject().get("name").getAsString().equals(name)) return true;
        }
        return false;
    }
}
