/*
 * Joins one Databox, the main window and the texts of the resource bundle "texte" for the GUI
 * classes. It shows error boxes over the window, switches wait and default cursors, and reads
 * settings as key and value rows of table 1.
 */
package tmtemplate;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import tmtemplate.databox.Databox;
import tmtemplate.databox.DataboxZeile;

public class Controller {

    /**
     * Loaded once, when the class is first used; a missing bundle fails that initialization, and s
     * throws MissingResourceException for an unknown key.
     */
    private static final ResourceBundle TEXTE = ResourceBundle.getBundle("texte");
    private final Databox data;
    /**
     * Null until setGui runs; until then showFehler has no parent window, and JOptionPane falls
     * back to its default frame.
     */
    private JFrame gui;

    public Controller(Databox data) {
        this.data = data;
    }

    public JFrame getGui() {
        return gui;
    }

    public void setGui(JFrame gui) {
        this.gui = gui;
    }

    public Databox getData() {
        return data;
    }

    /** The text of the key from the resource bundle "texte". */
    public String s(String key) {
        return TEXTE.getString(key);
    }

    public void showFehler(String msg) {
        JOptionPane.showMessageDialog(gui, msg, s("fehler"), JOptionPane.ERROR_MESSAGE);
    }

    public void setCursorWait(Component component) {
        component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setCursorDefault(Component component) {
        component.setCursor(Cursor.getDefaultCursor());
    }

    /** The value of a setting: table 1 holds the key in column 0 and the value in column 1. */
    public String getDBEinstellung(String key) {
        // Each call sorts a fresh copy of table 1 and takes the first row whose column 0 equals
        // the key exactly, so with duplicate keys that first row wins.
        DataboxZeile zeile = data.getTabelle(1, 0).suchen(0, key);
        return zeile == null ? null : zeile.get(1);
    }

    /**
     * The new row has id 0 until Databox.add gives it the next id of its table.
     */
    public DataboxZeile newDto() {
        return new DataboxZeile();
    }
}
