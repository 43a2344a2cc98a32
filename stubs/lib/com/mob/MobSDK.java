// Stand-in for Mob's SDK entry: there is no Mob service behind the ShareSDK stand-in, so there is
// nothing to set up.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private MobSDK() {
    }

    public static void init(Context context) {
    }
}
