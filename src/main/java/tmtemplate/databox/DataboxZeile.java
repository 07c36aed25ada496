package tmtemplate.databox;

import java.util.ArrayList;
import java.util.List;

/** One row of a Databox table: an id and its columns 0, 1, 2, ... */
public class DataboxZeile {

    private int id;
    final List<String> spalten = new ArrayList<>();

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    /** The value of the column, "" for a column never set. */
    public String get(int spalte) {
        return spalte < spalten.size() ? spalten.get(spalte) : "";
    }

    public void set(int spalte, String wert) {
        while (spalten.size() <= spalte) {
            spalten.add("");
        }
        spalten.set(spalte, wert);
    }
}
