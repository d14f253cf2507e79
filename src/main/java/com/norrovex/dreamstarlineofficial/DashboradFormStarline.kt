/*
 * Reuses the whole bid form and changes only the endpoint. submitCall is overridden, so the same
 * body goes to apisubmitstarlinebid.
 */
package com.norrovex.dreamstarlineofficial

import com.google.gson.JsonObject
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import retrofit2.Call

/**
 * The bid form for a starline slot: the same form, posting apisubmitstarlinebid.
 */
class DashboradFormStarline : DashboradForm() {
    override fun submitCall(body: JsonObject): Call<JsonObject> = AppUtils.getService().apisubmitstarlinebid(body)
}
