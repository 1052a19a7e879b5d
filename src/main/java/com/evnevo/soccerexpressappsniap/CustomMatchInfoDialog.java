/*
 * A dialog that shows the custom-match help text with a close button that dismisses it. Each
 * emotion token that rat.findEmotionString finds in the text is replaced by an inline image.
 * onCreate first resizes the background pieces and the close button through ctx.rat. It then scans
 * the string from left to right: each pass finds the next token from a cursor, covers it with an
 * ImageSpan when rat has a resource id for it, and moves the cursor past it.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class CustomMatchInfoDialog extends Dialog {
	_AbstractActivity ctx = null;
	TextView txtCustomMatchInfo;
	Handler _handler = new Handler();
	ResourceTaker rat = ResourceTaker.getInstance(ctx);
	private boolean[] isCalling = new boolean[3];
	private boolean[] isCalled = { false, true , true };
	
	public CustomMatchInfoDialog(_AbstractActivity context, int theme) {
		super(context, theme);
		ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custommatchinfodialog);
		
		//Background Resize
		ctx.rat.resizeImageView(findViewById(R.id.custommatchinfodialog_upper), R.drawable.popup_info_upper);
		ctx.rat.resizeImageView(findViewById(R.id.custommatchinfodialog_lower), R.drawable.popup_info_lower);
		ctx.rat.resizeImageView(findViewById(R.id.closeButton), R.drawable.btn_close);
		
		//The Spannable Content
		String strCustomMatchInfo = ctx.getResources().getString(R.string.custommatch_info);
		if(ResourceTaker.ISDEBUG)
		{
			Log.d(getClass().getName(), "strCustomMatchInfo: " + strCustomMatchInfo);
		}
		 //字串處理為 Spannable 的部分
        SpannableString Result = new SpannableString(strCustomMatchInfo);
        int intStartPostion = 0;
        // With no token anywhere in the text, the loop is skipped and Result stays plain text.
        if (rat.findEmotionString(strCustomMatchInfo, intStartPostion) != null)
        {
	        do
	        {
	        	//取出表情字串
	        	String strEmotion = rat.findEmotionString(strCustomMatchInfo, intStartPostion);	
	        	if(ResourceTaker.ISDEBUG)
	        	{
	        		Log.d(getClass().getName(), "strEmotion: " + strEmotion);
	        	}
	        	if(strEmotion != null)
	        	{
	        		Drawable dwEmotion = rat.getEmotionDrawable(strEmotion);
	        		int intEmotionResourceId = rat.getEmotionResourceId(strEmotion);
	        		// A token with no resource id (-1) is left as ordinary characters, but the
	        		// cursor below still moves past it.
	        		if(intEmotionResourceId > -1)
	        		{
	        			boolean isBitmap = ((dwEmotion) instanceof BitmapDrawable);
	        			if(ResourceTaker.ISDEBUG)
	        			{
		        			Log.d(getClass().getName(), new StringBuilder("dwEmotion: ").append(dwEmotion != null ? "dwEmotion not null: " + dwEmotion.getClass().getName() : "dwEmotion null..").toString());
	        			}
	        			//如果圖示有被定義 (找到對照圖), 設置圖片給它 
	        			ImageSpan imgSpn = new ImageSpan(ctx, intEmotionResourceId);
	        			if(ResourceTaker.ISDEBUG)
	        			{
	        				Log.d(getClass().getName(), "setSpan: start pos: " + strCustomMatchInfo.indexOf(strEmotion, intStartPostion) + " end pos: " + (strCustomMatchInfo.indexOf(strEmotion, intStartPostion) + strEmotion.length()));  
	        			}
	        			// The span covers exactly the token's characters. For example, a
	        			// 3-character token found at index 5 gets start 5 and end 8. With
	        			// INCLUSIVE_EXCLUSIVE, text inserted at 5 would join the image while text
	        			// inserted at 8 would not.
	        			Result.setSpan(imgSpn, strCustomMatchInfo.indexOf(strEmotion, intStartPostion), strCustomMatchInfo.indexOf(strEmotion, intStartPostion) + strEmotion.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	        		}
	        		// Moves the cursor to the end of this token, 8 in the example above. The next
	        		// search therefore cannot find the same occurrence again, and the loop ends
	        		// once no token follows.
	        		intStartPostion = strCustomMatchInfo.indexOf(strEmotion ,intStartPostion) + strEmotion.length();
	        		//要加一個偏移量是表情符號的長度
	        	}
	        } while (rat.findEmotionString(strCustomMatchInfo, intStartPostion) != null);
        }
		
        //Set the content
    	((TextView)findViewById(R.id.custommatchinfo_content)).setText(Result);
		
		//click Listener
		((TextView)findViewById(R.id.closeButton)).setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v)
									{
										//Close the dialog
										dismiss();
									}
								});
	}
}
