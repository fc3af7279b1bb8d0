/*
 * Holds a policy id and page URL; toString prints only pageUrl.
 */
package com.solrevia.ntao.ik.loginAndVip.model

class PolicyInfoObjModel {

    var id = 0

    //隐私政策
    var pageUrl = ""

    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }


}
