// Stand-in for the Metaps SDK: com.metaps.common.Metaps. Initializing it does nothing; nothing is sent.
package com.metaps.common;

import android.content.Context;

public class Metaps {

    private Metaps() {
    }

    public static void initialize(Context context, String appId) {
    }
}
