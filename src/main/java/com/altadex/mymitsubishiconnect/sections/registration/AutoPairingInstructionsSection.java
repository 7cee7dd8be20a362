/*
 * Shows the auto-pairing wait screen and polls the pairing service until the vehicle pairing is
 * resolved. The constructor builds the views and back button, then starts a Timer that calls
 * pollPairingStatus on a background thread. Each response is handled on the UI thread.
 * Verification state 1 leads to PairSuccessSection and state 2 keeps waiting. Errors or other
 * states show a failure popup and leave the screen. The pingTimer field is shared between threads,
 * and a null value means polling has stopped; leaving the section or passing the configured wait
 * time cancels it.
 */
package com.altadex.mymitsubishiconnect.sections.registration;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.ResponseHandler2;
import com.valrira.atsp.service.model.UserAccount;
import com.valrira.atsp.service.model.exception.Error;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.registration.connect.ConnectVehicleSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan;
import com.altadex.mymitsubishiconnect.views.FontFitTextView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AutoPairingInstructionsSection extends Section {

	/**
	 * Non-null only while polling is active; response callbacks check it so that results arriving
	 * after cancellation are dropped.
	 */
	private Timer pingTimer;
	/**
	 * Registration parameters handed on to the next sections; a successful pairing writes its
	 * token into this same map object.
	 */
	final HashMap params;
	final UserAccount pairingInfo;
	/**
	 * The five pulse ring views, first filled once the pairing icon has been laid out.
	 */
	private ArrayList pulseViews;
	private final VinInstructionsSection.VinWayType wayType;
	private MMCTextView footerView;
	private ImageView pairingIcon;
	private MMCTextView titleView;
	private MMCTextView subtitleView;
	private MMCTextView instructionView;
	private MMCTextView headingView;
	private final String vin;
	/**
	 * Seconds to keep polling before giving up, read from the bCallWaitTime preference with a
	 * default of 120.
	 */
	private final int waitTimeSeconds;
	/**
	 * Sent with each status request; stays null when params has no "token" entry.
	 */
	private String token;
	/**
	 * Set when polling starts; pollPairingStatus measures the elapsed wait from this moment.
	 */
	private long startTimeMillis = 0;

	public AutoPairingInstructionsSection(MainActivity2 activity, String vin, UserAccount userAccount, VinInstructionsSection.VinWayType vinFlow, HashMap<String, String> params) {
		super(activity);
		// Integer.parseInt throws NumberFormatException if the stored preference is not a whole
		// number.
		waitTimeSeconds = Integer.parseInt(AppData.getInstance().getStringPrefOrDefault(mainActivity(), "bCallWaitTime", "120"));
		this.pairingInfo = userAccount;
		this.vin = vin;
		wayType = vinFlow;
		this.params = params;
		if (params != null && !params.isEmpty() && params.containsKey("token")) {
			token = (String) params.get("token");
		}
		createTitle();
		createPairingIcon();
		createHeading();
		createNavigationBack();
		createFooterSection();
		createNavigationTitle(50);
		// Polling begins as soon as the section is constructed, before it appears on screen.
		startPolling();
	}

	/**
	 * Synchronized because both the timer thread (on expiry) and the UI thread (on results or on
	 * leaving) cancel polling. Setting the field to null is what makes late responses get ignored.
	 */
	private synchronized void cancelPingTimer() {
		if (pingTimer != null) {
			pingTimer.cancel();
			pingTimer = null;
		}
	}

	private void createTitle() {
		this.titleView = new MMCTextView(mainActivity());
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		this.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		int titleLength = getString(R.string.enter_test_code_instructions_title_two).length();
		Typeface bold = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Bold.ttf");
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(getString(R.string.enter_test_code_instructions_title_two));
		ssBuilder.setSpan(new CustomTypefaceSpan("", bold), 0, titleLength, 34);
		this.titleView.setText(ssBuilder);
		this.titleView.setTextColor(Color.BLACK);
		this.titleView.setAlpha(0.0f);
		contentView().addView(this.titleView);
		// Positioned once the title's width is known: x = (mSW - width) / 2, and y is fixed at 200
		// dp.
		onLayout(this.titleView, new Section.ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				int x = (mSW - titleView.getWidth()) / 2;
				int y = dpToPx(200);
				titleView.setX(x);
				titleView.setY(y);
			}
		});
	}

	private void createFooterSection() {
		createFooterText();
	}

	private void createFooterText() {
		this.footerView = new MMCTextView(mainActivity());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(66));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(dpToPx(12), 0, dpToPx(12), 0);
		this.footerView.setLayoutParams(layoutParams);
		this.footerView.setAlpha(0.0f);
		this.footerView.setTextColor(Color.GRAY);
		this.footerView.setTypeface(null, Typeface.BOLD);
		this.footerView.setText(getString(R.string.sp_auto_pairing_footer));
		this.footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
		this.footerView.setGravity(Gravity.CENTER_HORIZONTAL);
		contentView().addView(this.footerView);
		onLayout(this.footerView, new Section.ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				// Bottom-aligns the footer with a 10 dp gap: y = mSH - 10 dp - the footer's own
				// measured height.
				int y = mSH - dpToPx(10) - footerView.getHeight();
				footerView.setY((float) y);
			}
		});
	}

	private void createHeading() {
		this.headingView = new FontFitTextView(mainActivity(), dpToPx(14), dpToPx(22));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(44));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.setMargins(dpToPx(12), 0, dpToPx(12), 0);
		this.headingView.setLayoutParams(layoutParams);
		this.headingView.setTypeface(null, Typeface.BOLD);
		this.headingView.setTextColor(Color.BLACK);
		this.headingView.setText(getString(R.string.sp_auto_pairing_heading).toUpperCase());
		this.headingView.setMaxLines(2);
		this.headingView.setGravity(Gravity.CENTER_HORIZONTAL);
		this.headingView.setAlpha(0.0f);
		contentView().addView(this.headingView);
		onLayout(this.headingView, new Section.ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				// Puts the heading's top 192 dp above mSH, whatever its measured height.
				int y = mSH - dpToPx(192);
				headingView.setY((float) y);
			}
		});
	}

	/**
	 * Builds five 30 dp rings stacked at the same point and hidden. animatePulse later reveals
	 * each ring and grows it from its starting scale of 1.
	 */
	private void createPulseRings() {
		int diameter = dpToPx(30);
		int i = 0;
		pulseViews = new ArrayList();
		while (i < 5) {
			ImageView pulse = new ImageView(mainActivity());
			pulse.setLayoutParams(new RelativeLayout.LayoutParams(diameter, diameter));
			pulse.setX(mSW2 - dpToPx(7));
			pulse.setY(mSH2 - dpToPx(12));
			pulse.setBackground(mainActivity().getResources().getDrawable(R.drawable.ic_transparent_circle));
			pulse.setVisibility(View.INVISIBLE);
			pulseViews.add(pulse);
			contentView().addView(pulse);
			i++;
		}
	}

	/**
	 * Each ring's looping animator was stored in its view tag by animatePulse. It is cancelled
	 * before the view is detached so the infinite repeat stops.
	 */
	private void removePulseRings() {
		for (int i = 0; i < pulseViews.size(); i++) {
			if (((View) pulseViews.get(i)).getTag() instanceof ObjectAnimator) {
				((ObjectAnimator) ((View) pulseViews.get(i)).getTag()).cancel();
			}
			removeViewFromParent((View) pulseViews.get(i));
		}
	}

	private void showTimeoutPopup(IPopupCallback callback) {
		DLog.logDebug("pingServerForPairingStatus", "Exiting from registration auto pairing because wait time expire");
		showPopup(mainActivity(), getString(R.string.pin_pairing_max_timed_out), callback, Section.PopUpType.INFO, true);
	}

	/**
	 * Stops polling, then picks the popup text. The MTS_PIN_PAIRING_STATUS_ERR and
	 * VERIFICATION_FAILED details each get their own message. Any other detail, or a null error
	 * from an unknown verification state, gets the generic unsuccessful message.
	 */
	private void onPairingFailed(Error error) {
		Log.i("AutoPairingInstructions", "pairingFailed: ");
		cancelPingTimer();
		String message = this.getString(R.string.sp_pairing_unsuccessful);
		if (error != null && "MTS_PIN_PAIRING_STATUS_ERR".equals(error.getErrorDetail())) {
			message = this.getString(R.string.PIN_FAILED_MESSAGE);
		} else if (error != null && "VERIFICATION_FAILED".equals(error.getErrorDetail())) {
			message = this.getString(R.string.VERIFICATION_FAILED);
		}
		// A 401 status overrides the chosen message and shows a session-timeout popup. Dismissing
		// it returns to VIN entry, in ADD mode when a signed-in user is still available.
		if (error != null && error.getStatusCode() == 401) {
			showFailurePopup(mainActivity(), getString(R.string.session_timeout), new IPopupCallback() {
				@Override
				public void onPopupDismissed() {
					if (AtspService2.sharedInstance().user() != null) {
						changeSection(new VinInstructionsSection(mainActivity(), AtspService2.sharedInstance().user(), VinInstructionsSection.VinWayType.ADD));
					} else {
						changeSection(new VinInstructionsSection(mainActivity()));
					}
				}
			});
		} else {
			// Other failures return to ConnectVehicleSection with the same params and account.
			showFailurePopup(mainActivity(), message, new IPopupCallback() {
				@Override
				public void onPopupDismissed() {
					changeSection(new Section.IGenerator() {
						@Override
						public Section generate() {
							return new ConnectVehicleSection(mainActivity(), params, pairingInfo);
						}
					});
				}
			});
		}
	}
	/**
	 * Polling stops first so that no later response can start a second navigation. The token goes
	 * into the shared params map, which is passed to PairSuccessSection. If params is null, the
	 * token is not passed on.
	 */
	private void onPairingSucceeded(String token) {
		cancelPingTimer();
		HashMap params = this.params;
		if (params != null) {
			params.put("token", token);
		}
		Vibrator v = (Vibrator) mainActivity().getSystemService(Context.VIBRATOR_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Vibrates for 500 ms at the default amplitude. Before API 26 only the duration
			// overload exists.
			v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			v.vibrate(500);
		}
		this.changeSection(new Section.IGenerator() {
			@Override
			public Section generate() {
				return new PairSuccessSection(mainActivity(), params, pairingInfo);
			}
		});
	}

	/**
	 * Loops the ring from its current scale and opacity to 20x size and zero alpha over each
	 * duration, restarting every cycle. A 30 dp ring ends each cycle at 600 dp. The animator is
	 * kept as the view tag so that removePulseRings can cancel it. The view becomes visible only
	 * when its start delay ends, so it does not sit as a static dot beforehand.
	 */
	private void animatePulse(final View view, long delay, long duration) {
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{20.0f});
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{20.0f});
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{0.0f});
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, alpha);
		animator.setStartDelay(delay);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setDuration(duration);
		view.setTag(animator);
		animator.start();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.VISIBLE);
			}
		}, delay);
	}

	/**
	 * Runs on the Timer thread. With the defaults, ticks come every 5 s, and the check trips once
	 * now exceeds start + 120000 ms, so about 24 requests go out before the timeout popup.
	 */
	private void pollPairingStatus() {
		// Give up once the configured wait time has passed
		if (new Date().getTime() > startTimeMillis + waitTimeSeconds * 1000) {
			cancelPingTimer();
			onWaitTimeExpired();
			return;
		}
		DLog.logWarning("AutoPairingInstructions", "Pinging for getting Pairing status...");
		PairingRequests.PairingStatusRequest request = new PairingRequests.PairingStatusRequest(vin, token);
		AtspService2.sharedInstance().send(request, new ResponseHandler2() {
			@Override
			public void handleResponse(HashMap response) {
				// Results are handled on the UI thread. The pingTimer check drops any response
				// that arrives after polling was cancelled by success, failure, timeout or leaving
				// the section.
				mainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pingTimer == null) {
							return;
						}
						// A service error ends polling through onPairingFailed, which also handles
						// the 401 session case.
						if (response.containsKey("atsp_service_error")) {
							Error e = (Error) response.get("atsp_service_error");
							onPairingFailed(e);
							return;
						}
						// 1: paired, 2: still pending, anything else: failed
						int ver = ((Integer) response.get("verificationState")).intValue();
						String token;
						if (ver == 1) {
							token = (String) response.get("token");
							onPairingSucceeded(token);
						} else if (ver != 2) {
							onPairingFailed((Error) null);
						}

					}
				});
			}
		});
	}

	/**
	 * The poll interval comes from the verificationfrequency preference, with a default of 5 s. It
	 * is used as both the first delay and the period, so the first request goes out one interval
	 * after construction rather than at once.
	 */
	private void startPolling() {
		int pollFrequencySeconds = Integer.parseInt(AppData.getInstance().getStringPrefOrDefault(mainActivity(), "verificationfrequency", "5"));
		pingTimer = new Timer();
		pingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				pollPairingStatus();
			}
		}, pollFrequencySeconds * 1000, (long) (pollFrequencySeconds * 1000));
		// Recorded after scheduling. The first tick waits a full interval, so it sees this value
		// rather than 0.
		startTimeMillis = new Date().getTime();
		DLog.logDebug("mParingWaitTime", "" + waitTimeSeconds);
	}

	/**
	 * Called from the timer thread, so the popup is posted to the UI thread. Dismissing it returns
	 * to ConnectVehicleSection through ConnectVehicleDismissCallback.
	 */
	private void onWaitTimeExpired() {
		IPopupCallback dismiss = new ConnectVehicleDismissCallback(this);
		mainActivity().runOnUiThread(() -> showTimeoutPopup(dismiss));
	}

	public void createPairingIcon() {
		this.pairingIcon = new ImageView(mainActivity());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.pairingIcon.setLayoutParams(layoutParams);
		// A zero-duration alpha animation hides the icon at once; onAnimateAppear fades it back
		// in.
		this.pairingIcon.animate().setDuration(0).alpha(0.0f);
		this.pairingIcon.setVisibility(View.INVISIBLE);
		this.pairingIcon.setBackground(mainActivity().getResources().getDrawable(R.drawable.ic_pp_pairing_hpi));
		this.pairingIcon.setId(View.generateViewId());
		contentView().addView(this.pairingIcon);
		onLayout(this.pairingIcon, new Section.ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				// The pulse rings are created only here, after the icon has been centred. This is
				// when pulseViews is first assigned.
				centerToView(pairingIcon);
				createPulseRings();
			}
		});
	}

	@Override
	protected void createNavigationBack() {
		super.createNavigationBack();
		// Kept disabled until onDidAppear. The click handler disables it again so that a second
		// tap cannot start another section change.
		this.mBtnNavBack.setEnabled(false);
		this.mBtnNavBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mBtnNavBack.setEnabled(false);
				changeSection(new ConnectVehicleSection(mainActivity(), params, pairingInfo));
			}
		});
	}

	@Override
	protected void createNavigationTitle(int i) {
		super.createNavigationTitle(i);
		super.createNavigationTitle(i);
		this.mNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
		this.mNavTitle.setText(getString(R.string.account_signin_title));
	}

	@Override
	public String getClassName() {
		return "AutoPairingInstructionsSection";
	}

	@Override
	public void onAnimateAppear() {
		this.mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).withLayer();
		slide(this.mNavTitle, SlideDir.U, 50, false, false, 500, 0);
		slide(this.titleView, SlideDir.U, 50, false, false, 500, 50);
		slide(this.subtitleView, SlideDir.U, 50, false, false, 500, 100);
		slide(this.instructionView, SlideDir.U, 50, false, false, 500, 150);
		slide(this.footerView, SlideDir.U, 50, false, false, 500, 200);
		this.pairingIcon.setVisibility(View.VISIBLE);
		this.pairingIcon.animate().setStartDelay(250).setDuration(500).alpha(1.0f).withLayer();
		this.headingView.animate().setStartDelay(300).setDuration(500).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).withLayer();
		// Five rings, each on a 5000 ms cycle and started 1000 ms apart, so a new ring leaves the
		// centre every second.
		animatePulse((View) this.pulseViews.get(0), 0, 5000);
		animatePulse((View) this.pulseViews.get(1), 1000, 5000);
		animatePulse((View) this.pulseViews.get(2), 2000, 5000);
		animatePulse((View) this.pulseViews.get(3), 3000, 5000);
		animatePulse((View) this.pulseViews.get(4), 4000, 5000);
	}

	@Override
	public void onAnimateDisappear() {
		// Each view is detached in its animation's end action once it has faded out. The pulse
		// rings are detached right away after their animators are cancelled.
		this.mBtnNavBack.animate().setStartDelay(0).setDuration(500).scaleX(0.5f).scaleY(0.5f).alpha(0.0f).withEndAction(new Runnable() {
			@Override
			public void run() {
				removeViewFromParent(mBtnNavBack);
			}
		}).withLayer();
		slide(this.mNavTitle, SlideDir.U, 50, true, true, 500, 0);
		slide(this.titleView, SlideDir.U, 50, true, true, 500, 50);
		slide(this.subtitleView, SlideDir.U, 50, true, true, 500, 100);
		slide(this.instructionView, SlideDir.U, 50, true, true, 500, 150);
		slide(this.footerView, SlideDir.U, 50, true, true, 500, 200);
		this.headingView.animate().setStartDelay(250).scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(500).withLayer().withEndAction(new Runnable() {
			@Override
			public void run() {
				removeViewFromParent(headingView);
			}
		});
		this.pairingIcon.animate().setStartDelay(300).alpha(0.0f).setDuration(500).withLayer().withEndAction(new Runnable() {
			@Override
			public void run() {
				removeViewFromParent(pairingIcon);
			}
		});
		removePulseRings();
	}

	@Override
	public void onDidAppear() {
		// Back navigation is enabled only once the section has fully appeared.
		this.mBtnNavBack.setEnabled(true);
	}

	@Override
	public void onWillAppear() {
		mainActivity().hideSystemUi();
	}

	@Override
	public void onWillDisappear() {
		// Stops polling as the section starts to leave, so late responses are ignored and no
		// timeout popup fires afterwards.
		cancelPingTimer();
	}

	@Override
	public void onDidDisappear() {
	}
}
