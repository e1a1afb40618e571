package com.zenlabex.android.ruiklasse.service;

import com.zenlabex.android.ruiklasse.common.AppLogger;

import java.net.DatagramPacket;

/**
 *	process package thread
 */
final class ProcessPackageThread extends Thread {
	
	/**
	 *	service
	 */
	final DatagramCmdExecutor service;
	
	/**
	 *	process package thread constructor
	 *	@param	service
	 */
	ProcessPackageThread(final DatagramCmdExecutor service) {
		
		this.service = service;
	}
	
	/**
	 *	run method
	 */
	@Override
	public final void run() {	
		super.run();			
		
		// The loop ends only when the socket is closed. take() blocks, so closing is noticed only
		// after the next packet or an interrupt.
		while(!this.service.datagramSocket.isClosed()) {			
			try	{
				DatagramPacket packet = (DatagramPacket)this.service.packetQueue.take();			
				if(packet != null) {				
					// dispatchPacket runs only for packets that parsePacket returns false for.
					if (!this.service.parsePacket(packet)) {			
						DatagramCmdExecutor.dispatchPacket(packet);
					}
				}			
			} catch(InterruptedException interruptException) {
				AppLogger.logError(DatagramCmdExecutor.logTag, "Error occured when ProcessPackage.", interruptException);
			}
		}		
	}

}
