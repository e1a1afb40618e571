/*
 * Builds AlertDialogs that back presses and outside taps cannot dismiss, so one of their buttons
 * must close them. Each builder omits the title when it is null and shows an empty message for a
 * null message; callers show the returned Dialog themselves.
 */
package com.zenlabex.android.ruiklasse.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zenlabex.android.ruiklasse.R;

public final class DialogUtils
{
  /**
   * The single OK button sits in the negative slot, so okClickListener receives
   * DialogInterface.BUTTON_NEGATIVE as its which argument.
   */
  public static Dialog createOneButtonDialog(Activity activity, String title, String message, DialogInterface.OnClickListener okClickListener)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setCancelable(false);
    if (title != null)
      builder.setTitle(title);
    if (message == null)
      message = "";
    builder.setMessage(message);
    builder.setNegativeButton(activity.getString(R.string.ok), okClickListener);
    return builder.create();
  }

  /**
   * OK is the positive button and Cancel the negative one, both labelled from the given activity's
   * string resources.
   */
  public static Dialog createTwoButtonDialog(Activity activity, String title, String message, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener cancelClickListener)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setCancelable(false);
    if (title != null)
      builder.setTitle(title);
    if (message == null)
      message = "";
    builder.setMessage(message);
    builder.setPositiveButton(activity.getString(R.string.ok), okClickListener);
    builder.setNegativeButton(activity.getString(R.string.cancel), cancelClickListener);
    return builder.create();
  }

  /**
   * Same as createOneButtonDialog but with a caller-supplied label; the button is again the
   * negative one.
   */
  public static Dialog createCustomOneButtonDialog(Activity activity, String title, String message, String okTitle, DialogInterface.OnClickListener okClickListener)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setCancelable(false);
    if (title != null)
      builder.setTitle(title);
    if (message == null)
      message = "";
    builder.setMessage(message);
    builder.setNegativeButton(okTitle, okClickListener);
    return builder.create();
  }

  /**
   * Caller-labelled form of createTwoButtonDialog: okTitle goes on the positive button,
   * cancelTitle on the negative one.
   */
  public static Dialog createCustomTwoButtonDialog(Activity activity, String title, String message, String okTitle, DialogInterface.OnClickListener okClickListener, String cancelTitle, DialogInterface.OnClickListener cancelClickListener)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setCancelable(false);
    if (title != null)
      builder.setTitle(title);
    if (message == null)
      message = "";
    builder.setMessage(message);
    builder.setPositiveButton(okTitle, okClickListener);
    builder.setNegativeButton(cancelTitle, cancelClickListener);
    return builder.create();
  }
}
