// Backend stand-in: attendance records and the class message board.
package standin;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;

class MessageServices {
    static void register(Services s) {
        Db db = s.server().db;
        // clockRecords rows: clockId, studentId, time, marking (1 in, 2 out, 3 board bus, 4 leave bus),
        // photoStr (with a leading "/"), temperature; the student's row gives name, number and class.
        s.reg("ClockReceptionImpl", "findClockRecption", 9, c -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            String begin = c.str(5).trim(), end = c.str(6).trim();
            for (JsonObject r : db.table("clockRecords")) {
                JsonObject st = db.first("students", "studentId", Db.num(r, "studentId"));
                String day = Db.str(r, "time").substring(0, 10);
                if (st != null && match(st, "schoolId", c.str(0)) && match(st, "classesId", c.str(1)) && match(st, "studentNo", c.str(2))
                        && (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0))
                    rows.add(clock(r, st));
            }
            rows.sort(Comparator.comparing((JsonObject r) -> Db.str(r, "time")).reversed());
            return Services.ok(Db.page(rows, c.num(7), c.num(8)));
        });
        s.reg("ClockReceptionImpl", "findClockRecptionById", 1, c -> {
            JsonObject r = db.first("clockRecords", "clockId", c.str(0).trim());
            JsonObject st = r == null ? null : db.first("students", "studentId", Db.num(r, "studentId"));
            return st == null ? Services.fail("记录不存在") : Services.ok(clock(r, st));
        });

        // messages rows: messageId, sendId, receiveId, title, content, createTime, isReply ("1" once the
        // other side answered), isRead, parentId (-1 for a message, else the message it answers).
        s.reg("MessageServiceImpl", "findMessage", 4, c -> {
            String receiveId = c.str(0).trim(), sendId = c.str(1).trim();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            if (!receiveId.isEmpty() || !sendId.isEmpty())
                for (JsonObject r : db.find("messages", "parentId", -1))
                    if (match(r, "receiveId", receiveId) && match(r, "sendId", sendId)) rows.add(r);
            rows.sort(Comparator.comparing((JsonObject r) -> Db.str(r, "createTime")).thenComparingInt(r -> Db.num(r, "messageId")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject r : Db.page(rows, c.num(2), c.num(3))) out.add(message(db, r, "messageId", "receiveId", "title", "content", "createTime", "isReply"));
            return Services.ok(out);
        });
        s.reg("MessageServiceImpl", "findTeacherByParent", 2, c -> {
            JsonObject u = db.first("users", "userId", c.str(0).trim());
            JsonArray out = new JsonArray();
            if (u != null) {
                Set<Integer> classes = s.classIdsOf(u);
                for (JsonObject t : db.find("users", "userTypeId", 3))
                    if (Db.num(t, "userId") != Db.num(u, "userId") && !Collections.disjoint(classes, Db.nums(t, "classIds"))) out.add(Services.userInfo(t));
            }
            return Services.ok(out);
        });
        s.reg("MessageServiceImpl", "addMessageLog", 7, c -> {
            JsonObject parent = c.num(6) == -1 ? null : db.first("messages", "messageId", c.num(6));
            if (c.num(6) != -1 && parent == null) return Services.fail("留言不存在");
            if (db.first("users", "userId", c.num(2)) == null || db.first("users", "userId", c.num(3)) == null) return Services.fail("用户不存在");
            if (c.str(5).trim().isEmpty()) return Services.fail("留言不能为空");
            JsonObject row = new JsonObject();
            row.addProperty("sendId", c.num(3));
            row.addProperty("receiveId", c.num(2));
            row.addProperty("title", c.str(4));
            row.addProperty("content", c.str(5));
            row.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.addProperty("isReply", "0");
            row.addProperty("isRead", "0");
            row.addProperty("parentId", c.num(6));
            db.insert("messages", "messageId", row);
            if (parent != null && Db.num(parent, "sendId") != c.num(3)) parent.addProperty("isReply", "1");
            return Services.ok();
        });
        s.reg("MessageServiceImpl", "findReplyMessage", 1, c -> {
            JsonArray out = new JsonArray();
            List<JsonObject> rows = db.find("messages", "parentId", c.num(0));
            rows.sort((a, b) -> Integer.compare(Db.num(a, "messageId"), Db.num(b, "messageId")));
            for (JsonObject r : rows) out.add(message(db, r, "createTime", "content"));
            return Services.ok(out);
        });
        // The 3-argument form (a principal's mailbox message) is NoticeServices'.
        s.reg("MessageServiceImpl", "updateMessageReadState", 1, c -> {
            JsonObject r = db.first("messages", "messageId", c.num(0));
            if (r == null) return Services.fail("留言不存在");
            r.addProperty("isRead", "1");
            return Services.ok();
        });
        s.reg("MessageServiceImpl", "deleteMessageLog", 3, c -> {
            JsonObject r = db.first("messages", "messageId", c.num(2));
            if (r == null) return Services.fail("留言不存在");
            if (Db.num(r, "sendId") != c.num(0) && Db.num(r, "receiveId") != c.num(0)) return Services.fail("无权删除该留言");
            db.delete("messages", "parentId", c.num(2));
            db.delete("messages", "messageId", c.num(2));
            return Services.ok();
        });
    }

    /** An empty filter matches every row. */
    private static boolean match(JsonObject r, String field, String value) {
        return value.trim().isEmpty() || Db.is(r, field, value.trim());
    }

    private static JsonObject clock(JsonObject r, JsonObject student) {
        JsonObject o = Services.pick(r, "time", "marking", "photoStr", "temperature");
        o.addProperty("studentName", Db.str(student, "studentName"));
        return o;
    }

    /** The keys of a message row, with the sender's name. */
    private static JsonObject message(Db db, JsonObject r, String... keys) {
        JsonObject o = Services.pick(r, keys), u = db.first("users", "userId", Db.num(r, "sendId"));
        o.addProperty("sender", u == null ? "" : Db.str(u, "realname"));
        return o;
    }
}
