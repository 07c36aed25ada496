/*
 * Passes each action event it receives, unchanged, to searchButtonActionPerformed of the dialog
 * given at construction.
 */
package galsanor.isbnsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchActionListener implements ActionListener {

    private final IsbnSearchDialog dialog;

    SearchActionListener(IsbnSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        dialog.searchButtonActionPerformed(evt);
    }
}
