// Stand-in for MPAndroidChart's Description: the app sets no description text, only turns it off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
