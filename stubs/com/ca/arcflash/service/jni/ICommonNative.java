// Stand-in interface of the common native library (JNI): what CommonNativeInstance gives.
package com.ca.arcflash.service.jni;

public interface ICommonNative {
    String decrypt(String cipher);
    String encrypt(String plain);
    DateTimeFormat getDateTimeFormat();
}
