package com.ca.arcflash.jni.common;

public class JJobHistory {
}
