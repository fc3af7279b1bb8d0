/*
 * Holds one activity's configuration, whose activeType picks the field that drives its countdown;
 * two read-only properties derive whether to save a start time and the countdown length.
 */
package com.solrevia.ntao.ik.loginAndVip.model

class ActivityConfigModel {
    var activeId = ""
    var activeType = -1
    var activityDeadline = 0L         // 活动截止时间 （倒计时）
    var activeName = ""         // 活动名称
    var vipKey = ""             // vip 标记
    var appid = ""
    var appName = ""
    var imageUrl: String? = null            // 展示图
    var backgroundUrl: String? = null       // 其他背景图
    var state = -1
    var stTime = ""
    var endTime = ""
    var oldPrice = ""
    var newPrice = ""

    var newUserTime = 0L

    var saleBanner = ""         // 会员组件内展示的顶部横幅图片
    var saleCycle = 0L         // 限时抢购倒计时
    var paperWork = ""          // 新人免费试用协议
    var id = 0L
    var createDate = ""
    var updateDate = ""
    var remark = ""

    // 记录下起始时间
    val isNeedSaveStartTime: Boolean
        get() = activeType == 2 || activeType == 3

    val downTimeMills: Long
        get() {
            return when (activeType) {
                1 -> newUserTime
                // Type 2 stores its cycle in minutes, so 5 becomes 5 × 60,000 = 300,000 ms; type 1
                // uses newUserTime and every other type falls back to activityDeadline unchanged.
                2 -> 60 * 1000 * saleCycle
                else -> activityDeadline
            }
        }

}
