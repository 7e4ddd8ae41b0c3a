/*
 * Loads a connector's info.json into a mutable Gson JsonObject tree and copies its top-level
 * metadata into fields, filling in defaults. It also builds Argument lists for the configuration
 * fields and Operation objects for the operations. The constructor must run first: it inserts any
 * missing "configuration", "fields" and "operations" containers, so later methods can call
 * getAsJsonObject or getAsJsonArray on them without null checks. Every save path patches that same
 * tree and rewrites the whole file through JsonUtils.writeInfoJsonFile. The tree is also handed to
 * every Operation this class creates, so edits made through operations and through this class end
 * up in one shared object.
 */
package com.fendalor.fortisoar.model;

import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.IOUtils;
import com.fendalor.fortisoar.utils.JsonUtils;
import com.fendalor.fortisoar.utils.OnChangeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;
import java.util.Properties;

public class Connector {

    public String                           label;
    public String                           version;
    public String                           category;
    public Boolean                          cs_compatible;
    public Boolean                          cs_approved;
    public String                           publisher;
    public String                           description;
    public String                           help_online;
    public String                           icon_small_name;
    public String                           icon_large_name;
    public ArrayList< Argument >            configuration_fields;
    public ArrayList< Operation >           operations;
    /**
     * Path of the info.json file; deleteOperation also derives each operation's .py path from it
     * by textual replacement.
     */
    public String                           infoFilePath;
    /**
     * Live parsed tree of info.json; it is mutated in place and written back whole, so it holds
     * the state shared with the Operation objects.
     */
    public JsonObject                       infoContentObj;
    private String                          name;

    /**
     * Each JsonElement setter receives null when its key is absent and then stores a default, so a
     * file missing optional keys still loads; any failure, including an unreadable file, is
     * rethrown wrapped with the original as its cause.
     */
    public Connector( String infoFilePath ) throws Exception {
        this.infoFilePath = infoFilePath;
        try {
            infoContentObj = JsonUtils.readJsonFile(infoFilePath);  //Read info.json file
            setName(infoContentObj.get("name"));   //Get the Connector Name
            setLabel(infoContentObj.get("label"));    //Get the Connector Label
            setVersion(infoContentObj.get("version"));   //Get the Connector Version
            setPublisher(infoContentObj.get("publisher"));    //Get the Connector Publisher
            setCategory(infoContentObj.get("category")); //Get the Connector Category
            setDescription(infoContentObj.get("description"));   //Get the Connector Description
            setHelp_online(infoContentObj.get("help_online"));   //Get the Connector Online Help
            setCs_approved(infoContentObj.get("cs_approved"));   //Get the Connector Approve Value
            setCs_compatible(infoContentObj.get("cs_compatible")); //Get the compatibility
            setIcon_small_name(infoContentObj.get("icon_small_name"));   //Get the Connector Small Icon
            setIcon_large_name(infoContentObj.get("icon_large_name"));   //Get the Connector Large Icon

            JsonObject configuration = new JsonObject();

            // Adding the empty object to the tree itself, not just to a local variable, means the
            // key is written out on the next save.
            if (!infoContentObj.has("configuration")) {
                infoContentObj.add("configuration",new JsonObject());
            }
            configuration = infoContentObj.getAsJsonObject("configuration");

            if (!configuration.has("fields")) {
                configuration.add("fields",new JsonArray());
            }

            // This throws if "fields" exists but is not a JSON array, and the constructor fails.
            JsonArray fields = configuration.get("fields").getAsJsonArray();
            ArrayList< Argument > conf_fields = createConnectorArgumentsList(fields);
            setConfiguration_fields(conf_fields);    //Get the Connector Configuration Fields

            if (!infoContentObj.has("operations")) {
                infoContentObj.add("operations", new JsonArray());
            }

            // As with configuration, a missing "operations" array is added to the tree, so
            // saveNewOperation and deleteOperation can always fetch it.
            JsonArray operationsArray = infoContentObj.getAsJsonArray("operations");
            ArrayList< Operation > operationsList = createOperationsList(operationsArray);
            setOperations(operationsList);   //Get the Connector Operations
        }
        catch (Exception ex) {
            throw new Exception(ex);
        }
    }

