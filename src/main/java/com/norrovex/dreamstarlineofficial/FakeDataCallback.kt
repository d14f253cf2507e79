/*
 * Handles the reply to a tips request made for Home. A successful reply whose status is "true"
 * appends each tip to Home's paperCategoryModel, shows that list in rvfundhistory through a new
 * PaperCategory1Adapter, and makes a tapped row open Showdatafake. The progress dialog is
 * dismissed in the failure, HTTP-error and parsed-reply paths, and the failure and error paths
 * only show a toast.
 */
package com.norrovex.dreamstarlineofficial

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.google.gson.JsonObject
import com.norrovex.dreamstarlineofficial.Adapter.PaperCategory1Adapter
import com.norrovex.dreamstarlineofficial.Model.PaperCategoryModel

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class FakeDataCallback(private val home: Home) : Callback<JsonObject?> {
    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
        home.pDialog.dismiss()
        Toast.makeText(home, t.message, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
        if (response.isSuccessful) {
            val responseString = response.body()!!.toString()
            val jsob = JSONObject(responseString)
            home.pDialog.dismiss()
            // Any status other than "true" leaves the list and adapter as they were and shows
            // nothing.
            if (jsob.getString("status") == "true") {
                val jsonArray = jsob.getJSONArray("tips")
                // Rows are appended to paperCategoryModel without clearing it here. Each tip needs
                // all four keys, and a missing one throws JSONException partway through, so the
                // adapter below is never built.
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    home.paperCategoryModel.add(
                        PaperCategoryModel(
                            jsonObject.getString("tips_id"),
                            jsonObject.getString("title"),
                            jsonObject.getString("banner_image"),
                            jsonObject.getString("insert_date")
                        )
                    )
                }
                // The adapter is built after the loop so it holds every appended row. Its click
                // listener is set after it is attached to rvfundhistory.
                val adapter =
                    PaperCategory1Adapter(home, home.paperCategoryModel)
                home.rvfundhistory.adapter = adapter
                adapter.setItemClickListener(object :
                    PaperCategory1Adapter.ItemClickListener {
                    override fun onItemClick(
                        view: View,
                        category_id: String,
                        category_name: String
                    ) {
                        // category_id carries the tapped row's tips_id, which Showdatafake
                        // receives under the key "tips_id".
                        val intent = Intent(home, Showdatafake::class.java)
                        intent.putExtra("tips_id", category_id)
                        home.startActivity(intent)
                        home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                    }
                })
            }
        } else {
            home.pDialog.dismiss()
            // A 500 gets a short server-error toast, and any other unsuccessful code gets the
            // generic message.
            if (response.code() == 500) {
                Toast.makeText(home, "Internal server error", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(
                    home,
                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
