/*
 * Declares another empty class, carrying no data or behavior at all.
 */
package com.solrevia.ntao.ik.loginAndVip.model

class UserRefreshEvent
