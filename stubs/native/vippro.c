/*
 * Stand-in for libvippro.so, the native shader library behind com.milevel.vippro.NativeLib, which
 * is not here. It answers every shader id with an empty source: no shader text is written or
 * decoded. Built by build/AndroidBuild.java into target/native, loaded through java.library.path.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_milevel_vippro_NativeLib_getVertexShaderSource(JNIEnv *env, jobject self, jint index) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_milevel_vippro_NativeLib_getFragmentShaderSource(JNIEnv *env, jobject self, jint index) {
    return (*env)->NewStringUTF(env, "");
}
