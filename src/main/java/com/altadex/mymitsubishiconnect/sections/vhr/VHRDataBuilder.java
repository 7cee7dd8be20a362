/*
 * Turns a list of vehicle health properties into the titles, value texts, labels, icons and tint
 * colors a vehicle health report screen shows. The constructor stores each property under a lookup
 * key from getPropertyKey in three maps: a title resource name, a value resource name and the raw
 * value. getTitle and getDisplayValue later read those maps and resolve the stored names to text
 * through getStringByKey, while icons are found by building a drawable name and looking it up by
 * identifier. Distance and speed units depend on the raw "odos" value captured at construction, so
 * the builder must be created from the full property list before any distance is formatted.
 */
package com.altadex.mymitsubishiconnect.sections.vhr;

import com.altadex.mymitsubishiconnect.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.altadex.mymitsubishiconnect.ev.ui.presentation.vhr.model.VHRItemEnum;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.LocaleExtensionsKt;
import com.altadex.mymitsubishiconnect.extras.extensions.VehiclePropertyExtKt;
import com.altadex.mymitsubishiconnect.sections.vhr.warning.TireStatus;
import com.altadex.mymitsubishiconnect.tools.DLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the per-property lookup maps for one property list; every formatting method reads context,
 * and several read the maps filled in the constructor.
 */
public class VHRDataBuilder {

    // Ignition status values for which the ignition item is tinted as active
    public static final List igstActiveValues = Arrays.asList("1","2","3","5");
    /**
     * Lookup key to title resource name, filled by getTitleKey; getTitle reads it for properties
     * that none of its special cases handle.
     */
    protected HashMap titleKeys = new HashMap<>();
    /**
     * Lookup key to value resource name, filled by getValueKey; getDisplayValue returns an empty
     * string for any property whose lookup key is missing here.
     */
    protected HashMap valueKeys = new HashMap<>();
    /**
     * Lookup key to raw value; only the "odos" entry is read, by getOdoUnit and getOdoUnitShort to
     * pick the distance and speed units.
     */
    protected HashMap rawValues = new HashMap<>();
    /**
     * Used for every string, drawable and identifier lookup, so each formatting method needs the
     * constructor to have set it.
     */
    protected Context context = null;

    // When true, warning keys resolve to their "_AUTO" value strings
    protected boolean autoMode = false;

    /**
     * Each element is cast to VehicleHealthProperty, so the list may hold only that subtype. A
     * later property with the same lookup key overwrites the earlier entry in all three maps. A
     * null or empty list leaves the maps empty, and then getTitle and getDisplayValue give empty
     * strings except where a special case answers without the maps.
     */
    public VHRDataBuilder(Context context, List<VehicleProperty> list, boolean autoMode) {
        // Set before the loop because getValueKey reads autoMode while valueKeys is being filled.
        this.autoMode = autoMode;
        this.context = context;
        if (list != null && !list.isEmpty()) {
            for (VehicleProperty vp : list) {
                VehicleHealthProperty healthProperty = (VehicleHealthProperty) vp;
                String key = getPropertyKey(healthProperty);
                titleKeys.put(key, getTitleKey(healthProperty));
                valueKeys.put(key, getValueKey(healthProperty));
                rawValues.put(key, healthProperty.getValue());
            }
        }

    }

    /**
     * Always asks getTintColor for the non-rearranged, dark-background color, whatever icon family
     * the drawable came from. The result is a color resource id that is resolved here; a result of
     * zero or less leaves the drawable untinted.
     */
    private void applyTint(Context context, Drawable drawable, VehicleHealthProperty property) {
        int tintColor = getTintColor(property, false, true);
        if (tintColor > 0) {
            int clr = ContextCompat.getColor(context, tintColor);
            if(drawable != null) {
                DrawableCompat.setTint(drawable, clr);
            }
        }
    }

    /**
     * With isRearrange the white icon family is used, and isFromDarkBackground is passed on as
     * getWhiteIconResId's isRearrange flag; otherwise the normal icon is used. Both id methods
     * return 0 only for a null property, so null comes back only in that case, before any tinting.
     */
    private Drawable getIconDrawable(Context context, VehicleHealthProperty property, boolean isRearrange, boolean isFromDarkBackground) {
        int imgId = 0;
        if (isRearrange) {
            imgId = getWhiteIconResId(property, isFromDarkBackground);
        } else {
            imgId = getIconResId(property);
        }

        if (imgId == 0) return null;

        Drawable d = ContextCompat.getDrawable(context, imgId);
        // The tint goes on the looked-up icon first; the tire branch below may then replace it
        // with another drawable.
        applyTint(context, d, property);
        // Tire status without pressure data shows a plain tire outline
        if(VHRItemEnum.TIRE_STATUS.getKey().equalsIgnoreCase(property.getKey()))
        {
            // With no pressure readings the tire icon is replaced by the generic status drawable,
            // tinted red for a warning and white otherwise, and that drawable is returned instead
            // of d.
            if(property.getTirePressureList().isEmpty()){
                Drawable df = ContextCompat.getDrawable(context, R.drawable.vhr_status_icon);
                if(d != null){
                    DrawableCompat.setTint(df, property.isWarning() ? ContextCompat.getColor(context, R.color.vhr_red) : ContextCompat.getColor(context, R.color.vhr_white));
                }
                return df;
            }
        }
        return d;
    }

    /**
     * A display message equal to "intTemp_unknown", trimmed and in any case, shows a fixed
     * localized text; any other message shows the raw value with no unit added.
     */
    public String getIntTempText(VehicleHealthProperty property){
        if (property == null ) return "";
        if(property.getDisplayMessage().trim().equalsIgnoreCase("intTemp_unknown")){
            return context.getString(R.string.vhr_int_temp_text);
        }
        return property.getValue();
    }

    /**
     * Case-sensitive match against nine keys; getValueKey uses it to decide whether a warning
     * property in auto mode gets its "_AUTO" value resource. key must be non-null.
     */
    public boolean isWarningKey(String key){
        return ( key.equals("driveToNxtServc")  ||
                key.equals("breakWarn")         ||
                key.equals("battWarn")          ||
                key.equals("engineOilWarn")     ||
                key.equals("tirePressure")      ||
                key.equals("washerWarn")        ||
                key.equals("timeToServc")       ||
                key.equals("lowFuelWarn")       ||
                key.equals("airbagWarn")  );
    }

    /**
     * Expects the value as months#distance: the first part goes through formatMonths, the second
     * gets the distance unit. For example "14#5000" gives 1 with the singular year unit, then ",
     * 2" with the plural month unit, then " / 5000" followed by the distance unit.
     */
    public String getServiceTimeText(VehicleHealthProperty property){
        if (property == null ) return "" ;
        String serviceTime = property.getValue();
        String[] arr = serviceTime.split("#");
        return formatMonths(arr[0]) + " / " + appendDistanceUnit(arr[1]) ;
    }

