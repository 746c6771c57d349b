// Backend stand-in: the SOAP service methods, registered by service, method and argument count.
package standin;

import com.google.gson.*;

import java.security.SecureRandom;
import java.util.*;

public class Services {
    public interface Method { JsonElement call(Call c) throws Exception; }

    /** One incoming call: its arguments as text, with readers. */
    public static class Call {
        public final StandInServer server;
        public final Db db;
        public final String service, method;
        public final List<String> args;

        public Call(StandInServer server, String service, String method, List<String> args) {
            this.server = server; this.db = server.db; this.service = service; this.method = method; this.args = args;
        }
        /** Argument i as text; "" when empty or absent. */
        public String str(int i) { return i < args.size() && args.get(i) != null ? args.get(i) : ""; }
        /** Argument i as int ("12" or " 12 "); throws (-> SOAP fault) when not a number. */
        public int num(int i) {
            try { return Integer.parseInt(str(i).trim()); }
            catch (NumberFormatException e) { throw new IllegalArgumentException("arg" + i + " of " + method + " is not a number: '" + str(i) + "'"); }
        }
        public int num(int i, int def) { try { return Integer.parseInt(str(i).trim()); } catch (NumberFormatException e) { return def; } }
    }

    static final Gson GSON = new Gson();
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final StandInServer srv;
    private final SecureRandom random = new SecureRandom();

    Services(StandInServer srv) {
        this.srv = srv;
        login();
        NoticeServices.register(this);
        SchoolServices.register(this);
        ClassServices.register(this);
        MessageServices.register(this);
        GrowupServices.register(this);
        LifeServices.register(this);
        MineServices.register(this);
    }

    public StandInServer server() { return srv; }

    /** arity -1 = any number of arguments (used when no exact form is registered). */
    public void reg(String service, String method, int arity, Method m) { methods.put(key(service, method, arity), m); }

    public Method find(String service, String method, int arity) {
        Method m = methods.get(key(service, method, arity));
        return m != null ? m : methods.get(key(service, method, -1));
    }

    private static String key(String s, String m, int n) { return s + "." + m + "/" + (n < 0 ? "*" : String.valueOf(n)); }

    // ---- replies: always isSuccess, success, message, data ----
    public static JsonObject reply(boolean ok, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", ok);
        o.addProperty("success", ok);
        o.addProperty("message", message);
        o.add("data", data == null ? new JsonArray() : data instanceof JsonElement ? ((JsonElement) data).deepCopy() : GSON.toJsonTree(data));
        return o;
    }
    public static JsonObject ok(Object data) { return reply(true, "success", data); }
    public static JsonObject ok() { return ok(null); }
    public static JsonObject fail(String message) { return reply(false, message, null); }

    // ---- shared views of rows ----
    /** A copy of the row with just these keys ("" for a missing one). */
    public static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) { JsonElement v = row.get(k); o.add(k, v == null || v.isJsonNull() ? new JsonPrimitive("") : v.deepCopy()); }
        return o;
    }
    /** A user as SysUser without lists or password. */
    public static JsonObject userInfo(JsonObject u) {
        return pick(u, "userId", "userName", "realname", "userTypeId", "userTypeName", "schoolId", "userPhoto", "signature", "mobile", "email");
    }
    public static JsonObject classInfo(JsonObject c) { return pick(c, "classesId", "classesName"); }
    public static JsonObject studentInfo(JsonObject s) { return pick(s, "studentId", "studentName", "studentNo", "classesId", "schoolId"); }

    /** Class ids a user sees: principal all of the school, teacher its classes, parent the children's. */
    public Set<Integer> classIdsOf(JsonObject u) {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        int type = Db.num(u, "userTypeId");
        if (type == 1) for (JsonObject c : srv.db.find("classes", "schoolId", Db.num(u, "schoolId"))) ids.add(Db.num(c, "classesId"));
        else if (type == 2) for (JsonObject s : srv.db.find("students", "parentId", Db.num(u, "userId"))) ids.add(Db.num(s, "classesId"));
        else ids.addAll(Db.nums(u, "classIds"));
        return ids;
    }

    /** The whole SysUser of the login reply. */
    public JsonObject sysUser(JsonObject u) {
        Db db = srv.db;
        int userId = Db.num(u, "userId");
        JsonObject o = userInfo(u);
        JsonArray classes = new JsonArray(), students = new JsonArray(), groups = new JsonArray();
        for (int id : classIdsOf(u)) {
            JsonObject c = db.first("classes", "classesId", id);
            if (c != null) classes.add(classInfo(c));
        }
        if (Db.num(u, "userTypeId") == 2) for (JsonObject s : db.find("students", "parentId", userId)) students.add(studentInfo(s));
        for (JsonObject g : db.table("groups")) if (Db.nums(g, "memberIds").contains(userId)) groups.add(pick(g, "groupId", "groupName"));
        o.add("classesList", classes);
        o.add("studentList", students);
        o.add("groupList", groups);
        JsonElement menus = db.values.get("menus"), mine = menus == null ? null : menus.getAsJsonObject().get(Db.str(u, "userTypeId"));
        o.add("menus", mine == null ? new JsonObject() : mine.deepCopy());
        return o;
    }

    // ---- LoginServiceImpl, RetrievePwdServiceImpl ----
    private void login() {
        reg("LoginServiceImpl", "userLogin", 2, c -> {
            JsonObject u = c.db.first("users", "userName", c.str(0).trim());
            if (u == null || c.str(1).isEmpty() || !Db.str(u, "password").equals(c.str(1))) return fail("用户名或密码错误");
            return ok(sysUser(u));
        });
        reg("RetrievePwdServiceImpl", "retrievePassword", -1, c -> {
            String name = c.str(0).trim();
            JsonObject u = name.isEmpty() ? null : c.db.first("users", "userName", name);
            if (u == null) return fail("用户不存在");
            String pwd = String.format("%06d", random.nextInt(1000000));
            u.addProperty("password", pwd);
            c.server.log("mail to " + Db.str(u, "email") + ": password reset for " + name + ": new password " + pwd);
            return ok();
        });
    }
}
