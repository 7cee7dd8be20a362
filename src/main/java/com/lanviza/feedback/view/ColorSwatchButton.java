/*
 * Round color swatch that reports its color through a ColorSelectListener when pressed, but only
 * while active; active swatches have no border and inactive ones a green ring.
 */
package com.lanviza.feedback.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

public class ColorSwatchButton extends Button
{
	private GradientDrawable background = null;
	private static final int borderWidth = 8;
	private static final int thinBorderWidth = borderWidth / 2;

	private final int color;
	/**
	 * Active means selectable: setPressed notifies the listener only while this is true.
	 */
	private boolean active;

	private final ColorSelectListener listener;
	private boolean isActive () {
		return active;
	}
	public ColorSwatchButton (Context context, int c, boolean isActive, final ColorSelectListener l)
	{
		super (context);

		listener = l;
		active = isActive;
		color = c;

		background = new GradientDrawable ();
		background.setShape (GradientDrawable.RECTANGLE);
		background.setCornerRadius (500);
		background.setColor (c);
		background.setSize (500, 500);
		background.setStroke (borderWidth, Color.GREEN);

		this.setBackground (background);

		// Toggling here inverts the isActive argument: passing true ends inactive with the 8-pixel
		// green border, and passing false ends active with a zero-width stroke.
		toggle ();
	}

	public void toggle () {
		if (isActive ()) {
			active = false;
			background.setStroke (borderWidth, Color.GREEN);
		} else {
			active = true;
			background.setStroke (0, Color.GREEN);
		}
	}

	@Override
	public void setPressed (boolean pressed) {
		super.setPressed (pressed);
		if (pressed) {
			if (active) {
				listener.onColorSelected (this, color);
			}
		}
	}
}
