/*
 * Storefront screen that shows purchasable packages, the payment card and an optional promo-code
 * entry in an always-expanded ExpandableListView, and drives checkout. The constructor resolves
 * the user and vehicle from the shared service or from saved preferences and builds the views.
 * onWillAppear loads packages and cards when none were passed in, and showPackagesOrError fills
 * the parallel groups and groupChildren lists that PackageListAdapter reads by group position 0, 1
 * and 2. Ticking a package records selectedPackage. checkout copies that package into a
 * one-package PointEvaluator and sends CreateCartCall, whose reply reaches CartCallback, goes
 * through a promo update when a code is set, and ends in submitCart, which fetches cart details
 * and opens PurchaseConfirmSection. The checkout button stays disabled while a cart request is in
 * flight and is re-enabled on each failure path.
 */
package com.altadex.mymitsubishiconnect.sections.storefront;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.creditcards.GetCreditCards;
import app.subscription.CreateCartCall;
import app.subscription.GetCartDetailsCall;
import app.subscription.GetPurchasablePackagesCall;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.CreditCard;
import com.valrira.atsp.service.model.ServicePackage;
import com.valrira.atsp.service.model.PointEvaluator;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.models.Promotion;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.CompleteRegistrationSection;
import com.altadex.mymitsubishiconnect.sections.settings.VehicleSettingsSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PackageListSection extends Section {
	/**
	 * Package-private together with user so that CartCallback can build its UpdateCartCall. The
	 * constructor may replace both.
	 */
	Vehicle vehicle;
	UserAccount user;
	private ArrayList packages = new ArrayList();
	private ArrayList paymentCards = new ArrayList();
	private PackageListAdapter adapter;
	private ExpandableListView packageList;
	/**
	 * Assigned only when there is no signed-in service user. It is also passed to
	 * PaymentMethodsSection, so it may be null there.
	 */
	private Map userPrefs;
	private ResponseHandler2 packagesCallback;
	private Promotion promotion;
	private final String TAG = PackageListSection.class.getSimpleName();

	/**
	 * groups holds maps from groupKey to a header PackageItem. groupChildren holds maps from
	 * groupKey to a list of maps from childKey to a row PackageItem. Index i in both lists
	 * describes the same group.
	 */
	private String groupKey = "section";
	private String childKey = "child";
	private ArrayList groups;
	private ArrayList groupChildren;
	private PackageItem selectedPackage;
	/**
	 * True while GetPurchasablePackagesCall is outstanding, so that the card reply leaves up the
	 * progress indicator the package load still needs.
	 */
	private boolean loading = false;

	/**
	 * Package-private because the cart and promo error runnables re-enable it.
	 */
	Button checkoutButton;
	/**
	 * Set, already trimmed, by PromoCodeDialog. An empty value means no code, and CartCallback
	 * sends a promo update only when it is non-blank.
	 */
	String promoCode = "";

	/**
	 * Delegates to the main constructor, then logs an analytics screen event with the promotion's
	 * vin, sku and promo code. The promotion is later handed on to PurchaseConfirmSection.
	 */
	public PackageListSection(MainActivity2 activity, Vehicle vehicle, ArrayList<ServicePackage> packages, ArrayList<CreditCard> paymentCards, Promotion promotion) {
		this(activity, vehicle, packages, paymentCards);
		this.promotion = promotion;

		if(promotion != null)
		{
			HashMap<String, String> promotionDetail = new HashMap<>();
			promotionDetail.put("vin", promotion.getVin());
			promotionDetail.put("sky", promotion.getSku());
			promotionDetail.put("promocode", promotion.getPromocode());
			sendScreenEventAnalytics(Constants.GoogleAnalyticsEvents.StoreFrontDeeplinkPromoteOpen.toString(), promotionDetail);
		}
	}

	public PackageListSection(MainActivity2 activity, Vehicle vehicle, ArrayList<ServicePackage> packages, ArrayList<CreditCard> paymentCards) {
		super(activity);
		groups = new ArrayList();
		groupChildren = new ArrayList();
		user = AtspService2.sharedInstance().user();
		this.vehicle = vehicle;
		// With no signed-in user, a new UserAccount and a Vehicle are rebuilt from the saved
		// userPref JSON and the separate model, make, year, region and destination preferences.
		// With a user, a null vehicle is looked up by the saved storefront_vin, and a given
		// vehicle's VIN is saved for the next such lookup.
		if(user == null)
		{
			user = new UserAccount();
			userPrefs = Utility.jsonToMap(AppData.getInstance().getStringPref(activity, "userPref"));
			user.setAccessToken((String) userPrefs.get("access_token"));
			user.setAccountDN((String) userPrefs.get("accountDN"));
			this.vehicle = new Vehicle((String) userPrefs.get("vin"), user);
			this.vehicle.setModel(AppData.getInstance().getStringPref(mainActivity(), "model"));
			this.vehicle.setMake(AppData.getInstance().getStringPref(mainActivity(), "make"));
			this.vehicle.setModelYear(AppData.getInstance().getStringPref(mainActivity(), "year"));
			this.vehicle.setRegion(AppData.getInstance().getRegion(mainActivity()));
			this.vehicle.setDestinationCountryCode(AppData.getInstance().getStringPref(mainActivity(), "destinationCountry"));
		}
		else {
			if(vehicle == null) {
				this.vehicle = user.getVehicleWithVin(AppData.getInstance().getStringPref(mainActivity(), "storefront_vin"));
			}
			else
			{
				AppData.getInstance().setStringPref(mainActivity(), "storefront_vin", vehicle.vin());
			}
		}
		this.paymentCards = paymentCards;
		this.packages = packages;

		// Null lists become empty so the size checks in checkout, addPaymentGroup and onWillAppear
		// work without null guards. A supplied card list is also set on the vehicle's user.
		if(this.paymentCards == null)
		{
			this.paymentCards = new ArrayList<>();
		}
		else {
			this.vehicle.user().setCreditCards(this.paymentCards);
		}
		if(this.packages == null)
		{
			this.packages = new ArrayList();
		}

		// The views start out transparent, and the button also starts disabled. The list has no
		// rows until showPackagesOrError runs.
		createNavigationBack();
		createNavigationTitle(50);
		createPackageList();
		createCheckoutButton();
	}

	/**
	 * Appends groups in a fixed order: packages (0), payment (1), then promo code (2). This is the
	 * order that the adapter and the child click listener switch on. It adds to groups and
	 * groupChildren rather than replacing them.
	 */
	private void populateSections() {
		addPackageGroups();
		addPaymentGroup();
		// Boolean.parseBoolean returns true only for "true" in any case. Any other stored value,
		// or the "false" default, leaves out the promo group.
		String hasPromoCode = AppData.getInstance().getStringPrefOrDefault(mainActivity(), "promocoderequired", "false");
		if (Boolean.parseBoolean(hasPromoCode)) {
			addPromoCodeGroup();
		}
	}

	/**
	 * Wraps each ServicePackage in a PackageItem row. A previous selection is carried over by
	 * packageId, so the chosen package stays ticked when the list is rebuilt.
	 */
	private void addPackageGroups() {
		HashMap packageSection = new HashMap();
		ArrayList packageOptions = new ArrayList();

		for(int i = 0; i < packages.size(); i++)
		{
			HashMap item = new HashMap();
			PackageItem packageItem = new PackageItem(((ServicePackage) packages.get(i)).getTitle(), ((ServicePackage) packages.get(i)).getSubtitle(), PackageRowType.packages);
			packageItem.setPackageId(((ServicePackage) packages.get(i)).getPackageId());
			packageItem.setPrice(((ServicePackage) packages.get(i)).getPrice());
			packageItem.setFootnote(((ServicePackage) packages.get(i)).getFootnote());
			packageItem.setPriceText(((ServicePackage) packages.get(i)).getPriceText());
			packageItem.setQuantity(((ServicePackage) packages.get(i)).getQuantity());
			packageItem.setDetail(((ServicePackage) packages.get(i)).getDetail());
			packageItem.setImageUrl(((ServicePackage) packages.get(i)).getImageUrl());
			packageItem.setDaysLeft(((ServicePackage) packages.get(i)).getDaysLeft());
			
			// Example: the previous selection is ticked with id 7 and the rows have ids 3, 7 and
			// 9. Each row is first unticked, and only id 7 is ticked again. With no ticked
			// selection, rows keep the default of false.
			if(selectedPackage != null && selectedPackage.isSelected())
			{
				packageItem.setSelected(false);
				if(selectedPackage.getPackageId() == packageItem.getPackageId()) {
					packageItem.setSelected(selectedPackage.isSelected());
				}
			}
			item.put(childKey, packageItem);
			packageOptions.add(item);
		}
		packageSection.put(groupKey, packageOptions);

		HashMap selectPackage = new HashMap();
		// The package header has empty text, and getGroupView also hides the header text for
		// position 0.
		PackageItem groupHolder = new PackageItem("", "", PackageRowType.groupholder);
		selectPackage.put(groupKey, groupHolder);
		groups.add(selectPackage);

		groupChildren.add(packageSection);
	}

	/**
	 * A single promoCode child row whose text the adapter takes from promoCode. Tapping the row
	 * opens PromoCodeDialog.
	 */
	private void addPromoCodeGroup() {
		HashMap promoCodeSection = new HashMap();
		ArrayList promoCodeOptions = new ArrayList();
		HashMap item = new HashMap();
		PackageItem packageItem = new PackageItem("", "", PackageRowType.promoCode);
		item.put(childKey, packageItem);
		promoCodeOptions.add(item);
		promoCodeSection.put(groupKey, promoCodeOptions);

		HashMap promoCodeSelect = new HashMap();
		PackageItem groupHolder = new PackageItem(getString(R.string.have_promo_code), "", PackageRowType.groupholder);
		promoCodeSelect.put(groupKey, groupHolder);
		groups.add(promoCodeSelect);

		groupChildren.add(promoCodeSection);
	}

	/**
	 * Shows at most one card, followed by a select-payment row, so the group has one or two
	 * children.
	 */
	private void addPaymentGroup() {
		HashMap paymentSection = new HashMap();
		ArrayList cardOptions = new ArrayList();

		for(int i = 0; i < paymentCards.size(); i++){
			if(((CreditCard) paymentCards.get(i)).isDefault()) {
				HashMap item = new HashMap();
				// The subtitle is Constants.maskedPassword followed by the card's last four
				// digits.
				PackageItem packageItem = new PackageItem(getString(R.string.line_ending_in), Constants.maskedPassword + ((CreditCard) paymentCards.get(i)).getLastFourDigits(), PackageRowType.cards);
				item.put(childKey, packageItem);
				cardOptions.add(item);
				break;
			}
		}

		// Example: three cards, none of them default. The loop adds nothing, so card 0 is shown
		// and marked default. With zero cards, only the select-payment row remains.
		if(cardOptions.size() == 0 && paymentCards.size() > 0){
			HashMap item = new HashMap();
			PackageItem packageItem = new PackageItem(getString(R.string.line_ending_in), Constants.maskedPassword + ((CreditCard) paymentCards.get(0)).getLastFourDigits(), PackageRowType.cards);
			item.put(childKey, packageItem);
			cardOptions.add(item);
			((CreditCard) paymentCards.get(0)).setDefaultCard(true);
		}

		HashMap selectpayment = new HashMap();
		PackageItem selectPaymentItem = new PackageItem("", getString(R.string.select_payment), PackageRowType.selectPaymentMethod);
		selectpayment.put(childKey, selectPaymentItem);
		cardOptions.add(selectpayment);
		paymentSection.put(groupKey, cardOptions);

		HashMap selectPaymentMethod = new HashMap();

		PackageItem groupHolder = new PackageItem(getString(R.string.payment_method), "", PackageRowType.groupholder);
		selectPaymentMethod.put(groupKey, groupHolder);
		groups.add(selectPaymentMethod);

		groupChildren.add(paymentSection);
	}

	/**
	 * The button is 60dp high, matches the parent width and has 20dp side margins.
	 */
	private void createCheckoutButton() {
		checkoutButton = new MMCButton(mainActivity());
		int hw = dpToPx(60);
		ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hw);
		params.setMargins(dpToPx(20), 0, dpToPx(20), 0);
		checkoutButton.setLayoutParams(params);
		checkoutButton.setBackground(getDrawable(R.drawable.btn_white_mustard));
		checkoutButton.setTypeface(null, Typeface.BOLD);
		checkoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		checkoutButton.setTextColor(Color.WHITE);
		checkoutButton.setText(getString(R.string.checkout));
		contentView().addView(checkoutButton);

		checkoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled on tap so that a second tap cannot start another cart request. Every
				// failure path enables it again.
				checkoutButton.setEnabled(false);
				checkout();
			}
		});

		//anim
		checkoutButton.setY(mSH - dpToPx(80));
		checkoutButton.setScaleX(0.1f);
		checkoutButton.setScaleY(0.1f);
		checkoutButton.setAlpha(0.0f);
		checkoutButton.setEnabled(false);
	}

	@Override
	public void onAnimateAppear() {
		animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false);
		slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);
		slide(packageList, SlideDir.U, 50, false, false, 500, 0);

		// Enabled only in the end action, so taps during the 500 ms scale-in are ignored.
		checkoutButton.animate().setStartDelay(0).setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer().withEndAction(new Runnable() {
			@Override
			public void run() {
				checkoutButton.setEnabled(true);
			}
		});
	}

	@Override
	public void onAnimateDisappear() {
		animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);
		slide(mNavTitle, SlideDir.U, 50, true, true, 500, 0);
		slide(packageList, SlideDir.U, 50, true, true, 500, 0);

		// Fades out while scaling to 1.5 over 500 ms, then removes the button from its parent.
		checkoutButton.animate().setStartDelay(0).setDuration(500).alpha(0.0f).scaleX(1.5f).scaleY(1.5f).withLayer().withEndAction(new Runnable() {
			@Override
			public void run() {
				removeViewFromParent(checkoutButton);
			}
		});
	}

	/**
	 * Called by CartCallback, or by PromoResponseCallback, once the cart holds its id. It sends
	 * GetCartDetailsCall. On an error it re-enables checkout and picks one of two tax messages. On
	 * success it opens PurchaseConfirmSection.
	 */
	final void submitCart(PointEvaluator cart){
		mainActivity().showProgress(getString(R.string.LOADING));
		GetCartDetailsCall request = new GetCartDetailsCall(user, vehicle, cart);
		AtspService2.sharedInstance().send(request, new ResponseHandler2() {
			@Override
			public void handleResponse(HashMap response) {
				mainActivity().dismissProgress();
				if (response.containsKey("atsp_service_error")) {
					mainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							checkoutButton.setEnabled(true);
							// The error detail is trimmed and compared ignoring case. Only
							// TAX-CAL-ERROR-03 gets the first message, and every other detail gets
							// the second.
							if(((Error)response.get("atsp_service_error")).getErrorDetail().trim().equalsIgnoreCase("TAX-CAL-ERROR-03"))
							{
								showFailurePopup(mainActivity(), getString(R.string.tax_not_applicable), null);
							}
							else {
								showFailurePopup(mainActivity(), getString(R.string.tax_error), null);
							}
						}
					});
				} else {
					mainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The cart from the response is the one passed on. Its packages are
							// taken from the cart that was sent and its vehicle from this section
							// before the switch.
							final PointEvaluator confirmedCart = (PointEvaluator) response.get("cart");
							confirmedCart.setPackages(cart.getPackages());
							confirmedCart.setVehicle(vehicle);
							changeSection(new PurchaseConfirmSection(mainActivity(), vehicle, confirmedCart, promotion));
						}
					});
				}
			}
		});
	}

	/**
	 * Each early return shows a popup and re-enables the button that the click listener disabled.
	 */
	private void checkout()
	{
		if(selectedPackage == null)
		{
			showFailurePopup(mainActivity(), getString(R.string.please_select_package), null);
			checkoutButton.setEnabled(true);
			return;
		}
		if(paymentCards == null || paymentCards.size() == 0)
		{
			showFailurePopup(mainActivity(), getString(R.string.please_select_payment), null);
			checkoutButton.setEnabled(true);
			return;
		}

		// Copies the selected row back into a ServicePackage. The cart always holds exactly this
		// one package.
		ServicePackage packageRecord = new ServicePackage(selectedPackage.getPackageId(), selectedPackage.title);
		packageRecord.setTitle(selectedPackage.title);
		packageRecord.setPrice(selectedPackage.getPrice());
		packageRecord.setFootnote(selectedPackage.getFootnote());
		packageRecord.setQuantity(selectedPackage.getQuantity());
		packageRecord.setDetail(selectedPackage.getDetail());
		packageRecord.setSubtitle(selectedPackage.getSubtitle());
		packageRecord.setPriceText(selectedPackage.getPriceText());
		packageRecord.setImageUrl(selectedPackage.getImageUrl());
		// This local list shadows the selectedPackage field for the rest of the method. The field
		// itself is not changed.
		ArrayList selectedPackage = new ArrayList();
		selectedPackage.add(packageRecord);

		// Built with 0 as its first argument and the one-package list. CartCallback later sets
		// cartId from the CreateCartCall reply.
		PointEvaluator cart = new PointEvaluator(0, selectedPackage, vehicle);

		mainActivity().showProgress(getString(R.string.LOADING));
		CreateCartCall request = new CreateCartCall(vehicle, user, cart);
		AtspService2.sharedInstance().send(request, new CartCallback(PackageListSection.this, cart));
	}

	/**
	 * Packages given to the constructor skip the request and go straight to showPackagesOrError.
	 * Otherwise GetPurchasablePackagesCall is sent with loading set, and loading is cleared and
	 * the progress dismissed after either reply branch.
	 */
	private void loadPackages() {
		if(packages != null && packages.size() > 0)
		{
			showPackagesOrError();
			return;
		}
		mainActivity().showProgress(getString(R.string.LOADING));
		packagesCallback = new ResponseHandler2() {
			@Override
			public void handleResponse(HashMap response) {
				if (response.containsKey("atsp_service_error")) {
					final Object error = response.get("atsp_service_error");

					mainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							String msg = getString(R.string.package_list_get_error);
							// The MTS2006 detail gets its own message. Any other error, including
							// one that is not an Error, gets the generic message.
							if (error instanceof Error && "MTS2006".equals(((Error) error).getErrorDetail()))
								msg = getString(R.string.package_list_get_error_no_cars);
							showFailurePopup(mainActivity(), msg, null);
						}
					});
				} else {
					ArrayList purchasablePackages = (ArrayList) response.get("records");

					// A missing or empty records list leaves packages empty, so
					// showPackagesOrError shows the no-packages popup. Otherwise the first
					// package's price goes to setPackageCurrency.
					if (purchasablePackages != null && purchasablePackages.size() != 0) {
						packages = purchasablePackages;
						AppData.getInstance().setPackageCurrency(((ServicePackage) packages.get(0)).getPrice());
					}

					showPackagesOrError();
				}
				loading = false;
				mainActivity().dismissProgress();
			}
		};
		// Set before the send. onWillAppear calls loadPaymentMethods after this method, so the
		// card reply sees it.
		loading = true;
		GetPurchasablePackagesCall request = new GetPurchasablePackagesCall(vehicle, user);
		AtspService2.sharedInstance().send(request, packagesCallback);
	}

	/**
	 * Called only when no cards are known. Errors are only logged. Returned cards are appended to
	 * paymentCards and set on the user.
	 */
	private void loadPaymentMethods()
	{
		mainActivity().showProgress(getString(R.string.LOADING));
		GetCreditCards request = new GetCreditCards(user);
		AtspService2.sharedInstance().send(request, new ResponseHandler2() {
			@Override
			public void handleResponse(HashMap responses) {
				if(!loading) {
					mainActivity().dismissProgress();
				}

				if(responses.containsKey("atsp_service_error")) {
					DLog.logInfo(TAG, "getPaymentMethods Error");
				} else {
					ArrayList cards = (ArrayList) responses.get("cards");

					if(cards != null) {
						paymentCards.addAll(cards);
						user.setCreditCards(paymentCards);
					}

				}
			}
		});
	}

	/**
	 * Back starts disabled, and onDidAppear enables it. A click disables it again and clears the
	 * user's cards. It returns to CompleteRegistrationSection when there is no signed-in service
	 * user, and to VehicleSettingsSection otherwise.
	 */
	@Override
	protected void createNavigationBack() {
		super.createNavigationBack();

		mBtnNavBack.setEnabled(false);
		mBtnNavBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnNavBack.setEnabled(false);
				mBtnNavBack.setClickable(false);
				user.setCreditCards(null);
				if(AtspService2.sharedInstance().user() == null) {
					changeSection(new CompleteRegistrationSection(mainActivity(), Utility.jsonToMap(AppData.getInstance().getStringPref(mainActivity(), "userPref")), null));
				}
				else {
					changeSection(new VehicleSettingsSection(mainActivity(), null));
				}
			}
		});
	}

	@Override protected void createNavigationTitle(int top) {
		super.createNavigationTitle(top);
		mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mNavTitle.setText(getString(R.string.buy_connect_packages));
	}

	private void createPackageList() {
		packageList = new ExpandableListView(mainActivity());
		// The height is mSH minus dpToPx(200) and dpToPx(mNavMarginTop), so the list ends above
		// the checkout button.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSH - dpToPx(200) - dpToPx(mNavMarginTop));
		packageList.setY(dpToPx(mMainItemMarginTop - 10));
		contentView().addView(packageList, params);
		packageList.setAlpha(0.0f);

		adapter = new PackageListAdapter();
		packageList.setAdapter(adapter);

		// groups stay expanded; clicks on headers are consumed
		packageList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		// Routes by group: 1 opens PaymentMethodsSection, and 2 opens PromoCodeDialog and shows
		// the keyboard. Package rows act through their own radio and detail buttons. Returning
		// false leaves default click handling in place.
		packageList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if(groupPosition == 0) {
				} else if(groupPosition == 1) {
					changeSection(new PaymentMethodsSection(mainActivity(), vehicle, null, (HashMap) userPrefs));
				} else if(groupPosition == 2) {
					PromoCodeDialog cc = new PromoCodeDialog(mainActivity());
					cc.setCancelable(false);
					cc.show();
					showKeyboard();
				}
				return false;
			}
		});

		packageList.setGroupIndicator(null);
	}

	/**
	 * Both branches post to the UI thread because this method is also called from the package
	 * service callback.
	 */
	private void showPackagesOrError() {
		if(packages.size() > 0){
			mainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					populateSections();
					adapter.notifyDataSetChanged();
				}
			});
		}
		else {
			mainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showFailurePopup(mainActivity(), getString(R.string.package_error_msg), null);
				}
			});
		}
	}

	/**
	 * Only records the item. Unlike the radio handler, it does not tick the item, clear other rows
	 * or redraw.
	 */
	public void setSelectedPackage(PackageItem item) {
		selectedPackage = item;
	}

	@Override
	public void onDidAppear() {
		mBtnNavBack.setEnabled(true);
		checkoutButton.setEnabled(true);
	}

	@Override
	public void onDidDisappear() {

	}

	/**
	 * Runs on each appearance. Packages may be requested, and cards are requested only when none
	 * are known.
	 */
	@Override
	public void onWillAppear() {
		mainActivity().getBackgroundView().reset();
		mainActivity().hideNavigationButtons();
		mainActivity().getVehicleView().refresh();

		loadPackages();

		if(paymentCards == null || paymentCards.size() == 0) {
			loadPaymentMethods();
		}
	}

	@Override
	public void onWillDisappear() {
	}

	@Override
	public String getClassName() {
		return PackageListSection.class.getSimpleName();
	}

	/**
	 * Reads the nested maps by position. Group and child ids are simply their positions, and
	 * hasStableIds reports false.
	 */
	class PackageListAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return ((HashMap) ((ArrayList) ((HashMap) groupChildren.get(groupPosition)).get(groupKey)).get(childPosition)).get(childKey);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// Before any group exists, the recycled view is returned unchanged.
			if (groupChildren.isEmpty()) {
				return convertView;
			}

			final PackageItem item = (PackageItem) ((HashMap) ((ArrayList) ((HashMap) groupChildren.get(groupPosition)).get(groupKey)).get(childPosition)).get(childKey);
			View row = convertView;


			if(groupPosition == 0) {
				// A recycled row is reused only if its tag is a packages item. Otherwise
				// list_item_store is inflated, because rows from other groups use other layouts.
				if (row == null || ((PackageItem) row.getTag()).getType() != PackageRowType.packages) {
					row = View.inflate(mainActivity(), R.layout.list_item_store, null);
				}

				row.setTag(item);

				if(row.findViewById(R.id.txtTitle) != null && row.findViewById(R.id.txtDetail) != null){
					((MMCTextView) row.findViewById(R.id.txtTitle)).setText(item.getTitle());
					((MMCTextView) row.findViewById(R.id.txtDetail)).setText(item.getSubtitle());
					// The price label is formatPrice applied to the item's footnote, using the
					// country config found from the current language code.
					String currencyCode = RegionAndCountry.CountryEnum.fromLanguageCode(LanguageComponentProvider.INSTANCE.getComponent().getLanguage().getLanguageCode()).getCountryConfig().formatPrice(item.getFootnote());
					((MMCTextView) row.findViewById(R.id.txtPrice)).setText(currencyCode);

					ImageView productImage = ((ImageView) row.findViewById(R.id.imgProduct));
					// The bitmap is cached on the PackageItem once loaded. Until then, each bind
					// of the row starts a new ImageLoadTask.
					if(item.getImage() != null)
					{
						productImage.setImageBitmap(item.getImage());
					}
					else
					{
						ImageTask task = new ImageTask(item, productImage);
						new ImageLoadTask().execute(new ImageTask[]{task});
					}
				}

				final Button detailButton = ((Button) row.findViewById(R.id.btnDetail));
				if(detailButton != null) {
					detailButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							changeSection(new PackageDetailSection(mainActivity(), vehicle, packages, paymentCards, item));
						}
					});
				}

				// A tap unticks every child in every group, ticks this item, stores it as
				// selectedPackage and redraws so that the other radios show unchecked.
				final RadioButton selectedRadio = ((RadioButton) row.findViewById(R.id.btnChecked));
				selectedRadio.setChecked(item.isSelected());
				selectedRadio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearSelection();
						item.setSelected(true);
						selectedPackage = item;
						mainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
				});

				// daysLeft defaults to -1. A value of 1 uses the singular string, and a value
				// above 1 uses the plural, with ${day} replaced: 5 gives the plural text with 5.
				// Values of 0 or less hide the label.
				MMCTextView daysleft = ((MMCTextView) row.findViewById(R.id.txtDaysLeft));
				if (item.hasDays()) {
					String daysleftText = PackageListSection.this.getString((item.hasMultipleDays()) ? R.string.package_days_left : R.string.package_day_left);
					daysleftText = daysleftText.replace("${day}", "" + item.getDaysLeft());
					daysleft.setText(daysleftText);
					daysleft.setVisibility(View.VISIBLE);
				} else {
					daysleft.setVisibility(View.GONE);
				}
			}
			else if(groupPosition == 1) {
				// Reuse is checked against selectPaymentMethod, so a recycled cards row is
				// inflated again.
				if (row == null || ((PackageItem) row.getTag()).getType() != PackageRowType.selectPaymentMethod) {
					row = View.inflate(mainActivity(), R.layout.list_item_payment_method, null);
				}

				row.setTag(item);

				if (row.findViewById(R.id.txtCardLastFour) != null) {
					((MMCTextView) row.findViewById(R.id.txtCardLastFour)).setText(item.getSubtitle());
				}

				// Card rows show a checked radio and hide the more-info image. The select-payment
				// row keeps the layout's defaults.
				if (item.getType().equals(PackageRowType.cards)) {
					((RadioButton) row.findViewById(R.id.btnChecked)).setVisibility(View.VISIBLE);
					((RadioButton) row.findViewById(R.id.btnChecked)).setChecked(true);
					((ImageView) row.findViewById(R.id.imgMoreInfo)).setVisibility(View.GONE);
				}
			} else if (groupPosition == 2) {
				if (row == null || ((PackageItem) row.getTag()).getType() != PackageRowType.promoCode) {
					row = View.inflate(mainActivity(), R.layout.list_item_promo_code, null);
				}

				row.setTag(item);

				if (row.findViewById(R.id.txtCardLastFour) != null) {
					((MMCTextView) row.findViewById(R.id.txtCardLastFour)).setText(item.getSubtitle());
				}

				// Shows the applied code, or the promo_code placeholder while it is empty.
				if (item.getType().equals(PackageRowType.promoCode)) {
					((MMCTextView) row.findViewById(R.id.txtPromoCode)).setText(promoCode.isEmpty() ? getString(R.string.promo_code) : promoCode);
				}
			}
			return row;
		}

		/**
		 * Walks every child of every group, including card and promo rows, through the same nested
		 * map shape that getChild uses.
		 */
		private void clearSelection() {
			for(int i = 0; i < groupChildren.size(); i++) {
				for(int j = 0; j < ((ArrayList) ((HashMap) groupChildren.get(i)).get(groupKey)).size(); j++) {
					((PackageItem) ((HashMap) ((ArrayList) ((HashMap) groupChildren.get(i)).get(groupKey)).get(j)).get(childKey)).setSelected(false);
				}
			}
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return ((ArrayList) ((HashMap) groupChildren.get(groupPosition)).get(groupKey)).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (groups.isEmpty()) {
				return convertView;
			}

			final PackageItem item = (PackageItem) ((HashMap) groups.get(groupPosition)).get(groupKey);
			View row = convertView;


			if (row == null) {
				row = View.inflate(mainActivity(), R.layout.list_group, null);
			}

			row.setTag(item);

			((MMCTextView) row.findViewById(R.id.txtCardLastFour)).setText(item.getTitle());
			// The header text is hidden for the package group, whose header title is empty.
			if(groupPosition == 0) {
				row.findViewById(R.id.txtCardLastFour).setVisibility(View.GONE);
			}
			else {
				row.findViewById(R.id.txtCardLastFour).setVisibility(View.VISIBLE);
			}

			// Expanding each group as it is drawn, together with the group click listener that
			// consumes clicks, keeps every group open.
			packageList.expandGroup(groupPosition);
			return row;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Row kinds. The adapter compares them to decide whether a recycled row's layout can be reused
	 * and how to fill it.
	 */
	static enum PackageRowType {
		groupholder,
		packages,
		cards,
		selectPaymentMethod,
		promoCode
	}

	/**
	 * Row model for both headers and children. The package fields mirror ServicePackage, so
	 * checkout can rebuild one from the selected row.
	 */
	class PackageItem {
		private String title;
		private String subtitle;

		private PackageRowType type;
		private Bitmap image;
		private String imageUrl;
		private String price;
		private String priceText;
		private String footnote;
		private int quantity;
		private String detail;
		/**
		 * -1 means no days remain to show. hasDays needs a value above 0, and hasMultipleDays
		 * needs a value above 1.
		 */
		private int daysLeft = -1;
		private boolean selected;
		private int packageId;

		public PackageItem(String title, String subtitle, PackageRowType type){
			this.title = title;
			this.subtitle = subtitle;
			this.type = type;
		}

		public void setDetail(String value) {
			this.detail = value;
		}

		public String getPrice() {
			return this.price;
		}

		public int getDaysLeft() {
			return this.daysLeft;
		}

		public PackageRowType getType() {
			return this.type;
		}

		public Bitmap getImage() {
			return this.image;
		}
		public String getImageUrl() {
			return this.imageUrl;
		}

		public int getPackageId() {
			return this.packageId;
		}

		public String getPriceText() {
			return priceText;
		}

		public String getSubtitle() {
			return this.subtitle;
		}

		public String getTitle() {
			return this.title;
		}

		public String getFootnote() {
			return footnote;
		}

		public int getQuantity() {
			return quantity;
		}

		public String getDetail() {
			return detail;
		}

		public boolean hasMultipleDays() {
			return this.daysLeft > 1;
		}

		public boolean hasDays() {
			return this.daysLeft > 0;
		}

		public boolean isSelected() {
			return this.selected;
		}

		public void setPrice(String value) {
			this.price = value;
		}

		public void setDaysLeft(int value) {
			this.daysLeft = value;
		}

		public void setSelected(boolean value) {
			this.selected = value;
		}

		public void setImage(Bitmap value) {
			this.image = value;
		}

		public void setImageUrl(String url) {this.imageUrl = url; }

		public void setPackageId (int id) { this.packageId = id; }

		public void setPriceText(String value) {
			this.priceText = value;
		}

		public void setFootnote(String value) {
			this.footnote = value;
		}

		public void setQuantity(int value) {
			this.quantity = value;
		}
	}

	/**
	 * Pairs the item whose bitmap is being loaded with the ImageView that should show it.
	 */
	private class ImageTask {
		PackageItem item;
		ImageView target;

		public ImageTask(PackageItem item, ImageView target) {
			this.item = item;
			this.target = target;
		}
	}

	/**
	 * doInBackground runs off the UI thread and downloads and decodes only items[0]. onPostExecute
	 * sets the result on the view on the UI thread.
	 */
	private class ImageLoadTask extends AsyncTask {
		protected ImageTask loadImage(ImageTask... items) {
			ImageTask response = items[0];
			try {
				if (response.item.getImageUrl() != null) {
					URL url = new URL(response.item.getImageUrl());
					// try-with-resources closes the stream. decodeStream may give null, and
					// showImage then leaves the view as it is.
					try (InputStream in = url.openStream()) {
						response.item.setImage(BitmapFactory.decodeStream(in));
					}
				}

			} catch (IOException e) {
				DLog.logInfo(TAG, e.getMessage());
				// Leaving the image null makes the next bind of the row start another download.
				response.item.setImage(null);
			}

			return response;
		}

		protected void showImage(ImageTask response) {
			if(response.item.getImage() != null) {
				response.target.setImageBitmap(response.item.getImage());
			}
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			return loadImage((ImageTask[]) objects);
		}

		@Override
		protected void onPostExecute(Object o) {
			showImage((ImageTask) o);
		}
	}

	/**
	 * Prefilled with the current promoCode. Apply stores the trimmed text, hides the keyboard,
	 * redraws the list so the promo row shows the code, and closes the dialog.
	 */
	class PromoCodeDialog extends Dialog {
		private EditText promoInput;
		private Button applyButton;
		private Context context;

		public PromoCodeDialog(Context c) {
			super(c);
			context = c;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View dialogView = View.inflate(context, R.layout.dialog_layout, null);
			this.setContentView(dialogView);
			applyButton = (Button) dialogView.findViewById(R.id.btnApply);
			promoInput = (EditText) dialogView.findViewById(R.id.promoCodeInput);
			promoInput.setText(promoCode);
			promoInput.setHint(getString(R.string.promo_code));
			MMCTextView txtSubtitle = (MMCTextView) dialogView.findViewById(R.id.txtSubtitle);
			txtSubtitle.setText(getString(R.string.have_promo_code));
			applyButton.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
					// An empty entry clears the code, so CartCallback then skips the promo update.
					promoCode = promoInput.getText().toString().trim();
					promoInput.clearFocus();
					ViewUtils.hideKeyboard(promoInput, context);
					adapter.notifyDataSetChanged();
					dismiss();
				}
			});
		}
	}
}
