/*
 * Shows a modal dialog built from the download_dialog layout, with a title, an optional subtitle
 * and up to two buttons, all taken from fields that must be set before show() because onCreate
 * reads them once. showConfirm is the only public way in, and it sets up a cancel-only dialog, so
 * the OK button is hidden. Button clicks go through PositiveClickListener and
 * NegativeClickListener, which read the package-private listener fields and pass this dialog back
 * to them.
 */
package com.norrilia.wdj.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class ConfirmDialog extends Dialog {
    private String message;
    private String subtitle;
    private String positiveLabel;
    private String negativeLabel;
    private View contentView;
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    private Context context;
    
    private ConfirmDialog(Context context) {
	    super(context, R.style.Dialog);
	    this.context = context;
    }
    
    public static void showConfirm(Context context, String message, String subTitle, String negativeLabel, 
    		DialogInterface.OnClickListener negativeListener){
    	ConfirmDialog dialog = new ConfirmDialog(context);
    	// The back key cannot close it, so it stays open until code dismisses it, for example
    	// through the DialogInterface that the negative listener receives.
    	dialog.setCancelable(false);
    	dialog.message = message;
    	dialog.subtitle = subTitle;
    	dialog.negativeLabel = negativeLabel;
    	dialog.negativeListener = negativeListener;
    	dialog.positiveLabel=null;
    	dialog.positiveListener=null;
    	dialog.show();
    }
    
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_dialog);
		((TextView)findViewById(R.id.title)).setText(Html.fromHtml(message));
		if(subtitle!=null)
		((TextView)findViewById(R.id.subtitle)).setText(Html.fromHtml(subtitle));
		// A null label hides the button with GONE, so it takes no space; a label with no listener
		// shows a button that does nothing when clicked.
		if(positiveLabel!=null){
			((Button)findViewById(R.id.OKBtn)).setText(positiveLabel);
			if(positiveListener!=null)
				((Button)findViewById(R.id.OKBtn)).setOnClickListener(new PositiveClickListener(this));
		}else{
			findViewById(R.id.OKBtn).setVisibility(View.GONE);
		}
		if(negativeLabel!=null){
			((Button)findViewById(R.id.cancelBtn)).setText(negativeLabel);
			if(negativeListener!=null)
				((Button)findViewById(R.id.cancelBtn)).setOnClickListener(new NegativeClickListener(this));
		}else{
			findViewById(R.id.cancelBtn).setVisibility(View.GONE);
		}
	}
    
    
    @Override
	public void setContentView(View v) {
		this.contentView = v;
	}
    
    @Override
	public void setTitle(int resId) {
		// This only has an effect before show(), since onCreate copies message into the title view
		// a single time.
		this.message = (String) context.getText(resId);
	}
}
