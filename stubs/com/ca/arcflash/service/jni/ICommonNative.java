package com.ca.arcflash.service.jni;

public interface ICommonNative {
    String decrypt(String cipher);
    String encrypt(String plain);
    DateTimeFormat getDateTimeFormat();
}
