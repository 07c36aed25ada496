package tmtemplate.databox.tabelle;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class TmTabelle {

    /** The program's table look: one row selected at a time, columns not reorderable. */
    public static void setStyle(JTable table) {
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }
}
