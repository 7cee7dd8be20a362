/*
 * Shows a vehicle's purchasable service packages and its active and expired subscriptions in one
 * expandable list, and runs the purchase of a chosen package. onViewCreated resolves the user and
 * vehicle, then sends asynchronous subscription and package requests through AtspService2; each
 * callback stores its data and calls notifyListChanged, which rebuilds the parallel
 * groupItems/childItems lists on the UI thread and refreshes PackageAdapter. Group 0 always holds
 * the packages, group 1 the active subscriptions and group 2 the expired ones, and the adapter's
 * loading and placeholder text depend on those positions. A purchase goes from the radio selection
 * to onPurchaseClicked, an optional replace confirmation, then cart creation, an optional
 * promo-code update and cart details, and ends on the confirmation fragment.
 */
package com.altadex.mymitsubishiconnect.sections.storefront.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.PointEvaluator;
import com.valrira.atsp.service.model.ServicePackage;
import com.valrira.atsp.service.model.Subscription;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.BaseActivity;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.utils.MMCSimpleDateFormat;
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;
import com.altadex.mymitsubishiconnect.extras.extensions.LocaleExtensionsKt;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.models.Promotion;
import com.altadex.mymitsubishiconnect.models.StorefrontService;
import com.altadex.mymitsubishiconnect.sections.service.ServiceEnum;
import com.altadex.mymitsubishiconnect.sections.service.domain.model.subscriptions.SubscriptionStatus;
import com.altadex.mymitsubishiconnect.sections.storefront.StoreFrontActivity;
import com.altadex.mymitsubishiconnect.sections.storefront.model.ListFields;
import com.altadex.mymitsubishiconnect.sections.storefront.model.ListItemData;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import app.creditcards.GetCreditCards;
import app.subscription.CreateCartCall;
import app.subscription.GetCartDetailsCall;
import app.subscription.GetPurchasablePackagesCall;
import app.subscription.GetSubscriptionsCall;
import app.subscription.UpdateCartCall;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * All state lives in instance fields, set either by newInstance or by the fallbacks in
 * onViewCreated, and shared by the async callbacks, the adapter and the dialogs.
 */
public class PackageListFragment extends Fragment  {
	/**
	 * Parallel lists: entry i of groupItems maps sectionKey to the header item of group i, and
	 * entry i of childItems maps sectionKey to a list of maps that each hold one row item under
	 * childKey.
	 */
	private ArrayList groupItems, childItems;
	private ExpandableListView listView;
	private PackageAdapter adapter;
	/**
	 * Assigned only when getChildView binds the purchase row. Each failure path in the purchase
	 * flow sets it enabled again after onPurchaseButton disabled it.
	 */
	Button purchaseButton;
	private final String logTag = "PackageListSection";
	/**
	 * Passed unchanged to GetPurchasablePackagesCall.
	 */
	private boolean viaServiceFlow;
	/**
	 * The key under which group maps hold either a header item or a child list.
	 */
	private String sectionKey = "section";
	/**
	 * The key under which each child map holds its row item.
	 */
	private String childKey = "child";
	private UserAccount user;
	private Vehicle vehicle;
	private StorefrontService storefrontService;
	/**
	 * The package row the user last picked with a radio button. addPackageRows compares its id
	 * with each rebuilt row so the selection survives a rebuild.
	 */
	private ListItemData selectedItem;
	/**
	 * Replaced by refreshListUi with the vehicle's own subscription list whenever that list is
	 * non-null.
	 */
	private ArrayList subscriptions = new ArrayList();
	/**
	 * When this is non-empty at load time, loadPackages skips the network request and only
	 * redraws.
	 */
	private ArrayList packages = new ArrayList();
	/**
	 * Set by findActiveSubscription and never cleared there, so a value found once stays in place
	 * through later rebuilds.
	 */
	private Subscription activeSubscription;
	private ArrayList creditCards = new ArrayList();
	/**
	 * Trimmed text from PromoCodeDialog. When it is non-empty, createCartAndPurchase sends an
	 * UpdateCartCall before it fetches the cart details.
	 */
	String promoCode = "";
	private boolean showActiveMota = false;
	/**
	 * Read by the adapter to show progress in group 0 and "loading" text in its placeholder row.
	 */
	private boolean loadingPackages = false;
	/**
	 * Read by the adapter for groups 1 and 2 in the same way as loadingPackages is read for group
	 * 0.
	 */
	private boolean loadingSubscriptions = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the list view is kept here; the adapter is attached later, in onViewCreated.
		View view = inflater.inflate(R.layout.package_list_section, container, false);
		listView = (ExpandableListView) view.findViewById(R.id.packagelist);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Casts the host activity to StoreFrontActivity, so the fragment must be hosted by that
		// activity.
		updateToolbarTitle();
		// Fresh lists mean the adapter created below starts with no groups until the first
		// rebuild.
		groupItems = new ArrayList();
		childItems = new ArrayList();

		// A fragment the system recreated has no fields from newInstance: it takes the signed-in
		// user, and its vehicle is looked up by "storefront_vin" below.
		if (user == null) {
			user = AtspService2.sharedInstance().user();
		}
		// No signed-in user: builds one from the JSON saved under "userPref", and a vehicle from
		// its "vin" plus separate preferences. If nothing is saved, user and vehicle stay null.
		if (user == null) {
			String accessToken;
			String accountDN;
			UserAccount newUser = new UserAccount();
			Map<String, String> savedUser = (Utility.jsonToMap(AppData.getInstance().getStringPref(getActivity(), "userPref")));
			if (savedUser != null) {
				accessToken = savedUser.get("access_token");
				newUser.setAccessToken(accessToken);
				accountDN = savedUser.get("accountDN");
				newUser.setAccountDN(accountDN);
				vehicle = new Vehicle(savedUser.get("vin"), newUser);
				vehicle.setModel(AppData.getInstance().getStringPref(getActivity(), "model"));
				vehicle.setMake(AppData.getInstance().getStringPref(getActivity(), "make"));
				vehicle.setModelYear(AppData.getInstance().getStringPref(getActivity(), "year"));
				vehicle.setRegion(AppData.getInstance().getRegion(getActivity()));
				vehicle.setDestinationCountryCode(AppData.getInstance().getStringPref(getActivity(), "destinationCountry"));
				user = newUser;
			}
		} else {
			// A vehicle given by newInstance has its VIN saved, so that a recreated fragment can
			// find the same vehicle with getVehicleWithVin.
			if (vehicle == null) {
				String storefrontVin = AppData.getInstance().getStringPref(getActivity(), "storefront_vin");
				vehicle = user.getVehicleWithVin(storefrontVin);
			}
			else {
				AppData.getInstance().setStringPref(getActivity(), "storefront_vin", vehicle.vin());
			}
		}



