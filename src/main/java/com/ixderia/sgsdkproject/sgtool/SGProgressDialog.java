/*
 * Keeps at most one progress dialog in a static field shared by the whole process. Showing a
 * dialog first dismisses the current one, then creates an indeterminate dialog with an empty title
 * and the given message. The new dialog can be cancelled with Back but not by a touch outside it.
 * Errors while showing are swallowed.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.app.ProgressDialog;
import android.content.Context;

public class SGProgressDialog
{
    /**
     * Dismissing does not reset this field, so it keeps pointing at the last dialog shown.
     */
    public static ProgressDialog mCtrlProDialog = null;
    
    public static void ShowProgressDialog(Context context ,String message)
    {
        try
        {
            // Dismissing first means a repeat call replaces the open dialog instead of stacking a
            // second one over it.
            DismissProgressDialog();
            mCtrlProDialog  = ProgressDialog.show(context, "", message, true);
            mCtrlProDialog.setIndeterminate(true);
            mCtrlProDialog.setCancelable(true);
            mCtrlProDialog.setCanceledOnTouchOutside(false);
            mCtrlProDialog.show();
        }
        catch (Exception e)
        {
        }
    }
    
    public static void DismissProgressDialog()
    {
        try
        {
            if (null != mCtrlProDialog)
            {
                mCtrlProDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
}
