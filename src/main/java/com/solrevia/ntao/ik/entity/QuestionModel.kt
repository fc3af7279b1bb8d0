/*
 * Holds one question with its four option texts, its correct option as a weight-sum string and its
 * analysis. It also holds per-user collection, done and wrong flags and the user's answer, and
 * implements Serializable.
 */
package com.solrevia.ntao.ik.entity

import android.text.TextUtils
import java.io.Serializable

public class QuestionModel : Serializable {

    var id: Long = 0

    var questionId = ""

    var type = ""

    var year = ""

    var title = ""

    var optionA = ""

    var optionB = ""

    var optionC = ""

    var optionD = ""

    var correctOption = ""

    var analysis = ""

    var flag = ""

    //是否收藏
    var collection = 0

    //是否刷过(答对)
    var done = 0

    //是否做错
    var wrong = 0

    //你的答案
    var yourAnswer = ""

    /**
     * Returns 0 when optionC is empty. Otherwise it returns 1 when correctOption is a single
     * weight (1, 2, 4 or 8), meaning one letter, and 2 for any other value; for example, "6" gives
     * 2.
     */
    fun getOptionType(): Int = if (TextUtils.isEmpty(optionC))
        0
    else if (TextUtils.equals(correctOption, "1")
            || TextUtils.equals(correctOption, "2")
            || TextUtils.equals(correctOption, "4")
            || TextUtils.equals(correctOption, "8"))
        1
    else
        2

    fun getSubjectText(): String {
        // Maps flag codes "1" to "7" to subject display names. Any other flag, including an empty
        // one, falls back to the last name.
        return when(flag) {
            "1" -> "专业课"
            "2" -> "政治"
            "3" -> "英语1"
            "4" -> "英语2"
            "5" -> "数学1"
            "6" -> "数学2"
            "7" -> "数学3"
            else -> "其它"
        }
    }
}
