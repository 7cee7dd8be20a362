/*
 * Holds one vehicle's details and is the entry point for its remote operations and property
 * changes. Operations live in a map keyed by name, with name and value arrays that are built on
 * first use and reset by addOperation and clearOperations. performOperation checks the requested
 * operation and attaches the pin and parameters. When the operation's type requires a pin, it also
 * finds or generates a pin token, then keeps the resulting VehicleOperationHttp as the current
 * operation that the RO status methods read and notify. Property fetch, update and delete go
 * through the manager that PropertyManagerFactory returns for the property type, and each callback
 * refreshes the cached list for that type before passing the response map to the caller's handler.
 * isPinValid counts failed pins on the user account and logs the user out after the third.
 */
package com.valrira.atsp.service.model;

import android.util.Log;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.extras.RemoteOperationConstants;
import com.valrira.atsp.service.extras.Utility;
import com.valrira.atsp.service.model.exception.Error;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.valrira.atsp.service.model.property.manager.PropertyManagerFactory;
import com.valrira.atsp.service.model.property.manager.VehiclePropertyType;
import com.valrira.comms.protocol.http.VehicleOperationHttp;
import com.valrira.comms.protocol.mqtt.MqttChannel;
import com.valrira.comms.protocol.mqtt.VehicleOperation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Vehicle implements Serializable {
    private String licensePlateNumber;
    private String mCategory;
    private Date mCkeyExpirationDate;
    private Date mDateOfAssociation;
    private Date mDateOfSale;
    private String mDestinationCountryCode;
    private String mDestinationCountryName;
    private String mExteriorColor;
    private String mExteriorColorCode;
    private String mMake;
    private String mModel;
    private String mModelDescription;
    private String mModelYear;
    private String mNickName;
    private int mPinCacheTime;
    private String mPinToken;
    private String mRegion;
    private String mSessionKey;
    /**
     * Channel for status-change messages; setStatusChangeChannel refuses null, so once set this
     * never goes back to null.
     */
    private MqttChannel mStatusChangeChannel;
    private List<Subscription> mSubscriptions;
    private SupportUrl mSupportUrl;
    private TransmissionType transmissionType;
    /**
     * The most recently created HTTP operation, replaced on each send in performOperation and read
     * by the RO status, delegate and notification methods; null until the first operation is
     * created.
     */
    private VehicleOperationHttp vehicleOperation;
    /**
     * Keys of the per-type freshness maps held in mPropertyDataState.
     */
    public enum DataFreshness {
        Latest,
        Stale
    }
    public enum VehicleStatus {
        Online,
        Offline,
        DeepSleep,
        Unknown
    }
    /**
     * Operations keyed by their own getOperationName value, so adding an operation whose name
     * already exists replaces the earlier one.
     */
    private HashMap<String, VehicleOperation> mOperationMap = new HashMap<>();

    private HashMap<String, Boolean> mVehicleModeState = new HashMap<>();
    private HashMap<String, ArrayList<String>> mVehicleModeStateConfig = new HashMap<>();
    private UserAccount mUser;
    private String mVin;
    /**
     * Cached property lists per type, written by setProperties and rebuilt by the fetch, update
     * and delete callbacks.
     */
    private Map<VehiclePropertyType, List<VehicleProperty>> mProperties = new HashMap<>();
    private Map<VehiclePropertyType, HashMap<DataFreshness, String>> mPropertyDataState = new HashMap<>();
    /**
     * Snapshots of the operation map's keys and values, built on first access; null means they
     * must be rebuilt on the next read.
     */
    private String[] mOperationNames;
    private VehicleOperation[] mOperationValues;
    private boolean mUserIsPrimary = false;
    private VehicleStatus mStatus = VehicleStatus.Unknown;
    private boolean mIsFleet = false;
    private boolean roPairing = false;

    /**
     * Every vehicle starts with a pin cache time of 180 and an automatic transmission; the
     * remaining details come from the setters.
     */
    public Vehicle(String vin, UserAccount userAccount) {
        this.mPinCacheTime = 180;
        this.transmissionType = TransmissionType.AUTO;
        this.mVin = vin;
        this.mUser = userAccount;
    }

    /**
     * Clearing both cached arrays makes getOperationNames, getOperationAtIndex and
     * vehicleOperations rebuild from the map, so the new entry shows up there.
     */
    public void addOperation(VehicleOperation vehicleOperation) {
        this.mOperationMap.put(vehicleOperation.getOperationName(), vehicleOperation);
        this.mOperationNames = null;
        this.mOperationValues = null;
    }

    public String category() {
        return this.mCategory;
    }

    public Date ckeyExpirationDate() {
        return this.mCkeyExpirationDate;
    }

    public void clearOperations() {
        this.mOperationMap.clear();
        this.mOperationNames = null;
        this.mOperationValues = null;
    }

    public void clearPinToken() {
        this.mPinToken = null;
    }

    public void deleteProperty(VehiclePropertyType propertyType, VehicleProperty property, ResponseHandler2 responseHandler) {
        deleteProperty(propertyType, property, "", responseHandler);
    }

    public String exteriorColor() {
        return this.mExteriorColor;
    }

    public String exteriorColorCode() {
        return this.mExteriorColorCode;
    }

    /**
     * Requires a manager for this type from PropertyManagerFactory; the fetch result is handled by
     * the callback below.
     */
    public void fetchProperties(final VehiclePropertyType vehiclePropertyType, final ResponseHandler2 responseHandler) {
        PropertyManagerFactory.sharedInstance().get(vehiclePropertyType).fetch(this, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap map) {
                // For any response without an error key, a response lacking both status and
                // outcome is marked completed and success before the list is cached, so callers
                // see one success shape.
                if (!map.containsKey("atsp_service_error")) {
                    String status = (String) map.get("status");
                    String outcome = (String) map.get("outcome");
                    if (status == null && outcome == null) {
                        map.put("status", "completed");
                        map.put("outcome", "success");
                    }
                    // Stores whatever the properties key holds; a response without that key caches
                    // null for this type, which getProperties then returns.
                    Vehicle.this.setProperties(vehiclePropertyType, (List) map.get("properties"));
                }
                // The caller's handler gets the map on success and error alike; with a null
                // handler the result is dropped.
                ResponseHandler2 responseHandler2 = responseHandler;
                if (responseHandler2 != null) {
                    responseHandler2.handleResponse(map);
                }
            }
        });
    }

    public String getCurrentOperationName() {
        VehicleOperationHttp vehicleOperationHttp = this.vehicleOperation;
        if (vehicleOperationHttp == null) {
            return null;
        }
        return vehicleOperationHttp.getOperationName();
    }

    public Date getDateOfAssociation() {
        return this.mDateOfAssociation;
    }

    public Date getDateOfSale() {
        return this.mDateOfSale;
    }

    public String getDestinationCountryCode() {
        return this.mDestinationCountryCode;
    }

    public String getDestinationCountryName() {
        return this.mDestinationCountryName;
    }

    public String getLicensePlateNumber() {
        return this.licensePlateNumber;
    }

    public String getModelDescription() {
        return this.mModelDescription;
    }

    public VehicleOperation getOperation(String operationName) {
        return this.mOperationMap.get(operationName);
    }

    /**
     * Index order follows the map's iteration order at the time the array was built; an index
     * outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException.
     */
    public VehicleOperation getOperationAtIndex(int index) {
        if (this.mOperationValues == null) {
            this.mOperationValues = this.mOperationMap.values().toArray(new VehicleOperation[this.mOperationMap.size()]);
        }
        return this.mOperationValues[index];
    }

    /**
     * Returns the live map; changes made through it skip the cache reset done by addOperation and
     * clearOperations, so arrays built earlier keep their old contents.
     */
    public HashMap<String, VehicleOperation> getOperationMap() {
        return this.mOperationMap;
    }

    public String[] getOperationNames() {
        if (this.mOperationNames == null) {
            this.mOperationNames = this.mOperationMap.keySet().toArray(new String[this.mOperationMap.size()]);
        }
        return this.mOperationNames;
    }

    public int getPinCacheTime() {
        return this.mPinCacheTime;
    }

    // Returns the cached pin token unless it cannot be parsed or has expired.
    public String getPinToken() {
        // The token is parsed on every call, so a token that expires between calls starts
        // returning null without any setter being used.
        PinToken pinToken = PinToken.parse(this.mPinToken);
        if (pinToken == null) {
            return null;
        }
        return pinToken.isExpired() ? null : this.mPinToken;
    }

    /**
     * Null for a type that was never stored.
     */
    public List<VehicleProperty> getProperties(VehiclePropertyType vehiclePropertyType) {
        return this.mProperties.get(vehiclePropertyType);
    }

    public VehicleProperty getProperty(VehiclePropertyType vehiclePropertyType) {
        return getProperty(vehiclePropertyType, 0);
    }

    /**
     * When the whole state map is empty a new empty map is returned; when other types have entries
     * but this one does not, the result is null.
     */
    public HashMap<DataFreshness, String> getPropertyDataState(VehiclePropertyType vehiclePropertyType) {
        Log.e("getPropertyDataState", "-> " + this.mPropertyDataState);
        if (this.mPropertyDataState != null && this.mPropertyDataState.size() != 0) {
            return this.mPropertyDataState.get(vehiclePropertyType);
        }
        return new HashMap<>();
    }

    public String getRegion() {
        return this.mRegion;
    }

    public SupportUrl getSupportUrl() {
        return this.mSupportUrl;
    }

    public TransmissionType getTransmissionType() {
        return this.transmissionType;
    }

    public HashMap<String, Boolean> getVehicleModeState() {
        return this.mVehicleModeState;
    }

    public HashMap<String, ArrayList<String>> getVehicleModeStateConfig() {
        return this.mVehicleModeStateConfig;
    }

    /**
     * True only when category, make, model year and model are all non-null; the other detail
     * fields are not checked.
     */
    public boolean hasDetails() {
        return (this.mCategory == null || this.mMake == null || this.mModelYear == null || this.mModel == null) ? false : true;
    }

    public boolean hasOperation(String operationName) {
        return this.mOperationMap.containsKey(operationName);
    }

    /**
     * Needs the destination country code to be set, since a null code makes this throw
     * NullPointerException; the comparison ignores case.
     */
    public boolean isAUSVehicle() {
        return getDestinationCountryCode().equalsIgnoreCase("AU");
    }

    /**
     * Narrower than isROInProcess: the current operation must also be named RemoteVHR, compared
     * ignoring case, and still hold a response handler.
     */
    public boolean isBackgroundROInProcess() {
        if (this.vehicleOperation == null) {
            return false;
        }
        return this.vehicleOperation.getOperationName().equalsIgnoreCase(RemoteOperationConstants.OperationName.RemoteVHR.toString()) && this.vehicleOperation.getResponseHandler() != null;
    }

    /**
     * Needs the region to be set, since a null region makes this throw NullPointerException.
     */
    public boolean isEUVehicle() {
        return getRegion().equalsIgnoreCase("EU");
    }

    public boolean isFleet() {
        return this.mIsFleet;
    }

    public boolean isJPVehicle() {
        return getDestinationCountryCode().equalsIgnoreCase("JP");
    }

    /**
     * Failed pins are counted on the user account. The first and second invalid pins return false,
     * and the third resets the count, logs out and throws TooManyInvalidPinException. Any other
     * exception from parsing returns false without touching the count, and a valid pin resets it.
     */
    public boolean isPinValid(String pin) throws Exception {
        try {
            VehicleOperation.parseToken(sessionKey(), pin);
        } catch (VehicleOperation.InvalidPinException e) {
            e.printStackTrace();
            Utility.logException(e);
            user().incrementIncorrectPinCount();
            // Example: with a starting count of 0, the first bad pin makes it 1 and returns false,
            // the second makes it 2 and returns false, and the third makes it 3 and falls through
            // to the logout.
            if (user().getIncorrectPinCount() < 3) {
                return false;
            }
            user().resetIncorrectPinCount();
            // Logout is requested with a null callback before the throw, so the caller learns of
            // the lockout only through the exception.
            AtspService2.sharedInstance().logout(null);
            throw new VehicleOperation.TooManyInvalidPinException();
        } catch (Exception e) {
            e.printStackTrace();
            Utility.logException(e);
            return false;
        }
        user().resetIncorrectPinCount();
        return true;
    }

    /**
     * An operation counts as in process while its VehicleOperationHttp still holds a response
     * handler.
     */
    public boolean isROInProcess() {
        VehicleOperationHttp vehicleOperationHttp = this.vehicleOperation;
        if (vehicleOperationHttp == null) {
            return false;
        }
        return vehicleOperationHttp.getResponseHandler() != null;
    }

    public boolean isRoPairing() {
        return this.roPairing;
    }

    public boolean isTHVehicle() {
        return getDestinationCountryCode().equalsIgnoreCase("TH");
    }

    public String make() {
        return this.mMake;
    }

    public String model() {
        return this.mModel;
    }

    /**
     * Maps the raw model string through OperationCode.of; setTransmissionType uses this for its UT
     * check.
     */
    public OperationCode modelEnum() {
        return OperationCode.of(this.mModel);
    }

    public String modelYear() {
        return this.mModelYear;
    }

    public String nickName() {
        return this.mNickName;
    }

    /**
     * Passes an empty pin, so an operation that allows signing gets an empty pin and any pin-token
     * generation uses it.
     */
    public void performOperation(String operationName, HashMap<String, Object> hashMap, ResponseHandler2 responseHandler2) {
        performOperation(operationName, "", hashMap, responseHandler2);
    }

    public String sessionKey() {
        return this.mSessionKey;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public void setCkeyExpirationDate(Date date) {
        this.mCkeyExpirationDate = date;
    }

    public void setDateOfAssociation(Date date) {
        this.mDateOfAssociation = date;
    }

    public void setDateOfSale(Date date) {
        this.mDateOfSale = date;
    }

    public void setDestinationCountryCode(String destinationCountryCode) {
        this.mDestinationCountryCode = destinationCountryCode;
    }

    public void setDestinationCountryName(String destinationCountryName) {
        this.mDestinationCountryName = destinationCountryName;
    }

    public void setExteriorColor(String exteriorColor) {
        this.mExteriorColor = exteriorColor;
    }

    public void setExteriorColorCode(String exteriorColorCode) {
        this.mExteriorColorCode = exteriorColorCode;
    }

    public void setIsFleet(boolean isFleet) {
        this.mIsFleet = isFleet;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public void setMake(String make) {
        this.mMake = make;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public void setModelDescription(String modelDescription) {
        this.mModelDescription = modelDescription;
    }

    public void setModelYear(String modelYear) {
        this.mModelYear = modelYear;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public void setPinCacheTime(int pinCacheTime) {
        this.mPinCacheTime = pinCacheTime;
    }

    public void setPinToken(String pinToken) {
        this.mPinToken = pinToken;
    }

    public void setProperties(VehiclePropertyType vehiclePropertyType, List<VehicleProperty> list) {
        this.mProperties.put(vehiclePropertyType, list);
    }

    public void setPropertyDataState(VehiclePropertyType vehiclePropertyType, HashMap<DataFreshness, String> hashMap) {
        this.mPropertyDataState.put(vehiclePropertyType, hashMap);
    }

    public void setRegion(String region) {
        this.mRegion = region;
    }

    public void setRoPairing(boolean roPairing) {
        this.roPairing = roPairing;
    }

    public void setSessionKey(String sessionKey) {
        this.mSessionKey = sessionKey;
    }

    public void setStatus(VehicleStatus vehicleStatus) {
        this.mStatus = vehicleStatus;
    }

    /**
     * Rejects null, so statusChangeChannel cannot be cleared once it has been set.
     */
    public void setStatusChangeChannel(MqttChannel mqttChannel) {
        if (mqttChannel != null) {
            this.mStatusChangeChannel = mqttChannel;
            return;
        }
        throw new IllegalArgumentException("'statusChangeChannel' is null");
    }

    public void setSubscriptions(List<Subscription> list) {
        this.mSubscriptions = list;
    }

    public void setSupportUrl(SupportUrl supportUrl) {
        this.mSupportUrl = supportUrl;
    }

    /**
     * Matches the text against the AUTO and MANUAL values ignoring case. Any other text, including
     * null, keeps the current type, unless the vehicle is an AU vehicle whose model maps to UT,
     * which is forced to MANUAL. Example: unmatched text on a JP vehicle keeps the constructor's
     * AUTO.
     */
    public void setTransmissionType(String transmission) {
        if (TransmissionType.AUTO.getValue().equalsIgnoreCase(transmission)) {
            this.transmissionType = TransmissionType.AUTO;
        } else if (TransmissionType.MANUAL.getValue().equalsIgnoreCase(transmission)) {
            this.transmissionType = TransmissionType.MANUAL;
        } else if (isAUSVehicle() && modelEnum() == OperationCode.UT) {
            this.transmissionType = TransmissionType.MANUAL;
        }
    }

    public void setUserIsPrimary(boolean userIsPrimary) {
        this.mUserIsPrimary = userIsPrimary;
    }

    /**
     * Replaces the map object itself; a map returned earlier by getVehicleModeState is no longer
     * the one that setVehicleModeState(mode, enabled) writes to.
     */
    public void setVehicleModeState(HashMap<String, Boolean> hashMap) {
        this.mVehicleModeState = hashMap;
    }

    public void setVehicleModeStateConfig(HashMap<String, ArrayList<String>> hashMap) {
        this.mVehicleModeStateConfig = hashMap;
    }

    public void setVin(String vin) {
        this.mVin = vin;
    }

    public VehicleStatus status() {
        return this.mStatus;
    }

    public MqttChannel statusChangeChannel() {
        return this.mStatusChangeChannel;
    }

    public List<Subscription> subscriptions() {
        return this.mSubscriptions;
    }

    public void updateProperty(VehiclePropertyType propertyType, VehicleProperty property, ResponseHandler2 responseHandler) {
        updateProperty(propertyType, property, "", responseHandler);
    }

    /**
     * Does nothing before any operation has been created.
     */
    public void updateResponseDelegate(ResponseHandler2 responseHandler2) {
        VehicleOperationHttp vehicleOperationHttp = this.vehicleOperation;
        if (vehicleOperationHttp == null) {
            return;
        }
        vehicleOperationHttp.setResponseHandler(responseHandler2);
    }

    /**
     * Forwards a status notification to the current operation; a notification that arrives before
     * any operation exists is dropped.
     */
    public void updateRoStatus(RoStatus roStatus) {
        VehicleOperationHttp vehicleOperationHttp = this.vehicleOperation;
        if (vehicleOperationHttp != null) {
            vehicleOperationHttp.onNotification(roStatus);
        }
    }

    public UserAccount user() {
        return this.mUser;
    }

    public boolean userIsPrimary() {
        return this.mUserIsPrimary;
    }

    /**
     * Shares its cached array with getOperationAtIndex, so both see the same order until the cache
     * is reset.
     */
    public VehicleOperation[] vehicleOperations() {
        if (this.mOperationValues == null) {
            this.mOperationValues = this.mOperationMap.values().toArray(new VehicleOperation[this.mOperationMap.size()]);
        }
        return this.mOperationValues;
    }

    public String vin() {
        return this.mVin;
    }

    /**
     * Returns null instead of throwing when the list is missing or the index is outside 0 to size
     * minus 1; getProperty(type) calls this with index 0.
     */
    public VehicleProperty getProperty(VehiclePropertyType vehiclePropertyType, int index) {
        List<VehicleProperty> properties = getProperties(vehiclePropertyType);
        return (properties == null || index < 0 || index >= properties.size()) ? null : properties.get(index);
    }

    /**
     * The cached list changes only after the manager's delete reports no error key; the handler
     * gets the map either way.
     */
    public void deleteProperty(final VehiclePropertyType propertyType, final VehicleProperty property, String pin, final ResponseHandler2 responseHandler) {
        PropertyManagerFactory.sharedInstance().get(propertyType).delete(property, pin, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap map) {
                if (!map.containsKey("atsp_service_error")) {
                    String status = (String) map.get("status");
                    String outcome = (String) map.get("outcome");
                    if (status == null && outcome == null) {
                        map.put("status", "completed");
                        map.put("outcome", "success");
                    }
                    // Builds a new list that keeps each entry whose id() differs from the deleted
                    // property's; with no cached list for the type, nothing is stored.
                    List<VehicleProperty> properties = Vehicle.this.getProperties(propertyType);
                    ArrayList arrayList = new ArrayList();
                    if (properties != null) {
                        for (VehicleProperty vehicleProperty : properties) {
                            if (vehicleProperty.id() != property.id()) {
                                arrayList.add(vehicleProperty);
                            }
                        }
                        Vehicle.this.setProperties(propertyType, arrayList);
                    }
                }
                ResponseHandler2 responseHandler2 = responseHandler;
                if (responseHandler2 != null) {
                    responseHandler2.handleResponse(map);
                }
            }
        });
    }

    /**
     * Order of checks: the operation must exist, then pin and parameters are attached, then the
     * operation is sent directly or through a pin token. Every early failure is reported through
     * the handler under atsp_service_error.
     */
    public void performOperation(String operationName, String pin, HashMap<String, Object> hashMap, final ResponseHandler2 responseHandler2) {
        HashMap errorMap = new HashMap();
        // An unknown name is reported as vehicle_operation_does_not_exist and nothing is sent.
        if (!hasOperation(operationName)) {
            errorMap.put("atsp_service_error", new Error("vehicle_operation_does_not_exist", "Vehicle operation does not exist for this vehicle."));
            if (responseHandler2 != null) {
                responseHandler2.handleResponse(errorMap);
                return;
            }
            return;
        }
        final VehicleOperation operation = getOperation(operationName);
        if (!this.mOperationMap.get(operationName).isBlockedByActiveMode()) {
            errorMap.put("atsp_service_error", new Error("vehicle_operation_blocked", "You can no longer perform this operation."));
            if (responseHandler2 != null) {
                responseHandler2.handleResponse(errorMap);
                return;
            }
            return;
        }
        // The pin is stored on the operation only when it allows signing; the same pin is still
        // passed on for token generation below.
        if (operation.isSigningAllowed()) {
            operation.setPin(pin);
        }
        // Parameters go onto the VehicleOperation instance held in the map, so a later call for
        // the same name overwrites them.
        operation.setResponseMap(hashMap);
        boolean isRequirePin = operation.getOperationType().isRequirePin();
        // Operations whose type does not require a pin are sent at once and become the current
        // operation, with no token lookup.
        if (!isRequirePin) {
            VehicleOperationHttp vehicleOperationHttp = new VehicleOperationHttp(operation, responseHandler2);
            this.vehicleOperation = vehicleOperationHttp;
            vehicleOperationHttp.sendOperation();
            return;
        }
        // A lookup from the service for this VIN happens only when no token is cached; a cached
        // but expired token is kept here and then rejected by getPinToken.
        if (this.mPinToken == null) {
            this.mPinToken = AtspService2.sharedInstance().getPinToken(vin());
        }
        // Null here covers a missing token, one that cannot be parsed and an expired one; each of
        // these leads to generating a fresh token with the given pin.
        String pinToken = getPinToken();
        if (pinToken != null) {
            VehicleOperationHttp vehicleOperationHttp = new VehicleOperationHttp(operation, pinToken, responseHandler2);
            this.vehicleOperation = vehicleOperationHttp;
            vehicleOperationHttp.sendOperation();
        } else {
            // The operation is sent from the callback. A generation error reaches the handler
            // under atsp_service_error and creates no operation, so the previous current operation
            // stays in place.
            AtspService2.sharedInstance().generatePinToken(this, pin, new AtspService2.PinTokenCallback() {
                @Override
                public void onResult(String generatedPinToken, Error error) {
                    if (error != null) {
                        HashMap callbackErrorMap = new HashMap();
                        callbackErrorMap.put("atsp_service_error", error);
                        if (responseHandler2 != null) {
                            responseHandler2.handleResponse(callbackErrorMap);
                        }
                        return;
                    }
                    Vehicle.this.vehicleOperation = new VehicleOperationHttp(operation, generatedPinToken, responseHandler2);
                    Vehicle.this.vehicleOperation.sendOperation();
                }
            });
        }
    }

    /**
     * Writes into whichever map object setVehicleModeState(HashMap) last installed.
     */
    public void setVehicleModeState(String mode, boolean enabled) {
        this.mVehicleModeState.put(mode, enabled);
    }

    /**
     * The cached entry is replaced only when the response itself carried status completed and
     * outcome success.
     */
    public void updateProperty(final VehiclePropertyType propertyType, final VehicleProperty property, String pin, final ResponseHandler2 responseHandler) {
        PropertyManagerFactory.sharedInstance().get(propertyType).update(property, pin, new ResponseHandler2() {
            @Override
            public void handleResponse(HashMap map) {
                if (!map.containsKey("atsp_service_error")) {
                    String status = (String) map.get("status");
                    String outcome = (String) map.get("outcome");
                    if (status == null && outcome == null) {
                        map.put("status", "completed");
                        map.put("outcome", "success");
                    }
                    if (status != null && status.equals("completed") && outcome != null && outcome.equals("success")) {
                        // Builds a new list in the same order, putting the given property in place
                        // of each entry whose id() matches; if no entry matches, the new list has
                        // the same contents as the old one.
                        List<VehicleProperty> properties = Vehicle.this.getProperties(propertyType);
                        ArrayList arrayList = new ArrayList();
                        if (properties != null) {
                            for (VehicleProperty vehicleProperty : properties) {
                                if (vehicleProperty.id() == property.id()) {
                                    arrayList.add(property);
                                } else {
                                    arrayList.add(vehicleProperty);
                                }
                            }
                            Vehicle.this.setProperties(propertyType, arrayList);
                        }
                    }
                }
                // The handler gets the map whether or not the cache changed, including error
                // responses.
                ResponseHandler2 responseHandler2 = responseHandler;
                if (responseHandler2 != null) {
                    responseHandler2.handleResponse(map);
                }
            }
        });
    }
}
