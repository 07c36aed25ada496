package galsanor.isbnsearch;

import tmtemplate.Controller;

final class BookDefaults {

    /** The default of column 13 for a new book: the setting "buch.spalte13", "" when unset. */
    static String valueForColumn13(Controller controller) {
        String wert = controller.getDBEinstellung("buch.spalte13");
        return wert == null ? "" : wert;
    }
}
