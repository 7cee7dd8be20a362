/*
 * Limits edit-text input to alphabetic characters, plus spaces when enabled. Each inserted
 * character is tested on its own. When nothing is removed, the original text is kept; otherwise
 * the filtered string replaces it. For example, with spaces allowed, "Ab1 c" becomes "Ab c".
 */
package com.altadex.mymitsubishiconnect.tools;

import android.text.InputFilter;
import android.text.Spanned;

public class AlphabetInputFilter implements InputFilter {

    /**
     * There is no default constructor, so every instance sets this flag explicitly.
     */
    boolean allowSpaces = false;

    public AlphabetInputFilter(boolean allowSpaces) {
        this.allowSpaces = allowSpaces;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = start; i < end; i++) {
            char currentChar = source.charAt(i);

            // Thai characters also keep their non-spacing marks (vowels and tone marks)
            if (Character.UnicodeBlock.of(currentChar) == Character.UnicodeBlock.THAI) {
                // Non-spacing marks are let through so that Thai vowels and tones stay attached to
                // their consonants.
                if (Character.isAlphabetic(currentChar) || Character.getDirectionality(currentChar) == Character.DIRECTIONALITY_NONSPACING_MARK) {
                    stringBuilder.append(currentChar);
                }

            } else {
                if (Character.isAlphabetic(currentChar)) {
                    stringBuilder.append(currentChar);
                }
            }
            // Checked after the block test. A space is neither alphabetic nor a non-spacing mark,
            // so it cannot be appended twice.
            if (allowSpaces && Character.isSpaceChar(currentChar)) {

                stringBuilder.append(currentChar);

            }

        }
        // Null tells the framework to accept the inserted range exactly as typed.
        if (stringBuilder.length() == end - start) {
            return null; // keep original
        } else {
            return stringBuilder.toString();
        }
    }

}
