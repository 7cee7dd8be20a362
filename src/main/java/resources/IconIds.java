package resources;

import com.altadex.mymitsubishiconnect.R;

public abstract class IconIds {

  // Resource id of the icon.
  public static final int  ICON;

  static {
    // Assigned in a static block, so ICON is not a compile-time constant and is not inlined into
    // callers.
    ICON = R.drawable.ic_app;
  }
}
