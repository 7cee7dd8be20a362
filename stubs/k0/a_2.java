package k0;

import android.content.Context;

/**
 * Stand-in for a third-party library's static set-up that the app calls once from
 * MMCApplication.onCreate with the application and a theme (R.style.Theme_Provider); the library
 * itself can't be identified from the call. It does what the call says: the theme becomes the
 * context's theme, for the views the library would inflate with it.
 */
public final class a_2 {
    private a_2() {
    }

    public static void f(Context context, int theme) {
        context.setTheme(theme);
    }
}
