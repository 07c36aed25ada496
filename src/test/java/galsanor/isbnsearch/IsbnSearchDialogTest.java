/*
 * Drives the program through MainFrame.main. Each test writes rows into a temporary data folder
 * with Databox and starts the program on it. It opens the search dialog through the first menu
 * item, then finds components by type and German text and clicks them on the event thread. The
 * isbndb requests reach a local IsbndbStub HTTP server set as the JVM's HTTP proxy. Every window
 * is disposed after each test, because main builds a new frame each time.
 */
package galsanor.isbnsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import galsanor.gui.MainFrame;
import tmtemplate.databox.Databox;
import tmtemplate.databox.DataboxZeile;

/** Start, ISBN search, add and cancel, run as MainFrame.main joins its parts, with the isbndb stand-in as proxy. */
class IsbnSearchDialogTest {

    /**
     * One server serves all tests; port 0 lets the system pick a free port.
     */
    private static HttpServer isbndb;
    /**
     * JUnit gives each test a new empty folder and deletes it afterwards.
     */
    @TempDir
    Path daten;

    @BeforeAll
    static void startIsbndb() throws Exception {
        // Loaded by name through reflection, because a class in a named package cannot import one
        // in the default package; it must be on the test classpath.
        isbndb = (HttpServer) Class.forName("IsbndbStub").getMethod("start", int.class).invoke(null, 0);
        // These JVM-wide properties send the program's plain-http connections to the local server
        // as proxy; https connections would not use them.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + isbndb.getAddress().getPort());
    }

    @AfterAll
    static void stopIsbndb() {
        isbndb.stop(0);
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Disposed windows stop showing, so the next test's waitFor cannot return a frame or
        // dialog left over from this one.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test
    void startListsTheBooksOfTheDataFolder() throws Exception {
        // Arguments alternate column and value: 25 is the ISBN, 6 the name and 14 the publisher,
        // matching SPALTEN.
        add(600, 25, "9783608938289", 6, "Der Hobbit", 14, "Klett");
        add(600, 25, "9780300000030", 6, "Shelving Small Libraries");
        JTable table = find(start(), JTable.class, t -> true);
        // Both rows leave column 0 unset, so the stable sort keeps file order: Der Hobbit (id 1)
        // is row 0 and the second book is row 1.
        assertEquals(2, table.getRowCount());
        assertEquals("Name", table.getColumnName(1));
        assertEquals("Der Hobbit", table.getValueAt(0, 1));
        // View column 3 is SPALTEN[3], data column 14, the publisher.
        assertEquals("Klett", table.getValueAt(0, 3));
        assertEquals("9780300000030", table.getValueAt(1, 0));
    }

    @Test
    void theDialogOpensInGermanWithEmptyDisabledFields() throws Exception {
        IsbnSearchDialog dialog = open(start());
        assertEquals("Im Internet suchen", dialog.getTitle());
        assertNotNull(find(dialog, JLabel.class, label -> label.getText().equals("Beschreibung:")));
        assertEquals("Autoren", dialog.authorTable.getColumnName(0));
        assertEquals("", dialog.isbnField.getText());
        assertEquals("", dialog.nameField.getText());
        assertEquals("", dialog.extraField10.getText());
        assertFalse(dialog.nameField.isEnabled());
        assertFalse(dialog.commentArea.isEnabled());
        assertFalse(dialog.authorTable.isEnabled());
        assertFalse(button(dialog, "Hinzufügen").isEnabled());
    }

    @Test
    @Timeout(60)
    void searchFillsTheFormOrTellsABlankOrUnknownIsbnOrASilentServer() throws Exception {
        IsbnSearchDialog dialog = open(start());
        // A single space counts as empty here, so the ISBN is trimmed before the check.
        search(dialog, " ");
        assertEquals("Folgende Felder dürfen nicht leer sein: ISBN", message());
        search(dialog, "978-0-00-000000-0");
        assertEquals("Keine Daten sind gefunden.", message());
        assertFalse(dialog.nameField.isEnabled());
        // An unaccepted ServerSocket still completes TCP connects through its backlog but never
        // replies, so the search ends only by its own failure or timeout; @Timeout(60) stops a
        // hang.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + silent.getLocalPort());
            search(dialog, "978-3-00-000001-0");
            assertEquals("Keine Daten sind gefunden.", message());
        } finally {
            // Restores the proxy port even after a failed assertion, so the last search and later
            // tests reach the local server again.
            System.setProperty("http.proxyPort", "" + isbndb.getAddress().getPort());
        }
        search(dialog, "978-3-00-000001-0");
        assertEquals("Handbuch der Buchpflege", dialog.nameField.getText());
        assertEquals("Handbuch der Buchpflege: Einbände, Papier und Lagerung", dialog.titleField.getText());
        assertEquals("Wie man Bücher reinigt, bindet und richtig aufbewahrt.", dialog.descriptionField.getText());
        assertEquals("de", dialog.languageField.getText());
        assertEquals("Lehrmittel Verlag", dialog.publisherField.getText());
        // Three lines, each ended by a line break, the last one included.
        assertEquals("Mit Register.\n2. Auflage\n312 S. : Ill. ; 24 cm\n", dialog.commentArea.getText());
        assertEquals("9783000000010", dialog.extraField1.getText());
        assertEquals("3000000011", dialog.extraField2.getText());
        assertEquals("handbuch_der_buchpflege", dialog.extraField10.getText());
        assertEquals(3, dialog.authorTable.getRowCount());
        assertEquals("Muster, Erika", dialog.authorTable.getValueAt(0, 0));
        assertEquals("Arbeitskreis Bibliothek", dialog.authorTable.getValueAt(2, 0));
        assertTrue(dialog.nameField.isEnabled());
        assertTrue(button(dialog, "Hinzufügen").isEnabled());
    }

