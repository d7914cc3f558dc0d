// Stand-in for Firebase Dynamic Links, which is not served here: a small working replacement
// with the members the app calls. It builds long links and shortens them on this device;
// nothing is sent to a link service.
package com.google.firebase.dynamiclinks;

/** Entry point: gives builders of dynamic links. */
public class FirebaseDynamicLinks {

    private static FirebaseDynamicLinks instance;

    public static synchronized FirebaseDynamicLinks getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinks();
        }
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
