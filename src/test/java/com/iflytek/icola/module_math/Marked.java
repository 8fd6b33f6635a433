/*
 * Helpers for the marking tests. paper writes a photo of the given lines and opens the marking
 * screen on it from a plain caller activity. It returns that screen once its count title has text.
 * marks then lists the views laid over the photo.
 */
package com.iflytek.icola.module_math;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.icola.module_math.modules.auto_assess.MathAutoAssessActivity;
import com.iflytek.icola.module_math.widget.TouchLayout;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Pictures;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo of printed lines, marked by the marking screen (the stub server must be up).
 */
final class Marked {
    private Marked() {
    }

    /**
     * Every call writes the same hw.jpg, so a later call replaces the earlier photo. The caller
     * activity receives the result for request code 12315. The wait ends at the 20000 limit even
     * if the title stays empty.
     */
    static MathAutoAssessActivity paper(AppHost host, String... lines) throws Exception {
        File photo = Pictures.paper(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("take_pics"), "hw.jpg"), lines);
        Activity caller = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        MathAutoAssessActivity.startForResult(caller, photo.getPath(), false, 12315);
        host.pump(100);
        MathAutoAssessActivity marking = host.front(MathAutoAssessActivity.class);
        host.until(() -> ((TextView) marking.findViewById(R.id.tv_title_num)).getText().length() > 0, 20000);
        return marking;
    }

    /** The marks laid over the photo (the touch layout's first child is the photo). */
    static List<View> marks(Activity activity) {
        TouchLayout touch = activity.findViewById(R.id.touch_layout);
        List<View> marks = new ArrayList<>();
        // Child 0 is the photo, so the loop starts at 1; a screen with no marks gives an empty
        // list.
        for (int i = 1; i < touch.getChildCount(); i++) {
            marks.add(touch.getChildAt(i));
        }
        return marks;
    }
}
