package com.altadex.mymitsubishiconnect.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.ev.ui.utils.PopupUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The pop-ups hand what the user entered back to the code that opened them, and a pop-up asked to
 * open while its activity is stopped waits in the opener's queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogsTest {

    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private void show(BaseDialog dialog) {
        dialog.show(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactFormSubmitsWhatWasTyped() {
        List<String> submitted = new ArrayList<>();
        ContactUsDialog dialog = new ContactUsDialog();
        dialog.setSubmitListener((d, description, phone, email) -> {
            submitted.add(description);
            submitted.add(phone);
            submitted.add(email);
            d.dismiss();
            return kotlin.Unit.INSTANCE;
        });
        show(dialog);
        View root = dialog.requireView();
        ((EditText) root.findViewById(R.id.contact_description)).setText(" The app does not start ");
        ((EditText) root.findViewById(R.id.contact_phone)).setText("5551234");
        ((EditText) root.findViewById(R.id.contact_email)).setText("user@example.com");
        root.findViewById(R.id.contact_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("The app does not start", "5551234", "user@example.com"), submitted);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void ratingIsHandedOnOnlyOnceChosen() {
        List<Float> ratings = new ArrayList<>();
        RatingDialog dialog = new RatingDialog();
        dialog.setSubmitListener((d, rating) -> {
            ratings.add(rating);
            return kotlin.Unit.INSTANCE;
        });
        show(dialog);
        View root = dialog.requireView();
        View submit = root.findViewById(R.id.rating_submit);
        assertFalse(submit.isEnabled());

        ((RatingBar) root.findViewById(R.id.rating_bar)).setRating(4f);
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals(List.of(4f), ratings);

        root.findViewById(R.id.rating_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void thanksShowsItsTextsAndCloses() {
        ThanksDialog dialog = ThanksDialog.create("Sent", "We will answer soon", "Check your e-mail");
        show(dialog);
        View root = dialog.requireView();
        assertEquals("Sent", ((TextView) root.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Check your e-mail", ((TextView) root.findViewById(R.id.secondDescriptionTextView)).getText().toString());
        root.findViewById(R.id.actionButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void dialogAskedWhileStoppedIsQueued() {
        controller.pause().stop();
        List<BaseDialog> queue = new ArrayList<>();
        ThanksDialog dialog = ThanksDialog.create("a", "b", "c");
        dialog.setPendingDialogListener(queue::add);
        dialog.show(activity.getSupportFragmentManager());

        assertEquals(1, queue.size());
        assertSame(dialog, queue.get(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ThanksDialog"));
    }

    /** A confirm popup shown when the phone is turned leaves no empty copy on the activity made anew. */
    @Test
    public void turnedConfirmPopupLeavesNoEmptyCopy() {
        PopupUtils.showConfirmDialog(activity, "confirm", null, "Stop charging?", Color.BLACK, "Yes", "No", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("confirm").isAdded());

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("confirm"));
    }
}