    public ArrayList< Operation > createOperationsList (JsonArray operationsArray) {
        ArrayList< Operation > operationsList = new ArrayList<>();
        for (int i = 0; i < operationsArray.size(); i++) {
            JsonObject operationObj = operationsArray.get(i).getAsJsonObject();
            operationsList.add(createOperationObj(operationObj));
        }
        return operationsList;
    }

    /**
     * output_schema is detached before Gson binds the object, so Gson never maps it; the raw
     * JsonElement is handed to the Operation as it is. The key is then put back in the shared
     * tree.
     */
    public Operation createOperationObj (JsonObject operationObj){
        JsonElement output_schema = operationObj.remove("output_schema");
        // Guarantees that Gson produces a parameter list rather than null, so
        // createOperationArgumentList can iterate it.
        if (!operationObj.has("parameters")) {
            operationObj.add("parameters", new JsonArray());
        }
        Gson gson  = new Gson();
        Operation operation = gson.fromJson(operationObj,Operation.class);
        operation.setParameters(createOperationArgumentList(operation.getParameters()));
        operation.setInfoFilePath(infoFilePath);
        operation.setInfoContentObj(infoContentObj);
        operation.setOutput_schema(output_schema);
        // JsonObject.add stores JsonNull when the value is null. An operation that had no
        // output_schema therefore gains "output_schema": null in the tree, and that is written on
        // the next save. A restored key also moves to the end of the object's key order.
        operationObj.add("output_schema",output_schema);
        return operation;
    }

    /**
     * Unlike createOperationArgumentList, this works on the raw JSON objects. It overwrites the
     * on-change keys inside the shared tree before converting each one.
     */
    public ArrayList<Argument> createConnectorArgumentsList (JsonArray parametersObj) {
        ArrayList<Argument> argumentsList = new ArrayList<>();
        //Looping through each item in parameter list
        for (int i = 0; i < parametersObj.size(); i++) {
            JsonObject paramObj = parametersObj.get(i).getAsJsonObject();
            //Resetting the on-change properties before converting the item into an Argument
            paramObj.addProperty("isOnChange",false);
            paramObj.addProperty("onChangeParam",(String)null);
            paramObj.addProperty("onChangeOption",(String)null);

            // OnChangeUtils receives the list as built so far, before the current field is
            // appended. A field that has "onchange" but no "title" makes get return null, so the
            // call throws and the constructor fails.
            if (paramObj.has("onchange")) {
                OnChangeUtils.setOnChangeArgument(paramObj.get("onchange").getAsJsonObject(),
                                            paramObj.get("title").getAsString(), argumentsList);
            }
            argumentsList.add(ConnectorUtils.convertJsonToArgument(paramObj));
        }
        // Collections.sort is stable, so fields with equal on-change flags keep their file order;
        // with the Boolean flag, false sorts before true.
        Collections.sort(argumentsList, Comparator.comparing(Argument::getIsOnChange));
        return argumentsList;
    }

    /**
     * Works on Arguments already bound by Gson, so nothing is reset. Each argument is appended
     * before its onchange block is handed to OnChangeUtils, which is the reverse of the order used
     * for configuration fields.
     */
    public ArrayList createOperationArgumentList (ArrayList<Argument> operationParam) {
        ArrayList<Argument> argumentsList = new ArrayList<>();
        for (int i = 0; i < operationParam.size(); i++) {
            argumentsList.add(operationParam.get(i));

            if (operationParam.get(i).getOnchange() != null) {
                OnChangeUtils.setOnChangeArgument(operationParam.get(i).getOnchange().getAsJsonObject(),
                        operationParam.get(i).getTitle(), argumentsList);
            }
        }
        Collections.sort(argumentsList, Comparator.comparing(Argument::getIsOnChange));
        return argumentsList;
    }

