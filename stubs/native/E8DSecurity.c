/*
 * Stand-in for libE8DSecurity.so, a native library that no registry serves (only its Android build
 * existed). Written from its callers: WELVEBEXApplication.onCreate loads it and calls LoadLibrary()
 * once, discarding the String it returns; LoadingActivity declares the same method and never calls
 * it. Nothing in the app reads any effect of it, so this does nothing and returns an empty String.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_tw_gov_jaldavel_TWeBooking_ecp_WELVEBEXApplication_LoadLibrary(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_tw_gov_jaldavel_TWeBooking_ecp_LoadingActivity_LoadLibrary(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, "");
}
