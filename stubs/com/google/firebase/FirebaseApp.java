/*
 * Stand-in for FirebaseApp (Firebase is AndroidX-only and needs Google's servers): there is nothing to set up.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
