/* Stand-in for the book engine's native library (libhellocpp / libhellocppPhone): the native
 * methods that the book declares. The engine is not rebuilt; closing the book is logged. */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_alvotec_store_TcklStoryOfDripDrops_en_InnoAnimationBook_nativeCloseBook(JNIEnv *env, jclass book)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "hellocpp"),
			(*env)->NewStringUTF(env, "nativeCloseBook: the book closes"));
}
