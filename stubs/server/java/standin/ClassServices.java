// Backend stand-in: class albums, class notices, the timetable and homework.
package standin;

import com.google.gson.*;

import java.util.*;

/**
 * Class albums are SchoolServices' album rows with albumType "class"; class notices are
 * NoticeServices' notices of typeId 3. Tables: "lessons" {lessonId, classesId, termId, weekDay
 * (0 = Monday .. 6), shangxia ("1" morning, "2" afternoon), section 1-4, subjectId, beginTime,
 * endTime (yyyy-MM-dd), createTime}; homework is kept in GrowupServices' "evaluates" as rows of
 * newsType "1" {newsId, newsType, sendId, classesId, studentId 0, title, content, createTime}, so
 * WeekEvaluateServiceImpl.deleteEvaluateByNewIdAndUserIdLog deletes it as it deletes evaluations.
 */
class ClassServices {
    static void register(Services s) {
        s.reg("AlbumServiceImpl", "findClassesAblum", 1, c -> Services.ok(SchoolServices.albums(c.db,
                r -> Db.is(r, "albumType", "class") && Db.is(r, "classesId", c.str(0).trim()))));
        // schoolId, classId, page, size
        s.reg("NoticeServiceImpl", "findClassesNotice", 4, c -> {
            List<JsonObject> rows = c.db.find("notices", r -> Db.num(r, "typeId") == 3
                    && Db.is(r, "receiveSchool", c.str(0).trim()) && Db.is(r, "receiveClasses", c.str(1).trim()));
            JsonArray out = new JsonArray();
            for (JsonObject n : NoticeServices.newest(rows, "releaseTime", "noticeId", c.num(2), c.num(3))) out.add(NoticeServices.news(n, false));
            return Services.ok(out);
        });
        lessons(s);
        homework(s);
    }

    /** The school's newest term (by start date), or null. */
    private static JsonObject term(Db db, int school) {
        JsonObject t = null;
        for (JsonObject r : db.find("terms", "schoolId", school))
            if (t == null || Db.str(r, "startDate").compareTo(Db.str(t, "startDate")) > 0) t = r;
        return t;
    }

    /** Whether the user may change that class: its teacher, or the principal of its school. */
    private static boolean teaches(Services s, JsonObject user, int classId) {
        return user != null && Db.num(user, "userTypeId") != 2 && s.classIdsOf(user).contains(classId);
    }

