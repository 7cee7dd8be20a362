package resources;

public abstract class IconIds {

  // Resource id of the icon.
  public static final int  ICON;

  static {
    // Assigned in a static block, so ICON is not a compile-time constant and is not inlined into
    // callers.
    ICON = 2131231083;
  }
}
