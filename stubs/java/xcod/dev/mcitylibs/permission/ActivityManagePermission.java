// Stand-in for the mcitylibs ActivityManagePermission base class: an AppCompatActivity; none of its own members are used.
package xcod.dev.mcitylibs.permission;

import android.support.v7.app.AppCompatActivity;

public class ActivityManagePermission extends AppCompatActivity {
}
