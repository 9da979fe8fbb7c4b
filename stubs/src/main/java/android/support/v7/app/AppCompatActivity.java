// Stand-in for the Android Support Library's android.support.v7.app.AppCompatActivity: a plain platform Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
