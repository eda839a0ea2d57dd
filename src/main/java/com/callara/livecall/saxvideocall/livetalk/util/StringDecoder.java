package com.callara.livecall.saxvideocall.livetalk.util;

/** Hands its text on unchanged: the app's own string decoding is not part of this build. */
public class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
