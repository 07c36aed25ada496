/*
 * Checks, on a temporary folder, that values survive a file round trip and that add numbers the
 * rows of each table on their own.
 */
package tmtemplate.databox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataboxTest {

    @TempDir
    Path daten;

    @Test
    void valuesKeepTabsLineBreaksAndBackslashesThroughTheFile() throws Exception {
        // In the file, each value holds a backslash before t, before n, or before a second
        // backslash; reading must turn these into a tab, a line break and one backslash.
        Files.writeString(daten.resolve("630.tsv"), "4\ta\\tb\tc\\nd\te\\\\f\n");
        Databox box = new Databox(daten.toFile());
        DataboxZeile written = box.getTabelle(630, 0).getZeilen().get(0);
        assertEquals(List.of("a\tb", "c\nd", "e\\f"), List.of(written.get(0), written.get(1), written.get(2)));
        DataboxZeile added = new DataboxZeile();
        // The value mixes a literal backslash-t with a real tab and a real line break; suchen
        // finds the reloaded row only if all three survive writing and reading.
        added.set(1, "x\\ty\t\nz");
        box.add(630, added);
        DataboxZeile reloaded = new Databox(daten.toFile()).getTabelle(630, 0).suchen(1, "x\\ty\t\nz");
        assertEquals(added.getId(), reloaded.getId());
    }

    @Test
    void addGivesTheNextIdOfItsTable() throws Exception {
        // The ids in the file are 7 and 3; add takes the maximum plus one, 8, whatever the line
        // order, and the empty table 602 starts at 1.
        Files.writeString(daten.resolve("630.tsv"), "7\tx\n3\ty\n");
        Databox box = new Databox(daten.toFile());
        DataboxZeile author = new DataboxZeile();
        box.add(630, author);
        DataboxZeile link = new DataboxZeile();
        box.add(602, link);
        assertEquals(8, author.getId());
        assertEquals(1, link.getId());
    }
}
