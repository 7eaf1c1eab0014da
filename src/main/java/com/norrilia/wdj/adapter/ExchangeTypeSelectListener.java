/*
 * Switches the exchange form between QQ, phone and Alipay accounts when the type spinner changes.
 * Each case shows one of three rows, hides the other two, relabels the account field and sets its
 * hint. It then records the type code in the shared AppInfo model through setTotalCount, which the
 * submit listener later sends.
 */
package com.norrilia.wdj.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilia.wdj.model.AppInfo;

final class ExchangeTypeSelectListener
    implements AdapterView.OnItemSelectedListener
{
    private final LinearLayout alipayLayout;
    /**
     * The account EditText. Only its hint changes here, so text typed for one type stays when the
     * type switches.
     */
    private final EditText hintInput;
    private final TextView label;
    private final LinearLayout phoneLayout;
    private final LinearLayout qqLayout;
    private final AppInfo model;
    final ExchangeView owner;

    /**
     * The layouts arrive as qqRow, phoneRow and alipayRow and are stored as QQ, phone and Alipay.
     * Swapping the arguments swaps which row shows.
     */
    ExchangeTypeSelectListener(ExchangeView exchangeView, LinearLayout qqLayout, LinearLayout phoneLayout, LinearLayout alipayLayout, TextView label, EditText hintInput, AppInfo appInfo)
    {
        this.owner = exchangeView;
        this.qqLayout = qqLayout;
        this.phoneLayout = phoneLayout;
        this.alipayLayout = alipayLayout;
        this.label = label;
        this.hintInput = hintInput;
        this.model = appInfo;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // Spinner positions map to type codes: 0 gives 1 (QQ), 1 to 3 give 2 (phone), and 4 gives
        // 3 (Alipay). Any other position changes nothing, so the previous type and row stay.
        switch (position)
        {
        case 0:
            this.qqLayout.setVisibility(View.VISIBLE);
            this.phoneLayout.setVisibility(View.GONE);
            this.alipayLayout.setVisibility(View.GONE);
            this.label.setText("ＱＱ号码：");
            this.hintInput.setHint("请输入QQ号码");
            this.model.setTotalCount(Integer.valueOf(1));
            break;
        case 1:
        case 2:
        case 3:
            this.qqLayout.setVisibility(View.GONE);
            this.phoneLayout.setVisibility(View.VISIBLE);
            this.alipayLayout.setVisibility(View.GONE);
            this.label.setText("手机号码：");
            this.hintInput.setHint("请输入手机号码");
            this.model.setTotalCount(Integer.valueOf(2));
            break;
        case 4:
            this.qqLayout.setVisibility(View.GONE);
            this.phoneLayout.setVisibility(View.GONE);
            this.alipayLayout.setVisibility(View.VISIBLE);
            this.label.setText("支付宝号：");
            this.hintInput.setHint("请输入支付宝账号");
            this.model.setTotalCount(Integer.valueOf(3));
            break;
        default:
            break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
