/*
 * Shows a modal dialog that looks up one book by ISBN on isbndb.com, lets the user edit the result
 * and then stores it in the application's data tables. The constructor builds the components
 * through initComponents, replaces their designer texts with strings from the controller, and
 * disables the result fields and the add button. A search reads the JSON reply into an IsbnBook,
 * copies its values into the fields and the author table, and enables them. Adding writes a book
 * row to table 600, finds or creates author rows in table 630 and links them to the book through
 * table 602. Adding or cancelling then hides the dialog.
 */
package galsanor.isbnsearch;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsanor.gui.MainFrame;
import galsanor.model.IsbnBook;

import tmtemplate.Controller;
import tmtemplate.databox.DataboxTabelle;
import tmtemplate.databox.DataboxZeile;
import tmtemplate.databox.tabelle.TmTabelle;
import tmtemplate.tmUtils.TmLog;
import tmtemplate.tmUtils.TmTextArea;
import tmtemplate.tmUtils.TmTextEdit;
import tmtemplate.tmUtils.TmTimestamp;
import tmtemplate.tmUtils.TmUtils;

/**
 * Being final, no subclass can override the methods that the constructor calls while the object is
 * still being built.
 */
public final class IsbnSearchDialog extends JDialog {

    /**
     * Static, so every instance shares it; each construction overwrites it with the same text that
     * is then passed to setTitle.
     */
    private static String searchTitle;
    /**
     * Assigned only after initComponents has run, so it is null while the components are built;
     * the button handlers use it only on a click, which comes after construction.
     */
    Controller controller;
    /**
     * Becomes true as the last step of the constructor, after the fields have been cleared and
     * disabled.
     */
    private boolean initialized = false;
    private JButton addButton;
    private JButton cancelButton;
    private JLabel extraLabel1;
    private JLabel extraLabel10;
    private JLabel extraLabel2;
    private JLabel extraLabel3;
    private JLabel extraLabel4;
    private JLabel extraLabel5;
    private JLabel extraLabel6;
    private JLabel extraLabel7;
    private JLabel extraLabel8;
    private JLabel extraLabel9;
    private JLabel nameLabel;
    private JLabel titleLabel;
    private JLabel descriptionLabel;
    private JLabel languageLabel;
    private JLabel publisherLabel;
    private JLabel commentLabel;
    private JPanel searchResultPanel;
    private JPanel bibliographyPanel;
    private JPanel authorPanel;
    private JPanel extraFieldsPanel;
    private JScrollPane authorScrollPane;
    private JScrollPane commentScrollPane;
    private JButton searchButton;
    /**
     * The result widgets from here on are package-private, unlike the labels and panels above, so
     * other classes in this package can reach them directly.
     */
    JTextArea commentArea;
    JTextField descriptionField;
    JTextField titleField;
    JTextField extraField1;
    JTextField extraField2;
    JTextField extraField3;
    JTextField extraField4;
    JTextField extraField5;
    JTextField extraField6;
    JTextField extraField7;
    JTextField extraField8;
    JTextField extraField9;
    JTextField extraField10;
    JTextField languageField;
    JTextField nameField;
    JTextField publisherField;
    private JLabel isbnLabel;
    JTextField isbnField;
    JTable authorTable;

