/*
 * Holds a check result's code and message plus its phone data.
 */
package com.solrevia.ntao.ik.loginAndVip.model

// 移动，电信 校验逻辑
class MobileLoginCheckModel {

    var code = 0
    var msg = ""
    var data=MobileLoginCheckDataModel()
}
