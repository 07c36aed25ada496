/*
 * Wraps a row list made by Databox.getTabelle; getZeilen hands out that list itself, and suchen
 * scans it in order.
 */
package tmtemplate.databox;

import java.util.List;

public class DataboxTabelle {

    private final List<DataboxZeile> zeilen;

    DataboxTabelle(List<DataboxZeile> zeilen) {
        this.zeilen = zeilen;
    }

    public List<DataboxZeile> getZeilen() {
        return zeilen;
    }

    /** The first row whose column equals the value, else null. */
    public DataboxZeile suchen(int spalte, String wert) {
        for (DataboxZeile zeile : zeilen) {
            // A column the row never set reads as "", so searching for "" matches rows that lack
            // the column.
            if (zeile.get(spalte).equals(wert)) {
                return zeile;
            }
        }
        return null;
    }
}
