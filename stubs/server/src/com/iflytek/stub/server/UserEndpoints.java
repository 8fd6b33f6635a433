/*
 * STAND-IN part of the stub server (see StubServer): accounts, sessions and push clients.
 */
package com.iflytek.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.UUID;

/**
 * The user endpoints on data/users.json, whose passwords are stored DES-encrypted as the app sends
 * them. Login: -1001 no such user, -1002 wrong password, -1013 a teacher's account; a session
 * (safeid, token) is kept in data/sessions.json. User detail needs the session in its headers
 * (-103 otherwise). A password change needs the old one (-1012) and hands out a new token. Logouts
 * and push clients are kept in data/logouts.json and data/clients.json.
 */
class UserEndpoints {
    private static final int USER_TYPE_TEACHER = 1;
    private final StubServer server;

    UserEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("user/login", this::login);
        server.register("user/getUserDetailInfo", this::detail);
        server.register("user/updatePassword", this::updatePassword);
        server.register("user/logout", this::logout);
        server.register("user/setClient", this::setClient);
    }

    private JsonObject users() throws IOException {
        return server.readJson("users.json").getAsJsonObject();
    }

    private static JsonObject find(JsonObject users, String key, String value) {
        for (JsonElement account : users.getAsJsonArray("accounts")) {
            if (value != null && value.equals(account.getAsJsonObject().get(key).getAsString())) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private Object login(StubRequest request) throws IOException {
        JsonObject account = find(users(), "account", request.field("username"));
        if (account == null) {
            return StubServer.reply(-1001, "用户不存在");
        }
        if (!account.get("password").getAsString().equals(request.field("password"))) {
            return StubServer.reply(-1002, "密码错误");
        }
        if (account.get("usertype").getAsInt() == USER_TYPE_TEACHER) {
            return StubServer.reply(-1013, "教师账号不能登录学生端");
        }
        String userId = account.get("userid").getAsString();
        JsonObject session = new JsonObject();
        session.addProperty("safeid", UUID.randomUUID().toString());
        session.addProperty("token", UUID.randomUUID().toString());
        JsonObject sessions = sessions();
        sessions.add(userId, session);
        server.writeJson("sessions.json", sessions);

        JsonObject data = session.deepCopy();
        data.addProperty("id", userId);
        data.add("needchange", account.get("needchange"));
        data.add("displayname", account.get("displayname"));
        data.add("cycoreid", account.get("cycoreid"));
        data.add("schoolid", account.get("schoolid"));
        return StubServer.ok(data);
    }

    private Object detail(StubRequest request) throws IOException {
        String userId = request.field("userid");
        JsonObject session = sessions().getAsJsonObject(userId == null ? "" : userId);
        if (session == null || !session.get("safeid").getAsString().equals(request.header("safeid"))
                || !session.get("token").getAsString().equals(request.header("token"))) {
            return StubServer.reply(-103, "登录已失效，请重新登录");
        }
        JsonObject users = users();
        JsonObject account = find(users, "userid", userId);
        JsonObject data = new JsonObject();
        data.addProperty("userid", userId);
        data.addProperty("username", account.get("account").getAsString());
        for (String key : new String[]{"displayname", "cycoreid", "schoolid", "schoolname", "schooltype", "studySection",
                "usertype", "bankid", "bankname"}) {
            data.add(key, account.get(key));
        }
        data.addProperty("txurl", "");
        JsonArray classes = new JsonArray();
        for (JsonElement element : users.getAsJsonArray("classes")) {
            JsonObject cls = element.getAsJsonObject().deepCopy();
            if (cls.remove("members").getAsJsonArray().contains(JsonParser.parseString("\"" + userId + "\""))) {
                classes.add(cls);
            }
        }
        data.add("classlist", classes);
        return StubServer.ok(data);
    }

    private Object updatePassword(StubRequest request) throws IOException {
        JsonObject users = users();
        JsonObject account = find(users, "userid", request.field("userid"));
        String newPassword = request.field("newpassword");
        if (account == null) {
            return StubServer.reply(-1001, "用户不存在");
        }
        if (!account.get("password").getAsString().equals(request.field("oldpassword"))) {
            return StubServer.reply(-1012, "原密码错误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return StubServer.reply(-1, "newpassword is required");
        }
        account.addProperty("password", newPassword);
        server.writeJson("users.json", users);
        JsonObject sessions = sessions();
        JsonObject session = sessions.getAsJsonObject(request.field("userid"));
        String token = UUID.randomUUID().toString();
        if (session != null) {
            session.addProperty("token", token);
            server.writeJson("sessions.json", sessions);
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return StubServer.ok(data);
    }

    private Object logout(StubRequest request) throws IOException {
        String userId = request.field("userid");
        if (find(users(), "userid", userId) == null) {
            return StubServer.reply(-1001, "用户不存在");
        }
        JsonObject sessions = sessions();
        sessions.remove(userId);
        server.writeJson("sessions.json", sessions);
        JsonArray logouts = server.dataFile("logouts.json").exists() ? server.readJson("logouts.json").getAsJsonArray() : new JsonArray();
        JsonObject logout = new JsonObject();
        logout.addProperty("userid", userId);
        logout.addProperty("clientid", request.field("clientid"));
        logouts.add(logout);
        server.writeJson("logouts.json", logouts);
        return StubServer.reply(1, "已退出");
    }

    private Object setClient(StubRequest request) throws IOException {
        String userId = request.field("userid");
        String clientId = request.field("clientid");
        if (find(users(), "userid", userId) == null || clientId == null || clientId.isEmpty()) {
            return StubServer.reply(-1, "userid and clientid are required");
        }
        JsonObject clients = server.dataFile("clients.json").exists() ? server.readJson("clients.json").getAsJsonObject() : new JsonObject();
        clients.addProperty(userId, clientId);
        server.writeJson("clients.json", clients);
        return StubServer.reply(1, "success");
    }

    private JsonObject sessions() throws IOException {
        return server.dataFile("sessions.json").exists() ? server.readJson("sessions.json").getAsJsonObject() : new JsonObject();
    }
}
