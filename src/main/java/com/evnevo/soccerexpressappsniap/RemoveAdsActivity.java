/*
 * Lists up to two remove-ads products from the server and buys one through BillingService.
 * onCreate hides both product blocks, shows the loading dialog and fetches the product list. On an
 * answer it fills one block per product on the UI thread; on failure it shows the error and
 * closes. buy asks billing for the product and stores the expiry through rat only when billing's
 * answer holds a purchase time for that product id.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.RemoveAdsContentList;
import com.evnevo.soccerexpressappsniap.beans.RemoveAdsContentList.RemoveAdsContentBean;

import java.util.Map;

/**
 * The remove-ads products (up to two) with a buy button each. A purchase goes through billing;
 * only a purchase that billing reports removes the ads, for the product's number of days.
 */
public class RemoveAdsActivity extends _AbstractActivity
{
	/**
	 * One row per product block, read by index: the block, title, description and buy button ids.
	 */
	static final int[][] PRODUCT_VIEWS = {
		{R.id.removeads_content1, R.id.removeads_title1, R.id.removeads_desc1, R.id.confirmButton1},
		{R.id.removeads_content2, R.id.removeads_title2, R.id.removeads_desc2, R.id.confirmButton2}};
	static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	BillingService billingService = new BillingService();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.removeadsmain);
		findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		for(int[] views : PRODUCT_VIEWS)
		{
			findViewById(views[0]).setVisibility(View.GONE);
		}

		showLoading(getString(R.string.loading_win_title), getString(R.string.loading_msg_downloadserver), null);
		rat.getRemoveAdsListTaker().getData(new BasicCallBack<RemoveAdsContentList>() {
			public void recivedData(final RemoveAdsContentList data) {
				_handler.post(new Runnable() {
					public void run() {
						// Bounded by both lengths: with three products the third is not shown;
						// with none both blocks stay hidden and the no-data message follows.
						for(int i = 0; i < PRODUCT_VIEWS.length && i < data.size(); i++)
						{
							showProduct(PRODUCT_VIEWS[i], data.get(i));
						}
						dismissLoading();
						if(data.size() == 0) showError("", getString(R.string.nodata));
					}
				});
			}

			public void onFail(Exception ex) {
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "RemoveAdsContentList fail", ex);
				// Nothing to show without the products: the screen closes.
				showError("", LiveScoreList.getNetErrorMessage(RemoveAdsActivity.this, ex), new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissLoading();
						finish();
					}
				});
			}
		});
	}

	void showProduct(int[] views, final RemoveAdsContentBean product)
	{
		findViewById(views[0]).setVisibility(View.VISIBLE);
		((TextView)findViewById(views[1])).setText(product.strTitle + " " + product.strPrice);
		((TextView)findViewById(views[2])).setText(product.strDescription);
		findViewById(views[3]).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buy(product);
			}
		});
	}

	void buy(final RemoveAdsContentBean product)
	{
		// Billing answers a map from product id to purchase time, used below as milliseconds.
		billingService.requestPurchase(product.strProductId, null, new BasicCallBack<Map<String, Long>>() {
			public void recivedData(Map<String, Long> mpPurchases) {
				Long lngPurchaseTime = mpPurchases.get(product.strProductId);
				// An answer without this product id stores nothing and reports failure.
				if(lngPurchaseTime == null)
				{
					showError("", getString(R.string.remove_ads_fail));
					return;
				}
				// Expiry is the purchase time plus intDays × DAY_MILLIS; for example, a 30-day
				// product bought at t runs out at t + 2,592,000,000 ms. setRemoveAdsPurchase then
				// works out bnRemoveAds again.
				rat.setRemoveAdsPurchase(ResourceTaker.TRANSSTATUS_PURCHASED, lngPurchaseTime + product.intDays * DAY_MILLIS);
				showError("", getString(R.string.remove_ads_success));
			}

			public void onFail(Exception ex) {
				if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "requestPurchase fail", ex);
				showError("", getString(R.string.remove_ads_fail));
			}
		});
	}
}
