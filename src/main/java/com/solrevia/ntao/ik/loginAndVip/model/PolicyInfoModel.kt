/*
 * Wraps a response code, message and policy object, printable through toString.
 */
package com.solrevia.ntao.ik.loginAndVip.model

class PolicyInfoModel {

    var code = 0
    var msg = ""
    var obj = PolicyInfoObjModel()

    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }


}
