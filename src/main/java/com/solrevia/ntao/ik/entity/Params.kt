/*
 * Holds string key constants. Each value equals its constant's name, except orderUrl and payType,
 * whose values start with a capital letter.
 */
package com.solrevia.ntao.ik.entity

object Params {


    const val type = "type"
    const val questionType = "questionType"
    const val correct = "correct"
    const val wrong = "wrong"
    const val subject = "subject"
    const val title = "title"
    const val list = "list"
    const val count = "count"
    const val position = "position"
    const val orderUrl = "OrderUrl"
    const val time = "time"
    const val payType = "PayType"

}
