/*
 * Shows a list of languages fetched from the service and submits the chosen one as the user's
 * preferred language. onWillAppear sends the fetch and records it in pendingRequest, and
 * handleResponse uses that field to route the reply to onLanguagesLoaded, which fills languageList
 * and refreshes LanguageAdapter2 through run(). Tapping a row's radio button updates selectedValue
 * and selectedKey and redraws the list. The submit button sends the choice through
 * submitPreferences, whose reply goes to onSaveResult; on success the language component gets the
 * new code and the success popup's dismissal returns to account settings. Fetching, titling and
 * the submitted values depend on the section being built for the language field.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.preferences.GetAllLanguagesCall;
import app.preferences.SetUserPreferencesCall;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.LanguageExtKt;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.language.LanguageComponent;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.models.Language;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;

/**
 * It is its own response handler for both service calls, its own Runnable for refreshing the list
 * on the UI thread, and its own click listener for the submit button.
 */
public class EditPreferencesSection extends Section implements ResponseHandler2, Runnable, View.OnClickListener
{
	//to handle multiple pending request in time we used this variable
	enum PendingRequest {
		getTimezoneRequest,
		getLanguagesRequest,
		setTimezoneRequest,
		setLanguagesRequest,
		unknown
	}

	private ListView listView;
	private LanguageAdapter2 languageAdapter;
	private Button submitButton;

	/**
	 * selectedValue is the language code that rows are compared against for their checked state;
	 * selectedKey is the key used at submit time to look up the code in languageRecords.
	 */
	private String selectedValue;
	private String selectedKey;

	/**
	 * Raw list of Language objects built from the fetched records, sorted by display name; the
	 * adapter reads this field on every call, so reassigning it after sorting is picked up.
	 */
	private ArrayList languageList ;
    /**
     * Map of the service's "records" result; besides building languageList, it is the lookup table
     * that turns selectedKey into the code sent on submit.
     */
    private HashMap languageRecords = null;
	private PendingRequest pendingRequest = PendingRequest.unknown; //this is used for handle multiple reqest pending at time.
	private AccountSettingsSection.AccountField sectionType;

	private final LanguageComponent languageComponent = LanguageComponentProvider.INSTANCE.getComponent();

	public EditPreferencesSection(MainActivity2 ma, AccountSettingsSection.AccountField type, String value)
	{
		super(ma);

		languageList = new ArrayList();
		languageRecords = new HashMap();

		sectionType = type;

		// The incoming value is the current language code; its name becomes the initial key, so an
		// unchanged submit looks up the existing language.
		selectedKey = Utility.getLanguageName(value);
		selectedValue = value ;
		// create navigation title
		createNavigationTitle(50);
		createNavigationBack();
		setupListView();
		setupSubmitButton();
	}

	@Override
	public void onWillAppear()
	{
		//check which field request for preference
		if(sectionType==AccountSettingsSection.AccountField.language){
			pendingRequest = PendingRequest.getLanguagesRequest;
			GetAllLanguagesCall call = new GetAllLanguagesCall(AtspService2.sharedInstance().user());
			call.setRegion(AppData.getInstance().getSelectedVehicle().getRegion());
			// A country code is sent only for the NAS, ASIA and ASEAN regions; for every other
			// region the country is an empty string.
			call.setCountry(languageComponent.getRegion() == RegionAndCountry.RegionEnum.NAS ||
					languageComponent.getRegion() == RegionAndCountry.RegionEnum.ASIA ||
					languageComponent.getRegion() == RegionAndCountry.RegionEnum.ASEAN ? languageComponent.getCountry().getCode() : "");
			AtspService2.sharedInstance().send(call, this);
			mainActivity().showProgress(getString(R.string.dialog_please_wait));
		}

	}

