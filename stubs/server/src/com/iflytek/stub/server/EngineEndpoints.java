/*
 * STAND-IN part of the stub server (see StubServer): the marking engine behind helpstudy/iEAProcess,
 * done for real with Debian's tesseract OCR.
 */
package com.iflytek.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * helpstudy/iEAProcess: finds the printed lines of the uploaded "file" part, has tesseract read each
 * one from a copy scaled to a text height it reads well, and grades every line that reads
 * "a op b = c" (op + - x × * ÷ /): total_score 1 when true, 0 when not. The line boxes are in the
 * uploaded image's pixels. Devices listed under noResourceDevices in data/engine.json get -2904.
 */
class EngineEndpoints {
    static final Pattern EQUATION = Pattern.compile("^(\\d+)([+\\-xX×*÷/])(\\d+)=(\\d+)$");
    /** What a line may hold (ASCII, so the argument survives any locale). */
    private static final String CHARACTERS = "0123456789+-xX*/=";
    /** Line heights (px) that tesseract reads printed digits well at, the best first. */
    private static final int[] READ_HEIGHTS = {28, 24, 32, 20, 36};
    /** Bands of ink lower than this are specks, not lines. */
    private static final int MIN_LINE_HEIGHT = 8;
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

    /**
     * The printed lines of the image: each band of rows with ink, its box in the image's pixels and
     * its text as tesseract reads it.
     */
    static List<Line> ocrLines(File image) throws IOException {
        BufferedImage img = ImageIO.read(image);
        if (img == null) {
            throw new IOException("the upload is no image");
        }
        List<Line> lines = new ArrayList<>();
        for (int[] band : inkRuns(img, 0, img.getWidth(), 0, img.getHeight(), false)) {
            if (band[1] - band[0] >= MIN_LINE_HEIGHT) {
                lines.add(read(img, band[0], band[1]));
            }
        }
        return lines;
    }

    /**
     * The runs [from, to) of the rectangle's columns (across) or rows (down) that hold ink, in
     * order.
     */
    private static List<int[]> inkRuns(BufferedImage img, int left, int right, int top, int bottom, boolean across) {
        List<int[]> runs = new ArrayList<>();
        int from = -1;
        int end = across ? right : bottom;
        for (int i = across ? left : top; i <= end; i++) {
            boolean ink = i < end && (across ? hasInk(img, i, i + 1, top, bottom) : hasInk(img, left, right, i, i + 1));
            if (ink && from < 0) {
                from = i;
            } else if (!ink && from >= 0) {
                runs.add(new int[] {from, i});
                from = -1;
            }
        }
        return runs;
    }

    /** Whether the rectangle [left, right) x [top, bottom) holds ink. */
    private static boolean hasInk(BufferedImage img, int left, int right, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (isInk(img, x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isInk(BufferedImage img, int x, int y) {
        int rgb = img.getRGB(x, y);
        return ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3 < 128;
    }

    /**
     * Reads the band [top, bottom) from copies scaled to the heights of READ_HEIGHTS in turn, and
     * takes the first reading with one character for each glyph (column of ink) on the line, its
     * division signs mended; tesseract misreads printed digits at some sizes, often by adding a
     * character.
     */
    private static Line read(BufferedImage img, int top, int bottom) throws IOException {
        Line line = new Line();
        line.top = top;
        line.bottom = bottom;
        List<int[]> glyphs = inkRuns(img, 0, img.getWidth(), top, bottom, true);
        line.left = glyphs.get(0)[0];
        line.right = glyphs.get(glyphs.size() - 1)[1];
        String best = null;
        for (int height : READ_HEIGHTS) {
            String text = tesseractLine(scaledCopy(img, line, height)).replaceAll("\\s", "").replace('X', 'x');
            if (text.length() == glyphs.size()) {
                best = divisionSigns(img, text, glyphs, top, bottom);
                break;
            }
            if (best == null) {
                best = text;
            }
        }
        line.text.append(best);
        return line;
    }

    /**
     * The reading with "÷" for each "+" whose glyph (columns [from, to) of glyphs) stands in three
     * parts from top to bottom, dot, bar and dot; tesseract reads the sign "÷" as "+".
     */
    private static String divisionSigns(BufferedImage img, String text, List<int[]> glyphs, int top, int bottom) {
        StringBuilder signs = new StringBuilder(text);
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '+' && inkRuns(img, glyphs.get(i)[0], glyphs.get(i)[1], top, bottom, false).size() == 3) {
                signs.setCharAt(i, '÷');
            }
        }
        return signs.toString();
    }

    /** The line with a margin, scaled so the line is height pixels high, in black and white. */
    private static BufferedImage scaledCopy(BufferedImage img, Line line, int height) {
        int h = line.bottom - line.top;
        int left = Math.max(0, line.left - h);
        int top = Math.max(0, line.top - h / 2);
        int right = Math.min(img.getWidth(), line.right + h);
        int bottom = Math.min(img.getHeight(), line.bottom + h / 2);
        double scale = (double) height / h;
        BufferedImage copy = new BufferedImage((int) Math.round((right - left) * scale), (int) Math.round((bottom - top) * scale),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = copy.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(img.getSubimage(left, top, right - left, bottom - top), 0, 0, copy.getWidth(), copy.getHeight(), null);
        g.dispose();
        for (int y = 0; y < copy.getHeight(); y++) {
            for (int x = 0; x < copy.getWidth(); x++) {
                copy.setRGB(x, y, isInk(copy, x, y) ? 0 : 0xffffff);
            }
        }
        return copy;
    }

    /** What tesseract reads in the image of one line. */
    private static String tesseractLine(BufferedImage image) throws IOException {
        File file = File.createTempFile("line", ".png");
        try {
            ImageIO.write(image, "png", file);
            Process process = new ProcessBuilder("tesseract", file.getPath(), "-", "--psm", "7",
                    "-c", "tessedit_char_whitelist=" + CHARACTERS).start();
            try (InputStream in = process.getInputStream()) {
                String out = new String(StubRequest.readAll(in), StandardCharsets.UTF_8);
                if (!process.waitFor(60, TimeUnit.SECONDS)) {
                    process.destroyForcibly();
                    throw new IOException("tesseract timed out");
                }
                return out;
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        } finally {
            file.delete();
        }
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
