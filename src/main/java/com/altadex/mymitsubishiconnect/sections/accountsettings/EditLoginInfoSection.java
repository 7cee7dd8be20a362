/*
 * Builds and runs the screen that changes the account's login email or password, chosen by the
 * field of the AccountRow passed to the constructor. The constructor creates the navigation bar,
 * then three stacked inputs (current password, the new value with an info button, and a
 * confirmation), then the submit button. Lifecycle callbacks animate these views in and out.
 * TextWatchers on the inputs keep the status icons, the confirm field's enabled state and the
 * submit button in step through updateSubmitState. Submitting validates again, sends a change
 * request through the shared AtspService2 instance, and on an empty response map shows success and
 * returns to AccountSettingsSection.
 */
package com.altadex.mymitsubishiconnect.sections.accountsettings;

import static com.altadex.mymitsubishiconnect.extras.Constants.Validation.EMAIL_MAX;
import static com.altadex.mymitsubishiconnect.extras.Constants.Validation.PASSWORD_MAX;
import static com.altadex.mymitsubishiconnect.extras.Constants.changeUsernameDeeplink;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.model.exception.Error;
import com.google.android.material.textfield.TextInputLayout;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.EmailValidator;
import com.altadex.mymitsubishiconnect.extras.PasswordValidator;
import com.altadex.mymitsubishiconnect.extras.extensions.StringExtensionsKt;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.accountsettings.AccountSettingsSection.AccountField;
import com.altadex.mymitsubishiconnect.sections.accountsettings.AccountSettingsSection.AccountRow;
import com.altadex.mymitsubishiconnect.views.MMCButton;
import com.altadex.mymitsubishiconnect.views.MMCTextInputEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("rawtypes")
public class EditLoginInfoSection extends Section {

	/**
	 * Status icons shown at the right end of the new-value and confirm inputs. They are loaded
	 * once in the constructor and reused by every TextWatcher.
	 */
	private Drawable validIcon, invalidIcon;
	/**
	 * The row being edited. Its getField() value (email or password) selects the input types,
	 * labels, validators, title and request sent, so it must be set before any other setup runs.
	 */
	private AccountRow settingItem;
	private Button submitButton, infoButton;
	/**
	 * Kept as fields so the editor-action listeners, updateSubmitState and the animations can
	 * reach the inputs after buildFields returns.
	 */
	private TextInputLayout currentPasswordLayout, newValueLayout, confirmLayout;
	/**
	 * Holds the new-value input and the info button side by side. It is positioned and animated as
	 * one unit.
	 */
	private LinearLayout fieldRow;


	/**
	 * The order matters: settingItem and the icons must be assigned before setupNavigation and
	 * buildFields read them. The submit button is created last, so updateSubmitState only runs
	 * from text changes made after construction.
	 */
	public EditLoginInfoSection(MainActivity2 ma, AccountRow item) {
		super(ma);

		settingItem = item;
		validIcon = getDrawable(R.drawable.status_success);
		invalidIcon = getDrawable(R.drawable.status_fail);
		setupNavigation();

		buildFields();
		createSubmitButton();
	}

	/**
	 * Private
	 */
	private void buildFields() {

		// Helper
		Drawable btnInfo = getDrawable(R.drawable.info_button);

		/*
			Current password
		 */
		final TextInputLayout currentPassword = new TextInputLayout(mainActivity());
		RelativeLayout.LayoutParams currentPasswordLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(75));
		// The right margin is 38dp only in password mode, the same as the confirm field. 38 = 10dp
		// row margin + 18dp info button + 10dp button left margin, so the current-password box
		// ends where the new-value box ends beside the button.
		currentPasswordLP.setMargins(dpToPx(10), 0, isPasswordMode() ? dpToPx(38) : dpToPx(10), 0);
		currentPassword.setLayoutParams(currentPasswordLP);