    /**
     * A plain Gson binding for each element, with no on-change handling and no sorting; each
     * element must be a JSON object.
     */
    public ArrayList<Argument> createArgumentsList(JsonArray parametersObj) {
        ArrayList<Argument> argumentsList = new ArrayList<>();
        for (int i = 0; i < parametersObj.size(); i++) {
            JsonObject paramObj = parametersObj.get(i).getAsJsonObject();
            argumentsList.add(this.createParamObj(paramObj));
        }
        return argumentsList;
    }

    public Argument createParamObj(JsonObject paramObj) {
        Gson gson = new Gson();
        return gson.fromJson(paramObj, Argument.class);
    }

    public ArrayList< Argument > getConfiguration_fields () {
        return configuration_fields;
    }

    public void setConfiguration_fields (ArrayList< Argument > configuration_fields) {
        this.configuration_fields = configuration_fields;
    }

    public String getName () {
        return name;
    }

    /**
     * The String overloads treat an empty string like null and store the default. The JsonElement
     * overloads fall back only when the key is absent, so "name": "" in the file stays "".
     */
    public void setName (String name) {
        if (CommonUtils.stringIsNotEmptyOrNull(name)) {
            this.name = name;
        } else {
            this.name = "";
        }
    }

    public void setName (JsonElement name) {
        if (name != null) {
            this.name = name.getAsString();
        } else {
            this.name = "";
        }
    }

    public String getLabel () {
        return label;
    }

    public void setLabel (String label) {
        if (CommonUtils.stringIsNotEmptyOrNull(label)) {
            this.label = label;
        } else {
            this.label = "";
        }
    }

    public void setLabel (JsonElement label) {
        if (label != null) {
            this.label = label.getAsString();
        } else {
            this.label = "";
        }
    }

    public Boolean getCs_compatible () {
        return cs_compatible;
    }

    public void setCs_compatible (Boolean cs_compatible) {
        if (CommonUtils.booleanIsNotEmptyOrNull(cs_compatible))
            this.cs_compatible = cs_compatible;
        else
            this.cs_compatible = true;
    }

    public void setCs_compatible (JsonElement cs_compatible) {
        // A boolean primitive yields "true" or "false" here. A string value is parsed by
        // getAsBoolean case-insensitively, so "TRUE" gives true, "yes" gives false, and "" or a
        // missing key gives the default true.
        if((cs_compatible != null) && !Objects.equals(cs_compatible.getAsString(), ""))
            this.cs_compatible = cs_compatible.getAsBoolean();
        else
            this.cs_compatible = true;
    }

    public Boolean getCs_approved () {
        return cs_approved;
    }

    public void setCs_approved (Boolean cs_approved) {
        if (CommonUtils.booleanIsNotEmptyOrNull(cs_approved)) {
            this.cs_approved = cs_approved;
        } else {
            this.cs_approved = false;
        }
    }

    public void setCs_approved (JsonElement cs_approved) {
        // There is no empty-string check here: "" goes to getAsBoolean and parses to false, which
        // matches the default.
        if (cs_approved != null) {
            this.cs_approved = cs_approved.getAsBoolean();
        } else {
            this.cs_approved = false;
        }
    }

    public String getVersion () {
        return version;
    }

    public void setVersion (String version) {
        if (CommonUtils.stringIsNotEmptyOrNull(version)) {
            this.version = version;
        } else {
            // A missing or empty version becomes "1.0.0", which passes the blank check in
            // validateConnectorFields.
            this.version = "1.0.0";
        }
    }

    public void setVersion (JsonElement version) {
        if (version != null) {
            this.version = version.getAsString();
        } else {
            this.version = "1.0.0";
        }
    }

    public String getPublisher () {
        return publisher;
    }

    public void setPublisher (String publisher) {
        if (CommonUtils.stringIsNotEmptyOrNull(publisher)) {
            this.publisher = publisher;
        } else {
            // A missing or empty publisher becomes "Community".
            this.publisher = "Community";
        }
    }

    public void setPublisher (JsonElement publisher) {
        if (publisher != null) {
            this.publisher = publisher.getAsString();
        } else {
            this.publisher = "Community";
        }
    }

    public String getHelp_online () {
        return help_online;
    }

    public void setHelp_online (String help_online) {
        if (CommonUtils.stringIsNotEmptyOrNull(help_online)) {
            this.help_online = help_online;
        } else {
            this.help_online = "";
        }
    }

