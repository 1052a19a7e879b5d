/*
 * A popup that shows one news item's title, a type label with date and weekday, the body text and
 * the first photo. The constructor only stores its inputs. onCreate picks the long or normal frame
 * layout from rat.bnRemoveAds, sizes the frame images, wires the close button and fills the views
 * through loadNewsDetail. The photo comes from the shared drawable cache keyed by news id, or is
 * downloaded and cached, with the view update posted through _handler.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressappsniap.beans.NewsBean;
import com.evnevo.soccerexpressappsniap.takers.NewsListTaker;

import java.util.List;

//Contain Loading and Error message view
public class NewsDetailDialog extends Dialog {
	_AbstractActivity ctx = null;

	ImageView imgNews;
	TextView txtNewsTitle;
	TextView txtNewsDate;
	TextView txtNewsDetail;

	/**
	 * Created with the dialog, so download callbacks post image changes to the thread that built
	 * it.
	 */
	Handler _handler = new Handler();

	View vwLoading;
	View vwMessage;
	TextView txtNoData;

	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = new boolean[] { false, true, true };

	ResourceTaker rat;
	NewsListTaker newsListTaker;

	NewsBean nb;
	int intNewsType;
	long intNewsId;

	public NewsDetailDialog(_AbstractActivity context, ResourceTaker rat, NewsBean nb, int intNewsType) {
		// Theme 0 lets the dialog take the default theme from the context.
		this(context, rat, 0, nb, intNewsType);
	}

	public NewsDetailDialog(_AbstractActivity context, ResourceTaker rat, int theme, NewsBean nb, int intNewsType) {
		super(context, theme);
		ctx = context;
		this.rat = rat;
		this.nb = nb;
		this.intNewsType = intNewsType;
	}

	// ===================================================================================
	//
	//
	// onCreate
	// ===================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With ads removed, a taller layout with the long bottom frame is used; otherwise the
		// normal frame layout is used.
		if (rat.bnRemoveAds) {
			setContentView(R.layout.newsdetaildialog_long);
			ctx.rat.resizeImageView(this.findViewById(R.id.newsdetaildialog_upper), R.drawable.popup_selection_upper);
			ctx.rat.resizeImageView(this.findViewById(R.id.newsdetaildialog_lower), R.drawable.popup_frame_long_bottom);
		} else {
			setContentView(R.layout.newsdetaildialog);
			ctx.rat.resizeImageView(this.findViewById(R.id.newsdetaildialog_upper), R.drawable.popup_selection_upper);
			ctx.rat.resizeImageView(this.findViewById(R.id.newsdetaildialog_lower), R.drawable.popup_frame_lower);
		}


		ctx.rat.resizeImageView(this.findViewById(R.id.closeButton), R.drawable.btn_close);

		// Views
		txtNewsTitle = (TextView) this.findViewById(R.id.newsTitleTextView);
		txtNewsDate = (TextView) this.findViewById(R.id.newsDateTextView);
		imgNews = (ImageView) this.findViewById(R.id.newsImageView);
		txtNewsDetail = (TextView) this.findViewById(R.id.newsTextView);

		vwLoading = this.findViewById(R.id.loadingView);
		vwMessage = this.findViewById(R.id.noDataView);
		txtNoData = (TextView) this.findViewById(R.id.noDataMessage);

		// ------------------------------------------------------

		vwLoading.setVisibility(View.GONE);
		vwMessage.setVisibility(View.GONE);

		((TextView)NewsDetailDialog.this.findViewById(R.id.closeButton)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsDetailDialog.this.dismiss();

			}
		});

		Thread thread = new Thread() {

			@Override
			public void run() {
				initData();
			}
		};
		// initData runs on a background thread; loadNewsDetail below goes ahead without waiting
		// for it.
		thread.start();

		// -------------------------------------------

		loadNewsDetail();

	}

	// ===================================================================================
	//
	//
	// initData: init data
	// ===================================================================================
	protected boolean initData() {

		return true;
	}

	// ===================================================================================
	//
	//
	// loadNewsDetail: load news detail.
	// ===================================================================================
	protected void loadNewsDetail() {
		// Writes straight to the views, so onCreate must have bound them first.
		txtNewsTitle.setText(nb.strTitle);
		txtNewsDetail.setText(nb.strContent);

		String strNewsTypeName = "";
		// These are independent checks; a type outside 1 to 3 leaves the label empty, which gives
		// "[]" before the date.
		if (intNewsType == 1)
			strNewsTypeName = ctx.getResources().getString(R.string.internationalnews);
		if (intNewsType == 2)
			strNewsTypeName = ctx.getResources().getString(R.string.localnews);
		if (intNewsType == 3)
			strNewsTypeName = ctx.getResources().getString(R.string.interviews);

		// Reads as [label]date(weekday).
		txtNewsDate.setText("[" + strNewsTypeName + "]" + nb.strDate + "(" + nb.strWeekday + ")");

		List<String> lstPhotos = nb.lstPhotos;
		if (lstPhotos.size() > 0) {
			// Uses the same cache as the list rows, so a photo already loaded there shows at once.
			Drawable d = rat.getNewsDrawable((int) nb.intNewsId);
			if (d != null) {
				imgNews.setImageDrawable(d);
			} else {
				nb.downloadPhoto(0, rat, new BasicCallBack<Drawable>() {

					@Override
					public void recivedData(final Drawable d) {
						// The drawable is cached before the image change is posted to the handler
						// thread.
						rat.setNewsDrawable((int) nb.intNewsId, d);
						_handler.post(new Runnable() {

							@Override
							public void run() {
								imgNews.setImageDrawable(d);

							}
						});

					}

					@Override
					public void onFail(Exception ex) {
						_handler.post(new Runnable() {

							@Override
							public void run() {
								// A failed download shows the app's default image.
								imgNews.setImageResource(R.drawable.flag_soccerexpress);

							}
						});

					}
				});
			}
		}

	}

}
