/*
 * Stand-in for the vendor library libovutil.so, which cannot be had here. It exports the JNI
 * natives of hp.ov.util that the programs in this tree call, doing their work on this machine.
 * Install paths are those of a stand-in install tree under /opt/OV.
 */
#include <jni.h>
#include <signal.h>
#include <string.h>
#include <unistd.h>

static jstring sysprop(JNIEnv *env, const char *name)
{
  jclass sys = (*env)->FindClass(env, "java/lang/System");
  jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
  return (jstring)(*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, name));
}

/* ConvertCharsetNative.print: one line to standard output (1) or standard error (2). */
JNIEXPORT void JNICALL Java_hp_ov_util_ConvertCharsetNative_print(JNIEnv *env, jclass c, jint pipe, jstring msg)
{
  int fd = pipe == 2 ? 2 : 1;
  if (msg != NULL)
  {
    const char *s = (*env)->GetStringUTFChars(env, msg, NULL);
    (void)!write(fd, s, strlen(s));
    (*env)->ReleaseStringUTFChars(env, msg, s);
  }
  (void)!write(fd, "\n", 1);
}

JNIEXPORT jstring JNICALL Java_hp_ov_util_JavaPathInfo_getBinPath(JNIEnv *env, jclass c)
{ return (*env)->NewStringUTF(env, "/opt/OV/bin"); }

JNIEXPORT jstring JNICALL Java_hp_ov_util_JavaPathInfo_getShareConfPath(JNIEnv *env, jclass c)
{ return (*env)->NewStringUTF(env, "/opt/OV/conf"); }

JNIEXPORT jstring JNICALL Java_hp_ov_util_JavaPathInfo_getHtdocsPath(JNIEnv *env, jclass c)
{ return (*env)->NewStringUTF(env, "/opt/OV/www/htdocs"); }

JNIEXPORT jstring JNICALL Java_hp_ov_util_JavaPathInfo_getEtcShareWWWConf(JNIEnv *env, jclass c)
{ return (*env)->NewStringUTF(env, "/opt/OV/www/conf"); }

JNIEXPORT jstring JNICALL Java_hp_ov_util_JavaPathInfo_getJrePath(JNIEnv *env, jclass c)
{ return sysprop(env, "java.home"); }

JNIEXPORT jstring JNICALL Java_hp_ov_util_JavaPathInfo_getClassPath(JNIEnv *env, jclass c)
{ return sysprop(env, "java.class.path"); }

JNIEXPORT jstring JNICALL Java_hp_ov_util_JavaPathInfo_getCompleteClassPath(JNIEnv *env, jclass c)
{ return sysprop(env, "java.class.path"); }

/* JavaSignals.sendSignalToProcess: true when the signal was sent. */
JNIEXPORT jboolean JNICALL Java_hp_ov_util_JavaSignals_sendSignalToProcess(JNIEnv *env, jclass c, jint pid, jint sig)
{ return kill((pid_t)pid, sig) == 0 ? JNI_TRUE : JNI_FALSE; }

/* SetupExecNative.setupExecutable: nothing to set up here. */
JNIEXPORT void JNICALL Java_hp_ov_util_SetupExecNative_setupExecutable(JNIEnv *env, jclass c, jstring platform, jobjectArray message)
{ }
