/*
 * Abstract vehicle-health screen that draws a title, a status message, two circular buttons and a
 * two-card deck that cycles through warning properties. sortProperties fills four lists from
 * incoming properties, and its warning entries in swipeProperties feed the cards. createFrontCard
 * shows swipeProperties[currentIndex], and each swipe runs slideOutCard, advanceIndex and
 * updateCardContent on the back card before promoteBackCard makes that card the new front. A tap
 * on the front card opens a detail dialog, gated by dialogReady and tracked by dialogShowing for
 * canDismiss. Subclasses supply the title, views, data loading and button actions, and several of
 * these run during this class's constructor.
 */
package com.altadex.mymitsubishiconnect.sections.vhr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valrira.atsp.service.model.Vehicle;
import com.valrira.atsp.service.model.property.VehicleHealthProperty;
import com.valrira.atsp.service.model.property.VehicleProperty;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSectionGUI;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.tools.SwipeDetector;
import com.altadex.mymitsubishiconnect.views.CircleProgress;
import com.altadex.mymitsubishiconnect.views.MMCTextView;
import com.altadex.mymitsubishiconnect.views.dialog.PropertyDetailDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public abstract class VHRMainSectionGUI extends Section implements PropertyDetailDialog.PropertyDialogInterface {
    /**
     * Keys that sortProperties always routes into gaugeProperties, whatever their warning flag;
     * "fuelLevel" and "servcRemWarn" also match the merged entries it builds.
     */
    protected static final List gaugeKeys = Arrays.asList(new String[] { "odo", "fuelLevel", "servcRemWarn", "intTemp" });
    protected static final List statusKeys = Arrays.asList(new String[] { "igst", "doorsLock", "lightStatus0", "lightStatus1", "lightStatus9", "doorStatus0", "doorStatus2", "doorStatus4", "doorStatus3", "doorStatus1", "doorStatus5", "spd" });
    protected static final List warningKeys = Arrays.asList(new String[] { "tireStatus", "engineOilWarn","breakWarn", "washerWarn", "waterSepWarn", "battWarn", "dpfAltWarn", "dpfRskWarn", "ureaScrWarn"});
    /**
     * Position in swipeProperties of the property shown on the front card; advanceIndex wraps it
     * at both ends, and tap handling and both card builders read the list at this index.
     */
    protected int currentIndex = 0;
    /**
     * The card that receives swipes and taps; after each swipe it is removed and replaced by the
     * promoted back card.
     */
    protected View frontCard;
    /**
     * The card stacked behind the front one, 6dp higher and scaled to 0.85; it receives the next
     * property's content before it is promoted.
     */
    protected View backCard;
    protected MMCTextView titleText;
    protected CircleProgress leftProgress;
    protected CircleProgress rightProgress;
    protected MMCTextView messageText;
    /**
     * Read by the constructor after setupViews runs, so whatever it holds by then decides where
     * the left circle is pinned and whether the right circle is shown.
     */
    protected boolean isAvailable;
    protected ArrayList warningProperties = new ArrayList();
    protected ArrayList gaugeProperties = new ArrayList();
    protected ArrayList otherProperties = new ArrayList();
    /**
     * Only properties flagged as warnings go here, in the order sortProperties meets them; the
     * card deck cycles through this list.
     */
    protected ArrayList swipeProperties = new ArrayList<>();
    protected Vehicle vehicleService;
    /**
     * Cleared when a detail dialog opens and set again 500 ms later by resetDialogReady, so taps
     * in between open nothing.
     */
    protected boolean dialogReady;
    protected Handler uiHandler;
    protected Runnable resetDialogReady;
    /**
     * True from the moment a detail dialog opens until its dismiss callback runs; canDismiss
     * reports it.
     */
    protected boolean dialogShowing;
    protected VHRDataBuilder dataBuilder;
    /**
     * Runs the delayed refresh and the info popup; onWillDisappear drops its pending work and sets
     * it to null.
     */
    protected Handler delayHandler;
    /**
     * Pixel size of both circle buttons, also used to place the message text below them.
     */
    protected float iconSize;

    public VHRMainSectionGUI(final MainActivity2 mainActivity2, VHRDataBuilder dataBuilder) {
        super(mainActivity2);
        this.vehicleService = AppData.getInstance().getSelectedVehicle();
        this.dialogReady = true;
        this.uiHandler = new Handler();
        // Kept as a field so the same runnable is reposted on each dialog open.
        this.resetDialogReady = new Runnable() {
            @Override
            public void run() {
                VHRMainSectionGUI.this.dialogReady = true;
            }
        };
        this.dialogShowing = false;
        this.dataBuilder = dataBuilder;
        this.delayHandler = new Handler();
        this.iconSize = this.mainActivity().getResources().getDimension(R.dimen.icon_size);
        // Order matters: setupViews runs before the circles are built, so state it sets (such as
        // isAvailable) is already in place when setupLeftProgress and setupRightProgress read it.
        this.addTitleText(this.getTitleText());
        this.setupViews();
        this.setupLeftProgress(isAvailable);
        this.setupRightProgress();
        this.addMessageText();
        this.changePositionButtonNotification(true);
    }

    /**
     * Pushes the front card half a screen width sideways over 1000 ms while the back card is
     * filled with the next property; when the slide ends, the back card is promoted and the old
     * front card leaves its parent.
     */
    private void slideOutCard(final SwipeDetector.SwipeTypeEnum swipeTypeEnum) {
        if (this.frontCard == null) {
            DLog.logInfo("VHRMainSection", "Invalid slide view parameter");
            return;
        }
        // For example, with mSW of 1080, a right-to-left swipe gives -540 and a left-to-right
        // swipe gives 540 before dpToPx converts it; other swipe types give 0, so the card does
        // not move sideways.
        int offsetX;
        switch (swipeTypeEnum) {
            default: {
                offsetX = 0;
                break;
            }
            case RIGHT_TO_LEFT: {
                offsetX = -this.mSW / 2;
                break;
            }
            case LEFT_TO_RIGHT: {
                offsetX = this.mSW / 2;
                break;
            }
        }
        // Clears any touch listener on the departing card, so it stops reacting while it animates
        // out.
        this.frontCard.setOnTouchListener(null);
        // The index must move before updateCardContent runs, because that method reads
        // swipeProperties at currentIndex to fill the back card.
        this.advanceIndex(swipeTypeEnum);
        this.updateCardContent();
        this.frontCard.animate().alpha(1.0f).xBy(this.dpToPx(offsetX)).yBy(this.dpToPx(0)).setDuration(1000L).withEndAction(new Runnable() {
            @Override
            public void run() {
                VHRMainSectionGUI.this.promoteBackCard(swipeTypeEnum);
                // promoteBackCard only starts a 200 ms animation and reassigns frontCard in that
                // animation's end action, so frontCard here is still the card that slid out.
                final ViewGroup viewGroup = (ViewGroup)VHRMainSectionGUI.this.frontCard.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(VHRMainSectionGUI.this.frontCard);
                }
            }
        }).withLayer();
    }

    private void handleSwipe(final SwipeDetector.SwipeTypeEnum swipeTypeEnum) {
        this.slideOutCard(swipeTypeEnum);
    }

    /**
     * Adds a centered bold message at 22sp that begins transparent and invisible; onAnimateAppear
     * slides it in, and updateStatusView makes it visible and sets its text.
     */
    private void addMessageText() {
        final MMCTextView messageText = new MMCTextView(this.mainActivity());
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        messageText.setLayoutParams(layoutParams);
        messageText.setTypeface(null, Typeface.BOLD);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        messageText.setTextColor(Color.BLACK);
        messageText.setText(this.getString(R.string.no_notifications));
        messageText.setAlpha(0.0f);
        messageText.setMaxLines(2);
        messageText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.contentView().addView(messageText);
        this.messageText = messageText;
        this.messageText.setVisibility(View.INVISIBLE);
        this.onLayout(this.messageText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Centers the text on mSW and places it 12dp above the bottom edge of the circle
                // row; for example, a top offset of 1500, an iconSize of 200 and 12dp equal to 36
                // px give y = 1664.
                final float x = (VHRMainSectionGUI.this.mSW - VHRMainSectionGUI.this.messageText.getWidth()) / 2;
                final float y = VHRMainSectionGUI.this.getTopOffset() + VHRMainSectionGUI.this.iconSize - VHRMainSectionGUI.this.dpToPx(12);
                VHRMainSectionGUI.this.messageText.setX(x);
                VHRMainSectionGUI.this.messageText.setY(y);
            }
        });
    }

    /**
     * Reuses a view with id 5001 already in the content view if there is one, otherwise creates an
     * iconSize square circle; it starts at scale 0 so onAnimateAppear can grow it.
     */
    private void setupLeftProgress(final boolean pinLeft) {
        final int size = (int)this.iconSize;
        final View viewById = this.contentView().findViewById(5001);
        CircleProgress leftProgress;
        if (viewById != null) {
            leftProgress = (CircleProgress)viewById;
        }
        else {
            leftProgress = new CircleProgress(this.mainActivity());
            leftProgress.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        }
        this.leftProgress = leftProgress;
        this.leftProgress.setRotationClockwise(false);
        this.leftProgress.setIcon(R.drawable.tile_circlemode_icons_left_half);
        if (viewById == null) {
            this.contentView().addView(this.leftProgress);
        }
        this.leftProgress.setScaleX(0.0f);
        this.leftProgress.setScaleY(0.0f);
        this.onLayout(this.leftProgress, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // With pinLeft the circle sits 16dp from the left edge; otherwise it is centered,
                // which is the layout used when the right circle is hidden.
                if (pinLeft) {
                    VHRMainSectionGUI.this.leftProgress.setX(VHRMainSectionGUI.this.dpToPx(16));
                }
                else {
                    VHRMainSectionGUI.this.leftProgress.setX((VHRMainSectionGUI.this.mSW - VHRMainSectionGUI.this.leftProgress.getWidth()) / 2);
                }
                VHRMainSectionGUI.this.leftProgress.setY(VHRMainSectionGUI.this.getTopOffset());
            }
        });
        // A tap on the left circle calls the subclass's secondary action.
        this.leftProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                VHRMainSectionGUI.this.onSecondaryAction();
            }
        });
    }

    /**
     * Same reuse rule as the left circle with id 5002; the circle is visible only when isAvailable
     * is true, and it is grey and disabled unless isRemoteEnabled returns true.
     */
    private void setupRightProgress() {
        final int size = (int)this.iconSize;
        final View viewById = this.contentView().findViewById(5002);
        CircleProgress rightProgress;
        if (viewById != null) {
            rightProgress = (CircleProgress)viewById;
        }
        else {
            rightProgress = new CircleProgress(this.mainActivity());
            rightProgress.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        }
        this.rightProgress = rightProgress;
        this.rightProgress.setRotationClockwise(false);
        this.rightProgress.setIcon(R.drawable.tile_circlemode_icons_right_half);
        if (viewById == null) {
            this.contentView().addView(this.rightProgress);
        }
        this.rightProgress.setScaleX(0.0f);
        this.rightProgress.setScaleY(0.0f);
        if (this.isAvailable) {
            this.rightProgress.setVisibility(View.VISIBLE);
            if (!this.isRemoteEnabled()) {
                this.rightProgress.setCircleColor(Color.LTGRAY);
                this.rightProgress.setEnabled(false);
            }
            else {
                this.rightProgress.setCircleColor(Color.WHITE);
                this.rightProgress.setEnabled(true);
            }
        }
        else {
            this.rightProgress.setVisibility(View.GONE);
        }
        this.onLayout(this.rightProgress, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                // Mirrors the pinned left circle against the right edge; for example, a
                // screenWidth of 1080, size 200 and 16dp equal to 48 px give x = 832.
                VHRMainSectionGUI.this.rightProgress.setX(VHRMainSectionGUI.this.mainActivity().screenWidth - size - VHRMainSectionGUI.this.dpToPx(16));
                VHRMainSectionGUI.this.rightProgress.setY(VHRMainSectionGUI.this.getTopOffset());
            }
        });
        // A tap on the right circle runs the same primary action as swipeUpAction.
        this.rightProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                VHRMainSectionGUI.this.onPrimaryAction();
            }
        });
    }

    /**
     * Adds a centered bold title at 24sp that begins transparent and is placed 12dp below the
     * settings button's y once layout is done.
     */
    private void addTitleText(final String text) {
        final MMCTextView titleText = new MMCTextView(this.mainActivity());
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleText.setLayoutParams(layoutParams);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        titleText.setTextColor(Color.BLACK);
        titleText.setText(text);
        titleText.setAlpha(0.0f);
        titleText.setMaxLines(2);
        titleText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.contentView().addView(titleText);
        this.titleText = titleText;
        this.onLayout(titleText, new ILayoutHandler() {
            @Override
            public void onLayoutReady() {
                VHRMainSectionGUI.this.titleText.setX((VHRMainSectionGUI.this.mSW - titleText.getWidth()) / 2);
                VHRMainSectionGUI.this.titleText.setY(VHRMainSectionGUI.this.mainActivity().settingsButton.getY() + VHRMainSectionGUI.this.dpToPx(12));
            }
        });
    }

    /**
     * Prefers the y coordinate published in RemoteOperationSectionGUI.buttonY so the circles line
     * up with that screen's buttons; when that value is not positive, it measures up from the
     * bottom, so mSH 2000, a bottom bar of 150, an icon size of 200 and 24dp equal to 72 px give
     * 1578.
     */
    private Float getTopOffset() {
        final float buttonY = RemoteOperationSectionGUI.buttonY;
        if (buttonY > 0.0f) {
            return buttonY;
        }
        return (float)(this.mSH - this.mainActivity().getBottomBarHeight() - (int)this.mainActivity().getResources().getDimension(R.dimen.icon_size) - this.dpToPx(24));
    }

    /**
     * Places cards about half-way up the screen, 32dp higher; the back card sits a further 6dp up.
     * For example, mSH 2000 with 32dp equal to 96 px gives 904 for the front card, and with 6dp
     * equal to 18 px gives 886 for the back card.
     */
    private float getCardY(final boolean front) {
        float y = this.mSH - this.mSH / 2 - this.dpToPx(32);
        if (!front) {
            y -= this.dpToPx(6);
        }
        return y;
    }

    /**
     * Opens the detail dialog for one property at most once per debounce window; when dataBuilder
     * is null, the icon, title and label passed in are null.
     */
    private void showPropertyDetail(final VehicleHealthProperty vehicleHealthProperty) {
        if (!this.dialogReady) {
            return;
        }
        this.dialogReady = false;
        this.dialogShowing = true;
        final boolean uk = AppData.getInstance().isUk(this.mainActivity());
        Drawable icon;
        if (this.dataBuilder != null) {
            icon = this.getDrawable(this.dataBuilder.getIconResId(vehicleHealthProperty));
        }
        else {
            icon = null;
        }
        String title;
        if (this.dataBuilder != null) {
            title = this.dataBuilder.getTitle(vehicleHealthProperty);
        }
        else {
            title = null;
        }
        String label;
        if (this.dataBuilder != null) {
            label = this.dataBuilder.getLabel(vehicleHealthProperty, uk);
        }
        else {
            label = null;
        }
        // The dismiss callback clears dialogShowing and hides the system UI again.
        PropertyDetailDialog.newInstance(icon, title, "", label, false, -1, vehicleHealthProperty, this.dataBuilder, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                VHRMainSectionGUI.this.dialogShowing = false;
                VHRMainSectionGUI.this.mainActivity().hideSystemUi();
                return null;
            }
        }).showDialog(this.mainActivity().getSupportFragmentManager());
        // Debounce: allow the next dialog only after a short delay
        this.uiHandler.postDelayed(this.resetDialogReady, 500L);
    }

    /**
     * Wires a new SwipeDetector to the given card: swipes cycle the deck and taps open the current
     * property's detail.
     */
    private void attachSwipeDetector(final View view) {
        final SwipeDetector swipeDetector = new SwipeDetector(view);
        swipeDetector.setOnSwipeEvent(new SwipeDetector.onSwipeEvent() {
            @Override
            public void onSwipe(final View view, final SwipeDetector.SwipeTypeEnum swipeTypeEnum) {
                // With zero or one swipe property there is nothing to cycle to, so the swipe is
                // ignored.
                if (VHRMainSectionGUI.this.swipeProperties.size() > 1) {
                    VHRMainSectionGUI.this.handleSwipe(swipeTypeEnum);
                }
            }
        });
        swipeDetector.setOnTouchEvent(new SwipeDetector.OnTouchEvent() {
            @Override
            public void onTap() {
                // Reads the property at currentIndex, which matches the card the user sees because
                // the index advances before the card is filled.
                final VehicleHealthProperty vehicleHealthProperty = (VehicleHealthProperty)VHRMainSectionGUI.this.swipeProperties.get(VHRMainSectionGUI.this.currentIndex);
                VHRMainSectionGUI.this.showPropertyDetail(vehicleHealthProperty);
            }
        });
    }

    /**
     * LEFT_TO_RIGHT steps back and RIGHT_TO_LEFT steps forward, each wrapping around; with three
     * properties, index 0 moves to 2 going left to right, and index 2 moves to 0 going right to
     * left. Other swipe types leave the index as it is.
     */
    private void advanceIndex(final SwipeDetector.SwipeTypeEnum swipeTypeEnum) {
        if (this.swipeProperties.isEmpty()) {
            this.currentIndex = 0;
        }
        switch (swipeTypeEnum) {
            case LEFT_TO_RIGHT: {
                if (this.currentIndex == 0) {
                    this.currentIndex = this.swipeProperties.size() - 1;
                    break;
                }
                --this.currentIndex;
                break;
            }
            case RIGHT_TO_LEFT: {
                if (this.currentIndex == this.swipeProperties.size() - 1) {
                    this.currentIndex = 0;
                    break;
                }
                ++this.currentIndex;
                break;
            }
        }
    }

    /**
     * Fills the back card, not the front, with the property at currentIndex on the UI thread; the
     * back card becomes visible as the front card slides away.
     */
    private void updateCardContent() {
        this.mainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VHRMainSectionGUI.this.backCard == null) {
                    return;
                }
                final VehicleHealthProperty vehicleHealthProperty = (VehicleHealthProperty)VHRMainSectionGUI.this.swipeProperties.get(VHRMainSectionGUI.this.currentIndex);
                final ImageView cardIcon = (ImageView)VHRMainSectionGUI.this.backCard.findViewById(R.id.iv_title);
                final MMCTextView cardTitle = (MMCTextView)VHRMainSectionGUI.this.backCard.findViewById(R.id.txtTitle);
                final MMCTextView cardDetail = (MMCTextView)VHRMainSectionGUI.this.backCard.findViewById(R.id.txtDetail);
                String title;
                if (VHRMainSectionGUI.this.dataBuilder != null) {
                    title = VHRMainSectionGUI.this.dataBuilder.getTitle(vehicleHealthProperty);
                }
                else {
                    title = "";
                }
                cardTitle.setText(title);
                String displayValue;
                if (VHRMainSectionGUI.this.dataBuilder != null) {
                    displayValue = VHRMainSectionGUI.this.dataBuilder.getDisplayValue(vehicleHealthProperty, true, true);
                }
                else {
                    displayValue = "";
                }
                cardDetail.setText(displayValue);
                Integer iconResId;
                if (VHRMainSectionGUI.this.dataBuilder != null) {
                    iconResId = VHRMainSectionGUI.this.dataBuilder.getIconResId(vehicleHealthProperty);
                }
                else {
                    iconResId = null;
                }
                cardIcon.setImageDrawable(VHRMainSectionGUI.this.getDrawable(iconResId));
            }
        });
    }

    /**
     * Moves the back card into the front position over 200 ms and scales it to 0.95; only when
     * that ends does it become frontCard and get a swipe detector.
     */
    private void promoteBackCard(final SwipeDetector.SwipeTypeEnum swipeTypeEnum) {
        if (this.backCard == null) {
            DLog.logInfo("VHRMainSection", "Invalid slide view parameter");
            return;
        }
        this.backCard.animate().alpha(1.0f).y(this.getCardY(true)).setDuration(200L).scaleX(0.95f).withEndAction(new Runnable() {
            @Override
            public void run() {
                VHRMainSectionGUI.this.frontCard = VHRMainSectionGUI.this.backCard;
                // The new back card stays empty until the next swipe fills it through
                // updateCardContent.
                VHRMainSectionGUI.this.createBackCard();
                // The new back card was added to the content view last, so it would sit on top;
                // bringing the front card forward keeps it above.
                VHRMainSectionGUI.this.frontCard.bringToFront();
                VHRMainSectionGUI.this.attachSwipeDetector(VHRMainSectionGUI.this.frontCard);
            }
        }).withLayer();
    }

    /**
     * Plays the entry animation for whichever cards exist, then raises the front card so it stays
     * above the back card.
     */
    protected void animateCards() {
        if (this.frontCard != null) {
            this.animate(this.frontCard, 200, 500, 0.95f, 1.0f, 1, false);
        }
        if (this.backCard != null) {
            this.animate(this.backCard, 200, 500, 0.85f, 1.0f, 1, false);
        }
        if (this.frontCard != null) {
            this.frontCard.bringToFront();
        }
    }

    /**
     * Builds an empty back card as wide as mSW and 100dp tall, at the back-card y and scaled to
     * 0.85.
     */
    protected void createBackCard() {
        final LayoutInflater layoutInflater = (LayoutInflater)this.mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.mSW, this.dpToPx(100));
        this.backCard = layoutInflater.inflate(R.layout.fragment_tile_content, null);
        this.backCard.setLayoutParams(layoutParams);
        this.backCard.setY(this.getCardY(false));
        this.backCard.setScaleX(0.85f);
        // Swallow touches so the card behind the front one cannot be interacted with
        this.backCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                return true;
            }
        });
        this.contentView().addView(this.backCard);
    }

    /**
     * Builds the first front card from the property at currentIndex and wires it for swipes and
     * taps; swipeProperties must hold an entry at currentIndex, or the list lookup throws
     * IndexOutOfBoundsException.
     */
    protected void createFrontCard() {
        final LayoutInflater layoutInflater = (LayoutInflater)this.mainActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.mSW, this.dpToPx(100));
        this.frontCard = layoutInflater.inflate(R.layout.fragment_tile_content, null);
        this.frontCard.setLayoutParams(layoutParams);
        this.frontCard.setY(this.getCardY(true));
        this.frontCard.setScaleX(0.85f);
        final VehicleHealthProperty vehicleHealthProperty = (VehicleHealthProperty)this.swipeProperties.get(this.currentIndex);
        final ImageView cardIcon = (ImageView)this.frontCard.findViewById(R.id.iv_title);
        final MMCTextView cardTitle = (MMCTextView)this.frontCard.findViewById(R.id.txtTitle);
        final MMCTextView cardDetail = (MMCTextView)this.frontCard.findViewById(R.id.txtDetail);
        String title;
        if (this.dataBuilder != null) {
            title = this.dataBuilder.getTitle(vehicleHealthProperty);
        }
        else {
            title = "";
        }
        cardTitle.setText(title);
        String displayValue;
        if (this.dataBuilder != null) {
            displayValue = this.dataBuilder.getDisplayValue(vehicleHealthProperty, true, true);
        }
        else {
            displayValue = "";
        }
        cardDetail.setText(displayValue);
        Drawable imageDrawable;
        if (this.dataBuilder != null) {
            imageDrawable = this.getDrawable(this.dataBuilder.getIconResId(vehicleHealthProperty));
        }
        else {
            // Without a dataBuilder the icon is requested for resource id 0.
            imageDrawable = this.getDrawable(0);
        }
        cardIcon.setImageDrawable(imageDrawable);
        this.contentView().addView(this.frontCard);
        this.attachSwipeDetector(this.frontCard);
    }

    /**
     * Returns false here; onWillAppear loads data only while this returns false.
     */
    protected boolean canSwipe() {
        return false;
    }

    /**
     * Splits raw properties into the gauge, warning, other and swipe lists, which are appended to
     * and never cleared here. Properties keyed "odos", "servcRemWarn" or "lowFuelWarn" are
     * skipped, and the four service and fuel keys are held back to be merged after the loop; keys
     * are matched case-insensitively.
     */
    protected void sortProperties(final List properties) {
        VehicleHealthProperty timeToService = null;
        VehicleHealthProperty distanceToService = null;
        VehicleHealthProperty fuelLevel = null;
        VehicleHealthProperty availableRange = null;
        for (final VehicleProperty vehicleProperty : (List<VehicleProperty>) properties) {
            final VehicleHealthProperty property = (VehicleHealthProperty) vehicleProperty;
            final boolean isOdometer = property.getKey().equalsIgnoreCase("odos");
            final boolean isServiceWarning = property.getKey().equalsIgnoreCase("servcRemWarn");
            final boolean isLowFuelWarning = property.getKey().equalsIgnoreCase("lowFuelWarn");
            if (isOdometer) {
                continue;
            }
            if (isServiceWarning) {
                continue;
            }
            if (isLowFuelWarning) {
                continue;
            }
            final boolean isTimeToService = property.getKey().equalsIgnoreCase("timeToServc");
            final boolean isDistanceToService = property.getKey().equalsIgnoreCase("driveToNxtServc");
            final boolean isAvailableRange = property.getKey().equalsIgnoreCase("availRange");
            final boolean isFuelLevel = property.getKey().equalsIgnoreCase("fuelLevel");
            // If a key appears more than once, the last occurrence is the one kept for merging.
            if (isTimeToService) {
                timeToService = property;
            }
            else if (isDistanceToService) {
                distanceToService = property;
            }
            else if (isAvailableRange) {
                availableRange = property;
            }
            else if (isFuelLevel) {
                fuelLevel = property;
            }
            else {
                // A warning property goes into swipeProperties and also into either
                // gaugeProperties or warningProperties, so it can appear in two lists.
                if (property.isWarning) {
                    this.swipeProperties.add(property);
                }
                // This check uses List.contains, so unlike the checks above it is case-sensitive.
                if (VHRMainSectionGUI.gaugeKeys.contains(property.getKey())) {
                    this.gaugeProperties.add(property);
                }
                else if (property.isWarning) {
                    this.warningProperties.add(property);
                }
                else {
                    this.otherProperties.add(property);
                }
            }
        }
        // Time and distance to the next service are merged into one "servcRemWarn" entry
        if (timeToService != null && distanceToService != null) {
            // The merged value is "time#distance"; for example, values 30 and 1500 give "30#1500",
            // flagged as a warning if either part is one. If only one of the two is present,
            // neither is shown.
            final VehicleHealthProperty serviceRemaining = new VehicleHealthProperty(this.vehicleService, "servcRemWarn");
            serviceRemaining.setValue(timeToService.mValue + "#" + distanceToService.mValue);
            serviceRemaining.setWarning(timeToService.isWarning() || distanceToService.isWarning());
            this.gaugeProperties.add(serviceRemaining);
            if (serviceRemaining.isWarning) {
                this.swipeProperties.add(serviceRemaining);
            }
        }
        // Fuel level and available range are merged into the "fuelLevel" entry
        if (fuelLevel != null && availableRange != null) {
            // The fuel property is changed in place, so values 45 and 380 give "45#380" on the
            // same object, flagged as a warning if either part is one.
            fuelLevel.setValue(fuelLevel.mValue + "#" + availableRange.mValue);
            fuelLevel.setWarning(fuelLevel.isWarning() || availableRange.isWarning());
            this.gaugeProperties.add(fuelLevel);
            if (fuelLevel.isWarning) {
                this.swipeProperties.add(fuelLevel);
            }
        }
        else if (fuelLevel == null && availableRange != null) {
            // With range but no fuel level, the range property takes the "fuelLevel" key and
            // "fuel_level" display message, so it matches the fuel gauge slot, and it is marked as
            // modified.
            availableRange.setKey("fuelLevel");
            availableRange.setDisplayMessage("fuel_level");
            availableRange.isModified = true;
            availableRange.isWarning();
            this.gaugeProperties.add(availableRange);
            if (availableRange.isWarning) {
                this.swipeProperties.add(availableRange);
            }
        }
        else if (fuelLevel != null && fuelLevel.isModified) {
            // A fuel level with no range is shown only if it is already marked as modified;
            // otherwise it is dropped.
            this.gaugeProperties.add(fuelLevel);
            if (fuelLevel.isWarning) {
                this.swipeProperties.add(fuelLevel);
            }
        }
    }

    /**
     * The message is hidden whenever isAvailable is false. With showWarnings set, a zero
     * warningCount shows the no-notifications text and any other warningCount shows the count with
     * the alert text. Red text and the swapped icon pair follow hasWarnings.
     */
    protected void updateStatusView(final boolean hasWarnings, final Integer warningCount, final boolean showWarnings) {
        if (this.isAvailable) {
            this.messageText.setVisibility(View.VISIBLE);
            int color = Color.BLACK;
            if (showWarnings) {
                // For example, a warningCount of 3 gives "3 " followed by the warning_alert
                // string; warningCount is unboxed here, so it must not be null.
                final String text = (warningCount != 0) ? (warningCount.toString() + " " + this.getString(R.string.warning_alert)) : this.getString(R.string.no_notifications);
                if (hasWarnings) {
                    color = Color.RED;
                }
                int leftIcon;
                if (hasWarnings) {
                    // With warnings, the left circle gets the plain half icon and the right circle
                    // the threat-level one; without warnings, the pair is reversed.
                    leftIcon = R.drawable.tile_circlemode_icons_left_half;
                }
                else {
                    leftIcon = R.drawable.tile_circlemode_icons_left_threatlevel;
                }
                int rightIcon;
                if (hasWarnings) {
                    rightIcon = R.drawable.tile_circlemode_icons_right_threatlevel;
                }
                else {
                    rightIcon = R.drawable.tile_circlemode_icons_right_half;
                }
                this.leftProgress.changeIcon(leftIcon);
                this.rightProgress.changeIcon(rightIcon);
                this.messageText.setTextColor(color);
                this.messageText.setText(text);
            }
            else if (!this.isRemoteEnabled()) {
                this.messageText.setVisibility(View.GONE);
            }
            else {
                // With showWarnings false and remote enabled, only the color resets to black and
                // the existing text stays.
                this.messageText.setTextColor(Color.BLACK);
            }
        }
        else {
            this.messageText.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the popup detail right away but shows the popup 250 ms later, prefixed with the
     * text_tile_next string.
     */
    protected void showInfoPopupDelayed() {
        final String popupDetail = this.getPopupDetail();
        this.delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VHRMainSectionGUI.this.showInfoPopup(VHRMainSectionGUI.this.mainActivity(), VHRMainSectionGUI.this.getString(R.string.text_tile_next) + " " + popupDetail, 1, null);
            }
        }, 250L);
    }

    /**
     * Called from this class's constructor, before any subclass constructor body or field
     * initializer has run.
     */
    protected abstract String getTitleText();

    protected abstract String getPopupDetail();

    /**
     * Also runs during construction, before the circles and message exist.
     */
    protected abstract void setupViews();

    /**
     * Consulted during construction, in onWillAppear and in updateStatusView; it decides the right
     * circle's state and whether data is loaded.
     */
    protected abstract boolean isRemoteEnabled();

    /**
     * Invoked by a tap on the right circle and by swipeUpAction.
     */
    protected abstract void onPrimaryAction();

    /**
     * Invoked by a tap on the left circle.
     */
    protected abstract void onSecondaryAction();

    /**
     * Posted 250 ms after onWillAppear when a dataBuilder is present.
     */
    protected abstract void refreshData();

    /**
     * Called right away from onWillAppear when there is no dataBuilder.
     */
    protected abstract void requestData();

    /**
     * Items whose key is in keyOrder come first, in keyOrder order, and the rest follow in their input
     * order. Matched items are removed from the input list. Lists of size 0 or 1 are returned
     * unchanged as the same object. If two items share a key, the one earlier in the input is kept
     * and the other is dropped. For example, order [a,b,c] with input [x,c,a] gives [a,c,x].
     */
    protected ArrayList sortByKeyOrder(final ArrayList properties, final List keyOrder, final SortingPropertyInterface keyOf) {
        if (properties.size() <= 1) {
            return properties;
        }
        final int keyCount = keyOrder.size();
        // One slot for each position in keyOrder; a slot left null at the end means that key had
        // no match.
        final VehicleHealthProperty[] slots = new VehicleHealthProperty[keyCount];
        final ArrayList<VehicleHealthProperty> sorted = new ArrayList<VehicleHealthProperty>();
        // Walking from the end lets remove(i) run without shifting items not yet visited, and for
        // repeated keys the earlier item is written last, so it is the one kept.
        for (int i = properties.size() - 1; i >= 0; --i) {
            final VehicleHealthProperty property = (VehicleHealthProperty) properties.get(i);
            final int index = keyOrder.indexOf(keyOf.getKey(property));
            if (index != -1) {
                slots[index] = property;
                properties.remove(i);
            }
        }
        for (int j = 0; j < keyCount; ++j) {
            final VehicleHealthProperty slotted = slots[j];
            if (slotted != null) {
                sorted.add(slotted);
            }
        }
        sorted.addAll(properties);
        return sorted;
    }

    /**
     * Slides the large text, title and message up with staggered delays and grows both circles
     * from scale 0 to 1 over 500 ms.
     */
    @Override
    public void onAnimateAppear() {
        this.slide(this.mTxtLarge, SlideDir.U, 100, false, false, 500, 50);
        this.slide(this.titleText, SlideDir.U, 25, false, false, 500, 100);
        this.slide(this.messageText, SlideDir.U, 25, false, false, 500, 100);
        this.leftProgress.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500L);
        this.rightProgress.animate().scaleX(1.0f).scaleY(1.0f).setDuration(500L);
    }

    /**
     * Cancels running card animations before shrinking the cards; ViewPropertyAnimator skips end
     * actions on cancel, so no card swap or removal runs afterwards.
     */
    @Override
    public void onAnimateDisappear() {
        this.slide(this.mTxtLarge, SlideDir.U, 100, true, true, 500, 0);
        if (this.frontCard != null) {
            this.frontCard.animate().cancel();
            this.animate(this.frontCard, 0, 0, 0.5f, 0.5f, 0, true);
        }
        if (this.backCard != null) {
            this.backCard.animate().cancel();
            this.animate(this.backCard, 0, 0, 0.5f, 0.5f, 0, true);
        }
        this.slide(this.titleText, SlideDir.U, 25, true, true, 500, 50);
        this.slide(this.messageText, SlideDir.U, 25, true, true, 500, 50);
        // Both circles fade and shrink over 500 ms and are removed from their parent only when the
        // fade ends.
        this.leftProgress.animate().setStartDelay(0L).setDuration(500L).scaleX(0.5f).scaleY(0.5f).alpha(0.0f).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                VHRMainSectionGUI.this.removeViewFromParent(VHRMainSectionGUI.this.leftProgress);
            }
        });
        this.rightProgress.animate().setStartDelay(0L).setDuration(500L).scaleX(0.5f).scaleY(0.5f).alpha(0.0f).withLayer().withEndAction(new Runnable() {
            @Override
            public void run() {
                VHRMainSectionGUI.this.removeViewFromParent(VHRMainSectionGUI.this.rightProgress);
            }
        });
    }

    @Override
    public void onDidAppear() {
    }

    /**
     * The title and message were added by this instance, so they are removed once it has
     * disappeared.
     */
    @Override
    public void onDidDisappear() {
        this.removeViewFromParent(this.messageText);
        this.removeViewFromParent(this.titleText);
    }

    /**
     * Resets the shared background, buttons and vehicle view for this section; data loads only
     * when the section is available, not swipeable and remote-enabled, and otherwise the message
     * is hidden or set back to black.
     */
    @Override
    public void onWillAppear() {
        this.mainActivity().getBackgroundView().prepareForSection();
        this.mainActivity().getBackgroundView().applySectionState();
        this.mainActivity().hideSystemUi();
        this.mainActivity().animateButtonsIn();
        this.mainActivity().getVehicleView().resetForSection();
        this.enableBackgroundTouchView(true);
        if (this.isAvailable && !this.canSwipe() && this.isRemoteEnabled()) {
            if (this.dataBuilder == null) {
                this.requestData();
            }
            else {
                this.delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VHRMainSectionGUI.this.refreshData();
                    }
                }, 250L);
            }
        }
        else {
            // For example, with isAvailable false this call hides the message entirely.
            this.updateStatusView(false, 0, false);
        }
    }

    /**
     * Drops any pending refresh or info popup so it cannot run after the section leaves.
     */
    @Override
    public void onWillDisappear() {
        if (this.delayHandler != null) {
            this.delayHandler.removeCallbacksAndMessages(null);
            this.delayHandler = null;
        }
        this.enableBackgroundTouchView(false);
    }

    @Override
    public boolean swipeDownAction() {
        return false;
    }

    /**
     * Shows bottom bar item 2222 and consumes the swipe; swipeRightAction hides the same item.
     */
    @Override
    public boolean swipeLeftAction() {
        this.mainActivity().showBottomBarItem(2222);
        return true;
    }

    @Override
    public boolean swipeRightAction() {
        this.mainActivity().hideBottomBarItem(2222);
        return true;
    }

    @Override
    public boolean swipeUpAction() {
        this.onPrimaryAction();
        return true;
    }

    /**
     * Reports whether a detail dialog is currently open.
     */
    @Override
    public boolean canDismiss() {
        return this.dialogShowing;
    }

    /**
     * Supplies the key that sortByKeyOrder looks up in its key order list.
     */
    public interface SortingPropertyInterface
    {
        String getKey(final VehicleHealthProperty property);
    }
}
