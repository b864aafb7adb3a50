package com.data;

/**
 * JNI bridge. The static block loads "zftnative" the first time the class is used, so the native
 * methods can be called from any call site. If the library cannot be loaded, class initialisation
 * fails with UnsatisfiedLinkError.
 */
public class ZftNative {
    public static native String callnative(String str);

    public static native String hz2py(String str,int mode,int un_py,int un_b,int b);

    /**
     * Called once at application start; the first use of the class loads the library.
     */
    public static void init(){
    }

    public static void loadLibrary(){
        System.loadLibrary("zftnative");
    }

    static {
        loadLibrary();
    }
}
