/*
 * Feeds a ListView of offers, building each row from an XML layout loaded at run time and finding
 * its widgets by tag. getView fills the row from an Offer and picks buttons by its price field,
 * which holds a state string: INSTALLED shows an open button, DOWNLOADED an install button, and
 * anything else a download button. Every new row's holder is also kept in a list, so findHolder
 * can locate the row now showing a position. Icons come from a local cache file when one exists;
 * otherwise a default drawable is shown while an ImageLoadTask fetches the image.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.android.offers.util.DrawableFactory;
import com.solretix.android.offers.util.ResourceLoader;
import com.solretix.android.offers.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class OfferListAdapter extends BaseAdapter {

    /**
     * Package-visible so the click listeners and the result handler can reach it.
     */
    Context context = null;

    private ArrayList offers = null;

    private LayoutInflater inflater = null;

    DownloadListener listener = null;

    /** 积分单位 */
    String scoreUnit = null;

    /**
     * Holds the holder of every row view ever created. Entries are never removed, and reusing a
     * view only updates its holder's position.
     */
    private ArrayList holders = null;

    Handler handler = new OfferListResultHandler(this);

    private XmlPullParser layoutParser;

    /**
     * Three row backgrounds passed to createStateDrawable; the second and third use the same
     * image.
     */
    private Drawable[] backgrounds;

    private Drawable buttonBackground;

    public OfferListAdapter(Context context, ArrayList list) {
        this.context = context;
        this.offers = list;
        this.inflater = LayoutInflater.from(this.context);
        this.scoreUnit = OffersManager.getScoreUnit(this.context);

        this.holders = new ArrayList();
        this.backgrounds = new Drawable[] {
                ResourceLoader.loadDrawable(this.context,
                        "solretix_offer_list_normal.9.png"),
                ResourceLoader.loadDrawable(this.context,
                        "solretix_offer_list_select.9.png"),
                ResourceLoader.loadDrawable(this.context,
                        "solretix_offer_list_select.9.png") };

        this.buttonBackground = DrawableFactory.createButtonBackground();
    }

    /**加载图标，优先使用本地缓存
     * @param iconUrl 图标的网络地址
     * @param iconView 显示图标的控件
     * @param context
     */
    public static void loadIcon(String iconUrl, ImageView iconView,
            Context context) {
        if (StringUtil.isNotEmpty(iconUrl)) {
            String iconName = iconUrl.substring(
                    iconUrl.lastIndexOf('/') + 1, iconUrl.length());
            // The cache name is the last path segment up to its first dot, plus ".ddle"; e.g.
            // ".../icons/abc.v2.png" becomes "abc.ddle".
            iconName = (iconName.indexOf(".") != -1 ? iconName.substring(0, iconName.indexOf(".")) : iconName) + ".ddle";

            Bitmap bitmap = null;

            File file = new File(
                    AppUtils.getCacheFile(iconName).getAbsolutePath());
             

            if (file.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(AppUtils.getCacheFile(
                            iconName).getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                  
                    // A cache file whose decoding throws is deleted so that a later call fetches
                    // it again. A decodeFile result of null leaves the file in place.
                    file.delete();
                }
            }
            // The default icon is set first, so a reused row does not keep another offer's image
            // while loading.
            if (bitmap == null) {
                Drawable eDrawable = ImageLoadTask.loadIcon(context);
                iconView.setImageDrawable(eDrawable);

                if (AppUtils.isNetworkAvailable(context)) {
                    // The image is fetched only when the network is up; otherwise the default icon
                    // stays.
                    new ImageLoadTask().execute(new ImageRequest(iconUrl,
                            iconView, iconView.getContext()));
                }
            } else {
              
                iconView.setImageBitmap(bitmap);
                ImageLoadTask.unregister(iconView);
            }

        } else {

            Drawable eDrawable = ImageLoadTask.loadIcon(context);
            iconView.setImageDrawable(eDrawable);
        }
    }

    public final Offer getOffer(int position) {
        return (Offer) offers.get(position);
    }

    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * A linear scan that returns the first holder whose position matches, or null when no created
     * row shows that position.
     */
    public final ItemViewHolder findHolder(int position) {
        ItemViewHolder holder = null;

        int size = holders.size();
        for (int i = 0; i < size; i++) {
            holder = (ItemViewHolder) holders.get(i);
            if (holder.position == position) {
                break;
            } else {
                holder = null;
            }
        }

        return holder;
    }

    public final int getCount() {
        // A null list counts as empty.
        return offers == null ? 0 : offers.size();
    }

    public final Object getItem(int position) {
        return getOffer(position);
    }

    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Offer offer = (Offer) offers.get(position);
        ItemViewHolder holder;

        // Inflation and tag lookups run only for new rows; recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {
            holder = new ItemViewHolder();

            // The layout XML is loaded again for every new row rather than kept.
            layoutParser = ResourceLoader.loadXml(context,
                    "solretix_offers_activity_list_item.xml");
            view = inflater.inflate(layoutParser, null);

            holder.iconView = (ImageView) view
                    .findViewWithTag("offer_adIcon_ImageView");
            holder.titleView = (TextView) view
                    .findViewWithTag("offer_adName_TextView");
            holder.descView = (TextView) view
                    .findViewWithTag("offer_adDescription_TextView");
            holder.pointsView = (TextView) view
                    .findViewWithTag("offer_adScore_TextView");

            holder.actionView = (TextView) view
                    .findViewWithTag("offer_freeDownload_TextView");

            holder.downloadButton = (TextView) view
                    .findViewWithTag("offer_adDownloadBtn");
            holder.installButton = (TextView) view
                    .findViewWithTag("offer_adInstallBtn");

            holders.add(holder);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemViewHolder) view.getTag();
        }

        // 加载图标
        loadIcon(offer.getIconUrl(), holder.iconView, context);

        // Updated on every bind, so findHolder reports the row that currently shows this position.
        holder.position = position;
        holder.titleView.setText(offer.getName());
        // The offer's rank is shown as the points value, in bold enlarged orange text followed by
        // the score unit.
        holder.pointsView.setText(Html
                .fromHtml("<font color=\"#fa6d09\"><big><big><b>"
                        + offer.getRank() + "</b></big></big></font>"
                        + scoreUnit));
    
        holder.descView.setText(offer.getRewardType());
        holder.actionView.setText(String.format("赚取" + "%s" + scoreUnit, offer
                .getRank()));

        holder.downloadButton.setBackgroundDrawable(buttonBackground);
        holder.installButton.setBackgroundDrawable(buttonBackground);

        // Listeners are replaced on every bind, so a recycled row acts on its current offer.
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this,
                offer));
        holder.installButton.setOnClickListener(new InstallClickListener(this,
                offer));

        // The price field holds the install state and is compared ignoring case. Any other value,
        // null included, falls to the last branch.
        if ("INSTALLED".equalsIgnoreCase(offer.getPrice())) {
            holder.downloadButton.setText("打开");
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.installButton.setVisibility(View.GONE);
            holder.pointsView.setVisibility(View.GONE);

            // Replaces the download listener set just above, so the button opens the app instead.
            holder.downloadButton.setOnClickListener(new OpenAppClickListener(this,
                    offer));
        } else if ("DOWNLOADED".equalsIgnoreCase(offer.getPrice())) {
            holder.downloadButton.setEnabled(true);
            holder.downloadButton.setVisibility(View.GONE);
            holder.installButton.setVisibility(View.VISIBLE);
            holder.installButton.setText("安装");
            holder.pointsView.setVisibility(View.VISIBLE);
        } else {
            holder.downloadButton.setEnabled(true);
            holder.downloadButton.setText("免费安装");
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.installButton.setVisibility(View.GONE);
            holder.pointsView.setVisibility(View.VISIBLE);
        }

        // A new state drawable is built on each bind.
        view.setBackgroundDrawable(DrawableFactory
                .createStateDrawable(backgrounds));

        return view;
    }

}