    // ---- LessonServiceImpl ----
    private static void lessons(Services s) {
        // classId: the class's timetable in the newest term, data[0] = {classesId, classesName, termId, termName,
        // beginTime, endTime, weeks: seven days from Monday of {shangwus, xiawus}, sections ascending}
        s.reg("LessonServiceImpl", "findClassesLesson", 1, c -> {
            JsonObject cl = c.db.first("classes", "classesId", c.str(0).trim());
            if (cl == null) return Services.fail("班级不存在");
            JsonObject term = term(c.db, Db.num(cl, "schoolId"));
            int termId = term == null ? -1 : Db.num(term, "termId");
            List<JsonObject> rows = c.db.find("lessons", r -> Db.num(r, "classesId") == Db.num(cl, "classesId") && Db.num(r, "termId") == termId);
            rows.sort(Comparator.comparingInt((JsonObject r) -> Db.num(r, "section")).thenComparingInt(r -> Db.num(r, "lessonId")));
            JsonArray weeks = new JsonArray();
            for (int d = 0; d < 7; d++) {
                JsonObject day = new JsonObject();
                day.add("shangwus", new JsonArray());
                day.add("xiawus", new JsonArray());
                weeks.add(day);
            }
            String begin = term == null ? "" : Db.str(term, "startDate"), end = "";
            for (JsonObject r : rows) {
                JsonObject sub = c.db.first("subjects", "subjectId", Db.num(r, "subjectId"));
                JsonObject l = Services.pick(r, "beginTime", "createTime", "endTime");
                for (String k : new String[] { "section", "subjectId", "lessonId" }) l.addProperty(k, Db.num(r, k));
                l.addProperty("subjectName", sub == null ? "" : Db.str(sub, "subjectName"));
                weeks.get(Db.num(r, "weekDay")).getAsJsonObject().getAsJsonArray(Db.is(r, "shangxia", "1") ? "shangwus" : "xiawus").add(l);
                if (!Db.str(r, "beginTime").isEmpty() && Db.str(r, "beginTime").compareTo(begin) < 0) begin = Db.str(r, "beginTime");
                if (Db.str(r, "endTime").compareTo(end) > 0) end = Db.str(r, "endTime");
            }
            JsonObject t = Services.classInfo(cl);
            t.addProperty("termId", termId);
            t.addProperty("termName", term == null ? "" : Db.str(term, "termName"));
            t.addProperty("beginTime", begin);
            t.addProperty("endTime", end);
            t.add("weeks", weeks);
            JsonArray data = new JsonArray();
            data.add(t);
            return Services.ok(data);
        });
        // userId, userName, [{classesId, termId (-1 = the newest), shangxia, weekDay, beginTime, endTime, section,
        // lessonId ("" = the lesson of that slot, if any), subjectId}]: all are checked, then all are stored.
        s.reg("LessonServiceImpl", "batchSaveOrUpdateLessonLog", 3, c -> {
            JsonObject user = c.db.first("users", "userId", c.str(0).trim());
            JsonArray items = JsonParser.parseString(c.str(2)).getAsJsonArray();
            if (items.size() == 0) return Services.fail("没有要保存的课程");
            List<JsonObject> targets = new ArrayList<JsonObject>(), changes = new ArrayList<JsonObject>();
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject(), cl = c.db.first("classes", "classesId", Db.num(it, "classesId"));
                if (cl == null || !teaches(s, user, Db.num(cl, "classesId"))) return Services.fail("无权修改该班课程表");
                JsonObject term = Db.num(it, "termId") == -1 ? term(c.db, Db.num(cl, "schoolId")) : c.db.first("terms", "termId", Db.num(it, "termId"));
                int day = Db.num(it, "weekDay"), section = Db.num(it, "section");
                String half = Db.str(it, "shangxia");
                if (term == null || day < 0 || day > 6 || section < 1 || section > 4 || !half.matches("[12]")
                        || c.db.first("subjects", "subjectId", Db.num(it, "subjectId")) == null) return Services.fail("课程信息有误");
                JsonObject change = new JsonObject();
                change.addProperty("classesId", Db.num(cl, "classesId"));
                change.addProperty("termId", Db.num(term, "termId"));
                change.addProperty("weekDay", day);
                change.addProperty("shangxia", half);
                change.addProperty("section", section);
                change.addProperty("subjectId", Db.num(it, "subjectId"));
                for (String k : new String[] { "beginTime", "endTime" }) if (!Db.str(it, k).trim().isEmpty()) change.addProperty(k, Db.str(it, k).trim());
                JsonObject target;
                if (!Db.str(it, "lessonId").trim().isEmpty()) {
                    target = c.db.first("lessons", "lessonId", Db.str(it, "lessonId").trim());
                    if (target == null || Db.num(target, "classesId") != Db.num(cl, "classesId")) return Services.fail("课程不存在");
                } else {
                    List<JsonObject> same = c.db.find("lessons", r -> Db.num(r, "classesId") == Db.num(change, "classesId") && Db.num(r, "termId") == Db.num(change, "termId")
                            && Db.num(r, "weekDay") == day && Db.is(r, "shangxia", half) && Db.num(r, "section") == section);
                    target = same.isEmpty() ? null : same.get(0);
                }
                targets.add(target);
                changes.add(change);
            }
            for (int i = 0; i < changes.size(); i++) {
                JsonObject target = targets.get(i), change = changes.get(i);
                if (target != null) {
                    for (Map.Entry<String, JsonElement> e : change.entrySet()) target.add(e.getKey(), e.getValue());
                    continue;
                }
                for (String k : new String[] { "beginTime", "endTime" }) if (!change.has(k)) change.addProperty(k, "");
                change.addProperty("createTime", NoticeServices.now());
                c.db.insert("lessons", "lessonId", change);
            }
            c.server.log(c.str(1) + " saved " + changes.size() + " lessons");
            return Services.ok();
        });
    }

    // ---- HomeWorkServiceImpl (deleted through WeekEvaluateServiceImpl.deleteEvaluateByNewIdAndUserIdLog) ----
    private static void homework(Services s) {
        // userId, userTypeId, classId (others), studentId (parents: the child's class), "", "", page, size
        s.reg("HomeWorkServiceImpl", "findHomeWork", 8, c -> {
            JsonObject st = c.db.first("students", "studentId", c.str(3).trim());
            String classId = c.str(3).trim().isEmpty() ? c.str(2).trim() : st == null ? "" : Db.str(st, "classesId");
            List<JsonObject> rows = c.db.find("evaluates", r -> Db.is(r, "newsType", "1") && Db.is(r, "classesId", classId));
            JsonObject cl = c.db.first("classes", "classesId", classId);
            JsonArray out = new JsonArray();
            for (JsonObject r : NoticeServices.newest(rows, "createTime", "newsId", c.num(6), c.num(7))) {
                JsonObject o = Services.pick(r, "title", "content", "createTime");
                o.addProperty("newsId", Db.str(r, "newsId"));
                o.addProperty("sendId", Db.num(r, "sendId"));
                o.addProperty("classesName", cl == null ? "" : Db.str(cl, "classesName"));
                out.add(o);
            }
            return Services.ok(out);
        });
        // userName, "1" (homework), userId, classId, title, content
        s.reg("HomeWorkServiceImpl", "addHomeWorkLog", 6, c -> {
            if (!teaches(s, c.db.first("users", "userId", c.str(2).trim()), c.num(3, -1))) return Services.fail("无权给该班布置作业");
            if (c.str(4).trim().isEmpty() || c.str(5).trim().isEmpty()) return Services.fail("标题和内容不能为空");
            JsonObject r = new JsonObject();
            r.addProperty("newsType", "1");
            r.addProperty("sendId", c.num(2));
            r.addProperty("classesId", c.num(3));
            r.addProperty("studentId", 0);
            r.addProperty("title", c.str(4).trim());
            r.addProperty("content", c.str(5).trim());
            r.addProperty("createTime", NoticeServices.now());
            c.db.insert("evaluates", "newsId", r);
            c.server.log(c.str(0) + " set homework " + Db.str(r, "newsId") + " for class " + c.str(3));
            return Services.ok();
        });
        // userName, newsId, userId, title, content: only the sender changes it
        s.reg("HomeWorkServiceImpl", "modifyHomeWorkByNewIdAndUserIdLog", 5, c -> {
            JsonObject r = c.db.first("evaluates", "newsId", c.str(1).trim());
            if (r == null || !Db.is(r, "newsType", "1") || !Db.is(r, "sendId", c.str(2).trim())) return Services.fail("作业不存在或不是您布置的");
            if (c.str(3).trim().isEmpty() || c.str(4).trim().isEmpty()) return Services.fail("标题和内容不能为空");
            r.addProperty("title", c.str(3).trim());
            r.addProperty("content", c.str(4).trim());
            c.server.log(c.str(0) + " modified homework " + c.str(1));
            return Services.ok();
        });
    }
}
