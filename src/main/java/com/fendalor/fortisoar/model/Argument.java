/*
 * Models one configurable input argument: a name, title and type, editable, visible and required
 * flags, a placeholder and a default value kept as JSON, a comma-separated option list, an API
 * operation reference and on-change settings. Setters normalise their input and replace anything
 * CommonUtils rejects with a default, and most text getters turn an absent value into "". setType
 * clears options and apiOperation when the new type cannot use them, so the type must be set
 * before those fields. checkRequiredFields reports a missing name, title or description, and
 * removeEmptyFields nulls blank optional fields.
 */
package com.fendalor.fortisoar.model;

import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.Objects;

@SuppressWarnings({"unused","RedundantSuppression"})
public class Argument {
    private String name;
    private String title;
    private String type;
    private Boolean editable;
    private Boolean visible;
    private Boolean required;
    // Kept as parsed JSON, so input such as 42 or [1,2] keeps its JSON form; text that does not
    // parse is held as a JSON string.
    private JsonElement placeholder;
    private JsonElement value;
    private String tooltip;
    private String description;
    // Kept only while the type is select or multiselect; setType drops it for any other accepted
    // type.
    private String[] options;
    private String apiOperation;
    private Boolean isOnChange;
    // Stored exactly as given, with no normalisation, and separate from the isOnChange flag.
    private JsonElement onchange;
    private String onChangeParam;
    private String onChangeOption;

    // Every field goes through its setter, so rejected inputs get the same defaults the setters
    // give.
    public Argument(String name, String title, String type, Boolean editable, Boolean visible, Boolean required, Boolean isOnChange, String placeholder, String value, String tooltip, String description) {
        this.setName(name);
        this.setTitle(title);
        this.setType(type);
        this.setEditable(editable);
        this.setVisible(visible);
        this.setRequired(required);
        this.setIsOnChange(isOnChange);
        this.setPlaceholder(placeholder);
        this.setValue(value);
        this.setTooltip(tooltip);
        this.setDescription(description);
    }

    // Same as the full constructor, but isOnChange is always false.
    public Argument(String name, String title, String type, Boolean editable,
                    Boolean visible, Boolean required, String placeHolder,
                    String value, String tooltip, String description) {
        setName(name);
        setTitle(title);
        setType(type);
        setEditable(editable);
        setVisible(visible);
        setRequired(required);
        setIsOnChange(false);
        setPlaceholder(placeHolder);
        setValue(value);
        setTooltip(tooltip);
        setDescription(description);
    }

    // Defaults to an editable, visible, optional argument of type text with on-change turned off.
    public Argument() {
        this.setName("");
        this.setTitle("");
        this.setType("text");
        this.setEditable(true);
        this.setVisible(true);
        this.setRequired(false);
        this.setIsOnChange(false);
        this.setPlaceholder("");
        this.setValue("");
        this.setTooltip("");
        this.setDescription("");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (CommonUtils.stringIsNotEmptyOrNull(name)) {
            this.name = name;
        } else {
            this.name = "";
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        if (CommonUtils.stringIsNotEmptyOrNull(title)) {
            this.title = title;
        } else {
            this.title = "";
        }
    }

    // Undoes the conversion setType applies, so callers see the type in the form
    // revertLowerCamelCase gives.
    public String getType() {
        return CommonUtils.revertLowerCamelCase(type);
    }

    // The checks below compare the converted form against select, multiselect and apiOperation.
    // Input that is rejected falls back to text and leaves options and apiOperation as they are.
    public void setType(String type) {
        if (CommonUtils.stringIsNotEmptyOrNull(type)) {
            this.type = CommonUtils.convertLowerCamelCase(type);
            if (!(this.type.equals("select") | this.type.equals("multiselect"))) {
                this.options = null;
            }
            if (!this.type.equals("apiOperation")) {
                this.apiOperation = null;
            }
        } else {
            this.type = "text";
        }
    }

    public Boolean getEditable() {
        return editable;
    }

    // Input rejected by booleanIsNotEmptyOrNull falls back to true here and in setVisible, and to
    // false in setRequired and setIsOnChange.
    public void setEditable(Boolean editable) {
        if (CommonUtils.booleanIsNotEmptyOrNull(editable)) {
            this.editable = editable;
        } else {
            this.editable = true;
        }

    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        if (CommonUtils.booleanIsNotEmptyOrNull(visible)) {
            this.visible = visible;
        } else {
            this.visible = true;
        }

    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        if (CommonUtils.booleanIsNotEmptyOrNull(required)) {
            this.required = required;
        } else {
            this.required = false;
        }
    }

    // Decodes the stored JSON as a string, so a primitive such as 42 comes back as "42". An array
    // or object fails that conversion and is returned as its JSON text through String.valueOf, for
    // example [1,2].
    public String getPlaceholder() {
        if (placeholder != null) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try {
                return gson.fromJson(this.placeholder, String.class);
            } catch (Exception ex) {
                return String.valueOf(placeholder);
            }
        } else {
            return "";
        }
    }

    // Tries to parse the text as JSON first; if parsing throws, the raw text is wrapped as a JSON
    // string instead. Rejected input stores null, which getPlaceholder reports as "".
    public void setPlaceholder(String placeholder) {
        if (CommonUtils.stringIsNotEmptyOrNull(placeholder)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try {
                this.placeholder = gson.fromJson(placeholder, JsonElement.class);
            } catch (Exception ex) {
                this.placeholder = gson.toJsonTree(placeholder);
            }
        } else {
            this.placeholder = null;
        }
    }

