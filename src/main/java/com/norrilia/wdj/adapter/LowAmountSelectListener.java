/*
 * Maps the low-amount spinner position to a coin cost and an amount, written into the shared
 * exchange model as ranking and price. Position 0 gives 5000 and 5.0, 1 gives 9800 and 10.0, and 2
 * gives 29000 and 30.0.
 */
package com.norrilia.wdj.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.norrilia.wdj.model.AppInfo;

final class LowAmountSelectListener
    implements AdapterView.OnItemSelectedListener
{
    private final AppInfo model;
    final ExchangeView owner;

    LowAmountSelectListener(ExchangeView exchangeView, AppInfo appInfo)
    {
        this.owner = exchangeView;
        this.model = appInfo;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        switch (position)
        {
        default:
            return;
        case 0:
            this.model.setRanking(Integer.valueOf(5000));
            this.model.setPrice(new Double(5.0D));
            return;
        case 1:
            this.model.setRanking(Integer.valueOf(9800));
            this.model.setPrice(new Double(10.0D));
            return;
        // Position 2 has no statements, so it leaves the switch and reaches the assignments below.
        // Every other unlisted position has already returned at default.
        case 2:
        }
        this.model.setRanking(Integer.valueOf(29000));
        this.model.setPrice(new Double(30.0D));
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
