/*
 * Plain holder for a response's code, msg, desc and obj.
 */
package com.solrevia.ntao.ik.loginAndVip.model

class CodeLoginModel {
    var code = 0
    var msg = ""
    var desc = ""
    var obj = ""
}
