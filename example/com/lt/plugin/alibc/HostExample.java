package com.lt.plugin.alibc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lt.plugin.JsCallback;
import com.lt.plugin.PluginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The host's part, played under Robolectric: reads JS calls from the file named by -Dcalls, one a
 * line ("detail {"itemId":"1"}"), calls PAlibc's method of that name as the host does, prints each
 * answer and, as Android would, starts the activity that a call started and prints what it shows.
 * Run: mvn test -Dtest=HostExample -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        PAlibc plugin = new PAlibc();
        // The file is named by -Dcalls, and without that property the run fails before any call.
        // Blank lines are skipped.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // This splits at the first run of spaces into at most two parts, the method name and
            // its JSON. A bare name like "cart" has one part, so "{}" is passed.
            String[] call = line.trim().split("\\s+", 2);
            System.out.println("> " + line.trim());
            // A one-element array lets the lambda record that it ran, since a lambda can only
            // capture effectively final locals.
            final boolean[] answered = {false};
            JsCallback callback = (code, data) -> {
                answered[0] = true;
                System.out.println("  answer: " + code + (data == null ? "" : " " + data));
            };
            // call[0] must name a public PAlibc method taking (JSONObject, PluginActivity,
            // JsCallback). Any other name throws NoSuchMethodException and ends the run.
            PAlibc.class.getMethod(call[0], JSONObject.class, PluginActivity.class, JsCallback.class)
                    .invoke(plugin, new JSONObject(call.length > 1 ? call[1] : "{}"), activity, callback);
            // Answers posted to the main looper, such as those waiting on init, arrive here,
            // before "no answer" is judged.
            shadowOf(Looper.getMainLooper()).idle();
            if (!answered[0]) {
                System.out.println("  no answer");
            }
            // getNextStartedActivity removes the intent it returns, so each call shows only what
            // it started itself.
            show(shadowOf(activity).getNextStartedActivity());
        }
    }

    private void show(Intent intent) {
        if (intent == null) {
            return;
        }
        // A view intent would leave the app, so only its address is printed.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            System.out.println("  opens " + intent.getData());
            return;
        }
        AlibcActivity screen = Robolectric.buildActivity(AlibcActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Button close = screen.findViewById(R.id.close);
        TextView title = screen.findViewById(R.id.title);
        WebView web = screen.findViewById(R.id.plugin_alibc_web);
        System.out.println("  AlibcActivity: [" + close.getText() + "] title \"" + title.getText()
                + "\", web view: " + shadowOf(web).getLastLoadedUrl());
        // A screen may start a further activity (add-cart opens from AlibcActivity). The recursion
        // follows the chain until nothing more was started.
        show(shadowOf(screen).getNextStartedActivity());
    }
}
