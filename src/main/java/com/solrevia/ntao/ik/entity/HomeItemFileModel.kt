/*
 * Describes one test paper file: its name, file URL, file name, size and creation time. It also
 * holds graduate, course and major categories, each as a type code plus a display name. All fields
 * are strings that default to empty.
 */
package com.solrevia.ntao.ik.entity

class HomeItemFileModel(
        var id: String = "",
        var testPaperName: String = "",
        var testPaperFileUrl: String = "",
        var testPaperFileName: String = "",
        var graduateType: String = "",
        var coursesType: String = "",
        var majorType: String = "",
        var status: String = "",
        var graduateName: String = "",
        var coursesName: String = "",
        var majorName: String = "",
        var createTime: String = "",
        var fileSize: String = ""
)
