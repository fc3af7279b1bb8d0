package com.solrevia.ntao.ik.loginAndVip.ui

/**
 * The kinds of pay pages (BasePayActivity.getPageType).
 */
enum class PageTypeEnum(val type: Int) {
    PAGE_TYPE_VIP(1)
}
