/*
 * Holds immutable data classes whose fields match the JSON keys the screens read from server
 * replies, as Notification does for msg and insert_date. Every value except the drawer's icons,
 * colours and interpolator is a String, so flags such as msg_status are compared as text. As data
 * classes they get equals, hashCode, copy and toString from their fields.
 */
package com.norrovex.dreamstarlineofficial.Model

import android.animation.TimeInterpolator

/**
 * HomeStarAdapter colours msg by msg_status and shows a placeholder for an empty open_result.
 */
data class HomeModel(
    val game_id: String, val game_name: String, val open_time: String, val close_time: String,
    val msg: String, val msg_status: String, val open_result: String, val close_result: String,
    val game_chart_url: String
)

/**
 * TransactionAdapter draws transaction_type "1" as a credit. amount_status is only passed on to
 * its click listener.
 */
data class TransactionModel(
    val transaction_id: String, val amount: String, val transaction_type: String,
    val transaction_note: String, val transfer_note: String, val amount_status: String,
    val insert_date: String
)

data class PaperCategoryModel(
    val category_id: String, val category_name: String, val category_icon: String, val insert_date: String
)

data class CategoryModel(val category_id: String, val category_name: String, val category_icon: String)

data class SubCategoryModel(
    val sub_category_id: String, val category_id: String, val sub_category_name: String,
    val sub_category_icon: String
)

data class NotificationModel(val msg: String, val insert_date: String)

data class NoticeModel(
    val notice_title: String, val notice_msg: String, val notice_date: String, val insert_date: String
)

data class QuestionModel(val ques_id: String, val ques_title: String)

data class ReferralModel(val user_name: String, val insert_date: String)

data class disawarwinhistoryModel(
    val amount: String, val game_name: String, val pana: String, val wining_date: String,
    val tx_request_number: String
)

/** A drawer group: its title, six (label, icon, id) rows, two colours and the expand interpolator. */
data class DarwerListCourse(
    val title: String,
    val name1: String, val icon1: Int, val id1: String,
    val name2: String, val icon2: Int, val id2: String,
    val name3: String, val icon3: Int, val id3: String,
    val name4: String, val icon4: Int, val id4: String,
    val name5: String, val icon5: Int, val id5: String,
    val name6: String, val icon6: Int, val id6: String,
    val colorId1: Int, val colorId2: Int, val interpolator: TimeInterpolator
)
