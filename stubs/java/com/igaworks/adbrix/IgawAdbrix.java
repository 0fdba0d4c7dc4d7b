// Stand-in for the IGAWorks adbrix SDK: com.igaworks.adbrix.IgawAdbrix. It records retention events and sends
// nothing.
package com.igaworks.adbrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IgawAdbrix {

    private static final List<String> RETENTIONS = new ArrayList<>();

    private IgawAdbrix() {
    }

    public static void retention(String activityName) {
        synchronized (RETENTIONS) {
            RETENTIONS.add(activityName);
        }
    }

    /** Stand-in accessor (not in the real API): the retention names recorded in this process, oldest first. */
    public static List<String> getRecordedRetentions() {
        synchronized (RETENTIONS) {
            return Collections.unmodifiableList(new ArrayList<>(RETENTIONS));
        }
    }
}
