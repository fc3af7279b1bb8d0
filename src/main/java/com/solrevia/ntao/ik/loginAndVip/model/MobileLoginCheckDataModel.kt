/*
 * Carries a phone string, empty by default, for a check response.
 */
package com.solrevia.ntao.ik.loginAndVip.model

class MobileLoginCheckDataModel {
    var phone = ""
}
