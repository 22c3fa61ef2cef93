/*
 * Stand-in for the game's native library (the cocos2d-x game, libcocos2dcpp.so). The update server
 * stand-in serves it and the launcher downloads and loads it like the real one. It implements the
 * four PlatformSDK natives the Java side calls, and only prints what each one receives (through
 * System.out, so the lines show up wherever Java's output goes).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void print(JNIEnv *env, const char *line)
{
	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass streamClass = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, streamClass, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Appends a Java string to buf (at most size bytes in all). */
static void append(JNIEnv *env, char *buf, size_t size, const char *name, jstring value)
{
	const char *text = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	size_t used = strlen(buf);
	snprintf(buf + used, size - used, " %s=%s", name, text ? text : "null");
	if (text)
		(*env)->ReleaseStringUTFChars(env, value, text);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onExit(JNIEnv *env, jclass clazz)
{
	print(env, "[game] onExit");
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onLogout(JNIEnv *env, jclass clazz)
{
	print(env, "[game] onLogout");
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onPayResult(JNIEnv *env, jclass clazz,
		jint result, jstring orderID)
{
	char line[1024];
	snprintf(line, sizeof line, "[game] onPayResult result=%d", (int) result);
	append(env, line, sizeof line, "orderID", orderID);
	print(env, line);
}

JNIEXPORT void JNICALL Java_com_zalvidor_shentu_PlatformSDK_onYijieLogin(JNIEnv *env, jclass clazz,
		jboolean type, jstring userid, jstring token, jstring username, jstring appuserid, jstring extension)
{
	char line[2048];
	snprintf(line, sizeof line, "[game] onYijieLogin type=%s", type ? "true" : "false");
	append(env, line, sizeof line, "userid", userid);
	append(env, line, sizeof line, "token", token);
	append(env, line, sizeof line, "username", username);
	append(env, line, sizeof line, "appuserid", appuserid);
	append(env, line, sizeof line, "extension", extension);
	print(env, line);
}
