/*
 * Extends the platform ImageView so that, while adjustment is on and a drawable is set, measuring
 * sizes the view to the drawable's aspect ratio along each axis that is not fixed. Drawing catches
 * and logs exceptions instead of letting them propagate. setAdjectViewSize toggles the flag that
 * onMeasure reads, and any case the custom measuring does not handle falls back to the platform
 * measurement.
 */
package com.evnevo.AndroidApp.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ImageView extends android.widget.ImageView {

    private static final String TAG="ImageView";
    private static final boolean ISDEBUG=true;
    
    /**
     * Read on every measure pass; when false, onMeasure defers entirely to the platform ImageView.
     */
    boolean bnAdjustViewSize=true;
    
    public ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context) {
        super(context);
    }

    public boolean getAdjestViewSize(){
        return bnAdjustViewSize;
    }
    
    public void setAdjectViewSize(boolean bnAdjust){
        bnAdjustViewSize=bnAdjust;
    }
    
    /**
     * Only an axis whose mode is not EXACTLY is recomputed, by scaling the other axis's spec size
     * with the drawable's minimum width-to-height ratio using integer division.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(bnAdjustViewSize&&getDrawable()!=null){
            final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
    
            // set if we need to resize
            final boolean resizeWidth=(widthSpecMode!=MeasureSpec.EXACTLY);
            final boolean resizeHeight=(heightSpecMode!=MeasureSpec.EXACTLY);
           
            
            final Drawable dr = getDrawable();
            int w = dr.getMinimumWidth();
            int h = dr.getMinimumHeight();
            // Zero or negative minimum sizes, as for a drawable with no intrinsic size, become 1,
            // so the divisions below never divide by zero.
            w = w > 0 ? w : 1;
            h = h > 0 ? h : 1;

            float desiredAspect = (float) w / (float) h;
            boolean bnValidAdjust=false;
            if(desiredAspect!=0){
                // When both axes are free, the width is kept and the height derived if fitting to
                // the height would overflow the width limit or the height is unspecified;
                // otherwise the height is kept. Example: a 200x100 drawable with AT_MOST 300x300
                // gives newWidth 600 > 300, so the view measures 300x150.
                if(resizeWidth&&resizeHeight){
                    boolean intUseWH=false; // false: height, true: width
                    int newWidth = heightSpecSize * w / h;
                    int newHeight = widthSpecSize * h / w;
                    if(newWidth>widthSpecSize||heightSpecMode==MeasureSpec.UNSPECIFIED){
                        intUseWH=true;
                    }else if(newHeight>heightSpecSize){
                        intUseWH=false;
                    }
                    
                    if(!intUseWH){ // use height
                       setMeasuredDimension(newWidth, heightSpecSize);
                       bnValidAdjust=true;
                    }else{ // use width
                       setMeasuredDimension(widthSpecSize, newHeight);
                       bnValidAdjust=true;
                    }
                }else if(resizeHeight){
                    // Only the width is exact here: width 300 with a 200x100 drawable gives a
                    // height of 300*100/200 = 150.
                    int newHeight = (widthSpecSize*h)/w;
                    setMeasuredDimension(widthSpecSize,newHeight);
                    bnValidAdjust=true;
                }else if(resizeWidth){
                    int newWidth =(heightSpecSize*w) /h ;
                    setMeasuredDimension(newWidth, heightSpecSize);
                    bnValidAdjust=true;
                }
            }
            
            if(!bnValidAdjust){
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    /**
     * A failure inside the platform draw is logged at debug level with its stack trace and is not
     * rethrown.
     */
    @Override
    protected void onDraw (Canvas canvas){
        try
        {
            super.onDraw(canvas);
        }
        catch(Exception ex)
        {
            Log.d(TAG, "onDraw error", ex);
        }
    }
    
    
}
