package cn.elrero.gamesdk.core.impl.floating

/**
 * 用户中心的 openSmallView / customView(common) 网页弹窗：读取 {data, title} 的通用网页弹窗
 */
typealias CommWbviewDialog = cn.elrero.gamesdk.core.widget.dialog.FullScreenWbviewDialog
