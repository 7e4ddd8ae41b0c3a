/*
 * Models one entry of the "operations" array in a connector's info JSON document and writes edits
 * to it back to disk. One constructor builds a new operation with default values; the other copies
 * an existing entry, looked up by operation name in the shared infoContentObj. The setters turn
 * null or empty input into defaults. The save methods validate, find the entry again by the
 * current operation name, merge the new values into that entry, and write the whole infoContentObj
 * to infoFilePath. Only validation or I/O failures show an error dialog and rethrow.
 */
package com.fendalor.fortisoar.model;

import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.fendalor.fortisoar.utils.OnChangeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Objects;

public class Operation {
    public String title;
    public String description;
    public String category;
    public String annotation;
    public String operation;
    public Boolean is_config_required;
    public Boolean visible;
    public Boolean enabled;

    public String output_schema;

    /**
     * Destination file for writeInfoJsonFile on every save; it is not read back here.
     */
    public String infoFilePath;

    /**
     * Both constructors set this to a non-null list, which addEmptyArg, deleteParameter and
     * validateParamsFields rely on.
     */
    private ArrayList<Argument> parameters;
    /**
     * The whole parsed info document, shared with the caller; lookups and saves navigate its
     * "operations" array and then write the whole object out.
     */
    private JsonObject infoContentObj;

    /**
     * setOperation must run before setAnnotation, because an empty annotation falls back to
     * getOperation(). The empty JsonObject schema goes through setOutput_schema(JsonElement) and
     * is stored as the pretty-printed text of an empty object.
     */
    public Operation(String name, String label, String description, String infoFilePath, JsonObject infoContentObj, Boolean newOperation){
        this.infoFilePath = infoFilePath;
        this.infoContentObj = infoContentObj;
        this.setOperation(name);
        this.setTitle(label);
        this.setAnnotation(name);
        this.setDescription(description);
        this.setCategory("investigation");
        this.setEnabled(true);
        this.setVisible(true);
        this.setIs_config_required(true);
        this.setOutput_schema(new JsonObject());
        ArrayList<Argument> argumentsList = new ArrayList<>();
        this.setParameters(argumentsList);
    }
    /**
     * findOperation returns get(-1) when no entry has this name, so a missing name throws here.
     * Only a missing key (Java null) gets a setter's default. setName runs before setAnnotation so
     * that the annotation fallback sees the loaded name.
     */
    public Operation(String operationName, String infoFilePath, JsonObject infoContentObj) {
        this.infoFilePath = infoFilePath;
        this.infoContentObj = infoContentObj;
        JsonObject operationObj = findOperation(operationName);
        this.setName(operationObj.get("operation"));
        this.setTitle(operationObj.get("title"));
        this.setAnnotation(operationObj.get("annotation"));
        this.setDescription(operationObj.get("description"));
        this.setCategory(operationObj.get("category"));
        this.setEnabled(operationObj.get("enabled"));
        this.setVisible(operationObj.get("visible"));
        this.setIs_config_required(operationObj.get("is_config_required"));
        JsonElement outputObj = operationObj.get("output_schema");
        this.setOutput_schema(outputObj);
        JsonArray parameters = operationObj.getAsJsonArray("parameters");
        ArrayList<Argument> argumentsList = createArgumentsList(parameters);
        this.setParameters(argumentsList);
    }

    /**
     * Each element must be a JSON object, or getAsJsonObject throws. Gson maps each one to an
     * Argument, and the list keeps the array's order.
     */
    public ArrayList<Argument> createArgumentsList(JsonArray parametersObj){
        ArrayList<Argument> argumentsList = new ArrayList<>();
        for (int i = 0; i < parametersObj.size(); i++) {
            JsonObject paramObj = parametersObj.get(i).getAsJsonObject();
            argumentsList.add(createParamObj(paramObj));
        }
        return argumentsList;
    }

    public Argument createParamObj(JsonObject paramObj){
        Gson gson = new Gson();
        return gson.fromJson(paramObj, Argument.class);
    }
    /**
     * Resolves the name to an index and fetches that entry; an unknown name gives index -1, and
     * JsonArray.get then throws.
     */
    public JsonObject findOperation(String operationName){
        JsonArray operationsObj = infoContentObj.getAsJsonArray("operations");
        return operationsObj.get(findIndexOfOperation(operationsObj, operationName)).getAsJsonObject();
    }

