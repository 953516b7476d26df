/*
 * Stand-in for the vendor library libovutil.so, which cannot be had here. It exports the JNI
 * natives of hp.ov.util that the programs in this tree call, doing their work on this machine.
 * Install paths are those of a stand-in install tree under /opt/OV. The process manager (ovspmd)
 * is a plain stand-in: its requests come as lines on the FIFO named by OVSPMD_CONTROL.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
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

/* JavaSignals.sendSignalToProcess: true when the signal was sent to that one process (a pid of
 * 0 or below names no process). */
JNIEXPORT jboolean JNICALL Java_hp_ov_util_JavaSignals_sendSignalToProcess(JNIEnv *env, jclass c, jint pid, jint sig)
{ return pid > 0 && kill((pid_t)pid, sig) == 0 ? JNI_TRUE : JNI_FALSE; }

/* SetupExecNative.setupExecutable: nothing to set up here. */
JNIEXPORT void JNICALL Java_hp_ov_util_SetupExecNative_setupExecutable(JNIEnv *env, jclass c, jstring platform, jobjectArray message)
{ }

/* SpmdNative: the process manager's side, a control FIFO taking "pause", "resume" and "stop". */
static int spmd_fd = -1;

JNIEXPORT jint JNICALL Java_hp_ov_util_SpmdNative_initialize(JNIEnv *env, jobject self, jstring process_id)
{
  const char *path = getenv("OVSPMD_CONTROL");
  if (spmd_fd >= 0) return spmd_fd;
  if (path == NULL || *path == 0) return -1;
  if (mkfifo(path, 0600) != 0 && errno != EEXIST) return -1;
  spmd_fd = open(path, O_RDWR);
  return spmd_fd;
}

static void report(JNIEnv *env, const char *what, jstring text)
{
  const char *s = text == NULL ? NULL : (*env)->GetStringUTFChars(env, text, NULL);
  fprintf(stderr, "ovspmd stand-in: %s %s\n", what, s == NULL ? "" : s);
  fflush(stderr);
  if (s != NULL) (*env)->ReleaseStringUTFChars(env, text, s);
}

JNIEXPORT jint JNICALL Java_hp_ov_util_SpmdNative_initializeComplete(JNIEnv *env, jobject self, jint handle, jstring name)
{
  report(env, "initializeComplete", name);
  return 0;
}

JNIEXPORT jint JNICALL Java_hp_ov_util_SpmdNative_acknowledgePauseRequest(JNIEnv *env, jobject self, jboolean paused)
{
  fprintf(stderr, "ovspmd stand-in: acknowledgePauseRequest %s\n", paused ? "true" : "false");
  fflush(stderr);
  return 0;
}

JNIEXPORT jint JNICALL Java_hp_ov_util_SpmdNative_disconnect(JNIEnv *env, jobject self, jstring event_ack)
{
  report(env, "disconnect", event_ack);
  return 0;
}

/* Waits for one request line and calls the Spmd object's handler for it; -1 when the channel fails. */
JNIEXPORT jint JNICALL Java_hp_ov_util_SpmdNative_dispatchMessages(JNIEnv *env, jobject self)
{
  char line[64];
  size_t n = 0;
  const char *method = NULL;
  if (spmd_fd < 0) return -1;
  for (;;)
  {
    char c;
    if (read(spmd_fd, &c, 1) != 1) return -1;
    if (c == '\n') break;
    if (n < sizeof line - 1) line[n++] = c;
  }
  line[n] = 0;
  if (strcmp(line, "pause") == 0) method = "pauseExecutionForBackup";
  else if (strcmp(line, "resume") == 0) method = "resumeAfterBackup";
  else if (strcmp(line, "stop") == 0) method = "halt";
  if (method != NULL)
  {
    jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), method, "()V");
    (*env)->CallVoidMethod(env, self, mid);
  }
  return 0;
}

/*
 * PasswordNative: the licence server is not rebuilt. Every request is refused, with the refusal
 * text in the first slot of the out-array that the window shows.
 */
#include <ifaddrs.h>
#include <netinet/in.h>
#include <arpa/inet.h>

static const char *REFUSAL = "The licence server is not available on this machine: no password was installed or issued.";

static void refuse(JNIEnv *env, jobjectArray slots)
{
  if (slots != NULL && (*env)->GetArrayLength(env, slots) > 0)
    (*env)->SetObjectArrayElement(env, slots, 0, (*env)->NewStringUTF(env, REFUSAL));
}

JNIEXPORT jboolean JNICALL Java_hp_ov_util_PasswordNative__1OVinstallLic(JNIEnv *env, jclass c, jstring key, jobjectArray msg)
{ refuse(env, msg); return JNI_FALSE; }

JNIEXPORT jboolean JNICALL Java_hp_ov_util_PasswordNative__1OVlicCurrentPassword(JNIEnv *env, jclass c, jobjectArray names, jobjectArray texts)
{ refuse(env, texts); return JNI_FALSE; }

/* For these two the window shows the slot only when true comes back: true here means "a message
 * for the user is in the slot", and the message is the refusal. */
JNIEXPORT jboolean JNICALL Java_hp_ov_util_PasswordNative__1OVlicRequestPassword(JNIEnv *env, jclass c, jobjectArray msg)
{ refuse(env, msg); return JNI_TRUE; }

JNIEXPORT jboolean JNICALL Java_hp_ov_util_PasswordNative__1OVautopassRequest(JNIEnv *env, jclass c, jobjectArray msg)
{ refuse(env, msg); return JNI_TRUE; }

/* This machine's first IPv4 address that is not loopback (127.0.0.1 when it has none). */
JNIEXPORT jstring JNICALL Java_hp_ov_util_PasswordNative__1OVGetOvaddr(JNIEnv *env, jclass c)
{
  char text[INET_ADDRSTRLEN] = "127.0.0.1";
  struct ifaddrs *all, *i;
  if (getifaddrs(&all) == 0)
  {
    for (i = all; i != NULL; i = i->ifa_next)
    {
      struct sockaddr_in *a = (struct sockaddr_in *)i->ifa_addr;
      if (a != NULL && a->sin_family == AF_INET && ntohl(a->sin_addr.s_addr) >> 24 != 127)
      {
        inet_ntop(AF_INET, &a->sin_addr, text, sizeof text);
        break;
      }
    }
    freeifaddrs(all);
  }
  return (*env)->NewStringUTF(env, text);
}
