/*
 * Abstract base that gives subclasses four mutable counters, each starting at zero.
 */
package com.solrevia.ntao.ik.entity

abstract class CountModel {
    var totalCount = 0
    var doneCount = 0
    var rightCount = 0
    var todayCount = 0
}
