/*
 * Builds a tree of UiItem objects from an XML settings document. parseSettings(Context) gets the
 * root SET element from XmlHelper and recurses through it: each SET child becomes a nested item,
 * and each COM child becomes a component built by parseComponent. parseComponent in turn reads
 * conditions through parseAction and list entries through parseOption. Children marked with
 * accessLevel are kept only when it matches the connected device's name, and options are filtered
 * by the current connection state, so DeviceStatus must be filled before parsing starts.
 */
package app.config;

import android.content.Context;

import app.ble.DeviceStatus;
import app.modbus.ModbusRequest;
import device.config.Condition;
import device.config.DataType;
import device.config.EnumOption;
import device.config.LogicOperator;
import device.config.ModbusRegister;
import device.config.RegisterRef;
import device.config.UiItem;
import device.config.ViewType;
import device.config.VisibilityAction;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigParser {

    /**
     * Looks up a string resource named "_" + value first, then one named value, and falls back to
     * returning value unchanged. For value "about", a resource "_about" wins over "about"; with
     * neither, the text "about" itself is returned. Exceptions during the lookup are swallowed and
     * lead to the same fallback.
     */
    public static String getString(Context context, String value){
        try {
            int id;
            id = context.getResources().getIdentifier("_" + value, "string", context.getPackageName());
            if (id !=0 )
                return context.getString(id);
            else{
                id = context.getResources().getIdentifier( "" + value, "string", context.getPackageName());
                if(id != 0 ) return context.getString(id);
            }
        }catch (Exception e){}
        ConfigParser.log("getString_not_found: " + value);
        return value;
    }

    /*
    Parses an action element, as used for pre-actions
     */
    public final Condition parseAction(Element action){
        // Optional attributes leave Condition's defaults in place when absent. REG is required: a
        // missing REG reads as "", which splits into one empty piece, and parseShort then throws
        // NumberFormatException.
        Condition pA = new Condition();
        if(action.hasAttribute("registerCount")){
            pA.registerCount = Short.parseShort(action.getAttribute("registerCount"));
            ConfigParser.log("action.modbusRegisterCount: " +pA.registerCount);
        }
        if(action.hasAttribute("dataType")){
            pA.dataType = DataType.parse(action.getAttribute("dataType"));
            log("action.dataType: " + pA.dataType);
        }
        // REG='4#100' -- 4 = Modbus Address Type and 100 = Modbus Address
        final String[] REG = action.getAttribute("REG").split("#");
        final short REQ = Short.parseShort(REG[0]);
        // Type code 3 selects holding registers, and every other code, including 4, selects the 4X
        // read code. For example, REG="3#40" gives HOLDING_REGISTERS_3X at address 40.
        pA.registerType = REQ == 3 ? ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X : ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X;
        pA.address = Integer.parseInt(REG[1]);
        ConfigParser.log("action.modbusAddressType: " +pA.registerType);
        ConfigParser.log("action.modbusAddress: " +pA.address);
        // If performing an action, keep an expected value
        if(action.hasAttribute("value")){
            // Read as a long, so expected values beyond int range are accepted.
            pA.expectedValue = Long.parseLong(action.getAttribute("value"));
            ConfigParser.log("action.value: " + pA.expectedValue);
        }
        if(action.hasAttribute("state")) {
            pA.action = VisibilityAction.parse(action.getAttribute("state"));
            ConfigParser.log("action.value: " +pA.action);
        }
        if(action.hasAttribute("math")) {
            pA.operator = LogicOperator.parse(action.getAttribute("math"));
            ConfigParser.log("action.math: " + pA.operator);
        }
        if(action.hasAttribute("bit")) {
            // The bit attribute is stored in mask as written. For example, bit="4" stores 4.
            pA.mask = Long.parseLong(action.getAttribute("bit"));
            ConfigParser.log("action.bit: " + pA.mask);
        }
        return pA;
    }
    /**
     * Builds a UiItem from one COM element. It reads the register address, data type, view type
     * and number formatting, then attaches conditions, list options, the acknowledgement register,
     * the combined register, the refresh flag and the placeholder title.
     */
    public final UiItem parseComponent(Context context, Element component){
        UiItem inputType = new UiItem();
        inputType.title = (component.getAttribute("title"));
        inputType.displayTitle = getString(context,component.getAttribute("title"));
        ConfigParser.log("component.properties.id: " + inputType.title);
        ConfigParser.log("component.properties.title: " + inputType.displayTitle);
        if(component.hasAttribute("registerCount")){
            inputType.modbusRegisterCount = Short.parseShort(component.getAttribute("registerCount"));
            ConfigParser.log("component.registerCount: " +inputType.modbusRegisterCount);
        }
        if(component.hasAttribute("dataType")){
            inputType.dataType = DataType.parse(component.getAttribute("dataType"));
            // 32-bit types always span two registers, overriding any registerCount read just
            // above.
            if(inputType.dataType == DataType.U32 || inputType.dataType == DataType.S32) {
                inputType.modbusRegisterCount = 2;
            }
            ConfigParser.log("component.dataTypeEnum: " + inputType.dataType);
        }
        // Only a component whose resolved title equals "blank" and has no REG skips the register
        // fields. Because the resolved title is compared, a string resource that renames "blank"
        // disables this case. Any other component without REG fails in parseShort.
        if(inputType.displayTitle.equals("blank") && !component.hasAttribute("REG")){

        } else {
            final String[] REG = component.getAttribute("REG").split("#");
            final short REQ = Short.parseShort(REG[0]);
            inputType.modbusAddressType = REQ == 3 ? ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X : ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X;
            inputType.modbusAddress = Integer.parseInt(REG[1]);
            ConfigParser.log("component.requestType: " + inputType.modbusAddressType);
            ConfigParser.log("component.registerAddress: " + inputType.modbusAddress);

        }
        // VT is read unconditionally; when it is absent, getAttribute returns "" and that is
        // passed to ViewType.parse.
        final ViewType viewType = ViewType.parse(component.getAttribute("VT"));
        inputType.viewType = viewType;
        ConfigParser.log("component.viewTypeEnum: " +viewType);
        final Element number = XmlHelper.findChild(component, "number");
        // Without a number child, scaling and unit keep their UiItem defaults.
        if(number != null) {
            if(number.hasAttribute("scaling")) {
                final float scaling = Float.parseFloat(number.getAttribute("scaling"));
                inputType.scaling = scaling;
                ConfigParser.log("component.scaling: " + scaling);
            }
            if(number.hasAttribute("unit")) {
                inputType.unit = number.getAttribute("unit");
                ConfigParser.log("component.unit: " + inputType.unit);
            }
        }

        /*
        PreActions of the component
         */
        final Element preActions = XmlHelper.findChild(component, "PA");
        if(preActions != null){
            for(final Element preAction: XmlHelper.findChildren(preActions, "action")){
                // Each action under PA adds one condition to the component's list.
                inputType.conditions.add(parseAction(preAction));
            }
        }

        /*
         * Option values of a list component
         */
        final Element list = XmlHelper.findChild(component, "list");
        if(list != null){
            for(final Element option: XmlHelper.findChildren(list, "option")){
                final EnumOption lov = parseOption(context,option);
                // parseOption returns null for options filtered out by deviceFamily, and those are
                // left out of enumValues.
                if(lov != null)
                    inputType.enumValues.add(lov);
            }
        }
        /*
         <ack REG="0#0" value=1 />
         Acknowledgement register and its value
         */
        final Element ack = XmlHelper.findChild(component, "ack");
        if(ack != null){
            inputType.register = new RegisterRef();
            // REG='4#100' -- 4 = Modbus Address Type and 100 = Modbus Address
            final String[] REG = ack.getAttribute("REG").split("#");
            final short REQ = Short.parseShort(REG[0]);
            inputType.register.registerType = REQ == 3 ? ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X : ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X;
            inputType.register.address = Integer.parseInt(REG[1]);
            // Unlike combinedAction, the ack value is required: a missing attribute reads as ""
            // and Integer.parseInt throws.
            inputType.register.value = Integer.parseInt(ack.getAttribute("value"));
            ConfigParser.log("component.ack.modbusAddressType: " +inputType.register.registerType);
            ConfigParser.log("component.ack.modbusAddress: " +inputType.register.address);
            ConfigParser.log("component.ack.value: " + inputType.register.value);


        }
        /*
        combinedAction
        <combinedAction REG="4#100" value="0"/>
        Register combined with this component, with an optional value
         */
        final Element combinedAction = XmlHelper.findChild(component, "combinedAction");
        if(combinedAction != null){
            inputType.registerSpec = new ModbusRegister();
            final String[] REG = combinedAction.getAttribute("REG").split("#");
            final short REQ = Short.parseShort(REG[0]);
            inputType.registerSpec.registerType = REQ == 3 ? ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X : ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X;
            inputType.registerSpec.address = Integer.parseInt(REG[1]);
            // Optional here; when absent, the register value stays at the ModbusRegister default.
            if(combinedAction.hasAttribute("value")) {
                inputType.registerSpec.value = Integer.parseInt(combinedAction.getAttribute("value"));
            }

            ConfigParser.log("component.combinedAction.modbusAddressType: " + inputType.registerSpec.registerType);
            ConfigParser.log("component.combinedAction.modbusAddress: " + inputType.registerSpec.address);
            ConfigParser.log("component.combinedAction.value: " + inputType.registerSpec.value);

        }

        // The attribute's presence alone sets mandatory, and its text is never read, so
        // refresh="false" sets it too.
        if(component.hasAttribute("refresh")){
            inputType.mandatory = true;
            ConfigParser.log("component.refreshRequired: true");
        }

        /*
         Replaces %@ in the display title with the placeholder attribute, IE:
         title = Top Mounted_%@
         */
        if(component.hasAttribute("placeholder")){
            String placeholder = component.getAttribute("placeholder");
            // Every occurrence of %@ is replaced. For example, "Top Mounted_%@" with
            // placeholder="2" becomes "Top Mounted_2".
            inputType.displayTitle = inputType.displayTitle.replace("%@", placeholder);
            ConfigParser.log("DELIMITER:  component.title" + inputType.displayTitle );

        }
        return inputType;
    }

    public final EnumOption parseOption(Context context, Element option){
        EnumOption lov = new EnumOption();
        // The deviceFamily text is resolved through getString and tested by substring. The option
        // survives only if that text contains the connection state's short name. For example,
        // family text "AB,CD" keeps the option for short name "CD" and drops it for "EF".
        if(option.hasAttribute("deviceFamily")){
            String deviceGetValues = getString(context,option.getAttribute("deviceFamily"));
            final String deviceIn = DeviceStatus.getInstance().connectionState.getShortName();

            if(!deviceGetValues.contains(deviceIn)){
                return null;
            }
            ConfigParser.log("option.title: " + lov.label);
        }
        lov.label = getString(context,option.getAttribute("title"));
        ConfigParser.log("option.title: " + lov.label);
        // The value must parse as a short (-32768 to 32767); otherwise NumberFormatException
        // propagates.
        lov.value = Short.parseShort(option.getAttribute("value"));
        ConfigParser.log("option.value: " + lov.value);
        final Element preAction = XmlHelper.findChild(option, "PA");
        if(preAction != null){
            for(final Element action: XmlHelper.findChildren(preAction, "action")){
                // Each action overwrites condition, so only the last action under PA is kept for
                // an option.
                lov.condition = parseAction(action);
            }
        }
        ConfigParser.log("option.preAction: " + lov.condition);
        /*
        Register combined with this option, with an optional value
         */
        final Element combinedAction = XmlHelper.findChild(option, "combinedAction");
        if(combinedAction != null){
            lov.register = new ModbusRegister();
            // REG='4#100' -- 4 = Modbus Address Type and 100 = Modbus Address
            final String[] REG = combinedAction.getAttribute("REG").split("#");
            final short REQ = Short.parseShort(REG[0]);
            // Follows the same REG convention as parseAction: code 3 selects holding registers,
            // and anything else selects the 4X code.
            lov.register.registerType = REQ == 3 ? ModbusRequest.FunctionCode.MODBUS_READ_HOLDING_REGISTERS_3X : ModbusRequest.FunctionCode.MODBUS_READ_REGISTERS_4X;
            lov.register.address = Integer.parseInt(REG[1]);
            if(combinedAction.hasAttribute("value")) {
                lov.register.value = Integer.parseInt(combinedAction.getAttribute("value"));
            }

            ConfigParser.log("option.combinedAction.modbusAddressType: " + lov.register.registerType);
            ConfigParser.log("option.combinedAction.modbusAddress: " + lov.register.address);
            ConfigParser.log("option.combinedAction.value: " + lov.register.value);

        }
        /*
         Replaces %@ in the label with the placeholder attribute
         */
        if(option.hasAttribute("placeholder")){
            String placeholder = option.getAttribute("placeholder");


            lov.label = lov.label.replace("%@", placeholder);
            ConfigParser.log("DELIMITER:  option.title: " + lov.label);

        }
        return lov;
    }
    /**
     * Builds a clickable UiItem for a SET element and recurses into its SET and COM children, so
     * nesting in the XML becomes nesting in children.
     */
    public final UiItem parseSettings(Context context, Element settings){
        UiItem item = new UiItem();
        item.clickable = true;
        if(settings.hasAttribute("VT")){
            item.viewType = ViewType.parse(settings.getAttribute("VT"));
            ConfigParser.log("settings.viewTypeEnum: " +item.viewType);
        }
        else{
            // Without VT the item becomes a navigation row whose right icon name is a key in
            // IconResolver's table.
            item.viewType = ViewType.NAVIGATION;
            item.rightIconId = "ic_right_arrow_svg";
        }
        if(settings.hasAttribute("left_icon")) {
            item.leftIconId = settings.getAttribute("left_icon");
            ConfigParser.log("settings.leftIconId: " + item.leftIconId);
        }


        // Read on every recursive call. Trimmed and lowercased, it is compared with each child's
        // accessLevel. With no device name, deviceTerm stays null, equalsIgnoreCase(null) returns
        // false, and every restricted child is dropped.
        final String userLevelRequiredForAccess = DeviceStatus.getInstance().deviceName.get();
        String deviceTerm = null;
        if(userLevelRequiredForAccess != null) deviceTerm = userLevelRequiredForAccess.trim().toLowerCase();

        item.title = (settings.getAttribute("title"));
        item.displayTitle = getString(context,settings.getAttribute("title"));
        ConfigParser.log("settings.properties.id: " + item.title);
        ConfigParser.log("settings.properties.title: " + item.displayTitle);
        final Element preActions = XmlHelper.findChild(settings, "PA");
        if(preActions != null){
            for(final Element preAction: XmlHelper.findChildren(preActions, "action")){
                item.conditions.add(parseAction(preAction));
            }
        }
        // An item without conditions is made visible here; otherwise visibility keeps its default.
        if(item.conditions.size() == 0){
            item.visibility = true;
        }
        final NodeList settingsItems = settings.getChildNodes();
        // Walks all child nodes, so the element check below skips text and comment nodes. Elements
        // named anything other than SET or COM are ignored.
        for(int a = 0 ; a < settingsItems.getLength(); a++){
            final Node node =  settingsItems.item(a);
            if(node.getNodeType() == Node.ELEMENT_NODE){
                final Element settingElement = (Element) node;
                final String elementName = settingElement.getNodeName();
                if(elementName.equals("SET")){
                    /* Only added when the access level matches */
                    if(settingElement.hasAttribute("accessLevel")){
                        final String accessLevel = settingElement.getAttribute("accessLevel");
                        // Case-insensitive, so accessLevel "Admin" matches a device name of "
                        // ADMIN " after trimming and lowercasing.
                        if(accessLevel.equalsIgnoreCase(deviceTerm)){
                            ConfigParser.log("isUserAccessRestricted: true");
                            // Nested SET elements go through this same method, so their own SET
                            // and COM children are filtered the same way.
                            item.children.add(parseSettings(context,settingElement));
                        }
                    }else {
                        item.children.add(parseSettings(context,settingElement));
                    }
                }else if(elementName.equals("COM")){
                    /* Only added when the access level matches */
                    if(settingElement.hasAttribute("accessLevel")){
                        final String accessLevel = settingElement.getAttribute("accessLevel");
                        if(accessLevel.equalsIgnoreCase(deviceTerm)) {
                            item.children.add(parseComponent(context,settingElement));
                            ConfigParser.log("component.isUserAccessRestricted: true");
                        }
                    }else {
                        item.children.add(parseComponent(context,settingElement));
                    }
                }
            }
        }
        ConfigParser.log("childNodes.getLength(): " + settingsItems.getLength());
        return item;
    }

    /**
     * Entry point for the whole document. It returns null when XmlHelper finds no SET element, and
     * otherwise the item tree rooted at that element.
     */
    public UiItem parseSettings(Context context) {
        // The start time only feeds the timing message logged below.
        long startTime = System.currentTimeMillis();

        final XmlHelper xmlHelper = new XmlHelper(context);
        final Element rootSettings = xmlHelper.findElement("SET");
        if(rootSettings == null) return null;

        final UiItem root = parseSettings(context, rootSettings);
        log("Settings Size: " + root.children.size());

        log("Parse Successful in time(Milli Seconds): " + (System.currentTimeMillis() - startTime));

        return root;

    }

    // Logging is disabled
    public static void log(String msg){
    }

}
