/*
 * Server stand-in's data: named tables of rows (maps of strings, named as the app reads them),
 * loaded at start from every seed file in stubs/server/seed and kept in memory.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public final class Store {

    private final Map<String, List<Map<String, String>>> tables = new TreeMap<String, List<Map<String, String>>>();

    static Store load() {
        Store store = new Store();
        File dir = new File(System.getProperty("stub.seed", "stubs/server/seed"));
        File[] seeds = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (seeds == null) {
            throw new IllegalStateException("no seed files in " + dir.getAbsolutePath());
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            try {
                Map<String, List<Map<String, String>>> t = new Gson().fromJson(
                        new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<Map<String, List<LinkedHashMap<String, String>>>>() { }.getType());
                for (Map.Entry<String, List<Map<String, String>>> e : t.entrySet()) {
                    store.table(e.getKey()).addAll(e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return store;
    }

    /** The rows of a table (made empty on first use). */
    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<Map<String, String>>());
    }

    /** The rows of a table that pass the test, in table order. */
    public synchronized List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : table(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose key holds the value, or null. */
    public synchronized Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> row : table(table)) {
            if (value != null && value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    /** Adds the row with the next free number in its id key, and returns it. */
    public synchronized Map<String, String> insert(String table, String idKey, Map<String, String> row) {
        long max = 0;
        for (Map<String, String> r : table(table)) {
            max = Math.max(max, Long.parseLong(r.get(idKey)));
        }
        row.put(idKey, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    /** Rows by a time field (text that sorts as the time does), latest first. */
    public static Comparator<Map<String, String>> newestFirst(String timeKey) {
        return Comparator.comparing((Map<String, String> r) -> r.get(timeKey)).reversed();
    }

    /** One page (numbered from 1) of the list. */
    public static <T> List<T> page(List<T> list, String page, int size) {
        int p;
        try {
            p = Math.max(1, Integer.parseInt(page.trim()));
        } catch (NumberFormatException e) {
            p = 1;
        }
        int from = (p - 1) * size;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }
}
