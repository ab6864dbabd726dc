package app.device;

import com.hzy.tvmao.model.legacy.api.ApiClient;

import java.io.IOException;

public class DeviceStatus {
	
	/**
	 * Returns exactly hClient.isAvailable(); the if/else adds no other case.
	 */
	public static boolean isReady() throws IOException{
		ApiClient hClient = ApiClient.getInstance();
		if (hClient.isAvailable()) {
			return true;
		}else {
			return false;
		}
	}
}
