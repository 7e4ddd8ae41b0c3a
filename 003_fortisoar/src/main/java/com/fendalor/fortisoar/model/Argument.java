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
    private JsonElement placeholder;
    private JsonElement value;
    private String tooltip;
    private String description;
    private String[] options;
    private String apiOperation;

    public Argument(String name, String title, String type, Boolean editable,
                    Boolean visible, Boolean required, String placeHolder,
                    String value, String tooltip, String description) {
        setName(name);
        setTitle(title);
        setType(type);
        setEditable(editable);
        setVisible(visible);
        setRequired(required);
        setPlaceholder(placeHolder);
        setValue(value);
        setTooltip(tooltip);
        setDescription(description);
    }

    public Argument() {
        setName("");
        setTitle("");
        setType("text");
        setEditable(true);
        setVisible(true);
        setRequired(false);
        setPlaceholder("");
        setValue("");
        setTooltip("");
        setDescription("");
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

    public String getType() {
        return CommonUtils.revertLowerCamelCase(type);
    }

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

    public String getPlaceholder() {
        String output;
        if (this.placeholder != null) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try {
                output = gson.fromJson(this.placeholder, String.class);
            } catch (Exception ex) {
                output = String.valueOf(this.placeholder);
            }
            return output;
        } else {
            return "";
        }
    }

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

    public String getValue() {
        String output;
        if (this.value != null) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try {
                output = gson.fromJson(this.value, String.class);
            } catch (Exception ex) {
                output = String.valueOf(this.value);
            }
            return output;
        } else {
            return "";
        }
    }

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

    public String getOptions() {
        String output;
        if (this.options != null) {
            output = String.join(", ", this.options);
        } else {
            output = "";
        }

        return output;
    }

    public void setOptions(String text) {
        if (CommonUtils.stringIsNotEmptyOrNull(text)) {
            this.options = text.trim().split("\\s*,\\s*");
        } else {
            this.options = null;
        }
    }

    public String getAPIOperations() {
        return Objects.requireNonNullElse(this.apiOperation, "");
    }

    public void setAPIOperations(String apiOperation) {
        if (CommonUtils.stringIsNotEmptyOrNull(apiOperation)) {
            this.apiOperation = apiOperation;
        } else {
            this.apiOperation = null;
        }
    }

    public void removeEmptyFields() {
        if (!CommonUtils.stringIsNotEmptyOrNull(String.valueOf(this.placeholder))) {
            this.placeholder = null;
        }
        if (!CommonUtils.stringIsNotEmptyOrNull(String.valueOf(this.value))) {
            this.value = null;
        }
        if (!CommonUtils.stringIsNotEmptyOrNull(this.description)) {
            this.description = null;
        }
        if (!CommonUtils.stringIsNotEmptyOrNull(this.tooltip)) {
            this.tooltip = null;
        }
    }

    /**
     * Check if required fields are empty.
     *
     * @return message with missed fields. If no missed fields return empty message.
     */
    public String checkRequiredFields() {
        String errorMsg = "";
        if (this.getName().strip().length() == 0) {
            errorMsg = errorMsg + Constants.POP_MESSAGE.getProperty("argumentNameRequiredFieldsMsg");
        }
        if (this.getTitle().strip().length() == 0) {
            errorMsg = errorMsg + Constants.POP_MESSAGE.getProperty("argumentTitleRequiredFieldsMsg");
        }
        if (this.getDescription().strip().length() == 0) {
            errorMsg = errorMsg + Constants.POP_MESSAGE.getProperty("argumentDescriptionRequiredFieldsMsg");
        }
        return errorMsg;
    }
}