    public void setHelp_online (JsonElement help_online) {
        if (help_online != null) {
            this.help_online = help_online.getAsString();
        } else {
            this.help_online = "";
        }
    }

    public String getDescription () {
        return description;
    }

    public void setDescription (String description) {

        if (CommonUtils.stringIsNotEmptyOrNull(description)) {
            this.description = description;
        } else {
            this.description = "";
        }
    }

    public void setDescription (JsonElement description) {

        if (description != null) {
            // Only this JSON overload strips surrounding whitespace; the String overload stores
            // the text unchanged.
            this.description = description.getAsString().strip();
        } else {
            this.description = "";
        }
    }

    public String getCategory () {
        return category;
    }

    public void setCategory (String category) {
        if (CommonUtils.stringIsNotEmptyOrNull(category)) {
            this.category = category;
        } else {
            this.category = "";
        }
    }

    public void setCategory (JsonElement category) {
        if (category != null) {
            this.category = category.getAsString();
        } else {
            this.category = "";
        }
    }

    /**
     * When absolutePath is false, only the last path element is returned, e.g.
     * "/home/u/icons/small.png" gives "small.png". If Paths.get rejects the string, the stored
     * value is returned unchanged. A null argument fails on unboxing before the try block.
     */
    public String getIcon_small_name (Boolean absolutePath) {

        String small_icon;

        if(!absolutePath) {
            try{
                Path path = Paths.get(icon_small_name);
                small_icon = path.getFileName().toString();
            } catch (Exception ex){
                small_icon = icon_small_name;
            }
        }
        else {
            small_icon = icon_small_name;
        }
        return small_icon;
    }

    public String getIcon_small_name () {
        return icon_small_name;
    }

    public void setIcon_small_name (String small_icon_name) {
        if (CommonUtils.stringIsNotEmptyOrNull(small_icon_name)) {
            this.icon_small_name = small_icon_name;
        } else {
            this.icon_small_name = "";
        }
    }

    public void setIcon_small_name (JsonElement small_icon) {
        if (small_icon != null) {
            this.icon_small_name = small_icon.getAsString();
        } else {
            this.icon_small_name = "";
        }
    }

    public String getIcon_large_name () {
        return icon_large_name;
    }

    public void setIcon_large_name (String large_icon_name) {
        if (CommonUtils.stringIsNotEmptyOrNull(large_icon_name)) {
            this.icon_large_name = large_icon_name;
        } else {
            this.icon_large_name = "";
        }
    }

    public void setIcon_large_name (JsonElement large_icon) {
        if (large_icon != null) {
            this.icon_large_name = large_icon.getAsString();
        } else {
            this.icon_large_name = "";
        }
    }

    /**
     * Same reduction as getIcon_small_name(Boolean): false returns just the file name, and true
     * returns the stored value as it is.
     */
    public String getIcon_large_name (Boolean absolutePath) {
        String large_icon;
        if(!absolutePath) {
            try{
                Path path = Paths.get(icon_large_name);
                large_icon = path.getFileName().toString();
            } catch (Exception ex){
                large_icon = icon_large_name;
            }
        }
        else {
            large_icon = icon_large_name;
        }
        return large_icon;
    }

    public String getInfoFilePath () {
        return infoFilePath;
    }

