/*
 * Builds and drives a login screen as one section of a section-switching UI. It inflates a header,
 * an email/password form and a footer into the activity's content view. Two text watchers enable
 * the login button only when the email passes the validator and the password is not blank, and
 * login() hands the credentials to a ConnectingSection through changeSection. A biometric path
 * runs beside the manual one: during construction and again in onDidAppear it checks stored flags
 * and secure storage, then shows a prompt whose success reads saved credentials and calls the same
 * login(). skipFingerprintCheck is shared between setupFingerprint and onDidAppear, so a prompt
 * started during construction is not started a second time when the section appears.
 */
package com.altadex.mymitsubishiconnect.sections.usermgm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricPrompt;

import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.BiometricUtility;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.EmailValidator;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.StringExtensionsKt;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.getstarted.ConnectingSection;
import com.altadex.mymitsubishiconnect.sections.getstarted.LetsGetStartSection;
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan;
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.dialog.EnablingFingerprintDialog;
import com.altadex.mymitsubishiconnect.views.dialog.FingerprintConfirmDialog;

public class LoginSection extends Section {

	private View headerView;
	private View formView;
	private View footerView;
	private TextInputLayout emailLayout;
	private TextInputLayout passwordLayout;
	private Button loginButton;
	private SwitchCompat fingerprintSwitch;
	private CompoundButton.OnCheckedChangeListener fingerprintListener;
	private ImageButton fingerprintButton;

	/**
	 * Shown at the right end of the email field by the email text watcher and by the restore step
	 * in setupForm, so both icons must be loaded before setupForm runs.
	 */
	private Drawable invalidEmailIcon;
	private final Drawable validEmailIcon;

	/**
	 * Set by the two text watchers and combined only in updateLoginButton; emailValid can already
	 * be true before any typing, from the restored username.
	 */
	private boolean emailValid;
	private boolean passwordFilled;
	/**
	 * The signup, reset-password and help links set this to false so onAnimateDisappear leaves the
	 * header view in place; login() sets it back to true.
	 */
	private boolean animateHeaderOut = true;
	/**
	 * Once true, later login generators do nothing, so repeated taps or a biometric success start
	 * at most one ConnectingSection per instance.
	 */
	private boolean loginInProgress = false;
	/**
	 * Set after setupFingerprint has already run the fingerprint action, and read by onDidAppear
	 * and by setupFingerprint, which clears it when it returns early; authenticateWithBiometric
	 * also clears it.
	 */
	private boolean skipFingerprintCheck = false;

	public LoginSection(MainActivity2 mainActivity) {
		super(mainActivity);

		mainActivity().disableDemoMode();

		invalidEmailIcon = getDrawable(R.drawable.custom_icon_invalid);
		validEmailIcon = getDrawable(R.drawable.custom_icon_valid);

		// Order matters: setupForm places the form BELOW headerView's id and reads the header's
		// position, and the footer's login button handler reads emailLayout, which setupForm
		// assigns.
		setupHeader();
		setupForm();
		setupFooter();

		//Hides the connected indicator
		mainActivity.connectionIndicatorView.setVisibility(View.INVISIBLE);
		mainActivity.connectionIndicatorView.setBackgroundColor(Color.RED);

		// Drops this extra from the launching intent, so later code that reads the same intent no
		// longer finds it.
		if(mainActivity.getIntent() != null)
			if(mainActivity.getIntent().hasExtra("payload_critical_notification"))
				mainActivity.getIntent().removeExtra("payload_critical_notification");
	}

	@Override
	public String getClassName() {
		return "LoginSection";
	}

	/**
	 * Prompts only when all three hold: the stored fingerprint flag, biometric login being
	 * available, and a non-empty value under "mmc_vehicle_type", which is the value
	 * authenticateWithBiometric later submits as the password. Even then, no prompt appears if the
	 * typed username does not match the stored one.
	 */
	private void showFingerprintDialogIfEligible(){
		Log.e("test","checkEnableFingerprintToShowDialog");
		boolean isTouchIDEnabled = AppData.getInstance().isFingerprintEnabled();
		boolean isFingerprintAvailable = AppData.getInstance().isBiometricLoginAvailable(mainActivity());

		String user = AppData.getInstance().getSecureStorage().get("mmc_vehicle_type");
		boolean isUserAvailable = !(user == null || user.isEmpty());

		if (isFingerprintAvailable && isTouchIDEnabled && isUserAvailable){
			authenticateWithBiometric();
		}
	}

