// Stand-in for the IGAWorks SDK (IgawCommon): com.igaworks.IgawCommon. It records that session tracking was
// turned on and sends nothing.
package com.igaworks;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IgawCommon {

    private static final List<String> CALLS = new ArrayList<>();

    private IgawCommon() {
    }

    public static void autoSessionTracking(Application application) {
        synchronized (CALLS) {
            CALLS.add("autoSessionTracking(" + application.getClass().getName() + ")");
        }
    }

    /** Stand-in accessor (not in the real API): the calls made in this process, oldest first. */
    public static List<String> getRecordedCalls() {
        synchronized (CALLS) {
            return Collections.unmodifiableList(new ArrayList<>(CALLS));
        }
    }
}
