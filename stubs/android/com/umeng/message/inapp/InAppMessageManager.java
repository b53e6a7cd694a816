// Stand-in for the push SDK's InAppMessageManager: keeps the class name of the activity the splash screen opens.
package com.umeng.message.inapp;

import android.content.Context;

public class InAppMessageManager {

    private static InAppMessageManager instance;
    private String mainActivityPath;

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager();
        }
        return instance;
    }

    public void setMainActivityPath(String path) {
        mainActivityPath = path;
    }

    String getMainActivityPath() {
        return mainActivityPath;
    }
}