	public void setSkipFingerprintCheck(boolean isSkipFingerprint){
		this.skipFingerprintCheck = isSkipFingerprint;
	}

	@Override
	public void onAnimateAppear() {
		// The header fades in over 200 ms; only then does animateFormIn move the form and footer,
		// so the form never slides in ahead of its header.
		headerView.animate().setDuration(200).alpha(1).withLayer().withEndAction(this::animateFormIn);
		if(mainActivity().isFaqButtonVisible()) {
			// Moves the FAQ button only when it is not already at MOST: it toggles the stored
			// position, then slides the button right by 35.
			if(mainActivity().getFaqPosition() != MainActivity2.POSITION_FAQ.MOST){
				mainActivity().toggleFaqPosition();
				slide(mainActivity().getFaqButton(), SlideDir.R, 35, false, false, 500, 0);
			}
		}
	}

	@Override
	public void onAnimateDisappear() {
		if(animateHeaderOut){
			headerView.animate().setDuration(500).alpha(0).withLayer().withEndAction(new Runnable() {
				@Override
				public void run() {
					removeViewFromParent(headerView);
				}
			});
		}

		// Each view is detached in its own end action, so the views stay on screen until their 500
		// ms fade completes.
		formView.animate().setDuration(500).alpha(0).y((mSH / 2) - dpToPx(50)).withLayer().withEndAction(new Runnable() {
			@Override
			public void run() {
				removeViewFromParent(formView);
			}
		});

		// The login button was found inside footerView, so this removes it from the footer while
		// the footer runs its own animation.
		loginButton.animate().setStartDelay(0).setDuration(500).alpha(0).scaleX(1.5f).scaleY(1.5f).withLayer().withEndAction(new Runnable() {
			@Override
			public void run() {
				removeViewFromParent(loginButton);
			}
		});

		footerView.animate().setDuration(500).alpha(0).scaleX(0).scaleY(0).withLayer().withEndAction(new Runnable() {
			@Override
			public void run() {
				removeViewFromParent(footerView);
			}
		});
	}

	@Override
	public void onWillAppear() {
		mainActivity().getBackgroundView().reset();
	}

	@Override
	public void onDidAppear() {
		if (AppData.getInstance().isReady) {
			// Cleared before the popup is shown, so the signup-success message appears once, not
			// on every later appearance.
			AppData.getInstance().isReady = false;
			showSuccessPopup(mainActivity(), getString(R.string.dialog_success_signup), null);
		}

		// Skipped when setupFingerprint already ran the fingerprint action during construction.
		if (!skipFingerprintCheck) showFingerprintDialogIfEligible();

		showPendingMessage();
	}

	@Override
	public void onWillDisappear() {

	}

	@Override
	public void onDidDisappear() {

	}

	private void showPendingMessage(){
		// The flag is consumed before the message is shown. Confirm and cancel both lead to the
		// same eligibility check, so the biometric prompt can follow either way.
		if(mainActivity().invalidPinRequested) {
			mainActivity().invalidPinRequested = false;
			showMessageWithCallButton(mainActivity(), "",
					getString(R.string.fingerprint_invalid_pin), new IAlertCallback() {
						@Override
						public void onConfirm() {
							showFingerprintDialogIfEligible();
						}

						@Override
						public void onCancel() {
							showFingerprintDialogIfEligible();
						}
					});
		}
	}

