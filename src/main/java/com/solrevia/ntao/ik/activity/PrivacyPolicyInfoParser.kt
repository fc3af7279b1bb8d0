/*
 * Parses the getPolicyInfo response into PolicyInfoModel through RxHttp's SimpleParser.
 */
package com.solrevia.ntao.ik.activity

import com.solrevia.ntao.ik.loginAndVip.model.PolicyInfoModel
import rxhttp.wrapper.parse.SimpleParser

class PrivacyPolicyInfoParser : SimpleParser<PolicyInfoModel>()
