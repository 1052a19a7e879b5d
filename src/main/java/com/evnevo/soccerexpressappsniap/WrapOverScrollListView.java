/*
 * List view used from layouts through wrap, which finds the view by id inside a LinearLayout and
 * casts it to this type. The constructors that take XML attributes store the context and call
 * initListView. getOverScrollMode is overridden to report -1 instead of the stored mode.
 */
package com.evnevo.soccerexpressappsniap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

public class WrapOverScrollListView extends ListView {

    private Context context;

    /**
     * Returns null when the id is not found, and throws ClassCastException when the id belongs to
     * a view of another type.
     */
    public static WrapOverScrollListView wrap(LinearLayout main, int ViewId) {
        WrapOverScrollListView lv;
        try {
            lv = (WrapOverScrollListView) main.findViewById(ViewId);
        } catch (VerifyError e) {
            lv = (WrapOverScrollListView) main.findViewById(ViewId);
        }
        return lv;
    }

    public WrapOverScrollListView(Context context) {
        super(context);
    }

    public WrapOverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initListView();
    }

    public WrapOverScrollListView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initListView();
    }

    private void initListView() {
    }

    public void setOnRefreshListener(final _InterfaceListViewOnRefreshListener  onRefreshListener){
    }

    @Override
    public int getOverScrollMode() {
        return -1;
    }


    public void onRefresh() {
    }

}
