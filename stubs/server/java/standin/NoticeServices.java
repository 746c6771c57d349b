// Backend stand-in: school notices, teacher notices, the principal's mailbox and the FileUploadServlet.
// Table "notices": noticeId, typeId (1 school, 2 teacher group, 3 class), receiveSchool, receiveClasses
// (class id, -1 none), groupId (-1 none), creatorId, creatorName, releaseTime, newsTitle, content,
// titleImage, attachIds; "noticeAttachments": attachmentId, attachmentType, attachmentUrl, otherId (-1 until
// linked), otherTypeId; "mailbox": emailId, parentId (-1 for a letter), sendId, receiveId, title,
// content, creTime, isReply, isRead.
package standin;

import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;

class NoticeServices {
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String realname(Db db, Object userId) {
        JsonObject u = db.first("users", "userId", userId);
        return u == null ? "" : Db.str(u, "realname");
    }

    /** Newest first (release time, then id), paged. */
    static List<JsonObject> newest(List<JsonObject> rows, String time, String id, int page, int size) {
        rows.sort((a, b) -> {
            int t = Db.str(b, time).compareTo(Db.str(a, time));
            return t != 0 ? t : Db.num(b, id) - Db.num(a, id);
        });
        return Db.page(rows, page, size);
    }

    /** A notice as News (teacher = TeacherNews, whose receiveSchool is an int). */
    static JsonObject news(JsonObject n, boolean teacher) {
        JsonObject o = new JsonObject();
        for (String k : new String[] { "noticeId", "typeId", "newsTitle", "content", "creatorName", "releaseTime", "receiveClasses", "receiveSchool" })
            o.addProperty(k, Db.str(n, k));
        if (teacher) { o.remove("receiveClasses"); o.addProperty("receiveSchool", Db.num(n, "receiveSchool")); }
        return o;
    }

    static JsonArray ids(String list) {
        JsonArray a = new JsonArray();
        for (String s : list.split(",")) if (!s.trim().isEmpty()) a.add(Integer.parseInt(s.trim()));
        return a;
    }

    /** Links uploaded attachments to the notice (their otherId was -1). */
    static void link(Db db, JsonObject notice, JsonArray ids) {
        for (JsonElement id : ids) {
            JsonObject a = db.first("noticeAttachments", "attachmentId", id.getAsInt());
            if (a == null) throw new IllegalArgumentException("no attachment " + id);
            a.addProperty("otherId", Db.num(notice, "noticeId"));
            notice.getAsJsonArray("attachIds").add(id.getAsInt());
        }
    }

