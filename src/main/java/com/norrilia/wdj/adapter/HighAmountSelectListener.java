/*
 * Maps the high-amount spinner position to a coin cost and an amount, written into the shared
 * exchange model as ranking and price. Position 0 gives 10000 and 10.0, 1 gives 19800 and 20.0,
 * and 2 gives 49000 and 50.0.
 */
package com.norrilia.wdj.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.norrilia.wdj.model.AppInfo;

final class HighAmountSelectListener
    implements AdapterView.OnItemSelectedListener
{
    private final AppInfo model;
    final ExchangeView owner;

    HighAmountSelectListener(ExchangeView exchangeView, AppInfo appInfo)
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
            this.model.setRanking(Integer.valueOf(10000));
            this.model.setPrice(new Double(10.0D));
            return;
        case 1:
            this.model.setRanking(Integer.valueOf(19800));
            this.model.setPrice(new Double(20.0D));
            return;
        // Position 2 has no statements, so it leaves the switch and reaches the assignments below.
        // Every other unlisted position has already returned at default.
        case 2:
        }
        this.model.setRanking(Integer.valueOf(49000));
        this.model.setPrice(new Double(50.0D));
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
