package com.iflytek.icola.module_math;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.icola.module_math.modules.auto_assess.MathAutoAssessActivity;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Pictures;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A photo of printed lines, marked by the marking screen (the stub server must be up).
 */
final class Marked {
    private Marked() {
    }

    static MathAutoAssessActivity paper(AppHost host, String... lines) throws Exception {
        File photo = Pictures.paper(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("take_pics"), "hw.jpg"), lines);
        Activity caller = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        MathAutoAssessActivity.startForResult(caller, photo.getPath(), false, 12315);
        host.pump(100);
        MathAutoAssessActivity marking = host.front(MathAutoAssessActivity.class);
        host.until(() -> ((TextView) marking.findViewById(R.id.tv_title_num)).getText().length() > 0, 20000);
        return marking;
    }
}
