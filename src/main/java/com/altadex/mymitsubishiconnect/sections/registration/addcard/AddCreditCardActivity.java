/*
 * Hosts the credit card entry screen. onCreate installs the toolbar layout, then reads the scan
 * source code and optional registration data from the launching Intent. It then adds an
 * AddCardManuallyFragment into R.id.holder. While that fragment is in view-only mode, Back
 * switches it to editing instead of leaving. A returned result that is RESULT_OK and carries
 * "card_info" is passed straight back to this activity's caller, and the activity then finishes.
 */
package com.altadex.mymitsubishiconnect.sections.registration.addcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valrira.atsp.service.model.CreditCard;
import com.altadex.mymitsubishiconnect.BaseActivity;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.Constants;
import com.altadex.mymitsubishiconnect.extras.ViewUtils;
import com.altadex.mymitsubishiconnect.views.BackgroundView;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AddCreditCardActivity extends BaseActivity{

	/**
	 * Registration data from the Intent, kept only when the extra is a HashMap and then forwarded
	 * to the fragment.
	 */
	private Map userRegData;
	public CreditCard cardData;
	public Constants.ScanCardFrom scanSource;

	private void addCardFragment(){
		// Arguments are built only when the Intent has no "card_info" extra; otherwise the
		// fragment is added without any.
		Serializable scanCardData = getIntent().getSerializableExtra("card_info");
		AddCardManuallyFragment addCardManuallyFragment = new AddCardManuallyFragment();
		if(scanCardData == null){
			Bundle args = new Bundle();
			args.putSerializable("card_info", scanCardData);
			// Left out when absent, so the fragment finds no "userRegData" key.
			if (userRegData != null) {			
				args.putSerializable("userRegData", (Serializable) userRegData);
			}
			addCardManuallyFragment.setArguments(args);
		}
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.holder, addCardManuallyFragment);
		fragmentTransaction.commit();
	}


    private void setupActionBar() {
	    if (getSupportActionBar() != null) {
		    getSupportActionBar().hide();
	    }
	    setTitleText(getString(R.string.Payment_back));

	    findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			    onBackPressed();
		    }
	    });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Any touch while a view holds focus closes the soft keyboard; the event is then
	    // dispatched as usual.
	    if (getCurrentFocus() != null) {
		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    }
	    return super.dispatchTouchEvent(ev);
    }

	void setTitleText(String text) {
		MMCTextView titleView = (MMCTextView) findViewById(R.id.title);
		titleView.setText(text);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not OK, or that lack "card_info", are ignored and the activity stays
		// open.
		if (resultCode == RESULT_OK) {
			if (data != null && data.hasExtra("card_info")) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		Fragment f =getSupportFragmentManager().findFragmentById(R.id.holder);
		if(  f instanceof  AddCardManuallyFragment){
			AddCardManuallyFragment fragment = (AddCardManuallyFragment) f;
			// The first Back press leaves view-only mode and refreshes the fragment; a later press
			// closes the screen.
			if(fragment.isViewOnly){
				fragment.isViewOnly = false;
				fragment.updateUI();
				return;
			}

		}
		ViewUtils.INSTANCE.hideKeyboard(this.getWindow().getDecorView().getRootView(), this );
		super.onBackPressed();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen's decoration areas.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.activity_layout_toolbar);

		// background
		BackgroundView bgView = (BackgroundView) findViewById(R.id.bg_view);
		bgView.showImmediately();
		// action bar
		setupActionBar();

		// A missing extra falls back to code 0 for fromCode.
		int type =getIntent().getIntExtra("add_credit_card_from",0);
		Serializable regData = getIntent().getSerializableExtra("userRegData");
		if (regData != null && regData instanceof HashMap)
			userRegData = (HashMap) regData;
		// Must come after userRegData is assigned, because addCardFragment reads it.
		scanSource = Constants.ScanCardFrom.fromCode(type);
		// add fragment
		addCardFragment();
	}



}