    /**
     * Linear scan that returns the first entry whose "operation" string matches exactly, or -1.
     * Every entry before the match must be a JSON object with an "operation" key, or the cast or
     * the getAsString call throws.
     */
    public int findIndexOfOperation(JsonArray operationsObj, String operationName){
        int index = -1;
        for(int i=0; i<operationsObj.size(); i++) {
            JsonObject curr_obj = (JsonObject)operationsObj.get(i);
            if(curr_obj.get("operation").getAsString().equals(operationName)){
                index = i;
                break;
            }
        }
        return index;
    }


    public String getInfoFilePath() {
        return infoFilePath;
    }

    public void setInfoFilePath(String infoFilePath) {
        this.infoFilePath = infoFilePath;
    }



    public JsonObject getInfoContentObj() {
        return infoContentObj;
    }

    public void setInfoContentObj(JsonObject infoContentObj) {
        this.infoContentObj = infoContentObj;
    }

    public String getName(){
        return this.operation;
    }

    public void setName(String name) {
        if (CommonUtils.stringIsNotEmptyOrNull(name)){
            this.operation = name;
        } else {
            this.operation = "";
        }
    }

    /**
     * Writes the same field as setOperation(JsonElement); the two are interchangeable.
     */
    public void setName(JsonElement name) {
        if (name != null) {
            this.operation = name.getAsString();
        } else{
            this.operation = "";
        }
    }
    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        if (CommonUtils.stringIsNotEmptyOrNull(operation)){
            this.operation = operation;
        } else {
            this.operation = "";
        }
    }
    public void setOperation(JsonElement operation) {
        if (operation != null) {
            this.operation = operation.getAsString();
        } else {
            this.operation = "";
        }
    }

    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        if (CommonUtils.stringIsNotEmptyOrNull(title)){
            this.title = title;
        } else {
            this.title = "";
        }
    }
    public void setTitle(JsonElement title) {
        if (title != null) {
            this.title = title.getAsString();
        } else {
            this.title = "";
        }
    }

    public String getAnnotation() {
        return Objects.requireNonNullElse(this.annotation, "");
    }
    /**
     * Example: an empty or null annotation with operation "get_ip" stores "get_ip". The fallback
     * reads the operation value current at call time, so the call order matters.
     */
    public void setAnnotation(String annotation) {
        if (CommonUtils.stringIsNotEmptyOrNull(annotation)){
            this.annotation = annotation;
        } else {
            this.annotation = getOperation();
        }
    }
    /**
     * A missing key copies the current operation name; any present value is stored as its string
     * form.
     */
    public void setAnnotation(JsonElement annotation) {
        if (annotation != null) {
            this.annotation = annotation.getAsString();
        }else {
            this.annotation = getOperation();
        }
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        if (CommonUtils.stringIsNotEmptyOrNull(description)){
            this.description = description;
        } else {
            this.description = "";
        }
    }

    public void setDescription(JsonElement description) {
        if (description != null) {
            this.description = description.getAsString();
        } else {
            this.description = "";
        }
    }
    /**
     * Reverses the convertLowerCamelCase applied by setCategory(String), so callers see the
     * display form and the field holds the stored form.
     */
    public String getCategory() {
        if (this.category == null){
            return null;
        }
        return CommonUtils.revertLowerCamelCase(category);
    }
    public void setCategory(String category){
        if (CommonUtils.stringIsNotEmptyOrNull(category)) {
            this.category = CommonUtils.convertLowerCamelCase(category);
        } else {
            this.category = "investigation";
        }
    }
    /**
     * Unlike the String overload, this stores the JSON value without applying
     * convertLowerCamelCase, yet getCategory still reverts it on read.
     */
    public void setCategory(JsonElement category) {
        if (category != null) {
            this.category = category.getAsString();
        } else {
            this.category = "investigation";
        }
    }
    public Boolean getIs_config_required() {
        return Objects.requireNonNullElse(this.is_config_required, true);
    }
    /**
     * Any value that booleanIsNotEmptyOrNull rejects defaults to true, matching the getter's null
     * fallback.
     */
    public void setIs_config_required(Boolean is_config_required) {
        if (CommonUtils.booleanIsNotEmptyOrNull(is_config_required)) {
            this.is_config_required = is_config_required;
        } else {
            this.is_config_required = true;
        }
    }

    public void setIs_config_required(JsonElement is_config_required) {
        if (is_config_required != null) {
            this.is_config_required = is_config_required.getAsBoolean();
        } else {
            this.is_config_required = true;
        }
    }
    public Boolean getVisible() {
        return Objects.requireNonNullElse(this.visible, true);
    }
    public void setVisible(Boolean visible) {
        if (CommonUtils.booleanIsNotEmptyOrNull(visible)) {
            this.visible = visible;
        } else {
            this.visible = true;
        }
    }

    public void setVisible(JsonElement visible) {
        if (visible != null) {
            this.visible = visible.getAsBoolean();
        } else {
            this.visible = true;
        }
    }
    public Boolean getEnabled() {
        return Objects.requireNonNullElse(this.enabled, true);
    }
    public void setEnabled(Boolean enabled) {
        if (CommonUtils.booleanIsNotEmptyOrNull(enabled)) {
            this.enabled = enabled;
        } else {
            this.enabled = true;
        }
    }

    public void setEnabled(JsonElement enabled) {
        if (enabled != null) {
            this.enabled = enabled.getAsBoolean();
        } else {
            this.enabled = true;
        }
    }

    public ArrayList<Argument> getParameters(){
        return parameters;
    }
    public void setParameters(ArrayList<Argument> parameters) {
        this.parameters = parameters;
    }

    public String getOutput_schema() {
        if (this.output_schema != null){
            return output_schema;
        } else {
            return "";
        }
    }
    public void setOutput_schema(String output_schema) {
        if (CommonUtils.stringIsNotEmptyOrNull(output_schema)) {
            this.output_schema = output_schema;
        } else {
            this.output_schema = "";
        }
    }

    /**
     * Tries the element as an object, then as an array, then as a primitive string, each
     * pretty-printed by Gson. Example: the number 5 fails the first two tries, getAsString gives
     * "5", and toJson stores it quoted as "\"5\"". A JsonNull fails all three tries and ends in
     * String.valueOf, which gives "null".
     */
    public void setOutput_schema(JsonElement output_schema) {
        if (output_schema != null) {
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            try {
                this.output_schema = gson.toJson(output_schema.getAsJsonObject());
            } catch (Exception ex) {
                try {
                    this.output_schema = gson.toJson(output_schema.getAsJsonArray());
                } catch (Exception ex1) {
                    try {
                        this.output_schema = gson.toJson(output_schema.getAsString());
                    } catch (Exception ex2) {
                        this.output_schema =  String.valueOf(output_schema);
                    }
                }
            }
        } else {
            this.output_schema = "";
        }
    }

    /**
     * Appends a default Argument to the live list and returns it so the caller can fill it in. It
     * is saved only by a later saveParamsField.
     */
    public Argument addEmptyArg(){
        Argument arg = new Argument();
        this.parameters.add(arg);
        return arg;
    }
    /**
     * A failed validation throws inside the try, so the catch shows the generic save-failed dialog
     * after the validation dialog and rethrows the failure wrapped. The entry is located by the
     * current operation field, so it must still match the name stored in infoContentObj. If
     * createOperationJsonObject returns null, nothing is written and no dialog appears.
     */
    public void save() throws Exception {
        try {
            if (!validateOperationsFields()) {
                throw new Exception("");
            }
            JsonArray operationsObj = infoContentObj.get("operations").getAsJsonArray();
            int operationIndex = findIndexOfOperation(operationsObj, this.operation);
            JsonObject prevOperationJsonObj = operationsObj.get(operationIndex).getAsJsonObject();
            // prevOperationJsonObj is the element inside infoContentObj, and infoContentObj is the
            // tree written next, so the merge must land in that element to reach the file.
            JsonObject newOperationJsonObj = JsonUtils.createOperationJsonObject(this);
            if (newOperationJsonObj != null) {
                JsonUtils.updateOperationJsonObject(prevOperationJsonObj, newOperationJsonObj);
                JsonUtils.writeInfoJsonFile(this.infoFilePath, this.infoContentObj);

                CommonUtils.showInfoMessage(Constants.POP_MESSAGE.getProperty("saveSuccessMessage"));
            }
        }catch (Exception e) {
            CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("saveFailedMessage"));
            throw new Exception(e);
        }
    }

    /**
     * Validation checks this.parameters, not the operationFields argument, and it strips empty
     * fields from the valid arguments as a side effect. A missing "parameters" key in the stored
     * entry makes get return null, and the catch then reports the failure.
     */
    public void saveParamsField(ArrayList<Argument> operationFields) throws Exception {
        try {
            if (!validateParamsFields()) {
                throw new Exception("");
            }
            JsonArray operationsObj = infoContentObj.get("operations").getAsJsonArray();
            int operationIndex = findIndexOfOperation(operationsObj, this.operation);
            JsonObject prevOperationJsonObj = operationsObj.get(operationIndex).getAsJsonObject();
            JsonArray prevParamsArray = prevOperationJsonObj.get("parameters").getAsJsonArray();

            Gson gson = new GsonBuilder().create();
            // Gson serializes the list into a JSON array tree, which has the same shape as the
            // stored "parameters" array and is passed to updateAllFields as the new fields.
            JsonElement fieldsArray = gson.toJsonTree(operationFields);
            JsonArray newParamsArray = fieldsArray.getAsJsonArray();
            if (newParamsArray != null) {
                JsonUtils.updateAllFields(prevParamsArray, newParamsArray);
                JsonUtils.writeInfoJsonFile(this.infoFilePath, this.infoContentObj);

                CommonUtils.showInfoMessage(Constants.POP_MESSAGE.getProperty("saveSuccessMessage"));
            }
        }catch (Exception e) {
            CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("saveFailedMessage"));
            throw new Exception(e);
        }
    }

    /**
     * Serializes the list that OnChangeUtils rearranges from the current parameters, not the raw
     * list itself.
     */
    public void saveParamsField() throws Exception {
        saveParamsField(OnChangeUtils.arrangeOnChangeParamToJson(getParameters()));
    }
    /**
     * The && short-circuits: when the operation fields fail, the arguments are neither checked nor
     * stripped of empty fields, so at most one error dialog appears.
     */
    public boolean validate(){
        return validateOperationsFields() && validateParamsFields();
    }
    /**
     * All missing-field messages are concatenated into one dialog. strip() means whitespace-only
     * values count as empty, and the setters never leave these three fields null.
     */
    public boolean validateOperationsFields(){
        String errorMsg = "";
        if (this.getName().strip().length() == 0) {
                errorMsg += Constants.POP_MESSAGE.getProperty("operationNameRequiredFieldsMsg");
        }
        if (this.getTitle().strip().length() == 0) {
                errorMsg += Constants.POP_MESSAGE.getProperty("operationTitleRequiredFieldsMsg");
        }
        if (this.getDescription().strip().length() == 0) {
                errorMsg += Constants.POP_MESSAGE.getProperty("operationDescriptionRequiredFieldsMsg");
        }
        if (errorMsg.length() > 0){
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("invalidOperationDetailsFields"), errorMsg));
            return false;
        }
        return true;
    }

    /**
     * Stops at the first argument whose checkRequiredFields returns text. The arguments before it
     * have already had removeEmptyFields applied, and an empty list passes.
     */
    public boolean validateParamsFields(){
        String error_msg = "";
        for (Argument arg: this.parameters
        ) {
            error_msg = arg.checkRequiredFields();
            if (error_msg.length() > 0){
                break;
            } else {
                arg.removeEmptyFields();
            }
        }
        if (error_msg.length() > 0){
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("operationArgsValidationFailed"), error_msg));
            return false;
        }
        return true;
    }

    /**
     * Removes only the first argument whose name matches; breaking right after remove avoids the
     * index shift that a continued loop would cause.
     */
    public void deleteParameter(String name){
        for (int i=0; i<this.parameters.size(); i++) {
            if( this.parameters.get(i).getName().equals(name)){
                this.parameters.remove(i);
                break;
            }
    }
    }
    /**
     * List.remove(Object) drops the first element that Argument.equals considers equal, and it
     * does nothing if there is none.
     */
    public void deleteParameter(Argument arg){
        this.parameters.remove(arg);
    }

    /**
     * Any exception, such as a missing "operations" array or an entry without "operation", is
     * swallowed. The method returns the names collected before the failure, or an empty array.
     */
    public String[] getOperationsList(){
        ArrayList<String> operationList = new ArrayList<>();
        try{
            JsonArray operationsObj = this.infoContentObj.getAsJsonArray("operations");
            for(int i=0; i<operationsObj.size(); i++){
                operationList.add(operationsObj.get(i).getAsJsonObject().get("operation").getAsString());
            }
        } catch (Exception e) {}
        return operationList.toArray(new String[0]);
    }

    /**
     * Reads the top-level "name" of the info document; it throws if the key is missing.
     */
    public String getConnectorName(){
        return this.infoContentObj.get("name").getAsString();
    }
}
