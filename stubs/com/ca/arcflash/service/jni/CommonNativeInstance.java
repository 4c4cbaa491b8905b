package com.ca.arcflash.service.jni;

public class CommonNativeInstance {
    public static ICommonNative getICommonNative() { /* GEN */ return null; }
}
