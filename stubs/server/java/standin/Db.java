// Backend stand-in: in-memory tables loaded from seed.json (each top-level array is a table of rows).
package standin;

import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.Map.Entry;
import java.util.function.Predicate;

public class Db {
    /** Tables by name; rows are live (copy them before handing them out). */
    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
    /** Top-level seed entries that are not arrays (e.g. "menus"). */
    public final Map<String, JsonElement> values = new LinkedHashMap<String, JsonElement>();

    /** Loads seed and then, in name order, every seed-*.json beside it (their rows are added). */
    public static Db load(File seed) throws IOException {
        Db db = new Db();
        List<File> files = new ArrayList<File>();
        files.add(seed);
        File[] more = seed.getAbsoluteFile().getParentFile().listFiles((d, n) -> n.startsWith("seed-") && n.endsWith(".json"));
        if (more != null) { Arrays.sort(more); files.addAll(Arrays.asList(more)); }
        for (File f : files) {
            try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                for (Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonArray()) { db.values.put(e.getKey(), e.getValue()); continue; }
                    List<JsonObject> rows = db.table(e.getKey());
                    for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                }
            }
        }
        return db;
    }

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new ArrayList<JsonObject>());
        return t;
    }

    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> w) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) if (w.test(row)) out.add(row);
        return out;
    }

    /** Rows whose field equals value (compared as text, so 12 matches "12"). */
    public synchronized List<JsonObject> find(String table, final String field, final Object value) {
        return find(table, r -> is(r, field, value));
    }

    public synchronized JsonObject first(String table, String field, Object value) {
        List<JsonObject> l = find(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized int nextId(String table, String idField) {
        int max = 0;
        for (JsonObject r : table(table)) max = Math.max(max, num(r, idField));
        return max + 1;
    }

    /** Adds row, giving it the next id in idField; returns the row. */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        row.addProperty(idField, nextId(table, idField));
        table(table).add(row);
        return row;
    }

    /** Copies the members of changes into the row with that id; returns the row or null. */
    public synchronized JsonObject update(String table, String idField, Object id, JsonObject changes) {
        JsonObject row = first(table, idField, id);
        if (row != null) for (Entry<String, JsonElement> e : changes.entrySet()) row.add(e.getKey(), e.getValue());
        return row;
    }

    /** Removes every row whose field equals value; returns how many. */
    public synchronized int delete(String table, String field, Object value) {
        int n = 0;
        for (Iterator<JsonObject> it = table(table).iterator(); it.hasNext(); )
            if (is(it.next(), field, value)) { it.remove(); n++; }
        return n;
    }

    /** Page number from 1; the caller orders the rows first (newest first). */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        if (size <= 0) return new ArrayList<T>(rows);
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    // ---- field helpers ----
    public static boolean is(JsonObject r, String field, Object value) {
        JsonElement v = r.get(field);
        if (v == null || v.isJsonNull()) return value == null;
        return v.isJsonPrimitive() && value != null && v.getAsString().trim().equals(String.valueOf(value).trim());
    }

    public static String str(JsonObject r, String field) {
        JsonElement v = r.get(field);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    public static int num(JsonObject r, String field) {
        try { return Integer.parseInt(str(r, field).trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** An int array field (e.g. a teacher's classIds); empty when absent. */
    public static List<Integer> nums(JsonObject r, String field) {
        List<Integer> out = new ArrayList<Integer>();
        JsonElement v = r.get(field);
        if (v != null && v.isJsonArray()) for (JsonElement e : (JsonArray) v) out.add(e.getAsInt());
        return out;
    }
}