	private void setupListView()
	{
		listView = new ListView(mainActivity());
		listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		// The list spans the full screen width, and its height is the screen height minus (notch
		// height + 200) dp converted to pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSW, mSH - dpToPx(mNotchHeight + 200));
		listView.setLayoutParams(params);
		languageAdapter = new LanguageAdapter2(mainActivity());
		listView.setAdapter(languageAdapter);

		listView.setAlpha(0.0f);

		contentView().addView(listView);

		onLayout(listView, new ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				listView.setX(0.0f);
				// The position is set only once layout has run, placing the list
				// mMainItemMarginTop dp below the top of the content view.
				listView.setY(dpToPx(mMainItemMarginTop));
			}
		});
	}

	@Override
	public void onAnimateAppear()
	{
		//setting up the title bar
		animate(mBtnNavBack, 0, 500, 1.0f, 1.0f, 1, false);
		slide(mNavTitle, SlideDir.U, 50, false, false, 500, 0);

		//setting up the listView

		slide(listView, SlideDir.U, 50, false, false, 500, 0);

		//setting up the button
		submitButton.animate().setStartDelay(200).setDuration(500).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).withLayer();
	}

	@Override
	public void onWillDisappear()
	{
		animate(mBtnNavBack, 0, 500, 0.0f, 0.0f, 0, true);
		slide(mNavTitle, SlideDir.U, 50, true, true, 500, 0);
		slide(listView, SlideDir.U, 50, true, true, 500, 0);

		//hidding the submit button
		submitButton.animate().setStartDelay(0).setDuration(500).scaleX(1.5f).scaleY(1.5f).alpha(0.0f).withLayer()
			.withEndAction(new Runnable()
			{
				public void run()
				{
					removeViewFromParent(submitButton);
				}
			});
	}

	@Override
	public void onAnimateDisappear()
	{
	}

	@Override
	public void onDidAppear()
	{
		mBtnNavBack.setEnabled(true);
	}

	@Override
	public void onDidDisappear()
	{
	}

	@Override
	protected void createNavigationBack()
	{
		super.createNavigationBack();
		// The back button starts disabled and is enabled in onDidAppear; the click handler
		// disables it again, so the section change is triggered at most once until the button is
		// re-enabled.
		mBtnNavBack.setEnabled(false);
		mBtnNavBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View param1View)
			{
				mBtnNavBack.setEnabled(false);
				changeSection(new AccountSettingsSection(mainActivity()));
			}
		});
	}

	@Override
	protected void createNavigationTitle(int heightDP)
	{
		super.createNavigationTitle(heightDP);
		mNavTitle.setEllipsize(TextUtils.TruncateAt.END);
		mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		// The title text is set only for the language field; other types keep the base title with
		// end ellipsis at 20 sp.
		if(sectionType==AccountSettingsSection.AccountField.language)
		{
			mNavTitle.setText(getString(R.string.VtCH_language));
		}
	}

	@Override
	public String getClassName()
	{
		return "EditPreferencesSection";
	}

	class LanguageAdapter2 extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Context context;

		public LanguageAdapter2(Context context)
		{

			this.context = context;
			// The inflater is fetched once here and reused for every row view.
			inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return languageList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return languageList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			// Recycled views skip inflation, so all per-row state below (text, check state, tag,
			// listener) is reset on every bind.
			if (view == null) {
				view = inflater.inflate(R.layout.edit_prefrences_list_item, null);
				view.setMinimumHeight(dpToPx(75));
				view.setBackgroundColor(Color.WHITE);
			}
			MMCTextView textView = view.findViewById(R.id.txtLanguageName);
			textView.setTypeface(null, Typeface.NORMAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setTextColor(Color.BLACK);
			String languageName = LanguageExtKt.getDisplayName((Language) languageList.get(position), EditPreferencesSection.this.mainActivity());
			textView.setText(languageName);

            RadioButton rb = view.findViewById(R.id.cbxChoice);
            // The row index is stored on the button because recycled views get rebound; the click
            // handler reads the tag rather than a captured index.
            rb.setTag(position);

			String language = ((Language) languageList.get(position)).getCode();

			// If both codes contain the base English code and no row matches the selected code
			// exactly, the row is checked. Otherwise the codes must match exactly, ignoring
			// case.
			if (language.contains(LanguagesEnum.BASE_ENGLISH.getLanguageCode()) && selectedValue.contains(LanguagesEnum.BASE_ENGLISH.getLanguageCode())
					&& !listContainsCode(selectedValue)){
				rb.setChecked(true);
			}else{
				rb.setChecked(((Language)languageList.get(position)).getCode().equalsIgnoreCase(selectedValue));
			}
            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int)v.getTag();

                    // Only the selection fields change here; the single checked radio comes from
                    // redrawing every row against the new selectedValue.
                    selectedValue = ((Language)languageList.get(position)).getCode();
                    selectedKey = ((Language)languageList.get(position)).getName();
                    mainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            languageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });

			return view;
		}
	}

	/**
	 * Case-insensitive linear scan over languageList; it returns false for an empty list.
	 */
	private boolean listContainsCode(String code) {
		for (Object item : languageList) {
			if (((Language) item).getCode().equalsIgnoreCase(code)) return true;
		}
		return false;
	}

	public void onClick(View view) {
		if (view == submitButton) {
			submitPreferences();
		}
	}

	public void handleResponse(HashMap responce) {

		// One handler serves both calls, so the pending request decides which reply this is; when
		// the state is unknown the response is ignored, and after handling the state returns to
		// unknown.
		switch (pendingRequest){
			case getTimezoneRequest:
			case getLanguagesRequest:
		onLanguagesLoaded(responce);
				pendingRequest = PendingRequest.unknown;
		break;
			case setLanguagesRequest:
			case setTimezoneRequest:
				onSaveResult(responce);
		pendingRequest = PendingRequest.unknown;
		break;
		}

	}

	private void onLanguagesLoaded(final HashMap responce) {
		// The progress dialog is dismissed before any check, so it closes even on error or when no
		// records come back.
		mainActivity().dismissProgress();
		if (responce.containsKey("atsp_service_error")) {
			mainActivity().runOnUiThread(new Runnable() {
				public void run() {
					if(sectionType== AccountSettingsSection.AccountField.language) {
						showFailurePopup(mainActivity(), getString(R.string.error_unable_retrieve_languages), null);
					}
				}
			});
		} else {

			if(sectionType== AccountSettingsSection.AccountField.language) {
				languageRecords = (HashMap) responce.get("records");
				// With no "records" entry the method returns before sorting or refreshing, leaving
				// the list as it was.
				if (this.languageRecords == null) return;
				// Each map entry becomes one Language built from its key and its value.
				for (Map.Entry entry : (Set<Map.Entry>) languageRecords.entrySet())
					languageList.add(new Language((String) entry.getKey(), (String) entry.getValue()));
			}
			languageList = LanguageExtKt.sortByDisplayName(languageList, mainActivity());
			// Passes this section's own run(), which notifies the adapter on the UI thread.
			mainActivity().runOnUiThread(this);
		}
	}

	private void onSaveResult(final HashMap responce) {
		mainActivity().dismissProgress();
		// Only the success popup gets this callback, so the screen navigates back only after a
		// successful save; after a failure the user stays on this screen.
		final IPopupCallback callback = new IPopupCallback() {
			public void onPopupDismissed() {
				changeSection(new AccountSettingsSection(mainActivity()));
			}
		};
		if (responce.containsKey("atsp_service_error")) {
			mainActivity().runOnUiThread(new Runnable() {
				public void run() {
					showFailurePopup(mainActivity(), getString(R.string.VtCh_fail_edit_language), null);
				}
			});
		} else {
			mainActivity().runOnUiThread(new Runnable() {
				public void run() {
					// The new code is handed to the language component before the success popup
					// appears.
					showRegionPicker();
					showSuccessPopup(mainActivity(), getString(R.string.VtCH_language_edit_success), callback);
				}
			});
		}
	}

	public void run() {
		languageAdapter.notifyDataSetChanged();
	}

	private void submitPreferences() {
		HashMap<String, String> profValues = new HashMap<>();

		//send the selected language together with an empty timezone
		if(sectionType== AccountSettingsSection.AccountField.language) {
			// The timezone is always sent as an empty string alongside the language code.
			profValues.put("preferredTimezone", "");

			// The submit is refused when no key is selected or when the stored code for that key
			// is empty or whitespace only, as in "  ".
			if (selectedKey == null || Objects.equals(languageRecords.get(selectedKey), "")
					|| languageRecords.get(selectedKey) != null && ((String)languageRecords.get(selectedKey)).trim().length() == 0)
			{
				showFailurePopup(mainActivity(), this.getString(R.string.VtAL_unable_to_choose_language), null);
				return;
			}
			profValues.put("preferredLanguageCode", (String)languageRecords.get(selectedKey));
			// Marking the request as a set request makes handleResponse route the reply to
			// onSaveResult.
			pendingRequest = PendingRequest.setLanguagesRequest;
		}


		SetUserPreferencesCall call = new SetUserPreferencesCall(AtspService2.sharedInstance().user(), profValues);
		AtspService2.sharedInstance().send(call, this);
		mainActivity().showProgress(getString(R.string.dialog_please_wait));
	}
	private void setupSubmitButton() {
		submitButton = new MMCButton(mainActivity());
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(60));
		param.setMargins(dpToPx(20), 0, dpToPx(20), 0);
		submitButton.setLayoutParams(param);
		submitButton.setBackground(getDrawable(R.drawable.button_2_bg));
		submitButton.setId(View.generateViewId());
		submitButton.setTypeface(null, Typeface.BOLD);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		submitButton.setTextColor(Color.WHITE);
		submitButton.setText(getString(R.string.submit_button));
		contentView().addView(submitButton);
		submitButton.setOnClickListener(this);

		onLayout(submitButton, new ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				// Once the real height is known, the button is moved so its bottom sits 20 dp
				// above the screen bottom; the line after this handler is only the position used
				// before layout.
				submitButton.setY(mSH - submitButton.getHeight() - dpToPx(20));
			}
		});
		submitButton.setY(mSH - dpToPx(80));
		submitButton.setScaleX(0.5f);
		submitButton.setScaleY(0.5f);
		submitButton.setAlpha(0.0f);
	}

	/**
	 * It returns Unit so it can serve as the lambda body for the component's data source. It
	 * stores the component's current locale as the preferred language code, then applies the given
	 * language and country.
	 */
	private Unit applyLanguageAndRegion(LanguagesEnum languagesEnum, RegionAndCountry.CountryEnum countryEnum) {
		Utility.setPreferredLanguageCode(mainActivity(), languageComponent.getLanguage().getLocale());

		Utility.applyLocaleAndCountry(mainActivity(), languagesEnum, countryEnum);

		return Unit.INSTANCE;
	}


	private void showRegionPicker() {
		// The selected language code is passed as the region tag, and the data source routes the
		// component's language and country choice to applyLanguageAndRegion.
		languageComponent.setRegionTag(selectedValue);

		languageComponent.setDataSource((languagesEnum, countryEnum) -> applyLanguageAndRegion(languagesEnum, countryEnum));
	}
}
