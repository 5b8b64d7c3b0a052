/*
 * Detects shakes from the default accelerometer, reports each one to a single OnShakeListener and
 * vibrates for 200 ms. Construction calls start(), which gets SensorManager and Vibrator and
 * registers this object at SENSOR_DELAY_GAME. Events can therefore arrive before
 * setOnShakeListener has been called. stop() unregisters the listener. onSensorChanged samples at
 * most every 50 ms, keeps the previous x, y and z in fields, and turns the change between samples
 * into a speed that is compared with SPEED_SHRESHOLD.
 */
package cn.elrero.gamesdk.base.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Vibrator

class SensorManagerHelper(private val context: Context) : SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var vibrator: Vibrator? = null
    private var onShakeListener: OnShakeListener? = null

    private var sensor: Sensor? = null
    /**
     * 重力感应器感应获得变化数据
     */
    private val SPEED_SHRESHOLD = 10000 // 这个值越大需要越大的力摇晃手机

    /**
     * 两次检测的时间间隔
     */
    private val UPTATE_INTERVAL_TIME = 50
    /**
     * Starts at zero, so the first event always passes the interval check. The last* fields also
     * start at zero, so the first delta is measured from the origin.
     */
    private var lastUpdateTime: Long = 0
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f

    init {
        start()
    }

    /**
     * OnShakeListener 这个是回调接口，用于接收获得摇晃事件后进行的操作的接口，只有一个函数。为了简单使用，也放在了这里
     *
     */
    interface OnShakeListener {
        fun onShake()
    }

    fun start() {
        // 获得传感器管理器
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (sensorManager != null) {
            // 获得重力传感器
            sensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        }
        // If there is no accelerometer, nothing is registered and onSensorChanged is never called.
        if (sensor != null) {
            sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    fun stop() {
        sensorManager!!.unregisterListener(this)
    }

    /**
     * 设置重力感应监听器
     */
    fun setOnShakeListener(listener: OnShakeListener) {
        onShakeListener = listener
    }

    override fun onSensorChanged(event: SensorEvent) {
        // 现在检测时间
        val currentUpdateTime = System.currentTimeMillis()
        // 两次检测的时间间隔
        val timeInterval = currentUpdateTime - lastUpdateTime
        // 判断是否达到了检测时间间隔
        if (timeInterval < UPTATE_INTERVAL_TIME) return
        // 现在的时间变成last时间
        lastUpdateTime = currentUpdateTime
        // 获得x,y,z坐标
        val x = event.values[SensorManager.DATA_X]
        val y = event.values[SensorManager.DATA_Y]
        val z = event.values[SensorManager.DATA_Z]
        // 获得x,y,z的变化值
        var deltaX = x - lastX
        var deltaY = y - lastY
        var deltaZ = z - lastZ
        // 将现在的坐标变成last坐标
        lastX = x
        lastY = y
        lastZ = z
        // Speed is the length of the change vector divided by the elapsed milliseconds, times
        // 10000. A change of 6 over 50 ms gives 6/50*10000 = 1200, well below the threshold, while
        // a change of 50 over 50 ms reaches exactly 10000 and fires.
        var speed = Math.sqrt(
            (deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()
        ) / timeInterval * 10000
        // 达到速度阀值，发出提示
        if (speed >= SPEED_SHRESHOLD) {
            // 有震动服务时震动示意一下
            vibrator?.vibrate(200L)
            onShakeListener!!.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }
}
