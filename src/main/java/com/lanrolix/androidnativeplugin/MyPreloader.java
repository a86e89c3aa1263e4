/*
 * Shows at most one non-cancellable progress dialog at a time, tracked by IsLoading; Hide
 * dismisses it only after Show, so repeated calls to either do nothing.
 */
package com.lanrolix.androidnativeplugin;

import android.app.ProgressDialog;
import android.content.Context;

public class MyPreloader {

    /**
     * Static, so Hide can dismiss a dialog shown from any context.
     */
    public static ProgressDialog loader;
    public static boolean IsLoading = false;

    public static void Show(Context context, String Message){
        if(!IsLoading) {
            IsLoading = true;
            loader = new ProgressDialog(context);
            loader.setMessage(Message);
            loader.setCancelable(false);
            loader.setCanceledOnTouchOutside(false);
            loader.show();
        }
    }

    public static void Hide(){
        if(IsLoading) {
            IsLoading = false;
            loader.dismiss();
        }
    }
}
