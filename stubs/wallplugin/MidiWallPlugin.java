package wallplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * Stand-in for the wall plug-in of com.valvibex.midi, which the SDK loads at run time (outside
 * code that can't be had). It answers the bridge plainly: it keeps the app's settings and user,
 * opens the wall activity named in the settings, and draws in it the wall's title and the user.
 * Every other action answers false.
 */
public final class MidiWallPlugin {
    private final Context context;
    private final Map<String, String> settings;
    private String user = "";

    public MidiWallPlugin(Context context, Map<String, String> settings) {
        this.context = context;
        this.settings = settings;
    }

    public Object handle(String action, Object[] args) {
        if ("setUserParam".equals(action)) {
            user = (String) args[0];
            return Boolean.TRUE;
        }
        if ("showAppOffers".equals(action)) {
            Intent intent = new Intent();
            intent.setClassName(context, settings.get("activityName"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return Boolean.TRUE;
        }
        if ("activity_onCreate".equals(action)) {
            Activity activity = (Activity) args[0];
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            TextView title = new TextView(activity);
            title.setText("米迪积分墙");
            title.setTextColor(Color.BLACK);
            title.setTextSize(18);
            TextView who = new TextView(activity);
            who.setText("用户: " + user);
            who.setTextColor(Color.DKGRAY);
            layout.addView(title);
            layout.addView(who);
            activity.setContentView(layout);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
}