		// Cards passed in are pushed onto the vehicle's user, so other screens reached from here
		// see the same list.
		if (creditCards == null) {
			creditCards = new ArrayList();
		} else {
			vehicle.user().setCreditCards(creditCards);
		}

		if (packages == null) {
			packages = new ArrayList();
		}

		// The adapter must exist before notifyListChanged, because refreshListUi calls
		// adapter.notifyDataSetChanged.
		setupAdapter();
		// Called on the main thread, runOnUiThread runs the refresh at once, so the three groups
		// exist before expandAllGroups counts them below.
		notifyListChanged();
		expandAllGroups();

		/*
		 * Refresh data
		 */
		loadSubscriptions();
		// The subscription and package requests run side by side; whichever callback arrives first
		// redraws with the data available at that moment.
		refreshPackages();
	}

	private void refreshPackages() {
		loadPackages();
	}

	/**
	 * Example: a storefront service named "A_B" is sent as "AB". With no storefront service, null
	 * is sent. loadingPackages stays true until onPackagesLoaded clears it.
	 */
	private void loadPackages() {
		if (packages != null && packages.size() > 0) {
			notifyListChanged();
		} else {
			ResponseHandler2 getPurchasablePackagesCompletion = r -> onPackagesLoaded(r);
			loadingPackages = true;
			String sfService = storefrontService != null ? storefrontService.getServiceName().replace("_", "") : null;
			GetPurchasablePackagesCall packagesCall = new GetPurchasablePackagesCall(vehicle, user, sfService, viaServiceFlow);
			AtspService2.sharedInstance().send(packagesCall, getPurchasablePackagesCompletion);
		}
	}

	private void loadCreditCards() {
		// The result goes to onCreditCardsLoaded, which adds to creditCards and redraws.
		ResponseHandler2 getCreditCardsCompletion = r -> onCreditCardsLoaded(r);
		GetCreditCards getCreditCards = new GetCreditCards(user);
		AtspService2.sharedInstance().send(getCreditCards, getCreditCardsCompletion);
	}

	private void loadSubscriptions() {
		ResponseHandler2 subsCompletion = r -> onSubscriptionsLoaded(r);
		loadingSubscriptions = true;
		// Needs both user and vehicle to be non-null, since it reads the access token and the VIN.
		GetSubscriptionsCall getSubscriptionsCall = new GetSubscriptionsCall(user.accessToken(), vehicle.vin());
		AtspService2.sharedInstance().send(getSubscriptionsCall, subsCompletion);
	}

	/**
	 * Appends two rows, a sub-header and the promo-code row, and returns the map of the second
	 * one.
	 */
	private HashMap addPromoCodeRow(ArrayList section) {

		ListItemData promoCodeHeader = new ListItemData(getString(R.string.promotional_code), "", ListFields.subGroupHolder);
		HashMap promoCodeHeaderMap = new HashMap();
		promoCodeHeaderMap.put(childKey, promoCodeHeader);
		section.add(promoCodeHeaderMap);

		ListItemData promoCode = new ListItemData("", "", ListFields.promoCode);
		HashMap promoCodeMap = new HashMap();
		promoCodeMap.put(childKey, promoCode);
		section.add(promoCodeMap);
		return promoCodeMap;
	}

	/**
	 * Copies each ServicePackage into a packages row. An empty package list gives one
	 * noPackageAvailable placeholder instead, which the adapter shows as loading or as an error in
	 * group 0.
	 */
	private void addPackageRows(ArrayList section) {
		if (packages.size() > 0) {
			HashMap packageRow;
			for (int i = 0; i < packages.size(); i++) {

				packageRow = new HashMap();

				ListItemData packageFields = new ListItemData(((ServicePackage) packages.get(i)).getName(), ((ServicePackage) packages.get(i)).getPrice(), ListFields.packages);

				packageFields.setTermLength(((ServicePackage) packages.get(i)).getTermLength());
				packageFields.setProductCode(((ServicePackage) packages.get(i)).getProductCode());
				packageFields.setId(((ServicePackage) packages.get(i)).getId());
				packageFields.setBillingPeriod(((ServicePackage) packages.get(i)).getBillingPeriod());
				packageFields.setSku(((ServicePackage) packages.get(i)).getSku());
				packageFields.setPackageId(((ServicePackage) packages.get(i)).getPackageId());
				packageFields.setLabelKey(((ServicePackage) packages.get(i)).getLabelKey());
				packageFields.setImageUrl(((ServicePackage) packages.get(i)).getImageUrl());
				packageFields.setDailyCount(((ServicePackage) packages.get(i)).getDailyCount());
				packageFields.setPlanCode(((ServicePackage) packages.get(i)).getPlanCode());
				packageFields.setServiceCode(((ServicePackage) packages.get(i)).getSubcategory());
				// The package id is turned into a string so it can be compared with the package
				// ids of the subscriptions.
				packageFields.setAutoRenew(findAutoRenew(String.valueOf(((ServicePackage) packages.get(i)).getPackageId())));
				// Mobility-service rows show the active subscription's name, which the adapter
				// then formats through R.string.date_text.
				if (((ServicePackage) packages.get(i)).getServiceType().equalsIgnoreCase("MOBILITY_SERVICE") && activeSubscription != null && activeSubscription.getName() != null && !activeSubscription.getName().isEmpty()) {
					packageFields.setDescriptionDates(activeSubscription.getName());
				}
				// While a selection exists, every rebuilt row starts unselected and only the row
				// whose id equals the selection's id (compared with ==) gets the flag back.
				if (selectedItem != null && selectedItem.isSelected()) {
					packageFields.setSelected(false);
					if (selectedItem.getId() == packageFields.getId()) {
						packageFields.setSelected(selectedItem.isSelected());
					}
				}
				packageRow.put(childKey, packageFields);
				section.add(packageRow);
			}
		} else {
			HashMap noPackageMap = new HashMap();

			ListItemData packageFields = new ListItemData("", "", ListFields.noPackageAvailable);
			noPackageMap.put(childKey, packageFields);
			section.add(noPackageMap);
		}
	}

	/**
	 * The default is true. It is overridden only when the storefront service matches the enum
	 * value checked here and a subscription that is not ACTIVE has this package id. The loop does
	 * not break, so the last match wins: matches with false then true return true.
	 */
	private Boolean findAutoRenew(String package_id) {
		Boolean returnValue = true;
		for (int i = 0; i < subscriptions.size(); i++) {
			if (storefrontService != null && storefrontService.getServiceName().equals(ServiceEnum.CHAMBERLAIN_SERVICE.getValue())
					&& !((Subscription) subscriptions.get(i)).getStatus().equals(SubscriptionStatus.ACTIVE.getValue())
					&& ((Subscription) subscriptions.get(i)).getPackageId().equals(package_id)) {
				returnValue = ((Subscription) subscriptions.get(i)).getAutoRenew();
			}
		}
		return returnValue;
	}

	/**
	 * Adds a sub-header, at most one card row and then a "select payment method" row. The card row
	 * uses the first default card, or else the first card. With no cards, only the two other rows
	 * are added.
	 */
	private void addPaymentMethodRows(ArrayList section) {
		ListItemData selectPaymentMethodListItemData;
		ListItemData paymentMethodBlankListItemData = new ListItemData(getString(R.string.paymentMethod), "", ListFields.subGroupHolder);
		HashMap paymentMethodBlankMap = new HashMap();
		paymentMethodBlankMap.put(childKey, paymentMethodBlankListItemData);
		section.add(paymentMethodBlankMap);

		ArrayList defaultCard = new ArrayList();
		for (int i = 0; i < creditCards.size(); i++) {
			if (((CreditCard) creditCards.get(i)).isDefault()) {
				// The detail text is Constants.maskedPassword followed by the card's last four
				// digits.
				ListItemData creditCardListItemData = new ListItemData(getString(R.string.applied_motorcycleContact), Constants.maskedPassword + ((CreditCard) creditCards.get(i)).getLastFourDigits(), ListFields.cards);
				HashMap creditCardMap = new HashMap();
				creditCardMap.put(childKey, creditCardListItemData);
				defaultCard.add(creditCardMap);
				break;
			}
		}
		// No card is flagged default: the first card is shown and then flagged, so later rebuilds
		// find it in the loop above.
		if (defaultCard.size() == 0 && creditCards.size() > 0) {
			ListItemData creditCardListItemData = new ListItemData(getString(R.string.applied_motorcycleContact), Constants.maskedPassword + ((CreditCard) creditCards.get(0)).getLastFourDigits(), ListFields.cards);
			HashMap creditCardMap = new HashMap();
			creditCardMap.put(childKey, creditCardListItemData);
			defaultCard.add(creditCardMap);
			((CreditCard) creditCards.get(0)).setDefaultCard(true);
		}
		section.addAll(defaultCard);

		selectPaymentMethodListItemData = new ListItemData("", getString(R.string.select_payment_method), ListFields.selectPaymentMethod);
		HashMap selectPaymentMap = new HashMap();
		selectPaymentMap.put(childKey, selectPaymentMethodListItemData);
		section.add(selectPaymentMap);
	}

	/**
	 * A single row that getChildView turns into the purchase button.
	 */
	private void addPurchaseButtonRow(ArrayList section) {
		ListItemData purchaseButtonRow = new ListItemData("", "", ListFields.purchaseButton);
		HashMap purchaseButtonMap = new HashMap();
		purchaseButtonMap.put(childKey, purchaseButtonRow);
		section.add(purchaseButtonMap);
	}

	/**
	 * Sorts subscriptions into the active and expired groups. Nameless entries are skipped. Any
	 * status other than ACTIVE, PURCHASE_SCHEDULED or EXPIRED, and active ones bought through the
	 * "Dealer" channel, appear in neither group.
	 */
	private void buildSubscriptionGroups() {
		ArrayList activeChild = new ArrayList();
		ArrayList expiredChild = new ArrayList();
		for (int i = 0; i < subscriptions.size(); i++) {
			Subscription subscription = (Subscription) subscriptions.get(i);
			// getName must not be null here, since isEmpty is called on it directly.
			if (subscription.getName().isEmpty()) {
				continue;
			}
			HashMap childMap = new HashMap();

			ListItemData subscriptionField = new ListItemData(subscription.getName(), "", ListFields.subscription);
			subscriptionField.setSubscriptionStatus(subscription.getStatus());
			subscriptionField.setSubscriptionId(subscription.getSubscriptionId());
			subscriptionField.setSubscriptionProductCode(subscription.getProductCode());
			subscriptionField.setSubscriptionPackageId(subscription.getPackageId());
			subscriptionField.setSubscriptionName(subscription.getName());
			subscriptionField.setStartDate(subscription.getStartDate());
			subscriptionField.setScheduledStartDate(subscription.getScheduledStartDate());
			subscriptionField.setEndDate(subscription.getEndDate());
			subscriptionField.setSubscriptionAutoRenew(subscription.getAutoRenew());

			if (subscription.getServiceType().equalsIgnoreCase("MOBILITY_SERVICE") && activeSubscription != null && activeSubscription.getName() != null && !activeSubscription.getName().isEmpty()) {
				subscriptionField.setDescriptionDates(activeSubscription.getName());
			}
			// Putting the literal first in "Dealer".equalsIgnoreCase lets a null purchase channel
			// count as not Dealer.
			if ((subscription.getStatus().equalsIgnoreCase("ACTIVE") ||
					subscription.getStatus().equalsIgnoreCase("PURCHASE_SCHEDULED"))
					&& !"Dealer".equalsIgnoreCase(subscription.getPurchaseChannel())) {
				childMap.put(childKey, subscriptionField);
				activeChild.add(childMap);
			} else if (subscription.getStatus().equalsIgnoreCase("EXPIRED")) {
				childMap.put(childKey, subscriptionField);
				expiredChild.add(childMap);
			}
		}
		// An empty group gets a placeholder row, so it always has one child that the adapter can
		// label.
		if (activeChild.isEmpty()) {
			HashMap noActiveSubsMap = new HashMap();

			ListItemData subscriptionField = new ListItemData("", "", ListFields.noPackageAvailable);
			noActiveSubsMap.put(childKey, subscriptionField);
			activeChild.add(noActiveSubsMap);
		}
		// Added after the package group, so active subscriptions land at index 1 and expired ones
		// at index 2, the positions that the adapter checks.
		HashMap parent = new HashMap();

		parent.put(sectionKey, activeChild);

		HashMap activeSubscriptionsMap = new HashMap();

		ListItemData activeSubscriptionsItem = new ListItemData(getString(R.string.active_subscriptions), "", ListFields.groupholder);
		activeSubscriptionsMap.put(sectionKey, activeSubscriptionsItem);
		groupItems.add(activeSubscriptionsMap);
		childItems.add(parent);

		if (expiredChild.isEmpty()) {
			HashMap noExpiredSubsMap = new HashMap();

			ListItemData subscriptionField = new ListItemData("", "", ListFields.noPackageAvailable);
			noExpiredSubsMap.put(childKey, subscriptionField);
			expiredChild.add(noExpiredSubsMap);
		}

		parent = new HashMap();

		parent.put(sectionKey, expiredChild);

		HashMap expiredSubscriptionMap = new HashMap();

		ListItemData expiredSubscriptionItem = new ListItemData(getString(R.string.expired_subscriptions), "", ListFields.groupholder);
		expiredSubscriptionMap.put(sectionKey, expiredSubscriptionItem);

		groupItems.add(expiredSubscriptionMap);
		childItems.add(parent);
	}

	/**
	 * Order matters: activeSubscription must be found before any rows are built, since package and
	 * subscription rows read it, and the package group must come first to sit at index 0.
	 */
	private void rebuildList(boolean showCheckout) {
		//clear the childs and groups
		groupItems.clear();
		childItems.clear();

		findActiveSubscription();
		addPackageGroup(showCheckout);
		buildSubscriptionGroups();
	}

	/**
	 * Payment, promo and purchase rows are added only when showCheckout is true. The promo row
	 * also needs the "promocoderequired" preference to parse as true; a missing value defaults to
	 * "false", and any other text gives false.
	 */
	private void addPackageGroup(boolean showCheckout) {
		ArrayList packageGroup = new ArrayList();
		addPackageRows(packageGroup);
		if (showCheckout) {
			addPaymentMethodRows(packageGroup);
			if (Boolean.parseBoolean(AppData.getInstance().getStringPrefOrDefault(requireContext(), "promocoderequired", "false"))) {
				addPromoCodeRow(packageGroup);
			}
			addPurchaseButtonRow(packageGroup);
		}
		HashMap parent = new HashMap();
		parent.put(sectionKey, packageGroup);

		HashMap availablePackagesTitleMap = new HashMap();
		ListItemData availablePackagesTitleFields = new ListItemData(getString(R.string.available_packages), "", ListFields.groupholder);
		availablePackagesTitleMap.put(sectionKey, availablePackagesTitleFields);

		groupItems.add(availablePackagesTitleMap);
		childItems.add(parent);
	}


	/**
	 * May run off the UI thread, hence the isAdded guard and runOnUiThread for the popup.
	 */
	private void onPackagesLoaded(HashMap response) {
		if (isAdded() == false) {
			return;
		}
		if (response.containsKey("atsp_service_error")) {
			Object error = response.get("atsp_service_error");
			getActivity().runOnUiThread(() -> onPurchaseError(error));
		} else {
			ArrayList records = (ArrayList) response.get("records");
			// A null or empty record list keeps the packages held before. The product code of the
			// first package is saved in AppData.
			if (records != null && records.size() != 0) {
				packages = records;
				AppData.getInstance().setProductCode(((ServicePackage) records.get(0)).getProductCode());
			}

			/* load CCs on successful load of packages */
			if (creditCards == null || creditCards.size() == 0) {
				loadCreditCards();  /* this will notifyListChanged() on completion */
			}
		}
		// Cleared on both the error and the success path. On errors, onPurchaseError also clears
		// it.
		loadingPackages = false;
	}

	/**
	 * Shows a progress dialog and asks for the full cart. On success, the returned cart gets the
	 * request cart's packages and the vehicle before PurchaseConfirmFragment replaces the
	 * container and goes on the back stack.
	 */
	final void fetchCartDetails(PointEvaluator cart) {
		((BaseActivity) getActivity()).showProgressDialogWithMessage(getActivity(), getString(R.string.loading));
		final PointEvaluator c = cart;
		GetCartDetailsCall call = new GetCartDetailsCall(user, vehicle, c);
		AtspService2.sharedInstance().send(call, new ResponseHandler2() {
			@Override
			public void handleResponse(HashMap response) {
				((BaseActivity) getActivity()).dismissProgressDialog();
				if (response.containsKey("atsp_service_error")) {
					getActivity().runOnUiThread(() -> {
						purchaseButton.setEnabled(true);
						Error error = (Error) response.get("atsp_service_error");
						// The error detail is trimmed and compared without case; only
						// "TAX-CAL-ERROR-03" picks the retry message, and any other error gets the
						// generic purchase message.
						if (error.getErrorDetail().trim().equalsIgnoreCase("TAX-CAL-ERROR-03")) {
							((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.purchase_not_processed_try_again), null);
						} else {
							((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.something_went_wrong_purchase), null);
						}
					});
				} else {
					getActivity().runOnUiThread(() -> {
						PointEvaluator fullCart = (PointEvaluator) response.get("cart");
						fullCart.setPackages(c.getPackages());
						fullCart.setVehicle(vehicle);
						Fragment fragment = PurchaseConfirmFragment.newInstance(vehicle, fullCart);
						getActivity().getSupportFragmentManager().beginTransaction().replace(zendesk.commonui.R.id.container, fragment).addToBackStack("").commit();
					});
				}
			}
		});
	}

	/**
	 * Expands every group that currently exists; groups added later keep their default state.
	 */
	private void expandAllGroups() {
		int count = adapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		}
	}

	private void setupAdapter() {
		adapter = new PackageAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * runOnUiThread runs the refresh at once when called on the main thread and posts it
	 * otherwise. When the fragment is detached, getActivity is null and nothing happens.
	 */
	private void notifyListChanged() {
		if (getActivity() != null) {
			getActivity().runOnUiThread(() -> refreshListUi());
		}
	}

	/**
	 * Takes the first non-null subscription whose service type is "SERVICE" (any case) and whose
	 * status is ACTIVE or PURCHASE_SCHEDULED. With no match, the earlier value stays.
	 */
	private void findActiveSubscription() {
		for (int i = 0; i < subscriptions.size(); i++) {
			Subscription subscription = (Subscription) subscriptions.get(i);
			if (subscription != null && subscription.getServiceType().equalsIgnoreCase("SERVICE") && (subscription.getStatus().equalsIgnoreCase("ACTIVE") || subscription.getStatus().equalsIgnoreCase("PURCHASE_SCHEDULED"))) {
				this.activeSubscription = subscription;
				break;
			}
		}
	}

	/**
	 * Rebuilds from the current fields. Checkout rows appear only when packages exist: with 0
	 * packages, group 0 holds only the placeholder row.
	 */
	private void refreshListUi() {
		if (vehicle.subscriptions() != null) {
			subscriptions = (ArrayList) vehicle.subscriptions();
		}
		rebuildList(packages.size() > 0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Cards are added to the existing list, and the user's card list is set to that same list. An
	 * error shows a popup and does not redraw.
	 */
	private void onCreditCardsLoaded(HashMap cards) {
		if (isAdded() == false) {
			return;
		}
		if (cards.containsKey("atsp_service_error")) {
			DLog.logInfo(logTag, "getPaymentMethods Error");
			if (getActivity() != null) {
				getActivity().runOnUiThread(() -> showPaymentMethodsError());
			}
		} else {

			ArrayList localCards = (ArrayList) cards.get("cards");
			if (localCards != null) {
				creditCards.addAll(localCards);
				user.setCreditCards(creditCards);
			}

			notifyListChanged();
		}
	}

	/**
	 * Used for package-load failures. Example: an Error whose detail is "MTS2006" gets the
	 * packages message, and any other object gets the storefront message. It then clears
	 * loadingPackages and redraws.
	 */
	private void onPurchaseError(Object error) {
		String defaultMessage = getString(R.string.something_went_wrong_storefront);
		String message = error instanceof Error && "MTS2006".equals(((Error) error).getErrorDetail())
				? getString(R.string.something_went_wrong_packages) : defaultMessage;
		((BaseActivity) getActivity()).showPopup(getActivity(), message, null);
		loadingPackages = false;
		notifyListChanged();
	}

	private void showPaymentMethodsError() {
		((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.something_went_wrong_payment), null);
	}

	/**
	 * Subscriptions are stored on the vehicle because refreshListUi reads them from there. Error
	 * responses still cause a redraw with the data held before.
	 */
	private void onSubscriptionsLoaded(HashMap response) {
		if (isAdded() == false) {
			return;
		}
		if (!response.containsKey("atsp_service_error") && response.containsKey("subscriptions")) {

			if (vehicle == null) {
				return;
			}
			// Replaces the vehicle's whole subscription list with the list from the response.
			vehicle.setSubscriptions((ArrayList) response.get("subscriptions"));
		}

		notifyListChanged();
		loadingSubscriptions = false;
	}

	/**
	 * Sets fields directly on the new fragment; onViewCreated handles those that are missing. Null
	 * cards keep the empty default list, and a null packages argument is replaced with an empty
	 * list in onViewCreated.
	 */
	public static PackageListFragment newInstance(Vehicle vehicle, ArrayList packages, ArrayList cards, Promotion promotion, StorefrontService service, boolean viaService) {
		PackageListFragment fragment = new PackageListFragment();
		fragment.groupItems = new ArrayList();
		fragment.childItems = new ArrayList();
		fragment.user = AtspService2.sharedInstance().user();
		fragment.vehicle = vehicle;
		fragment.viaServiceFlow = viaService;
		fragment.storefrontService = service;
		if (cards != null) {
			fragment.creditCards = cards;
		}
		fragment.packages = packages;

		return fragment;
	}

	/**
	 * Copies the selected row back into a ServicePackage; the row's detail text becomes the price.
	 * It then creates a one-package cart and either goes straight to fetchCartDetails or first
	 * applies promoCode with UpdateCartCall.
	 */
	private void createCartAndPurchase() {
		ServicePackage pkg = new ServicePackage(selectedItem.getId(), selectedItem.getHeading());
		pkg.setDisplayName(selectedItem.getHeading());
		pkg.setProductCode(selectedItem.getProductCode());
		pkg.setLabelKey(selectedItem.getLabelKey());
		pkg.setPlanCode(selectedItem.getPlanCode());
		pkg.setTermLength(selectedItem.getTermLength());
		pkg.setPrice(selectedItem.getDetail());
		pkg.setSku(selectedItem.getSku());
		pkg.setImageUrl(selectedItem.getImageUrl());
		pkg.setBillingPeriod(selectedItem.getBillingPeriod());
		pkg.setYearHidden(selectedItem.isYearHidden());

		// This local list holds only the cart's package and hides the packages field within this
		// method.
		final ArrayList<ServicePackage> packages = new ArrayList<>();
		packages.add(pkg);

		final PointEvaluator cart = new PointEvaluator(0, packages, vehicle);
		((BaseActivity) getActivity()).showProgressDialogWithMessage(getActivity(), getString(R.string.loading));
		CreateCartCall call = new CreateCartCall(vehicle, user, cart);
		AtspService2.sharedInstance().send(call, new ResponseHandler2() {
			@Override
			public void handleResponse(HashMap response) {
				((BaseActivity) getActivity()).dismissProgressDialog();
				if (response.containsKey("atsp_service_error")) {
					getActivity().runOnUiThread(() -> {
						((BaseActivity) getActivity()).dismissProgressDialog();
						getActivity().runOnUiThread(() -> {
							purchaseButton.setEnabled(true);
							((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.loginnetworkerror), null);
						});
					});
				} else {
					// The cart id from the create response must be set before either follow-up
					// call, since both send this cart object.
					if (!promoCode.trim().isEmpty()) {
						cart.setCartId((Integer) response.get("cartId"));
						((BaseActivity) getActivity()).showProgressDialogWithMessage(getActivity(), getString(R.string.loading));
						UpdateCartCall call = new UpdateCartCall(vehicle, user, cart, promoCode);
						AtspService2.sharedInstance().send(call, new ResponseHandler2() {
							@Override
							public void handleResponse(HashMap response) {
								((BaseActivity) getActivity()).dismissProgressDialog();
								if (response.containsKey("atsp_service_error")) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											purchaseButton.setEnabled(true);
											// The error detail "SLC0011" (compared without case)
											// shows the invalid-promo message; any other error
											// shows the generic retry message.
											if (((Error) (response.get("atsp_service_error"))).getErrorDetail().equalsIgnoreCase("SLC0011")) {
												((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.promo_code_not_valid), null);
											} else {
												((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.something_went_wrong_try_again), null);
											}
										}
									});
								} else {
									fetchCartDetails(cart);
								}
							}
						});
					} else {
						cart.setCartId((Integer) response.get("cartId"));
						fetchCartDetails(cart);
					}
				}
			}
		});
	}

	/**
	 * Reads groupItems and childItems directly. Ids are positions and hasStableIds returns false,
	 * so ids change whenever the lists are rebuilt.
	 */
	class PackageAdapter extends BaseExpandableListAdapter {
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public int getGroupCount() {
			return groupItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The group's child list is stored under sectionKey inside its childItems map.
			return ((ArrayList) ((HashMap) childItems.get(groupPosition)).get(sectionKey)).size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return ((HashMap) ((ArrayList) ((HashMap) childItems.get(groupPosition)).get(sectionKey)).get(childPosition)).get(childKey);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupItems.get(groupPosition);
		}

		/**
		 * Every child row type inflates a new view and ignores convertView. The item's ListFields
		 * value chooses the layout and the data that is bound.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			if (childItems.isEmpty()) {
				return convertView;
			}

			final ListItemData _item = (ListItemData) ((HashMap) ((ArrayList) ((HashMap) childItems.get(groupPosition)).get(sectionKey)).get(childPosition)).get(childKey);

			/*
			 * get the view to inflate according to the section and row
			 */

			switch (_item.getField()) {
				// groupholder items are used only as headers in groupItems, so none of the child
				// lists built in this class contain one.
				case groupholder:

					break;
				case packages:
					convertView = View.inflate(getActivity(), R.layout.package_info, null);
					if (convertView.findViewById(R.id.packagename) != null && convertView.findViewById(R.id.price) != null) {
						((MMCTextView) convertView.findViewById(R.id.packagename)).setText(_item.getHeading());
						((MMCTextView) convertView.findViewById(R.id.price)).setText(_item.getDetail());

						((MMCTextView) convertView.findViewById(R.id.country)).setText(VehicleExt.getCountryEnum(vehicle).getConfig().getCurrency().getCurrencyName());
						ImageView image = (ImageView) convertView.findViewById(R.id.imageview);
						if (_item.getImage() != null) {
							image.setImageBitmap(_item.getImage());
						} else {
							// The first bind starts a background download. ImageLoadTask caches
							// the bitmap on the item, so later binds of the same item use the
							// stored bitmap.
							ImageTaskHolder holder = new ImageTaskHolder(_item, image);
							new ImageLoadTask().execute(holder);
						}

						// Only an exact "MONTHLY" shows the monthly label. Any other non-null
						// period shows yearly, and a null period leaves the layout's text.
						if (_item.getBillingPeriod() != null) {
							if (_item.getBillingPeriod().equals("MONTHLY")) {
								((MMCTextView) convertView.findViewById(R.id.durationCount)).setText(getText(R.string.monthly_lowercase));
							} else {
								((MMCTextView) convertView.findViewById(R.id.durationCount)).setText(getText(R.string.yearly_lowercase));
							}
						}
						if (_item.isYearHidden()) {
							convertView.findViewById(R.id.subNameYear).setVisibility(View.GONE);
						} else {
							convertView.findViewById(R.id.subNameYear).setVisibility(View.VISIBLE);
						}
					}
					/***********SELECT PACKAGE BUTTON****************/
					Button select = (Button) convertView.findViewById(R.id.select);
					if (select != null) {
						select.setOnClickListener(view -> openPackageDetail(_item, view));
					}

					/***********RADIO BUTTON****************/
					final RadioButton selected = (RadioButton) convertView.findViewById(R.id.packageselected);
					selected.setChecked(_item.isSelected());
					selected.setOnClickListener(view -> onPackageSelected(_item, view));

					TextView dailyFreeTextView = (TextView) convertView.findViewById(R.id.dailyfreetextview);
					// Example: a daily count of 3 turns "${day}" in the chosen string into "3";
					// isOnceDaily decides which of the two strings is used.
					if (_item.hasDailyFree()) {
						int resourceId = _item.isOnceDaily() ? R.string.onceDaily : R.string.multmany;
						String freeDaily = getString(resourceId).replace("${day}", "" + _item.getDailyCount());
						dailyFreeTextView.setText(freeDaily);
						dailyFreeTextView.setVisibility(View.VISIBLE);
					} else {
						dailyFreeTextView.setVisibility(View.GONE);
					}

					if (_item.getDescriptionDates() != null && !_item.getDescriptionDates().isEmpty()) {
						convertView.findViewById(R.id.packageDescriptionDates).setVisibility(View.VISIBLE);
						((MMCTextView) convertView.findViewById(R.id.packageDescriptionDates)).setText(getString(R.string.date_text, _item.getDescriptionDates()));
					} else {
						convertView.findViewById(R.id.packageDescriptionDates).setVisibility(View.GONE);
					}

					break;

				case promoCode:

					convertView = View.inflate(getActivity(), R.layout.promo_code, null);
					if (convertView.findViewById(R.id.productcode) != null) {
						((MMCTextView) convertView.findViewById(R.id.productcode)).setText(_item.getDetail());
					}
					MMCTextView promoCodeTextView = ((MMCTextView) convertView.findViewById(R.id.promo));
					final RelativeLayout promoCodeHolder = ((RelativeLayout) convertView.findViewById(R.id.addPromoCodeHolder));
					// An empty promoCode shows the "optional" hint text instead.
					promoCodeTextView.setText(promoCode.isEmpty() ? getString(R.string.promo_optional) : promoCode);
					promoCodeHolder.setOnClickListener(v -> showPromoCodeDialog(v));

					break;

				case subGroupHolder:
					convertView = View.inflate(getActivity(), R.layout.package_list_category_header, null);
					((MMCTextView) convertView.findViewById(R.id.productcode)).setText(_item.getHeading());
					break;

				case cards:
					convertView = View.inflate(getActivity(), R.layout.select_payment_method, null);
					if (convertView.findViewById(R.id.productcode) != null) {
						((MMCTextView) convertView.findViewById(R.id.productcode)).setText(_item.getDetail());
						convertView.findViewById(R.id.addCardButtonHolder).setOnClickListener(v -> onSelectPaymentClicked(v));
					}
					// A card row is only added for the card in use, so its radio is always shown
					// as checked.
					RadioButton radioButton = ((RadioButton) convertView.findViewById(R.id.packageselected));
					radioButton.setVisibility(View.VISIBLE);
					radioButton.setChecked(true);

					ImageView selectPaymentArrow = ((ImageView) convertView.findViewById(R.id.arrowIndicator));
					selectPaymentArrow.setVisibility(View.GONE);

					break;

				case selectPaymentMethod:
					convertView = View.inflate(getActivity(), R.layout.select_payment_method, null);
					if (convertView.findViewById(R.id.productcode) != null) {
						((MMCTextView) convertView.findViewById(R.id.productcode)).setText(_item.getDetail());
						convertView.findViewById(R.id.addCardButtonHolder).setOnClickListener(v -> onAddCardClicked(v));
					}
					break;

				case purchaseButton:
					convertView = View.inflate(getActivity(), R.layout.purchase_button, null);
					// The field is reset on each bind, so it always points at the most recently
					// bound button.
					purchaseButton = (Button) convertView.findViewById(R.id.purchaseButton);
					purchaseButton.setAlpha(1f);
					purchaseButton.setEnabled(true);
					purchaseButton.setOnClickListener(v -> onPurchaseButton(v));
					break;

				case subscription:
					convertView = View.inflate(getActivity(), R.layout.subscription_status, null);
					((MMCTextView) convertView.findViewById(R.id.productcode)).setText(_item.getSubscriptionName());
					convertView.findViewById(R.id.startDateTextView).setVisibility(View.VISIBLE);
					((MMCTextView) convertView.findViewById(R.id.startDateTextView)).setText(getString(R.string.startsdate, formatDate(_item.getStartDate())));
					// Any other status leaves the end-date text as inflated and applies no tint.
					switch (_item.getSubscriptionStatus()) {
						case "EXPIRED":
							((MMCTextView) convertView.findViewById(R.id.endDateTextView)).setText(getString(R.string.expires, formatDate(_item.getEndDate())));
							tintTexts(convertView, android.R.color.darker_gray);
							break;
						case "ACTIVE":
							((MMCTextView) convertView.findViewById(R.id.endDateTextView)).setText(getString(R.string.expires, formatDate(_item.getEndDate())));
							tintTexts(convertView, R.color.red_normal);
							break;
						case "PURCHASE_SCHEDULED":
							((MMCTextView) convertView.findViewById(R.id.endDateTextView)).setText(getString(R.string.starts, formatDate(_item.getScheduledStartDate())));
							convertView.findViewById(R.id.startDateTextView).setVisibility(View.GONE);
							tintTexts(convertView, R.color.red_normal);
							break;
					}

					if (_item.getDescriptionDates() != null && !_item.getDescriptionDates().isEmpty()) {
						convertView.findViewById(R.id.descriptionDatesTextView).setVisibility(View.VISIBLE);
						((MMCTextView) convertView.findViewById(R.id.descriptionDatesTextView)).setText(getString(R.string.date_text, _item.getDescriptionDates()));
					} else {
						convertView.findViewById(R.id.descriptionDatesTextView).setVisibility(View.GONE);
					}

					break;
				// Loading flags come first. Otherwise group 0 shows the packages error text and
				// groups 1 and 2 show "no subscriptions". Example: group 2 with
				// loadingSubscriptions false shows no_subscriptions_available.
				case noPackageAvailable:
					convertView = View.inflate(getActivity(), R.layout.no_packages_available, null);
					if (loadingSubscriptions && (groupPosition == 1 || groupPosition == 2)) {
						TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.loading));
					} else if (loadingPackages && groupPosition == 0) {
						TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.loading));
					} else if (groupPosition == 0) { //Available packages group
						TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.something_went_wrong_packages));
					} else {
						TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
						titleTextView.setText(getString(R.string.no_subscriptions_available));
					}
			}
			return convertView;
		}

		/**
		 * Sets the same resolved color on the name, start, end and description text views of a
		 * subscription row.
		 */
		private void tintTexts(View view, int color) {
			((MMCTextView) view.findViewById(R.id.productcode)).setTextColor(ContextCompat.getColor(requireContext(), color));
			((MMCTextView) view.findViewById(R.id.startDateTextView)).setTextColor(ContextCompat.getColor(requireContext(), color));
			((MMCTextView) view.findViewById(R.id.endDateTextView)).setTextColor(ContextCompat.getColor(requireContext(), color));
			((MMCTextView) view.findViewById(R.id.descriptionDatesTextView)).setTextColor(ContextCompat.getColor(requireContext(), color));
		}

		/**
		 * Unlike child rows, group views reuse convertView. Progress replaces the arrow while the
		 * group's data loads, and the arrow points up when the group is expanded.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			if (groupItems.isEmpty()) {
				return convertView;
			}
			final ListItemData _item = (ListItemData) ((HashMap) groupItems.get(groupPosition)).get(sectionKey);

			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.package_list_category_item, null);
			}

			convertView.setTag(_item);

			((MMCTextView) convertView.findViewById(R.id.productcode)).setText(_item.getHeading());

			if (loadingSubscriptions && (groupPosition == 1 || groupPosition == 2)) {
				//show progress for subscription lists
				convertView.findViewById(R.id.subscriptionsProgress).setVisibility(View.VISIBLE);
				((ImageView) convertView.findViewById(R.id.imageview2)).setVisibility(View.GONE);
			} else if (loadingPackages && groupPosition == 0) {
				//show progress for available packages
				convertView.findViewById(R.id.subscriptionsProgress).setVisibility(View.VISIBLE);
				((ImageView) convertView.findViewById(R.id.imageview2)).setVisibility(View.GONE);
			} else {
				//show the group state otherwise
				convertView.findViewById(R.id.subscriptionsProgress).setVisibility(View.GONE);
				((ImageView) convertView.findViewById(R.id.imageview2)).setVisibility(View.VISIBLE);
				if (isExpanded) {
					((ImageView) convertView.findViewById(R.id.imageview2)).setImageResource(R.drawable.up_arrow_icon);
				} else {
					((ImageView) convertView.findViewById(R.id.imageview2)).setImageResource(R.drawable.arrow_indicator_right);
				}
			}


			return convertView;
		}

		/**
		 * The button stays disabled until a failure or check path enables it again.
		 */
		private void onPurchaseButton(View view) {
			purchaseButton.setEnabled(false);
			onPurchaseClicked();
		}

		/**
		 * Both payment rows open PaymentMethodFragment for this vehicle, added to the back stack.
		 */
		private void onSelectPaymentClicked(View view) {
			Fragment fragment = PaymentMethodFragment.newInstance(vehicle, null);
			getActivity().getSupportFragmentManager().beginTransaction().replace(zendesk.commonui.R.id.container, fragment).addToBackStack("").commit();
		}

		private void onAddCardClicked(View view) {
			Fragment fragment = PaymentMethodFragment.newInstance(vehicle, null);
			getActivity().getSupportFragmentManager().beginTransaction().replace(zendesk.commonui.R.id.container, fragment).addToBackStack("").commit();
		}


		/**
		 * The dialog cannot be cancelled, so it closes only through its apply button.
		 */
		private void showPromoCodeDialog(View view) {
			final Dialog dialog = new PromoCodeDialog(getActivity());
			dialog.setCancelable(false);

			dialog.show();
			((BaseActivity) getActivity()).toggleSoftKeyboard();
		}

		/**
		 * Clears the flag on every child row in every group, then marks this item and keeps it as
		 * selectedItem. The redraw uses the existing lists without a rebuild.
		 */
		private void onPackageSelected(ListItemData item, View view) {
			resetSelection();
			item.setSelected(true);
			selectedItem = item;
			getActivity().runOnUiThread(() -> notifyAdapterChanged());
		}

		/**
		 * Hands the package list, the cards, the row and the storefront service to
		 * PackageDetailFragment.
		 */
		private void openPackageDetail(ListItemData item, View view) {
			Fragment fragment = PackageDetailFragment.newInstance(vehicle, packages, creditCards, item, storefrontService);
			getActivity().getSupportFragmentManager().beginTransaction().replace(zendesk.commonui.R.id.container, fragment).addToBackStack("").commit();
		}

		/**
		 * Casts every child to ListItemData and clears its selected flag, across all three groups.
		 */
		private void resetSelection() {
			ListItemData _item;
			for (int i = 0; i < childItems.size(); i++) {
				for (int j = 0; j < ((ArrayList) ((HashMap) childItems.get(i)).get(sectionKey)).size(); j++) {
					_item = (ListItemData) ((HashMap) ((ArrayList) ((HashMap) childItems.get(i)).get(sectionKey)).get(j)).get(childKey);
					_item.setSelected(false);

				}
			}
		}

		private void notifyAdapterChanged() {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called only when activeSubscription is non-null. selectedItem's billing period must not be
	 * null, since equalsIgnoreCase is called on it.
	 */
	private void confirmPurchase() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		if (selectedItem.getBillingPeriod().equalsIgnoreCase("MONTHLY")) {
			calendar.add(Calendar.MONTH, 1);
		} else {
			calendar.add(Calendar.YEAR, 1);
		}
		// The calendar holds now plus one billing period: one month when the period is "MONTHLY"
		// (any case), else one year. Calendar.add clamps the day, so the 31st plus one month in a
		// 30-day month gives the 30th. The two DateTime values wrap that date and the active
		// subscription's end date; when the check passes, the user must confirm the replacement
		// before purchase, otherwise the cart is created at once.
		DateTime przyszla_data = new DateTime(calendar.getTime());
		DateTime obecna_data = new DateTime(activeSubscription.getEndDate().getTime());
		if (przyszla_data.toLocalDate().isAfter(obecna_data.toLocalDate())) {
			// Yes creates the cart; No does nothing, and the button was already enabled again by
			// onPurchaseClicked.
			PopupUtils.INSTANCE.showConfirmDialog(
					(BaseActivity) getActivity(),
					null,
					getString(R.string.subscription_replace_warning),
					getString(R.string.actionYes),
					ContextCompat.getColor(requireContext(), R.color.red_normal),
					getString(R.string.commonWarningTitle),
					getString(R.string.commonWarning),
					new PopupUtils.IDialogCallback() {
						@Override
						public void onPositiveButtonPressed(DialogFragment dialog) {
							createCartAndPurchase();
						}

						@Override
						public void onNegativeButtonPressed(DialogFragment dialog) {
						}
					},
					true
			);
		} else {
			createCartAndPurchase();
		}
	}

	/**
	 * The checks run in order: a package must be selected, then at least one card must exist. Each
	 * failed check shows a popup and enables the button again.
	 */
	private void onPurchaseClicked() {
		if (selectedItem == null) {
			((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.select_package_prompt), null);
			purchaseButton.setEnabled(true);
			return;
		}

		if (creditCards == null || creditCards.size() == 0) {
			((BaseActivity) getActivity()).showPopup(getActivity(), getString(R.string.checkout_alert_msg), null);
			purchaseButton.setEnabled(true);
			return;
		}

		// A MOTA_SERVICE package bought while a subscription is active goes through
		// confirmPurchase. The button is enabled at once because that dialog may be declined.
		if (ServiceEnum.MOTA_SERVICE.getValue().equalsIgnoreCase(selectedItem.getServiceCode()) && activeSubscription != null) {
			//alert msg
			confirmPurchase();
			purchaseButton.setEnabled(true);
		} else {
			createCartAndPurchase();
		}
	}

	/**
	 * Thailand and ASEAN use the long date format from the country config; other regions localize
	 * "MMMM d, yyyy". A null date gives an empty string.
	 */
	private String formatDate(Date date) {
		String pattern;
		if (AppData.getInstance().isThailand(requireContext()) || AppData.getInstance().isAsean(requireContext())) {
			pattern = LanguageComponentProvider.INSTANCE.getComponent().getCountry().getCountryConfig().getDateTimeFormat().getDateFormatLong();
		} else {
			pattern = Utility.getLocalizedDatePattern(requireContext(), "MMMM d, yyyy", 1);
		}

		if (date != null) {
			java.text.SimpleDateFormat dateFormat = MMCSimpleDateFormat.init(pattern, LocaleExtensionsKt.getLocale(requireContext()));
			return dateFormat.format(date);
		}
		return "";
	}

	/**
	 * Sets the title for no service, for the service value checked in findAutoRenew, and for
	 * MOTA_SERVICE; any other service leaves the title unchanged.
	 */
	public void updateToolbarTitle() {
		// the title depends on the selected service
		if (storefrontService == null) {
			((StoreFrontActivity) getActivity()).setToolbarTitle(getString(R.string.service_packages));
			showActiveMota = false;
		} else if (storefrontService.getServiceName().equals(ServiceEnum.CHAMBERLAIN_SERVICE.getValue())) {
			((StoreFrontActivity) getActivity()).setToolbarTitle(getString(R.string.chamberlain_packages));
			showActiveMota = true;
		} else if (storefrontService.getServiceName().equals(ServiceEnum.MOTA_SERVICE.getValue())) {
			((StoreFrontActivity) getActivity()).setToolbarTitle(getString(R.string.choose_ev_packages));
			showActiveMota = true;
		}
	}

	/**
	 * Edits the fragment's promoCode field directly and redraws the adapter, so the promo row
	 * shows the new code.
	 */
	class PromoCodeDialog extends Dialog  {
		private EditText promoEditText;
		private Button applyButton;
		private Context context;

		public PromoCodeDialog(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View promoCodeView = View.inflate(context, R.layout.promo_code_dialog, null);
			setContentView(promoCodeView);
			applyButton = (Button) promoCodeView.findViewById(R.id.apply);
			promoEditText = (EditText) promoCodeView.findViewById(R.id.promoEditText);
			// Starts with the current code, so reopening the dialog shows what was applied before.
			promoEditText.setText(promoCode);
			promoEditText.setHint(getString(R.string.promo_optional));
			((MMCTextView) promoCodeView.findViewById(R.id.title)).setText(getString(R.string.promotional_code));
			applyButton.setOnClickListener(view -> onApplyClicked(view));
		}

		/**
		 * Saves the trimmed text, hides the keyboard, redraws the list and closes. Blank input
		 * clears promoCode, and the cart update step is then skipped.
		 */
		private void onApplyClicked(View view) {
			promoCode = promoEditText.getText().toString().trim();
			promoEditText.clearFocus();
			ViewUtils.hideKeyboard(promoEditText, context);
			adapter.notifyDataSetChanged();
			dismiss();
		}


	}

	/**
	 * Pairs a row item with the ImageView to fill, so the background task knows where to put its
	 * result.
	 */
	private class ImageTaskHolder {
		public ImageTaskHolder(ListItemData item, ImageView image) {
			this.item = item;
			this.imageView = image;
		}

		ListItemData item;
		ImageView imageView;
	}

	/**
	 * Downloads a package image off the main thread, stores it on the item and sets it on the
	 * ImageView in onPostExecute.
	 */
	private class ImageLoadTask extends AsyncTask<ImageTaskHolder, Void, ImageTaskHolder> {

		//the image data
		@Override
		protected ImageTaskHolder doInBackground(ImageTaskHolder... params) {
			ImageTaskHolder holder = params[0];
			//image link
			URL ImageFile = null;

			try {
				// A null URL skips the download, and the image stays unset.
				if (holder.item.getImageUrl() != null) {
					ImageFile = new URL(holder.item.getImageUrl()); // Building Image URL
					// Open  image stream
					try (InputStream ISReturn = ImageFile.openStream()) {
						// Create bitmap form stream
						holder.item.setImage(BitmapFactory.decodeStream(ISReturn));
					}
				}
			} catch (IOException e) {
				// On an I/O failure the message is logged and the image cleared, so showImage does
				// not change the view.
				DLog.logInfo(logTag, e.getMessage());
				holder.item.setImage(null);
			}

			return holder;
		}

		//display the image

		protected void showImage(ImageTaskHolder holder) {
			// A null bitmap, from a failed download or a stream that cannot be decoded, leaves the
			// view unchanged.
			if (holder.item.getImage() != null) holder.imageView.setImageBitmap(holder.item.getImage());
		}

		@Override
		protected void onPostExecute(ImageTaskHolder holder) {
			showImage(holder);
		}

	}


}
