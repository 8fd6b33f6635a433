/*
 * STAND-IN part of the stub server (see StubServer): the analytics collector's log and config
 * destinations.
 */
package com.iflytek.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * collector/log keeps each posted batch in data/collector_logs/ under the first free name batch_N.json
 * (kept batches stay after a restart); collector/config answers the
 * key/value config of data/collector_config.json for the asked appkey (its "default" otherwise).
 */
class CollectorEndpoints {
    private final StubServer server;
    private int batches;

    CollectorEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("collector/log", this::log);
        server.register("collector/config", this::config);
    }

    private synchronized Object log(StubRequest request) throws IOException {
        JsonElement batch;
        try {
            batch = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return StubServer.reply(-1, "body is not JSON");
        }
        if (!batch.isJsonObject() || !batch.getAsJsonObject().has("logs")) {
            return StubServer.reply(-1, "logs are required");
        }
        String name;
        do {
            name = "collector_logs/batch_" + (++batches) + ".json";
        } while (server.dataFile(name).exists());
        server.writeJson(name, batch);
        return StubServer.reply(1, "success");
    }

    private Object config(StubRequest request) throws IOException {
        JsonObject configs = server.readJson("collector_config.json").getAsJsonObject();
        String appKey = request.field("appkey");
        JsonObject config = appKey != null && configs.has(appKey) ? configs.getAsJsonObject(appKey) : configs.getAsJsonObject("default");
        return StubServer.ok(config);
    }
}
