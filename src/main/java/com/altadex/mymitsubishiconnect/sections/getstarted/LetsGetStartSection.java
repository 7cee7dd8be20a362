package com.altadex.mymitsubishiconnect.sections.getstarted;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrira.atsp.service.AtspService2;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.FontCache;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;
import com.altadex.mymitsubishiconnect.language.injection.LanguageComponentProvider;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.DemoModeBackStack;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.sections.demosection.registration.VinInstructionsSectionDemoMode;
import com.altadex.mymitsubishiconnect.sections.registration.VinInstructionsSection;
import com.altadex.mymitsubishiconnect.sections.usermgm.LoginSection;
import com.altadex.mymitsubishiconnect.views.CustomTypefaceSpan;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.dialog.DemoModeDialog;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * "Lets get started section" offering VIN entry, login and demo mode
 */
public class LetsGetStartSection extends Section {
	/**
	 * Kept only when this instance inflated the header; a header found by id and tag in initHeader
	 * is reused instead.
	 */
	private View headerView;   		// header view, faded out and removed on disappear when keepHeader is set
	private View demoLinkView; 		// demo link view, animated in/out
	private View buttonsView;  		// buttons view reference, required for animating in/out

	private Button vinButton; 		// enter VIN button
	private Button loginButton;		// login button

	/**
	 * Set only by the two-argument constructor after this(activity) has run, and read first in
	 * onDidAppear.
	 */
	private boolean skipAutoLogin = false;
	/**
	 * Despite the name, true makes onAnimateDisappear fade out and remove the header, and false
	 * leaves it attached. The VIN and auto-login paths set true; the Login path sets false.
	 */
	private boolean keepHeader = true; // header is faded out and removed on disappear if this flag is true

	public LetsGetStartSection(MainActivity2 activity) {
		super(activity);

		// initialization
		initHeader();
		// The order matters: initButtons registers a layout handler on headerView and reads
		// demoLinkView.getY(), so both must exist before it runs.
		initDemoLink();
		initButtons();
	}

