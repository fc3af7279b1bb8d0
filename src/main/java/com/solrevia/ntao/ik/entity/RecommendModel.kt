/*
 * Holds a response code, a message and a required mutable list of test paper file entries.
 */
package com.solrevia.ntao.ik.entity

class RecommendModel(
        var code: Int = 0,
        var msg: String = "",
        var data: MutableList<HomeItemFileModel>
)
