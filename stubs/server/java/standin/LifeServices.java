// Backend stand-in: life sketches (with the LifeSketchUploadServlet), footprints, body checks and morning checks.
package standin;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;

class LifeServices {
    static void register(Services s) {
        Db db = s.server().db;
        // Each sketch row: newId, sendId, classesId, studentId, content, createTime; its files are
        // lifeAttachments rows (attachmentId, lifeSketchId, attachmentType, attachmentUrl), -1 until sent.
        s.reg("LifeSketchServiceImpl", "findLifeSketchListByClassesId", 3, c ->
                Services.ok(page(sketches(db, r -> Db.is(r, "classesId", c.str(0).trim())), c.num(1), c.num(2), r -> life(db, r))));
        s.reg("LifeSketchServiceImpl", "findLifeSketchListByStudentId", 5, c ->
                Services.ok(page(sketches(db, r -> Db.is(r, "studentId", c.str(0).trim()) && inRange(Db.str(r, "createTime"), c.str(1), c.str(2))),
                        c.num(3), c.num(4), r -> life(db, r))));
        s.reg("LifeSketchServiceImpl", "findLifeSketchDetailByNewId", 1, c -> {
            JsonObject row = db.first("lifeSketches", "newId", c.str(0).trim());
            if (row == null) return Services.fail("剪影不存在");
            JsonObject o = life(db, row);
            JsonArray files = new JsonArray();
            for (JsonObject a : db.find("lifeAttachments", "lifeSketchId", Db.num(row, "newId")))
                files.add(Services.pick(a, "attachmentId", "attachmentType", "attachmentUrl"));
            o.add("attachList", files);
            return Services.ok(o);
        });
        s.reg("LifeSketchServiceImpl", "sendLifeSketchForStudentLog", 8, c -> {
            JsonObject user = db.first("users", "userId", c.str(0).trim()), student = db.first("students", "studentId", c.str(5).trim());
            if (user == null || student == null) return Services.fail("用户或学生不存在");
            boolean mine = Db.num(user, "userTypeId") == 2 ? Db.num(student, "parentId") == Db.num(user, "userId")
                    : s.classIdsOf(user).contains(Db.num(student, "classesId"));
            if (!mine) return Services.fail("无权为该学生发布剪影");
            if (c.str(6).trim().isEmpty()) return Services.fail("请输入内容");
            JsonObject row = new JsonObject();
            row.addProperty("sendId", Db.num(user, "userId"));
            row.addProperty("classesId", c.str(4).trim().isEmpty() ? Db.num(student, "classesId") : c.num(4));
            row.addProperty("studentId", Db.str(student, "studentId"));
            row.addProperty("content", c.str(6));
            row.addProperty("createTime", now());
            db.insert("lifeSketches", "newId", row);
            link(db, c.str(7), Db.num(row, "newId"));
            return Services.ok();
        });
        s.reg("LifeSketchServiceImpl", "modifyLifeSketchByNewIdAndUserIdLog", 6, c -> {
            JsonObject row = own(db, c.str(1), c.str(2));
            if (row == null) return Services.fail("剪影不存在或无权修改");
            if (c.str(3).trim().isEmpty()) return Services.fail("请输入内容");
            row.addProperty("content", c.str(3));
            link(db, c.str(4), Db.num(row, "newId"));
            for (String id : ids(c.str(5)))
                db.table("lifeAttachments").removeIf(a -> Db.is(a, "attachmentId", id) && Db.is(a, "lifeSketchId", Db.num(row, "newId")));
            return Services.ok();
        });
        s.reg("LifeSketchServiceImpl", "deleteLifeSketchByNewIdAndUserIdLog", 3, c -> {
            JsonObject row = own(db, c.str(1), c.str(2));
            if (row == null) return Services.fail("剪影不存在或无权删除");
            db.delete("lifeSketches", "newId", Db.num(row, "newId"));
            db.delete("lifeAttachments", "lifeSketchId", Db.num(row, "newId"));
            return Services.ok();
        });
        // One multipart request per file (field pic, form fields lifeSketchId and attachType);
        // the reply names the new attachment: {"isSuccess":true,"objBean":id}.
        s.server().servlets.put("LifeSketchUploadServlet", x -> {
            StandInServer.Form f = StandInServer.form(x);
            JsonArray replies = new JsonArray();
            synchronized (db) {
                for (int i = 0; i < f.files.size(); i++) {
                    JsonObject a = new JsonObject();
                    a.addProperty("lifeSketchId", Integer.parseInt(f.fields.getOrDefault("lifeSketchId", "-1").trim()));
                    a.addProperty("attachmentType", f.fields.getOrDefault("attachType", "IMAGE"));
                    a.addProperty("attachmentUrl", s.server().storeFile(f.fileNames.get(i), f.files.get(i)));
                    db.insert("lifeAttachments", "attachmentId", a);
                    JsonObject r = new JsonObject();
                    r.addProperty("isSuccess", true);
                    r.addProperty("objBean", Db.num(a, "attachmentId"));
                    replies.add(r);
                }
            }
            JsonElement body = replies.size() == 1 ? replies.get(0) : replies;
            if (replies.size() == 0) body = Services.fail("没有文件");
            StandInServer.send(x, 200, "application/json; charset=utf-8", body.toString());
        });

        // Footprints: with no time, one row per student and day that has sketches (time = the day,
        // the newest entry's text); with a time, that student's sketches of the day. A class id
        // (fifth argument, sent by the class view) stands for all its students.
        s.reg("FootprintServiceImpl", "findFootprintByStudentIdAndTime", -1, c -> {
            String studentId = c.str(0).trim(), time = c.str(1).trim(), classId = c.str(4).trim();
            List<JsonObject> rows = sketches(db, r -> !studentId.isEmpty() ? Db.is(r, "studentId", studentId)
                    : !classId.isEmpty() && Db.is(r, "classesId", classId));
            List<JsonObject> out = new ArrayList<JsonObject>();
            Set<String> days = new HashSet<String>();
            for (JsonObject r : rows) {
                String day = day(Db.str(r, "createTime"));
                if (!time.isEmpty()) { if (day.equals(time)) out.add(life(db, r)); }
                else if (days.add(Db.str(r, "studentId") + "/" + day)) {
                    JsonObject o = life(db, r);
                    if (studentId.isEmpty()) o.addProperty("content", Db.str(o, "studentName") + "：" + Db.str(r, "content"));
                    out.add(o);
                }
            }
            return Services.ok(Db.page(out, c.num(2), c.num(3)));
        });

        // Body checks (bodyChecks rows: studentId, date, height, weight, headSize, bustSize, bodyState).
        s.reg("IBodyCheckService", "findBodyCheck", 7, c -> {
            String name = c.str(2).trim();
            List<JsonObject> rows = records(db, "bodyChecks", "date", st -> (!c.str(0).trim().isEmpty() ? Db.is(st, "studentId", c.str(0).trim())
                    : !c.str(1).trim().isEmpty() && Db.is(st, "classesId", c.str(1).trim())) && Db.str(st, "studentName").contains(name), c.str(3), c.str(4));
            return Services.ok(page(rows, c.num(5), c.num(6), r -> Services.pick(r, "studentName", "date", "height", "weight", "headSize", "bustSize", "bodyState")));
        });
        // Morning checks (morningChecks rows: studentId, time, temperature, watch, hygiene, wzyk):
        // the school's, narrowed to a class or to a student number.
        s.reg("IHealthCareService", "findHealMedical", 9, c -> {
            String classId = c.str(1).trim(), no = c.str(3).trim();
            List<JsonObject> rows = records(db, "morningChecks", "time", st -> Db.is(st, "schoolId", c.str(0).trim())
                    && (classId.isEmpty() || Db.is(st, "classesId", classId)) && (no.isEmpty() || Db.is(st, "studentNo", no)), c.str(5), c.str(6));
            return Services.ok(page(rows, c.num(7), c.num(8), r -> Services.pick(r, "studentName", "time", "temperature", "watch", "hygiene", "wzyk")));
        });
    }

