/*
 * Passes each action event it receives, unchanged, to cancelButtonActionPerformed of the dialog
 * given at construction.
 */
package galsanor.isbnsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    private final IsbnSearchDialog dialog;

    CancelActionListener(IsbnSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.cancelButtonActionPerformed(evt);
    }
}
