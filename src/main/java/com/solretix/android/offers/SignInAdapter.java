/*
 * Backs a list of offers. Each row is inflated from an XML layout loaded at runtime, its views are
 * cached in a ViewHolder stored as the row's tag, and the icon comes from a disk cache or is
 * fetched by an ImageLoadTask. Construction registers an OfferMessageSender as the offer listener
 * with OffersManager, and that sender posts to this adapter's handler. Each row shows one button,
 * disabled when the offer's timestamp falls on the current day of the year; clicks go to a
 * LaunchClickListener bound to that row's offer.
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
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

final class SignInAdapter extends BaseAdapter {
  Context context = null;
  /**
   * May be null, in which case getCount reports 0 rows.
   */
  ArrayList offers = null;
  private LayoutInflater inflater = null;
  
  /**
   * Reloaded for every newly inflated row, since inflation consumes the parser.
   */
  private XmlPullParser parser = null;
  private String scoreSuffix = null;
  private java.util.ArrayList holders = null;
  
  /**
   * One shared array of three drawables; each bind wraps it in a fresh state drawable for both
   * buttons of the row.
   */
  Drawable[] stateDrawables = new Drawable[] {
      DrawableFactory.createBorderDrawable(), DrawableFactory.createGrayDrawable(), DrawableFactory.createBorderDrawable() };
  /**
   * Filled in the constructor, where indices 1 and 2 load the same image.
   */
  private Drawable[] backgroundDrawables = { null, null, null };
  
  /**
   * Field initializers run in declaration order before the constructor body; the sender gets the
   * adapter before handler is assigned, but it reads handler only when it sends a message.
   */
  private OfferListener listener = new OfferMessageSender(this);
  Handler handler = new SignInResultHandler(this);
  
  public SignInAdapter(Context paramActivity, ArrayList listOfOffers) {
    this.context = paramActivity;
    this.offers = listOfOffers;
    this.inflater = LayoutInflater.from(this.context);
    this.scoreSuffix = OffersManager.getScoreUnit(this.context);
    this.holders = new java.util.ArrayList();
    
    // Each new adapter registers its own sender, so offer events are routed to this adapter's
    // handler.
    OffersManager.setOfferListener(this.listener);
    this.backgroundDrawables[0] = ResourceLoader.loadDrawable(this.context, "solretix_offer_list_normal.9.png");
    this.backgroundDrawables[1] = ResourceLoader.loadDrawable(this.context, "solretix_offer_list_select.9.png");
  	this.backgroundDrawables[2] = ResourceLoader.loadDrawable(this.context, "solretix_offer_list_select.9.png");
  }
  
  /**
   * Throws for an out-of-range index.
   */
  public final Offer getOffer(int paramInt) {
    return (Offer)this.offers.get(paramInt);
  }
  
  public final int getCount() {
    return (this.offers == null) ? 0 : this.offers.size();
  }
  
  public final Object getItem(int paramInt) {
    return getOffer(paramInt);
  }
  
  /**
   * Ids are plain positions, so they change whenever the list order changes.
   */
  public final long getItemId(int paramInt) {
    return paramInt;
  }
  
  public final View getView(int paramInt, View convertView, ViewGroup paramRoot) {
    Offer localOffer;
    ViewHolder localViewHolder;
    // A new row is built only when there is no recycled view; otherwise its holder is read back
    // from the tag set below.
    if (convertView == null) {
      	localViewHolder = new ViewHolder();
      	this.parser = ResourceLoader.loadXml(this.context, "solretix_offers_activity_list_item.xml");
        convertView = this.inflater.inflate(this.parser, null);
        
        localViewHolder.icon = ((ImageView)convertView.findViewWithTag("offer_adIcon_ImageView"));
        localViewHolder.name = ((TextView)convertView.findViewWithTag("offer_adName_TextView"));
        localViewHolder.price = ((TextView)convertView.findViewWithTag("offer_adDescription_TextView"));
        localViewHolder.size =((TextView)convertView.findViewWithTag("offer_adScore_TextView"));
        localViewHolder.status = ((TextView)convertView.findViewWithTag("offer_freeDownload_TextView"));
        localViewHolder.category = ((TextView)convertView.findViewWithTag("offer_adDownloadBtn"));
        localViewHolder.action = ((TextView)convertView.findViewWithTag("offer_adInstallBtn"));

        this.holders.add(localViewHolder);
        convertView.setTag(localViewHolder);
    } else {
      localViewHolder = (ViewHolder)convertView.getTag();
    }
    
    String url = null;
    
    localOffer = getOffer(paramInt);

    
    url = localOffer.getIconUrl();
    ImageView iconImageView = localViewHolder.icon;
    Context iconContext = this.context;
	if(!StringUtil.isNotEmpty(url))
	{	
		iconImageView.setImageDrawable(ImageLoadTask.loadIcon(iconContext));
	}
	else
	{
		// Cached icons are stored under the URL's file name with a ".ddle" extension
		int startIndex = url.lastIndexOf('/') +1;
		// Example: "img/icon.v2.png" gives "icon.v2.png" after the last slash, is cut at the first
		// dot to "icon", and becomes "icon.ddle". A URL with no slash uses the whole string.
		int endIndex = url.length();
		String urlName = url.substring(startIndex, endIndex);
		endIndex = urlName.indexOf(".") != -1 ? urlName.indexOf(".") : urlName.length();
		urlName = urlName.substring(0, endIndex)+".ddle";
		File iconFile = new File(AppUtils.getCacheFile(urlName).getAbsolutePath());
		Bitmap bit = null;
		// A file that cannot be decoded makes decodeFile return null and falls through to the
		// download branch; only a thrown exception deletes the file.
		if (iconFile.exists()){
			try{
				String path = AppUtils.getCacheFile(urlName).getAbsolutePath();
				bit = BitmapFactory.decodeFile(path);		
			}catch (Exception e){
				e.printStackTrace();
				iconFile.delete();
			}
		}
		// The placeholder is shown first and replaced when the download finishes; with no network
		// the placeholder stays.
		if(bit == null){
			iconImageView.setImageDrawable(ImageLoadTask.loadIcon(iconContext));
			if(AppUtils.isNetworkAvailable(iconContext)){
				new ImageLoadTask().execute(new ImageRequest[] { new ImageRequest(url, iconImageView, iconImageView.getContext()) });
			}
		}
		else{
			iconImageView.setImageBitmap(bit);
      		// A recycled row that now shows a cached bitmap is detached from ImageLoadTask, since
      		// earlier requests were tied to this same ImageView.
      		ImageLoadTask.unregister(iconImageView);
    	}
	}
	// Stored so the holder records which position it currently shows after recycling.
	localViewHolder.position = paramInt;
	localViewHolder.name.setText(localOffer.getName());
    // The amount plus the score unit is parsed as HTML, so markup inside the amount is rendered,
    // not shown literally.
    localViewHolder.size.setText(Html.fromHtml(localOffer.getRewardAmount()+scoreSuffix));
    localViewHolder.price.setText(localOffer.getRewardType());
    localViewHolder.status.setText(localOffer.getCategory() + scoreSuffix);
    localViewHolder.category.setBackgroundDrawable(DrawableFactory.createStateDrawable(this.stateDrawables));
    localViewHolder.action.setBackgroundDrawable(DrawableFactory.createStateDrawable(this.stateDrawables));
  	// 设置动作键
    String description = "";
 	
 	// Both names refer to the same holder; the button text is always set to the empty description.
 	ViewHolder signViewHolder = null;
 				
 	long timestamp = localOffer.getTimestamp();
 	Calendar cal = Calendar.getInstance();
 	cal.setTimeInMillis(timestamp);
 	// Only the day of the year is compared, not the year, so day 37 of last year and day 37 of
 	// this year count as the same day; both readings use the default time zone.
 	int day = cal.get(Calendar.DAY_OF_YEAR);
 	cal.setTimeInMillis(System.currentTimeMillis());
 	int currentDay = cal.get(Calendar.DAY_OF_YEAR);
 	localViewHolder.category.setText(description);
 	signViewHolder = localViewHolder;
 	
 	signViewHolder.category.setVisibility(View.VISIBLE);
 	
 	// The button is disabled when the offer's timestamp falls on today's day of the year
 	if (day == currentDay){
 		signViewHolder.category.setEnabled(false);
 	}else{
 		signViewHolder.category.setEnabled(true);
 	}
 	// The second button is always hidden, so only the first one is visible and clickable.
 	signViewHolder.action.setVisibility(View.GONE);
 	// A new listener is attached on every bind, so a recycled row acts on the offer it now shows.
 	signViewHolder.category.setOnClickListener(new LaunchClickListener(this, localOffer));
   	// Every row wraps the same shared background drawables in its own state drawable.
   	convertView.setBackgroundDrawable(DrawableFactory.createStateDrawable(this.backgroundDrawables));
  	return convertView;
	}
}
