package tmtemplate.databox;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tables of the program, kept in a data folder: table nr is the file "nr.tsv", one row a line,
 * the id and then the columns 0, 1, 2, ... separated by tabs. Inside a value "\\", "\t" and "\n"
 * stand for a backslash, a tab and a line break.
 */
public class Databox {

    private final File folder;
    private final Map<Integer, List<DataboxZeile>> tabellen = new HashMap<>();

    public Databox(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        for (File file : folder.listFiles((dir, name) -> name.matches("\\d+\\.tsv"))) {
            List<DataboxZeile> zeilen = new ArrayList<>();
            for (String line : Files.readAllLines(file.toPath())) {
                String[] werte = line.split("\t", -1);
                DataboxZeile zeile = new DataboxZeile();
                zeile.setId(Integer.parseInt(werte[0]));
                for (int i = 1; i < werte.length; i++) {
                    zeile.set(i - 1, unescape(werte[i]));
                }
                zeilen.add(zeile);
            }
            tabellen.put(Integer.valueOf(file.getName().replace(".tsv", "")), zeilen);
        }
    }

    /** The rows of the table ordered by the column; an unknown table is empty. */
    public DataboxTabelle getTabelle(int nr, int sortSpalte) {
        List<DataboxZeile> zeilen = new ArrayList<>(tabellen.getOrDefault(nr, List.of()));
        zeilen.sort(Comparator.comparing(zeile -> zeile.get(sortSpalte)));
        return new DataboxTabelle(zeilen);
    }

    /** Gives the row the next id of the table, appends it and writes the table's file. */
    public void add(int nr, DataboxZeile zeile) {
        List<DataboxZeile> zeilen = tabellen.computeIfAbsent(nr, k -> new ArrayList<>());
        zeile.setId(zeilen.stream().mapToInt(DataboxZeile::getId).max().orElse(0) + 1);
        zeilen.add(zeile);
        List<String> lines = new ArrayList<>();
        for (DataboxZeile z : zeilen) {
            StringBuilder line = new StringBuilder().append(z.getId());
            for (String wert : z.spalten) {
                line.append('\t').append(wert.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n"));
            }
            lines.add(line.toString());
        }
        try {
            Files.write(new File(folder, nr + ".tsv").toPath(), lines);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private static String unescape(String wert) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < wert.length(); i++) {
            char c = wert.charAt(i);
            if (c == '\\' && i + 1 < wert.length()) {
                c = wert.charAt(++i);
                c = c == 't' ? '\t' : c == 'n' ? '\n' : c;
            }
            result.append(c);
        }
        return result.toString();
    }
}
