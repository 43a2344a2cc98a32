/*
 * Portrait variant of the classic platform page: it asks for sensor-driven portrait orientation
 * before normal page creation and supplies a portrait grid adapter.
 */
package cn.sharesdk.themes.classic.port;

import cn.sharesdk.OnekeyShareThemeImpl;
import cn.sharesdk.themes.classic.PlatformPage;
import cn.sharesdk.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		// Requested before super.onCreate so the page is built in the final orientation.
		requestSensorPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> data) {
		return new PlatformPageAdapterPort(this, data);
	}

}
