/*
 * Cap subtype built with the fixed value 0 and printed as "[ButtCap]".
 */
package maps.model;

public final class ButtCap extends Cap {

  public ButtCap() {
    super(0);
  }

  @Override
  public String toString() {
    return "[ButtCap]";
  }
}
