/*
 * Shows one tappable option, inflated from a layout, that opens the password reset screen, plus a
 * back button that returns to the login screen. The back button starts disabled and the option
 * starts transparent. Both are enabled in onDidAppear, faded in by onAnimateAppear, and faded out
 * and removed by onAnimateDisappear.
 */
package com.altadex.mymitsubishiconnect.sections.usermgm;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public class ForgotOptionSection extends Section {

    private View optionView;

    public ForgotOptionSection(MainActivity2 mainActivity) {
        super(mainActivity);
        createNavigationBack();
        buildOptionView();
    }

    @Override
    public String getClassName() {
        return "ForgotOptionSection";
    }

    @Override
    public void onDidAppear() {
        mBtnNavBack.setEnabled(true);
        // Re-enables the option, which its click handler disables before changing section.
        optionView.setEnabled(true);
    }

    @Override
    public void onWillAppear() {
    }

    @Override
    public void onWillDisappear() {
    }

    @Override
    public void onDidDisappear() {
    }

    @Override
    public void onAnimateAppear() {
        // The back button animates with no delay and the option 50ms after it, each over 500ms.
        mBtnNavBack.animate().setStartDelay(  0).setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer();
        optionView.animate().setStartDelay( 50).setDuration(500).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).withLayer();
    }

    @Override
    public void onAnimateDisappear() {

        // The same 0ms and 50ms stagger is used on the way out. Each view is removed from its
        // parent when its fade ends.
        mBtnNavBack.animate()
                .setStartDelay(  0)
                .setDuration(500)
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(mBtnNavBack);
                    }
                });

        optionView.animate()
                .setStartDelay( 50)
                .setDuration(500)
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .withLayer()
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeViewFromParent(optionView);
                    }
                });



    }

    @Override
    protected void createNavigationBack() {
        super.createNavigationBack();

        // The back button stays disabled until onDidAppear. Its click handler disables it again,
        // so further taps are ignored while the login section is being shown.
        mBtnNavBack.setEnabled(false);
        mBtnNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBtnNavBack.setEnabled(false);
                mainActivity().hideNavigationButtons();
                mainActivity().hideSystemUi();
                mainActivity().getVehicleView().reset();
                changeSection(new LoginSection(mainActivity()));
            }
        });
    }

    public void buildOptionView() {

        LayoutInflater inflater = (LayoutInflater) mainActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // The layout is inflated with a null root, so its layout params are set explicitly on the
        // next line: full width and 120dp tall.
        final View optionItem = inflater.inflate( R.layout.components_option_view, null );

        optionItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(120)));

        MMCTextView text = optionItem.findViewById( R.id.EmailText );
        text.setTypeface(null, Typeface.BOLD);

        contentView().addView( optionItem );

        onLayout(optionItem, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                optionItem.setX(0);
                // The 50 is subtracted before conversion, so it is in dp. For example,
                // mMainItemMarginTop 200 places the option at dpToPx(150).
                optionItem.setY( dpToPx( mMainItemMarginTop - 50 ) );
            }
        });

        optionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The option is disabled on tap so a second tap can't start another section
                // change.
                optionItem.setEnabled(false);
                changeSection(new ResetPasswordSection(mainActivity()) );
            }
        } );

        // The option stays transparent until onAnimateAppear fades it in.
        optionItem.setAlpha(0f);
        this.optionView = optionItem;
    }
}
