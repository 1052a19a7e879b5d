/*
 * Dialog that fetches TV channel groups in the background and renders them as group headers
 * followed by two-channel rows. intialData starts a thread that calls the channel list taker. On
 * success the callback posts to the dialog's Handler, which inflates the headers, picks each
 * channel's icon by its colour, alternates the row backgrounds between two shades, and then swaps
 * the loading view for the content scroll view. On failure the exception type selects an error
 * message shown through the activity, and cancelling that error closes this dialog.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressappsniap.beans.TVGroupBean;
import com.evnevo.soccerexpressappsniap.beans.TVGroupBeanList;
import com.evnevo.soccerexpressappsniap.beans.TVGroupChannelBean;
import com.evnevo.soccerexpressappsniap.beans.TVGroupChannelBeanList;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.HttpHostConnectException;

public class ChannelListDialog extends Dialog {
	TVGroupBeanList tvGroupBeanList;
	_AbstractActivity ctx = null;
	
	/**
	 * Created with the dialog, so the view building posted to it runs on the thread that
	 * constructed the dialog rather than on the fetch thread.
	 */
	Handler _handler = new Handler();
	ResourceTaker rat;
	/**
	 * Slot 0 receives the value returned by getData in initData.
	 */
	private boolean isCalling[] = new boolean[] { false, false, false };
    private boolean isCalled[] = new boolean[] { false, true, true };
    LinearLayout llChannelListLinearLayout;
	
	public ChannelListDialog(_AbstractActivity context, int theme) {
		super(context, theme);
		ctx = context;
		rat=ResourceTaker.getInstance(context);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // With ads removed, the taller layout and its long bottom image are used; both layouts
        // share the upper image and the close button.
        if(rat.bnRemoveAds)
        {
        	setContentView(R.layout.tvchannellistdialog_long);
            ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_upper), R.drawable.popup_selection_upper);
            ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_lower), R.drawable.popup_selection_long_bottom);
        }
        else
        {
	        setContentView(R.layout.tvchannellistdialog);
	        ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_upper), R.drawable.popup_selection_upper);
	        ctx.rat.resizeImageView(findViewById(R.id.matchdetaildialog_lower), R.drawable.popup_selection_lower);
        }
        
        ctx.rat.resizeImageView(findViewById(R.id.closeButton), R.drawable.btn_close);
        
		llChannelListLinearLayout=(LinearLayout) findViewById(R.id.ChannelListLinearLayout);
		
		
        // The close control is looked up as a TextView and dismisses the dialog when tapped.
        TextView teamAName = (TextView) findViewById(R.id.closeButton);
        teamAName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChannelListDialog.this.dismiss();
            }
        });
        

	}
	/**
	 * Runs the request off the calling thread. Call it only after onCreate has run, for example
	 * after show, because the posted callback writes into llChannelListLinearLayout and looks up
	 * views set up there.
	 */
	public void intialData() {
		new Thread() {
			public void run() {
				initData();
			}
		}.start();
	}

	/**
	 * Always returns true; the request's own result goes to isCalling[0], and the data arrives
	 * later through the callback.
	 */
	private boolean initData() {
		isCalling[0] = ctx.rat.getTVChannelListTaker().getData(
				new BasicCallBack<TVGroupBeanList>() {

					@Override
					public void recivedData(final TVGroupBeanList groupBeans) {
						// Stored in the field so the posted runnable can read it on the handler's
						// thread.
						tvGroupBeanList = groupBeans;
						
						if (rat.ISDEBUG) {
	                        Log.d(getClass().getName(), "TVGroupBeanList got.");
	                    }
						_handler.post(new Runnable() {
							
							
							@Override
							public void run() {
								LayoutInflater inflater = (LayoutInflater) ctx
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								// A null or empty list adds nothing, but the loading view is still
								// hidden below.
								if (tvGroupBeanList != null&&tvGroupBeanList.size()>0) {
									
									for(TVGroupBean tvgb:tvGroupBeanList){
										final View headerview = (View) inflater.inflate(
									            R.layout.tvchannellistheader, null);
										
										TextView txtTitle = ((TextView) headerview
												.findViewById(R.id.titleTextView));
										txtTitle.setText(tvgb.strTVGroupName);
										TVGroupChannelBeanList tvgcblist=tvgb.tvGroupChannelBeanList;
										// A group header is added only when the group has at least
										// one channel.
										if(tvgcblist!=null&&tvgcblist.size()>0){
											llChannelListLinearLayout.addView(headerview);
											
											int intIndex=0;
											// add item
											LinearLayout llTVChannelList = (LinearLayout) inflater.inflate(
										            R.layout.tvchannellistitem, null);
											// Channels fill rows two at a time: an even index
											// starts a new row in slot 1, and an odd index fills
											// slot 2 and adds the row. An even index that is the
											// last channel adds its half-filled row itself.
											for(TVGroupChannelBean tvgcb:tvgcblist){
												if((intIndex)%2==0)
												{
													llTVChannelList = (LinearLayout) inflater.inflate(
											            R.layout.tvchannellistitem, null);
													LinearLayout Icon1  = (LinearLayout) llTVChannelList.findViewById(R.id.Icon1);
													LinearLayout ChannelItem;
													// The colour selects the icon layout: red is cable,
													// green is atv, blue is tvb, and anything else is
													// now.
													if (tvgcb.strColor.equals("red")) 
													{
														ChannelItem = (LinearLayout) inflater.inflate(R.layout.tvchannelitem_cable, null);
													}
													else if (tvgcb.strColor.equals("green")) 
													{
														ChannelItem = (LinearLayout) inflater.inflate(R.layout.tvchannelitem_atv, null);
													}
													else if (tvgcb.strColor.equals("blue")) 
													{
														ChannelItem = (LinearLayout) inflater.inflate(R.layout.tvchannelitem_tvb, null);
													}
													else
													{
														ChannelItem = (LinearLayout) inflater.inflate(R.layout.tvchannelitem_now, null);
													}													
													TextView txtChlCode = ((TextView) ChannelItem.findViewById(R.id.channelCodeTextView));
													txtChlCode.setText(tvgcb.strChannelCode);
													Icon1.addView(ChannelItem);
													
													(((TextView) llTVChannelList
									                        .findViewById(R.id.ChannelNameTextView1)))
									                        .setText(tvgcb.strChannelName);
													if ((intIndex ) == tvgcblist.size()-1) {
														// A trailing lone channel at index i sits in row
														// i/2. (i+2)%4 gives 2 for i=0 (dark purple, like
														// the first full row) and 0 for i=2 (purple), which
														// keeps the alternation.
														if ((intIndex +2)%4 == 0) {
															llTVChannelList.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
														} else if ((intIndex +2)%4 == 2) {
															llTVChannelList.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
														}
														llChannelListLinearLayout.addView(llTVChannelList);
													}
												}
												else if((intIndex)%2==1) // 1 3 5 7 9
												{
													LinearLayout Icon2  = (LinearLayout) llTVChannelList.findViewById(R.id.Icon2);
													LinearLayout ChannelItem ;
													if (tvgcb.strColor.equals("red")) 
													{
														ChannelItem = (LinearLayout) inflater.inflate(R.layout.tvchannelitem_cable, null);
													}
													else if (tvgcb.strColor.equals("green")) 
													{
														ChannelItem = (LinearLayout) inflater.inflate(R.layout.tvchannelitem_atv, null);
													}
													else if (tvgcb.strColor.equals("blue")) 
													{
														ChannelItem = (LinearLayout) inflater.inflate(R.layout.tvchannelitem_tvb, null);
													}
													else
													{
														ChannelItem = (LinearLayout) inflater.inflate(R.layout.tvchannelitem_now, null);
													}
													TextView txtChlCode = ((TextView) ChannelItem.findViewById(R.id.channelCodeTextView));
													txtChlCode.setText(tvgcb.strChannelCode);
													Icon2.addView(ChannelItem);
													
													(((TextView) llTVChannelList
									                        .findViewById(R.id.ChannelNameTextView2)))
									                        .setText(tvgcb.strChannelName);
													// For a full row ending at index i, (i+1)%4 is 2 for
													// i=1 and 0 for i=3, so the rows alternate dark
													// purple, purple, dark purple.
													if ((intIndex +1)%4 == 0) {
														llTVChannelList.setBackgroundColor(ctx.getResources().getColor(R.color.purple));
													} else if ((intIndex +1)%4 == 2) {
														llTVChannelList.setBackgroundColor(ctx.getResources().getColor(R.color.darkpurple));
													}
													llChannelListLinearLayout.addView(llTVChannelList);
													
												}
												intIndex++;
											}
										}
									}
								}
								
								// Runs after every successful fetch, whether or not anything was
								// added.
								findViewById(R.id.loadingView).setVisibility(
		                                View.GONE);
								findViewById(R.id.contentScollView)
		                                .setVisibility(View.VISIBLE);
							}

							
						});
					}

					@Override
					public void onFail(Exception ex) {
						if (_AbstractResourceTaker.ISDEBUG) {
	                        Log.d(getClass().getName(), "MiscItem fail", ex);
	                    }

	                    // Anything not matched below shows the generic unknown-error message.
	                    String strMessage = ctx.getResources().getString(R.string.error_unknown);
	                    if (ex instanceof SocketTimeoutException) {
	                        strMessage = ctx.getResources().getString(R.string.error_network_timeout);
	                    } else if (ex instanceof UnknownHostException) {
	                        strMessage = ctx.getResources().getString(R.string.error_no_network);
	                    } else if (ex instanceof java.net.SocketException && !(ex instanceof org.apache.http.conn.HttpHostConnectException)) {
	                        strMessage = ctx.getResources().getString(R.string.error_network_timeout);
	                    } else if (ex instanceof org.apache.http.conn.HttpHostConnectException) {
	                        strMessage = ctx.getResources().getString(R.string.error_server_maintain);
	                    }

	                    // Cancelling the error also dismisses this dialog.
	                    ctx.showError("", strMessage, new DialogInterface.OnCancelListener() {
	                        public void onCancel(DialogInterface arg0) {
	                        	ChannelListDialog.this.dismiss();
	                        }

	                    });

					}

				});
		return true;

	}	

}
