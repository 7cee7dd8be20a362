/*
 * Routes named actions through the app's DataStore and carries out the work each one asks for. The
 * public static helpers wrap a value in a DataStore.Action and dispatch it to AppData's store.
 * onAction turns the action name into the name of a private handler and calls it by reflection.
 * Request handlers start an AtspService2 call or a Volley GET and, once the answer arrives,
 * dispatch a matching "_response" action whose handler writes the result into the newData map that
 * onAction returns. Call failures are stacked in error lists in the store, some handlers reuse a
 * stored value while it is young enough, and fetchAppConfigurationsFromServer resolves region and
 * country before applying the returned configuration.
 */
package com.altadex.mymitsubishiconnect.tools;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.ServicePackage;
import com.valrira.atsp.service.model.Subscription;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.altadex.mymitsubishiconnect.MMCApplication;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;

import app.remote.requests.GetTokenCall;
import app.remote.requests.UserInfoCall;
import app.remote.requests.VehicleSubscriptionsCall;

import app.subscription.GetDefaultServicePackagesCall;

import configuration.PointEvaluator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import terms.TermPolicyMarketingUrlCall;

/**
 * The store calls onAction once for each dispatched action. Whatever keys the chosen handler puts
 * into newData are what the action hands back to the store, so request actions yield nothing on
 * their own and their results arrive later through the response actions.
 */
@SuppressWarnings({"unchecked", "WeakerAccess"})
public class AppActions implements DataStore.IActionHandler
{
	// This prefix is joined to the CamelCase form of an action name to build the handler method
	// name, so "get_token" resolves to "actionGetToken".
	private static final String PRE_ACTION_METHOD_TEXT = "action";
	
	// A single static instance serves both the static helpers and the instance handlers, for the
	// request language and for region and country codes.
	private static LanguageComponent languageComponent = LanguageComponentProvider.INSTANCE.getComponent();
	
	public static final String TAG = "AppActions";
	
	// Actions
	private static final String ACTION_GET_TOKEN = "get_token";
	// Each action string is tied by reflection to a private handler named from it, so renaming a
	// string without renaming its handler means onAction finds no method.
	private static final String ACTION_GET_TOKEN_RESPONSE = "get_token_response";
	private static final String ACTION_GET_DEFAULT_PACKAGES = "get_default_packages";
	public static final String ACTION_GET_DEFAULT_PACKAGES_RESPONSE = "get_default_packages_response";
	private static final String ACTION_GET_VEHICLE_SUBSCRIPTIONS = "get_vehicle_subscriptions";
	public static final String ACTION_GET_VEHICLE_SUBSCRIPTIONS_RESPONSE = "get_vehicle_subscriptions_response";
	private static final String ACTION_GET_TEMP_USER_INFO = "get_temp_user_info";
	public static final String ACTION_GET_TEMP_USER_INFO_RESPONSE = "get_temp_user_info_response";
	private static final String ACTION_SET_TEMP_USER = "set_temp_user";
	private static final String ACTION_CLEAR_TEMP_USER = "clear_temp_user";
	private static final String ACTION_SET_HAS_TEMP_USER_INFO = "set_has_temp_user_info";
	// This holds the same string as ACTION_GET_POLICY_RESPONSE, so an action dispatched under this
	// name is handled by actionGetPolicyResponse.
	public static final String ACTION_GET_SOS_TC_RESPONSE = "get_policy_response";
	
	private static final String ACTION_GET_TERMS_CONDITION = "get_terms_condition";
	public static final String ACTION_GET_TERMS_CONDITION_RESPONSE = "get_terms_condition_response";
	private static final String ACTION_GET_POLICY = "get_policy";
	public static final String ACTION_GET_POLICY_RESPONSE = "get_policy_response";
	
	public static final String ACTION_GET_DATA_SHARING_CONSENT = "get_data_sharing_consent";
	public static final String ACTION_GET_DATA_SHARING_CONSENT_RESPONSE = "get_data_sharing_consent_response";
	
	private static final String ACTION_GET_MARKETING_CONSENT = "get_marketing_consent";
	public static final String ACTION_GET_MARKETING_CONSENT_RESPONSE = "get_marketing_consent_response";
	
	private static final String ACTION_GET_TERM_POLICY_MARKETING_URL = "get_term_policy_marketing_url";
	public static final String ACTION_GET_TERM_POLICY_MARKETING_URL_RESPONSE = "get_term_policy_marketing_url_response";
	
	// Other code can match these names to tell service errors apart from package errors.
	public static final String ACTION_SERVICE_CALL_ERROR = "service_call_error";
	public static final String ACTION_PACKAGE_CALL_ERROR = "package_call_error";
	
	// The pop actions carry no value; their handlers drop the last entry of the matching error
	// list.
	private static final String ACTION_POP_SERVICE_CALL_ERROR = "pop_service_call_error";
	private static final String ACTION_POP_PACKAGE_CALL_ERROR = "pop_package_call_error";
	
