/*
 * Receives the reply to an exchange request on the thread that built the handler and tells the
 * user the outcome by toast. The reply arrives as msg.obj: either the string -1 for a network
 * failure, or a JSON body whose result field is matched against ResultCodes.
 */
package com.norrilia.wdj.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norrilia.wdj.api.ResultCodes;
import com.norrilia.wdj.util.ToastUtil;

import org.json.JSONObject;

final class ExchangeResultHandler extends Handler {
    /**
     * The exchange screen whose context shows the toasts and whose submit button is re-enabled.
     */
    final ExchangeView owner;

    ExchangeResultHandler(ExchangeView exchangeView) {
        this.owner = exchangeView;
    }

    @Override
    public final void handleMessage(Message msg) {
        String result = msg.obj.toString();
        if (result.equals("-1"))
        {
            Toast.makeText(this.owner.context, "网络错误", Toast.LENGTH_LONG).show();
        }
        else
        {
            try
            {
                // A body that is not JSON, or that lacks an integer result field, throws here and
                // is dropped by the empty catch, so the user sees no message.
                JSONObject json = new JSONObject(result);
                int i = json.getInt("result");
                if (i == ResultCodes.SUCCESS)
                {
                    ToastUtil.showToast(this.owner.context, "申请已发出,24小时到账");
                }
                else if (i == ResultCodes.INSUFFICIENT_COINS)
                {
                    ToastUtil.showToast(this.owner.context, "您的金币不够,请选择小面额的兑换");
                }
                else if (i == ResultCodes.PENDING_EXCHANGE)
                {
                    ToastUtil.showToast(this.owner.context, "请等待上次兑换成功了再次兑换");
                }
                else
                {
                    Toast.makeText(this.owner.context, "其他错误", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
            }
        }
        // Re-enables the button disabled on submit, after any reply: a network error, a parse
        // error or a result.
        this.owner.submitButton.setEnabled(true);
    }
}
