/*
 * Passes each action event it receives, unchanged, to addButtonActionPerformed of the dialog given
 * at construction.
 */
package galsanor.isbnsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {

    private final IsbnSearchDialog dialog;

    AddActionListener(IsbnSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.addButtonActionPerformed(evt);
    }
}
