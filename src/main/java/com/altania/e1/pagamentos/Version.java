/*
 * Exposes the build's version name from the generated build constants.
 */
package com.altania.e1.pagamentos;

public class Version{

    public static String getVersion(){
        return BuildConfig.VERSION_NAME;
    }
 
}
