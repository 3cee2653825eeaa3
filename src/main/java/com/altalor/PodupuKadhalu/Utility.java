/*
 * Shared helpers: a fixed array of single Telugu vowels and consonants, and a method that shows a
 * titled message with one OK button that only dismisses it.
 */
package com.altalor.PodupuKadhalu;

import android.app.AlertDialog;
import android.content.Context;

public class Utility {

    // The Telugu vowels and consonants, one letter each, that pad the keyboard.
    public static final String[] teluguChars = {
            "అ", "ఆ", "ఇ", "ఈ", "ఉ", "ఊ", "ఋ", "ఌ", "ఎ", "ఏ", "ఐ", "ఒ", "ఓ", "ఔ",
            "క", "ఖ", "గ", "ఘ", "ఙ", "చ", "ఛ", "జ", "ఝ", "ఞ", "ట", "ఠ", "డ", "ఢ", "ణ",
            "త", "థ", "ద", "ధ", "న", "ప", "ఫ", "బ", "భ", "మ", "య", "ర", "ఱ", "ల", "ళ", "ఴ",
            "వ", "శ", "ష", "స", "హ"};

    /**
     * Shows the dialog at once and returns nothing; the context must be able to host a window,
     * such as an activity.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
