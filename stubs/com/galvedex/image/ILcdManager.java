/*
 * Stand-in for the iMin customer display's LCD library, which can't be had here. It keeps the
 * commands and the bitmaps it is sent.
 */
package com.galvedex.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ILcdManager {
    private static ILcdManager instance;

    public final List<Integer> comandos = new ArrayList<>();
    public final List<Bitmap> bitmaps = new ArrayList<>();

    private ILcdManager() {
    }

    public static synchronized ILcdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ILcdManager();
        }
        return instance;
    }

    public void sendLCDCommand(int command) {
        comandos.add(command);
    }

    public void sendLCDBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }
}