    @Test
    void addStoresTheBookItsAuthorsAndLinksAndSelectsIt() throws Exception {
        // Presets: setting buch.spalte13 in table 1, two rooms in table 610 with a J/N flag in
        // column 3, and one known author in table 630.
        add(1, 0, "buch.spalte13", 1, "Taschenbuch");
        add(610, 2, "Wohnzimmer", 3, "N");
        add(610, 2, "Arbeitszimmer", 3, "J");
        add(630, 4, "MUSTER", 5, " ERIKA");
        // The setting of table 1 must exist before start, because the program reads the data
        // folder when main builds its Databox.
        MainFrame frame = start();
        IsbnSearchDialog dialog = open(frame);
        search(dialog, "978-3-00-000001-0");
        click(button(dialog, "Hinzufügen"));
        assertFalse(dialog.isVisible());

        Databox data = new Databox(daten.toFile());
        List<DataboxZeile> books = data.getTabelle(600, 0).getZeilen();
        assertEquals(1, books.size());
        DataboxZeile book = books.get(0);
        // Columns 0 and 1 must hold timestamps in TmTimestamp's format.
        assertTrue(book.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(book.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Column 5 must be the room flagged "J", not the first room by name.
        assertEquals("Arbeitszimmer", book.get(5));
        assertEquals("978-3-00-000001-0", book.get(25));
        assertEquals("Handbuch der Buchpflege", book.get(6));
        assertEquals("Lehrmittel Verlag", book.get(14));
        assertEquals("Mit Register.\n2. Auflage\n312 S. : Ill. ; 24 cm\n", book.get(11));
        assertEquals("handbuch_der_buchpflege", book.get(50));
        assertEquals("Taschenbuch", book.get(13));

        // Table 630 sorts by its unset column 0, so rows stay in id order. The test expects the
        // existing MUSTER row (id 1) to be matched for "Muster, Erika" and kept unchanged. The
        // other two authors should be added, which makes 3 rows and not 4.
        List<DataboxZeile> authors = data.getTabelle(630, 0).getZeilen();
        assertEquals(3, authors.size());
        assertEquals(List.of("MUSTER", " ERIKA"), List.of(authors.get(0).get(4), authors.get(0).get(5)));
        // The test expects names to split at the comma, keeping the leading space (" Hans"), with
        // "" as the second part when there is no comma.
        assertEquals(List.of("Beispiel", " Hans"), List.of(authors.get(1).get(4), authors.get(1).get(5)));
        assertEquals(List.of("Arbeitskreis Bibliothek", ""), List.of(authors.get(2).get(4), authors.get(2).get(5)));
        // One link row per author, in author order: book id, author id, then the author's two name
        // parts.
        List<DataboxZeile> links = data.getTabelle(602, 0).getZeilen();
        assertEquals(3, links.size());
        for (int i = 0; i < 3; i++) {
            DataboxZeile link = links.get(i);
            assertEquals(List.of("" + book.getId(), "" + authors.get(i).getId(), authors.get(i).get(4), authors.get(i).get(5)),
                    List.of(link.get(0), link.get(1), link.get(2), link.get(3)));
        }

        JTable table = find(frame, JTable.class, t -> true);
        // The new book must be the selected row, so adding must reload the main table and select
        // the row.
        assertEquals("978-3-00-000001-0", table.getValueAt(table.getSelectedRow(), 0));
    }

    @Test
    void cancelAndEscHideTheDialogAndStoreNothing() throws Exception {
        MainFrame frame = start();
        IsbnSearchDialog dialog = open(frame);
        search(dialog, "978-3-00-000001-0");
        click(button(dialog, "Abbrechen"));
        assertFalse(dialog.isVisible());
        assertSame(dialog, open(frame));
        // Runs the action that the root pane binds to Esc, on the event thread, as a keypress
        // would; a null event serves because that action does not read it.
        SwingUtilities.invokeAndWait(() -> dialog.getRootPane().getActionMap()
                .get(dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                        .get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)))
                .actionPerformed(null));
        assertFalse(dialog.isVisible());
        // Nothing may be written: Databox writes a file only in add, so the folder must still be
        // empty.
        assertEquals(0, daten.toFile().list().length);
    }

