/*
 * Holds a response made of an integer code, a message text and a single integer data value.
 */
package com.solrevia.ntao.ik.entity

class BaseModel(
        var code: Int = 0,
        var msg: String = "",
        var data: Int = 0
)
