// Stand-in for Walle (com.meituan.android.walle.SignatureNotFoundException): the APK has no readable APK Signing Block.
package com.meituan.android.walle;

public class SignatureNotFoundException extends Exception {

    public SignatureNotFoundException(String message) {
        super(message);
    }
}
