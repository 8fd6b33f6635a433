/*
 * STAND-IN part of the stub server (see StubServer): the marking engine behind helpstudy/iEAProcess,
 * done for real with Debian's tesseract OCR.
 */
package com.iflytek.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * helpstudy/iEAProcess: OCRs the uploaded "file" part with tesseract, takes the line boxes from its
 * TSV output and grades every line that reads "a op b = c" (op + - x × * ÷ /): total_score 1 when
 * true, 0 when not. Devices listed under noResourceDevices in data/engine.json get -2904.
 */
class EngineEndpoints {
    static final Pattern EQUATION = Pattern.compile("^(\\d+)([+\\-xX×*÷/])(\\d+)=(\\d+)$");
    private final StubServer server;

    EngineEndpoints(StubServer server) {
        this.server = server;
    }

    void register() {
        server.register("helpstudy/iEAProcess", this::assess);
    }

    private Object assess(StubRequest request) throws IOException {
        byte[] image = request.parts.get("file");
        if (image == null || image.length == 0) {
            return StubServer.reply(-1, "file is required");
        }
        JsonObject config = server.readJson("engine.json").getAsJsonObject();
        String device = String.valueOf(request.header("device"));
        for (com.google.gson.JsonElement blocked : config.getAsJsonArray("noResourceDevices")) {
            if (blocked.getAsString().equals(device)) {
                return StubServer.reply(-2904, "当前设备没有分到测评资源");
            }
        }
        File file = File.createTempFile("assess", ".jpg");
        try {
            Files.write(file.toPath(), image);
            return assessment(ocrLines(file));
        } finally {
            file.delete();
        }
    }

    /** One recognised line: its text and box. */
    static final class Line {
        final StringBuilder text = new StringBuilder();
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right;
        int bottom;
    }

    static List<Line> ocrLines(File image) throws IOException {
        Process process = new ProcessBuilder("tesseract", image.getPath(), "-", "--psm", "6", "tsv").start();
        String tsv;
        try (InputStream in = process.getInputStream()) {
            tsv = new String(StubRequest.readAll(in), StandardCharsets.UTF_8);
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("tesseract timed out");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        Map<String, Line> lines = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", -1);
            if (c.length < 12 || !"5".equals(c[0]) || c[11].trim().isEmpty()) {
                continue;
            }
            Line line = lines.computeIfAbsent(c[2] + "/" + c[3] + "/" + c[4], k -> new Line());
            int left = Integer.parseInt(c[6]);
            int top = Integer.parseInt(c[7]);
            line.text.append(c[11].trim());
            line.left = Math.min(line.left, left);
            line.top = Math.min(line.top, top);
            line.right = Math.max(line.right, left + Integer.parseInt(c[8]));
            line.bottom = Math.max(line.bottom, top + Integer.parseInt(c[9]));
        }
        return new ArrayList<>(lines.values());
    }

    /** 1 when the line is a true equation, 0 when false, null when it is no equation. */
    static Integer grade(String text) {
        Matcher m = EQUATION.matcher(text);
        if (!m.matches()) {
            return null;
        }
        long a = Long.parseLong(m.group(1));
        long b = Long.parseLong(m.group(3));
        long c = Long.parseLong(m.group(4));
        switch (m.group(2)) {
            case "+":
                return a + b == c ? 1 : 0;
            case "-":
                return a - b == c ? 1 : 0;
            case "÷":
            case "/":
                return b != 0 && a % b == 0 && a / b == c ? 1 : 0;
            default:
                return a * b == c ? 1 : 0;
        }
    }

    private static JsonObject assessment(List<Line> lines) {
        JsonArray lineInfos = new JsonArray();
        JsonArray wordResults = new JsonArray();
        for (Line line : lines) {
            String text = line.text.toString();
            Integer score = grade(text);
            if (score == null) {
                continue;
            }
            JsonObject rect = new JsonObject();
            rect.addProperty("left_up_point_x", line.left);
            rect.addProperty("left_up_point_y", line.top);
            rect.addProperty("right_down_point_x", line.right);
            rect.addProperty("right_down_point_y", line.bottom);
            JsonObject info = new JsonObject();
            info.add("imp_line_rect", rect);
            info.addProperty("total_score", score);
            info.addProperty("strict_score", score);
            info.addProperty("rec_rejection", 0);
            lineInfos.add(info);

            JsonObject words = new JsonObject();
            JsonArray content = new JsonArray();
            JsonArray begin = new JsonArray();
            JsonArray end = new JsonArray();
            JsonArray gwpp = new JsonArray();
            int width = (line.right - line.left) / Math.max(1, text.length());
            for (int i = 0; i < text.length(); i++) {
                content.add(String.valueOf(text.charAt(i)));
                begin.add(line.left + i * width);
                end.add(line.left + (i + 1) * width);
                gwpp.add(1.0);
            }
            words.add("word_content", content);
            words.add("beg_pos", begin);
            words.add("end_pos", end);
            words.add("word_gwpp", gwpp);
            wordResults.add(words);
        }
        JsonObject multiLine = new JsonObject();
        multiLine.add("imp_line_info", lineInfos);
        JsonObject recog = new JsonObject();
        recog.add("line_word_result", wordResults);
        JsonArray recogResults = new JsonArray();
        recogResults.add(recog);
        JsonObject itr = new JsonObject();
        itr.add("multi_line_info", multiLine);
        itr.add("recog_result", recogResults);
        JsonObject rec = new JsonObject();
        rec.add("ITRResult", itr);

        JsonObject data = new JsonObject();
        data.addProperty("logid", UUID.randomUUID().toString());
        data.addProperty("RecJson", StubServer.GSON.toJson(rec));
        return StubServer.ok(data);
    }
}