    /**
     * Writes only top-level metadata and then shows a success or failure dialog. Any failure is
     * shown and then rethrown wrapped, so callers must handle it too.
     */
    public void save() throws Exception {
        Properties popMessage = Constants.POP_MESSAGE;
        try{
            //Validating the Connector Detail Fields
            if (!validateConnectorFields()){
                // validateConnectorFields has already shown its own dialog, so the empty message
                // adds nothing to the "save failed" prefix.
                throw new Exception("");
            }
            // copy the large icon
            IOUtils.copyFile(getIcon_large_name(),infoFilePath);

            // update connectors details
            infoContentObj.addProperty("name",getName());
            // The copy above received the full large-icon path before the JSON copy of the name is
            // reduced to a bare file name; the in-memory field keeps the full path.
            infoContentObj.addProperty("label", getLabel());
            infoContentObj.addProperty("version", getVersion());
            infoContentObj.addProperty("description", getDescription());
            infoContentObj.addProperty("publisher", getPublisher());
            infoContentObj.addProperty("cs_approved", getCs_approved());
            infoContentObj.addProperty("cs_compatible", getCs_compatible());
            infoContentObj.addProperty("category", getCategory());
            infoContentObj.addProperty("help_online", getHelp_online());
            infoContentObj.addProperty("icon_small_name", getIcon_small_name(false));
            infoContentObj.addProperty("icon_large_name", getIcon_large_name(false));

            //writes the info.json file with new jsonObj
            if(configuration_fields.size() == 0){
                // With no configuration fields, the whole configuration object is replaced by an
                // empty one, dropping every other key stored under it. Otherwise configuration is
                // left as it is in the tree.
                infoContentObj.add("configuration", new JsonObject());
            }

            JsonUtils.writeInfoJsonFile(infoFilePath, infoContentObj);

            CommonUtils.showInfoMessage(popMessage.getProperty("saveSuccessMessage","Saved Successfully!!!"));
        } catch(Exception ex) {
            CommonUtils.showErrorMessage(popMessage.getProperty("saveFailedMessage","Saving Failed!!!\n")+ex.getMessage());
            throw new Exception(ex);
        }
    }

    /**
     * Serializes the given list but runs validation over the configuration_fields member. Unlike
     * the no-argument overload, it shows no success message.
     */
    public void saveConfig( ArrayList< Argument > configurationFields ) throws Exception {
        Properties popMessage = Constants.POP_MESSAGE;
        try {
            //Validate Configuration fields of Connector
            if (!validateConfigurationFields()){
                throw new Exception("");
            }

            /**
             GSON Library is used to convert object into the JSON format. So, gson.toJsonTree function is
             used to convert configurationFields into a JsonElement, whose values then update the
             previously stored fields.
             **/
            JsonObject configObj = infoContentObj.get("configuration").getAsJsonObject();

            if (!configObj.has("fields")) {
                configObj.add("fields", new JsonArray());
            }

            // This is the live array inside infoContentObj. fieldsArray is never attached to the
            // tree, so only the changes updateAllFields makes to prevFieldsArray reach the file
            // written below.
            JsonArray prevFieldsArray = configObj.get("fields").getAsJsonArray() ;
            Gson gson = new GsonBuilder().create();
            JsonElement fieldsArray = gson.toJsonTree(configurationFields);

            // convertValues runs before the merge, so values serialized by Gson reach
            // JsonUtils.updateAllFields already converted by JsonUtils.
            convertValues(fieldsArray.getAsJsonArray());

            JsonUtils.updateAllFields(prevFieldsArray, fieldsArray.getAsJsonArray());

            JsonUtils.writeInfoJsonFile( infoFilePath, infoContentObj);
        } catch(Exception ex) {
            CommonUtils.showErrorMessage(popMessage.getProperty("saveFailedMessage","Saving Failed!!!\n")+ex.getMessage());
            throw new Exception(ex);
        }
    }

