package com.altadex.mymitsubishiconnect.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.altadex.mymitsubishiconnect.AppTestRule;
import com.altadex.mymitsubishiconnect.MainActivity2;
import com.altadex.mymitsubishiconnect.R;
import com.altadex.mymitsubishiconnect.extras.AppData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The vehicle view on the main screen after sign-in: it draws the selected vehicle with the
 * connection status the stand-in backend reports for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class VehicleViewTest {
    @Rule
    public final AppTestRule app = new AppTestRule();

    @Test
    public void showsTheSelectedVehicleWithItsStatusFromTheBackend() throws Exception {
        // both vehicles are out of reach (offline) at the stand-in
        AppTestRule.backend().setConnectionState(AppTestRule.VIN1, "0");
        AppTestRule.backend().setConnectionState(AppTestRule.VIN2, "0");
        try {
            MainActivity2 main = (MainActivity2) app.signIn();
            app.idle(2000);
            VehicleView view = main.getVehicleView();
            assertEquals(AppData.getInstance().getSelectedVehicle().vin(), view.getVehicle().vin());
            assertEquals(1f, view.getAlpha(), 0f);
            String offline = main.getString(R.string.vehicle_view_status_offline);
            assertTrue(view.getStatusText(), view.getStatusText().endsWith(offline));

            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            int drawn = 0;
            for (int x = 0; x < bitmap.getWidth(); x += 8) {
                for (int y = 0; y < bitmap.getHeight(); y += 8) {
                    drawn += Color.alpha(bitmap.getPixel(x, y)) != 0 ? 1 : 0;
                }
            }
            assertTrue("pixels drawn: " + drawn, drawn > 100);
        } finally {
            AppTestRule.backend().setConnectionState(AppTestRule.VIN1, "1");
            AppTestRule.backend().setConnectionState(AppTestRule.VIN2, "1");
        }
    }
}
