/*
 * Resolves a host name or address string to an InetAddress and stores it in the static
 * RuiKlasseApplication.serverAddress.
 */
package com.zenlabex.android.ruiklasse.activity;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class ResolveHostTask implements Runnable {   
	final LoginListener owner;

	private final String address;

	ResolveHostTask(LoginListener owner, String address) {
		this.owner = owner;
		this.address = address;
	}

	public final void run() {
		try {
			RuiKlasseApplication.serverAddress = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			// On failure serverAddress keeps whatever value it held before.
			e.printStackTrace();
		}
	}
}
