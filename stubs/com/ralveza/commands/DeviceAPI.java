/* Stand-in for the PIX4 display vendor's device library, which can't be had here. */
package com.ralveza.commands;

import android.content.Context;

public class DeviceAPI {
    public DeviceAPI(Context context) {
    }
}