    /**
     * Builds the dialog for the given controller: the owner comes from controllerParam.getGui(),
     * the components from initComponents, and each visible text from controller.s with a key. The
     * result area starts empty and disabled, so a search has to succeed before anything can be
     * added.
     */
    public IsbnSearchDialog(Controller controllerParam) {
        // Passing true makes the dialog modal, so input to the owner window is blocked while the
        // dialog is visible.
        super(controllerParam.getGui(), true);
        // Must come first, because every following line dereferences a component that
        // initComponents creates and would throw on a null field.
        initComponents();
        controller = controllerParam;
        TmUtils.setEscListener(this);
        TmUtils.setDialogPosition(this);
        // The same key supplies both the window title and the search button text.
        searchTitle = controller.s("im_internet_suchen");
        setTitle(searchTitle);
        searchButton.setText(controller.s("im_internet_suchen"));
        TmTabelle.setStyle(authorTable);

        // The cast holds because initComponents gave searchResultPanel a titled border; a
        // different border type there would make this line throw ClassCastException.
        TitledBorder titleBorder = (TitledBorder) searchResultPanel.getBorder();
        titleBorder.setTitle(controller.s("ergebnis"));
        nameLabel.setText(controller.s("name") + ":");
        titleLabel.setText(controller.s("bezeichnung") + ":");
        descriptionLabel.setText(controller.s("beschreibung") + ":");
        languageLabel.setText(controller.s("sprache") + ":");
        publisherLabel.setText(controller.s("verlag") + ":");
        commentLabel.setText(controller.s("kommentar") + ":");
        extraLabel1.setText(controller.s("zusatzfeld_1") + ":");
        extraLabel2.setText(controller.s("zusatzfeld_2") + ":");
        extraLabel3.setText(controller.s("zusatzfeld_3") + ":");
        extraLabel4.setText(controller.s("zusatzfeld_4") + ":");
        extraLabel5.setText(controller.s("zusatzfeld_5") + ":");
        extraLabel6.setText(controller.s("zusatzfeld_6") + ":");
        extraLabel7.setText(controller.s("zusatzfeld_7") + ":");
        extraLabel8.setText(controller.s("zusatzfeld_8") + ":");
        extraLabel9.setText(controller.s("zusatzfeld_9") + ":");
        extraLabel10.setText(controller.s("zusatzfeld_10") + ":");
        // The author table has one column, so index 0 is its only header; setting the header value
        // changes only the TableColumn, not the column name held by the model.
        authorTable.getColumnModel().getColumn(0).setHeaderValue(controller.s("autoren"));
        addButton.setText(controller.s("hinzufuegen"));
        cancelButton.setText(controller.s("abbrechen"));
        // Clears the designer texts such as jTextField1 that initComponents wrote, so every field
        // starts blank.
        isbnField.setText("");
        nameField.setText("");
        titleField.setText("");
        descriptionField.setText("");
        languageField.setText("");
        publisherField.setText("");
        commentArea.setText("");
        extraField1.setText("");
        extraField2.setText("");
        extraField3.setText("");
        extraField4.setText("");
        extraField5.setText("");
        extraField6.setText("");
        extraField7.setText("");
        extraField8.setText("");
        extraField9.setText("");
        extraField10.setText("");
        // Result fields and the add button stay off until a successful search turns them on; the
        // ISBN field and the search button remain usable.
        setFieldsEnabled(false);
        initialized = true;
    }

