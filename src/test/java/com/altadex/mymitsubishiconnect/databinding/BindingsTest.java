package com.altadex.mymitsubishiconnect.databinding;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.altadex.mymitsubishiconnect.LayoutsTest;
import com.altadex.mymitsubishiconnect.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Every binding class in the build that inflates a layout binds it: each view it names is in the
 * layout, under its id and of its class; the layout, with the app's custom views in it, then lays
 * out and draws. Bindings of included layouts are bound through their parents'.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindingsTest {

    /** A country chosen and a selected vehicle, as when these screens show (LayoutsTest). */
    @Rule
    public final ExternalResource countryAndVehicle = LayoutsTest.countryAndVehicle();

    @Test
    public void everyBindingBindsAndDrawsItsLayout() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failures = new ArrayList<>();
        int bound = 0;
        for (Class<?> type : bindingClasses()) {
            Method inflate;
            try {
                inflate = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                ViewBinding binding = (ViewBinding) inflate.invoke(null, inflater, parent, false);
                View root = binding.getRoot();
                activity.setContentView(root);
                shadowOf(Looper.getMainLooper()).idle();
                root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
                bound++;
            } catch (InvocationTargetException | RuntimeException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(type.getSimpleName() + ": " + cause);
            }
        }
        if (!failures.isEmpty()) {
            fail(String.join("\n", failures));
        }
        assertTrue("bindings found: " + bound, bound > 20);
    }

    private static List<Class<?>> bindingClasses() throws Exception {
        String pkg = BindingsTest.class.getPackage().getName();
        URL dir = BindingsTest.class.getClassLoader().getResource(pkg.replace('.', '/'));
        List<Class<?>> classes = new ArrayList<>();
        for (URL root : new URL[] {dir, new File("target/classes/" + pkg.replace('.', '/')).toURI().toURL()}) {
            File folder = new File(root.toURI());
            String[] names = folder.list();
            if (names == null) {
                continue;
            }
            for (String name : names) {
                if (name.endsWith("Binding.class")) {
                    Class<?> type = Class.forName(pkg + "." + name.substring(0, name.length() - 6));
                    if (ViewBinding.class.isAssignableFrom(type) && !classes.contains(type)) {
                        classes.add(type);
                    }
                }
            }
        }
        return classes;
    }
}
