/*
 * Stand-in for the sugar factory's web service (and banner service), not the real server.
 * The stand-in's data file (stubs/server/factory-data.txt) read into records with named fields.
 */
package kisaan.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FactoryData {

    /** One record: its fields by the names the data file gives them. */
    static final class Row {
        private final Map<String, String> fields = new HashMap<>();

        String s(String name) {
            String value = fields.get(name);
            if (value == null) {
                throw new IllegalArgumentException("no field " + name + " in " + fields);
            }
            return value;
        }

        int i(String name) {
            return Integer.parseInt(s(name));
        }

        double d(String name) {
            return Double.parseDouble(s(name));
        }
    }

    private final Map<String, List<Row>> kinds = new HashMap<>();

    static FactoryData load(Path file) throws IOException {
        FactoryData data = new FactoryData();
        Map<String, String[]> names = new HashMap<>();
        int number = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            number++;
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|", -1);
            if (parts[0].startsWith("@")) {
                names.put(parts[0].substring(1), parts);
                continue;
            }
            String[] fieldNames = names.get(parts[0]);
            if (fieldNames == null || fieldNames.length != parts.length) {
                throw new IOException(file + ":" + number + ": expected the fields of @" + parts[0]);
            }
            Row row = new Row();
            for (int k = 1; k < parts.length; k++) {
                row.fields.put(fieldNames[k], parts[k].strip());
            }
            data.kinds.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(row);
        }
        return data;
    }

    /** The records of a kind whose fields hold the given values (name, value, name, value...), in file order. */
    List<Row> list(String kind, String... match) {
        List<Row> rows = new ArrayList<>();
        for (Row row : kinds.getOrDefault(kind, List.of())) {
            boolean all = true;
            for (int k = 0; k < match.length; k += 2) {
                all &= match[k + 1].equals(row.fields.get(match[k]));
            }
            if (all) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first matching record, or null. */
    Row find(String kind, String... match) {
        List<Row> rows = list(kind, match);
        return rows.isEmpty() ? null : rows.get(0);
    }

    String setting(String name) {
        return find("setting", "name", name).s("value");
    }
}
