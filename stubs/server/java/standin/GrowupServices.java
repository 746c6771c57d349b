// Backend stand-in: weekly evaluations, scores, subjects, terms, health knowledge and health reminders.
package standin;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Tables: "evaluates" (newsId, newsType "2" = weekly evaluation or "1" = homework (ClassServices,
 * with a title), sendId, classesId, studentId, content, createTime), "terms" (termId, termName,
 * schoolId, startDate), "subjects" (subjectId, subjectName, schoolId), "scores" (scoreId, termId, subjectId, studentId, rank, score, userId),
 * "healthKnowledge" (hkId, userId, title, content, receiveClasses, creTime), "healthReminds" (hrId,
 * parentHrId -1 for a reminder or the reminder's hrId for a reply, sendId, receiveId, studentId,
 * content, creTime).
 */
class GrowupServices {
    static void register(Services s) {
        evaluates(s);
        scores(s);
        health(s);
        s.reg("UserServiceImpl", "findTeacherByClassesId", 1, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject u : c.db.find("users", u -> Db.num(u, "userTypeId") == 3 && Db.nums(u, "classIds").contains(c.num(0))))
                out.add(Services.userInfo(u));
            return Services.ok(out);
        });
    }

    // ---- WeekEvaluateServiceImpl ----
    private static void evaluates(Services s) {
        s.reg("WeekEvaluateServiceImpl", "findWeekEvaluate", 8, c -> {
            JsonObject user = c.db.first("users", "userId", c.str(0));
            if (user == null) return Services.fail("用户不存在");
            Set<Integer> classes = s.classIdsOf(user), children = childrenOf(c.db, user);
            String name = c.str(2).trim();
            List<JsonObject> rows = c.db.find("evaluates", r -> Db.is(r, "newsType", "2")
                    && (c.str(3).isEmpty() ? classes.contains(Db.num(r, "classesId")) : Db.is(r, "classesId", c.str(3)))
                    && (Db.num(user, "userTypeId") != 2 || children.contains(Db.num(r, "studentId")))
                    && studentName(c.db, r).contains(name) && within(Db.str(r, "createTime"), c.str(4), c.str(5)));
            JsonArray out = new JsonArray();
            for (JsonObject r : Db.page(newest(rows, "createTime", "newsId"), c.num(6), c.num(7))) {
                JsonObject o = obj("newsId", Db.str(r, "newsId"), "sendId", Db.num(r, "sendId"), "content", Db.str(r, "content"),
                        "createTime", Db.str(r, "createTime"), "studentName", studentName(c.db, r));
                JsonObject cl = c.db.first("classes", "classesId", Db.num(r, "classesId"));
                o.addProperty("classesName", cl == null ? "" : Db.str(cl, "classesName"));
                out.add(o);
            }
            return Services.ok(out);
        });
        s.reg("WeekEvaluateServiceImpl", "findStudentListByClassesId", 1, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject st : c.db.find("students", "classesId", c.str(0).trim())) out.add(Services.studentInfo(st));
            return Services.ok(out);
        });
        s.reg("WeekEvaluateServiceImpl", "sendEvaluateToStudentLog", 6, c -> {
            JsonObject st = c.db.first("students", "studentId", c.str(4).trim());
            if (st == null || !Db.is(st, "classesId", c.str(3))) return Services.fail("学生不在该班级");
            if (c.str(5).trim().isEmpty()) return Services.fail("请输入评价内容");
            JsonObject row = c.db.insert("evaluates", "newsId", obj("newsType", c.str(1), "sendId", c.num(2),
                    "classesId", c.num(3), "studentId", c.num(4), "content", c.str(5).trim(), "createTime", now()));
            c.server.log(c.str(0) + " evaluated student " + c.str(4) + " (newsId " + Db.str(row, "newsId") + ")");
            return Services.ok();
        });
        s.reg("WeekEvaluateServiceImpl", "modifyEvaluateByNewIdAndUserIdLog", 4, c -> {
            JsonObject row = own(c.db, "evaluates", "newsId", c.str(1), "sendId", c.str(2));
            if (row == null) return Services.fail("评价不存在或不是您发布的");
            if (c.str(3).trim().isEmpty()) return Services.fail("评价内容不能为空");
            row.addProperty("content", c.str(3).trim());
            c.server.log(c.str(0) + " modified evaluation " + c.str(1));
            return Services.ok();
        });
        // Deletes homework rows (newsType "1") too: the homework list deletes through this method.
        s.reg("WeekEvaluateServiceImpl", "deleteEvaluateByNewIdAndUserIdLog", 3, c -> {
            if (own(c.db, "evaluates", "newsId", c.str(1), "sendId", c.str(2)) == null) return Services.fail("记录不存在或不是您发布的");
            c.db.delete("evaluates", "newsId", c.str(1).trim());
            c.server.log(c.str(0) + " deleted evaluation " + c.str(1));
            return Services.ok();
        });
    }

    // ---- ISubjectService, ITermService, IScoreService ----
    private static void scores(Services s) {
        Services.Method subjects = c -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : c.db.find("subjects", "schoolId", c.str(0).trim()))
                out.add(obj("subjectId", Db.num(r, "subjectId"), "subjectName", Db.str(r, "subjectName")));
            return Services.ok(out);
        };
        s.reg("ISubjectService", "findSchoolSubject", 1, subjects);
        s.reg("ISubjectService", "findSchoolSubject", 2, subjects);
        s.reg("ITermService", "findTermBySchoolId", 3, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : newest(c.db.find("terms", "schoolId", c.str(0).trim()), "startDate", "termId"))
                out.add(obj("termId", Db.str(r, "termId"), "termName", Db.str(r, "termName")));
            return Services.ok(out);
        });
        s.reg("IScoreService", "findScore", 6, c -> {
            JsonObject user = c.db.first("users", "userId", c.str(1));
            if (user == null) return Services.fail("用户不存在");
            Set<Integer> classes = s.classIdsOf(user), children = childrenOf(c.db, user);
            String name = c.str(5).trim();
            List<JsonObject> rows = c.db.find("scores", r -> {
                JsonObject st = c.db.first("students", "studentId", Db.num(r, "studentId"));
                return st != null && (c.str(2).isEmpty() || Db.is(r, "termId", c.str(2)))
                        && (c.str(4).isEmpty() || Db.is(r, "subjectId", c.str(4)))
                        && (c.str(3).isEmpty() ? classes.contains(Db.num(st, "classesId")) : Db.is(st, "classesId", c.str(3)))
                        && (Db.num(user, "userTypeId") != 2 || children.contains(Db.num(st, "studentId")))
                        && Db.str(st, "studentName").contains(name);
            });
            rows.sort(Comparator.comparingInt((JsonObject r) -> Db.num(r, "subjectId")).thenComparingInt(r -> Db.num(r, "rank")));
            JsonArray out = new JsonArray();
            for (JsonObject r : rows) {
                JsonObject term = c.db.first("terms", "termId", Db.num(r, "termId")), sub = c.db.first("subjects", "subjectId", Db.num(r, "subjectId"));
                out.add(obj("scoreId", Db.str(r, "scoreId"), "studentName", studentName(c.db, r), "termName", term == null ? "" : Db.str(term, "termName"),
                        "subjectName", sub == null ? "" : Db.str(sub, "subjectName"), "rank", Db.str(r, "rank"), "score", Db.str(r, "score")));
            }
            return Services.ok(out);
        });
        s.reg("IScoreService", "addScoreLog", 7, c -> {
            if (c.db.first("students", "studentId", c.num(2)) == null || c.db.first("subjects", "subjectId", c.num(3)) == null
                    || c.db.first("terms", "termId", c.num(4)) == null) return Services.fail("学生、课程或学期不存在");
            String bad = badScore(c.num(5, 0), c.str(6));
            if (bad != null) return Services.fail(bad);
            c.db.insert("scores", "scoreId", obj("termId", c.num(4), "subjectId", c.num(3), "studentId", c.num(2),
                    "rank", c.num(5), "score", c.str(6).trim(), "userId", c.num(0)));
            c.server.log(c.str(1) + " added a score for student " + c.str(2));
            return Services.ok();
        });
        s.reg("IScoreService", "updateScoreLog", 5, c -> {
            JsonObject row = c.db.first("scores", "scoreId", c.str(2).trim());
            if (row == null) return Services.fail("成绩不存在");
            String bad = badScore(c.num(3, 0), c.str(4));
            if (bad != null) return Services.fail(bad);
            row.addProperty("rank", c.num(3));
            row.addProperty("score", c.str(4).trim());
            c.server.log(c.str(1) + " updated score " + c.str(2));
            return Services.ok();
        });
        s.reg("IScoreService", "deleteScoreLog", 3, c -> {
            if (c.db.delete("scores", "scoreId", c.str(2).trim()) == 0) return Services.fail("成绩不存在");
            c.server.log(c.str(1) + " deleted score " + c.str(2));
            return Services.ok();
        });
    }

    /** Why a rank and score are refused, or null. */
    private static String badScore(int rank, String score) {
        if (rank < 1) return "排名不能小于1";
        try { if (Double.parseDouble(score.trim()) >= 0) return null; } catch (NumberFormatException e) { return "分数输入有误"; }
        return "分数不能小于0";
    }

    // ---- IHealthKnowledgeService, IHealthRemindService ----
    private static void health(Services s) {
        s.reg("IHealthKnowledgeService", "findHealthKnowledge", 8, c -> {
            List<JsonObject> rows = c.db.find("healthKnowledge", r -> Db.is(r, "receiveClasses", c.str(1))
                    && Db.str(r, "title").contains(c.str(3).trim()) && within(Db.str(r, "creTime"), c.str(4), c.str(5)));
            JsonArray out = new JsonArray();
            for (JsonObject r : Db.page(newest(rows, "creTime", "hkId"), c.num(6), c.num(7))) {
                JsonObject cl = c.db.first("classes", "classesId", Db.num(r, "receiveClasses"));
                out.add(obj("hkId", Db.str(r, "hkId"), "userId", Db.num(r, "userId"), "title", Db.str(r, "title"), "content", Db.str(r, "content"),
                        "creTime", Db.str(r, "creTime"), "receiveClasses", Db.str(r, "receiveClasses"),
                        "receiveClassesName", cl == null ? "" : Db.str(cl, "classesName")));
            }
            return Services.ok(out);
        });
        s.reg("IHealthKnowledgeService", "addHealthKnowledgeLog", 5, c -> {
            if (c.db.first("classes", "classesId", c.str(4).trim()) == null) return Services.fail("班级不存在");
            if (c.str(2).trim().isEmpty() || c.str(3).trim().isEmpty()) return Services.fail("标题和内容不能为空");
            c.db.insert("healthKnowledge", "hkId", obj("userId", c.num(0), "title", c.str(2).trim(), "content", c.str(3).trim(),
                    "receiveClasses", c.str(4).trim(), "creTime", now()));
            c.server.log(c.str(1) + " published health knowledge to class " + c.str(4));
            return Services.ok();
        });
        s.reg("IHealthKnowledgeService", "updateHealthKnowledgeLog", 6, c -> {
            JsonObject row = own(c.db, "healthKnowledge", "hkId", c.str(2), "userId", c.str(0));
            if (row == null) return Services.fail("常识不存在或不是您发布的");
            if (c.str(3).trim().isEmpty() || c.str(4).trim().isEmpty()) return Services.fail("标题和内容不能为空");
            row.addProperty("title", c.str(3).trim());
            row.addProperty("content", c.str(4).trim());
            if (c.db.first("classes", "classesId", c.str(5).trim()) != null) row.addProperty("receiveClasses", c.str(5).trim());
            c.server.log(c.str(1) + " updated health knowledge " + c.str(2));
            return Services.ok();
        });
        s.reg("IHealthKnowledgeService", "deleteHealthKnowledge", 3, c -> {
            if (own(c.db, "healthKnowledge", "hkId", c.str(2), "userId", c.str(0)) == null) return Services.fail("常识不存在或不是您发布的");
            c.db.delete("healthKnowledge", "hkId", c.str(2).trim());
            c.server.log(c.str(1) + " deleted health knowledge " + c.str(2));
            return Services.ok();
        });

        s.reg("IHealthRemindService", "queryHealthRemind", 7, c -> {
            String receiver = c.str(0).trim(), student = c.str(2).trim();
            List<JsonObject> rows = c.db.find("healthReminds", r -> Db.num(r, "parentHrId") == -1
                    && (!receiver.isEmpty() || !student.isEmpty())
                    && (receiver.isEmpty() || Db.is(r, "receiveId", receiver)) && (student.isEmpty() || Db.is(r, "studentId", student))
                    && within(Db.str(r, "creTime"), c.str(3), c.str(4)));
            JsonArray out = new JsonArray();
            for (JsonObject r : Db.page(newest(rows, "creTime", "hrId"), c.num(5), c.num(6))) out.add(remind(c.db, r));
            return Services.ok(out);
        });
        // A new reminder: (userName, receiveId, sendId, studentId, "-1", content).
        s.reg("IHealthRemindService", "addHealthRemindLog", 6, c -> addRemind(c, 1));
        // A reply: (userId, userName, receiveId, sendId, studentId, hrId, content).
        s.reg("IHealthRemindService", "addHealthRemindLog", 7, c -> addRemind(c, 2));
        s.reg("IHealthRemindService", "findReplyRemind", 1, c -> {
            List<JsonObject> rows = c.db.find("healthReminds", "parentHrId", c.num(0));
            rows.sort(Comparator.comparing((JsonObject r) -> Db.str(r, "creTime")).thenComparingInt(r -> Db.num(r, "hrId")));
            JsonArray out = new JsonArray();
            for (JsonObject r : rows) out.add(remind(c.db, r));
            return Services.ok(out);
        });
    }

    /** Inserts a reminder or reply; its arguments start at from: receiveId, sendId, studentId, parent, content. */
    private static JsonObject addRemind(Services.Call c, int from) {
        int parent = c.num(from + 3);
        if (c.db.first("users", "userId", c.str(from).trim()) == null || c.db.first("students", "studentId", c.str(from + 2).trim()) == null)
            return Services.fail("老师或学生不存在");
        if (parent != -1 && c.db.first("healthReminds", "hrId", parent) == null) return Services.fail("提醒不存在");
        if (c.str(from + 4).trim().isEmpty()) return Services.fail("请输入内容");
        c.db.insert("healthReminds", "hrId", obj("parentHrId", parent, "sendId", c.num(from + 1), "receiveId", c.num(from),
                "studentId", c.num(from + 2), "content", c.str(from + 4).trim(), "creTime", now()));
        c.server.log(c.str(from - 1) + (parent == -1 ? " sent a health reminder to " + c.str(from) : " replied to reminder " + parent));
        return Services.ok();
    }

    private static JsonObject remind(Db db, JsonObject r) {
        return obj("hrId", Db.num(r, "hrId"), "receiveId", Db.num(r, "receiveId"), "studentId", Db.str(r, "studentId"),
                "sender", realname(db, Db.num(r, "sendId")), "receiver", realname(db, Db.num(r, "receiveId")),
                "studentName", studentName(db, r), "creTime", Db.str(r, "creTime"), "content", Db.str(r, "content"));
    }

    // ---- helpers ----
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    /** The row with that id when owner field equals the user, else null. */
    private static JsonObject own(Db db, String table, String idField, String id, String ownerField, String userId) {
        JsonObject row = db.first(table, idField, id.trim());
        return row != null && Db.is(row, ownerField, userId) ? row : null;
    }

    private static Set<Integer> childrenOf(Db db, JsonObject user) {
        Set<Integer> ids = new HashSet<Integer>();
        for (JsonObject st : db.find("students", "parentId", Db.num(user, "userId"))) ids.add(Db.num(st, "studentId"));
        return ids;
    }

    private static String studentName(Db db, JsonObject row) {
        JsonObject st = db.first("students", "studentId", Db.num(row, "studentId"));
        return st == null ? "" : Db.str(st, "studentName");
    }

    private static String realname(Db db, int userId) {
        JsonObject u = db.first("users", "userId", userId);
        return u == null ? "" : Db.str(u, "realname");
    }

    /** The day of time within begin..end (yyyy-MM-dd, inclusive; "" = open). */
    private static boolean within(String time, String begin, String end) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        return (begin.trim().isEmpty() || day.compareTo(begin.trim()) >= 0) && (end.trim().isEmpty() || day.compareTo(end.trim()) <= 0);
    }

    /** Newest first by the time field, then by the id. */
    private static List<JsonObject> newest(List<JsonObject> rows, String timeField, String idField) {
        rows.sort(Comparator.comparing((JsonObject r) -> Db.str(r, timeField)).thenComparingInt(r -> Db.num(r, idField)).reversed());
        return rows;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
