/*
 * Restricts edit-text input to letters and digits, with spaces allowed when enabled. The filter
 * rebuilds the inserted range one character at a time. If nothing was dropped, it tells the
 * framework to keep the original text. Otherwise it returns the reduced string, so typing "a-b" is
 * stored as "ab".
 */
package com.altadex.mymitsubishiconnect.tools;

import android.text.InputFilter;
import android.text.Spanned;

public class AlphaNumericInputFilter implements InputFilter {

    /**
     * The no-argument constructor leaves this false, so any space is stripped.
     */
    private boolean allowSpaces = false;

    public AlphaNumericInputFilter() {
    }

    public AlphaNumericInputFilter(boolean allowSpaces) {
        this.allowSpaces = allowSpaces;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = start; i < end; i++) {
            char currentChar = source.charAt(i);

            // Thai characters also keep their non-spacing marks (vowels and tone marks)
            if (Character.UnicodeBlock.of(currentChar) == Character.UnicodeBlock.THAI) {
                // Thai vowel and tone marks are non-spacing marks rather than letters, so without
                // the directionality test they would be removed from Thai words.
                if ((allowSpaces && Character.isSpaceChar(currentChar)) || Character.isLetterOrDigit(currentChar) || Character.getDirectionality(currentChar) == Character.DIRECTIONALITY_NONSPACING_MARK) {
                    stringBuilder.append(currentChar);
                }

            } else {
                if (allowSpaces && Character.isSpaceChar(currentChar)) {

                    stringBuilder.append(currentChar);

                } else if (!Character.isLetterOrDigit(currentChar)) {

                } else {
                    stringBuilder.append(currentChar);
                }
            }

        }
        // Equal lengths mean every character survived; returning null keeps the source, including
        // its spans, untouched.
        if (stringBuilder.length() == end - start) {
            return null; // keep original
        } else {
            return stringBuilder.toString();
        }
    }
}
