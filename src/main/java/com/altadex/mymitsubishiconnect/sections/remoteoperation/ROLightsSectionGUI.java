/*
 * Builds and animates the remote-lights screen: a top vehicle image, a title, a requesting label,
 * a circular progress button and the right navigation button, and switches them among ready,
 * in-progress and success looks. The constructor creates the views in a fixed order and positions
 * each once its layout is known; subclasses supply goToRemoteOperation and performRemoteOperation.
 * After onDidAppear, tapping the circle disables it and starts the operation, while the right
 * button leaves only when no operation is in progress. Success fades in the image, recolours the
 * circle and, a second later, shows a popup whose dismissal resets the screen.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import com.altadex.mymitsubishiconnect.R;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.model.Vehicle;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.extras.extensions.VehicleExt;
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.demosection.extras.DemoHelper;
import com.altadex.mymitsubishiconnect.views.CircleProgress;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

import java.util.Objects;

public abstract class ROLightsSectionGUI extends Section
{
    protected CircleProgress progressCircle;
    protected MMCTextView titleText;
    protected ImageView topImage;
    protected MMCTextView progressText;
    protected int circleSize;
    protected boolean demoMode;
    /**
     * True from the start of a request until resetToReadyState; while true, handleDownAction
     * ignores the right button.
     */
    protected boolean operationInProgress = false;
    /**
     * Starts true and is only written by the subclass's response handler.
     */
    protected boolean pinBlocked = true;

    public ROLightsSectionGUI(MainActivity2 context, boolean demoModePar)
    {
        super(context);

        demoMode = demoModePar;
        // Read before setupProgressCircle runs, which uses it for both the circle's layout size
        // and its centring.
        circleSize = (int) context.getResources().getDimension(R.dimen.ro_lights_circle_size);
        // The top image goes into the activity's section container; the other views go into
        // contentView.
        this.setupTopImage();
        this.setupTitleText();
        this.createNavigationBarRight();
        this.setupRequestingText();
        this.setupProgressCircle();
    }

    // region ** Helper **
    //
    protected String getOfflineMessage(boolean status){
        // Status true picks the success texts and false the error texts, each in a variant chosen
        // by the 2023-or-later check; ${offlength} and ${Operation_Name} are replaced in the
        // chosen string.
        String opLowerCase = getString(R.string.section_text_8);

        Vehicle vehicle;
        if (demoMode) {
            vehicle = DemoHelper.getDemoVehicle(mainActivity());
        } else {
            vehicle = AppData.getInstance().getSelectedVehicle();
        }

        if (vehicle == null) {
            // With no vehicle the message is an empty string.
            return "";
        }

        int offlengthV = 0;
        boolean value = VehicleExt.isDge2023OrLater(vehicle);
        // The value inserted for ${offlength} depends on the model: DG and DGE give 15, UT gives
        // 4, and any other model gives 30, so a UT vehicle produces "4".
        switch (vehicle.modelEnum()) {
            case DG:
            case DGE:
                offlengthV = 15;
                break;
            case UT:
                offlengthV = 4;
                break;
            default:
                offlengthV = 30;
                break;
        }
        if (status) {
            if(value) {
                return getString(R.string.ro_lights_text_3).replace("${offlength}", Objects.toString(offlengthV)).replace("${Operation_Name}", Utility.toTitleCase(opLowerCase));
            }else {
                return getString(R.string.ro_lights_text_2).replace("${offlength}", Objects.toString(offlengthV)).replace("${Operation_Name}", Utility.toTitleCase(opLowerCase));
            }
        } else {
            if(value) {
                return getString(R.string.section_dge_2).replace("${offlength}", Objects.toString(offlengthV)).replace("${Operation_Name}", Utility.toTitleCase(opLowerCase));
            }else {
                return getString(R.string.ro_lights_text_1).replace("${offlength}", Objects.toString(offlengthV)).replace("${Operation_Name}", Utility.toTitleCase(opLowerCase));
            }
        }
    }




    protected void animateVisibility(View target, boolean visible, int duration)
    {
        // Once the section is about to disappear, no show or hide animation is started.
        if (isSectionAboutDisappear) {
            return;
        }

        if (visible) {
            target.animate().setStartDelay(0).setDuration((long) duration).scaleX(1).scaleY(1).alpha(1).withLayer();
        } else {
            // Hiding does not reset the start delay, unlike showing, which forces it to 0.
            target.animate().setDuration((long) duration).scaleX(0).scaleY(0).alpha(0).withLayer();
        }
    }

    // endregion

    // region ** Graphical elements creation methods **
    //
    private void setupRequestingText()
    {
        final MMCTextView newLabel = this.createRequestingInProgressText(mainActivity());
        // Starts at scale 0 so it stays invisible until showInProgressState scales it up.
        newLabel.setScaleX(0);
        newLabel.setScaleY(0);
        newLabel.setTextColor(Color.WHITE);
        contentView().addView(newLabel);
        progressText = newLabel;

        this.onLayout(this.progressText, new ILayoutHandler() {
            public void onLayoutReady() {
                // Centred across mSW and placed 95dp below the shared buttonY that is also the
                // circle's top.
                int x = (mSW - progressText.getWidth()) / 2;
                float y = RemoteOperationSectionGUI.buttonY + dpToPx(95);
                progressText.setX((float) x);
                progressText.setY(y);
            }
        });
    }

    private void setupTitleText()
    {
        final MMCTextView newTitle = new MMCTextView(mainActivity());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        newTitle.setLayoutParams(lp);

        newTitle.setTypeface(null, Typeface.BOLD);
        newTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        newTitle.setTextColor(Color.BLACK);
        newTitle.setText(this.getString(R.string.section_text_8));

        // Transparent until onAnimateAppear fades it in.
        newTitle.setAlpha(0);
        newTitle.setMaxLines(2);
        newTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        contentView().addView(newTitle);
        titleText = newTitle;

        this.onLayout(newTitle, new ILayoutHandler() {
            public void onLayoutReady() {
                // X is set explicitly to the centre of mSW, and Y follows the notifications button
                // so the title lines up with it.
                int x = (mSW - newTitle.getWidth()) / 2;
                titleText.setX((float) x);
                titleText.setY(mainActivity().getNotificationsButton().getY());
            }
        });
    }

    private void setupTopImage()
    {
        final ImageView image = new ImageView(mainActivity());
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setImageDrawable(getDrawable(R.drawable.ro_lights_vehicle));
        image.setY(0);
        // Transparent at the ready state; showSuccessState fades it in and resetToReadyState fades
        // it out.
        image.setAlpha(0);

        mainActivity().getSectionContainer().addView(image);
        topImage = image;

        this.onLayout(image, new ILayoutHandler() {
            public void onLayoutReady() {
                int parentWidth = topImage.getWidth();
                int imageHeight = topImage.getHeight();
                int midX = (mSW - parentWidth) / 2;
                // Centred horizontally using the image's own width, then lifted 180dp above the
                // container's top.
                topImage.setX((float) midX);
                topImage.setY((float) dpToPx(-180));
            }
        });
    }

    @Override
    protected void createNavigationBarRight() {
        super.createNavigationBarRight();

        // The inherited click behaviour is replaced so that leaving goes through
        // handleDownAction's in-progress check.
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handleDownAction();
            }
        });
    }

    private void setupProgressCircle()
    {
        CircleProgress newCircle = new CircleProgress(mainActivity());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(circleSize, circleSize);
        newCircle.setLayoutParams(lp);
        newCircle.setId(R.id.ro_lights_circle);
        newCircle.setRotationClockwise(false);
        newCircle.setIcon(R.drawable.ic_ro_lights);
        // Starts transparent and disabled; onAnimateAppear makes it visible and onWillAppear and
        // onDidAppear enable it.
        newCircle.setAlpha(0);
        contentView().addView(newCircle);
        newCircle.setEnabled(false);
        progressCircle = newCircle;
        onLayout(progressCircle, new ILayoutHandler() {
            public void onLayoutReady() {
                // Centred across mSW and placed at the same buttonY the requesting label is
                // measured from.
                progressCircle.setX((float) ((mSW - circleSize) / 2));
                progressCircle.setY(RemoteOperationSectionGUI.buttonY);
            }
        });
    }
    // endregion

    // region ** Click Action **
    //
    private void handleDownAction()
    {
        // While a request is pending, the right button does nothing.
        if (!operationInProgress)
        {
            goToRemoteOperation();
        }
    }

    protected abstract void goToRemoteOperation();
    protected abstract void performRemoteOperation();

    // endregion

    // region ** Section **
    //
    public String getClassName() {
        return "ROLightsSectionGUI";
    }

    @Override
    public void onAnimateAppear() {
        // Only the right button, title and circle appear here; the circle's alpha jumps to 1 with
        // zero duration, while the image and requesting label stay hidden.
        mBtnNavRight.animate().setStartDelay(0).setDuration(500).scaleX(1).scaleY(1).alpha(1).withLayer();

        titleText.animate().setStartDelay(0).setDuration(500).scaleX(1).scaleY(1).alpha(1).withLayer();
        progressCircle.animate().alpha(1).setDuration(0);
    }

    public void onAnimateDisappear()
    {
        // Each view is removed from its parent when its fade-out ends.
        mBtnNavRight.animate().setDuration(500).scaleX(0).scaleY(0).alpha(0).withLayer().withEndAction(new Runnable() {
            public void run() {
                removeViewFromParent(mBtnNavRight);
            }
        });

        titleText.animate().setDuration(500).scaleX(0).scaleY(0).alpha(0).withLayer().withEndAction(new Runnable() {
            public void run() {
                removeViewFromParent(titleText);
            }
        });

        progressText.animate().setDuration(500).scaleX(0).scaleY(0).alpha(0).withLayer().withEndAction(new Runnable() {
            public void run() {
                removeViewFromParent(progressText);
            }
        });

        topImage.animate().setStartDelay(0).setDuration(500).alpha(0).withLayer().withEndAction(new Runnable() {
            public void run() {
                removeViewFromParent(topImage);
            }
        });

        progressCircle.animate().setStartDelay(0).setDuration(500).alpha(0).scaleX(0).scaleY(0).withEndAction(new Runnable() {
            public void run() {
                removeViewFromParent(progressCircle);
            }
        });
    }

    public void onDidAppear()
    {
        // The click disables the circle before starting the request, so repeated taps start no
        // second request until resetToReadyState re-enables it.
        progressCircle.setEnabled(true);
        progressCircle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                progressCircle.setEnabled(false);
                performRemoteOperation();
            }
        });
    }

    public void onDidDisappear() {
        // Clears progress once the section has gone, so a reused circle starts empty.
        progressCircle.setProgress(0f);
    }

    public void onWillAppear() {
        progressCircle.setEnabled(true);
    }

    public void onWillDisappear()
    {
    }

    // endregion

    // region ** State Changes **
    //
    protected void resetToReadyState(boolean animate)
    {
        // Leaves progress mode and clears the flag; callers pass animate false after the success
        // popup, since showSuccessState already hid the label and showed the right button.
        operationInProgress = false;
        mainActivity().getBackgroundView().exitProgressMode(true);

        if (animate) {
            animateVisibility(progressText, false, 500);
            animateVisibility(mBtnNavRight, true, 500);
        }

        progressCircle.setEnabled(true);
        titleText.setTextColor(Color.BLACK);

        // The icon, colours and progress are restored only after the top image finishes fading
        // out.
        topImage.animate().setStartDelay(0).setDuration(500).alpha(0).withEndAction(new Runnable() {
            public void run() {
                progressCircle.setIcon(R.drawable.ic_ro_lights);
                progressCircle.resetIconColor();
                progressCircle.setCircleColor(Color.WHITE);
                progressCircle.setProgress(0f);
                progressCircle.invalidate();
            }
        });
    }

    protected void showSuccessState()
    {
        // Progress is set full at once, while the red circle and white icon appear only after the
        // image has faded in.
        progressCircle.setProgress(1f);

        topImage.animate().setStartDelay(0).setDuration(500).alpha(1).withEndAction(new Runnable() {
            public void run() {
                progressCircle.setCircleColor(Color.RED);
                progressCircle.setIconColor(Color.WHITE);
                progressCircle.invalidate();
                animateVisibility(progressText, false, 500);
                animateVisibility(mBtnNavRight, true, 500);
            }
        });

        // A Handler built with no arguments uses the calling thread's looper, here the UI thread,
        // because the subclass calls this from runOnUiThread; the popup appears 1000ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showSuccessPopupWithBtnOk(mainActivity(), getOfflineMessage(true), new IPopupCallback() {
                    public void onPopupDismissed() {
                        resetToReadyState(false);
                    }
                });
            }
        }, 1000);
    }

    protected void showInProgressState()
    {
        // The background enters progress mode, the label shows, the right button hides, and the
        // title turns white.
        mainActivity().getBackgroundView().enterProgressMode();
        progressCircle.setIcon(R.drawable.ic_ro_lights);
        animateVisibility(progressText, true, 500);
        animateVisibility(mBtnNavRight, false, 500);
        titleText.setTextColor(Color.WHITE);
    }

    //
    // endregion
}
