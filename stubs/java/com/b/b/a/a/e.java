// Stand-in for the in-app billing sample helper's IabResult (com.example.android.trivialdrivesample.util.IabResult),
// kept under the short name the app calls, com.b.b.a.a.e: the outcome of a helper operation.
package com.b.b.a.a;

public class e {

    private final int response;

    /**
     * No message, unlike the sample's IabResult(int, String).
     */
    e(int response) {
        this.response = response;
    }

    /** getResponse(): 0 is success; the store's failures are positive (3 billing unavailable), the helper's own negative (-1005 user cancelled). */
    public int a() {
        return response;
    }

    /** isSuccess() */
    public boolean c() {
        return response == 0;
    }

    /** isFailure() */
    public boolean d() {
        return !c();
    }
}