	@Override
	public Map<String, Object> onAction(@NonNull DataStore.Action action)
	{
		// newData starts empty. If no handler matches, or the handler throws before adding
		// anything, the action returns this empty map.
		Map<String, Object> newData = new HashMap<>();
		
		// The name is built outside the try block, so an exception thrown while building it
		// propagates out of onAction.
		final String actionMethodName = generateMethodName(action);
		DLog.logWarning(TAG, "onAction: actionMethodName = " + actionMethodName);
		DLog.logWarning(TAG, "onAction: action = " + action.getName());
		try
		{
			// Both the exact name and the (Map, Object) parameter list must match.
			// getDeclaredMethod sees only methods declared on this class, private ones included,
			// and setAccessible is needed because every handler is private.
			Method actionMethod = this.getClass().getDeclaredMethod(actionMethodName, Map.class, Object.class);
			actionMethod.setAccessible(true);
			// The action value becomes the handler's data argument. A handler's own exceptions,
			// such as its IllegalArgumentException checks, arrive here wrapped in
			// InvocationTargetException and are caught below, so they are logged rather than
			// thrown to the dispatcher.
			actionMethod.invoke(this, newData, action.getValue());
		}
		catch(NoSuchMethodException e)
		{
			DLog.logInfo(TAG, "No handler for action '16842755'");
			// A missing handler is only logged and reported, and the action produces no data.
			AtspService2.sharedInstance().logException(e);
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
			AtspService2.sharedInstance().logException(e);
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
			AtspService2.sharedInstance().logException(e);
		}
		catch(Exception e)
		{
			// Any other failure is caught as well, so the empty or partly filled newData is still
			// returned.
			e.printStackTrace();
			AtspService2.sharedInstance().logException(e);
		}
		
		return newData;
	}
	
	@NonNull
	private String generateMethodName(@NonNull DataStore.Action action)
	{
		// Example: "get_vehicle_subscriptions" splits into "get", "vehicle" and "subscriptions",
		// which become "GetVehicleSubscriptions" and then "actionGetVehicleSubscriptions".
		String[] words = action.getName().split("_");
		
		StringBuilder name = new StringBuilder();
		String word;
		for(int i = 0; i < words.length; i++)
		{
			word = words[i];
			// Each segment must be non-empty, because substring(0, 1) throws on an empty word. An
			// interior or leading double underscore would produce one. The rest of each word is
			// lowercased, so "GET_Token" also maps to "GetToken".
			name.append(word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase());
		}
		
		return PRE_ACTION_METHOD_TEXT + name.toString();
	}
	
	// The first argument goes to setCountryCode and the second to setLanguageTag, in that order.
	private static void fetchRegionAndCountryFromDatabase(String region, String country)
	{
		languageComponent.setCountryCode(region);
		languageComponent.setLanguageTag(country);
	}
	
	// <editor-fold defaultstate="collapsed" desc="Action Methods">
	
