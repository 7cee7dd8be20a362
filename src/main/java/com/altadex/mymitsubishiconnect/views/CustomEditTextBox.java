/*
 * Text input field that can tell a listener when the back key is released, before the input method
 * handles the key, and can keep the cursor pinned to the end of the text. The listener and the pin
 * flag are each set through a setter, and the framework callbacks read them whenever they fire.
 */
package com.altadex.mymitsubishiconnect.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class CustomEditTextBox extends MMCTextInputEditText {
    private BackPressedListener backPressedListener;
    private boolean cursorAtEnd = false;

    //Define interface
    public interface BackPressedListener{
        void onBackPressed(CustomEditTextBox customEditTextBox);
    }


    public CustomEditTextBox(Context context) {
        super(context);
    }

    public CustomEditTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTextBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCursorAtEnd(boolean flag) {
        this.cursorAtEnd = flag;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release calls the listener, so one back press calls it once and not for
        // both down and up; the event still goes on to the superclass either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressedListener != null) {
                backPressedListener.onBackPressed(this);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        // With the flag set, any selection not at the end is moved there: a tap at index 2 of a
        // 5-character text becomes 5,5. The superclass call is skipped because setSelection
        // reports the corrected end position back through this method.
        if (cursorAtEnd && text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length(), text.length());
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    public void setBackPressedListener(BackPressedListener listener){
        this.backPressedListener = listener;
    }
}
