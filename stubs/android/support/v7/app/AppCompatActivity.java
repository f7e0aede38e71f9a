package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, which is not served by Maven Central.
 * It is a plain {@link Activity}: the plug-in only needs the type and the activity life cycle.
 */
public class AppCompatActivity extends Activity {
}
