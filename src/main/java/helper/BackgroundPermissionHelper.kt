/*
 * Reports whether the app may draw over other apps, and returns hyphen-joined settings paths,
 * chosen by phone maker, that the setup screen shows as tips.
 */
package helper

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.Locale

/**
 * Background permission status, and the settings path to each permission on the phone's maker.
 */
object BackgroundPermissionHelper {

    /** Starting screens from the background rests on the draw-over-other-apps permission. */
    fun canStartFromBackground(context: Context): Boolean {
        // Settings.canDrawOverlays exists only from API 23; older releases have no runtime overlay
        // check, so this reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        return Settings.canDrawOverlays(context)
    }

    /**
     * Locale.ROOT keeps the lowercasing independent of the device language, so "Xiaomi" becomes
     * "xiaomi" and matches its branch. Any maker not listed falls to the else path.
     */
    private fun manufacturer(): String = Build.MANUFACTURER.lowercase(Locale.ROOT)

    /**
     * All three getters key on the same maker groups, so a new maker needs a branch in each of
     * them.
     */
    fun getAccessibilitySettingSteps(): String = when (manufacturer()) {
        "xiaomi", "redmi" -> "更多设置-无障碍-已下载的服务-云雀远程控制-开启"
        "huawei", "honor" -> "辅助功能-无障碍-云雀远程控制-开启"
        "oppo", "oneplus", "realme" -> "其他设置-无障碍-云雀远程控制-开启"
        "vivo" -> "快捷与辅助-无障碍-云雀远程控制-开启"
        else -> "无障碍-已下载的服务-云雀远程控制-开启"
    }

    fun getBackgroundPopupSettingSteps(): String = when (manufacturer()) {
        "xiaomi", "redmi" -> "应用设置-应用管理-云雀远程控制-权限管理-后台弹出界面-允许"
        "huawei", "honor" -> "应用和服务-应用管理-云雀远程控制-权限-悬浮窗-允许"
        "oppo", "oneplus", "realme" -> "应用管理-云雀远程控制-悬浮窗-允许"
        "vivo" -> "应用与权限-权限管理-云雀远程控制-后台弹出界面-允许"
        else -> "应用-云雀远程控制-显示在其他应用的上层-允许"
    }

    fun getBackgroundRunSettingSteps(): String = when (manufacturer()) {
        "xiaomi", "redmi" -> "应用设置-应用管理-云雀远程控制-省电策略-无限制"
        "huawei", "honor" -> "电池-应用启动管理-云雀远程控制-手动管理-允许后台活动"
        "oppo", "oneplus", "realme" -> "电池-应用耗电管理-云雀远程控制-允许后台运行"
        "vivo" -> "电池-后台耗电管理-云雀远程控制-允许后台高耗电"
        else -> "应用-云雀远程控制-电池-不受限制"
    }
}
