package com.zenlabex.android.ruiklasse.exam;

import android.os.Binder;
import android.os.IBinder;

/**
 * Receiving side that turns each transaction code into a call on the subclass's methods.
 */
public abstract class BitmapProcessStub extends Binder implements IBitmapProcess {
  static final java.lang.String DESCRIPTOR = "com.zenlabex.android.ruiklasse.aidl.BitmapProcess";

  /**
   * Proxy and stub share these codes; a peer built with other numbers would dispatch to the wrong
   * method.
   */
  static final int TRANSACTION_processRegion = (IBinder.FIRST_CALL_TRANSACTION + 0);

  static final int TRANSACTION_processRegionWithLabel = (IBinder.FIRST_CALL_TRANSACTION + 1);

  static final int TRANSACTION_recognizeText = (IBinder.FIRST_CALL_TRANSACTION + 2);

  static final int TRANSACTION_uploadBitmap = (IBinder.FIRST_CALL_TRANSACTION + 3);

  /**
   * A null binder gives null, and a same-process binder returns its local object directly. Any
   * other binder gets a proxy that marshals every call.
   */
  public static com.zenlabex.android.ruiklasse.exam.IBitmapProcess asInterface(android.os.IBinder obj) {
    if ((obj == null)) {
      return null;
    }
    android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
    if (((iin != null) && (iin instanceof com.zenlabex.android.ruiklasse.exam.IBitmapProcess))) {
      return ((com.zenlabex.android.ruiklasse.exam.IBitmapProcess)iin);
    }
    return new BitmapProcessProxy(obj);
  }

  @Override
  public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
    switch (code) {
    case INTERFACE_TRANSACTION: {
      reply.writeString(DESCRIPTOR);
      return true;
    }
    case TRANSACTION_processRegion: {
      // Throws unless the parcel starts with the token the proxy writes.
      data.enforceInterface(DESCRIPTOR);
      java.lang.String _arg0;
      // Reads must follow the proxy's write order exactly: two strings, then top, bottom and step.
      _arg0 = data.readString();
      java.lang.String _arg1;
      _arg1 = data.readString();
      int _arg2;
      _arg2 = data.readInt();
      int _arg3;
      _arg3 = data.readInt();
      int _arg4;
      _arg4 = data.readInt();
      java.lang.String _result = this.processRegion(_arg0, _arg1, _arg2, _arg3, _arg4);
      // Written before the result because the proxy calls readException first.
      reply.writeNoException();
      reply.writeString(_result);
      return true;
    }
    case TRANSACTION_processRegionWithLabel: {
      data.enforceInterface(DESCRIPTOR);
      java.lang.String _arg0;
      _arg0 = data.readString();
      java.lang.String _arg1;
      _arg1 = data.readString();
      int _arg2;
      _arg2 = data.readInt();
      int _arg3;
      _arg3 = data.readInt();
      int _arg4;
      _arg4 = data.readInt();
      int _arg5;
      _arg5 = data.readInt();
      java.lang.String _arg6;
      _arg6 = data.readString();
      java.lang.String _result = this.processRegionWithLabel(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
      reply.writeNoException();
      reply.writeString(_result);
      return true;
    }
    case TRANSACTION_recognizeText: {
      data.enforceInterface(DESCRIPTOR);
      java.lang.String _arg0;
      _arg0 = data.readString();
      java.lang.String _result = this.recognizeText(_arg0);
      reply.writeNoException();
      reply.writeString(_result);
      return true;
    }
    case TRANSACTION_uploadBitmap: {
      data.enforceInterface(DESCRIPTOR);
      java.lang.String _arg0;
      _arg0 = data.readString();
      java.lang.String _arg1;
      _arg1 = data.readString();
      android.graphics.Bitmap _arg2;
      // The flag int comes first: 0 means null, and nonzero means a parceled bitmap follows.
      if ((0!=data.readInt())) {
        _arg2 = android.graphics.Bitmap.CREATOR.createFromParcel(data);
      }
      else {
        _arg2 = null;
      }
      boolean _result = this.uploadBitmap(_arg0, _arg1, _arg2);
      reply.writeNoException();
      // The boolean travels as 1 or 0.
      reply.writeInt(((_result)?(1):(0)));
      return true;
    }
    }
    // Unknown codes fall back to Binder's default handling.
    return super.onTransact(code, data, reply, flags);
  }

}
