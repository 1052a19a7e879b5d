/*
 * Sends an intent straight to one installed app when the package manager's matches can be narrowed
 * to a single app by a substring of the package name. Each match is kept as a map with PACKAGE,
 * CLASS, LABEL and ICON entries. A launch pins the caller's intent to the chosen activity with
 * setClassName and then starts it. showEMailChooser adds a fallback to the platform chooser and,
 * for several matches, a dialog listing each app's label and icon.
 */
package com.evnevo.AndroidApp.Intent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ChooserDialog {
	/**
	 * When true, each step's decision is written to the debug log under TAG.
	 */
	public static final boolean IS = true;
	public static final String TAG = "ChooserDialog";
	
	/**
	 * Returns true only when exactly one resolving activity has a lower-cased package name
	 * containing .youtube after its first character; that activity is then started. With zero or
	 * several such matches nothing is started and false is returned. For example, three resolvers
	 * of which one package contains .youtube give a list of one, so that app launches.
	 */
	public static Boolean checkYoutube(Context ctx, final android.content.Intent in, final String strUrl) {
		PackageManager pm = ctx.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the set an
		// implicit startActivity would pick from.
		List<ResolveInfo> choosers = pm.queryIntentActivities(in, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
		Boolean b = false;
		
		if (IS) Log.d(TAG, "checkYoutube: choosers size: " + choosers.size());
		
		final List<Map<String, Object>> intentList = new ArrayList<Map<String, Object>>(); 
		if (choosers.size() > 0) {
			for (int i=0; i<choosers.size(); i++) {
				ResolveInfo r = choosers.get(i);
				String strName = pm.getApplicationLabel(r.activityInfo.applicationInfo).toString();
				if (IS) Log.d(TAG, "checkYoutube: strName: " + strName);
				Drawable dw = pm.getApplicationIcon(r.activityInfo.applicationInfo);
				
				// The test is indexOf > 0, so a package name that begins with the substring is not
				// counted.
				if (r.activityInfo.packageName.toLowerCase().indexOf(".youtube") > 0) {
					if (IS) Log.d(TAG, "checkYoutube: Valid package: " + r.activityInfo.packageName);
					Map<String, Object> validItem = new WeakHashMap<String, Object>();
					validItem.put("PACKAGE", r.activityInfo.packageName);
					validItem.put("CLASS", r.activityInfo.name);
					validItem.put("LABEL", strName);
					validItem.put("ICON", dw);
					intentList.add(validItem);
				} else {
					if (IS) Log.d(TAG, "checkYoutube: Invalid package: " + r.activityInfo.packageName);
				}
			}
			
			if (IS) Log.d(TAG, "checkYoutube: intentList size: " + intentList.size());

			if (intentList.size() == 1) {
				Map<String, Object> secItem = intentList.get(0);
				
				if (IS) Log.d(TAG, "checkYoutube: secItem LABEL: " + secItem.get("LABEL"));
				// setClassName changes the caller's intent into an explicit one, so the system
				// starts this activity without asking the user.
				in.setClassName((String) secItem.get("PACKAGE"), (String) secItem.get("CLASS"));
				ctx.startActivity(in);
				b = true;
			} else {
				b = false;
			}
		} else if (choosers.size() == 0){
			if (IS) Log.d(TAG, "checkYoutube: choosers.size() == 0");
			b = false;
		}
		return b;
	}
	
	/**
	 * With zero or one resolving activity the intent goes to the platform chooser unchanged.
	 * Otherwise packages containing mail or .gm after the first character are kept. One match is
	 * launched directly, none falls back to the platform chooser, and two or more are listed in a
	 * cancellable dialog titled strTitle.
	 */
	public static void showEMailChooser(final Activity ctx, final android.content.Intent in, final String strTitle) {
		PackageManager pm = ctx.getPackageManager();
		List<ResolveInfo> emailers = pm.queryIntentActivities(in, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
		
		if (emailers.size() == 1) {
			ctx.startActivity(android.content.Intent.createChooser(in, ""));
			return;
		}
		else if (emailers.size() == 0) {
			ctx.startActivity(android.content.Intent.createChooser(in, ""));
			return;
		}
		final List<Map<String, Object>> intentList = new ArrayList<Map<String, Object>>(); 
	
		// The list view is only shown when two or more apps match.
		final ListView lv = new ListView(ctx);
		
		for (int i=0; i<emailers.size(); i++) {
			ResolveInfo r = emailers.get(i);
			String strName = pm.getApplicationLabel(r.activityInfo.applicationInfo).toString();
			Drawable dw = pm.getApplicationIcon(r.activityInfo.applicationInfo);
			
			if (r.activityInfo.packageName.toLowerCase().indexOf("mail") > 0 ||
				r.activityInfo.packageName.toLowerCase().indexOf(".gm") > 0) {
				if (IS) Log.d(TAG, "showEMailChooser: Valid package: " + r.activityInfo.packageName);
				Map<String, Object> validItem = new WeakHashMap<String, Object>();
				validItem.put("PACKAGE", r.activityInfo.packageName);
				validItem.put("CLASS", r.activityInfo.name);
				validItem.put("LABEL", strName);
				validItem.put("ICON", dw);
				intentList.add(validItem);
			} else {
				if (IS) Log.d(TAG, "showEMailChooser: Invalid package: " + r.activityInfo.packageName);
			}
		}
		
		if (intentList.size() == 1) {
			Map<String, Object> secItem = intentList.get(0);
			
			in.setClassName((String) secItem.get("PACKAGE"), (String) secItem.get("CLASS"));
			ctx.startActivity(in);
		} else if (intentList.size() == 0) {
			ctx.startActivity(android.content.Intent.createChooser(in, ""));
		} else {
			// The adapter reads intentList directly, so a list position and a click position pick
			// the same map.
			ListAdapter adp = new BaseAdapter() {
				 public int getCount() {return intentList.size();}
				 public Object getItem(int position) {return intentList.get(position);}
				 public long getItemId(int position) {return position;}
				
				 public View getView(int position, View convertView, ViewGroup parent) {
					 View view = convertView;
					 // A recycled row is reused, and only a new row is inflated;
					 // activity_list_item supplies the text1 and icon views filled below.
					 if (view == null) {
						LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
						view = inflater.inflate(android.R.layout.activity_list_item, null);
					 }
					 
					 Map<String, Object> secItem = intentList.get(position);
					 
					 ((TextView) view.findViewById(android.R.id.text1)).setText((String) secItem.get("LABEL"));
					 ((ImageView) view.findViewById(android.R.id.icon)).setImageDrawable((Drawable) secItem.get("ICON"));
					 return view;
				 }
			};
			lv.setAdapter(adp);
			
			// The dialog is built before the click listener is attached, so the listener can
			// capture d and dismiss it.
			final Dialog d = new AlertDialog.Builder(ctx)
				.setTitle(strTitle)
				.setCancelable(true)
				.setView(lv)
				.create();
			
			lv.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Map<String, Object> secItem = intentList.get(position);
						 
						// The caller's intent is changed here, so the chosen class stays set on it
						// after the dialog closes.
						in.setClassName((String) secItem.get("PACKAGE"), (String) secItem.get("CLASS"));
						
						d.dismiss();
						ctx.startActivity(in);
					}
				}
			);
			
			d.show();
		}
	}
}