    /**
     * Both parts come from extension functions on the property, and either may be empty. A missing
     * part is dropped along with the " / " separator. Months go through formatLength, which gives
     * decimal years, not the years-and-months split of formatMonths.
     */
    public String getNextServiceText(VehicleHealthProperty property) {
        if (property == null || property.nextService.isEmpty()) return "" ;
        String months = VehiclePropertyExtKt.getNextServiceMonths(property);
        String distance = VehiclePropertyExtKt.getNextServiceDistance(property);
        if (months.isEmpty() && distance.isEmpty()) return "";
        if (months.isEmpty()) return appendDistanceUnit(distance);
        if (distance.isEmpty()) return formatLength(months);
        return  formatLength(months) + " / " + appendDistanceUnit(distance) ;
    }

    /**
     * Raw value followed by the long distance unit from getOdoUnit.
     */
    public String getOdoText(VehicleHealthProperty property){
        if (property == null) return "";
        return property.getValue() + " " + getOdoUnit();
    }

    /**
     * Uses the short speed unit. That unit is empty when no "odos" property was in the constructor
     * list, and the text then ends in a space.
     */
    public String getSpeedText(VehicleHealthProperty property){
        if (property == null) return "";
        return property.getValue() + " " + getOdoUnitShort();
    }


    /**
     * Turns a month count into years with one decimal place once it reaches twelve, formatted with
     * the app locale. For example "18" gives 1.5 with the plural year unit, and "12" gives 1.0
     * with the singular one. A value of exactly one keeps the singular month unit, and every other
     * value below twelve, zero and negatives included, keeps the plural. Text that does not parse
     * lands in the catch and is shown as given with the plural month unit.
     */
    public String formatLength(String value){
        try {
            float serviceMonth = Float.parseFloat(value);
            if( serviceMonth > 12){
                float result = serviceMonth/12;
                float yearValue = result;
                return String.format(LocaleExtensionsKt.getLocale(context), "%.1f", yearValue) + " " + context.getString(R.string.vhr_unit_years);
            }else if( serviceMonth == 12){
                float result = serviceMonth/12;
                float yearValue = result;
                return String.format(LocaleExtensionsKt.getLocale(context), "%.1f", yearValue) + " " + context.getString(R.string.vhr_unit_year);

            }else if(serviceMonth == 1){
                return value + " " + context.getString(R.string.vhr_unit_month);
            }else{
                return value + " " + context.getString(R.string.vhr_unit_months);
            }
        }catch (Exception e){
            return value + " " + context.getString(R.string.vhr_unit_months);
        }
    }
    /**
     * Used by getDisplayValue for timeToServc and EVENTTIMESTAMP values.
     */
    public String getMonthsText(VehicleHealthProperty property){
        if (property == null) return "";
        return formatMonths(property.getValue());
    }

    /**
     * Splits counts above twelve into whole years and leftover months; intValue drops fractions.
     * For example 25 gives "2" with the plural year unit, then ", 1" with the singular month unit.
     * A year count of one uses the singular year unit, and a leftover of 0 or 1 uses the singular
     * month unit. Twelve and below, or text that does not parse, keeps the original string with
     * the plural month unit.
     */
    public String formatMonths(String value){
        try {
            float serviceMonth = Float.parseFloat(value);
            if( serviceMonth > 12){
                Float yearValue = serviceMonth/12;
                Float monthValue = serviceMonth%12;

                int years = yearValue.intValue();
                int months = monthValue.intValue();

                String yearMot = "";
                if(years > 1){
                    yearMot = years + " " + context.getString(R.string.vhr_unit_years);
                }else{
                    yearMot = years + " " + context.getString(R.string.vhr_unit_year);
                }

                if(months > 1){
                    yearMot += ", " + months + " " + context.getString(R.string.vhr_unit_months);
                }else{
                    yearMot += ", " + months + " " + context.getString(R.string.vhr_unit_month);
                }
                return yearMot;
            }else{
                return value + " " + context.getString(R.string.vhr_unit_months);
            }
        }catch (Exception e){
            return value + " " + context.getString(R.string.vhr_unit_months);
        }
    }

