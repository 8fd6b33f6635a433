/*
 * STAND-IN part of the stub server (see StubServer): the update check.
 */
package com.iflytek.stub.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * update/getUpdateInfo: the release of data/update.json for the asked appname. A release whose
 * version code is not above the installed one (appVersionCode) answers -102, as does an unknown
 * app. The download's MD5 is worked out from the file itself.
 */
class UpdateEndpoints {
    private final StubServer server;

    UpdateEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("update/getUpdateInfo", this::getUpdateInfo);
    }

    private Object getUpdateInfo(StubRequest request) throws IOException {
        String appname = request.field("appname");
        if (appname == null || appname.isEmpty()) {
            return StubServer.reply(-1, "appname is required");
        }
        JsonObject releases = server.readJson("update.json").getAsJsonObject();
        JsonObject release = releases.getAsJsonObject(appname);
        if (release == null || release.get("code").getAsInt() <= release.get("appVersionCode").getAsInt()) {
            return StubServer.reply(-102, "已是最新版本");
        }
        String fileName = release.get("file").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("code", release.get("code").getAsInt());
        data.addProperty("version", release.get("version").getAsString());
        data.addProperty("info", release.get("info").getAsString());
        data.addProperty("forceInstall", release.get("forceInstall").getAsBoolean());
        data.addProperty("forceUpdate", release.get("forceUpdate").getAsBoolean());
        data.addProperty("md5", md5(new File(new File(server.dataDir(), "files"), fileName)));
        data.addProperty("downpath", server.fileUrl(fileName));
        return StubServer.ok(data);
    }

    static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
