/*
 * ic_jni: the native methods of com.ibm.commerce.depchecker.tools.MiscTool.
 */
#include <jni.h>
#include <stdio.h>
#include <sys/sysinfo.h>

/*
 * MiscTool.getWinMemoryTotalImpl: the total physical memory of this machine
 * in bytes, as a decimal string.
 */
JNIEXPORT jstring JNICALL
Java_com_ibm_commerce_depchecker_tools_MiscTool_getWinMemoryTotalImpl(JNIEnv *env, jclass cls)
{
    struct sysinfo info;
    char total[32];

    if (sysinfo(&info) != 0) {
        return NULL;
    }
    snprintf(total, sizeof(total), "%llu", (unsigned long long) info.totalram * info.mem_unit);
    return (*env)->NewStringUTF(env, total);
}
