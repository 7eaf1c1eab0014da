package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Shared by the plain stand-ins of the outside offer-wall SDKs (cn.waps, net.youmi, com.miji,
 * com.pgswap, cn.immob, com.dianle): their "show the wall" opens this dialog, which lists nothing
 * but the wall's name and the points it holds for the user.
 */
public final class WallDialog {
    private WallDialog() {
    }

    /** The dialog last shown, so a caller (or a test) can see what the wall showed. */
    public static AlertDialog last;

    public static void show(Context context, String wall, String user, int balance) {
        if (!(context instanceof Activity)) return;
        last = new AlertDialog.Builder(context)
                .setTitle(wall)
                .setMessage("用户 " + user + "\n积分 " + balance)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        last.show();
    }
}
