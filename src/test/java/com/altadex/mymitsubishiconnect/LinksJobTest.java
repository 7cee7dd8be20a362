package com.altadex.mymitsubishiconnect;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.altadex.mymitsubishiconnect.sections.remoteoperation.RemoteOperationSection;
import com.altadex.mymitsubishiconnect.sections.storefront.PackageListSection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The links the app opens from outside: Android starts the launcher activity with the link, and
 * the app leads to the link's screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LinksJobTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    @Test
    public void changeUsernameLinkLeadsToSignInWithItsMessage() throws Exception {
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("mmc://change-username")));
        app.waitFor(R.id.loginButton, 10000);
        assertTrue(app.dialogText(), app.dialogText().contains(app.activity().getString(R.string.dialog_success_signup)));
    }

    /** A link of the app's scheme without a host starts the app as the launcher does: the region screen. */
    @Test
    public void linkWithoutAHostStartsTheAppNormally() throws Exception {
        app.start(new Intent(Intent.ACTION_VIEW, Uri.parse("mmc:")));
        assertTrue(app.screenText(), app.isShownWithin(R.id.recycler_view_region, 8000));
    }

    @Test
    public void linksAndAMarketingNotificationOpenTheirScreensWhileSignedIn() throws Exception {
        app.signIn();
        MainActivity2 main = (MainActivity2) app.activity();
        app.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("mmc://subscription")));
        assertTrue(main.getCurrentSection().getClass().getName(), main.getCurrentSection() instanceof PackageListSection);

        app.deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("mmc://open")));
        assertTrue(main.getCurrentSection().getClass().getName(), main.getCurrentSection() instanceof RemoteOperationSection);

        // a tapped marketing notification carries its promotion
        app.deliver(new Intent().putExtra("is_salesforce_notification", true).putExtra("data",
                "{\"promotionalData\":{\"vin\":\"" + AppTestRule.VIN1 + "\",\"sku\":\"SKU1\",\"promocode\":\"SPRING\"}}"));
        assertTrue(main.getCurrentSection().getClass().getName(), main.getCurrentSection() instanceof PackageListSection);
    }
}