    /** Sketches matching w, newest first. */
    private static List<JsonObject> sketches(Db db, Predicate<JsonObject> w) {
        List<JsonObject> rows = db.find("lifeSketches", w);
        rows.sort(Comparator.comparing((JsonObject r) -> Db.str(r, "createTime")).thenComparing(r -> Db.num(r, "newId")).reversed());
        return rows;
    }

    /** A sketch as Life: with its student's name and its day as time. */
    private static JsonObject life(Db db, JsonObject r) {
        JsonObject o = Services.pick(r, "newId", "sendId", "studentId", "content", "createTime");
        JsonObject st = db.first("students", "studentId", Db.str(r, "studentId"));
        o.addProperty("studentName", st == null ? "" : Db.str(st, "studentName"));
        o.addProperty("time", day(Db.str(r, "createTime")));
        return o;
    }

    /** The sketch newId if userId sent it, else null. */
    private static JsonObject own(Db db, String newId, String userId) {
        JsonObject row = db.first("lifeSketches", "newId", newId.trim());
        return row != null && Db.is(row, "sendId", userId.trim()) ? row : null;
    }

    /** Gives the pending uploads among ids to the sketch. */
    private static void link(Db db, String ids, int newId) {
        for (String id : ids(ids)) {
            JsonObject a = db.first("lifeAttachments", "attachmentId", id);
            if (a != null && Db.num(a, "lifeSketchId") == -1) a.addProperty("lifeSketchId", newId);
        }
    }

    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<String>();
        for (String id : joined.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    /** Rows of a record table whose student passes w, within the days, newest first; each with its student's fields. */
    private static List<JsonObject> records(Db db, String table, String timeKey, Predicate<JsonObject> w, String begin, String end) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : db.table(table)) {
            JsonObject st = db.first("students", "studentId", Db.str(r, "studentId"));
            if (st == null || !w.test(st) || !inRange(Db.str(r, timeKey), begin, end)) continue;
            JsonObject o = r.deepCopy();
            for (String k : new String[] { "studentName", "studentNo", "classesId", "schoolId" }) o.add(k, st.get(k));
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject r) -> Db.str(r, timeKey)).reversed());
        return out;
    }

    private static JsonArray page(List<JsonObject> rows, int page, int size, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject r : Db.page(rows, page, size)) a.add(view.apply(r));
        return a;
    }

    /** True when the day of the time is within begin..end (either may be empty). */
    private static boolean inRange(String time, String begin, String end) {
        String d = day(time);
        return (begin.trim().isEmpty() || d.compareTo(begin.trim()) >= 0) && (end.trim().isEmpty() || d.compareTo(end.trim()) <= 0);
    }

    private static String day(String time) { return time.length() > 10 ? time.substring(0, 10) : time; }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()); }
}
