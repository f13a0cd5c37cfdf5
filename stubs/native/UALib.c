/*
 * Stand-in for libUALib.so, the native SIP user agent behind com.pribeno.buddy2msg.Phone.SipService,
 * which no registry serves (only its Android build existed). Written from SipService: its 15 natives,
 * the failure texts it compares their results with, and ProcessEvt, which takes the UAEvent codes.
 * It keeps the codec list and answers as a SIP stack would for a server that accepts
 * the registration and a peer that answers every call: the events come on a thread of their own
 * through the static SipService.ProcessEvt(int) - registration done; then dialing, ringback,
 * connected and RTP connected for a call; disconnected when the app ends it. There are no incoming
 * calls, so there is none to answer or reject. It opens no socket: the server address is never
 * dialled, and the peer's media address it reports is 127.0.0.1.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* UAEvent */
#define UAE_DIALING 3
#define UAE_RINGBACK 4
#define UAE_CONNECTED 6
#define UAE_DISCONNECTED 13
#define UAE_REGISTRATIONDONE 19
#define UAE_RTPCONNECTED 52

#define PEER_HOST "127.0.0.1"
#define PEER_RTP_PORT 40000

/* Recursive: ProcessEvt may call back into this library while an event is being delivered. */
static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
static JavaVM *vm;
static jclass service_class;
static jmethodID process_evt;

static int initialized;
static int registered;
static int audio_codec;
static int next_call = 1;
static int active_call = -1;
static char call_uri[256];

/* the event being delivered, read back through GetEventMsg, GetStatusCode and GetEventCallHandle */
static int event_call = -1;
static int event_status;
static char event_msg[256];

/* events for one request, delivered in order, each after its delay */
struct event_list {
    int call;
    int count;
    int evt[4];
    int delay_ms[4];
    int status[4];
    char msg[4][256];
};

static jstring result(JNIEnv *env, const char *text) {
    return (*env)->NewStringUTF(env, text);
}

static void copy(char *to, size_t size, const char *from) {
    snprintf(to, size, "%s", from);
}

static void copy_java(JNIEnv *env, char *to, size_t size, jstring from) {
    const char *chars = (*env)->GetStringUTFChars(env, from, NULL);
    copy(to, size, chars);
    (*env)->ReleaseStringUTFChars(env, from, chars);
}

static void *deliver(void *arg) {
    struct event_list *list = arg;
    JNIEnv *env;
    int i;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    for (i = 0; i < list->count; i++) {
        usleep(list->delay_ms[i] * 1000);
        pthread_mutex_lock(&lock);
        /* a call's events stop once the call has ended */
        if (list->call != -1 && list->evt[i] != UAE_DISCONNECTED && list->call != active_call) {
            pthread_mutex_unlock(&lock);
            break;
        }
        event_call = list->call;
        event_status = list->status[i];
        copy(event_msg, sizeof event_msg, list->msg[i]);
        (*env)->CallStaticVoidMethod(env, service_class, process_evt, list->evt[i]);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        pthread_mutex_unlock(&lock);
    }
    (*vm)->DetachCurrentThread(vm);
    free(list);
    return NULL;
}

static struct event_list *new_events(JNIEnv *env, jobject self, int call) {
    struct event_list *list = calloc(1, sizeof *list);
    if (service_class == NULL) {
        (*env)->GetJavaVM(env, &vm);
        service_class = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, self));
        process_evt = (*env)->GetStaticMethodID(env, service_class, "ProcessEvt", "(I)V");
    }
    list->call = call;
    return list;
}

static void add_event(struct event_list *list, int evt, int delay_ms, int status, const char *msg) {
    list->evt[list->count] = evt;
    list->delay_ms[list->count] = delay_ms;
    list->status[list->count] = status;
    copy(list->msg[list->count], sizeof list->msg[0], msg);
    list->count++;
}

