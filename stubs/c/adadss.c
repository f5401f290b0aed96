/*
 * Stand-in for libadadss, the native library that MyAppication loads: the real one hides the
 * pieces of the recipe server's address. This one holds no address: each of the nine native
 * methods answers the environment variable ADADSS_<METHOD NAME IN CAPITALS> (empty when unset),
 * so a run or a test points the app at a server of its choosing (README.md, "Settings").
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value == NULL ? "" : value);
}

#define PIECE(method, variable) \
    JNIEXPORT jstring JNICALL Java_com_fenvirix_good_recipes_MyAppication_##method(JNIEnv *env, jobject self) { \
        return setting(env, variable); \
    }

PIECE(apdung, "ADADSS_APDUNG")
PIECE(duoi, "ADADSS_DUOI")
PIECE(endlin, "ADADSS_ENDLIN")
PIECE(ghhdfgd, "ADADSS_GHHDFGD")
PIECE(iphone, "ADADSS_IPHONE")
PIECE(quangcao, "ADADSS_QUANGCAO")
PIECE(sdfsdfsdg, "ADADSS_SDFSDFSDG")
PIECE(start, "ADADSS_START")
PIECE(ungdung, "ADADSS_UNGDUNG")
