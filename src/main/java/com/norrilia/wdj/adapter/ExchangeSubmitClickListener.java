/*
 * Sends an exchange request when the submit button is pressed. After a network check and a
 * non-empty account check, it writes the account, the current username and a submit timestamp into
 * the AppInfo model the spinners have already filled. It then disables the button and runs
 * YunzhuanTask on a new thread. The reply comes back through the screen's handler, which
 * re-enables the button.
 */
package com.norrilia.wdj.adapter;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.norrilia.wdj.app.MainActivity;
import com.norrilia.wdj.api.AccountLoader;
import com.norrilia.wdj.model.AppInfo;
import com.norrilia.wdj.task.YunzhuanTask;

import java.util.Date;

final class ExchangeSubmitClickListener
    implements View.OnClickListener
{
    private final EditText accountInput;
    private final AppInfo model;
    final ExchangeView owner;

    ExchangeSubmitClickListener(ExchangeView exchangeView, EditText accountInput, AppInfo appInfo)
    {
        this.owner = exchangeView;
        this.accountInput = accountInput;
        this.model = appInfo;
    }

    @Override
    public final void onClick(View view)
    {
        // Without a network, or with an empty account field, nothing is sent and the button stays
        // enabled.
        if (!new AccountLoader(this.owner.context).isNetworkAvailable())
        {
            Toast.makeText(this.owner.context, "请连接网络", Toast.LENGTH_LONG).show();
        }
        else if ((this.accountInput.getText().toString() != null) && (!this.accountInput.getText().toString().equals("")))
        {
            this.model.setCategory(this.accountInput.getText().toString());
            this.model.setTitle(MainActivity.currentUser.getUsername());
            this.model.setImageUrl(this.owner.dateFormat.format(new Date()));
            Log.i("duihuan", "leixing:" + this.model.getTotalCount() + ",jifen:" + this.model.getRanking() + ",shuliang" + this.model.getPrice());
            // Disabled before the task starts so a second tap cannot send a duplicate request
            // while one is in flight.
            this.owner.submitButton.setEnabled(false);
            YunzhuanTask task = new YunzhuanTask(this.owner.context, this.model, this.owner.handler);
            new Thread(task).start();
        }
        else
        {
            Toast.makeText(this.owner.context, "请输入账号信息", Toast.LENGTH_LONG).show();
        }
    }
}
