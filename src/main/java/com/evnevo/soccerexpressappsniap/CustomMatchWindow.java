/*
 * A page view for the user's custom match list. The constructor inflates one of two layouts
 * depending on rat.bnRemoveAds and wires a delete-all button and an info button. It then adds the
 * inflated view to itself and asks the current activity to refresh its ad when that activity
 * supports it. Its last step creates the CustomMatchMatchList that fills llContent.
 * onWindowSelected and onRefresh only forward to that list, so they rely on the constructor having
 * run to the end.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;

import java.util.Vector;

public class CustomMatchWindow extends _AbstractMainViewLayout {
	public int intViewType = -1;
	/*		INSTANCE VARIABLES		*/
	public Handler _handler = new Handler();
	View btnDeleteAll;
	TextView txtInfo;
	LinearLayout llContent;
	RelativeLayout rltitle;
	/**
	 * Created only in loadContentList, which is the last step of the constructor.
	 */
	CustomMatchMatchList viewTargetContent;
	
	/*		CONSTRUCTORS	*/
	public CustomMatchWindow (_AbstractPageViewActivity con, ResourceTaker rt)
	{
		this(con, rt, null);
	}
	
	public CustomMatchWindow (_AbstractPageViewActivity con, ResourceTaker rt, AttributeSet setAttr)
	{
		super(con, rt, setAttr);
		//set layout
		View viewSelf;
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//choose the layout by whether ads are removed
		if(rat.bnRemoveAds)
		{
			// With ads removed, the taller frame_schedule_long background is used; otherwise the
			// regular frame is used. The header uses the same image in both cases.
			viewSelf = inflater.inflate(R.layout.custommatchmain_long, null);
			rt.resizeImageView(viewSelf.findViewById(R.id.mainLinearLayoutinGallery), R.drawable.frame_schedule_long);
			rt.resizeImageView(viewSelf.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);
		}
		else
		{
			viewSelf = inflater.inflate(R.layout.custommatchmain, null);
			rt.resizeImageView(viewSelf.findViewById(R.id.mainLinearLayoutinGallery), R.drawable.frame);
			rt.resizeImageView(viewSelf.findViewById(R.id.titleRelativeLayout), R.drawable.frame_header);	
		}
		
		//--Init views--//
		llContent = (LinearLayout) viewSelf.findViewById(R.id.contentLinearLayout);
		rltitle = (RelativeLayout) viewSelf.findViewById(R.id.titleRelativeLayout);

		//delete all button
		btnDeleteAll = viewSelf.findViewById(R.id.delAllButton);
		rat.resizeImageView(viewSelf.findViewById(R.id.delAllButton), R.drawable.btn_trash);
		btnDeleteAll.setOnClickListener(new View.OnClickListener() {
			// Logs the removal feature on the tap itself, before asking for confirmation, so a
			// delete that is then cancelled is still counted.
			public void onClick(View v) {
				//stats report
				rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_FEATURE, ResourceTaker.MTELREPORT_FEATURE_CUSTOMMATCHREMOVE);
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				// Not cancelable, so the dialog closes only through its confirm or cancel button.
				builder.setMessage(getResources().getText(R.string.custom_confirm_deleteall))
				       .setCancelable(false)
				       .setPositiveButton(getResources().getText(R.string.confirm), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   // The stored data is cleared through rat before onRefresh, so the
				        	   // list reloads against the emptied set. The update service is then
				        	   // started with the "dir" extra set to the literal text "null", not
				        	   // a null value.
				        	   rat.vtMatchId = new Vector<Integer>();  //Update the Custom Matching Set
				        	   
				        	   rat.setCustomMatchMatchList(null);
				        	   rat.removeCustomMatchMatchIdList(0);
				        	   onRefresh();
				        	   Intent intent = new Intent(ctx, SoccerNewsUpdateService.class);
							   intent.putExtra("dir", "null");
							   ctx.startService(intent);
				        	   dialog.dismiss();
				           }
				       })
				       .setNegativeButton(getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                //Returned, finish the dialog without deleting
				                dialog.cancel();
				           }
				       });
				builder.show();
			}
		});

		//info button
		txtInfo = (TextView) viewSelf.findViewById(R.id.infoButton);
		txtInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomMatchInfoDialog mCustomMatchInfoDialog = new CustomMatchInfoDialog(ctx,R.style.transparentDialogStyle);
				mCustomMatchInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mCustomMatchInfoDialog.show();
			}
		});

		// The inflated view fills this layout in both directions.
		addView(viewSelf, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));	//添加至自己

		// 如果當前頁面是 _AbstractADViewRefresh, 立即更新AD
		Activity currentActivity = rat.getCurrentActivity();
		if(currentActivity instanceof _AbstractADViewRefresh) {
			((_AbstractADViewRefresh)(currentActivity)).refreshADView();
		}
		
		// Runs last because it needs llContent, which is looked up from the inflated view above.
		loadContentList();		//Load the Matching List
	}

	/*		Instances Methods 				*/
	//Load the contentList
	private void loadContentList ()
	{
		LinearLayout.LayoutParams lpListLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 lets the list take the remaining space in llContent.
		lpListLayout.weight = 1;
		// Passing this gives the list a reference back to its window.
		viewTargetContent = new CustomMatchMatchList(ctx, rat, this);		
		llContent.addView(viewTargetContent ,lpListLayout);
	}
	
	@Override
	public void onWindowSelected ()
	{
		if(_AbstractResourceTaker.ISDEBUG)
		{
			Log.i(getClass().getName(), "onWindowSelected!!");
		}
		//notify viewTargetContent
		viewTargetContent.onWindowSelected();
	}
	
	//reload states
	@Override
	public void onRefresh ()
	{
		// A refresh here only rebuilds the list; the title and buttons are left as they are.
		reloadContentList();
	}
	
	//reload the List after the CustomMatch List Change
	public void reloadContentList ()
	{
		/*		Update List View			*/
		viewTargetContent.onRefresh();
	}
}
