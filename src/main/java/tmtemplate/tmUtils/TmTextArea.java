/*
 * Enables or disables a text area through its own setEnabled.
 */
package tmtemplate.tmUtils;

import javax.swing.JTextArea;

public final class TmTextArea {

    public static void setEnabled(JTextArea area, boolean enabled) {
        area.setEnabled(enabled);
    }
}
