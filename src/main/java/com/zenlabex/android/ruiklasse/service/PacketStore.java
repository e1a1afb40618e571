/*
 * Holds one byte array and one list in public static fields, with no methods of its own.
 */
package com.zenlabex.android.ruiklasse.service;

import java.util.ArrayList;
import java.util.List;

public class PacketStore {

    public static byte data[] = new byte[0];
    public static List messages = new ArrayList();

}
