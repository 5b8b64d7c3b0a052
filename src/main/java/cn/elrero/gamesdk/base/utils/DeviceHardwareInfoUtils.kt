/*
 * Builds one hardware string of the form device#cpu#gpu. The device part comes from Build fields
 * and the CPU part from the first matching line of /proc/cpuinfo. The GPU part comes from the
 * OpenGL ES renderer string, which needs a current GL context on the calling thread. Each part
 * falls back to 未知 when the value is absent and to 0 when reading throws.
 */
package cn.elrero.gamesdk.base.utils

import android.opengl.GLES20
import android.os.Build

import java.io.BufferedReader
import java.io.FileReader

class DeviceHardwareInfoUtils {

    private val TAG = "DeviceInfoUtils"

    companion object{
        fun getDeviceCpuGpuJoinedString(): String {
            return "${getDeviceName()}#${getCpuName()}#${getGpuName()}"
        }
        //DeviceName
        private fun getDeviceName():String{
            val manufacturer = Build.MANUFACTURER.trim()
            val model = Build.MODEL.trim()
            // The case-insensitive prefix test avoids repeating the brand: manufacturer abc with
            // model ABC 10 gives ABC 10, while model z5 gives abc z5.
            return if ((model.startsWith(manufacturer,true))) {
                model
            } else {
                "$manufacturer $model"
            }
        }

        //CPUName
        private fun getCpuName():String{
            return try {
                var cpuInfo: String? = null
                BufferedReader(FileReader("/proc/cpuinfo")).use { reader ->
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        val current = line!!
                        // This is a case-sensitive substring match and the first hit wins, so
                        // lowercase "processor : 0" lines are skipped.
                        if (current.contains("Hardware") || current.contains("model name") || current.contains("Processor")) {
                            // A limit of 2 keeps any colons that appear inside the value.
                            val parts = current.split(":", limit = 2)
                            if (parts.size >= 2) {
                                cpuInfo = parts[1].trim()
                                break
                            }
                        }
                    }
                }
                cpuInfo ?: "未知"
            } catch (e: Exception) {
                "0"
            }
        }

        //GPUName
        private fun getGpuName():String{
            return try {
                    val gpuRenderer = GLES20.glGetString(GLES20.GL_RENDERER)
                    gpuRenderer?.trim() ?: "未知"
                } catch (e: Exception) {
                    "0"
                }
        }
    }
}