    /**
     * Creates every component, gives it a designer text, attaches listener objects to the three
     * buttons and lays everything out with GroupLayout. The window has a top row with the ISBN
     * label, field and search button, a result panel of three equal columns, and a bottom row with
     * the add and cancel buttons aligned right. The method ends with pack, so the dialog opens at
     * its preferred size.
     */
    private void initComponents() {

        isbnLabel = new JLabel();
        isbnField = new JTextField();
        searchButton = new JButton();
        searchResultPanel = new JPanel();
        bibliographyPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        titleLabel = new JLabel();
        titleField = new JTextField();
        descriptionLabel = new JLabel();
        descriptionField = new JTextField();
        languageLabel = new JLabel();
        languageField = new JTextField();
        publisherLabel = new JLabel();
        commentLabel = new JLabel();
        publisherField = new JTextField();
        commentScrollPane = new JScrollPane();
        commentArea = new JTextArea();
        extraFieldsPanel = new JPanel();
        extraLabel1 = new JLabel();
        extraLabel2 = new JLabel();
        extraLabel3 = new JLabel();
        extraLabel4 = new JLabel();
        extraLabel5 = new JLabel();
        extraLabel6 = new JLabel();
        extraLabel7 = new JLabel();
        extraLabel8 = new JLabel();
        extraLabel9 = new JLabel();
        extraLabel10 = new JLabel();
        extraField1 = new JTextField();
        extraField2 = new JTextField();
        extraField3 = new JTextField();
        extraField4 = new JTextField();
        extraField5 = new JTextField();
        extraField6 = new JTextField();
        extraField7 = new JTextField();
        extraField8 = new JTextField();
        extraField9 = new JTextField();
        extraField10 = new JTextField();
        authorPanel = new JPanel();
        authorScrollPane = new JScrollPane();
        authorTable = new JTable();
        addButton = new JButton();
        cancelButton = new JButton();

        // Closing through the window frame disposes the dialog, while the add and cancel handlers
        // only hide it with setVisible(false).
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        isbnLabel.setText("ISBN:");

        isbnField.setText("jTextField1");

        searchButton.setText("Im Internet suchen");
        // Each button gets its own listener object, which is built with this dialog.
        searchButton.addActionListener(new SearchActionListener(this));

        searchResultPanel.setBorder(BorderFactory.createTitledBorder("Suchergebnis"));
        // One row of three equal cells; the cells are filled in the order the panels are added
        // below.
        searchResultPanel.setLayout(new GridLayout(1, 3));

        nameLabel.setText("Name:");

        nameField.setText("jTextField2");

        titleLabel.setText("Bezeichnung:");

        titleField.setText("jTextField3");

        descriptionLabel.setText("Beschreibung:");

        descriptionField.setText("jTextField4");

        languageLabel.setText("Sprache:");

        languageField.setText("jTextField5");

        publisherLabel.setText("Verlag:");

        commentLabel.setText("Kommentar:");

        publisherField.setText("jTextField6");

        // One column and five rows only set the preferred size of the text area inside the scroll
        // pane, whose height is later fixed at 165 pixels. The font is taken from the text-field
        // look, so the comment matches the single-line fields.
        commentArea.setColumns(1);
        commentArea.setFont(UIManager.getFont("TextField.font"));
        commentArea.setRows(5);
        commentScrollPane.setViewportView(commentArea);

        // Two columns: the labels are right-aligned under each other and the fields are
        // left-aligned beside them. The field group is created with resizable false, so it keeps
        // its preferred width, which descriptionField's preferred 277 pixels sets unless another
        // field is wider.
        GroupLayout bibliographyPanelLayout = new GroupLayout(bibliographyPanel);
        bibliographyPanel.setLayout(bibliographyPanelLayout);
        bibliographyPanelLayout.setHorizontalGroup(
                bibliographyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(bibliographyPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(bibliographyPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(commentLabel)
                                .addComponent(publisherLabel)
                                .addComponent(languageLabel)
                                .addComponent(descriptionLabel)
                                .addComponent(titleLabel)
                                .addComponent(nameLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(bibliographyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(descriptionField, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                                .addComponent(titleField)
                                .addComponent(languageField)
                                .addComponent(publisherField)
                                .addComponent(nameField)
                                .addComponent(commentScrollPane))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Each row pairs a label and a field on a shared baseline. The gap before the language row
        // is fixed at 13 pixels, whereas the other rows use the related preferred gap. The comment
        // label is aligned to the top of the 165-pixel scroll pane.
        bibliographyPanelLayout.setVerticalGroup(
                bibliographyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(bibliographyPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(bibliographyPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(nameLabel)
                                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bibliographyPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(titleLabel)
                                .addComponent(titleField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bibliographyPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(descriptionLabel)
                                .addComponent(descriptionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(13, 13, 13)
                        .addGroup(bibliographyPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(languageLabel)
                                .addComponent(languageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bibliographyPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(publisherLabel)
                                .addComponent(publisherField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(bibliographyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(commentLabel)
                                .addComponent(commentScrollPane, GroupLayout.PREFERRED_SIZE, 165, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(37, Short.MAX_VALUE))
        );

        // The add order sets the column order: bibliography left, extra fields in the middle,
        // authors right.
        searchResultPanel.add(bibliographyPanel);

        extraLabel1.setText("Zusatzfeld 1:");

        extraLabel2.setText("Zusatzfeld 2:");

        extraLabel3.setText("Zusatzfeld 3:");

        extraLabel4.setText("Zusatzfeld 4:");

        extraLabel5.setText("Zusatzfeld 5:");

        extraLabel6.setText("Zusatzfeld 6:");

        extraLabel7.setText("Zusatzfeld 7:");

        extraLabel8.setText("Zusatzfeld 8:");

        extraLabel9.setText("Zusatzfeld 9:");

        extraLabel10.setText("Zusatzfeld 10:");

        extraField1.setText("jTextField12");

        extraField2.setText("jTextField13");

        extraField3.setText("jTextField14");

        extraField4.setText("jTextField15");

        extraField5.setText("jTextField16");

        extraField6.setText("jTextField17");

        extraField7.setText("jTextField18");

        extraField8.setText("jTextField19");

        extraField9.setText("jTextField20");

        extraField10.setText("jTextField21");

        // Uses the same two-column scheme for the ten extra fields. This group is resizable and
        // extraField1 prefers 286 pixels with no upper limit, so the fields can stretch with the
        // panel.
        GroupLayout extraFieldsPanelLayout = new GroupLayout(extraFieldsPanel);
        extraFieldsPanel.setLayout(extraFieldsPanelLayout);
        extraFieldsPanelLayout.setHorizontalGroup(
                extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(extraFieldsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(extraLabel10)
                                .addComponent(extraLabel9)
                                .addComponent(extraLabel8)
                                .addComponent(extraLabel7)
                                .addComponent(extraLabel6)
                                .addComponent(extraLabel5)
                                .addComponent(extraLabel4)
                                .addComponent(extraLabel3)
                                .addComponent(extraLabel2)
                                .addComponent(extraLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(extraField1, GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                                .addComponent(extraField2)
                                .addComponent(extraField3)
                                .addComponent(extraField4)
                                .addComponent(extraField5)
                                .addComponent(extraField6)
                                .addComponent(extraField7)
                                .addComponent(extraField8)
                                .addComponent(extraField9)
                                .addComponent(extraField10))
                        .addContainerGap())
        );
        // Ten baseline rows run from field 1 at the top to field 10 at the bottom, with a bottom
        // gap of at least 40 pixels that can grow without limit.
        extraFieldsPanelLayout.setVerticalGroup(
                extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(extraFieldsPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(extraLabel1)
                                .addComponent(extraField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(extraLabel2)
                                .addComponent(extraField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(extraLabel3)
                                .addComponent(extraField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(extraLabel4)
                                .addComponent(extraField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(extraLabel5)
                                .addComponent(extraField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(extraLabel6)
                                .addComponent(extraField6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(extraLabel7)
                                .addComponent(extraField7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(extraLabel8)
                                .addComponent(extraField8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(extraLabel9)
                                .addComponent(extraField9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(extraFieldsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(extraLabel10)
                                .addComponent(extraField10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(40, Short.MAX_VALUE))
        );

        searchResultPanel.add(extraFieldsPanel);

        // The model starts with no rows and a single column. The search handler clears and refills
        // it, and the add handler reads the author names back from column 0.
        authorTable.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                    "Autoren"
                }));
        authorTable.setRowHeight(20);
        // Column reordering is switched off, and the add handler reads authors by index 0.
        authorTable.getTableHeader().setReorderingAllowed(false);
        authorScrollPane.setViewportView(authorTable);
        if (authorTable.getColumnModel().getColumnCount() > 0) {
            authorTable.getColumnModel().getColumn(0).setResizable(false);
        }

        GroupLayout authorPanelLayout = new GroupLayout(authorPanel);
        authorPanel.setLayout(authorPanelLayout);
        // The author scroll pane fills the panel's width and keeps a fixed height of 343 pixels.
        authorPanelLayout.setHorizontalGroup(
                authorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(authorPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(authorScrollPane, GroupLayout.DEFAULT_SIZE, 392, Short.MAX_VALUE)
                        .addContainerGap())
        );
        authorPanelLayout.setVerticalGroup(
                authorPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(authorPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(authorScrollPane, GroupLayout.PREFERRED_SIZE, 343, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(38, Short.MAX_VALUE))
        );

        searchResultPanel.add(authorPanel);

        // Both icons are loaded by resource name from the root of the classpath.
        addButton.setIcon(new ImageIcon(getClass().getResource("/add 24-24.png")));
        addButton.setText("Hinzufügen");
        addButton.addActionListener(new AddActionListener(this));

        cancelButton.setIcon(new ImageIcon(getClass().getResource("/cancel_24.png")));
        cancelButton.setText("Abbrechen");
        cancelButton.addActionListener(new CancelActionListener(this));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the result panel spans the full width. The ISBN row packs to the left with
        // a 163-pixel field, and the button row is pushed right by a gap that starts at zero and
        // can grow without limit.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(searchResultPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(isbnLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(isbnField, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(searchButton)
                                        .addGap(0, 0, Short.MAX_VALUE))
                                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                        .addGap(0, 0, Short.MAX_VALUE)
                                        .addComponent(addButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(cancelButton)))
                        .addContainerGap())
        );
        // Vertically the result panel is fixed at 426 pixels and the search, add and cancel
        // buttons at 33 pixels each. The flexible gap above the button row takes any extra height
        // when the window grows.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(isbnLabel)
                                .addComponent(isbnField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(searchButton, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                        .addGap(18, 18, 18)
                        .addComponent(searchResultPanel, GroupLayout.PREFERRED_SIZE, 426, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(addButton, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())
        );

        pack();
    }

    /**
     * Switches all the result fields, the author table and the add button together. Text fields
     * and the text area go through the TmTextEdit and TmTextArea helpers rather than their own
     * setEnabled. The constructor calls this with false, and the search handler calls it with true
     * only after a successful lookup.
     */
    final void setFieldsEnabled(boolean enabled) {
        TmTextEdit.setEnabled(nameField, enabled);
        TmTextEdit.setEnabled(titleField, enabled);
        TmTextEdit.setEnabled(descriptionField, enabled);
        TmTextEdit.setEnabled(languageField, enabled);
        TmTextEdit.setEnabled(publisherField, enabled);
        TmTextArea.setEnabled(commentArea, enabled);
        TmTextEdit.setEnabled(extraField1, enabled);
        TmTextEdit.setEnabled(extraField2, enabled);
        TmTextEdit.setEnabled(extraField3, enabled);
        TmTextEdit.setEnabled(extraField4, enabled);
        TmTextEdit.setEnabled(extraField5, enabled);
        TmTextEdit.setEnabled(extraField6, enabled);
        TmTextEdit.setEnabled(extraField7, enabled);
        TmTextEdit.setEnabled(extraField8, enabled);
        TmTextEdit.setEnabled(extraField9, enabled);
        TmTextEdit.setEnabled(extraField10, enabled);
        authorTable.setEnabled(enabled);
        // Because the add button shares this flag, it cannot be pressed while the fields hold
        // nothing from a search.
        addButton.setEnabled(enabled);
    }

    /**
     * Looks up the ISBN in isbnField, parses the first entry of the reply into an IsbnBook and
     * shows its values in the result widgets. Any failure in the key lookup, the connection, the
     * reading or the JSON parsing lands in the catch block. That block restores the cursor, logs
     * the exception and shows a not-found message, leaving any earlier results untouched. The
     * request runs on the calling thread, and the wait cursor is set before it and reset on both
     * exits.
     */
    void searchButtonActionPerformed(ActionEvent evt) {
        // Blank or whitespace-only input stops here with a message naming the ISBN field.
        if (isbnField.getText().trim().isEmpty()) {
            controller.showFehler(controller.s("folgende_felder_duerfen_nicht_leer_sein") + ": " + controller.s("isbn"));
            return;
        }
        controller.setCursorWait(this);
        // The untrimmed text is sent. URLEncoder turns spaces into plus signs and other characters
        // outside letters, digits and a few marks into UTF-8 percent escapes, so "978 3" becomes
        // "978+3".
        String isbn = isbnField.getText();
        IsbnBook book;
        try {
            String apiKey = "YOUR_ISBNDB_API_KEY";
            // a key stored in the database settings takes precedence over the built-in one
            String dbEinstellung = controller.getDBEinstellung("isbndb.com.kennung");
            if (dbEinstellung != null && !dbEinstellung.isEmpty()) {
                apiKey = dbEinstellung;
                TmLog.log("ISBN: User key set.");
            } else {
                TmLog.log("ISBN: Standart key set.");
            }
            // The key and the encoded ISBN both go into the request path. The key itself is not
            // encoded, so it enters the URL exactly as stored.
            String url = "http://isbndb.com/api/v2/json/" + apiKey + "/book/" + URLEncoder.encode(isbn, "UTF-8");
            String response = "";
            // openConnection does not contact the server yet; the connection is made when
            // getInputStream is called below, after the timeouts have been set.
            URLConnection connection = new URL(url).openConnection();
            // A server that does not connect or answer within ten seconds ends in the catch block,
            // so the dialog is not frozen for good.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // isbndb sends UTF-8, so the reply is decoded as UTF-8 whatever the platform default.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line is prefixed with a newline, so the collected text starts with one;
                    // the JSON parser skips that leading whitespace.
                    response = response + "\n" + line;
                }
            }
            book = new IsbnBook();
            // The JSONObject constructor throws JSONException on text that is not a JSON object,
            // and getJSONArray throws when "data" is missing or not an array. Both cases end in
            // the catch block.
            JSONObject json = new JSONObject(response);
            JSONArray data = json.getJSONArray("data");
            // When the data array is empty, no setter runs and the fields below are filled from a
            // fresh IsbnBook. When several entries come back, only the first is read.
            if (data.length() != 0) {
                JSONObject entry = data.getJSONObject(0);
                // getString throws JSONException for a missing key, so a reply that lacks any one
                // of these twenty keys is reported as no data.
                book.setAwardsText(entry.getString("awards_text"));
                book.setMarcEncLevel(entry.getString("marc_enc_level"));
                book.setSummary(entry.getString("summary"));
                book.setIsbn13(entry.getString("isbn13"));
                book.setDeweyNormal(entry.getString("dewey_normal"));
                book.setTitleLatin(entry.getString("title_latin"));
                book.setPublisherId(entry.getString("publisher_id"));
                book.setDeweyDecimal(entry.getString("dewey_decimal"));
                book.setPublisherText(entry.getString("publisher_text"));
                book.setLanguage(entry.getString("language"));
                book.setPhysicalDescriptionText(entry.getString("physical_description_text"));
                book.setIsbn10(entry.getString("isbn10"));
                book.setEditionInfo(entry.getString("edition_info"));
                book.setUrlsText(entry.getString("urls_text"));
                book.setLccNumber(entry.getString("lcc_number"));
                book.setPublisherName(entry.getString("publisher_name"));
                book.setBookId(entry.getString("book_id"));
                book.setNotes(entry.getString("notes"));
                book.setTitle(entry.getString("title"));
                book.setTitleLong(entry.getString("title_long"));
                // every subject id must be a string, otherwise the response is rejected
                JSONArray subjectIds = entry.getJSONArray("subject_ids");
                for (int i = 0; i < subjectIds.length(); i++) {
                    Object subjectId = subjectIds.get(i);
                    if (!(subjectId instanceof String)) {
                        throw new JSONException("JSONArray[" + i + "] not a string.");
                    }
                }
                // Each element of author_data must be an object holding a "name" string. The names
                // are appended to the book's author list in reply order.
                JSONArray authors = entry.getJSONArray("author_data");
                for (int i = 0; i < authors.length(); i++) {
                    String authorName = authors.getJSONObject(i).getString("name");
                    book.getAuthors().add(authorName);
                }
            }
        } catch (Exception ex) {
            // The cursor is reset here because the return skips the reset at the end of the
            // method.
            controller.setCursorDefault(this);
            TmLog.log(ex.toString());
            controller.showFehler(controller.s("keine_daten_sind_gefunden."));
            return;
        }
        // The field contents come from the book's getters, not directly from the JSON keys;
        // IsbnBook decides how the parsed values map onto them.
        nameField.setText(book.getName());
        titleField.setText(book.getDesignation());
        descriptionField.setText(book.getDescription());
        languageField.setText(book.getLanguage());
        publisherField.setText(book.getPublisher());
        // Non-empty comment lines are joined, each followed by a newline; for the lines "A", ""
        // and "C" the result is "A\nC\n".
        String comment = "";
        if (!book.getCommentLine1().isEmpty()) {
            comment = comment + book.getCommentLine1() + "\n";
        }
        if (!book.getCommentLine2().isEmpty()) {
            comment = comment + book.getCommentLine2() + "\n";
        }
        if (!book.getCommentLine3().isEmpty()) {
            comment = comment + book.getCommentLine3() + "\n";
        }
        commentArea.setText(comment);
        extraField1.setText(book.getExtraField1());
        extraField2.setText(book.getExtraField2());
        extraField3.setText(book.getExtraField3());
        extraField4.setText(book.getExtraField4());
        extraField5.setText(book.getExtraField5());
        extraField6.setText(book.getExtraField6());
        extraField7.setText(book.getExtraField7());
        extraField8.setText(book.getExtraField8());
        extraField9.setText(book.getExtraField9());
        extraField10.setText(book.getExtraField10());
        // The cast holds because initComponents installed a DefaultTableModel.
        DefaultTableModel model = (DefaultTableModel) authorTable.getModel();
        // Rows are removed from the last index down, so no removal shifts an index still to be
        // visited; with three rows it removes 2, then 1, then 0.
        for (int i = model.getRowCount() - 1; i >= 0; i--) {
            model.removeRow(i);
        }
        // An empty author list leaves the table empty, and the add handler then creates no author
        // or link rows.
        for (String author : book.getAuthors()) {
            model.addRow(new String[]{author});
        }
        // Enabling happens only on this successful path.
        setFieldsEnabled(true);
        // After setText on the event thread the caret sits at the end of the new text, so a long
        // value would show its tail. Moving every caret to 0 shows each value from its start.
        nameField.setCaretPosition(0);
        titleField.setCaretPosition(0);
        descriptionField.setCaretPosition(0);
        languageField.setCaretPosition(0);
        publisherField.setCaretPosition(0);
        commentArea.setCaretPosition(0);
        extraField1.setCaretPosition(0);
        extraField2.setCaretPosition(0);
        extraField3.setCaretPosition(0);
        extraField4.setCaretPosition(0);
        extraField5.setCaretPosition(0);
        extraField6.setCaretPosition(0);
        extraField7.setCaretPosition(0);
        extraField8.setCaretPosition(0);
        extraField9.setCaretPosition(0);
        extraField10.setCaretPosition(0);
        controller.setCursorDefault(this);
    }

    /**
     * Builds one book row from the current field contents and adds it to table 600. For each
     * author in the table, it then finds or creates an author row in table 630 and adds a link row
     * to table 602. Afterwards the main window reloads, shows the new row, and the dialog hides.
     */
    void addButtonActionPerformed(ActionEvent evt) {
        DataboxZeile zeile = controller.newDto();
        // Computed before the row is filled; the value is stored in column 13 near the end.
        String column13Value = BookDefaults.valueForColumn13(controller);
        // Columns 0 and 1 each get the current timestamp from a separate call.
        zeile.set(0, TmTimestamp.getCurTimeStamp());
        zeile.set(1, TmTimestamp.getCurTimeStamp());
        // take column 5 from the entry of table 610 that is flagged with "J"
        DataboxTabelle tabelle = controller.getData().getTabelle(610, 0);
        DataboxZeile flaggedZeile = tabelle.suchen(3, "J");
        // When suchen returns null, column 5 keeps whatever newDto put there.
        if (flaggedZeile != null) {
            zeile.set(5, flaggedZeile.get(2));
        }
        // Column numbers map the fields onto the book row: ISBN 25, name 6, title 7, description
        // 10, language 21, publisher 14, comment 11, and extra fields 1 to 10 in columns 41 to 50.
        zeile.set(25, isbnField.getText());
        zeile.set(6, nameField.getText());
        zeile.set(7, titleField.getText());
        zeile.set(10, descriptionField.getText());
        zeile.set(21, languageField.getText());
        zeile.set(14, publisherField.getText());
        zeile.set(11, commentArea.getText());
        zeile.set(41, extraField1.getText());
        zeile.set(42, extraField2.getText());
        zeile.set(43, extraField3.getText());
        zeile.set(44, extraField4.getText());
        zeile.set(45, extraField5.getText());
        zeile.set(46, extraField6.getText());
        zeile.set(47, extraField7.getText());
        zeile.set(48, extraField8.getText());
        zeile.set(49, extraField9.getText());
        zeile.set(50, extraField10.getText());
        zeile.set(13, column13Value);
        // The book row is added before the author loop, and every link row below reads
        // zeile.getId() afterwards.
        controller.getData().add(600, zeile);
        // Authors are read from the table, not from the IsbnBook, so the stored names are the rows
        // the table shows.
        for (int i = 0; i < authorTable.getRowCount(); i++) {
            String author = (String) authorTable.getValueAt(i, 0);
            // author names are split at the comma into last name and first name
            String lastName = author.contains(",") ? author.split(",")[0] : author;
            String[] nameParts;
            // The first name is the text after the first comma, including any leading space.
            // "Smith, John" gives last name "Smith" and first name " John". "Smith" and "Smith,"
            // both give an empty first name, because split drops trailing empty parts. Anything
            // after a second comma is ignored.
            String firstName = author.contains(",") && (nameParts = author.split(",")).length >= 2 ? nameParts[1] : "";
            DataboxZeile authorZeile = null;
            // Walks every row of table 630 and takes the first whose columns 4 and 5 equal the
            // last and first name, ignoring case. For example, "SMITH" and "john" match a stored
            // "Smith" and "John".
            Iterator<DataboxZeile> iterator = controller.getData().getTabelle(630, 0).getZeilen().iterator();
            while (iterator.hasNext()) {
                DataboxZeile candidate = iterator.next();
                if (candidate.get(4).equalsIgnoreCase(lastName)
                        && candidate.get(5).equalsIgnoreCase(firstName)) {
                    authorZeile = candidate;
                    break;
                }
            }
            // Without a match, a new author row gets timestamps in columns 1 and 2 and the names
            // in columns 4 and 5, and is added to table 630.
            if (authorZeile == null) {
                authorZeile = controller.newDto();
                authorZeile.set(1, TmTimestamp.getCurTimeStamp());
                authorZeile.set(2, TmTimestamp.getCurTimeStamp());
                authorZeile.set(4, lastName);
                authorZeile.set(5, firstName);
                controller.getData().add(630, authorZeile);
            }
            // link the new book with the author
            DataboxZeile linkZeile = controller.newDto();
            // Columns 0 and 1 hold the book and author ids as strings. Columns 2 and 3 copy the
            // author row's names, so a matched row contributes its stored spelling rather than the
            // searched one.
            linkZeile.set(0, "" + zeile.getId());
            linkZeile.set(1, "" + authorZeile.getId());
            linkZeile.set(2, authorZeile.get(4));
            linkZeile.set(3, authorZeile.get(5));
            controller.getData().add(602, linkZeile);
        }
        // The owner window is cast to MainFrame, so this handler needs the controller's GUI to be
        // of that class.
        MainFrame gui = (MainFrame) controller.getGui();
        gui.reloadTable();
        gui.refreshView();
        gui.showRow(zeile);
        // Hiding, unlike disposing, keeps the dialog and its contents; only closing through the
        // window frame disposes it.
        setVisible(false);
    }

    /**
     * Hides the dialog without writing anything, and the fields keep their contents.
     */
    void cancelButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
    }
}
