// Backend stand-in: the profile (PersonalInfoUpdateServlet), password, feedback, contacts and cameras.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Set;

class MineServices {
    static void register(Services s) {
        // userName, userId, new password, old password: the old one must be the stored one.
        s.reg("UserServiceImpl", "updatePasswordLog", 4, c -> {
            JsonObject u = c.db.first("users", "userId", c.num(1));
            if (u == null || !Db.str(u, "userName").equals(c.str(0).trim())) return Services.fail("用户不存在");
            if (!Db.str(u, "password").equals(c.str(3))) return Services.fail("原密码不正确");
            if (c.str(2).isEmpty()) return Services.fail("新密码不能为空");
            u.addProperty("password", c.str(2));
            return Services.ok();
        });

        // The contact book of a class: the school's principal, the class's teachers and the parents
        // of its pupils, without the asking user.
        s.reg("UserServiceImpl", "findContracts", 4, c -> {
            int me = c.num(0), school = c.num(1), classId = c.num(3);
            JsonArray out = new JsonArray();
            for (JsonObject u : c.db.table("users")) {
                int id = Db.num(u, "userId"), type = Db.num(u, "userTypeId");
                boolean in = type == 1 ? Db.num(u, "schoolId") == school
                        : type == 3 ? Db.nums(u, "classIds").contains(classId)
                        : !c.db.find("students", r -> Db.num(r, "parentId") == id && Db.num(r, "classesId") == classId).isEmpty();
                if (in && id != me) out.add(Services.pick(u, "userId", "realname", "mobile", "userTypeName"));
            }
            return Services.ok(out);
        });

        s.reg("SuggestionServiceImpl", "addSuggestionLog", 5, c -> {
            if (c.str(2).trim().isEmpty() || c.str(3).trim().isEmpty()) return Services.fail("反馈标题和内容不能为空");
            JsonObject row = new JsonObject();
            row.addProperty("userName", c.str(0));
            row.addProperty("userId", c.num(1));
            row.addProperty("title", c.str(2));
            row.addProperty("content", c.str(3));
            row.addProperty("createTime", c.str(4));
            c.db.insert("suggestions", "suggestionId", row);
            c.server.log("suggestion from " + c.str(0) + ": " + c.str(2) + " / " + c.str(3));
            return Services.ok();
        });

        // Cameras of the user's school that are school-wide (classesId 0) or in one of the user's classes.
        s.reg("VideoServiceImpl", "findVideoList", 1, c -> {
            JsonObject u = c.db.first("users", "userId", c.num(0));
            if (u == null) return Services.fail("用户不存在");
            Set<Integer> classes = s.classIdsOf(u);
            JsonArray out = new JsonArray();
            for (JsonObject cam : c.db.find("cameras", "schoolId", Db.num(u, "schoolId")))
                if (Db.num(cam, "classesId") == 0 || classes.contains(Db.num(cam, "classesId")))
                    out.add(Services.pick(cam, "name", "uid", "key", "pwd"));
            return Services.ok(out);
        });

        // Form fields userId, signature, realName, mobile, email (as URL query or multipart fields)
        // and optionally one photo under "pic": the reply's objBean is the photo's path.
        s.server().servlets.put("PersonalInfoUpdateServlet", x -> {
            StandInServer.Form f = StandInServer.form(x);
            JsonObject reply;
            synchronized (s.server().db) {
                JsonObject u = s.server().db.first("users", "userId", f.fields.get("userId"));
                String realname = f.fields.get("realName");
                if (u == null || realname == null || realname.trim().isEmpty()) reply = Services.fail("用户不存在或姓名为空");
                else {
                    u.addProperty("realname", realname.trim());
                    for (String k : new String[] { "signature", "mobile", "email" })
                        if (f.fields.containsKey(k)) u.addProperty(k, f.fields.get(k).trim());
                    if (!f.files.isEmpty()) u.addProperty("userPhoto", s.server().storeFile(f.fileNames.get(0), f.files.get(0)));
                    s.server().log("profile of " + Db.str(u, "userName") + ": " + Services.userInfo(u));
                    reply = Services.ok();
                    reply.addProperty("objBean", Db.str(u, "userPhoto"));
                }
            }
            StandInServer.send(x, 200, "application/json; charset=utf-8", reply.toString());
        });
    }
}
