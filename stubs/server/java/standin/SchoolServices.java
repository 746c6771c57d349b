// Backend stand-in: the school introduction, school albums and photos (with the UpdatePhotoServlet) and the daily food.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Tables: albums {albumId, albumType "school"|"class", classesId (0 for a school album), schoolId,
 * albumDesc, createTime, userId, userName}; photos {photoId, albumId, photoUrl, photoDesc,
 * uploadTime, seeCount, userId, userName}; photoPraises {photoId, userId}, one row per user who
 * praises a photo; dailyFoods {foodId, schoolId, foodDate yyyy-MM-dd, weekDay, foodDetail, userId}.
 */
class SchoolServices {
    static void register(Services s) {
        s.reg("SchoolServiceImpl", "findSchoolInfo", 1, c -> {
            JsonObject school = c.db.first("schools", "schoolId", c.num(0));
            if (school == null || Db.str(school, "introduce").isEmpty()) return Services.fail("学校暂无介绍");
            JsonObject o = Services.pick(school, "schoolName");
            o.addProperty("schoolInfoId", Db.num(school, "schoolId"));
            o.addProperty("isRelease", 1);
            o.addProperty("schoolId", Db.str(school, "schoolId"));
            o.addProperty("newsTitle", Db.str(school, "schoolName") + "简介");
            o.addProperty("newsContent", Db.str(school, "introduce"));
            return Services.ok(o);
        });

        // ---- AlbumServiceImpl (school albums; the Classes tab's class albums are rows with albumType "class") ----
        s.reg("AlbumServiceImpl", "findSchoolAblum", 1, c -> {
            int school = c.num(0);
            return Services.ok(albums(c.db, r -> Db.is(r, "albumType", "school") && Db.num(r, "schoolId") == school));
        });
        s.reg("AlbumServiceImpl", "addAlbumLog", 7, c -> {
            JsonObject a = new JsonObject();
            a.addProperty("albumType", c.str(1));
            a.addProperty("classesId", c.num(2, 0));
            a.addProperty("schoolId", c.num(3));
            a.addProperty("albumDesc", c.str(4).trim());
            String bad = badName(c.db, a, 0);
            if (bad != null) return Services.fail(bad);
            a.addProperty("createTime", c.str(5));
            a.addProperty("userId", c.num(6));
            a.addProperty("userName", c.str(0));
            c.db.insert("albums", "albumId", a);
            return Services.ok();
        });
        s.reg("AlbumServiceImpl", "updateAlbumLog", 5, c -> {
            JsonObject a = c.db.first("albums", "albumId", c.num(3));
            if (a == null) return Services.fail("相册不存在");
            JsonObject renamed = a.deepCopy();
            renamed.addProperty("albumDesc", c.str(4).trim());
            String bad = badName(c.db, renamed, Db.num(a, "albumId"));
            if (bad != null) return Services.fail(bad);
            a.addProperty("albumDesc", c.str(4).trim());
            return Services.ok();
        });
        s.reg("AlbumServiceImpl", "deleteAlbumLog", 5, c -> {
            int id = c.num(3);
            if (c.db.delete("albums", "albumId", id) == 0) return Services.fail("相册不存在");
            for (JsonObject p : c.db.find("photos", "albumId", id)) deletePhoto(c.server, p);
            return Services.ok();
        });

        // ---- PhotoServiceImpl ----
        s.reg("PhotoServiceImpl", "findAlbumPhoto", 2, c -> {
            int user = c.num(0, 0);
            JsonObject album = c.db.first("albums", "albumId", c.str(1).trim());
            if (album == null) return Services.fail("相册不存在");
            JsonArray out = new JsonArray();
            for (JsonObject p : photos(c.db, Db.num(album, "albumId"))) {
                JsonObject o = Services.pick(p, "photoUrl", "photoDesc", "uploadTime");
                o.addProperty("photoId", Db.str(p, "photoId"));
                o.addProperty("albumId", Db.num(p, "albumId"));
                o.addProperty("albumName", Db.str(album, "albumDesc"));
                o.addProperty("seeCount", Db.num(p, "seeCount"));
                o.addProperty("praiseCount", c.db.find("photoPraises", "photoId", Db.num(p, "photoId")).size());
                o.addProperty("praiseFlag", praise(c.db, Db.num(p, "photoId"), user) != null);
                out.add(o);
            }
            return Services.ok(out);
        });
        s.reg("PhotoServiceImpl", "deletePhotoLog", 4, c ->
                deletePhotos(c.server, c.str(3)) == 0 ? Services.fail("相片不存在") : Services.ok());
        s.reg("PhotoServiceImpl", "praisePhoto", 2, c -> {
            int photo = c.num(0), user = c.num(1);
            if (c.db.first("photos", "photoId", photo) == null) return Services.fail("相片不存在");
            if (praise(c.db, photo, user) == null) {
                JsonObject r = new JsonObject();
                r.addProperty("photoId", photo);
                r.addProperty("userId", user);
                c.db.table("photoPraises").add(r);
            }
            return Services.ok();
        });
        s.reg("PhotoServiceImpl", "unPraisePhoto", 2, c -> {
            c.db.table("photoPraises").remove(praise(c.db, c.num(0), c.num(1)));
            return Services.ok();
        });

        // Multipart: one file "pic" per request with albumId, userId, userName, deletePhotoIds.
        s.server().servlets.put("UpdatePhotoServlet", x -> {
            StandInServer.Form f = StandInServer.form(x);
            JsonObject reply;
            String album = f.fields.getOrDefault("albumId", "").trim();
            synchronized (s.server().db) {
                Db db = s.server().db;
                if (db.first("albums", "albumId", album) == null || f.files.isEmpty()) {
                    reply = Services.fail(f.files.isEmpty() ? "没有上传的相片" : "相册不存在");
                } else {
                    deletePhotos(s.server(), f.fields.getOrDefault("deletePhotoIds", ""));
                    int last = 0;
                    for (int i = 0; i < f.files.size(); i++) {
                        JsonObject p = new JsonObject();
                        p.addProperty("albumId", Integer.parseInt(album));
                        p.addProperty("photoUrl", s.server().storeFile(f.fileNames.get(i), f.files.get(i)));
                        p.addProperty("photoDesc", "");
                        p.addProperty("uploadTime", now());
                        p.addProperty("seeCount", 0);
                        p.addProperty("userId", f.fields.getOrDefault("userId", ""));
                        p.addProperty("userName", f.fields.getOrDefault("userName", ""));
                        last = Db.num(db.insert("photos", "photoId", p), "photoId");
                        p.addProperty("photoId", String.valueOf(last));
                    }
                    reply = Services.ok();
                    reply.addProperty("objBean", last);
                }
            }
            reply.remove("data");
            s.server().log("UpdatePhotoServlet " + f.fields + " " + f.fileNames + " -> " + reply);
            StandInServer.send(x, 200, "application/json; charset=utf-8", reply.toString());
        });

        // ---- DailyFoodServiceImpl ----
        s.reg("DailyFoodServiceImpl", "findDailyFood", 5, c -> {
            String from = c.str(1).trim(), to = c.str(2).trim();
            List<JsonObject> rows = c.db.find("dailyFoods", r -> Db.num(r, "schoolId") == c.num(0)
                    && (from.isEmpty() || Db.str(r, "foodDate").compareTo(from) >= 0)
                    && (to.isEmpty() || Db.str(r, "foodDate").compareTo(to) <= 0));
            rows.sort(Comparator.comparing((JsonObject r) -> Db.str(r, "foodDate")).thenComparing(r -> Db.num(r, "foodId")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject r : Db.page(rows, c.num(3), c.num(4))) out.add(Services.pick(r, "foodId", "foodDate", "foodDetail", "weekDay", "schoolId"));
            return Services.ok(out);
        });
        // An edit sends no foodId: the food of that school and day is replaced.
        s.reg("DailyFoodServiceImpl", "addDailyFoodLog", 6, c -> {
            String date = c.str(3).trim(), detail = c.str(5).trim();
            if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) return Services.fail("请选择日期");
            if (detail.isEmpty()) return Services.fail("请输入食谱内容");
            List<JsonObject> same = c.db.find("dailyFoods", r -> Db.num(r, "schoolId") == c.num(2) && Db.is(r, "foodDate", date));
            JsonObject r = same.isEmpty() ? new JsonObject() : same.get(0);
            r.addProperty("schoolId", String.valueOf(c.num(2)));
            r.addProperty("foodDate", date);
            r.addProperty("weekDay", c.str(4).trim());
            r.addProperty("foodDetail", detail);
            r.addProperty("userId", c.num(0));
            if (same.isEmpty()) r.addProperty("foodId", String.valueOf(Db.num(c.db.insert("dailyFoods", "foodId", r), "foodId")));
            return Services.ok();
        });
        s.reg("DailyFoodServiceImpl", "deleteDailyFoodLog", 3, c ->
                c.db.delete("dailyFoods", "foodId", c.str(2).trim()) == 0 ? Services.fail("食谱不存在") : Services.ok());
    }

