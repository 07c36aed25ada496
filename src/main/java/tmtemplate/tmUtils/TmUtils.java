/*
 * Holds two dialog helpers: one binds Esc to closing the dialog, and the other centres the dialog
 * on its owner.
 */
package tmtemplate.tmUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public final class TmUtils {

    /** Esc closes the dialog as its close box does. */
    public static void setEscListener(final JDialog dialog) {
        // WHEN_IN_FOCUSED_WINDOW makes Esc work whichever component inside the dialog has focus.
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "esc");
        dialog.getRootPane().getActionMap().put("esc", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Sends a closing event instead of hiding the dialog, so the dialog's default
                // close operation and its window listeners decide what Esc does.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    /** Centres the dialog over its owner. */
    public static void setDialogPosition(JDialog dialog) {
        // For a dialog without an owner, setLocationRelativeTo(null) centres it on the screen.
        dialog.setLocationRelativeTo(dialog.getOwner());
    }
}
