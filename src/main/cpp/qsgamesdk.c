/*
 * libqsgamesdk: the native side of cn.elrero.gamesdk.base.impl.SdkDrive.
 * A process-wide parameter store, the client signature, and invokeSdkRequest, which turns the
 * business JSON of a request into the body that is posted (JSON work done by org.json.JSONObject).
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define SIGNATURE_KEY "access_token"

typedef struct Param {
    char *key;
    char *value;
    struct Param *next;
} Param;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Param *params_head = NULL;
static char *signature = NULL;

static char *copy_string(JNIEnv *env, jstring s) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static Param *find_param(const char *key) {
    Param *p;
    for (p = params_head; p != NULL; p = p->next) {
        if (strcmp(p->key, key) == 0) {
            return p;
        }
    }
    return NULL;
}

/* Nothing here is needed by the other calls, which may run before it. */
JNIEXPORT void JNICALL
Java_cn_elrero_gamesdk_base_impl_SdkDrive_initNativeDrive(JNIEnv *env, jobject thiz, jobject context) {
    (void) env;
    (void) thiz;
    (void) context;
}

JNIEXPORT void JNICALL
Java_cn_elrero_gamesdk_base_impl_SdkDrive_setParams(JNIEnv *env, jobject thiz, jstring key, jstring value) {
    char *k = copy_string(env, key);
    char *v = copy_string(env, value);
    Param *p;
    (void) thiz;
    pthread_mutex_lock(&lock);
    p = find_param(k);
    if (p != NULL) {
        free(p->value);
        p->value = v;
        free(k);
    } else {
        p = malloc(sizeof(Param));
        p->key = k;
        p->value = v;
        p->next = params_head;
        params_head = p;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL
Java_cn_elrero_gamesdk_base_impl_SdkDrive_getParams(JNIEnv *env, jobject thiz, jstring key) {
    char *k = copy_string(env, key);
    Param *p;
    jstring result;
    (void) thiz;
    pthread_mutex_lock(&lock);
    p = find_param(k);
    result = (*env)->NewStringUTF(env, p != NULL ? p->value : "");
    pthread_mutex_unlock(&lock);
    free(k);
    return result;
}

JNIEXPORT void JNICALL
Java_cn_elrero_gamesdk_base_impl_SdkDrive_setClientSignature(JNIEnv *env, jobject thiz, jstring sig) {
    char *s = copy_string(env, sig);
    (void) thiz;
    pthread_mutex_lock(&lock);
    free(signature);
    signature = s;
    pthread_mutex_unlock(&lock);
}

/* Puts key=value into json unless json already has key. Returns 0 if a Java exception is pending. */
static int put_if_absent(JNIEnv *env, jobject json, jmethodID has, jmethodID put,
                         const char *key, const char *value) {
    jstring k = (*env)->NewStringUTF(env, key);
    jstring v;
    int ok;
    if (k == NULL) {
        return 0;
    }
    if (!(*env)->CallBooleanMethod(env, json, has, k) && !(*env)->ExceptionCheck(env)) {
        v = (*env)->NewStringUTF(env, value);
        if (v != NULL) {
            jobject ret = (*env)->CallObjectMethod(env, json, put, k, v);
            if (ret != NULL) {
                (*env)->DeleteLocalRef(env, ret);
            }
            (*env)->DeleteLocalRef(env, v);
        }
    }
    ok = !(*env)->ExceptionCheck(env);
    (*env)->DeleteLocalRef(env, k);
    return ok;
}

/*
 * Returns the JSON object text to post: the business keys of params ("" meaning {}), then the
 * stored setParams pairs the body lacks, then the signature unless this is the init request.
 * Malformed params leave the JSONException pending, so the Java caller throws.
 */
JNIEXPORT jstring JNICALL
Java_cn_elrero_gamesdk_base_impl_SdkDrive_invokeSdkRequest(JNIEnv *env, jobject thiz, jobject context,
                                                          jstring params, jboolean isInit) {
    jclass cls;
    jmethodID ctor, has, put, to_string;
    jobject json;
    Param *p;
    int ok = 1;
    (void) thiz;
    (void) context;

    cls = (*env)->FindClass(env, "org/json/JSONObject");
    if (cls == NULL) {
        return NULL;
    }
    ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;)V");
    has = (*env)->GetMethodID(env, cls, "has", "(Ljava/lang/String;)Z");
    put = (*env)->GetMethodID(env, cls, "put", "(Ljava/lang/String;Ljava/lang/Object;)Lorg/json/JSONObject;");
    to_string = (*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;");
    if (ctor == NULL || has == NULL || put == NULL || to_string == NULL) {
        return NULL;
    }

    if ((*env)->GetStringUTFLength(env, params) == 0) {
        jstring empty = (*env)->NewStringUTF(env, "{}");
        if (empty == NULL) {
            return NULL;
        }
        json = (*env)->NewObject(env, cls, ctor, empty);
        (*env)->DeleteLocalRef(env, empty);
    } else {
        json = (*env)->NewObject(env, cls, ctor, params);
    }
    if (json == NULL || (*env)->ExceptionCheck(env)) {
        return NULL;
    }

    pthread_mutex_lock(&lock);
    for (p = params_head; p != NULL && ok; p = p->next) {
        ok = put_if_absent(env, json, has, put, p->key, p->value);
    }
    if (ok && signature != NULL && !isInit) {
        ok = put_if_absent(env, json, has, put, SIGNATURE_KEY, signature);
    }
    pthread_mutex_unlock(&lock);
    if (!ok) {
        return NULL;
    }
    return (jstring) (*env)->CallObjectMethod(env, json, to_string);
}