    /** Albums passing the filter, newest first, as SchoolPic: the cover is the newest photo. */
    static JsonArray albums(Db db, java.util.function.Predicate<JsonObject> which) {
        List<JsonObject> rows = db.find("albums", which);
        rows.sort(Comparator.comparing((JsonObject r) -> Db.num(r, "albumId")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) {
            JsonObject o = Services.pick(a, "albumDesc");
            o.addProperty("albumId", Db.num(a, "albumId"));
            List<JsonObject> photos = photos(db, Db.num(a, "albumId"));
            o.addProperty("firstPic", photos.isEmpty() ? "" : Db.str(photos.get(0), "photoUrl"));
            out.add(o);
        }
        return out;
    }

    /** An empty name, or one another album of the same school, kind and class has. */
    private static String badName(Db db, JsonObject a, int self) {
        if (Db.str(a, "albumDesc").isEmpty()) return "请输入相册名称";
        for (JsonObject o : db.table("albums"))
            if (Db.num(o, "albumId") != self && Db.is(o, "albumDesc", Db.str(a, "albumDesc")) && Db.is(o, "albumType", Db.str(a, "albumType"))
                    && Db.num(o, "schoolId") == Db.num(a, "schoolId") && Db.num(o, "classesId") == Db.num(a, "classesId"))
                return "相册名称已存在";
        return null;
    }

    private static List<JsonObject> photos(Db db, int album) {
        List<JsonObject> rows = db.find("photos", "albumId", album);
        rows.sort(Comparator.comparing((JsonObject r) -> Db.num(r, "photoId")).reversed());
        return rows;
    }

    private static JsonObject praise(Db db, int photo, int user) {
        List<JsonObject> l = db.find("photoPraises", r -> Db.num(r, "photoId") == photo && Db.num(r, "userId") == user);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Deletes the photos of a list such as "12,15,20"; how many there were. */
    private static int deletePhotos(StandInServer srv, String ids) {
        int n = 0;
        for (String id : ids.split(",")) {
            JsonObject p = id.trim().isEmpty() ? null : srv.db.first("photos", "photoId", id.trim());
            if (p != null) { deletePhoto(srv, p); n++; }
        }
        return n;
    }

    /** Removes the photo, its praises and its uploaded file (seed files stay). */
    private static void deletePhoto(StandInServer srv, JsonObject p) {
        srv.db.delete("photos", "photoId", Db.str(p, "photoId"));
        srv.db.delete("photoPraises", "photoId", Db.str(p, "photoId"));
        File f = new File(srv.filesDir, Db.str(p, "photoUrl"));
        if (!Db.str(p, "photoUrl").contains("..") && f.isFile()) f.delete();
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()); }
}