	private void setupFooter() {
		LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = inflater.inflate(R.layout.login_page_footer, null);
		RelativeLayout.LayoutParams footerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		int sideMarginPx = (int) mainActivity().getResources().getDimension(R.dimen.page_side_margins);

		footerLP.setMargins(sideMarginPx, 0, sideMarginPx, 0);
		footerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		setupLoginButton();
		setupResetLink();
		setupFooterLinks();

		contentView().addView(footerView, footerLP);

		// The footer's height is known only after layout. Example: with mSH 1920, a footer height
		// of 400 and dpToPx(12) = 36, the footer's Y becomes 1920 - 400 - 36 = 1484, which
		// overrides the ALIGN_PARENT_BOTTOM placement.
		onLayout(footerView, new ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				footerView.setY(mSH - footerView.getHeight() - dpToPx(12));
			}
		});
	}

	private void setupHeader() {
		headerView = mainActivity().findViewById(MainActivity2.generatedViewId);

		// A view found under the generated id and carrying a tag is a header left by an earlier
		// section; it is reused and only its text is rebuilt, and it is not added to contentView
		// again.
		if (headerView != null && headerView.getTag() != null) {
			TextView headerTextView = headerView.findViewById(R.id.header);
			if (headerTextView == null) {
				inflateHeader();
				headerTextView = headerView.findViewById(R.id.header);
			}
			headerTextView.setLineSpacing(0f, 0.65f);
			int welcomeLength = getString(R.string.welcome_back_string).length();
			int headertitleLength = getString(R.string.header_title_string).length();

			Typeface bold = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Bold.ttf");

			SpannableStringBuilder str = new SpannableStringBuilder(getString(R.string.header_title_string));

			// The smaller size covers the welcome string's length plus one character, and bold
			// covers the whole title. The title string must be at least welcomeLength + 1
			// characters long, or setSpan throws IndexOutOfBoundsException.
			str.setSpan(new RelativeSizeSpan(0.62f), 0, welcomeLength + 1, 0);
			str.setSpan(new CustomTypefaceSpan("", bold), 0, headertitleLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			headerTextView.setText(str);
		} else {
			inflateHeader();
			TextView headerTextView = headerView.findViewById(R.id.header);
			headerTextView.setLineSpacing(0f, 0.65f);
			int welcomeLength = getString(R.string.welcome_back_string).length();
			int headertitleLength = getString(R.string.header_title_string).length();

			Typeface bold = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Bold.ttf");

			SpannableStringBuilder str = new SpannableStringBuilder(getString(R.string.header_title_string));

			str.setSpan(new RelativeSizeSpan(0.62f), 0, welcomeLength + 1, 0);
			str.setSpan(new CustomTypefaceSpan("", bold), 0, headertitleLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

			headerTextView.setText(str);

			int statusBarHeight = Utility.getNavigationBarHeight(mainActivity());

			RelativeLayout.LayoutParams headerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The top margin is the page vertical margin plus the height returned by
			// Utility.getNavigationBarHeight.
			headerLP.topMargin = (int) mainActivity().getResources().getDimension(R.dimen.page_vertical_margin) + statusBarHeight;
			headerLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
			headerView.setLayoutParams(headerLP);

			contentView().addView(headerView);
		}
	}

	private void inflateHeader() {
		LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.section_header_layout, null);
		// The shared generated id lets the next section find this view with findViewById. The tag
		// is what setupHeader checks to treat the view as reusable, and alpha 0 leaves the fade-in
		// to onAnimateAppear.
		headerView.setId(MainActivity2.generatedViewId);
		headerView.setTag(MainActivity2.generatedViewId);
		headerView.setAlpha(0f);
	}

	private void setupForm() {
		LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		formView = inflater.inflate(R.layout.login_page_form, null);

		final Typeface medium = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Medium.ttf");

		emailLayout = formView.findViewById(R.id.emailTextInputLayout);
		emailLayout.setTypeface(medium);
		final MMCTextInputEditText emailEditText = formView.findViewById(R.id.emailEditText);

		// Pre-fills the username that login() stored under "recent_username" on the last attempt.
		String lastUsed = AppData.getInstance().getSecureStorage().get("recent_username");
		emailEditText.setText(lastUsed);

		emailEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();

				EmailValidator emailValidator = new EmailValidator();

				// There are three outcomes: a valid address shows the valid icon; non-blank
				// invalid text shows the invalid icon; blank text such as "   " shows no icon. In
				// the last two cases emailValid stays false.
				if (emailValidator.isValid(str)) {
					emailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, validEmailIcon, null);
					emailValid = true;
				} else {
					if (str.trim().length() > 0) {
						emailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, invalidEmailIcon, null);
					} else {
						emailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					}
					emailValid = false;
				}

				updateLoginButton();
			}
		});
		emailEditText.setTypeface(medium);
		EmailValidator emailValidator = new EmailValidator();

		// setText above ran before the watcher was attached, so the watcher never saw the restored
		// text. This block applies the valid branch by hand; an invalid restored value leaves no
		// icon and emailValid false.
		if (emailValidator.isValid(lastUsed)) {
			emailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, validEmailIcon, null);
			emailValid = true;
		}

		passwordLayout = formView.findViewById(R.id.passwordTextInputLayout);
		final MMCTextInputEditText passwordEditText = formView.findViewById(R.id.passwordEditText);
		// Caps typed or pasted input at PASSWORD_MAX characters.
		passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.Validation.PASSWORD_MAX.getValue())});
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Whitespace-only input does not count as filled here, although the IME path and
				// login() reject only an empty password.
				passwordFilled = str.trim().length() > 0;
				updateLoginButton();
			}
		});
		passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					// The keyboard's Done action checks the email and password itself and shows a
					// failure popup for each problem. Unlike the login button, it passes the email
					// to login() without normalizeAtSign. Returning false in every case leaves the
					// default editor-action handling in place.
					case EditorInfo.IME_ACTION_DONE:
						String email = emailLayout.getEditText().getText().toString();
						String password = passwordLayout.getEditText().getText().toString();

						EmailValidator emailValidator = new EmailValidator();
						if (!emailValidator.isValid(email)) {
							showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.validation_email_format), Constants.Validation.EMAIL_MAX.getValue()), null);
							return false;
						}

						if (password.isEmpty()) {
							showFailurePopup(mainActivity(), getString(R.string.validation_password_required), null);
							return false;
						}

						login(email, password);
						break;
				}
				return false;
			}
		});
		passwordEditText.setTypeface(medium);
		RelativeLayout.LayoutParams formLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int sideMarginPx = (int) mainActivity().getResources().getDimension(R.dimen.page_side_margins);
		formLP.setMargins(sideMarginPx, 0, sideMarginPx, 0);
		formLP.addRule(RelativeLayout.BELOW, headerView.getId());

		formView.setAlpha(0);
		formView.setLayoutParams(formLP);

		contentView().addView(formView);

		// The first position is below the header by the form's own height. Example: with header Y
		// 100, header height 200 and form height 500, the form starts at 800, and animateFormIn
		// then moves it up to 300 plus the card title margin.
		onLayout(formView, new ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				int spacing = (int) mainActivity().getResources().getDimension(R.dimen.form_vertical_margins);
				int formY = (int) (headerView.getY() + headerView.getHeight() + formView.getHeight());
				formView.setY(formY);
			}
		});
		
		// Must run after emailLayout and formView exist, because the fingerprint views live in
		// formView and authenticateWithBiometric reads the email field.
		setupFingerprint();
	}

	private void setupLoginButton() {
		loginButton = footerView.findViewById(R.id.loginButton);
		loginButton.setTypeface(null, Typeface.BOLD);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is enabled only when the email is valid and the password is filled,
				// so no validation is repeated here; the username is passed through
				// normalizeAtSign before login.
				String username = emailLayout.getEditText().getText().toString();
				username = StringExtensionsKt.normalizeAtSign(username);
				String password = passwordLayout.getEditText().getText().toString();
				login(username, password);
			}
		});
	}

	private void setupFooterLinks() {
		final Typeface regular = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Regular.ttf");

		MMCTextView newHereSignupLink = footerView.findViewById(R.id.newHereSignupLink);
		newHereSignupLink.setTypeface(regular);

		MMCTextView helpSupportLink = footerView.findViewById(R.id.helpAndSupport);
		helpSupportLink.setTypeface(regular);

		newHereSignupLink.setOnClickListener(new View.OnClickListener() {
			// Kept per listener, so a second tap makes the generator return null and no second
			// LetsGetStartSection is created.
			private boolean clicked = false;

			@Override
			public void onClick(View v) {
				changeSection(new IGenerator() {
					@Override
					public Section generate() {
						if (!clicked) {
							clicked = true;
							animateHeaderOut = false;
							return new LetsGetStartSection(mainActivity());
						} else {
							return null;
						}
					}
				});

			}
		});

		helpSupportLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The header is kept in place when leaving through the help link, just as with the
				// signup and reset links.
				animateHeaderOut = false;
				String url = AppData.getInstance().getSupportUrl(mainActivity());
				openUrlExternally(url);
			}
		});
	}

	private void setupFingerprint(){
		// Consumes the flag. During construction it is still false, so this return is taken only
		// on later calls.
		if(skipFingerprintCheck){
			skipFingerprintCheck = false;
			return;
		}

		final Runnable fingerprintAction = () -> onFingerprintButtonClick();

		final boolean isTouchIDEnabled = AppData.getInstance().isTouchIdEnabled(mainActivity());
		final boolean isFingerprintAvailable = AppData.getInstance().isBiometricSupported(mainActivity());

		fingerprintSwitch = formView.findViewById(R.id.fingerprintSwitch);
		fingerprintSwitch.setText(BiometricUtility.getStrings().getSwitchLabel());

		fingerprintButton = formView.findViewById(R.id.fingerprintButton);
		fingerprintButton.setImageResource(R.drawable.iconfingerprint);
		fingerprintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled only while the action runs synchronously. The biometric
				// prompt the action may open completes later through its callbacks.
				fingerprintButton.setEnabled(false);
				fingerprintAction.run();
				fingerprintButton.setEnabled(true);
			}
		});

		fingerprintListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
				// Turning the switch on with biometric login available prompts when a stored value
				// exists and saves the flag as enabled. Without biometric login, the flag is saved
				// as disabled, the switch is reverted silently and the enabling dialog is shown.
				if (enabled) {
					if (AppData.getInstance().isBiometricLoginAvailable(mainActivity())) {
						String user = AppData.getInstance().getSecureStorage().get("mmc_vehicle_type");
						boolean isUserAvailable = !(user == null || user.isEmpty());
						if (isUserAvailable){
							authenticateWithBiometric();
						}
						AppData.getInstance().setFingerprintEnabled(true);
						refreshFingerprintViews();
					} else {
						AppData.getInstance().setFingerprintEnabled(false);
						setFingerprintSwitchChecked(false);
						showEnablingFingerprint(5678);
					}
				} else {
					// Turning the switch off disables the switch and shows a dialog; after 200 ms
					// the flag is saved as disabled, the views are refreshed and the switch is
					// re-enabled.
					fingerprintSwitch.setEnabled(false);
					EnablingFingerprintDialog enablingFingerprintDialog = EnablingFingerprintDialog.newInstance(8);
					showDialog(enablingFingerprintDialog);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							AppData.getInstance().setFingerprintEnabled(false);
							refreshFingerprintViews();
							fingerprintSwitch.setEnabled(true);
						}
					}, 200);
				}
			}
		};

		// The fingerprint action can run while the section is still being built. The first
		// onDidAppear then does not prompt again.
		if(isFingerprintEligible()) {
			fingerprintAction.run();
			skipFingerprintCheck = true;
		}


		// The switch and button are shown only when both checks pass; otherwise both stay hidden
		// for this instance and the listener is never attached here.
		if (isTouchIDEnabled && isFingerprintAvailable) {
			refreshFingerprintViews();
			Typeface medium = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Medium.ttf");
			fingerprintSwitch.setTypeface(medium);
			fingerprintSwitch.setOnCheckedChangeListener(fingerprintListener);
		} else {
			fingerprintSwitch.setVisibility(View.GONE);
			fingerprintButton.setVisibility(View.GONE);
		}
	}

	private void setupResetLink() {
		Typeface regular = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Regular.ttf");

		TextView resetPasswordLink = footerView.findViewById(R.id.resetPasswordLink);
		resetPasswordLink.setTypeface(regular);
		resetPasswordLink.setOnClickListener(new View.OnClickListener() {
			// Same one-shot guard as the signup link: only the first generate call returns a
			// ResetPasswordSection.
			private boolean clicked = false;

			@Override
			public void onClick(View v) {
				changeSection(new IGenerator() {
					@Override
					public Section generate() {
						if (!clicked) {
							clicked = true;
							animateHeaderOut = false;
							return new ResetPasswordSection(mainActivity());
						} else {
							return null;
						}
					}
				});
			}
		});
	}

	/**
	 * The same test as showFingerprintDialogIfEligible, minus the stored fingerprint flag.
	 */
	private boolean isFingerprintEligible(){
		Log.e("test","checkEnableFingerprintToShowDialog");
		boolean isFingerprintAvailable = AppData.getInstance().isBiometricLoginAvailable(mainActivity());
		String user = AppData.getInstance().getSecureStorage().get("mmc_vehicle_type");
		boolean isUserAvailable = !(user == null || user.isEmpty());

		return isFingerprintAvailable && isUserAvailable;
	}

	/**
	 * True only when biometric login is available and the stored fingerprint flag is also set.
	 */
	private boolean isFingerprintEnabled(){
		boolean isTouchIDEnabled = AppData.getInstance().isFingerprintEnabled();
		boolean enabled = false;
		if(AppData.getInstance().isBiometricLoginAvailable(mainActivity()))
			if(isTouchIDEnabled) enabled = true;
		return enabled;
	}

	/**
	 * Outcomes: with neither biometric login nor biometric support, the switch is unchecked and a
	 * confirm dialog is shown. With biometric login available, the prompt is attempted; a missing
	 * stored value or a username mismatch shows the enabling dialog instead. With support only,
	 * the enabling dialog is shown with a different source value.
	 */
	private void onFingerprintButtonClick(){
		final boolean isFingerprintSensorAvailable = AppData.getInstance().isBiometricSupported(mainActivity());
		final boolean isFingerprintAvailable = AppData.getInstance().isBiometricLoginAvailable(mainActivity());

		if(!isFingerprintAvailable && !isFingerprintSensorAvailable){
			setFingerprintSwitchChecked(false);
			FingerprintConfirmDialog enablingFingerprintDialog = FingerprintConfirmDialog.newInstance(3456, 1111);
			showDialog(enablingFingerprintDialog);
		} else {
			if (isFingerprintAvailable) {
				String user = AppData.getInstance().getSecureStorage().get("mmc_vehicle_type");
				boolean isUserAvailable = !(user == null || user.isEmpty());

				if (isUserAvailable) {
					// A true result means the prompt was shown, not that the user passed it. The
					// flag is therefore saved as enabled before authentication ends, and the error
					// and lockout callbacks later reset it.
					final boolean authSuccess = authenticateWithBiometric();
					if(authSuccess) {
						AppData.getInstance().setFingerprintEnabled(true);
						refreshFingerprintViews();
					} else {
						showEnablingFingerprint(6789);
					}
				} else {
					showEnablingFingerprint(6789);
				}
			} else {
				showEnablingFingerprint(5678);
			}
		}
	}

	private void animateFormIn() {
		float cardTitleMargin = mainActivity().getResources().getDimension(R.dimen.card_title_margin);
		// The final form position is the header's bottom edge plus the card title margin. The
		// footer is brought back to full alpha and a scale of 1.
		int formY = (int) (headerView.getY() + headerView.getHeight() + cardTitleMargin);
		formView.animate().setDuration(500).alpha(1).y(formY).withLayer();
		footerView.animate().setDuration(500).alpha(1).scaleX(1).scaleY(1).withLayer();
	}

	private void updateLoginButton() {
		// Called by both text watchers, so the button follows whichever field changed last.
		loginButton.setEnabled(emailValid && passwordFilled);
	}

	/**
	 * Used by the biometric error and lockout callbacks. It unchecks the switch without firing its
	 * listener and saves the flag as disabled.
	 */
	private void resetFingerprintState(){
		setFingerprintSwitchChecked(false);
		AppData.getInstance().setFingerprintEnabled(false);
	}

	private void login(final String email, final String password) {
		// Null or empty input returns silently with no popup. A whitespace-only password still
		// passes this check.
		boolean shouldAbort = ((email == null) || email.isEmpty() ||
				(password == null) || password.isEmpty());
		if (shouldAbort) return;

		changeSection(new IGenerator() {
			@Override
			public Section generate() {
				// The generator itself always returns null; the switch to ConnectingSection
				// happens through the inner changeSection call, after the username is saved for
				// the next pre-fill. The guard keeps this to one transition per instance.
				if (!loginInProgress) {
					loginInProgress = true;
					animateHeaderOut = true;
					AppData.getInstance().getSecureStorage().put("recent_username", email);
					changeSection(new ConnectingSection(mainActivity(), email, password));
				}
				return null;
			}
		});
	}

	private boolean authenticateWithBiometric() {
		setSkipFingerprintCheck(false);
		String username = emailLayout.getEditText().getText().toString().trim();
		String lastLoggedInVin = AppData.getInstance().getSecureStorage().get("mmc_vehicle_color_type");

		if (!username.equals(lastLoggedInVin)) {
			return false;
		}

		showBiometricDialog(BiometricUtility.AuthType.LOGIN, new BiometricUtility.BiometricAuthCallback() {
			@Override
			public void onSucceeded(BiometricPrompt.AuthenticationResult result) {
				AppData.getInstance().setFingerprintEnabled(true);
				setFingerprintSwitchChecked(true);
				// On success the typed text is not used; login() receives the stored values, the
				// one under "mmc_vehicle_color_type" as the email and the one under
				// "mmc_vehicle_type" as the password.
				String email = AppData.getInstance().getSecureStorage().get("mmc_vehicle_color_type");
				String password = AppData.getInstance().getSecureStorage().get("mmc_vehicle_type");
				login(email, password);
			}

			@Override
			public void onError(int errorCode, CharSequence errString) {
				resetFingerprintState();
			}

			@Override
			public void onLockoutReset(boolean resetOk) {
				resetFingerprintState();
			}
		});

		return true;
	}


	/**
	 * SOURCE is passed unchanged to the dialog. The switch is unchecked first, and each dialog
	 * outcome then sets the switch and the stored flag to the same value before refreshing the
	 * views.
	 */
	private void showEnablingFingerprint(final int SOURCE) {
		setFingerprintSwitchChecked(false);
		final EnablingFingerprintDialog enablingFingerprintDialog = EnablingFingerprintDialog.newInstance(SOURCE);
		enablingFingerprintDialog.setListener(new EnablingFingerprintDialog.EnablingFingerprintListener() {
			@Override
			public void onCancelled() {
				super.onCancelled();
				setFingerprintSwitchChecked(false);
				AppData.getInstance().setFingerprintEnabled(false);
				refreshFingerprintViews();
			}

			@Override
			public void onEnabled() {
				super.onEnabled();
				setFingerprintSwitchChecked(true);
				AppData.getInstance().setFingerprintEnabled(true);
				refreshFingerprintViews();
			}
		});

		showDialog(enablingFingerprintDialog);
	}

	private void setFingerprintSwitchChecked(boolean status) {
		// The listener is detached while the state is set, because fingerprintListener would
		// otherwise react to these programmatic changes by prompting or opening dialogs. It is
		// reattached afterwards, so later user taps still reach it.
		fingerprintSwitch.setOnCheckedChangeListener(null);
		fingerprintSwitch.setChecked(status);
		fingerprintSwitch.setOnCheckedChangeListener(fingerprintListener);
	}

	private void refreshFingerprintViews() {
		final EditText editText = emailLayout.getEditText();
		final boolean fingerprintAvailable = isFingerprintEnabled();

		// When fingerprint is enabled the switch shows and the button hides, with right padding 0
		// on the email field; otherwise the button shows and the email field gets 42 dp of right
		// padding. In both cases the switch's checked state ends up matching.
		if (fingerprintAvailable) {
			fingerprintSwitch.setVisibility(View.VISIBLE);
			fingerprintButton.setVisibility(View.GONE);
		} else {
			fingerprintSwitch.setVisibility(View.GONE);
			fingerprintButton.setVisibility(View.VISIBLE);
		}

		if (editText != null) {
			editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), fingerprintAvailable ? 0 : dpToPx(42), editText.getPaddingBottom());
		}

		setFingerprintSwitchChecked(fingerprintAvailable);

	}
}
