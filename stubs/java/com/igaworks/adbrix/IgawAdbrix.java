// Stand-in for the IGAWorks adbrix SDK: com.igaworks.adbrix.IgawAdbrix. A retention event goes nowhere.
package com.igaworks.adbrix;

public class IgawAdbrix {

    private IgawAdbrix() {
    }

    public static void retention(String activityName) {
    }
}
