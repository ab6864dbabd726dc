package app.device;

import com.hzy.tvmao.model.legacy.api.ApiClient;

import java.io.IOException;

public class DeviceStatus {
	
	/**
	 * Returns exactly apiClient.isAvailable(); the if/else adds no other case.
	 */
	public static boolean isReady() throws IOException{
		ApiClient apiClient = ApiClient.getInstance();
		if (apiClient.isAvailable()) {
			return true;
		}else {
			return false;
		}
	}
}