    /**
     * Same flow as the overload above, but it serializes the configuration_fields member itself
     * and reports success.
     */
    public void saveConfig() throws Exception {
        Properties popMessage = Constants.POP_MESSAGE;
        try {
            if (!validateConfigurationFields()) throw new Exception("");

            JsonObject configObj = this.infoContentObj.get("configuration").getAsJsonObject();
            if (!configObj.has("fields")) {
                configObj.add("fields", new JsonArray());
            }
            JsonArray prevFieldsArray = configObj.get("fields").getAsJsonArray();

            //gson creator
            Gson gson = new GsonBuilder().create();
            // Validation above may already have called removeEmptyFields on some arguments, and
            // those changes are included in this serialization.
            JsonElement fieldsArray = gson.toJsonTree(configuration_fields);

            //update the fields data
            this.convertValues(fieldsArray.getAsJsonArray());
            JsonUtils.updateAllFields(prevFieldsArray, fieldsArray.getAsJsonArray());

            JsonUtils.writeInfoJsonFile(this.infoFilePath, this.infoContentObj);
            CommonUtils.showInfoMessage(popMessage.getProperty("saveSuccessMessage", "Saved Successfully!!!"));

        } catch (Exception ex) {
            CommonUtils.showErrorMessage(popMessage.getProperty("saveFailedMessage", "Saving Failed!!!\n") + ex.getMessage());
            throw new Exception(ex);
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first element equal to arg. The file changes only
     * when a configuration save writes it.
     */
    public void deleteParameter ( Argument arg ) {
        configuration_fields.remove(arg);
    }

    /**
     * The new Argument is appended at the end without re-sorting. It must pass checkRequiredFields
     * before any configuration save succeeds.
     */
    public Argument addEmptyArg () {
        Argument arg = new Argument();
        configuration_fields.add(arg);
        return arg;
    }

    //OPERATIONS METHODS
    /**
     * getOperationsList() - collects the operation names of all the operations and returns them
     *
     * @return - operation names
     */
    public String[] getOperationsList() {
        // Names come from getOperation(), in the same order as the operations list.
        ArrayList<String> operationList = new ArrayList<>();
        ArrayList<Operation> op = getOperations();
        for (Operation operation: op) {
            operationList.add(operation.getOperation());
        }
        return operationList.toArray(new String[0]);
    }

    /**
     * getOperations - method for the operations variable defined in the caller Object. It return the operations variable
     *
     * @return - ArrayList<Operation>
     */
    public ArrayList< Operation > getOperations () {
        return operations;
    }

    /**
     * setOperations - method sets the operations variable of the caller Object.
     *
     * @param operations - list of operations
     */
    public void setOperations (ArrayList< Operation > operations) {
        this.operations = operations;
    }

    /**
     * checkOperation - method check the operation name exist in the operation list or not.
     *
     * @param operationName - operation to be checked
     *
     * @return - True: if the operation exist else False
     */
    public boolean checkOperation ( String operationName ) {
        // This matches on getName(), whereas getOperationsList and findOperation use the
        // "operation" identifier. A null operationName throws NullPointerException.
        for(Operation operation : operations){
            String opName = operation.getName();
            if(operationName.equals(opName)){
                return true;
            }
        }
        return false;
    }

    /**
     * This method will add new operation object into the list of operations:
     * ArrayList<Operation> and save it in the info.json file under operations
     * with array of object data type
     *
     * @param operationName        - operation name
     * @param operationLabel       - operation label
     * @param operationDescription - operation description
     */
    public void addNewOperation(String operationName, String operationLabel, String operationDescription)
            throws Exception {
        Operation newOperation = new Operation(operationName, operationLabel,
                operationDescription, infoFilePath, infoContentObj, true);
        // The operation joins the in-memory list before the write, so if saving throws, the list
        // still holds it while the file does not.
        operations.add(newOperation);
        saveNewOperation(newOperation);
    }

    /**
     * saveNewOperation() - update the operations array in the info.json file. it will append the
     * new operation to the operations array in the info.json file
     *
     * @param newOperation - Operation Object
     */
    private void saveNewOperation (Operation newOperation) throws Exception{
        try {
            // Appends to the live array in the shared tree and then rewrites the whole file, so
            // any unsaved edits already in infoContentObj are written too.
            JsonArray operationsObj = infoContentObj.get("operations").getAsJsonArray();

            JsonObject newOperationObj = JsonUtils.createOperationJsonObject(newOperation);

            operationsObj.add(newOperationObj);
            JsonUtils.writeInfoJsonFile(infoFilePath, infoContentObj);
        } catch (Exception ex) {
            throw new Exception(ex);
        }
    }

    /**
     * deleteOperation - delete the operation details from the info.json file and deletes the operation(.py) file
     *
     * @param operationDetail - operation to be deleted
     */
    public void deleteOperation ( Operation operationDetail ) {

        // The file is rewritten even when the operation is not found (index -1). If the write
        // throws, the .py file is not deleted. Errors are shown rather than rethrown.
        try {
            JsonArray operationsObj = infoContentObj.get("operations").getAsJsonArray();
            int index = findOperation(operationsObj, operationDetail.getOperation());
            if(index != -1)
                operationsObj.remove(index);
            JsonUtils.writeInfoJsonFile(infoFilePath, infoContentObj);
            // delete the operation py file next to the info.json file
            String operationFileName = infoFilePath.replace("info.json",operationDetail.getOperation()+".py");
            IOUtils.deleteFile(operationFileName);
        }catch(Exception e){
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("errorWhileDeletingOperation"), e.getMessage()));
        }
        // This runs even after a failure above, so the in-memory list can diverge from the file.
        operations.remove(operationDetail);
    }