    /**
     * Same output as appendDistanceUnit; getFuelLevelText uses this one.
     */
    public String appendOdoUnit(String value){
        return value + " " + getOdoUnit();
    }
    /**
     * Fills the ${value} placeholder of the available-range string with the raw value and the long
     * distance unit. When cruisingRageCombineValue is non-empty, a second line is added after a
     * newline, built the same way from that combined value. The field must not be null, because
     * isEmpty is called on it.
     */
    public String getAvailableRangeText(VehicleHealthProperty vehicleHealthProperty){

        if(vehicleHealthProperty.cruisingRageCombineValue.isEmpty()){
            return context.getString(R.string.vhr_available_range_text).replace("${value}", vehicleHealthProperty.getValue() + " " + getOdoUnit());
        }
        else
        {
            return context.getString(R.string.vhr_available_range_text).replace("${value}", vehicleHealthProperty.getValue() + " " + getOdoUnit()) + "\n" +
                    context.getString(R.string.vhr_text_1).replace("${value}", vehicleHealthProperty.cruisingRageCombineValue + " " + getOdoUnit());
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, and both show "--"; any other value gets a
     * percent sign appended with no space.
     */
    public String getBatteryText(VehicleHealthProperty vehicleHealthProperty){
        return !TextUtils.isEmpty(vehicleHealthProperty.getValue()) ? vehicleHealthProperty.getValue()+"%" : "--";
    }
    /**
     * A value of "0" (any case) selects the first brake string, any other non-empty value the
     * second, and an empty or null value gives an empty string.
     */
    public String getBrakeText(VehicleHealthProperty vehicleHealthProperty){
        return !TextUtils.isEmpty(vehicleHealthProperty.getValue()) ? (vehicleHealthProperty.getValue().equalsIgnoreCase("0") ? context.getString(R.string.vhr_brake_text_1) : context.getString(R.string.vhr_brake_text_2)) : "";
    }

    /**
     * Raw distance plus the long unit.
     */
    public String getDriveToServiceText(VehicleHealthProperty vehicleHealthProperty){
        if (vehicleHealthProperty == null ) return "";
        return appendDistanceUnit(vehicleHealthProperty.getValue());
    }

    public String appendDistanceUnit(String distance){
        return distance + " " + getOdoUnit();
    }

    /**
     * Same rule as getBrakeText: "0" selects the first engine oil string, other non-empty values
     * the second, empty gives empty.
     */
    public String getEngineOilText(VehicleHealthProperty vehicleHealthProperty){
        return !TextUtils.isEmpty(vehicleHealthProperty.getValue()) ? (vehicleHealthProperty.getValue().equalsIgnoreCase("0") ? context.getString(R.string.vhr_engine_oil_text_1) : context.getString(R.string.vhr_engine_oil_text_2)) : "";
    }

    /**
     * When the with-AC list exists, two ranges are packed into one string joined by "$$", so
     * callers must split on that marker. The first is the first range_2 value in
     * cruisingRangeWithAC, the second the first range_3 value in cruisingRange. Each is "--" when
     * not found, and each is followed by a space and the distance unit. For example 120 and 135
     * give "120", unit, "$$", "135", unit.
     */
    public String getCruisingRangeText(VehicleHealthProperty vehicleHealthProperty){
        if(vehicleHealthProperty.cruisingRangeWithAC != null){
            Log.e("evRange + combined","evRange:"+vehicleHealthProperty);
            String evRangeWithAc ="";
            for (int i = 0; i < vehicleHealthProperty.cruisingRangeWithAC.size(); i++) {
                if(vehicleHealthProperty.cruisingRangeWithAC.get(i).containsKey("range_2")){
                    // Each list entry is a map whose range_2 entry must itself be a map, and whose
                    // "value" must be a String, for these casts to hold.
                    Map evRange2 = (Map)vehicleHealthProperty.cruisingRangeWithAC.get(i).get("range_2");
                    if (evRange2.containsKey("value")) {
                        evRangeWithAc = (String) evRange2.get("value");
                        break;
                    }
                }
            }
            // cruisingRange is read in this branch too, so it must be non-null whenever the
            // with-AC list is.
            String evRangeWithoutAc="";
            for (int i = 0; i <vehicleHealthProperty.cruisingRange.size() ; i++) {
                if(vehicleHealthProperty.cruisingRange.get(i).containsKey("range_3")){
                    Map evRange3 = (Map)vehicleHealthProperty.cruisingRange.get(i).get("range_3");
                    if (evRange3.containsKey("value")) {
                        evRangeWithoutAc = (String) evRange3.get("value");
                        break;
                    }
                }
            }
            if (evRangeWithAc.isEmpty()) {
                evRangeWithAc = "--";
            }

            if (evRangeWithoutAc.isEmpty()) {
                evRangeWithoutAc = "--";
            }
            evRangeWithAc = evRangeWithAc + " " + getOdoUnit();
            evRangeWithoutAc = evRangeWithoutAc + " " + getOdoUnit();
            // Both ranges joined by "$$"
            return evRangeWithAc+"$$"+evRangeWithoutAc;
        }else {
            // Without the with-AC list only the range_3 value is returned with the unit. This loop
            // has no break, so the value from the last matching entry is kept. With no match the
            // result is a space followed by the unit.
            Log.e("evRange","evRange:"+vehicleHealthProperty);
            String evRangeWithoutAc="";
            for (int i = 0; i <vehicleHealthProperty.cruisingRange.size() ; i++) {
                if(vehicleHealthProperty.cruisingRange.get(i).containsKey("range_3")){
                    Map evRange3 = (Map)vehicleHealthProperty.cruisingRange.get(i).get("range_3");
                    if (evRange3.containsKey("value")) {
                        evRangeWithoutAc = (String) evRange3.get("value");
                    }
                }
            }
            return evRangeWithoutAc + " " + getOdoUnit();
        }
    }

    /**
     * A value containing '#' is read as level#distance: "45#320" gives "45 % / 320" followed by
     * the unit. A trailing '#' with nothing after it gives one element, because split drops
     * trailing empty strings, so it takes the paths below. Without a distance part, a property
     * named "Available Range" (any case) shows the available-range text, and any other value gets
     * " %".
     */
    public String getFuelLevelText(VehicleHealthProperty property) {
        if (property == null ) return "";
        String [] arrValue = property.getValue().split("#");
        if(arrValue.length>1){
            String fuelLevel = arrValue[0]+" %";
            return fuelLevel + " / " + appendOdoUnit(arrValue[1]);
        }
        if(property.getName().toLowerCase().equalsIgnoreCase("Available Range")){
            return getAvailableRangeText(property);
        }
        return property.getValue()+" %";
    }

    /**
     * Builds the string resource name for a title. Door and window titles come from their mapper
     * classes. Light status appends the light position, so key lightStatus with position 9 gives
     * VHR_LIGHTSTATUS9. Brake fluid, engine oil, air bag, ABS and engine fail lamp get a fixed
     * _WARNING name only when the raw value is exactly "1". Every other property becomes VHR_ plus
     * its uppercased key, and getTitle later resolves the name through getStringByKey.
     */
    protected String getTitleKey(VehicleHealthProperty vp) {
        if (vp == null) {
            return "";
        }

        if(vp.getKey().equalsIgnoreCase(VHRItemEnum.DOOR_STATUS.getKey())) {
            VHRDoorStatusMapper mapper = new VHRDoorStatusMapper(vp, null);
            return mapper.getDoorTitle();
        } else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.WINDOW_STATUS.getKey())){
            VHRWindowStatusMapper mapper = new VHRWindowStatusMapper(vp, null);
            return mapper.getTitle();
        }else if(vp.getKey().equalsIgnoreCase("lightStatus"))
        {
            return ("VHR_" + vp.getKey() + vp.getLightPosition().getValue()).toUpperCase();
        }else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.BRAKE_FLUID.getKey()) && vp.getValue().equals("1")){
            return  ("VHR_BREAKWARN_WARNING");
        }else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.ENGINE_OIL.getKey()) && vp.getValue().equals("1")){
            return  ("VHR_ENGINEOILWARN_WARNING");
        }else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.AIR_BAG.getKey()) && vp.getValue().equals("1")){
            return  ("VHR_AIRBAGSTATUS_WARNING");
        }else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.ABS.getKey()) && vp.getValue().equals("1")){
            return  ("VHR_ABSSTATUS_WARNING");
        }else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.ENGINE_FAIL_LAMP.getKey()) && vp.getValue().equals("1")){
            return  ("VHR_MILSTATUS_WARNING");
        }
        else {
            return ("VHR_" + vp.getKey()).toUpperCase();
        }
    }

    /**
     * Builds the value resource name stored in valueKeys. In the default case key and raw value
     * are joined and uppercased, so key battWarn with value 0 gives VHR_VALUE_BATTWARN0.
     */
    protected String getValueKey(VehicleHealthProperty vp) {
        if (vp == null) {
            return "";
        }

        // Only properties with a warning-list key that are also flagged as warnings get the _AUTO
        // name; non-warning ones fall through to the normal naming below.
        if (autoMode && isWarningKey(vp.getKey())) {
            if (vp.isWarning) {
                String key = ("VHR_VALUE_" + vp.getKey() + "_AUTO").toUpperCase();
                Log.e("generateDisplayValue", "generateDisplayValue ::  "+key);
                return key;
            }
        }

        // Light status uses the status value, not the raw value: "6" and "3" have fixed ON and OFF
        // names, and other statuses are appended, e.g. status 4 gives VHR_VALUE_LIGHTSTATUS4.
        if(vp.getKey().equalsIgnoreCase("lightStatus")){
            if(vp.getLightStatus().getValue().equals("6")){
                return "VHR_LIGHTSTATUS_ON";
            }else if(vp.getLightStatus().getValue().equals("3")){
                return "VHR_LIGHTSTATUS_OFF";
            }else{
                return ("VHR_VALUE_" + vp.getKey() + vp.getLightStatus().getValue()).toUpperCase();
            }
        }else{
            return ("VHR_VALUE_" + vp.getKey() + vp.getValue()).toUpperCase();
        }
    }

    /**
     * Several light status properties share one key and differ only by position, so the position
     * is appended to give each its own map entry; lightStatus at position 1 becomes lightStatus1.
     * The constructor stores entries under this key, and getTitle, getDisplayValue and
     * getTintColor look them up with it.
     */
    protected String getPropertyKey(VehicleHealthProperty vp){
        if (vp == null) {
            return "";
        }
        if(vp.getKey().equalsIgnoreCase("lightStatus")){
            return vp.getKey()+vp.getLightPosition().getValue();
        }else{
            return vp.getKey();
        }
    }

    /**
     * Builds a drawable name from the property and resolves it by identifier at runtime. A name
     * with no matching drawable falls back to the default icon rather than failing. The name
     * starts as the lowercase key. Doors, windows and hood/trunk use names from their mappers, and
     * light status uses lookup key, underscore and status, e.g. lightstatus9_6.
     */
    public int getIconResId(VehicleHealthProperty vp) {
        if (vp == null) {
            return 0;
        }
        String item = vp.getKey().toLowerCase();
        if(vp.getKey().equalsIgnoreCase(VHRItemEnum.DOOR_STATUS.getKey())) {
            VHRDoorStatusMapper mapper = new VHRDoorStatusMapper(vp, null);
            item = mapper.getDoorStatusKey();
        }else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.WINDOW_STATUS.getKey())){
            VHRWindowStatusMapper mapper = new VHRWindowStatusMapper(vp, null);
            item = mapper.getWindowStatusKey();
        }else if(vp.getKey().equalsIgnoreCase("hoodTrunk")){
            VHRDoorStatusMapper mapper = new VHRDoorStatusMapper(vp, null);
            item = mapper.getHoodTrunkStatusKey();
        }else if(vp.getKey().equalsIgnoreCase("lightStatus"))
        {
            item = getPropertyKey(vp).toLowerCase()+"_"+vp.getLightStatus().getValue();
        }
        // The warning suffix is added before the lock suffix, so a warning lock property becomes
        // lockstatus_warn_unlock or lockstatus_warn_lock.
        if (vp.isWarning) {
            item = item + "_warn";
        }

        if(vp.getKey().equalsIgnoreCase("igst")){
            DLog.logDebug("igst","igst");
        }
        // Value "1" maps to the unlock icon; any other value, including null, maps to the lock
        // icon.
        if(vp.getKey().equalsIgnoreCase("lockStatus")){
            DLog.logDebug("doorsLock","doorsLock");
            if("1".equalsIgnoreCase(vp.getValue())){
                item = item+"_unlock";
            }else{
                item = item+"_lock";
            }
        }

        // The blocks from here on replace the whole name, dropping any suffix added above and
        // choosing their own warning variant; battery life shares the EV range icon names.
        if(vp.getKey().equalsIgnoreCase("cruisingRangeSecond")){
            if(vp.isWarning){
                item = "icon_ev_range_warn";
            }else{
                item = "icon_ev_range";
            }
        }

        if(vp.getKey().equalsIgnoreCase("batteryLife")){
            if(vp.isWarning){
                item = "icon_ev_range_warn";
            }else{
                item = "icon_ev_range";
            }
        }

        if (vp.getKey().equalsIgnoreCase("fuelLevel") && vp.isTotalRange){
            if(vp.isWarning){
                item = "ic_total_range_warn";
            }else{
                item = "ic_total_range";
            }
        }

        if (vp.getKey().equalsIgnoreCase("servcremwarn")){
            if(vp.isWarning){
                item = "drivetonxtservc_warn";
            }else{
                item = "drivetonxtservc";
            }
        }

        // Runs after the total-range check, so a fuel level property that matches both ends up
        // with the fuellevel names.
        if (vp.getKey().equalsIgnoreCase("fuelLevel") && VehiclePropertyExtKt.isRxCruisingRange(vp)) {
            if(vp.isWarning){
                item = "fuellevel_warn";
            }else{
                item = "fuellevel";
            }
        }

        // getIdentifier returns 0 when no drawable has this name; that is replaced by the default
        // icon, so a non-null property never yields 0.
        int id = context.getResources().getIdentifier(item, "drawable", context.getPackageName());
        DLog.logDebug("VHRDataBuilder", "key ->" + vp.getKey() + " icon ->" + item);
        if (id == 0) {
            Log.e("databuilder","icon :"+item+" key ->"+vp.getKey());
            id = R.drawable.vhr_default_icon;
        }
        return id;
    }

    /**
     * Same naming scheme as getIconResId, plus white variants for the rearranged view.
     * getIconDrawable passes its isFromDarkBackground flag in as isRearrange. Without a warning
     * and with isRearrange, only windows_all_closed gets _white at this stage; the key-specific
     * blocks below choose their own _white names.
     */
    public int getWhiteIconResId(VehicleHealthProperty vp, boolean isRearrange) {
        if (vp == null) {
            return 0;
        }

        String item = vp.getKey().toLowerCase();
        if(vp.getKey().equalsIgnoreCase(VHRItemEnum.DOOR_STATUS.getKey())) {
            VHRDoorStatusMapper mapper = new VHRDoorStatusMapper(vp, null);
            item = mapper.getDoorStatusKey();
        }else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.WINDOW_STATUS.getKey())){
            VHRWindowStatusMapper mapper = new VHRWindowStatusMapper(vp, null);
            item = mapper.getWindowStatusKey();
        }else if(vp.getKey().equalsIgnoreCase("hoodTrunk")){
            VHRDoorStatusMapper mapper = new VHRDoorStatusMapper(vp, null);
            item = mapper.getHoodTrunkStatusKey();
        }else if(vp.getKey().equalsIgnoreCase("lightStatus"))
        {
            item = getPropertyKey(vp).toLowerCase()+"_"+vp.getLightStatus().getValue();
        }
        if (vp.isWarning) { // is warning
            item = item + "_warn";
        } else if(isRearrange) {
            if (item.equalsIgnoreCase("windows_all_closed")) {
                item = item + "_white";
            } else {
                DLog.logDebug("is windows_all_closed:", "No");
            }
        }

        if(vp.getKey().equalsIgnoreCase("igst")){
            DLog.logDebug("igst","igst");
        }
        if(vp.getKey().equalsIgnoreCase("lockStatus")){
            DLog.logDebug("doorsLock","doorsLock");
            if("1".equalsIgnoreCase(vp.getValue())){
                item = item+"_unlock";
            }else{
                item = item+"_lock";
            }
        }

        // Outside the rearranged view, interior temperature and odometer switch to their _auto
        // icons, replacing whatever name was built above.
        if(!isRearrange && vp.getKey().equalsIgnoreCase("inttemp")){
            item = "inttemp_auto";
        }
        if(!isRearrange && vp.getKey().equalsIgnoreCase("odo")){
            item = "odo_auto";
        }

        if(vp.getKey().equalsIgnoreCase("cruisingRangeSecond")){
            if(vp.isWarning){
                item = "icon_ev_range_warn";
            }else if(isRearrange){
                item = "icon_ev_range_white";
            }else{
                item = "icon_ev_range";
            }
        }

        if(vp.getKey().equalsIgnoreCase("batteryLife")){
            if(vp.isWarning){
                item = "icon_ev_range_warn";
            }else if(isRearrange){
                item = "icon_ev_range_white";
            }else{
                item = "icon_ev_range";
            }
        }

        if (vp.getKey().equalsIgnoreCase("fuelLevel") && vp.isTotalRange){
            if(vp.isWarning){
                item = "ic_total_range_warn";
            }else if(isRearrange){
                item = "ic_total_range_white";
            }else{
                item = "ic_total_range";
            }
        }

        if (vp.getKey().equalsIgnoreCase("fuelLevel") && VehiclePropertyExtKt.isRxCruisingRange(vp)) {
            if(vp.isWarning){
                item = "fuellevel_warn";
            }else if(isRearrange){
                item = "fuellevel_white";
            }else{
                item = "fuellevel";
            }
        }

        if (vp.getKey().equalsIgnoreCase("servcremwarn")){
            if(vp.isWarning){
                item = "drivetonxtservc_warn";
            }else if(isRearrange){
                item = "drivetonxtservc_white";
            }else{
                item = "drivetonxtservc";
            }
        }
        // Applied last, so with isRearrange any property that has tire pressure readings shows the
        // white tire icon, even when it is a warning.
        if(isRearrange && !vp.getTirePressureList().isEmpty()){
            item = "tirestatus_new_white";
        }
        // A missing drawable falls back to the default icon; unlike getIconResId, nothing is
        // logged.
        int id = context.getResources().getIdentifier(item, "drawable", context.getPackageName());
        if (id == 0) {
            return R.drawable.vhr_default_icon;
        }
        return id;
    }

    /**
     * Normal icon family, tinted through applyTint.
     */
    public Drawable getIcon(Context context, VehicleHealthProperty vp) {
        return getIconDrawable(context, vp, false, false);
    }

    /**
     * Always uses the white icon family; isRearrange reaches getWhiteIconResId through
     * getIconDrawable's dark-background parameter.
     */
    public Drawable getIconWithWhite(Context context, VehicleHealthProperty vp, boolean isRearrange) {
       return getIconDrawable(context, vp, true, isRearrange);
    }

    /**
     * Picks a label by substring match on the key, tested in order, so the first matching branch
     * wins. Any key containing "odo", "odos" included, takes the odometer label. Total-range
     * properties are checked before any key. Keys that match no branch, and light positions other
     * than 0, 9 and 1, leave the label null.
     */
    public String getLabel(VehicleHealthProperty property, boolean forDetailScreen){
        String label = null;
        String propertyKey = property.getKey();
        if(property.isTotalRange){
            label = context.getString(R.string.vhr_label_total_range);
        } else if(propertyKey.contains("odo")){
            label = context.getString(R.string.vhr_label_odo);
        } else if(propertyKey.contains("intTemp")){
            label = context.getString(R.string.vhr_label_int_temp);
        } else if(propertyKey.contains("battWarn")){
            label = context.getString(R.string.vhr_label_batt_warn);
        } else if(propertyKey.contains("engineOilWarn")){
            if(property.isWarning){
                label = context.getString(R.string.vhr_label_engine_oil_warn_warning);
            }else{
                label = context.getString(R.string.vhr_label_engine_oil_warn_ok);
            }

        } else if(propertyKey.contains("washerWarn")){
            label = context.getString(R.string.vhr_label_washer_warn);
        } else if(propertyKey.contains("tireStatus")){
            if(property.getTirePressureList().isEmpty()){
                label = context.getString(R.string.vhr_label_tire_status);
            }
            else{
                if(property.isWarning){
                    label = context.getString(R.string.vhr_label_tire_status_warning);
                }
                else{
                    label = context.getString(R.string.vhr_label_11);
                }
            }
        }else if(propertyKey.contains("servcRem")){
            label = context.getString(R.string.vhr_label_servc_rem);
        } else if(propertyKey.contains("breakWarn")){
            if(property.isWarning){
                label = context.getString(R.string.vhr_label_break_warn_warning);
            }else{
                label = context.getString(R.string.vhr_label_break_warn_ok);
            }
        } else if(propertyKey.contains("waterSepWarn")){
            label = context.getString(R.string.vhr_label_water_sep_warn);
        } else if(propertyKey.contains("ureaScrWarn")){
            label = context.getString(R.string.vhr_label_urea_scr_warn);
        } else if(propertyKey.contains("dpfAltWarn")){
            label = context.getString(R.string.vhr_label_dpf_alt_warn);
        } else if(propertyKey.contains("dpfRskWarn")){
            // Both placeholders are filled with a fixed number and speed unit chosen by whether
            // the globally selected vehicle uses miles.
            String value = context.getString(R.string.vhr_value_3);
            if(Utility.isDistanceUnitMilesForVehicle(AppData.getInstance().getSelectedVehicle())){
                value = value.replace("${value}", "15");
                value = value.replace("${speed_unit}",context.getString(R.string.unit_speed_kmh));
            }else{
                value = value.replace("${value}", "25");
                value = value.replace("${speed_unit}",context.getString(R.string.unit_speed_mph));
            }
            label = value;

        } else if(propertyKey.contains("airbagStatus")){
            if(property.isWarning()){
                label = context.getString(R.string.vhr_label_airbag_status_warning);
            }else{
                label = context.getString(R.string.vhr_label_airbag_status_ok);
            }
        }else if(propertyKey.contains("milStatus")){
            if(property.isWarning()){
                label = context.getString(R.string.vhr_label_mil_status_warning);
            }else{
                label = context.getString(R.string.vhr_label_mil_status_ok);
            }
        }else if(propertyKey.contains("absStatus")){
            if(property.isWarning()){
                label = context.getString(R.string.vhr_label_abs_status_warning);
            }else{
                label = context.getString(R.string.vhr_label_abs_status_ok);
            }
        } else if(propertyKey.contains("lightStatus")){
            String lightPosition = property.getLightPosition().getValue();
            switch (lightPosition){
                case "0":
                    label = context.getString(R.string.vhr_label_light_status_2);
                    break;
                case "9":
                    label = context.getString(R.string.vhr_label_light_status_1);
                    break;
                case "1":
                    label = context.getString(R.string.vhr_label_10);
                    break;
            }
        }else if(propertyKey.contains("fuelLevel")){
            // A value without '#' gets a label chosen by the selected vehicle's model, with DG
            // having its own; a level#distance value gets the combined label. The same split rule
            // is used in getFuelLevelText.
            String value = property.getValue();
            String [] arrValue = value.split("#");
            if(arrValue.length == 1){
                if(AppData.getInstance().getSelectedVehicle()!=null && "DG".equalsIgnoreCase(AppData.getInstance().getSelectedVehicle().model())){
                    label = context.getString(R.string.vhr_label_fuel_level);
                }else {
                    label = context.getString(R.string.vhr_label_9);
                }
            }else{
                label = context.getString(R.string.vhr_label_8);
            }
        }else if(propertyKey.contains("spd")){
            label = context.getString(R.string.vhr_label_spd);
        }else if(propertyKey.contains("igst")){
            label = context.getString(R.string.vhr_label_igst);
        }else if(propertyKey.contains("lockStatus")){
            label = context.getString(R.string.vhr_label_lock_status);
        }else if(propertyKey.contains("bateryLife")) {
            // The key is matched as spelled here; the label is the raw value with a percent sign.
            label = property.getValue()+"%";
        }else if(propertyKey.contains("cruisingRangeSecond")) {
            label = context.getString(R.string.vhr_label_cruising_range_second_1);
        }else if(propertyKey.equalsIgnoreCase("hoodTrunk")){
            label = context.getString(R.string.vhr_label_cruising_range_second_3);
        }else if(propertyKey.equalsIgnoreCase("windowStatus")){
            label = context.getString(R.string.vhr_label_cruising_range_second_4);
        }else if(propertyKey.equalsIgnoreCase("doorStatus")){
            label = context.getString(R.string.vhr_label_cruising_range_second_2);
        }else if(propertyKey.equalsIgnoreCase(VHRItemEnum.EPB_STATUS.getKey())){
            if(property.isWarning()){
                label = context.getString(R.string.vhr_label_4);
            }else{
                label = context.getString(R.string.vhr_label_3);
            }
        }else if(propertyKey.equalsIgnoreCase(VHRItemEnum.ASC_STATUS.getKey())){
            if(property.isWarning()){
                label = context.getString(R.string.vhr_label_2);
            }else{
                label = context.getString(R.string.vhr_label_1);
            }
        }else if(propertyKey.equalsIgnoreCase(VHRItemEnum.EPS_STATUS.getKey())){
            if(property.isWarning()){
                label = context.getString(R.string.vhr_label_6);
            }else{
                label = context.getString(R.string.vhr_label_5);
            }
        }else if(propertyKey.equalsIgnoreCase(VHRItemEnum.FUEL_ECONOMY_SCORE.getKey())){
            label = context.getString(R.string.vhr_label_7);
        }else if(propertyKey.equalsIgnoreCase(VHRItemEnum.RX_NEXT_SERVICE.getKey())){
            label = context.getString(R.string.vhr_label_servc_rem);
        }
        return label;
    }

    /**
     * Case-sensitive matches for eight of the warning keys come first. Each picks a warning or
     * normal string, and some fill ${value} with the raw value. Remaining keys use substring or
     * case-insensitive matches much like getLabel. EPB, ASC and EPS route through getDisplayValue
     * outside message mode, and keys that match nothing give an empty string.
     */
    public String getValueText(VehicleHealthProperty vehicleHealthProperty){
        String propertyKey = vehicleHealthProperty.getKey();


        if(propertyKey.equals("driveToNxtServc")){
            String displayText = "";
            if(vehicleHealthProperty.isWarning){
                displayText = context.getString(R.string.vhr_display_text_8);
            }else{
                displayText = context.getString(R.string.vhr_display_text_1).replace("${value}", vehicleHealthProperty.getValue());
            }
            return displayText;
        }
        else if(propertyKey.equals("breakWarn")) {
            String displayText = "";
            if(vehicleHealthProperty.isWarning){
                displayText = context.getString(R.string.vhr_display_text_7);
            }else{
                displayText = context.getString(R.string.vhr_display_text_6);
            }
            return displayText;
        }
        else if(propertyKey.equals("battWarn")) {
            String displayText = "";
            if(vehicleHealthProperty.isWarning){
                displayText = context.getString(R.string.vhr_display_text_5);
            }else{
                displayText = context.getString(R.string.vhr_display_text_4);
            }
            return displayText;
        }
        else if(propertyKey.equals("engineOilWarn")) {
            String displayText = "";
            if(vehicleHealthProperty.isWarning){
                displayText = context.getString(R.string.vhr_display_text_9);
            }else{
                displayText = context.getString(R.string.vhr_display_text_2);
            }
            return displayText;
        }
        else if(propertyKey.equals("tirePressure")) {
            String displayText = "";
            if(vehicleHealthProperty.isWarning){
                displayText = context.getString(R.string.vhr_display_text_14);
            }else{
                displayText = context.getString(R.string.vhr_display_text_3);
            }
            return displayText;
        }
        else if(propertyKey.equals("washerWarn")) {
            String displayText = "";
            if(vehicleHealthProperty.isWarning){
                displayText = context.getString(R.string.vhr_display_text_16);
            }else{
                displayText = context.getString(R.string.vhr_display_text_15);
            }
            return displayText;
        }
        else if(propertyKey.equals("timeToServc")) {
            String displayText = "";
            if(vehicleHealthProperty.isWarning){
                displayText = context.getString(R.string.vhr_display_text_13);
            }else{
                displayText = context.getString(R.string.vhr_display_text_12).replace("${value}", vehicleHealthProperty.getValue());
            }
            return displayText;
        }
        else if(propertyKey.equals("lowFuelWarn") ){
            String displayText = "";
            if(vehicleHealthProperty.isWarning){
                displayText = context.getString(R.string.vhr_display_text_11);
            }else{
                displayText = context.getString(R.string.vhr_display_text_10).replace("${value}", vehicleHealthProperty.getValue());
            }
            return displayText;
        }
        else if(propertyKey.contains("fuelLevel")) {
            // A fuel level property that is an RX cruising range shows no value text; other fuel
            // levels get the same label rules as getLabel.
            if(VehiclePropertyExtKt.isRxCruisingRange(vehicleHealthProperty))
            {
                return "";
            }
            else {
                String value = vehicleHealthProperty.getValue();
                String[] arrValue = value.split("#");
                if (arrValue.length == 1) {
                    if(AppData.getInstance().getSelectedVehicle()!=null && "DG".equalsIgnoreCase(AppData.getInstance().getSelectedVehicle().model())){
                        return   context.getString(R.string.vhr_label_fuel_level);
                    }else {
                        return context.getString(R.string.vhr_label_9);
                    }
                } else {
                    return context.getString(R.string.vhr_label_8);
                }
            }
        }
        else if(propertyKey.contains("airbagStatus")){
            if(vehicleHealthProperty.isWarning()){
                return  context.getString(R.string.vhr_label_airbag_status_warning);
            }else{
                return  context.getString(R.string.vhr_label_airbag_status_ok);
            }
        }else if(propertyKey.contains("milStatus")){
            if(vehicleHealthProperty.isWarning()){
                return  context.getString(R.string.vhr_label_mil_status_warning);
            }else{
                return  context.getString(R.string.vhr_label_mil_status_ok);
            }
        }else if(propertyKey.contains("absStatus")){
            if(vehicleHealthProperty.isWarning()){
                return  context.getString(R.string.vhr_label_abs_status_warning);
            }else{
                return  context.getString(R.string.vhr_label_abs_status_ok);
            }
        }
        else if(propertyKey.contains("spd")){
            return context.getString(R.string.vhr_label_spd);
        }else if(propertyKey.contains("igst")){
            return context.getString(R.string.vhr_label_igst);
        }else if(propertyKey.contains("lockStatus")){
            return context.getString(R.string.vhr_label_lock_status);
        }else if(propertyKey.contains("bateryLife")) {
            return vehicleHealthProperty.getValue()+"%";
        }else if(propertyKey.contains("cruisingRangeSecond")) {
            return context.getString(R.string.vhr_label_cruising_range_second_1);
        }else if(propertyKey.equalsIgnoreCase("hoodTrunk")){
            return context.getString(R.string.vhr_label_cruising_range_second_3);
        }else if(propertyKey.equalsIgnoreCase("windowStatus")){
            return context.getString(R.string.vhr_label_cruising_range_second_4);
        }else if(propertyKey.equalsIgnoreCase("doorStatus")){
            return context.getString(R.string.vhr_label_cruising_range_second_2);
        }
        else if(propertyKey.equalsIgnoreCase(VHRItemEnum.EPB_STATUS.getKey())){
            return getDisplayValue(vehicleHealthProperty, false,false);
        }
        else if(propertyKey.equalsIgnoreCase(VHRItemEnum.ASC_STATUS.getKey())){
            return getDisplayValue(vehicleHealthProperty, false,false);
        }
        else if(propertyKey.equalsIgnoreCase(VHRItemEnum.EPS_STATUS.getKey())){
            return getDisplayValue(vehicleHealthProperty, false,false);
        } else if(propertyKey.equalsIgnoreCase(VHRItemEnum.RX_NEXT_SERVICE.getKey())){
            return getNextServiceText(vehicleHealthProperty);
        }
        return "";

    }

    /**
     * Special cases are tested in this order before the map lookup: total range, vehicle health
     * (which returns the property's own name), doors, hood/trunk, windows, RX cruising range and
     * RX next service. All other properties use the title name stored at construction, so a
     * property that was not in the constructor list gets an empty title.
     */
    public String getTitle(VehicleHealthProperty vp) {
        if (vp == null) {
            return "";
        }
        if(vp.isTotalRange){
            return getStringByKey("VHR_CRUISING_RANGE");
        }

        if (vp.getKey().equalsIgnoreCase(VHRItemEnum.VEHICLE_HEALTH.getKey())) {
            return vp.mName;
        }

        if (vp.getKey().equalsIgnoreCase(VHRItemEnum.DOOR_STATUS.getKey())) {
            return getStringByKey("VHR_DOORS_TITLE");
        }

        if (vp.getKey().equalsIgnoreCase("hoodTrunk")) {
            // The title depends on which doors the vehicle has; with neither flag set, the generic
            // hood/trunk title is used.
            if(vp.isHoodDoorAvailable && vp.isTrunkDoorAvailable){
                return getStringByKey("VHR_HOODTRUNK_STATUS");
            }else if(vp.isHoodDoorAvailable){
                return getStringByKey("VHR_HOODTRUNK_HOOD_TITLE");
            }else if(vp.isTrunkDoorAvailable){
                return getStringByKey("VHR_HOODTRUNK_TRUNK_TITLE");
            }
            return getStringByKey("VHR_HOODTRUNK_STATUS");
        }

        if (vp.getKey().equalsIgnoreCase(VHRItemEnum.WINDOW_STATUS.getKey())) {
            return getStringByKey("VHR_WINDOWS_TITLE");
        }

        if(VehiclePropertyExtKt.isRxCruisingRange(vp)){
            return getStringByKey("VHR_CRUISING_RANGE");
        }

        if (vp.getKey().equalsIgnoreCase(VHRItemEnum.RX_NEXT_SERVICE.getKey())) {
            return context.getString(R.string.vhr_text_5);
        }

        String propertyKey = getPropertyKey(vp);
        if(titleKeys.containsKey(propertyKey)) {
            String strKey = (String) titleKeys.get(propertyKey);
            // Cruising range titles get a _PNE resource for that model; vp.vehicle() and its model
            // must be non-null for these keys.
            if (strKey.contains("VHR_CRUISINGRANGE") &&  vp.vehicle().model().equalsIgnoreCase("PNE")) {
                strKey = strKey + "_PNE";
            }

            return getStringByKey(strKey);
        }
        return "";
    }

    /**
     * Works in stages. In message mode, history items for servcRemWarn and fuelLevel get fixed
     * messages. Next, the display message is treated as a resource name and, when the result
     * differs from it, the ${value} and ${unit} placeholders are filled. Otherwise the property
     * must be in valueKeys, and a key-specific formatter runs, falling back to the resource named
     * by its value key.
     */
    public String getDisplayValue(VehicleHealthProperty vp, boolean isMessage,boolean isHistory) {
        if (vp == null) return "";

        if (isMessage) {
            if(isHistory) {
                boolean  isServcRemWarnKey    = (vp.getKey().equalsIgnoreCase("servcRemWarn"));
                boolean  isFUELLevelKey       = (vp.getKey().equalsIgnoreCase("fuelLevel"));
                if (isServcRemWarnKey) {
                    String serviceTime = getServiceTimeText(vp);
                    // The time_Servc message gets its ${value} filled with the months/distance
                    // text, so the value must hold both parts joined by '#'.
                    String getMsg = getStringByKey("time_Servc");
                    getMsg = getMsg.replace("${value}", serviceTime);
                    return getMsg;
                } else if (isFUELLevelKey) {
                    return getStringByKey("VHR_FUEL_LEVEL_WARNING");
                }
            }

            // getStringByKey gives "" for a name that is not a resource, so a non-empty unresolved
            // message also differs from its name and returns "". This branch is skipped only when
            // the message is empty or resolves to text equal to its own name, ignoring case.
            // ${unit} takes the lowercased distance unit.
            if(!getStringByKey(vp.getDisplayMessage()).equalsIgnoreCase(vp.getDisplayMessage())) {
                String value = getStringByKey(vp.getDisplayMessage()).replace("${value}", vp.getValue());
                value = value.replace("${unit}", getOdoUnit().toLowerCase());
                return value;
            }
        }

        // Properties missing from the constructor list return an empty string here, even when a
        // formatter below would handle their key.
        String propertyKey = getPropertyKey(vp);
        if (valueKeys.containsKey(propertyKey)) {
            if (vp.getKey().equalsIgnoreCase("fuelLevel")) {
                return getFuelLevelText(vp);
            }else if(vp.getKey().equalsIgnoreCase("spd")){
                return getSpeedText(vp);
            }else if(vp.getKey().equalsIgnoreCase("availRange")) {
                return getAvailableRangeText(vp);
            }else if(vp.getKey().equalsIgnoreCase("timeToServc")){
                return getMonthsText(vp);
            }else if(vp.getKey().equalsIgnoreCase("odo")){
                return getOdoText(vp);
            }else if(vp.getKey().equalsIgnoreCase("driveToNxtServc")){
                return getDriveToServiceText(vp);
            }else if(vp.getKey().equalsIgnoreCase("intTemp")) {
                return getIntTempText(vp);
            }
            else if(vp.getKey().equalsIgnoreCase("servcRemWarn") && isHistory){
                return getServiceTimeText(vp);
            }
            else if(vp.getKey().equalsIgnoreCase("CRUISINGRANGESECOND")){
                return getCruisingRangeText(vp);
            }else if(vp.getKey().equalsIgnoreCase("EVENTTIMESTAMP")){
                return getMonthsText(vp);
            }else if(vp.getKey().equalsIgnoreCase("batteryLife")){
                return getBatteryText(vp);
            }else if(vp.getKey().equalsIgnoreCase("engineOilWarn")){
                return getEngineOilText(vp);
            }else if(vp.getKey().equalsIgnoreCase("breakWarn")){
                return getBrakeText(vp);
            }
            else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.DOOR_STATUS.getKey())){
                // The door value comes from the property name, uppercased with hyphens turned into
                // underscores; a name of "door-open" would look up DOOR_OPEN.
                return getStringByKey(vp.mName.toUpperCase().replace("-","_"));
            }
            else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.RX_NEXT_SERVICE.getKey())) {
                return getNextServiceText(vp);
            }else if(vp.getKey().equalsIgnoreCase(VHRItemEnum.TIRE_STATUS.getKey())){
                TireStatus tireStatus = new TireStatus(vp);
                return tireStatus.getStatusText(context);
            }
            // Fallback: the resource named by getValueKey at construction, or "" when no string
            // resource has that name.
            return getStringByKey((String) valueKeys.get(propertyKey));
        } else {
            return "";
        }
    }
    /**
     * Resolves a string resource by name at runtime. A null or empty name, or a name with no
     * resource, gives identifier 0, and getString then throws NotFoundException, which is caught
     * and turned into "". Callers therefore get "" both for a missing resource and for an empty
     * one.
     */
    public String getStringByKey(String strKey) {
        strKey = (strKey==null || strKey.isEmpty()) ? "" : strKey;
        int id = context.getResources().getIdentifier(strKey, "string", context.getPackageName());
        try {
            // The debug log itself calls getString, so a missing resource throws here, inside the
            // try, before the return line runs.
            Log.d("databuilder", "stringkey:" + strKey + "\n" + id + ":" + context.getResources().getString(id));
            return context.getResources().getString(id);
        }catch (Resources.NotFoundException exp){
            Log.e("databuilder", "stringkey:" + strKey);
            return "";
        }
    }

    /**
     * Returns a color resource id, not a color; applyTint resolves it. The enum item is found from
     * the lookup key, or "totalRange" for total-range properties, so a light status is looked up
     * with its position appended. An unknown item gets white. The color state is ACTIVE for any
     * warning, and otherwise for a door, hood/trunk or window status of "1", a light status other
     * than "3", an ignition value in igstActiveValues, or vehicle health with an issue; the enum
     * maps state and flags to the final color.
     */
    public int getTintColor(VehicleHealthProperty property, boolean isRearrange , boolean isFromDarkBackground) {
        String propertyKey = getPropertyKey(property);
        String value = property.isTotalRange ? "totalRange" : propertyKey;
        VHRItemEnum item = VHRItemEnum.fromString(value);
        if (item == null) {
            return R.color.vhr_white;
        }


        VHRItemEnum.EColorState colorState = property.isWarning() ? VHRItemEnum.EColorState.ACTIVE
                : property.getKey().equalsIgnoreCase(VHRItemEnum.DOOR_STATUS.getKey()) && property.getDoorStatus().getValue().equals("1") ? VHRItemEnum.EColorState.ACTIVE
                : property.getKey().equalsIgnoreCase(VHRItemEnum.DOOR_HOOD_TRUNK.getKey()) && property.getDoorStatus().getValue().equals("1") ? VHRItemEnum.EColorState.ACTIVE
                : property.getKey().equalsIgnoreCase(VHRItemEnum.WINDOW_STATUS.getKey()) && property.getWindowStatus().getValue().equals("1") ? VHRItemEnum.EColorState.ACTIVE
                : property.getKey().equalsIgnoreCase("lightStatus") && !property.getLightStatus().getValue().equals("3")  ? VHRItemEnum.EColorState.ACTIVE
                : property.getKey().equalsIgnoreCase("igst") && igstActiveValues.contains(property.getValue())  ? VHRItemEnum.EColorState.ACTIVE
                : property.getKey().equalsIgnoreCase(VHRItemEnum.VEHICLE_HEALTH.getKey()) && property.isVehicleHealthHaveIssue()  ? VHRItemEnum.EColorState.ACTIVE
                : VHRItemEnum.EColorState.NORMAL;

        return item.tintColor(colorState, isRearrange, isFromDarkBackground);
    }

    /**
     * Reads the "odos" raw value captured at construction. Exactly "0" after trimming selects one
     * unit string; any other value, or no odos property, selects the other.
     */
    public String getOdoUnit(){
        if (rawValues.containsKey("odos")) {
            String odos = (String)rawValues.get("odos");
            if(odos.trim().equals("0")){
                return context.getString(R.string.vhr_odos);
            }else{
                return context.getString(R.string.vhr_text_2);
            }
        }
        return context.getString(R.string.vhr_text_2);
    }
    /**
     * "0" selects the km/h resource and any other odos value the mph resource. With no odos
     * property the result is empty, unlike getOdoUnit, which falls back to a unit.
     */
    public String getOdoUnitShort(){
        if (rawValues.containsKey("odos")) {
            String odos = (String)rawValues.get("odos");
            if(odos.trim().equals("0")){
                return context.getString(R.string.unit_speed_kmh);
            }else{
                return context.getString(R.string.unit_speed_mph);
            }
        }
        return "";
    }
}
