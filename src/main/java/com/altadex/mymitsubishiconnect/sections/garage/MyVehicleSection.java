/*
 * Builds a screen with a centred next button at the bottom and a left-hand column of four text
 * rows. The rows are a current-temperature label and value, then a last-updated label and a value
 * with no text. The constructor places every view from the screen-size fields and starts it at
 * alpha 0. The next button switches to RemoteOperationSection through a section generator.
 * onWillAppear moves the activity title and shifts the four rows down, while the other lifecycle
 * and animation hooks only log or do nothing.
 */
package com.altadex.mymitsubishiconnect.sections.garage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.sections.Section;
import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection;
import com.altadex.mymitsubishiconnect.tools.DLog;
import com.altadex.mymitsubishiconnect.views.MMCTextView;

public class MyVehicleSection extends Section {
    private ImageButton nextButton;
    private TextView topLabel;
    private TextView topValue;

    private TextView bottomLabel;
    private TextView bottomValue;

    public MyVehicleSection(MainActivity2 mainActivity) {
        super(mainActivity);

        nextButton = new ImageButton(mainActivity());
        nextButton.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(64), dpToPx(64)));

        // The decoded bitmap is used only for the two debug logs that follow.
        final Bitmap nextButtonImage = BitmapFactory.decodeResource(mainActivity().getResources(), R.drawable.ic_next_button);

        DLog.logDebug("mmc", "nextButtonImage.getWidth() = " + nextButtonImage.getWidth());
        DLog.logDebug("mmc", "nextButtonImage.getHeight() = " + nextButtonImage.getHeight());

        // The 64dp button is centred horizontally and its top is set 84dp above mSH, which leaves
        // 20dp below it.
        nextButton.setX((mSW - dpToPx(64)) / 2);
        nextButton.setY(mSH - dpToPx(84));

        nextButton.setImageResource(R.drawable.next);
        nextButton.getBackground().setAlpha(0);
        final Drawable nextButtonDrawable = mainActivity().getResources().getDrawable(R.drawable.car_cold_btn_start, null);

        nextButton.setBackground(nextButtonDrawable);
        contentView().addView(nextButton);
        nextButton.setAlpha(0);

        Rect rect = new Rect();
        nextButton.getDrawingRect(rect);

        DLog.logDebug("mmc", "btnNext width = " + nextButton.getWidth());
        DLog.logDebug("mmc", "btnNext height = " + nextButton.getHeight());
        DLog.logDebug("mmc", "btnNext drawing rect = " + rect.toString());


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is supplied through an IGenerator whose generate method builds a new
                // RemoteOperationSection.
                changeSection(new IGenerator() {
                    @Override
                    public Section generate() {
                        return new RemoteOperationSection(mainActivity());
                    }
                });
            }
        });

        // Rows start a quarter of the way down mSH and step in multiples of 18dp. At 3 px per dp
        // and mSH 2000 they land at y 500, 554, 662 and 716; the gap before the last-updated label
        // is two steps.
        int ny = mSH / 4;
        MMCTextView textView = new MMCTextView(mainActivity());
        textView.setText(getString(R.string.label_current_temperature));
        textView.setX(dpToPx(20));
        textView.setY(ny);
        textView.setTextColor(Color.parseColor("#808080"));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setAlpha(0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView().addView(textView);
        topLabel = textView;

        textView = new MMCTextView(mainActivity());
        textView.setText(getString(R.string.current_temperature_value));
        textView.setX(dpToPx(20));
        textView.setY(ny + dpToPx(18));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setAlpha(0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        contentView().addView(textView);
        topValue = textView;

        textView = new MMCTextView(mainActivity());
        textView.setText(getString(R.string.label_last_updated));
        textView.setX(dpToPx(20));
        textView.setY(ny + dpToPx(18) * 3);
        textView.setTextColor(Color.parseColor("#808080"));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setAlpha(0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView().addView(textView);
        bottomLabel = textView;

        // No text is set on this value row here.
        textView = new MMCTextView(mainActivity());
        textView.setX(dpToPx(20));
        textView.setY(ny + dpToPx(18) * 4);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setAlpha(0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        contentView().addView(textView);
        bottomValue = textView;

        DLog.logDebug("mmc", "MyVehicleSection constructor done");

        contentView().post(new Runnable() {
            @Override
            public void run() {
                DLog.logDebug("mmc", "MyVehicleSection content");
            }
        });

        ViewTreeObserver vto = contentView().getViewTreeObserver();
        // The listener removes itself on its first callback, so this log line appears once per
        // section.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DLog.logDebug("mmc", "MyVehicleSection view tree observer");
            }
        });
        contentView().invalidate();
        contentView().requestLayout();
    }

    @Override
    public String getClassName() {
        return "MyVehicleSection";
    }

    @Override
    public void onWillAppear() {
        DLog.logDebug("mmc", "MyVehicleSection.onWillAppear()");
        // Moves the shared activity title to 64dp from the top while this section is shown.
        mainActivity().titleTextView.setY(dpToPx(64));

        // Each call adds 50dp to the current y, so the shift is relative and adds up if
        // onWillAppear runs more than once. At 3 px per dp the first row moves from 500 to 650.
        topLabel.setY(topLabel.getY() + dpToPx(50));
        topValue.setY(topValue.getY() + dpToPx(50));
        bottomLabel.setY(bottomLabel.getY() + dpToPx(50));
        bottomValue.setY(bottomValue.getY() + dpToPx(50));
    }

    @Override
    public void onWillDisappear() {
        DLog.logDebug("mmc", "MyVehicleSection.onWillDisappear()");
    }

    @Override
    public void onDidAppear() {
        DLog.logDebug("mmc", "MyVehicleSection.onDidAppear()");
    }

    @Override
    public void onDidDisappear() {

    }

    @Override
    public void onAnimateAppear() {
        // Nothing
    }

    @Override
    public void onAnimateDisappear() {
        // Nothing
    }
}
