/*
 * Lists the categories of question sets, each carrying a fixed integer value from 1 to 5.
 */
package com.solrevia.ntao.ik.entity

enum class QuestionType(val value: Int) {
    /**
     * 答错的题目
     */
    TYPE_WRONG(1),

    /**
     * 历年真题
     */
    TYPE_PAST_PAPER(2),

    /**
     * 我收藏的题目
     */
    TYPE_COLLECT(3),

    /**
     * 快速刷题
     */
    TYPE_QUICK_TEST(4),
    /**
     * 练习科目
     */
    TYPE_SUBJECT(5)
}