    static void register(Services s) {
        s.reg("NoticeServiceImpl", "findSchoolNotice", 3, c -> {
            List<JsonObject> rows = c.db.find("notices", r -> Db.num(r, "typeId") == 1 && Db.is(r, "receiveSchool", c.num(0)));
            JsonArray out = new JsonArray();
            for (JsonObject n : newest(rows, "releaseTime", "noticeId", c.num(1), c.num(2))) out.add(news(n, false));
            return Services.ok(out);
        });
        s.reg("NoticeServiceImpl", "findTeacherNotice", 5, c -> {
            int userId = c.num(2);
            boolean sent = "2".equals(c.str(1).trim());
            Set<Integer> groups = new HashSet<Integer>();
            for (JsonObject g : c.db.table("groups")) if (Db.nums(g, "memberIds").contains(userId)) groups.add(Db.num(g, "groupId"));
            List<JsonObject> rows = c.db.find("notices", r -> Db.num(r, "typeId") == 2 && Db.is(r, "receiveSchool", c.num(0))
                    && (sent ? Db.num(r, "creatorId") == userId : Db.num(r, "creatorId") != userId && groups.contains(Db.num(r, "groupId"))));
            JsonArray out = new JsonArray();
            for (JsonObject n : newest(rows, "releaseTime", "noticeId", c.num(3), c.num(4))) out.add(news(n, true));
            return Services.ok(out);
        });
        s.reg("NoticeServiceImpl", "queryNoticeDetailById", 1, c -> {
            JsonObject n = c.db.first("notices", "noticeId", c.num(0));
            if (n == null) return Services.fail("通知不存在");
            JsonObject o = news(n, false);
            o.addProperty("groupId", Db.num(n, "groupId"));
            JsonArray list = new JsonArray();
            for (JsonElement id : n.getAsJsonArray("attachIds")) {
                JsonObject a = c.db.first("noticeAttachments", "attachmentId", id.getAsInt());
                if (a != null) list.add(Services.pick(a, "attachmentType", "attachmentId", "attachmentUrl"));
            }
            o.add("attachList", list);
            return Services.ok(o);
        });
        // userName, noticeType, userId, titleImage, newsTitle, content, classId, schoolId, attachIds, groupId
        s.reg("NoticeServiceImpl", "addJOBNoticeLog", 10, c -> {
            int type = c.num(1);
            if (type < 1 || type > 3 || c.db.first("users", "userId", c.num(2)) == null) return Services.fail("参数错误");
            if (type == 2 && c.db.first("groups", "groupId", c.num(9, -1)) == null) return Services.fail("无此分组");
            JsonObject n = new JsonObject();
            n.addProperty("typeId", type);
            n.addProperty("receiveSchool", c.num(7));
            n.addProperty("receiveClasses", type == 3 ? c.num(6) : -1);
            n.addProperty("groupId", type == 2 ? c.num(9) : -1);
            n.addProperty("creatorId", c.num(2));
            n.addProperty("creatorName", realname(c.db, c.num(2)));
            n.addProperty("releaseTime", now());
            n.addProperty("newsTitle", c.str(4));
            n.addProperty("content", c.str(5));
            n.addProperty("titleImage", c.str(3));
            n.add("attachIds", new JsonArray());
            c.db.insert("notices", "noticeId", n);
            link(c.db, n, ids(c.str(8)));
            return Services.ok();
        });
        // noticeType, userId, userName, titleImage, newsTitle, noticeId, content, classId, schoolId, newIds, deletedIds
        s.reg("NoticeServiceImpl", "updateNoticeLog", 11, c -> {
            JsonObject n = c.db.first("notices", "noticeId", c.num(5));
            if (n == null) return Services.fail("通知不存在");
            n.addProperty("newsTitle", c.str(4));
            n.addProperty("content", c.str(6));
            for (JsonElement id : ids(c.str(10))) {
                n.getAsJsonArray("attachIds").remove(id);
                c.db.delete("noticeAttachments", "attachmentId", id.getAsInt());
            }
            link(c.db, n, ids(c.str(9)));
            return Services.ok();
        });
        // typeId, userId, userName, noticeId
        s.reg("NoticeServiceImpl", "deleteNoticeLog", 4, c -> {
            JsonObject n = c.db.first("notices", "noticeId", c.num(3));
            if (n == null) return Services.fail("通知不存在");
            for (JsonElement id : n.getAsJsonArray("attachIds")) c.db.delete("noticeAttachments", "attachmentId", id.getAsInt());
            c.db.delete("notices", "noticeId", c.num(3));
            return Services.ok();
        });
        s.reg("GroupServiceImpl", "getGroupBySchoolId", 1, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject g : c.db.find("groups", "schoolId", c.num(0))) out.add(Services.pick(g, "groupId", "groupName"));
            return Services.ok(out);
        });
        // One file per request (field "pic"); attachType from the form, else from the file name.
        s.server().servlets.put("FileUploadServlet", x -> {
            StandInServer.Form f = StandInServer.form(x);
            JsonObject reply = new JsonObject();
            if (f.files.isEmpty() || f.files.get(0).length == 0) {
                reply.addProperty("isSuccess", false);
                reply.addProperty("objBean", "");
                reply.addProperty("message", "文件为空");
            } else {
                String name = f.fileNames.get(0).toLowerCase(), type = f.fields.get("attachType");
                if (type == null) type = name.matches(".*\\.(mp3|amr|aac|wav|m4a)") ? "AUDIO" : name.matches(".*\\.(mp4|3gp|avi)") ? "VIDEO" : "IMAGE";
                JsonObject a = new JsonObject();
                a.addProperty("attachmentType", type);
                if (!name.contains(".")) name += type.equals("AUDIO") ? ".amr" : type.equals("VIDEO") ? ".mp4" : ".jpg";
                a.addProperty("attachmentUrl", s.server().storeFile(name, f.files.get(0)));
                a.addProperty("otherId", -1);
                a.addProperty("otherTypeId", f.fields.containsKey("otherTypeId") ? f.fields.get("otherTypeId") : "");
                synchronized (s.server().db) { s.server().db.insert("noticeAttachments", "attachmentId", a); }
                reply.addProperty("isSuccess", true);
                reply.addProperty("objBean", Db.str(a, "attachmentId"));
            }
            StandInServer.send(x, 200, "application/json; charset=utf-8", reply.toString());
        });
        mailbox(s);
    }

    static JsonObject letter(Db db, JsonObject m) {
        JsonObject o = Services.pick(m, "emailId", "title", "content", "creTime", "isReply");
        o.addProperty("presidentId", Db.num(m, "receiveId"));
        o.addProperty("sender", realname(db, Db.num(m, "sendId")));
        o.addProperty("receiver", realname(db, Db.num(m, "receiveId")));
        return o;
    }

    static void mailbox(Services s) {
        // presidentId, sendId, page, size: letters to the principal or from the sender
        s.reg("MasterMailboxServiceImpl", "findMailboxMessage", 4, c -> {
            String to = c.str(0).trim(), from = c.str(1).trim();
            List<JsonObject> rows = c.db.find("mailbox", r -> Db.num(r, "parentId") == -1
                    && (to.isEmpty() || Db.is(r, "receiveId", to)) && (from.isEmpty() || Db.is(r, "sendId", from)));
            JsonArray out = new JsonArray();
            for (JsonObject m : newest(rows, "creTime", "emailId", c.num(2), c.num(3))) out.add(letter(c.db, m));
            return Services.ok(out);
        });
        s.reg("MasterMailboxServiceImpl", "findSchoolMasterBySchoolId", 1, c -> {
            String school = c.str(0).trim();
            JsonArray out = new JsonArray();
            for (JsonObject u : c.db.find("users", r -> Db.num(r, "userTypeId") == 1 && (school.isEmpty() || Db.is(r, "schoolId", school))))
                out.add(Services.userInfo(u));
            return Services.ok(out);
        });
        // userId, userName, receiveId, sendId, title, content, parentId (-1 a letter, else the letter replied to)
        s.reg("MasterMailboxServiceImpl", "addMailboxMessageLog", 7, c -> {
            int parentId = c.num(6);
            JsonObject parent = parentId == -1 ? null : c.db.first("mailbox", "emailId", parentId);
            if (parentId != -1 && parent == null) return Services.fail("信件不存在");
            if (c.str(5).trim().isEmpty() || c.db.first("users", "userId", c.num(3)) == null) return Services.fail("参数错误");
            JsonObject m = new JsonObject();
            m.addProperty("parentId", parentId);
            m.addProperty("sendId", c.num(3));
            m.addProperty("receiveId", c.num(2));
            m.addProperty("title", c.str(4));
            m.addProperty("content", c.str(5));
            m.addProperty("creTime", now());
            m.addProperty("isReply", "0");
            m.addProperty("isRead", "0");
            c.db.insert("mailbox", "emailId", m);
            if (parent != null && Db.num(parent, "sendId") != c.num(3)) parent.addProperty("isReply", "1");
            return Services.ok();
        });
        s.reg("MasterMailboxServiceImpl", "findReplyByMessageId", 1, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : c.db.find("mailbox", "parentId", c.num(0))) {
                JsonObject r = Services.pick(m, "content");
                r.addProperty("sender", realname(c.db, Db.num(m, "sendId")));
                r.addProperty("createTime", Db.str(m, "creTime"));
                out.add(r);
            }
            return Services.ok(out);
        });
        // userId, userName, emailId: the writer or the principal deletes a letter with its replies
        s.reg("MasterMailboxServiceImpl", "deleteMessageLog", 3, c -> {
            JsonObject m = c.db.first("mailbox", "emailId", c.num(2));
            if (m == null) return Services.fail("信件不存在");
            if (!Db.is(m, "sendId", c.num(0)) && !Db.is(m, "receiveId", c.num(0))) return Services.fail("无权删除");
            c.db.delete("mailbox", "parentId", c.num(2));
            c.db.delete("mailbox", "emailId", c.num(2));
            return Services.ok();
        });
        // The mailbox form (userId, userName, emailId); the message board's 1-argument form is elsewhere.
        s.reg("MessageServiceImpl", "updateMessageReadState", 3, c -> {
            JsonObject m = c.db.first("mailbox", "emailId", c.num(2));
            if (m == null) return Services.fail("信件不存在");
            if (Db.is(m, "receiveId", c.num(0))) m.addProperty("isRead", "1");
            return Services.ok();
        });
    }
}
