package com.zenlabex.android.ruiklasse.exam;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface shared by stub and proxy; every call may throw RemoteException if the remote
 * side dies.
 */
public interface IBitmapProcess extends IInterface {
  boolean uploadBitmap(String ip, String filename, Bitmap bm) throws RemoteException;

  String processRegion(String ip, String filename, int top, int bottom, int step) throws RemoteException;

  String processRegionWithLabel(String ip, String filename, int top, int bottom, int left, int right,
      String label) throws RemoteException;

  String recognizeText(String ip) throws RemoteException;
}
