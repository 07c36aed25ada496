/*
 * Enables or disables a text field through its own setEnabled.
 */
package tmtemplate.tmUtils;

import javax.swing.JTextField;

public final class TmTextEdit {

    public static void setEnabled(JTextField field, boolean enabled) {
        field.setEnabled(enabled);
    }
}