static void send_events(struct event_list *list) {
    pthread_t thread;
    pthread_create(&thread, NULL, deliver, list);
    pthread_detach(thread);
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_UASetProfile(JNIEnv *env, jobject self, jstring user, jstring password,
        jstring localIP, jstring remoteIP, jint remotePort) {
    (void) self; (void) user; (void) password; (void) localIP; (void) remoteIP; (void) remotePort;
    return result(env, "CallManager SetProfile  ok");
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_UAInit(JNIEnv *env, jobject self) {
    (void) self;
    pthread_mutex_lock(&lock);
    initialized = 1;
    registered = 0;
    active_call = -1;
    pthread_mutex_unlock(&lock);
    return result(env, "CallManager initKeyStore  ok");
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_UASetAudioCodec(JNIEnv *env, jobject self, jintArray codecArray) {
    (void) self;
    /* the peer takes the first codec offered */
    (*env)->GetIntArrayRegion(env, codecArray, 0, 1, &audio_codec);
    return result(env, "CallManager SetAudioCodec  ok");
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_UARegister(JNIEnv *env, jobject self, jstring userInfo) {
    struct event_list *list;
    (void) userInfo;
    pthread_mutex_lock(&lock);
    if (!initialized) {
        pthread_mutex_unlock(&lock);
        return result(env, "CallManager Register  failed");
    }
    registered = 1;
    list = new_events(env, self, -1);
    add_event(list, UAE_REGISTRATIONDONE, 100, 200, "200 OK");
    send_events(list);
    pthread_mutex_unlock(&lock);
    return result(env, "CallManager Register  ok");
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_UAUnregister(JNIEnv *env, jobject self, jstring userInfo) {
    int was_registered;
    (void) self; (void) userInfo;
    pthread_mutex_lock(&lock);
    was_registered = registered;
    registered = 0;
    pthread_mutex_unlock(&lock);
    return result(env, was_registered ? "CallManager UAUnregister  ok" : "CallManager UAUnregister  failed");
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_UAMakeCall(JNIEnv *env, jobject self, jstring remoteURI) {
    struct event_list *list;
    char peer[256];
    char *at;
    pthread_mutex_lock(&lock);
    if (!registered || active_call != -1) {
        pthread_mutex_unlock(&lock);
        return result(env, "CallManager Make call  failed");
    }
    active_call = next_call++;
    copy_java(env, call_uri, sizeof call_uri, remoteURI);
    /* the peer's media address: the user part of the dialled URI at 127.0.0.1 */
    copy(peer, sizeof peer - sizeof PEER_HOST - 1, call_uri);
    at = strchr(peer, '@');
    strcpy(at != NULL ? at : peer + strlen(peer), "@" PEER_HOST);
    list = new_events(env, self, active_call);
    add_event(list, UAE_DIALING, 0, 100, call_uri);
    add_event(list, UAE_RINGBACK, 300, 180, call_uri);
    add_event(list, UAE_CONNECTED, 1000, 200, call_uri);
    add_event(list, UAE_RTPCONNECTED, 0, 200, peer);
    send_events(list);
    pthread_mutex_unlock(&lock);
    return result(env, "CallManager Make call  ok");
}

static jstring end_call(JNIEnv *env, jobject self, const char *failed) {
    struct event_list *list;
    pthread_mutex_lock(&lock);
    if (active_call == -1) {
        pthread_mutex_unlock(&lock);
        return result(env, failed);
    }
    list = new_events(env, self, active_call);
    add_event(list, UAE_DISCONNECTED, 0, 200, call_uri);
    active_call = -1;
    send_events(list);
    pthread_mutex_unlock(&lock);
    return result(env, "CallManager End Call  ok");
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_UACancelCall(JNIEnv *env, jobject self) {
    return end_call(env, self, "CallManager Cancel Call  failed");
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_UADropCall(JNIEnv *env, jobject self) {
    return end_call(env, self, "CallManager Disconnect Call  failed");
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_UAAnswerCall(JNIEnv *env, jobject self) {
    (void) self;
    return result(env, "CallManager Accept Call  failed");
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_UARejectCall(JNIEnv *env, jobject self) {
    (void) self;
    return result(env, "CallManager Reject Call  failed");
}

JNIEXPORT jstring JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_GetEventMsg(JNIEnv *env, jobject self) {
    (void) self;
    return result(env, event_msg);
}

JNIEXPORT jint JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_GetStatusCode(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return event_status;
}

JNIEXPORT jint JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_GetEventCallHandle(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return event_call;
}

JNIEXPORT jint JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_GetRTPRemotePort(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return PEER_RTP_PORT;
}

JNIEXPORT jint JNICALL
Java_com_pribeno_buddy2msg_Phone_SipService_GetRTPAudioCodec(JNIEnv *env, jobject self) {
    (void) env; (void) self;
    return audio_codec;
}