		MMCTextInputEditText currentPasswordTV = new MMCTextInputEditText(mainActivity());
		currentPasswordTV.setMaxLines(1);
		currentPasswordTV.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// The keyboard's Next action is handled by hand so focus moves in screen order, current
		// password → new value. Returning true consumes the action so the default focus search
		// does not also run.
		currentPasswordTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					currentPasswordLayout.getEditText().clearFocus();
					newValueLayout.getEditText().requestFocus();
					return true;
				}
				return false;
			}
		});
		currentPassword.addView(currentPasswordTV);
		contentView().addView(currentPassword);
		currentPasswordLayout = currentPassword;


		/*
			New field
		 */
		RelativeLayout.LayoutParams newfieldRowLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(75));
		newfieldRowLP.setMargins(dpToPx(10), 0, dpToPx(10), 0);
		LinearLayout fieldRowLayout = new LinearLayout(mainActivity());
		fieldRowLayout.setLayoutParams(newfieldRowLP);
		fieldRowLayout.setGravity(Gravity.CENTER_VERTICAL);

		final TextInputLayout fieldLayout = new TextInputLayout(mainActivity());
		// Width MATCH_PARENT with weight 1 lets the input take all space in the row left over
		// after the fixed 18dp info button.
		LinearLayout.LayoutParams newFieldLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(75), 1.0f);
		fieldLayout.setLayoutParams(newFieldLP);

		final MMCTextInputEditText newFieldTv = new MMCTextInputEditText(mainActivity());
		newFieldTv.setMaxLines(1);
		newFieldTv.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		newFieldTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Moves focus from the new value to the confirm field. Confirm uses
					// IME_ACTION_DONE and has no listener, so the keyboard's default Done handling
					// applies there.
					if (actionId == EditorInfo.IME_ACTION_NEXT){
						newValueLayout.getEditText().clearFocus();
						confirmLayout.getEditText().requestFocus();
						return true;
					}
					return false;
				}
			});
	    fieldLayout.addView(newFieldTv);
		fieldRowLayout.addView(fieldLayout);

		LinearLayout.LayoutParams infoButtonLP = new LinearLayout.LayoutParams(dpToPx(18), dpToPx(18));
		infoButtonLP.setMargins(dpToPx(10), 0, 0, dpToPx(4));
		infoButton = new Button(mainActivity());
		infoButton.setBackground(btnInfo);
		infoButton.setOnClickListener(v -> onInfoButtonClicked(v));
		infoButton.setLayoutParams(infoButtonLP);
		// The info button starts transparent, like the inputs, until onAnimateAppear slides it in.
		infoButton.setAlpha(0.0f);
		fieldRowLayout.addView(infoButton);

		contentView().addView(fieldRowLayout);
		newValueLayout = fieldLayout;
		fieldRow = fieldRowLayout;

		/*
			Confirm field
		 */
		final TextInputLayout confirmFieldLayout = new TextInputLayout(mainActivity());
		RelativeLayout.LayoutParams confirmFLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(75));

		confirmFLP.setMargins(dpToPx(10), 0, dpToPx(38), 0);
		confirmFieldLayout.setLayoutParams(confirmFLP);

		final MMCTextInputEditText confirmFieldTv = new MMCTextInputEditText(mainActivity());
		confirmFieldTv.setMaxLines(1);
		confirmFieldTv.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    confirmFieldLayout.addView(confirmFieldTv);
		contentView().addView(confirmFieldLayout);

		confirmLayout = confirmFieldLayout;
		// Confirm stays disabled until the new value passes its validator. The new-value
		// TextWatcher turns it on and off.
		confirmFieldLayout.setEnabled(false);

		/*
			Sets for email or password
		 */
		if (settingItem.getField() == AccountField.email) {
		    // Email changes need no current password, so that row is hidden. Password mode keeps
		    // it, and updateSubmitState requires it to be non-empty.
		    currentPassword.setVisibility(View.GONE);
			newFieldTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			confirmFieldTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else if (settingItem.getField() == AccountField.password) {

			currentPasswordTV.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newFieldTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			confirmFieldTv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

			// Clears any right-hand drawable so no status icon shows before the user types.
			newFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

			/*
			 * Add maximum character length input filter
			 */
			List<InputFilter> filters = new ArrayList<>(Arrays.asList(newFieldTv.getFilters()));
			// Existing filters are copied into the list first so they are kept. The length filter
			// is inserted at index 0, which places it first in the filter array passed to
			// setFilters.
			filters.add(0, new InputFilter.LengthFilter(PASSWORD_MAX.getValue()));
			final InputFilter[] newFilters = filters.toArray(new InputFilter[filters.size()]);
			newFieldTv.setFilters(newFilters);
		}

		newValueLayout.setAlpha(0.0f);
		confirmLayout.setAlpha(0.0f);

		/*
			Layout listeners
		*/
		onLayout(currentPasswordLayout, new ILayoutHandler() {
			// Positions are set absolutely once each view has been laid out. Each row's Y depends
			// on the one above it being placed first.
			@Override
			public void onLayoutReady() {
				currentPasswordLayout.setX(dpToPx(10));
				currentPasswordLayout.setY(dpToPx(mMainItemMarginTop));
			}
		});

		onLayout(fieldRow, new ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				fieldRow.setX(dpToPx(10));
				// Places the field row 10dp below the bottom edge of the current-password box. For
				// example, if that box sits at Y=100 and is 75 tall, the row is placed at 185 plus
				// 10dp.
				fieldRow.setY(currentPasswordLayout.getY() + currentPasswordLayout.getHeight() + dpToPx(10));
			}
		});

		onLayout(confirmLayout, new ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				confirmLayout.setX(dpToPx(10));
				// The confirm box follows the field row in the same way, using the row's final Y
				// and height.
				confirmLayout.setY(fieldRow.getY() + fieldRow.getHeight() + dpToPx(10));
			}
		});

		/*
			Listeners - TW
		 */
 		newFieldTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			    // Validation runs when focus leaves the new-value input. The popup needs the back
			    // button to be enabled, and the back button's click disables it, so leaving the
			    // screen through Back does not raise the requirements popup. The check also
			    // applies only in password mode.
			    if (!hasFocus) {
					PasswordValidator validator = new PasswordValidator();
					boolean validatePassword = validator.isValid(newFieldTv.getEditableText().toString());
					if (validatePassword == false && (mBtnNavBack.isEnabled()) && (settingItem.getField() == AccountField.password)) {
			    		showInfoPopup(mainActivity(), getString(R.string.message_password_requirements), null);
					}
			   }
			}
		});

		newFieldTv.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {

				// The variable holds the new value in both modes. The validator is picked by
				// field, and any other field counts as invalid.
				String newPassword = newValueLayout.getEditText().getText().toString();
				// The submit state is updated before the icons are changed, so the button reflects
				// every edit whatever the validity result.
				updateSubmitState();
				boolean validEmail;


				if (settingItem.getField() == AccountField.email) {
					EmailValidator emailValidator = new EmailValidator();
					validEmail = emailValidator.isValid(newPassword);
				} else if (settingItem.getField() == AccountField.password) {
					PasswordValidator passwordValidator = new PasswordValidator();
					validEmail = passwordValidator.isValid(newPassword);
				} else {
					validEmail = false;
				}

				// There are three icon states. A valid value shows the success icon and enables
				// confirm. A non-blank invalid value shows the fail icon. A blank or
				// whitespace-only value shows no icon. In every case confirm's own icon is
				// cleared, since the value it must match has changed.
				if (validEmail) {
					newFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, validIcon, null);
					confirmFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					confirmFieldLayout.setEnabled(true);
				} else {
					if (newPassword.trim().length() > 0) {
						newFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, invalidIcon, null);
						confirmFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						confirmFieldLayout.setEnabled(false);
					} else {
						newFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						confirmFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						confirmFieldLayout.setEnabled(false);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Any edit to the new value first empties the confirm field. That setText fires
				// confirm's own TextWatcher, which updates the submit state again, so a stale
				// confirmation can never stay matched.
				confirmFieldLayout.getEditText().setText("");
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});

		confirmFieldTv.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				String newPassword = newValueLayout.getEditText().getText().toString();
				updateSubmitState();

				if (settingItem.getField() == AccountField.email) {

					boolean validEmail = new EmailValidator().isValid(newPassword);
					boolean emailMatches = newFieldTv.getText().toString().trim().equals(confirmFieldTv.getText().toString().trim());

					if (validEmail && emailMatches) {
						confirmFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, validIcon, null);
					} else {
						// When the new value is blank, confirm shows no icon rather than a fail
						// icon, even if confirm itself holds text.
						if (newPassword.trim().length() > 0) {
							confirmFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, invalidIcon, null);
						} else {
							confirmFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
					}

				} else if (settingItem.getField() == AccountField.password) {

					boolean validPassword = new PasswordValidator().isValid(newPassword);
					boolean passwordsMatch = newFieldTv.getText().toString().trim().equals(confirmFieldTv.getText().toString().trim());

					if (validPassword && passwordsMatch) {
						confirmFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, validIcon, null);
					} else {
						if (newPassword.trim().length() > 0) {
							confirmFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, invalidIcon, null);
						} else {
							confirmFieldTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});

		currentPasswordTV.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
				// In email mode the current-password row is hidden, and updateSubmitState ignores
				// its contents.
				updateSubmitState();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
		});

		/*
			Labels
		 */
		currentPassword.setHint(getString(R.string.login_policy_password));
		fieldLayout.setHint(settingItem.getTitle());

		// Only email mode gets the confirm-email label. Every other field uses the
		// confirm-password label.
		int labelResID = (settingItem.getField() == AccountField.email ? R.string.login_label_confirm_email_address : R.string.login_button_confirm_password);
		confirmFieldLayout.setHint(getString(labelResID));

		/*
			Hidden until the appear animation
		 */
		currentPasswordLayout.setAlpha(0.0f);
		newValueLayout.setAlpha(0.0f);
		confirmFieldLayout.setAlpha(0.0f);

	}

	private void setupNavigation() {
		createNavigationBack();
		createNavigationTitle(50);
	}

	private void createSubmitButton() {

		// The button starts disabled with the disabled background. updateSubmitState is the only
		// place that enables it.
		submitButton = new MMCButton(mainActivity());
		int btnHeight = dpToPx(60);
		RelativeLayout.LayoutParams submitButtonLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight);
		submitButtonLP.setMargins(dpToPx(20), 0, dpToPx(20), 0);
		submitButton.setLayoutParams(submitButtonLP);
		submitButton.setBackground(getDrawable(R.drawable.button_orange_disabled));
		submitButton.setEnabled(false);
		submitButton.setTypeface(null, Typeface.BOLD);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		submitButton.setTextColor(Color.WHITE);
		submitButton.setText(getString(R.string.profile_btn_edit_save));
		contentView().addView(submitButton);

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				/*
					Validations
				 */
				if (settingItem.getField() == AccountField.email) {
					// Validation is repeated on click and reports failures in a popup. Any failure
					// returns before a request is built.
					boolean validEmail = new EmailValidator().isValid(newValueLayout.getEditText().getText().toString());

					if (!validEmail) {
						mainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showFailurePopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.string_bad_email), EMAIL_MAX.getValue()), null);
							}
						});
						return;
					} else {
						// both email entries must match
						boolean emailMatches = newValueLayout.getEditText().getText().toString().equals(confirmLayout.getEditText().getText().toString());
						// This comparison does not trim, while updateSubmitState trims. So values
						// that differ only by outer spaces enable the button but fail here.
						if(!emailMatches) {
							mainActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showFailurePopup(mainActivity(), getString(R.string.string_emails_not_match), null);
								}
							});
							return;
						}
					}

				} else if (settingItem.getField() == AccountField.password) {

					boolean validPassword = new PasswordValidator().isValid(newValueLayout.getEditText().getText().toString());

					if (!validPassword) {
						mainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showFailurePopup(mainActivity(), getString(R.string.message_password_requirements), null);
							}
						});
						return;
					} else { // both password entries must match
						boolean passwordsMatch = newValueLayout.getEditText().getText().toString().equals(confirmLayout.getEditText().getText().toString());
						if (passwordsMatch == false) {
							mainActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showFailurePopup(mainActivity(), "", null);
								}
							});
							return;
						}
					}
				}

				// Fields other than email or password fall to default, and nothing is sent.
				switch (settingItem.getField()){
					case email:

						// The progress indicator is shown before the async send and dismissed
						// first thing in the response handler, on both the success and the error
						// path.
						mainActivity().showProgress(getString(R.string.progress_please_wait));
						// The request carries the current user's id and access token from the
						// shared service, the new email, and the change-username deeplink
						// constant.
						requests.ChangeEmailRequest changeEmailRequest = new requests.ChangeEmailRequest(
								changeUsernameDeeplink,
								AtspService2.sharedInstance().user().getProfile().getUserId(),
								newValueLayout.getEditText().getText().toString(),
								null,
								AtspService2.sharedInstance().user().accessToken());
						AtspService2.sharedInstance().send(changeEmailRequest, new ResponseHandler2() {
							@Override
							public void handleResponse(HashMap data) {
								mainActivity().dismissProgress();

								// An empty response map is treated as success. Otherwise the map
								// carries an Error under the "atsp_service_error" key.
								if (data.isEmpty()) {
									mainActivity().runOnUiThread(new Runnable() {
										public void run() {
											showSuccessPopup(mainActivity(), getString(R.string.dialog_succ_user_email_update), new IPopupCallback() {
												public void onPopupDismissed() {
													changeSection(new AccountSettingsSection(mainActivity()));
												}
											});
										}
									});
								} else {
									mainActivity().runOnUiThread(new Runnable() {
										public void run() {
											Error serviceError = null;
											serviceError = (Error)data.get("atsp_service_error");
											// One specific error detail, compared without regard
											// to case, maps to the "email already exists" message.
											// Every other error goes to checkForSimpleErrorReason
											// with the generic email-update message.
											if(serviceError.getErrorDetail().equalsIgnoreCase("EC=A2-UPDATE_USER_EMAIL_ALREADY_EXISTS-0000")){
												showFailurePopup(mainActivity(), getString(R.string.dialog_err_user_email_already_exist), null);
											}else{
												checkForSimpleErrorReason(getString(R.string.dialog_err_user_email_update), serviceError);
											}

										}
									});
								}
							}
						});

						break;

					case password:

						mainActivity().showProgress(getString(R.string.progress_please_wait));
						String newPassword = newValueLayout.getEditText().getText().toString();
						requests.ChangePasswordRequest changePasswordRequest = new requests.ChangePasswordRequest(
								AtspService2.sharedInstance().user().getProfile().getUserId(),
								newPassword,
								AtspService2.sharedInstance().user().accessToken());
						// The current password is set on the request after construction. It comes
						// from the row that is visible only in password mode.
						changePasswordRequest.setCurrentPassword(currentPasswordLayout.getEditText().getText().toString());

						AtspService2.sharedInstance().send(changePasswordRequest, new ResponseHandler2() {
							@Override
							public void handleResponse(HashMap data) {
								mainActivity().dismissProgress();

								if (data.isEmpty()) {
									mainActivity().runOnUiThread(new Runnable() {
										public void run() {
											AppData.getInstance().getSecureStorage().putString("mmc_vehicle_type", newPassword);
											showSuccessPopup(mainActivity(), getString(R.string.dialog_succ_password_change), new IPopupCallback() {
												public void onPopupDismissed() {
													changeSection(new AccountSettingsSection(mainActivity()));
												}
											});
										}
									});
								} else {
									mainActivity().runOnUiThread(new Runnable() {
										public void run() {
											Error serviceError = null;
											// Unlike the email path, the error key is checked
											// first, so a non-empty map without an Error still
											// ends in the generic failure popup.
											if (data.containsKey("atsp_service_error")) {
												serviceError = (Error)data.get("atsp_service_error");
											}

											// The generic message has its ${value} placeholder
											// replaced with the help text chosen by vehicle
											// region.
											String msg = getString(R.string.dialog_err_password_change)
													.replace("${value}", getHelpMessageByVehicleRegion());

											if (serviceError == null) {
												showFailurePopup(mainActivity(), msg, null);
											} else {

												// HTTP 401 is shown as the "previous password does
												// not match" message. Other statuses go to
												// checkForSimpleErrorReason with the generic
												// message.
												if (serviceError.getStatusCode() == 401) {
													showFailurePopup(mainActivity(), getString(R.string.dialog_err_prev_password_do_not_match), null);
												} else {
													checkForSimpleErrorReason(msg, serviceError);
												}
											}
										}
									});
								}
							}
						});


						break;
					default:
						break;
				}

			}
		});

		// The button is placed 80dp above the bottom of mSH and starts at half scale and fully
		// transparent. onAnimateAppear grows it to full size.
		submitButton.setY(mSH - dpToPx(80));
		submitButton.setScaleX(0.5f);
		submitButton.setScaleY(0.5f);
		submitButton.setAlpha(0.0f);
	}

	private boolean isPasswordMode() {
		// The null check lets this be called safely even if settingItem is not yet set. Only the
		// password field counts as password mode.
		return (settingItem != null && settingItem.getField() == AccountField.password);
	}

	@SuppressWarnings("UnusedParameters")
	private void onInfoButtonClicked(View btnInfo) {
		// The info button explains the rule for the current mode: password requirements, or the
		// bad-email text with the EMAIL_MAX value filled in.
		if (isPasswordMode()) {
			showInfoPopup(mainActivity(), getString(R.string.message_password_requirements), null);
		} else {
			showInfoPopup(mainActivity(), StringExtensionsKt.replaceMaxLengthPlaceholder(getString(R.string.string_bad_email), EMAIL_MAX.getValue()), null);
		}
	}

	private void updateSubmitState() {

		boolean canSubmit;
		// This stays false outside password mode, so in email mode only the new and confirm values
		// decide the state.
		boolean currentPasswordBlank = false;

		if (settingItem.getField() == AccountField.password) {
			String currentPassword = currentPasswordLayout.getEditText().getText().toString();
			currentPasswordBlank = (currentPassword.isEmpty());
		}

		// Both values are trimmed. The new value must be non-blank and equal to the confirmation.
		// For example, "" and "" gives false, while "x1" and " x1" gives true.
		boolean allFieldsMatch = !newValueLayout.getEditText().getText().toString().trim().isEmpty() && newValueLayout.getEditText().getText().toString().trim().equals(confirmLayout.getEditText().getText().toString().trim());
		// if changing password and current password is blank, then button remains disabled
		canSubmit = allFieldsMatch && currentPasswordBlank == false;

		// Set State
		if (canSubmit) {
			// The background is swapped together with the enabled flag, so the look always matches
			// whether the button can be clicked.
			submitButton.setEnabled(true);
			submitButton.setBackground(getDrawable(R.drawable.button_orange_normal));
		} else {
			submitButton.setEnabled(false);
			submitButton.setBackground(getDrawable(R.drawable.button_orange_disabled));
		}
	}


	/**
	 * Protected
	 */
	protected void createNavigationBack(){
		super.createNavigationBack();

		mBtnNavBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabling Back at once blocks repeated taps during the section change. It also
				// suppresses the password-requirements popup that the focus change fired by
				// hideKeyboard could otherwise show.
				mBtnNavBack.setEnabled(false);
				hideKeyboard();
				changeSection(new AccountSettingsSection(mainActivity()));
			}
		});

	}

	protected void createNavigationTitle(int offset){
		super.createNavigationTitle(offset);

		String title;
		if (settingItem.getField() == AccountField.email) {
			// Email mode uses the edit-username title. Any other field uses the password title.
			// Both are shown in upper case.
			title = getString(R.string.profile_btn_edit_username).toUpperCase();
		} else {
			title = getString(R.string.va_btn_title_password).toUpperCase();
		}
		mNavTitle.setText(title);
		mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

	}


	/**
	 * Interface Section
	 */
	public String getClassName() {
		return "EditLoginInfoSection";
	}

	public void onWillAppear() {
	}

	public void onDidAppear() {
		// Back is enabled again once the section is fully shown, which undoes the disable from a
		// previous Back tap.
		mBtnNavBack.setEnabled(true);
	}

	public void onWillDisappear() {
	}

	public void onDidDisappear() {
	}

	public void onAnimateAppear() {

		animate(mBtnNavBack, 0, 500, 1, 1, 1, false);

		slide(mNavTitle, Section.SlideDir.U, 50, false, false, 500, 0);
		slide(currentPasswordLayout, Section.SlideDir.U, 50, false, false, 500, 0);
		slide(newValueLayout, Section.SlideDir.U, 0, false, false, 500, 0);
		if (infoButton != null) {
			slide(infoButton, Section.SlideDir.U, 0, false, false, 500, 0);
		}
		slide(fieldRow, Section.SlideDir.U, 50, false, false, 500, 0);
		slide(confirmLayout, Section.SlideDir.U, 50, false, false, 500, 0);


		// The submit button grows from half scale and zero alpha to full over 1000ms after a 200ms
		// delay. The other views slide over 500ms.
		submitButton.animate().setStartDelay(200).setDuration(1000).scaleX(1).scaleY(1).alpha(1).withLayer();

	}

	public void onAnimateDisappear() {

		animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);

		slide(mNavTitle, Section.SlideDir.U, 50, true, true, 500, 0);
		slide(currentPasswordLayout, Section.SlideDir.U, 50, true, true, 500, 0);
		slide(newValueLayout, Section.SlideDir.U, 0, true, true, 500, 0);
		if (infoButton != null) {
			slide(infoButton, Section.SlideDir.U, 0, true, true, 500, 0);
		}
		slide(fieldRow, Section.SlideDir.U, 50, true, true, 500, 0);
		slide(confirmLayout, Section.SlideDir.U, 50, true, true, 500, 0);

		// On disappear the button shrinks to zero over 500ms and is removed from its parent only
		// when the animation ends.
		submitButton.animate().setStartDelay(0).setDuration(500).scaleX(0).scaleY(0).alpha(0).withLayer().withEndAction(new Runnable() { public void run() {
			removeViewFromParent(submitButton);
		}});

	}


}
