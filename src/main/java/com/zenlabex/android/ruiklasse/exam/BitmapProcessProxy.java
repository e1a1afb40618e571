package com.zenlabex.android.ruiklasse.exam;

/**
 * Caller side of the Binder link. Each method packs arguments in the stub's read order and blocks
 * until the reply arrives.
 */
final class BitmapProcessProxy implements IBitmapProcess {
  private android.os.IBinder remote;
  BitmapProcessProxy(android.os.IBinder remote) {
    this.remote = remote;
  }
  @Override
  public boolean uploadBitmap(java.lang.String ip, java.lang.String filename, android.graphics.Bitmap bm) throws android.os.RemoteException {
    // Both parcels come from the pool and are recycled in finally, even when transact or
    // readException throws.
    android.os.Parcel _data = android.os.Parcel.obtain();
    android.os.Parcel _reply = android.os.Parcel.obtain();
    boolean _result;
    try {
      // The stub's enforceInterface checks this token before reading anything else.
      _data.writeInterfaceToken(BitmapProcessStub.DESCRIPTOR);
      _data.writeString(ip);
      _data.writeString(filename);
      // The flag int lets null cross the link: 1 followed by the bitmap data, or 0 alone.
      if ((bm!=null)) {
        _data.writeInt(1);
        bm.writeToParcel(_data, 0);
      }
      else {
        _data.writeInt(0);
      }
      remote.transact(BitmapProcessStub.TRANSACTION_uploadBitmap, _data, _reply, 0);
      // Rethrows an exception the stub wrote in place of a result, so it must come before reading
      // the result.
      _reply.readException();
      // Any nonzero int counts as true.
      _result = (0!=_reply.readInt());
    }
    finally {
      _reply.recycle();
      _data.recycle();
    }
    return _result;
  }
  @Override
  public java.lang.String processRegion(java.lang.String ip, java.lang.String filename, int top, int bottom, int step) throws android.os.RemoteException {
    android.os.Parcel _data = android.os.Parcel.obtain();
    android.os.Parcel _reply = android.os.Parcel.obtain();
    java.lang.String _result;
    try {
      _data.writeInterfaceToken(BitmapProcessStub.DESCRIPTOR);
      _data.writeString(ip);
      _data.writeString(filename);
      _data.writeInt(top);
      _data.writeInt(bottom);
      _data.writeInt(step);
      remote.transact(BitmapProcessStub.TRANSACTION_processRegion, _data, _reply, 0);
      _reply.readException();
      _result = _reply.readString();
    }
    finally {
      _reply.recycle();
      _data.recycle();
    }
    return _result;
  }
  @Override
  public java.lang.String processRegionWithLabel(java.lang.String ip, java.lang.String filename, int top, int bottom, int left, int right, java.lang.String label) throws android.os.RemoteException {
    android.os.Parcel _data = android.os.Parcel.obtain();
    android.os.Parcel _reply = android.os.Parcel.obtain();
    java.lang.String _result;
    try {
      _data.writeInterfaceToken(BitmapProcessStub.DESCRIPTOR);
      _data.writeString(ip);
      _data.writeString(filename);
      _data.writeInt(top);
      _data.writeInt(bottom);
      _data.writeInt(left);
      _data.writeInt(right);
      // The label goes last, after the four bounds, matching the stub's reads.
      _data.writeString(label);
      remote.transact(BitmapProcessStub.TRANSACTION_processRegionWithLabel, _data, _reply, 0);
      _reply.readException();
      _result = _reply.readString();
    }
    finally {
      _reply.recycle();
      _data.recycle();
    }
    return _result;
  }
  @Override
  public java.lang.String recognizeText(java.lang.String ip) throws android.os.RemoteException {
    android.os.Parcel _data = android.os.Parcel.obtain();
    android.os.Parcel _reply = android.os.Parcel.obtain();
    java.lang.String _result;
    try {
      _data.writeInterfaceToken(BitmapProcessStub.DESCRIPTOR);
      _data.writeString(ip);
      remote.transact(BitmapProcessStub.TRANSACTION_recognizeText, _data, _reply, 0);
      _reply.readException();
      _result = _reply.readString();
    }
    finally {
      _reply.recycle();
      _data.recycle();
    }
    return _result;
  }
  @Override
  public android.os.IBinder asBinder() {
    return remote;
  }
}
