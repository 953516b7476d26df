/*
 * Stand-in for the vendor library libovw.so. The help system is a host program that cannot be had
 * here, so _OVlicShowHelp reports help unavailable (true, on which the window says so).
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_hp_ov_util_OvwNative__1OVlicShowHelp(JNIEnv *env, jclass c)
{ return JNI_TRUE; }