	public static void getToken(@NonNull String username, @NonNull String password)
	{
		// The credentials go in under "username" and "password", the exact keys actionGetToken
		// reads back.
		Map<String, String> user = new HashMap<>();
		user.put("username", username);
		user.put("password", password);
		
		// Dispatching sends the action to the store, which calls onAction and so reaches
		// actionGetToken.
		DataStore.Action action = new DataStore.Action(ACTION_GET_TOKEN, user);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// The token response handler calls this so the token reaches the store under "access_token"
	// through a second dispatch.
	public static void getTokenResponse(@NonNull String token)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_TOKEN_RESPONSE, token);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	public static void getDefaultPackages(@NonNull UserAccount user, @NonNull Vehicle vehicle)
	{
		// The map must hold exactly these two keys. actionGetDefaultPackages rejects a map of any
		// other size or with other keys.
		Map<String, Object> query = new HashMap<>();
		query.put("user", user);
		query.put("vehicle", vehicle);
		
		DataStore.Action action = new DataStore.Action(ACTION_GET_DEFAULT_PACKAGES, query);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// Both the stored-value path and the network path of actionGetDefaultPackages end here.
	public static void getDefaultPackagesResponse(@NonNull List<ServicePackage> packages)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_DEFAULT_PACKAGES_RESPONSE, packages);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	public static void getVehicleSubscriptions(@NonNull Vehicle vehicle)
	{
		// The vehicle's vin() becomes the key under which its subscriptions are stored.
		DataStore.Action action = new DataStore.Action(ACTION_GET_VEHICLE_SUBSCRIPTIONS, vehicle);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// The map is keyed by VIN and may hold the lists of several vehicles.
	public static void getVehicleSubscriptionsResponse(@NonNull Map<String, List<Subscription>> subscriptions)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_VEHICLE_SUBSCRIPTIONS_RESPONSE,
		                                               subscriptions);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	public static void getTempUserInfo()
	{
		// No value is needed here, because the handler reads the user from the store's "temp_user"
		// entry.
		DataStore.Action action = new DataStore.Action(ACTION_GET_TEMP_USER_INFO, null);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	public static void getTempUserInfoResponse(@NonNull UserAccount user)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_TEMP_USER_INFO_RESPONSE, user);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// Its handler also dispatches setHasTempUserInfo(false), so a newly set user is fetched again
	// on the next getTempUserInfo.
	public static void setTempUser(@NonNull UserAccount user)
	{
		DataStore.Action action = new DataStore.Action(ACTION_SET_TEMP_USER, user);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	public static void clearTempUser()
	{
		DataStore.Action action = new DataStore.Action(ACTION_CLEAR_TEMP_USER, null);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// The handler writes the flag only when it differs from the stored one.
	public static void setHasTempUserInfo(boolean hasTempUserInfo)
	{
		DataStore.Action action = new DataStore.Action(ACTION_SET_HAS_TEMP_USER_INFO, hasTempUserInfo);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	
	public static void popPackageCallError()
	{
		DataStore.Action action = new DataStore.Action(ACTION_POP_PACKAGE_CALL_ERROR, null);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	public static void popServiceCallError()
	{
		DataStore.Action action = new DataStore.Action(ACTION_POP_SERVICE_CALL_ERROR, null);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	//------------ TERMS AND CONDITION START -----------------
	
	public static void getTermPolicyMarketingUrl(String countryCode,String language)
	{
		// An ArrayMap is required here, because actionGetTermPolicyMarketingUrl rejects any other
		// Map class with IllegalArgumentException.
		Map<String, Object> data = new ArrayMap<>();
		data.put("countryCode", countryCode);
		data.put("language", language);
		DataStore.Action action = new DataStore.Action(ACTION_GET_TERM_POLICY_MARKETING_URL, data);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	public static void getTermPolicyMarketingUrlResponse(@NonNull Map<String, Object> data)
	{
		// The stored entry is removed before the new value is dispatched under the same key.
		AppData.getInstance().getDataStore().remove("term_policy_marketing_url_register");
		DataStore.Action action = new DataStore.Action(ACTION_GET_TERM_POLICY_MARKETING_URL_RESPONSE, data);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// The URL is fetched with a Volley GET, and the JSON body comes back through
	// getTermsConditionResponse.
	public static void getTermsCondition(String url)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_TERMS_CONDITION, url);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// data holds a single key, "terms_register_data", which wraps the converted JSON.
	public static void getTermsConditionResponse(@NonNull Map<String, Object> data)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_TERMS_CONDITION_RESPONSE, data);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	
	public static void getPolicy(String url)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_POLICY, url);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// data holds a single key, "policy_register_data", wrapping the converted JSON.
	public static void getPolicyResponse(@NonNull Map<String, Object> data)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_POLICY_RESPONSE, data);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	//------------ TERMS AND CONDITION END -----------------
	//------------ Data Sharing Consent Start -----------------
	public static void getDataSharingConsent(String url)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_DATA_SHARING_CONSENT, url);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// data holds a single key, "data_sharing_consent_register_data".
	public static void getDataSharingConsentResponse(@NonNull Map<String, Object> data)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_DATA_SHARING_CONSENT_RESPONSE, data);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	//------------ Data Sharing Consent End -----------------
	//------------ Marketing Consent Start -----------------
	public static void getMarketingConsent(String url)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_MARKETING_CONSENT, url);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// data holds a single key, "marketing_consent_register_data".
	public static void getMarketingConsentResponse(@NonNull Map<String, Object> data)
	{
		DataStore.Action action = new DataStore.Action(ACTION_GET_MARKETING_CONSENT_RESPONSE, data);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	//------------ Marketing Consent End -----------------
	
	public static void serviceCallError(@NonNull Error error)
	{
		// The handler appends the error to the "service_errors" list in the store.
		DataStore.Action action = new DataStore.Action(ACTION_SERVICE_CALL_ERROR, error);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// Package errors are kept in their own "package_errors" list, separate from the service
	// errors.
	public static void packageCallError(@NonNull Error error)
	{
		DataStore.Action action = new DataStore.Action(ACTION_PACKAGE_CALL_ERROR, error);
		AppData.getInstance().getDataStore().dispatch(action);
	}
	
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Action Handlers">
	
	private void actionGetToken(@NonNull Map<String, Object> newData, Object data)
	{
		// data is the map built by getToken, and the unchecked cast assumes that shape.
		Map<String, String> user = (Map<String, String>) data;
		
		// build the get_token request
		final String username = user.get("username");
		final String password = user.get("password");
		// The call runs asynchronously, so this handler returns with newData empty. The token
		// reaches the store only through the response action dispatched from the callback.
		GetTokenCall getTokenCall = new GetTokenCall(username, password);
		
		// listen for response
		AtspService2.sharedInstance().send(getTokenCall, new ResponseHandler2()
		{
			@Override
			public void handleResponse(HashMap responseData)
			{
				// check if there was an error
				if(responseData.containsKey("atsp_service_error"))
				{
					// The "atsp_service_error" key marks a failed call. On that path no token
					// response is dispatched.
					serviceCallError((Error) responseData.get("atsp_service_error"));
					return;
				}
				
				// we have a user object with a token. We will assume we are able
				// to find our token in the user object: user.accessToken
				UserAccount user = (UserAccount) responseData.get("user");
				final String token = user.accessToken();
				// This starts a separate dispatch, handled by actionGetTokenResponse.
				getTokenResponse(token);
			}
		});
	}
	
	private void actionGetTokenResponse(@NonNull Map<String, Object> newData, Object data)
	{
		String token = (String) data;
		// The token is stored under "access_token".
		newData.put("access_token", token);
	}
	
	private void actionGetDefaultPackages(@NonNull Map<String, Object> newData, Object data)
	{
		// This is the first of a chain of checks on the map built by getDefaultPackages. Each
		// failure throws IllegalArgumentException, which onAction catches, so a malformed request
		// yields no data and makes no call.
		if(data == null)
		{
			throw new IllegalArgumentException("'get_default_packages' argument is null");
		}
		
		if(!(data instanceof Map))
		{
			throw new IllegalArgumentException("'get_default_packages' argument is wrong class");
		}
		
		Map<String, Object> request = (Map<String, Object>) data;
		// A map with an extra key is rejected even when "user" and "vehicle" are both present.
		if(request.size() != 2)
		{
			throw new IllegalArgumentException("'data' does not have enough parameters");
		}
		
		if(!request.containsKey("user") || !request.containsKey("vehicle"))
		{
			throw new IllegalArgumentException("'data' missing user and vehicle parameters");
		}
		
		if(!(request.get("user") instanceof UserAccount))
		{
			throw new IllegalArgumentException("incorrect user parameter");
		}
		
		if(!(request.get("vehicle") instanceof Vehicle))
		{
			throw new IllegalArgumentException("incorrect vehicle parameter");
		}
		
		UserAccount user = (UserAccount) request.get("user");
		Vehicle vehicle = (Vehicle) request.get("vehicle");
		
		// The age of the stored "default_packages" entry is measured in milliseconds against five
		// minutes. Example: at an age of 120000 ms, which is below 300000, the stored list is
		// reused; at an age of 400000 ms a new call is made.
		long defaultPackagesAge = AppData.getInstance().getDataStore().getAge("default_packages");
		if(defaultPackagesAge < Utility.minutesToMillis(5))
		{
			// refresh from store
			List<ServicePackage> packages = (List<ServicePackage>) AppData.getInstance()
			                                                              .getDataStore()
			                                                              .getValue("default_packages");
			// The stored list is dispatched again as a response, so the store receives the same
			// value back under "default_packages".
			getDefaultPackagesResponse(packages);
		}
		else
		{
			GetDefaultServicePackagesCall call = new GetDefaultServicePackagesCall(vehicle, user);
			// The packages are requested in the current language of languageComponent.
			call.setLanguage(languageComponent.getLanguage().getLanguageCode());
			AtspService2.sharedInstance().send(call, new ResponseHandler2()
			{
				@Override
				public void handleResponse(HashMap response)
				{
					// check if there was an error
					if(response.containsKey("atsp_service_error"))
					{
						// Failures here go to the package error list, not the service error list.
						packageCallError((Error) response.get("atsp_service_error"));
						return;
					}
					
					List<ServicePackage> packages = (List<ServicePackage>) response.get("records");
					// The "records" list of the response becomes the new "default_packages" value.
					AppActions.getDefaultPackagesResponse(packages);
				}
			});
		}
	}
	
	private void actionGetDefaultPackagesResponse(@NonNull Map<String, Object> newData, Object data)
	{
		List<ServicePackage> defaultPackages = (List<ServicePackage>) data;
		newData.put("default_packages", defaultPackages);
	}
	
	private void actionGetVehicleSubscriptions(@NonNull Map<String, Object> newData, Object data)
	{
		if(data == null)
		{
			throw new IllegalArgumentException("'get_vehicle_subscriptions' argument is null");
		}
		
		if(!(data instanceof Vehicle))
		{
			throw new IllegalArgumentException("'get_vehicle_subscriptions' argument is wrong class");
		}
		
		final Vehicle vehicle = (Vehicle) data;
		
		// The current map and its age are read before the call. The anonymous handler below
		// captures existingData, so the merge uses the map as it was when the request started.
		Object existingData = AppData.getInstance().getDataStore().getValue("subscriptions");
		long subscriptionAge = AppData.getInstance().getDataStore().getAge("subscriptions");
		
		// The stored map is reused only when all three conditions hold: the age is under the
		// threshold, a map is stored, and it already has an entry for this vehicle's VIN.
		if(subscriptionAge < Utility.minutesToMillis(0) && existingData != null && ((Map) existingData).containsKey(
				vehicle.vin()))
		{
			// refresh from store
			Map<String, List<Subscription>> value = (Map<String, List<Subscription>>) existingData;
			getVehicleSubscriptionsResponse(value);
		}
		else
		{
			VehicleSubscriptionsCall call = new VehicleSubscriptionsCall(vehicle);
			AtspService2.sharedInstance().send(call, new ResponseHandler2()
			{
				@Override
				public void handleResponse(HashMap response)
				{
					// check if there was an error
					if(response.containsKey("atsp_service_error"))
					{
						serviceCallError((Error) response.get("atsp_service_error"));
						return;
					}
					
					List<Subscription> subscriptions = (List<Subscription>) response.get("subscriptions");
					// The existing map is changed in place, adding or replacing only this VIN.
					// Example: a stored map with VIN1 holding list a, and a response for VIN2 with
					// list b, gives a map holding VIN1 with a and VIN2 with b.
					if(existingData != null)
					{
						Map<String, List<Subscription>> dataToStore = (Map<String, List<Subscription>>) existingData;
						dataToStore.put(vehicle.vin(), subscriptions);
						getVehicleSubscriptionsResponse(dataToStore);
					}
					else
					{
						// When nothing was stored, a new map with this one vehicle is created.
						Map<String, List<Subscription>> dataToStore = new HashMap<>();
						dataToStore.put(vehicle.vin(), subscriptions);
						getVehicleSubscriptionsResponse(dataToStore);
					}
				}
			});
		}
	}
	
	private void actionGetVehicleSubscriptionsResponse(@NonNull Map<String, Object> newData, Object data)
	{
		Map<String, List<Subscription>> subscriptions = (Map<String, List<Subscription>>) data;
		// The whole VIN-keyed map replaces "subscriptions" in the store.
		newData.put("subscriptions", subscriptions);
	}
	
	private void actionGetTempUserInfo(@NonNull Map<String, Object> newData, Object data)
	{
		// A user must already be stored, normally by setTempUser. With no stored user the handler
		// throws IllegalStateException.
		Object existingData = AppData.getInstance().getDataStore().getValue("temp_user");
		if(existingData == null)
		{
			throw new IllegalStateException("Invalid call to action '" + existingData + "'");
		}
		
		if(!(existingData instanceof UserAccount))
		{
			throw new IllegalArgumentException("'user' is wrong class");
		}
		
		UserAccount user = (UserAccount) existingData;
		
		// Freshness is judged from the "has_temp_user_info" entry, both its value and its age, not
		// from the age of "temp_user".
		boolean hasTempUserInfo = AppData.getInstance().getDataStore().getBoolean("has_temp_user_info");
		long userAge = AppData.getInstance().getDataStore().getAge("has_temp_user_info");
		// The stored user is reused only when the flag is true and the flag entry is under five
		// minutes old.
		if(hasTempUserInfo && userAge < Utility.minutesToMillis(5))
		{
			// refresh from store
			UserAccount userCopy = (UserAccount) AppData.getInstance().getDataStore().getValue("temp_user");
			getTempUserInfoResponse(userCopy);
		}
		else
		{
			UserInfoCall call = new UserInfoCall(user);
			AtspService2.sharedInstance().send(call, new ResponseHandler2()
			{
				@Override
				public void handleResponse(HashMap response)
				{
					// check if there was an error
					if(response.containsKey("atsp_service_error"))
					{
						serviceCallError((Error) response.get("atsp_service_error"));
						return;
					}
					
					UserAccount updatedUser = (UserAccount) response.get("user");
					// The updated user keeps the access token of the user the request was made
					// with.
					updatedUser.setAccessToken(user.accessToken());
					
					// The user is written first and then marked as loaded. The flag lets a later
					// call within the age limit take the stored path.
					getTempUserInfoResponse(updatedUser);
					setHasTempUserInfo(true);
				}
			});
		}
	}
	
	private void actionGetTempUserInfoResponse(@NonNull Map<String, Object> newData, Object data)
	{
		UserAccount user = (UserAccount) data;
		// The user is written under "temp_user", the same key that setTempUser and clearTempUser
		// write.
		newData.put("temp_user", user);
	}
	
	private void actionSetTempUser(@NonNull Map<String, Object> newData, Object value)
	{
		if(value == null)
		{
			throw new IllegalArgumentException("'set_temp_user' argument is null");
		}
		
		if(!(value instanceof UserAccount))
		{
			throw new IllegalArgumentException("'set_temp_user' argument is wrong class");
		}
		
		UserAccount user = (UserAccount) value;
		// The new user replaces any earlier one under "temp_user".
		newData.put("temp_user", user);
		
		// A newly set user counts as not yet loaded, so the next getTempUserInfo makes a
		// UserInfoCall.
		setHasTempUserInfo(false);
	}
	
	private void actionClearTempUser(@NonNull Map<String, Object> newData, Object value)
	{
		// The entry is overwritten with a String rather than removed, so until setTempUser runs
		// again the instanceof check in actionGetTempUserInfo throws IllegalArgumentException.
		newData.put("temp_user", "");
		setHasTempUserInfo(false);
	}
	
	private void actionSetHasTempUserInfo(@NonNull Map<String, Object> newData, Object data)
	{
		if(data == null)
		{
			throw new IllegalArgumentException("'data' argument is null");
		}
		
		if(!(data instanceof Boolean))
		{
			throw new IllegalArgumentException("'data' argument is wrong class");
		}
		
		Boolean hasTempUserInfo = (Boolean) data;
		boolean hasTempUserInfoOldState = AppData.getInstance().getDataStore().getBoolean("has_temp_user_info");
		// The Boolean is unboxed for the comparison. When the value is unchanged, newData stays
		// empty and the stored entry is not rewritten.
		if(hasTempUserInfo != hasTempUserInfoOldState)
		{
			newData.put("has_temp_user_info", hasTempUserInfo);
		}
	}
	
	// error handlers
	private void actionServiceCallError(@NonNull Map<String, Object> newData, Object data)
	{
		if(data == null)
		{
			throw new IllegalArgumentException("'service_call_error' argument is null");
		}
		
		if(!(data instanceof Error))
		{
			throw new IllegalArgumentException("'service_call_error' argument is wrong class");
		}
		
		// The stored list is read, created if absent, appended to and put back, so errors pile up
		// in arrival order.
		List<Error> serviceErrors = (List<Error>) AppData.getInstance().getDataStore().getValue("service_errors");
		if(serviceErrors == null)
		{
			serviceErrors = new ArrayList<>();
		}
		// Example: after two service errors the list holds both, with the newest last.
		serviceErrors.add((Error) data);
		newData.put("service_errors", serviceErrors);
	}
	
	private void actionPackageCallError(@NonNull Map<String, Object> newData, Object data)
	{
		if(data == null)
		{
			throw new IllegalArgumentException("'package_call_error' argument is null");
		}
		
		if(!(data instanceof Error))
		{
			throw new IllegalArgumentException("'package_call_error' argument is wrong class");
		}
		
		// The same append pattern is used, applied to the "package_errors" list.
		List<Error> packageErrors = (List<Error>) AppData.getInstance().getDataStore().getValue("package_errors");
		if(packageErrors == null)
		{
			packageErrors = new ArrayList<>();
		}
		packageErrors.add((Error) data);
		newData.put("package_errors", packageErrors);
	}
	
	private void actionPopServiceCallError(@NonNull Map<String, Object> newData, Object value)
	{
		List<Error> serviceErrors = (List<Error>) AppData.getInstance().getDataStore().getValue("service_errors");
		// This expects an earlier error action to have created the list. Only the newest entry is
		// removed, and an empty list is left as it is.
		if(serviceErrors.size() > 0)
		{
			serviceErrors.remove(serviceErrors.size() - 1);
		}
		
		// The list is written back even when empty, so readers see an empty list rather than a
		// missing key.
		newData.put("service_errors", serviceErrors);
	}
	
	private void actionPopPackageCallError(@NonNull Map<String, Object> newData, Object data)
	{
		// This works the same way as the service error pop, applied to "package_errors".
		List<Error> packageErrors = (List<Error>) AppData.getInstance().getDataStore().getValue("package_errors");
		if(packageErrors.size() > 0)
		{
			packageErrors.remove(packageErrors.size() - 1);
		}
		newData.put("package_errors", packageErrors);
	}
	
	private void actionGetTermPolicyMarketingUrl(@NonNull Map<String, Object> newData, Object data)
	{
		if(data == null)
		{
			throw new IllegalArgumentException("'get_term_policy_marketing_url' argument is null");
		}
		
		// The check is on ArrayMap specifically, matching what getTermPolicyMarketingUrl builds.
		if(!(data instanceof ArrayMap))
		{
			throw new IllegalArgumentException("'get_term_policy_marketing_url' argument is wrong class");
		}
		
		ArrayMap request = (ArrayMap) data;

		String countryCode = (String) request.get("countryCode");
		String language = (String) request.get("language");
		// Country code and language come from the dispatched map, and the third argument is passed
		// as null.
		TermPolicyMarketingUrlCall call = new TermPolicyMarketingUrlCall(countryCode,language,null);
		AtspService2.sharedInstance().send(call, new ResponseHandler2()
		{
			@Override
			public void handleResponse(HashMap response)
			{
				// check if there was an error
				if(response.containsKey("atsp_service_error"))
				{
					serviceCallError((Error) response.get("atsp_service_error"));
					return;
				}
				// Response keys are renamed to the keys the store uses. For example, "privacy"
				// becomes "policy_register_url" and "marketingdata" becomes
				// "marketing_consent_register_url".
				String terms = (String) response.get("terms");
				String privacy = (String) response.get("privacy");
				String marketingData = (String) response.get("marketingdata");
				String sos = (String) response.get("sos");
				String dataSharingConsentUrl = (String) response.get("datasharingconsent");
				
				Map<String, Object> term_policy_data = new ArrayMap<>();
				term_policy_data.put("terms_register_url", terms);
				term_policy_data.put("policy_register_url", privacy);
                term_policy_data.put("marketing_consent_register_url", marketingData);
				term_policy_data.put("sos_register_url", sos);
				// The key is the literal text "KEY_DATA_SHARING_CONSENT_URL", so readers of this
				// map must use that exact string.
				term_policy_data.put("KEY_DATA_SHARING_CONSENT_URL", dataSharingConsentUrl);
				
				// This is another ArrayMap, dispatched so that its handler stores it under
				// "term_policy_marketing_url_register".
				AppActions.getTermPolicyMarketingUrlResponse(term_policy_data);
			}
		});
	}
	
	private void actionGetTermPolicyMarketingUrlResponse(@NonNull Map<String, Object> newData, Object data)
	{
		// The whole URL map is stored under one key, so readers look up the individual URLs inside
		// it.
		newData.put("term_policy_marketing_url_register", data);
	}
	
	private void actionGetTermsCondition(@NonNull Map<String, Object> newData, Object data)
	{
		if(data == null)
		{
			throw new IllegalArgumentException("'get_terms_condition' argument is null");
		}
		
		if(!(data instanceof String))
		{
			throw new IllegalArgumentException("'get_terms_condition' argument is wrong class");
		}
		
		// The request goes on the application-wide Volley queue, so the handler returns at once
		// and the result comes later through the listeners below.
		RequestQueue postRequest = MMCApplication.getInstance().getRequestQueue();
		String url = (String) data;
		DLog.logWarning(TAG, "actionGetTermsCondition: url = " + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET,
				url,
				null,
				
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						DLog.logDebug("loadTerms: ", response.toString());
						// The converted JSON map is wrapped under "terms_register_data". The
						// response handler then stores this wrapper under the same key, giving a
						// value nested one level deep.
						Map<String, Object> map = AppActionsUtils.converter.convert(response);
						Map<String, Object> queryMap = new HashMap<>();
						queryMap.put("terms_register_data", map);
						AppActions.getTermsConditionResponse(queryMap);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						DLog.logDebug("loadTerms Error: ", error.toString());
						// Volley failures are turned into an Error from the message and localized
						// message and stacked in "service_errors".
						AppActions.serviceCallError(new Error(error.getMessage(), error.getLocalizedMessage()));
					}
				}
		);
		// The request is only enqueued here, so this action itself adds nothing to newData.
		postRequest.add(jsonObjectRequest);
	}
	
