/*
 * Maps answer letters A to D to the bit weights 1, 2, 4 and 8, so a multi-letter answer is stored
 * as the sum of its letters' weights.
 */
package com.solrevia.ntao.ik.entity

object AnswerData {

    val charAnswer = arrayOf("A", "B", "C", "D")

    val charAnswerKey = arrayOf(1, 2, 4, 8)

    /**
     * Keys are these sums written as decimal strings. For example, "6" is 2 + 4, which gives "BC",
     * and "15" gives all four letters.
     */
    val answerValue = mapOf(
            "1" to "A",
            "2" to "B",
            "4" to "C",
            "8" to "D",
            "3" to "AB",
            "5" to "AC",
            "6" to "BC",
            "7" to "ABC",
            "9" to "AD",
            "10" to "BD",
            "11" to "ABD",
            "12" to "CD",
            "13" to "ACD",
            "14" to "BCD",
            "15" to "ABCD")
}