    /** Stores a row, given as column and value pairs, in the data folder. */
    private void add(int tabelle, Object... spaltenUndWerte) throws Exception {
        // Pairs must alternate Integer column and String value; an odd count throws
        // ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException.
        DataboxZeile zeile = new DataboxZeile();
        for (int i = 0; i < spaltenUndWerte.length; i += 2) {
            zeile.set((Integer) spaltenUndWerte[i], (String) spaltenUndWerte[i + 1]);
        }
        // A new Databox reads the folder again, so ids follow those written by earlier calls.
        new Databox(daten.toFile()).add(tabelle, zeile);
    }

    private MainFrame start() throws Exception {
        // main runs on the test thread, so the frame is found by polling the open windows.
        MainFrame.main(new String[]{daten.toString()});
        return (MainFrame) waitFor(window -> window instanceof MainFrame);
    }

    private static IsbnSearchDialog open(MainFrame frame) throws Exception {
        click(frame.getJMenuBar().getMenu(0).getItem(0));
        return (IsbnSearchDialog) waitFor(window -> window instanceof IsbnSearchDialog);
    }

    private static void search(IsbnSearchDialog dialog, String isbn) throws Exception {
        SwingUtilities.invokeAndWait(() -> dialog.isbnField.setText(isbn));
        click(button(dialog, "Im Internet suchen"));
    }

    /** Clicks on the event thread; returns when the click is done or a modal window has opened. */
    private static void click(AbstractButton button) throws Exception {
        // If doClick opens a modal box, it blocks inside the box's nested event loop. That loop
        // still runs the empty runnable, so this method returns while the box is open. Calling
        // invokeAndWait on doClick itself would block until the box closed.
        SwingUtilities.invokeLater(button::doClick);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The text of the open message box, which is then closed. */
    private static String message() throws Exception {
        // A JOptionPane message box is a JDialog whose first content child is the option pane.
        JDialog box = (JDialog) waitFor(window -> window instanceof JDialog dialog
                && dialog.getContentPane().getComponent(0) instanceof JOptionPane);
        String text = (String) ((JOptionPane) box.getContentPane().getComponent(0)).getMessage();
        SwingUtilities.invokeAndWait(box::dispose);
        return text;
    }

    private static Window waitFor(Predicate<Window> test) throws InterruptedException {
        // 200 tries at 50 ms each wait about 10 seconds before failing.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // isShowing skips hidden and disposed windows, such as a search dialog after
                // cancel.
                if (window.isShowing() && test.test(window)) {
                    return window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no such window");
    }

    private static JButton button(Container container, String text) {
        return find(container, JButton.class, button -> text.equals(button.getText()));
    }

    /**
     * Searches depth first, in component order, and returns the first match or null; a caller that
     * gets null fails later with a NullPointerException.
     */
    private static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            T found = component instanceof Container inner ? find(inner, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
