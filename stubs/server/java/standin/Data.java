/*
 * Stand-in for the broker's and the quote feed's servers: the data file (stubs/server/data.txt)
 * that their answers are computed from. Each line is "name = field; field; ...".
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Data {

    private final Map<String, List<String[]>> lines = new LinkedHashMap<>();

    Data(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.trim();
            int equals = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#") || equals < 0) {
                continue;
            }
            String[] fields = line.substring(equals + 1).split(";", -1);
            for (int i = 0; i < fields.length; i++) {
                fields[i] = fields[i].trim();
            }
            lines.computeIfAbsent(line.substring(0, equals).trim(), name -> new ArrayList<>()).add(fields);
        }
    }

    /** Every line of that name, in file order. */
    List<String[]> rows(String name) {
        return lines.getOrDefault(name, List.of());
    }

    /** The line of that name whose first field is key, or null. */
    String[] row(String name, String key) {
        for (String[] row : rows(name)) {
            if (row[0].equals(key)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The first field of the first line of that name ("" when there is none). A test may replace
     * it with the system property "standin." + name (e.g. standin.app-version).
     */
    String value(String name) {
        List<String[]> rows = rows(name);
        return System.getProperty("standin." + name, rows.isEmpty() ? "" : rows.get(0)[0]);
    }
}
