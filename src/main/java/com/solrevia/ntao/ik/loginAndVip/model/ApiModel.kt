package com.solrevia.ntao.ik.loginAndVip.model

/**
 * Reply of api/dologin and api/doRegister: obj is the user that the session keeps.
 */
class ApiModel {
    var code = 0
    var msg = ""
    var obj = User()

    class User {
        var id = ""
        var username = ""
        var nickName = ""
        var password = ""
        var loginType = ""
        // empty for a non-member; "0" is a lasting membership
        var vipType = ""
        var vipDay = ""
    }
}
