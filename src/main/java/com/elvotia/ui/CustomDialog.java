/*
 * Shows a yes/no dialog whose message and positive action are picked by an integer type;
 * promptNavigation is the entry point and builds the navigation variant for a Location. The
 * constructor calls configureTextAndListener first, because that call fills the text fields and
 * the Runnable that the constructor then copies into the dialog. The positive button runs the
 * stored Runnable, which for navigation starts a view intent aimed at the location's coordinates.
 * The negative button dismisses the dialog.
 */
package com.elvotia.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.widget.Toast;

import com.elvotia.juaneda.R;

public class CustomDialog extends AlertDialog {
	
//	DIALOG TYPES
	private static final int NAVIGATION = 0;
	
//	RESOURCES
	private String title, disagree, agree, message;
	private Context context;
	private int type;
	/**
	 * Payload for the chosen type; for NAVIGATION it must be a Location, because the Runnable
	 * casts it.
	 */
	private Object object;
	private Runnable doSpecificAction;
	
	
//	******************************************************************************************************************
//	PUBLIC STATIC METHODS
//	******************************************************************************************************************
	public static void promptNavigation(Context context, Location location) {
		new CustomDialog(context, NAVIGATION, location).show();
	}
	
	
//	******************************************************************************************************************
//	CONSTRUCTOR
//	******************************************************************************************************************
	protected CustomDialog(Context context, int type, Object object) {
		super(context);
		this.context = context;
		this.object = object;
		this.type = type;
		configureTextAndListener();
		// configureTextAndListener does not assign title, so this check leaves the dialog
		// untitled.
		if (null != title) this.setTitle(title);
		if (null != message) this.setMessage(message);
		this.setButton(AlertDialog.BUTTON_POSITIVE, agree, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doSpecificAction.run();
			}
		});
		this.setButton(AlertDialog.BUTTON_NEGATIVE, disagree, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CustomDialog.this.dismiss();
			}
		});
	}
	
	
//	******************************************************************************************************************
//	PRIVATE METHODS: CONFIGURATION
//	******************************************************************************************************************
	private void configureTextAndListener() {
		Resources resources = context.getResources();
		agree = resources.getString(R.string.si);
		disagree = resources.getString(R.string.no);
		switch (type) {
			case NAVIGATION:
				message = resources.getString(R.string.navigation_alert_description);
				doSpecificAction = new Runnable() {
					public void run() {
						String errorMessage = context.getResources().getString(R.string.error_navigation);
						doNavigation(context, (Location) object, errorMessage);
					}
				};
			break;
		}
	}
	
	
//	******************************************************************************************************************
//	PRIVATE METHODS: DO SPECIFIC ACTION
//	******************************************************************************************************************
	private void doNavigation(Context c, Location l, String errorMessage) {
		// For latitude 39.57 and longitude 2.65 the URI is google.navigation:q=39.57,2.65.
		Uri uri = Uri.parse("google.navigation:q=" +  l.getLatitude() + "," + l.getLongitude());
		try {
			// If no installed app handles this URI, startActivity throws ActivityNotFoundException
			// and the user gets a short toast with the given message instead.
			c.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(c, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

}
