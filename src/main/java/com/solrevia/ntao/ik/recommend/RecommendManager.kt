package com.solrevia.ntao.ik.recommend

import android.widget.Toast
import com.solrevia.ntao.ik.App

/**
 * The personalised recommendation entry of the Mine tab. This app has no recommendation service, so this is a plain
 * stand-in: open() only says there is nothing to recommend, and requestCount() reports no new recommendations.
 */
class RecommendManager private constructor() {

    fun open() {
        Toast.makeText(App.getContext(), "暂无推荐内容", Toast.LENGTH_SHORT).show()
    }

    /** Hands the number of new recommendations to the callback: always 0 here. */
    fun requestCount(callback: (Int) -> Unit) {
        callback(0)
    }

    companion object {
        private val instance = RecommendManager()

        @JvmStatic
        fun getInstance(): RecommendManager = instance
    }
}
