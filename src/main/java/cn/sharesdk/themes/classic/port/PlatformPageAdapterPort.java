package cn.sharesdk.themes.classic.port;

import cn.sharesdk.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Platform grid of the portrait page: four platforms per row.
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {
    private static final int COLUMNS = 4;

    public PlatformPageAdapterPort(PlatformPagePort page, ArrayList<Object> data) {
        super(page, data, COLUMNS);
    }
}
