// Stand-in for a dialog library's theme choice.
package com.afollestad.materialdialogs;

/**
 * Only LIGHT exists here; the dialog library's theme enum also has DARK.
 */
public enum i {
    LIGHT
}
