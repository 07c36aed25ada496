/*
 * Shows the rows of Databox table 600 in a single-selection JTable and offers one menu item that
 * opens the ISBN search dialog. main reads the data folder, wraps it in a Controller, builds the
 * frame and only then registers it with setGui. reloadTable replaces the model's rows and keeps
 * the same row list in zeilen, so table row i is zeilen.get(i). showRow depends on that, so after
 * the data changes, reloadTable must run before showRow.
 */
package galsanor.gui;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import galsanor.isbnsearch.IsbnSearchDialog;

import tmtemplate.Controller;
import tmtemplate.databox.Databox;
import tmtemplate.databox.DataboxZeile;
import tmtemplate.databox.tabelle.TmTabelle;

/** The main window: the books of table 600 and the menu that opens the ISBN search. */
public class MainFrame extends JFrame {

    /** The columns of table 600 that the book table shows. */
    private static final int[] SPALTEN = {25, 6, 7, 14, 21};
    private final Controller controller;
    private final JTable table = new JTable();
    /**
     * Rows in the order of the table model's rows; the constructor's reloadTable call sets it, so
     * it is never null once the frame exists.
     */
    private List<DataboxZeile> zeilen;
    /**
     * Created on first use and then reused, so every later opening shows the same dialog object.
     */
    private IsbnSearchDialog isbnSearchDialog;

    public MainFrame(Controller controller) {
        super("galsanor");
        this.controller = controller;
        // Header texts follow SPALTEN in order: "isbn" for column 25, "name" for 6, "bezeichnung"
        // for 7, "verlag" for 14 and "sprache" for 21.
        table.setModel(new DefaultTableModel(new String[]{controller.s("isbn"), controller.s("name"),
            controller.s("bezeichnung"), controller.s("verlag"), controller.s("sprache")}, 0));
        TmTabelle.setStyle(table);
        getContentPane().add(new JScrollPane(table));
        JMenuItem searchItem = new JMenuItem(controller.s("im_internet_suchen"));
        searchItem.addActionListener(evt -> openIsbnSearch());
        JMenu menu = new JMenu(controller.s("isbn"));
        menu.add(searchItem);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        reloadTable();
        pack();
    }

    public static void main(String[] args) throws IOException {
        // Without an argument the folder is "daten" relative to the working directory; Databox
        // creates it if absent and reads every "<nr>.tsv" in it.
        Controller controller = new Controller(new Databox(new File(args.length > 0 ? args[0] : "daten")));
        MainFrame frame = new MainFrame(controller);
        // Set after construction, so the frame's own constructor runs while the controller still
        // has no gui and error boxes would have no parent.
        controller.setGui(frame);
        frame.setVisible(true);
    }

    private void openIsbnSearch() {
        if (isbnSearchDialog == null) {
            isbnSearchDialog = new IsbnSearchDialog(controller);
        }
        isbnSearchDialog.setVisible(true);
    }

    public void reloadTable() {
        // Each call takes a fresh copy of the table sorted by column 0; rows with equal keys, such
        // as all unset, keep file order because List.sort is stable.
        zeilen = controller.getData().getTabelle(600, 0).getZeilen();
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // Clears the old rows first, or each reload would append a second copy of every book.
        model.setRowCount(0);
        for (DataboxZeile zeile : zeilen) {
            Object[] row = new Object[SPALTEN.length];
            for (int i = 0; i < SPALTEN.length; i++) {
                // A column the row never set reads as "", so a book with only ISBN and name shows
                // empty cells for the other three.
                row[i] = zeile.get(SPALTEN[i]);
            }
            model.addRow(row);
        }
    }

    public void refreshView() {
        revalidate();
        repaint();
    }

    /** Selects the row with the id of the given row and scrolls to it. */
    public void showRow(DataboxZeile zeile) {
        // Matches by id, not by object, and runs on after a hit, so with duplicate ids the last
        // match stays selected; with no match the selection is unchanged.
        for (int i = 0; i < zeilen.size(); i++) {
            if (zeilen.get(i).getId() == zeile.getId()) {
                table.setRowSelectionInterval(i, i);
                table.scrollRectToVisible(table.getCellRect(i, 0, true));
            }
        }
    }
}