    /**
     * findOperation - this method will find the operation from the info.json file form the array under object of data
     * type JsonArray
     *
     * @param operationsObj - object of data type JsonArray of the operations
     * @param operationName - operation to be find
     *
     * @return int - index of the operation, or -1 if not found
     */
    public int findOperation (JsonArray operationsObj, String operationName) {

        // Returns the first match. An entry without an "operation" key makes get return null, and
        // that entry throws before later entries are checked.
        int index = -1;
        for (int i = 0; i < operationsObj.size(); i++){
            if (operationName.equals(operationsObj.get(i).getAsJsonObject().get("operation").getAsString())) {
                index = i;
                break;
            }
        }
        return index;
    }

    //VALIDATION METHODS
    public boolean validate () {
        // The && short-circuits, so when connector fields fail, configuration fields are neither
        // checked nor trimmed by removeEmptyFields, and only one dialog appears.
        return (validateConnectorFields() && validateConfigurationFields());
    }

    /**
     * Stops at the first argument with missing required fields. removeEmptyFields has then run
     * only on the arguments before it. An empty list returns true without a dialog.
     */
    public boolean validateConfigurationFields () {
        boolean flag = true;
        String errorMsg = "";
        for (Argument arg : configuration_fields) {
            String msg = arg.checkRequiredFields();
            if (msg.length() > 0) {
                flag = false;
                errorMsg = msg;
                break;
            }
            arg.removeEmptyFields();
        }

        if (errorMsg.length() > 0) {
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("invalidConfigurationFields"), errorMsg));
        }
        return flag;
    }

    public boolean validateConnectorFields () {
        String errorMsg = "";
        // All failing checks are concatenated into one message instead of stopping at the first.
        // strip() means values made only of whitespace count as empty.
        if (this.getName().strip().length() == 0) {
            errorMsg = errorMsg + Constants.POP_MESSAGE.getProperty("connectorNameRequiredFieldsMsg");
        }
        if (this.getLabel().strip().length() == 0) {
            errorMsg = errorMsg + Constants.POP_MESSAGE.getProperty("connectorLabelRequiredFieldsMsg");
        }
        if (this.getVersion().strip().length() == 0) {
            errorMsg = errorMsg + Constants.POP_MESSAGE.getProperty("connectorVersionRequiredFieldsMsg");
        } else if (!Constants.VERSION_REGEX.matcher(this.getVersion().strip()).find()) {
            errorMsg = errorMsg + Constants.POP_MESSAGE.getProperty("connectorVersionInvalidMsg");
        }
        if (this.getDescription().strip().length() == 0) {
            errorMsg = errorMsg + Constants.POP_MESSAGE.getProperty("connectorDescriptionRequiredFieldsMsg");
        }
        if (errorMsg.length() > 0) {
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("invalidConnectorDetailsFields"), errorMsg));
            return false;
        }
        return true;
    }

    /**
     * Each element must be a JSON object; the conversion edits the objects in place and returns
     * nothing.
     */
    public void convertValues(JsonArray fieldsArray) {
        for (int i = 0; i < fieldsArray.size(); i++) {
            JsonObject fields = fieldsArray.get(i).getAsJsonObject();
            JsonUtils.convertJsonValueObjectIntoTheirRespectiveType(fields);
        }
    }

    /**
     * Returns the live tree rather than a copy, so callers that change it affect what the next
     * save writes.
     */
    public JsonObject getInfoContentObj () {
        return infoContentObj;
    }
}
