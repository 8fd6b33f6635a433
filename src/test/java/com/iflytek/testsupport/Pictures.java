/*
 * Renders the given lines in black 56 px sans-serif text on a white canvas 640 px wide and saves
 * it as a JPEG at quality 95, creating parent folders as needed.
 */
package com.iflytek.testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos a pupil might take: printed lines on white paper (needs native graphics).
 */
public final class Pictures {
    private Pictures() {
    }

    public static File paper(File file, String... lines) throws IOException {
        // Height grows 120 px per line. For example, two lines give a 380 px image with baselines
        // at y = 110 and 230.
        Bitmap bitmap = Bitmap.createBitmap(640, 140 + 120 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        paint.setTypeface(Typeface.SANS_SERIF);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 60, 110 + i * 120, paint);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
