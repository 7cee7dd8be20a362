/*
 * Builds the registration screen that tells the user where to find the VIN and lets them go on to
 * manual entry or barcode scanning. The constructor creates each view in a fixed order and
 * registers layout callbacks that position each view once it is measured. Later views are placed
 * relative to earlier ones, so the title must exist before the subtitle and the action button
 * before the footer. Pressing the action button disables both buttons and opens a dialog. One
 * dialog button re-enables them; the other moves to the entry section chosen by the current
 * VinEntryMode and language.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valrira.atsp.service.model.UserAccount;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.interfaces.IAlertCallback;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.models.enums.VinEntryMode;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.getstarted.LetsGetStartSection;
import com.altadex.mymitsubishiconnect.sections.settings.SettingsSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CarPhoneView;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public class VinInstructionsSection extends Section {

	/**
	 * CREATE is the default used by the one-argument constructor; ADD together with a non-null
	 * vinInfo makes the back button lead to SettingsSection.
	 */
	public enum VinWayType {
		CREATE,ADD
	}

	private CarPhoneView carPhoneView;
	private MMCTextView actionButton;
	private MMCTextView subtitleText;
	private MMCTextView footerText;
	/**
	 * Handed unchanged to whichever entry section comes next; both shorter constructors leave it
	 * null, so back navigation from them always goes to LetsGetStartSection.
	 */
	private UserAccount vinInfo;
	private VinWayType wayType;

	public VinInstructionsSection(final MainActivity2 mainActivity){
		this(mainActivity, null, VinWayType.CREATE);
	}

	public VinInstructionsSection(final MainActivity2 mainActivity, VinWayType wayType){
		this(mainActivity,  null, wayType);
	}

	public VinInstructionsSection(final MainActivity2 mainActivity, UserAccount vinInfo, VinWayType wayType){
		super(mainActivity);
		this.vinInfo = vinInfo;
		this.wayType = wayType;

		// The back listener created here reads actionButton, but only when clicked, which is after
		// the constructor has assigned it further down.
		createNavigationBack();
		createMiddleTitle();
		addSubtitle();
		addCarPhoneView();
		addActionButton();
		addFooterText();
	}
	
	private void addCarPhoneView(){
		final CarPhoneView carPhone = new CarPhoneView(mainActivity());
		
		contentView().addView(carPhone);
		
		onLayout(carPhone, new ILayoutHandler(){
			@Override
			public void onLayoutReady(){
				// Centres the view, e.g. with mSW 1080 and a width of 600, sX is (1080 - 600) / 2
				// = 240.
				final int sX = (mSW - carPhone.getWidth()) / 2;
				final int sY = (mSH - carPhone.getHeight()) / 2;
				
				carPhone.setX(sX);
				carPhone.setY(sY);
			}
		});
		
		carPhoneView = carPhone;
	}

	private void addActionButton(){
		final FontFitTextView button = createFontFitRedButton(dpToPx(12), dpToPx(18));

		String text = "";
		// Only Manual and Scan get a label; any other mode leaves the button text empty. The mode
		// is resolved again in onCancel, so label and destination come from separate lookups.
		VinEntryMode mode = getEntryMode() ;
		switch(mode){
			case Manual:
				text = getString(R.string.new_title_enter_manually);
				break;
			case Scan:
				text = getString(R.string.new_title_vin_scan);
				break;
			default:
				break;
		}
		button.setText(text);
		
		contentView().addView(button);
		
		onLayout(button, new ILayoutHandler(){
			@Override
			public void onLayoutReady(){
				// Puts the button's bottom edge 20dp above the bottom of the screen height mSH.
				final int sY = mSH - button.getHeight() - dpToPx(20);
				
				button.setY(sY);
			}
		});
		
		actionButton = button;

		button.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View view){
				// Both buttons stay disabled while the dialog is open, so neither a second dialog
				// nor a back navigation can start. onConfirm turns them back on, while onCancel
				// leaves them off because this section is replaced.
				actionButton.setEnabled(false);
				mBtnNavBack.setEnabled(false);

				showConfirmDialog(mainActivity(), new IAlertCallback() {
					@Override
					public void onConfirm() {
						actionButton.setEnabled(true);
						mBtnNavBack.setEnabled(true);
					}

					@Override
					public void onCancel() {
						// Reached through the dialog's closep button. Manual mode with the
						// Japanese language opens VinManualEntryJPSection, other languages open
						// VinManualEntrySection, and Scan opens VinBarcodeScanSection; each
						// receives vinInfo and wayType.
						switch (getEntryMode()) {
							case Manual:
								if (LanguageComponentProvider.INSTANCE.getComponent().getLanguage() == LanguagesEnum.JAPANESE) {
									changeSection(new VinManualEntryJPSection(mainActivity(), null, vinInfo, wayType));
								}else{
									changeSection(new VinManualEntrySection(mainActivity(), null, vinInfo, wayType));
								}

								break;
							case Scan:
								changeSection(new VinBarcodeScanSection(mainActivity(), vinInfo, wayType));
								break;
							default:
								DLog.logInfo("mmc", "Invalid mode");
								break;
						}
					}
				});
			}
		});
	}
	
	private void addSubtitle(){
		final MMCTextView subtitle = new MMCTextView(mainActivity());
		
		subtitle.setText(getString(R.string.vin_instructions_vin_not_on));
		subtitle.setTextColor(Constants.Colors.greyColor);
		subtitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		subtitle.setTypeface(subtitle.getTypeface(), Typeface.BOLD);
		subtitle.setTextSize(18f);
		
		// Starts transparent, so it is not visible before the appear animations run; the footer is
		// set up the same way.
		subtitle.setAlpha(0f);
		
		contentView().addView(subtitle);
		
		onLayout(subtitle, new ILayoutHandler(){
			@Override
			public void onLayoutReady(){
				final int sX = (mSW - subtitle.getWidth()) / 2;
				// Reads the title's current Y, which createMiddleTitle's callback sets to 130dp,
				// and adds 80dp.
				final int sY = (int)(mMainMiddleTitle.getY() + dpToPx(80));
				
				subtitle.setX(sX);
				subtitle.setY(sY);
			}
		});
		
		subtitleText = subtitle;
	}

	private void addFooterText(){
		final MMCTextView footer = new MMCTextView(mainActivity());

		footer.setText(getString(R.string.vin_instructions_footer));
		footer.setTextColor(Constants.Colors.greyColor);
		footer.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		footer.setTextSize(16f);

		footer.setAlpha(0f);

		contentView().addView(footer);

		onLayout(footer, new ILayoutHandler(){
			@Override
			public void onLayoutReady(){
				final int sX = (int)Utility.dpToPx(16);
				// Places the footer so that its bottom edge meets the button's top edge, so it
				// depends on the button's Y already being set. footerText refers to the same view
				// as footer.
				final int sY = (int)(actionButton.getY() - footerText.getHeight());
				// A 16dp left offset and a width reduced by 32dp leave equal 16dp margins, e.g. on
				// a 1080px screen at density 3 that is x 48 and width 984.
				final int sW = (int)(mSW - Utility.dpToPx(32));

				footer.setWidth(sW);
				footer.setX(sX);
				footer.setY(sY);
			}
		});
		footerText = footer;
	}
	
	public String getClassName(){
		return "VinInstructionsSection";
	}

	/**
	 * Looked up from the activity on every call rather than cached.
	 */
	private VinEntryMode getEntryMode(){
		return VinEntryMode.resolve(mainActivity());
	}

	public void onAnimateAppear(){
		animate(mBtnNavBack, 0, 500, 1f, 1f, 1, false);
		slide(mMainMiddleTitle, SlideDir.U, 50, false, false, 500, 0);
		slide(subtitleText, SlideDir.U, 50, false, false, 500, 75);
		slide(footerText, SlideDir.U, 50, false, false, 500, 75);
		animate(actionButton, 150, 500, 1f, 1f, 1, false);

	}

	public void onAnimateDisappear(){
		animate(mBtnNavBack, 0, 500, 0.5f, 0.5f, 0, true);
		slide(mMainMiddleTitle, SlideDir.U, 50, true, true, 500, 0);
		slide(subtitleText, SlideDir.U, 50, true, true, 500, 75);
		slide(footerText, SlideDir.U, 50, true, true, 500, 75);
		animate(actionButton, 150, 500, 1.5f, 1.5f, 0, true);
	
		// Besides hiding the other views, the phone view moves on to its next animation; it is
		// detached only later, in onDidDisappear.
		carPhoneView.playNextAnimation();
	}
	
	public void onWillAppear(){
		mainActivity().hideSystemUi();
	}
	
	public void onDidAppear(){
		// The back button was disabled in createNavigationBack and is enabled here, so it cannot
		// be pressed while the section is still appearing.
		mBtnNavBack.setEnabled(true);
	}
	
	public void onWillDisappear(){
		
	}
	
	public void onDidDisappear(){
		removeViewFromParent(carPhoneView);
	}

	/**
	 * Builds the dialog from not_working_dlg. closep calls callback.onCancel and leavep calls
	 * callback.onConfirm, and each then dismisses the dialog. With a null callback, the buttons
	 * only dismiss it.
	 */
	public void showConfirmDialog(Context context, final IAlertCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dialogView = mainActivity().getLayoutInflater().inflate(R.layout.not_working_dlg, null);
		final android.widget.Button b3 = (android.widget.Button) dialogView.findViewById(R.id.closep);
		final android.widget.Button b4 = (android.widget.Button) dialogView.findViewById(R.id.leavep);
		TextView tw = (MMCTextView) dialogView.findViewById(R.id.tw_not_working);

		// A United States country or the EU region gets one message; every other setting gets the
		// alternative text.
		if (LanguageComponentProvider.INSTANCE.getComponent().getCountry() == RegionAndCountry.CountryEnum.UNITED_STATES || LanguageComponentProvider.INSTANCE.getComponent().getRegion() == RegionAndCountry.RegionEnum.EU)
			tw.setText(getString(R.string.wife_dialog_message_not_working));
		else
			tw.setText(getString(R.string.wife_cancel_dialog_message_not_working));

		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		// When the activity is finishing, the dialog is neither shown nor sized, but the button
		// listeners below are still attached.
		if (!this.mainActivity().isFinishing()) {
			// show the dialog unfocusable so it keeps the activity's system UI visibility
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.show();
			dialog.getWindow().getDecorView().setSystemUiVisibility(this.mainActivity().getWindow().getDecorView().getSystemUiVisibility());
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			// lp copies the current attributes, including the animation style just set, so only
			// the width changes: 350dp, e.g. 1050px at density 3.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = this.dpToPx(350);
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.dialog_default_white_background));
		}

		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (callback != null)
					callback.onCancel();
				dialog.dismiss();
			}
		});
		b4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (callback != null)
					callback.onConfirm();
				dialog.dismiss();
			}
		});
		// The back key and outside taps cannot close the dialog; only its two buttons do.
		dialog.setCancelable(false);
	}

	protected void createMiddleTitle(){
		mMainMiddleTitle = new FontFitTextView(mainActivity(), dpToPx(20), dpToPx(34));
		super.createMiddleTitle();
		mMainMiddleTitle.setText(getString(R.string.new_title_vin_manual));
		contentView().addView(mMainMiddleTitle);
		onLayout(mMainMiddleTitle, new ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				// 80dp plus 50dp gives a fixed top offset of 130dp, e.g. 390px at density 3.
				int sTMY = dpToPx(80) + dpToPx(50);
				mMainMiddleTitle.setY((float) sTMY);
			}
		});
	}

	protected void createNavigationBack(){
		super.createNavigationBack();
		// Stays off until onDidAppear enables it.
		mBtnNavBack.setEnabled(false);
		mBtnNavBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v){
				// Both buttons are disabled at once, so a double tap or the action button cannot
				// start a second section change.
				mBtnNavBack.setEnabled(false);
				actionButton.setEnabled(false);
				if(vinInfo!=null && wayType == VinWayType.ADD){
					changeSection(new SettingsSection(mainActivity()));
				}
				else{
					changeSection(new LetsGetStartSection(mainActivity()));
				}
			}
		});
	}

}