    // Uses the same decoding as getPlaceholder: JSON primitives come back as plain text and other
    // JSON as its serialised form.
    public String getValue() {
        if (value != null) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try {
                return gson.fromJson(this.value, String.class);
            } catch (Exception ex) {
                return String.valueOf(value);
            }
        } else {
            return "";
        }
    }

    // Uses the same parse-or-wrap rule as setPlaceholder, with null stored for rejected input.
    public void setValue(String value) {
        if (CommonUtils.stringIsNotEmptyOrNull(value)) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try {
                this.value = gson.fromJson(value, JsonElement.class);
            } catch (Exception ex) {
                this.value = gson.toJsonTree(value);
            }
        } else {
            this.value = null;
        }
    }

    // A rejected tooltip is stored as null, so this getter maps it back to "".
    public String getTooltip() {
        return Objects.requireNonNullElse(this.tooltip, "");
    }

    public void setTooltip(String tooltip) {
        if (CommonUtils.stringIsNotEmptyOrNull(tooltip)) {
            this.tooltip = tooltip;
        } else {
            this.tooltip = null;
        }
    }

    public String getDescription() {
        return Objects.requireNonNullElse(this.description, "");
    }

    public void setDescription(String description) {
        if (CommonUtils.stringIsNotEmptyOrNull(description)) {
            this.description = description;
        } else {
            this.description = null;
        }
    }

    // Joins the split options with ", ", so options set as " a , b,c, " come back as "a, b, c".
    public String getOptions() {
        if (this.options != null) {
            return String.join(", ", this.options);
        } else {
            return "";
        }
    }


    // Trims the whole string, then splits on commas together with any whitespace around them;
    // String.split drops trailing empty entries. A later setType call may clear the result.
    public void setOptions(String options) {
        if (CommonUtils.stringIsNotEmptyOrNull(options)) {
            this.options = options.trim().split("\\s*,\\s*");
        } else {
            this.options = null;
        }
    }

    public String getAPIOperations() {
        return Objects.requireNonNullElse(this.apiOperation, "");
    }

    // Kept only while the type is apiOperation, since setType clears it otherwise.
    public void setAPIOperations(String apiOperation) {
        if (CommonUtils.stringIsNotEmptyOrNull(apiOperation)) {
            this.apiOperation = apiOperation;
        } else {
            this.apiOperation = null;
        }
    }

    public void removeEmptyFields() {
        // placeholder and value are tested through String.valueOf, so a null field is checked as
        // the text "null" rather than as null.
        if (!CommonUtils.stringIsNotEmptyOrNull(String.valueOf(placeholder))) {
            placeholder = null;
        }
        if (!CommonUtils.stringIsNotEmptyOrNull(String.valueOf(value))) {
            value = null;
        }
        // description and tooltip are tested directly as strings.
        if (!CommonUtils.stringIsNotEmptyOrNull(description)) {
            description = null;
        }
        if (!CommonUtils.stringIsNotEmptyOrNull(tooltip)) {
            tooltip = null;
        }
    }

    /**
     * Check if required fields are empty.
     *
     * @return message with missed fields. If no missed fields return empty message.
     */
    public String checkRequiredFields() {
        // Each missing field appends its own message from POP_MESSAGE, so the result joins up to
        // three messages in the order name, title, description. strip makes whitespace-only values
        // count as missing.
        String errorMsg = "";
        if (getName().strip().length() == 0) {
            errorMsg += Constants.POP_MESSAGE.getProperty("argumentNameRequiredFieldsMsg");
        }
        if (getTitle().strip().length() == 0) {
            errorMsg += Constants.POP_MESSAGE.getProperty("argumentTitleRequiredFieldsMsg");
        }
        // getDescription maps a null description to "", so strip cannot fail here.
        if (getDescription().strip().length() == 0) {
            errorMsg += Constants.POP_MESSAGE.getProperty("argumentDescriptionRequiredFieldsMsg");
        }

        return errorMsg;
    }

    public void setIsOnChange(Boolean isOnChange) {
        if (CommonUtils.booleanIsNotEmptyOrNull(isOnChange)) {
            this.isOnChange = isOnChange;
        } else {
            this.isOnChange = false;
        }
    }

    public Boolean getIsOnChange() {
        return this.isOnChange;
    }

    // Rejected input is stored as null and reported as "" by the getter, the same as
    // onChangeOption.
    public void setOnChangeParam(String onChangeParam) {
        if (CommonUtils.stringIsNotEmptyOrNull(onChangeParam)) {
            this.onChangeParam = onChangeParam;
        } else {
            this.onChangeParam = null;
        }
    }

    public String getOnChangeParam() {
        return Objects.requireNonNullElse(this.onChangeParam, "");
    }

    public void setOnChangeOption(String onChangeOption) {
        if (CommonUtils.stringIsNotEmptyOrNull(onChangeOption)) {
            this.onChangeOption = onChangeOption;
        } else {
            this.onChangeOption = null;
        }
    }

    public String getOnChangeOption() {
        return Objects.requireNonNullElse(this.onChangeOption, "");
    }

    public void setOnChange(JsonElement onChange) {
        this.onchange = onChange;
    }

    public JsonElement getOnchange() {
        return onchange;
    }
}
