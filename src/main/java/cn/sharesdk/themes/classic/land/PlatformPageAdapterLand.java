package cn.sharesdk.themes.classic.land;

import cn.sharesdk.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Platform grid of the landscape page: the wider screen takes more platforms per row.
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {
    private static final int COLUMNS = 6;

    public PlatformPageAdapterLand(PlatformPageLand page, ArrayList<Object> data) {
        super(page, data, COLUMNS);
    }
}
