/*
 * Landscape variant of the classic platform page: it asks for sensor-driven landscape orientation
 * before normal page creation and supplies a landscape grid adapter.
 */
package cn.sharesdk.themes.classic.land;

import cn.sharesdk.OnekeyShareThemeImpl;
import cn.sharesdk.themes.classic.PlatformPage;
import cn.sharesdk.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		// Requested before super.onCreate so the page is built in the final orientation.
		requestSensorLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> data) {
		return new PlatformPageAdapterLand(this, data);
	}

}
