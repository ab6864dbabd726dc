/*
 * Runnable whose run asks DeviceStatus for readiness once, drops the result, and prints any
 * IOException's stack trace.
 */
package app.background;

import app.device.DeviceStatus;

import java.io.IOException;

class BackgroundRunnable implements Runnable {

	@Override
	public void run() {
		try {
			DeviceStatus.isReady();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
