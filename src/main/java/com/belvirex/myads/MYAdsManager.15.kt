package com.belvirex.myads

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import java.lang.ref.WeakReference

class MYAdsManager:
    OnLoadAdsResultCallback, DefaultLifecycleObserver {

    /**
     * Both must be assigned before first read, or access throws.
     */
    lateinit var application: Application
    lateinit var config: MyAdsConfig
    val mainHandler2: Handler = Handler(Looper.getMainLooper())

    /**
     * 透明按键捕获层
     * 关键：本身可获取焦点，并在布局完成后自动请求焦点
     */
    class TransparentKeyView(activity: Activity, val toolRef: WeakReference<MYAdsManager>) :
        View(activity) {

        init {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(0x00000000)
            isFocusable = true
            // Needed as well, or requestFocus fails while the device is in touch mode.
            isFocusableInTouchMode = true
            // 消费所有触摸事件
            isClickable = true
            // Returning false lets the clickable view's own touch handling run, which is what
            // consumes the touches.
            setOnTouchListener { _, _ -> false }

            // 布局完成后请求焦点
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    requestFocus()
                    // Removed after the first pass, so focus is requested once, not on every later
                    // layout.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            // Held weakly so this view does not keep the manager alive; once it is cleared, keys
            // get default handling.
            val manager = toolRef.get() ?: return super.dispatchKeyEvent(event)

            val action = event.action
            val keyCode = event.keyCode

            // 处理遥控器按键
            when (action) {
                // Only events whose action equals 4 are offered to the manager; every other action
                // takes default dispatch.
                4 -> {
                    val handled = manager.handleKeyDown(keyCode, event)
                    return handled || super.dispatchKeyEvent(event)
                }
            }
            return super.dispatchKeyEvent(event)
        }

        override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
            val manager = toolRef.get() ?: return super.onKeyDown(keyCode, event)

            // 处理遥控器按键
            val handled = manager.handleKeyDown(keyCode, event)
            return handled || super.onKeyDown(keyCode, event)
        }

        override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
            return super.onKeyUp(keyCode, event)
        }
    }

    /**
     * 平台适配器配置
     */
    data class PlatformAdapterConfig(
        val platformName: String,
        val sdkClassName: String,
        val managerClassName: String,
        val loadAdapterClassName: String
    )
}
