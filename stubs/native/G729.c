/*
 * Stand-in for libG729.so, the G.729A speech codec behind com.pribeno.buddy2msg.Phone.G729A, whose
 * native build no registry serves. Written from G729A.java: each call codes one frame of 80 16-bit
 * samples into 10 bytes and back. This is NOT G.729: it keeps the top 8 bits of every 8th sample, so
 * speech comes through coarse and only another copy of this stand-in can decode it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_pribeno_buddy2msg_Phone_G729A_InitCodec(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_pribeno_buddy2msg_Phone_G729A_Encode(JNIEnv *env, jobject self, jshortArray lin, jbyteArray out) {
    jshort samples[80];
    jbyte bytes[10];
    int i;
    (void) self;
    (*env)->GetShortArrayRegion(env, lin, 0, 80, samples);
    for (i = 0; i < 10; i++) {
        bytes[i] = (jbyte) (samples[i * 8] >> 8);
    }
    (*env)->SetByteArrayRegion(env, out, 0, 10, bytes);
    return 10;
}

JNIEXPORT jint JNICALL
Java_com_pribeno_buddy2msg_Phone_G729A_Decode(JNIEnv *env, jobject self, jbyteArray in, jshortArray lout) {
    jbyte bytes[10];
    jshort samples[80];
    int i;
    (void) self;
    (*env)->GetByteArrayRegion(env, in, 0, 10, bytes);
    for (i = 0; i < 80; i++) {
        samples[i] = (jshort) (bytes[i / 8] * 256);
    }
    (*env)->SetShortArrayRegion(env, lout, 0, 80, samples);
    return 80;
}