	private void initButtons() {
		// inflate buttons section
		LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View buttonsGroup = inflater.inflate(R.layout.lets_get_started_section_buttons, null);

		//full-width layout params
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonsGroup.setLayoutParams(layoutParams);

		//init button VIN
		vinButton = (Button) buttonsGroup.findViewById(R.id.enter_vin_button);
		//init button Login
		loginButton = (Button) buttonsGroup.findViewById(R.id.login_button);

		// add buttons view to the content view
		contentView().addView(buttonsGroup);

		// remember buttons
		buttonsView = buttonsGroup;

		// init VIN button
		vinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSection(new Section.IGenerator() {
					@Override
					public Section generate() {
						// set header flag, show VIN instructions screen
						keepHeader = true;
						return new VinInstructionsSection(mainActivity());
					}
				});
			}});

		// invoke layout handler in order to layout buttons view
		onLayout(headerView, new ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				// align buttons section vertically
				float marginTop = mSH * 4 / 10;
				// Compares the buttons' bottom edge with the demo link's top after both are laid
				// out. For example, with marginTop 400, height 300 and demo link at 600, the
				// overlap is 100 and marginTop becomes 300.
				if (marginTop + buttonsView.getHeight() > demoLinkView.getY())
					marginTop = marginTop - (marginTop + buttonsView.getHeight() - demoLinkView.getY());
				buttonsView.setY(marginTop);
			}});

		// init Login button
		loginButton.setOnClickListener(new View.OnClickListener() {
			// Belongs to this one listener, so only the first generate() call clears the session
			// and builds a LoginSection. Every later call returns null.
			private boolean consumed = false;

			@Override
			public void onClick(View v) {
				changeSection(new Section.IGenerator() {
					@Override
					public Section generate() {
						if (!consumed) {
							consumed = true;
							// False keeps the header in place when this section disappears.
							keepHeader = false;
							mainActivity().hideNavigationButtons();
							mainActivity().hideSystemUi();
							mainActivity().getVehicleView().clearVehicle();
							// open Username section
							return new LoginSection(mainActivity());
						}
						return null;
					}
				});
			}});

		// hide buttons
		buttonsView.setScaleX(0.1f);
		buttonsView.setScaleY(0.1f);
		buttonsView.setAlpha(0.0f);
	}

	/**
	 * Enables VIN, LOGIN buttons
	 */
	private void enableButtons() {
		loginButton.setEnabled(true);
		vinButton.setEnabled(true);
	}

	/**
	 * Shows 'DemoModeDialog' dialog
	 */
	private void showDemoModeDialog() {
		// The argument is passed to newInstance unchanged.
		final DemoModeDialog dialog = DemoModeDialog.newInstance(0);
		dialog.setOnClickActionListener(new Function1<DemoModeDialog, Unit>() {
			@Override
			public Unit invoke(DemoModeDialog confirmedDialog) {
				confirmedDialog.dismiss();
				// Clears the vehicle before demo mode is enabled. The back stack gets its default
				// entry only after the section change has been requested.
				mainActivity().getVehicleView().setVehicle(null);
				mainActivity().enableDemoMode();
				changeSection(new VinInstructionsSectionDemoMode(mainActivity()));
				// add back-stack defaults
				DemoHelper.backStack.push((DemoModeBackStack) VinInstructionsSectionDemoMode::new);
				return null;
			}
		});
		showDialog(dialog);
	}

	private void initDemoLink() {

		// inflate demo link layout
		LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View demoLinkLayout = inflater.inflate(R.layout.lets_get_started_demo_link, null);

		// layout
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Leaves a 20dp margin on the left and right.
		layoutParams.setMargins(dpToPx(20), 0, dpToPx(20),0);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		demoLinkLayout.setLayoutParams(layoutParams);

		// demo mode dialog link is shown only when the region allows it
		boolean isUs = LanguageComponentProvider.INSTANCE.getComponent().getCountry().getRegion().isUs();

		// The extra link is shown and wired only for the US region. The centred demo link below is
		// wired in every region.
		if( isUs ) {
			// init link
			final MMCTextView rootMmcTextView = demoLinkLayout.findViewById(R.id.lets_get_started_demo_link_text);
			rootMmcTextView.setVisibility(View.VISIBLE);
			// set click listener for the link
			rootMmcTextView.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// show DemoModeDialog dialog
					showDemoModeDialog();
				}});
		}

		// demo link
		MMCTextView mmcTextView = (MMCTextView) demoLinkLayout.findViewById(R.id.lets_get_started_demo_center);

		// set click listener for demo
		mmcTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DemoHelper.startDemo(mainActivity());
			}});

		// hide demo link views
		demoLinkLayout.setAlpha(0.0f);
		demoLinkLayout.setScaleX(0.1f);
		demoLinkLayout.setScaleY(0.1f);

		// add demo link view to the section
		contentView().addView(demoLinkLayout);
		// remember demo link view
		demoLinkView = demoLinkLayout;

		onLayout(demoLinkLayout, new ILayoutHandler() {
			@Override
			public void onLayoutReady() {
				// Sets the top of the demo link at 9/10 of mSH once layout is ready; the buttons'
				// overlap check relies on this.
				demoLinkLayout.setY(mSH * 9 / 10);
			}});
	}

	/**
	 * Initializes header section
	 */
	private void initHeader() {
		// check if header already created, search by id
		View header = mainActivity().findViewById(MainActivity2.generatedViewId);

		// check also tag is set
		if (header == null || header.getTag() == null) {
			// create header
			LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View headerLayout = inflater.inflate(R.layout.lets_get_started_header, null);
			// - set id
			headerLayout.setId(MainActivity2.generatedViewId);
			// - set tag
			headerLayout.setTag(MainActivity2.generatedViewId);
			// - hide header
			headerLayout.setAlpha(0.0f);

			TextView txtView = (TextView) headerLayout.findViewById(R.id.lets_get_started_header_text);
			// A multiplier of 0.65 draws lines closer together than the default spacing of 1.0.
			txtView.setLineSpacing(0, 0.65f);

			int mercedesLen = getString(R.string.login_mercedes).length();
			int benzLen = getString(R.string.login_benz).length();
			Typeface typeFace = FontCache.loadTypeface(mainActivity(), "fonts/MMCOFFICE-Bold.ttf");

			SpannableStringBuilder SS = new SpannableStringBuilder(getString(R.string.login_benz));
			SS.setSpan(new RelativeSizeSpan(.65f), 0, mercedesLen + 1, 0);
			// SPAN_EXCLUSIVE_INCLUSIVE extends the typeface to text inserted at the end of the
			// span.
			SS.setSpan(new CustomTypefaceSpan("", typeFace), 0, benzLen, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			txtView.setText(SS);

			int statusBarHeight = ViewUtils.getStatusBarHeight(mainActivity());

			// layout
			// - create layout params wrapping content
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// - set top margin
			layoutParams.topMargin = (int) mainActivity().getResources().getDimension(R.dimen.lets_get_started_lets_get) + statusBarHeight;
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// - set the params to the header layout
			headerLayout.setLayoutParams(layoutParams);

			// add layout to the section
			contentView().addView(headerLayout);

			// remember header view
			headerView = headerLayout;
		} else {
			// reuse existing header
			headerView = header;
		}
	}

	@Override
	public String getClassName() {
		return "LetsGetStartSection";
	}

	@Override
	public void onWillAppear() {
		mainActivity().getVehicleView().reset();
	}
	
	@Override
	public void onAnimateAppear() {

		mainActivity().getVehicleView().refresh();

		// animate header
		animate(headerView, 0, 500, 1.0f, 1.0f, 1, false);
		// animate demo link
		animate(demoLinkView, 0, 500, 1.0f, 1.0f, 1, false);
		// animate button
		buttonsView.animate().setStartDelay(50).setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer().withEndAction(() -> {
			// enable buttons when animation done
			LetsGetStartSection.this.enableButtons();
		});
	}

	@Override
	public void onDidAppear() {
		// Auto-login is skipped when the section was built with skipAutoLogin = true.
		mainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// if auto-login is possible
				if(!skipAutoLogin && AtspService2.sharedInstance().canAutoLogin()) {
					// Set to true so this section's header is faded and removed when
					// ConnectingSection replaces it.
					keepHeader = true;
					// show connecting
					changeSection(new ConnectingSection(mainActivity(), null, null));
				}
			}});
	}

	@Override
	public void onWillDisappear() {}

	@Override
	public void onAnimateDisappear() {
		// animate button
		animate(buttonsView, 0, 500, 1.5f, 1.5f, 0, true);
		// animate demo link
		animate(demoLinkView, 50, 500, 1.5f, 1.5f, 0, true );

		// fade out and remove header if flag is set
		if(keepHeader) {
			// Removal waits for the fade's end action, so the header stays visible while it fades
			// out.
			headerView.animate().setDuration(500).alpha(0.0f).withLayer().withEndAction(new Runnable() {
				@Override
				public void run() {
					removeViewFromParent(headerView);
				}
			});
		}
	}

	@Override
	public void onDidDisappear() {}

	/**
	 * Constructor
	 */
	public LetsGetStartSection(MainActivity2 activity, boolean skipAutoLogin) {
		this(activity);
		this.skipAutoLogin = skipAutoLogin;
	}
}
