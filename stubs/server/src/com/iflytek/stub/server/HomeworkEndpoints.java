/*
 * STAND-IN part of the stub server (see StubServer): homework and error reports.
 */
package com.iflytek.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * stuHomework/doWork answers a work's title and tips from data/works.json (the work "" is the one
 * of a start without a work id); stuHomework/submitWork keeps submissions in data/submissions/;
 * stuHomework/feedbackWrong adds reports to data/feedback_wrong.json; helpstudy/feedBackError keeps
 * the reported line pictures in data/feedback_errors/.
 */
class HomeworkEndpoints {
    private final StubServer server;

    HomeworkEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("stuHomework/doWork", this::doWork);
        server.register("stuHomework/submitWork", this::submitWork);
        server.register("stuHomework/feedbackWrong", this::feedbackWrong);
        server.register("helpstudy/feedBackError", this::feedBackError);
    }

    private JsonObject work(String workId) throws IOException {
        JsonObject works = server.readJson("works.json").getAsJsonObject();
        return workId == null ? null : works.getAsJsonObject(workId);
    }

    private Object doWork(StubRequest request) throws IOException {
        JsonObject work = work(request.field("workid"));
        if (work == null) {
            return StubServer.reply(-1, "作业不存在");
        }
        JsonObject data = new JsonObject();
        data.add("title", work.get("title"));
        JsonArray tips = new JsonArray();
        for (JsonElement element : work.getAsJsonArray("tips")) {
            JsonObject tip = element.getAsJsonObject().deepCopy();
            if (tip.has("file")) {
                tip.addProperty("content", server.fileUrl(tip.remove("file").getAsString()));
            }
            tips.add(tip);
        }
        data.add("tips", tips);
        return StubServer.ok(data);
    }

    private Object submitWork(StubRequest request) throws IOException {
        String workId = request.field("workid");
        String json = request.field("submitjson");
        if (work(workId) == null || workId.isEmpty()) {
            return StubServer.reply(-1, "作业不存在");
        }
        JsonElement pictures;
        try {
            pictures = JsonParser.parseString(json == null ? "" : json);
        } catch (RuntimeException e) {
            return StubServer.reply(-1, "submitjson is not JSON");
        }
        if (!pictures.isJsonArray()) {
            return StubServer.reply(-1, "submitjson must be an array");
        }
        JsonObject submission = new JsonObject();
        submission.addProperty("workid", workId);
        submission.addProperty("studentid", request.field("studentid"));
        submission.add("pictures", pictures);
        server.writeJson("submissions/" + workId + ".json", submission);
        return StubServer.reply(1, "提交成功");
    }

    private Object feedbackWrong(StubRequest request) throws IOException {
        JsonObject report = new JsonObject();
        for (String field : new String[]{"workid", "studentid", "questionid"}) {
            String value = request.field(field);
            if (value == null || value.isEmpty()) {
                return StubServer.reply(-1, field + " is required");
            }
            report.addProperty(field, value);
        }
        File file = server.dataFile("feedback_wrong.json");
        JsonArray reports = file.exists() ? server.readJson("feedback_wrong.json").getAsJsonArray() : new JsonArray();
        reports.add(report);
        server.writeJson("feedback_wrong.json", reports);
        return StubServer.reply(1, "反馈成功");
    }

    private Object feedBackError(StubRequest request) throws IOException {
        byte[] picture = request.parts.get("file");
        if (picture == null || picture.length == 0) {
            return StubServer.reply(-1, "file is required");
        }
        File dir = server.dataFile("feedback_errors");
        dir.mkdirs();
        Files.write(new File(dir, System.currentTimeMillis() + "_" + request.field("device") + ".jpg").toPath(), picture);
        return StubServer.reply(1, "反馈成功");
    }
}