	private void actionGetTermsConditionResponse(@NonNull Map<String, Object> newData, Object data)
	{
		// The value stored is the wrapper map built in the listener, not the bare converted JSON.
		newData.put("terms_register_data", data);
	}
	
	private void actionGetPolicy(@NonNull Map<String, Object> newData, Object data)
	{
		if(data == null)
		{
			throw new IllegalArgumentException("'get_policy' argument is null");
		}
		
		if(!(data instanceof String))
		{
			throw new IllegalArgumentException("'get_policy' argument is wrong class");
		}
		
		// This follows the same GET-and-convert flow as actionGetTermsCondition, with the result
		// going to "policy_register_data".
		RequestQueue postRequest = MMCApplication.getInstance().getRequestQueue();
		String url = (String) data;
		DLog.logWarning(TAG, "actionGetPolicy: url = " + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET,
				url,
				null,
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						DLog.logDebug("loadPolicy: ", response.toString());
						Map<String, Object> map = AppActionsUtils.converter.convert(response);
						Map<String, Object> queryMap = new HashMap<>();
						queryMap.put("policy_register_data", map);
						// The wrapped map goes through getPolicyResponse to
						// actionGetPolicyResponse.
						AppActions.getPolicyResponse(queryMap);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						DLog.logDebug("loadPolicy Error: ", error.toString());
						// A failed policy fetch is recorded in the shared service error list as
						// well.
						AppActions.serviceCallError(new Error(error.getMessage(), error.getLocalizedMessage()));
					}
				}
		);
		postRequest.add(jsonObjectRequest);
	}
	
	private void actionGetPolicyResponse(@NonNull Map<String, Object> newData, Object data)
	{
		// The whole wrapper map is stored, so the converted JSON sits under "policy_register_data"
		// inside the stored value.
		newData.put("policy_register_data", data);
	}
	//------------ Data Sharing Consent Start -----------------
	private void actionGetDataSharingConsent(@NonNull Map<String, Object> newData, Object data)
	{
		if(data == null)
		{
			throw new IllegalArgumentException("'get_data_sharing_consent' argument is null");
		}
		if(!(data instanceof String))
		{
			throw new IllegalArgumentException("'get_data_sharing_consent' argument is wrong class");
		}
		// This follows the same GET-and-convert flow, with the result going to
		// "data_sharing_consent_register_data".
		RequestQueue postRequest = MMCApplication.getInstance().getRequestQueue();
		String url = (String) data;
		DLog.logWarning(TAG, "actionGetDataSharingConsent: url = " + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET,
				url,
				null,
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						DLog.logDebug("loadDataConsent: ", response.toString());
						Map<String, Object> map = AppActionsUtils.converter.convert(response);
						Map<String, Object> queryMap = new HashMap<>();
						queryMap.put("data_sharing_consent_register_data", map);
						AppActions.getDataSharingConsentResponse(queryMap);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						DLog.logDebug("loadDataConsent Error: ", error.toString());
						// Failures are stacked in "service_errors", the same list the other
						// fetches use.
						AppActions.serviceCallError(new Error(error.getMessage(), error.getLocalizedMessage()));
					}
				}
		);
		postRequest.add(jsonObjectRequest);
	}
	
	private void actionGetDataSharingConsentResponse(@NonNull Map<String, Object> newData, Object data)
	{
		// The wrapper map is stored, so the converted JSON sits one level down under the same key.
		newData.put("data_sharing_consent_register_data", data);
	}
	//------------ Data Sharing Consent End -------------
	//------------ Marketing Consent START -----------------
	private void actionGetMarketingConsent(@NonNull Map<String, Object> newData, Object data)
	{
		if(data == null)
		{
			throw new IllegalArgumentException("'get_marketing_consent' argument is null");
		}
		
		if(!(data instanceof String))
		{
			throw new IllegalArgumentException("'get_marketing_consent' argument is wrong class");
		}
		
		// This follows the same GET-and-convert flow, with the result going to
		// "marketing_consent_register_data".
		RequestQueue postRequest = MMCApplication.getInstance().getRequestQueue();
		String url = (String) data;
		DLog.logWarning(TAG, "actionGetMarketingConsent: url = " + url);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET,
				url,
				null,
				
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						DLog.logDebug("loadMarketingConsent: ", response.toString());
						Map<String, Object> map = AppActionsUtils.converter.convert(response);
						Map<String, Object> queryMap = new HashMap<>();
						queryMap.put("marketing_consent_register_data", map);
						AppActions.getMarketingConsentResponse(queryMap);
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						DLog.logDebug("loadMarketingConsent Error: ", error.toString());
						// Failures are stacked in "service_errors" like the other fetches.
						AppActions.serviceCallError(new Error(error.getMessage(), error.getLocalizedMessage()));
					}
				}
		);
		postRequest.add(jsonObjectRequest);
	}
	
	private void actionGetMarketingConsentResponse(@NonNull Map<String, Object> newData, Object data)
	{
		// The wrapper map is stored under the same key it wraps.
		newData.put("marketing_consent_register_data", data);
	}
	//----------------- Marketing Consent End ----------------
	
	// </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="Convenience Methods">
	
	public static void fetchAppConfigurationsFromServer(final Context context, final ResponseHandler2 callback)
	{
		// Each code is taken from languageComponent when it has a value there, and otherwise from
		// the saved preference of the same name.
		final String region;
		final String country;
		if (languageComponent.getRegion() == null)
		{
			region = AppData.getInstance().getStringPref(context, "region");
		}else{
			region = languageComponent.getRegion().getCode();
		}
		
		if (languageComponent.getCountry() == null)
		{
			country = AppData.getInstance().getStringPref(context, "country");
		}else{
			country = languageComponent.getCountry().getCode();
		}

		// Both codes must be non-empty before they are pushed into languageComponent.
		if (MMCTextUtils.isNonEmpty(region) && MMCTextUtils.isNonEmpty(country))
		{
			fetchRegionAndCountryFromDatabase(region,country);
		}
		
		// Only region is tested here. When it is empty, no call is made and the callback is never
		// invoked.
		if (MMCTextUtils.isNonEmpty(region))
		{
			// The codes sent are read back from languageComponent, not taken from the local region
			// and country values.
			String tempRegion = languageComponent.getRegion().getCode();
			// An "OCEAN" region is sent as "ASIA", ignoring case, so "ocean" also becomes "ASIA".
			// Any other region passes through unchanged.
			final String finalRegion  = "OCEAN".equalsIgnoreCase(tempRegion) ? "ASIA" : tempRegion;
			final String finalCountry = languageComponent.getCountry().getCode();
			
            PointEvaluator call = new PointEvaluator(finalRegion, finalCountry);
			AtspService2.sharedInstance().send(call, new ResponseHandler2()
			{
				@Override
				public void handleResponse(HashMap response)
				{
					// check if there was an error
					if(response.get("atsp_service_error") == null)
					{
						try
						{
							// A JSONException while applying the configuration is logged and
							// reported, and the callback below still runs.
							AppData.getInstance().applyAppConfig(context, response);
						}
						catch(JSONException e)
						{
							e.printStackTrace();
							AtspService2.sharedInstance().logException(e);
						}
					}
					
					// callback
					if(callback != null)
					{
						// The callback gets the raw response whether or not it holds an error, and
						// a null callback is allowed.
						callback.handleResponse(response);
					}
				}
			});
		}
	}
	
	// </editor-fold>
}
