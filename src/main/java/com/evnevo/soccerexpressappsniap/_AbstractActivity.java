/*
 * Base activity shared by the app's screens. On creation it registers itself with the
 * ResourceTaker singleton and pushes its resources there, and it pushes them again on each
 * configuration change. While the activity is started or resumed, a Timer fires every 60 seconds
 * and logs a runtime item through the ResourceTaker's log tool whenever more than 90 seconds have
 * passed since the last logged mark. Callers never build loading and error dialogs directly: show
 * and dismiss requests are posted as Runnables to a Handler made with the activity, so they run on
 * that Handler's looper in the order posted. Activity results are fanned out to registered
 * listeners.
 */
package com.evnevo.soccerexpressappsniap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class _AbstractActivity extends Activity {
    /**
     * Set to this in onCreate and used as the Context for error dialogs.
     */
    public _AbstractActivity _self = null;
    public ResourceTaker rat = null;
    public Resources rs = null;
    /**
     * Gap in milliseconds (90 s) between logged runtime marks.
     */
    protected static final long RUNTIMELOGGING_TIMING = 90000;
    /**
     * Timer period in milliseconds (60 s), so the 90-second test is checked once a minute.
     */
    protected static final long intRunningPeriod = 60000;
    /**
     * Created when the activity object is constructed, so it is bound to that thread's looper;
     * _handler points at the same instance.
     */
    final Handler _Handler = new Handler();
    protected Handler _handler = _Handler;
    /**
     * The one loading dialog shared by all show and dismiss requests; null when none exists.
     */
    protected ProgressDialog topPd = null;
    protected long intTimeStarted = 0;
    /**
     * Start of the last logged span; it stays 0 until the first log, which makes the first check
     * after start log at once.
     */
    protected long intTimeLastIndexed = 0;
    protected long intTotalTime = 0;
    /**
     * A cancelled Timer cannot take new tasks, so onStart and onResume each build a fresh Timer
     * and task rather than reusing these.
     */
    protected Timer runtimeTimer = new Timer();
    protected TimerTask runtimeTimeTask = new RuntimeTimerTask();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        _self = this;
        super.onCreate(savedInstanceState);
        rat = ResourceTaker.getInstance(this);
        rs = _self.getResources();
        rat.setCurrentActivity(_self);
        rat.updateResources(getResources());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The zero delay makes the task run at once and then every 60 seconds.
        intTimeStarted = System.currentTimeMillis();
        runtimeTimer = new Timer();
        runtimeTimeTask = new RuntimeTimerTask();
        runtimeTimer.schedule(runtimeTimeTask, 0, intRunningPeriod);
    }

    @Override
    protected void onResume() {
        super.onResume();
        intTimeStarted = System.currentTimeMillis();
        // onResume follows onStart, so this cancels the timer onStart just made and replaces it,
        // leaving one timer running.
        runtimeTimer.cancel();
        runtimeTimer = new Timer();
        runtimeTimeTask = new RuntimeTimerTask();
        runtimeTimer.schedule(runtimeTimeTask, 0, intRunningPeriod);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops logging while the activity is out of the foreground; onResume starts a new timer.
        runtimeTimer.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dismiss is posted, so it runs on the Handler thread after any earlier posted show
        // request.
        dismissLoading();
        runtimeTimer.cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change brings new Resources, which are pushed to the ResourceTaker
        // again.
        rat.updateResources(getResources());
    }

    /**
     * Runs on the Timer's own thread, not the UI thread. Example: started at T with nothing
     * logged, the run at T logs (0 + 90000 < T) and sets the mark to T. The run at T+60000 skips.
     * T+120000 logs and moves the mark to T+90000. T+180000 skips because the test is strict.
     * T+240000 logs and moves the mark to T+180000.
     */
    private class RuntimeTimerTask extends TimerTask {

        @Override
        public void run() {
            long intCurrentTime = System.currentTimeMillis();
            if (intCurrentTime > intTimeLastIndexed + RUNTIMELOGGING_TIMING) {
                rat.getLogTool().logItem(ResourceTaker.MTELREPORT_CAT_RUNTIME, ResourceTaker.MTELREPORT_RUNTIME_3MINS);
                // onResume resets intTimeStarted, so after a pause an older mark jumps to the
                // resume time instead of stepping 90 seconds at a time through the time spent
                // away.
                if (intTimeLastIndexed < intTimeStarted) {
                    intTimeLastIndexed = intTimeStarted;
                } else {
                    intTimeLastIndexed = intTimeLastIndexed + RUNTIMELOGGING_TIMING;
                }
            }

        }

    }

    /**
     * A null ocl gives a dialog the user cannot cancel; a non-null listener makes it cancelable
     * and is called on cancel. Calling again while one is showing only updates its title and text.
     */
    public void showLoading(String strTitle, String strDesc, DialogInterface.OnCancelListener ocl) {
        _Handler.post(new _LoadingDialog(strTitle, strDesc, ocl));
    }

    public void dismissLoading() {
        _Handler.post(new _LoadingDialogStopper());
    }

    public boolean isLoading() {
        // Reads the dialog state directly, so a show request still waiting in the Handler queue is
        // not counted.
        return topPd != null ? topPd.isShowing() : false;
    }

    public void showError(String strTitle, String strDesc) {
        showError(strTitle, strDesc, null);
    }

    /**
     * Each call posts a new _ErrorDialog, so two calls give two dialogs.
     */
    public void showError(String strTitle, String strDesc, DialogInterface.OnCancelListener ocl) {
        _Handler.post(new _ErrorDialog(strTitle, strDesc, ocl));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        return super.onCreateOptionsMenu(menus);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each lookup casts the view returned by findViewById, so an id that is missing or not an
     * ImageView throws.
     */
    protected void resetImageResource(int viewId, int imageId) {
        ((ImageView) findViewById(viewId)).setImageDrawable(null);
        ((ImageView) findViewById(viewId)).setImageResource(imageId);
    }

    protected void resetBackgroundResource(int viewId, int imageId) {
        findViewById(viewId).setBackgroundDrawable(null);
        findViewById(viewId).setBackgroundResource(imageId);
    }

    /**
     * txtId must be a string resource id; an unknown id makes getString throw
     * Resources.NotFoundException.
     */
    protected void resetTextResource(int viewId, int txtId) {
        String strTxt = getResources().getString(txtId);
        ((TextView) findViewById(viewId)).setText(strTxt);
    }

    protected class _LoadingDialogStopper implements Runnable {

        @Override
        public void run() {
            // With no dialog there is nothing to dismiss, so repeated dismiss requests do nothing.
            if (topPd != null) {
                if (_AbstractResourceTaker.ISDEBUG)
                    Log.d(getClass().getName(), "Dismissing Loading Dialog");
                try {
                    // Any exception from dismiss is logged in debug mode and dropped.
                    topPd.dismiss();
                } catch (Exception e) {
                    if (_AbstractResourceTaker.ISDEBUG)
                        Log.d(getClass().getName(), "Error while Loading Dialog", e);
                }
                // Cleared even when dismiss failed, so the next show builds a fresh
                // ProgressDialog.
                topPd = null;
            }
        }

    }

    protected class _LoadingDialog implements Runnable {

        String strTitle;
        String strDesc;
        DialogInterface.OnCancelListener ocl = null;

        protected _LoadingDialog(String strTitle, String strDesc) {
            this.strTitle = strTitle;
            this.strDesc = strDesc;
        }

        protected _LoadingDialog(String strTitle, String strDesc, DialogInterface.OnCancelListener ocl) {
            this.strTitle = strTitle;
            this.strDesc = strDesc;
            this.ocl = ocl;
        }

        public void setOnCancelListener(DialogInterface.OnCancelListener ocl) {
            this.ocl = ocl;
        }

        @Override
        public void run() {
            // The existing dialog is reused, so a second show request while one is up changes its
            // text instead of opening another.
            if (topPd == null) {
                topPd = new ProgressDialog(_AbstractActivity.this);
            }
            topPd.setTitle(strTitle);
            topPd.setMessage(strDesc);
            topPd.setIndeterminate(true);
            if (ocl == null) {
                topPd.setCancelable(false);
            } else {
                topPd.setCancelable(true);
                topPd.setOnCancelListener(ocl);
            }

            // A visible dialog is not shown again; only the new title, message and cancel settings
            // take effect.
            if (!topPd.isShowing()) {
                if (_AbstractResourceTaker.ISDEBUG)
                    Log.d(getClass().getName(), "Loading Dialog showing");
                topPd.show();
            } else {
                if (_AbstractResourceTaker.ISDEBUG)
                    Log.d(getClass().getName(), "Loading Dialog already show");
            }
        }

    }

    protected class _ErrorDialog implements Runnable {

        String strTitle;
        String strDesc;
        DialogInterface.OnCancelListener ocl = null;
        boolean bnDisplayed = false;

        protected _ErrorDialog(String strTitle, String strDesc) {
            this.strTitle = strTitle;
            this.strDesc = strDesc;

        }

        protected _ErrorDialog(String strTitle, String strDesc, DialogInterface.OnCancelListener ocl) {
            this.strTitle = strTitle;
            this.strDesc = strDesc;
            this.ocl = ocl;
        }

        public void setOnCancelListener(DialogInterface.OnCancelListener ocl) {
            this.ocl = ocl;
        }

        @Override
        public void run() {
            // bnDisplayed is true only while run is building the dialog and is cleared in finally
            // even when building throws.
            if (!bnDisplayed) {
                bnDisplayed = true;
                try {
                    AlertDialog.Builder alertBldr = new AlertDialog.Builder(_self);
                    alertBldr.setMessage(strDesc);
                    alertBldr.setTitle(strTitle);
                    // Pressing the button calls ocl.onCancel before dismissing, so the caller gets
                    // the same callback whether the user confirms or cancels.
                    alertBldr.setPositiveButton(getResources().getText(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (ocl != null) {
                                        ocl.onCancel(dialog);
                                    }
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        // do nothing
                                    }
                                }
                            });
                    if (ocl != null) {
                        // Cancelling routes to the same listener. The dismiss in the button
                        // handler does not fire the cancel listener, so each way out gives one
                        // call.
                        alertBldr.setOnCancelListener(ocl);
                    }
                    try {
                        // Any exception from show is swallowed.
                        alertBldr.show();
                    } catch (Exception e) {
                        // do nothing
                    }
                } finally {
                    bnDisplayed = false;
                }
            }
        }

    }

    /**
     * Listeners are kept in registration order. Because this is an ArrayList, adding the same
     * listener twice gets it called twice, and each remove takes out one entry.
     */
    private ArrayList<_InterfaceActivityResult> _arIar = new ArrayList<_InterfaceActivityResult>();

    public interface _InterfaceActivityResult {
        public void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public void addActivityResultListener(_InterfaceActivityResult iar) {
        _arIar.add(iar);
    }

    public boolean removeActivityResultListener(_InterfaceActivityResult iar) {
        if (ResourceTaker.ISDEBUG)
            Log.d(getClass().getName(), "try to remove _InterfaceActivityResult");

        // Returns false when the listener was not registered.
        return _arIar.remove(iar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Listeners are called in the order they were added. The loop runs over a copy, so a
        // listener may add or remove listeners (itself included) inside its callback.
        for (_InterfaceActivityResult iar : new ArrayList<_InterfaceActivityResult>(_arIar)) {
            iar.onActivityResult(requestCode, resultCode, data);
        }
    }
}
