/*
 * Shows the signed-in user's incoming wallet transactions in a pull-to-refresh list and opens a
 * detail screen for a tapped row. onCreateView binds the views, reads the stored user id and calls
 * apiwallettransactionhistory once, and each swipe gesture calls it again. That method posts the
 * app key and user id to the history service, fills the shared noticeModel list from the
 * "in_history" array and attaches a TransactionAdapter over it. When status is not "true", the
 * tvdata image is shown instead. The lateinit views must be bound in onCreateView before the
 * method runs, because it uses them directly.
 */
package com.norrovex.dreamstarlineofficial.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.Adapter.TransactionAdapter
import com.norrovex.dreamstarlineofficial.Model.TransactionModel
import com.norrovex.dreamstarlineofficial.R
import com.norrovex.dreamstarlineofficial.TransactionHistory
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InFragment : Fragment() {

    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var rvtransaction: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var tvdata: ImageView
    /**
     * Holds null when the "user_id" preference is missing, and that null is what goes into the
     * request's user_id property.
     */
    var userid: String? = ""

    /**
     * One list instance backs every adapter created here, so clearing it also empties whichever
     * adapter is currently attached.
     */
    val noticeModel = ArrayList<TransactionModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = view.findViewById(R.id.mainrelay)
        tvdata = view.findViewById(R.id.tvdata)
        rvtransaction = view.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        rvtransaction.layoutManager = layoutManager

        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.isRefreshing = false
        val sharedPreferences = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()
        mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner is cleared again on every outcome of the call: success, an error
                // code, a failure, or no network.
                mSwipeRefreshLayout.isRefreshing = true
                apiwallettransactionhistory()
            }
        })
        apiwallettransactionhistory()
        return view
    }

    fun apiwallettransactionhistory() {
        // Cleared first so each call, including every pull-to-refresh, rebuilds the list instead
        // of appending to the previous result; the shown adapter is told, so no old row stays.
        noticeModel.clear()
        rvtransaction.adapter?.notifyDataSetChanged()
        // With no network, no request is sent; the list was already cleared, so the user sees an
        // empty list plus a snackbar.
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.dismiss()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("user_id", userid)
            val call = AppUtils.getService().apiwallettransactionhistory(jsonObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // A reply that comes after the user left this screen is dropped.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        val responses = response.body()!!.toString()
                        // The Gson body is turned into text and parsed again with org.json. The
                        // getString and getJSONArray calls below throw when a key is absent, which
                        // ends the callback before a new adapter is attached.
                        val jsonObject = JSONObject(responses)
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        val status = jsonObject.getString("status")
                        // org.json's getString returns a boolean true as the text "true", so
                        // either a JSON boolean or a string passes this check.
                        if (status == "true") {
                            tvdata.visibility = View.GONE
                            val array = jsonObject.getJSONArray("in_history")
                            // Rows keep the server's order. An empty array still hides tvdata and
                            // leaves an empty list on screen.
                            for (j in 0 until array.length()) {
                                val json = array.getJSONObject(j)
                                noticeModel.add(
                                    TransactionModel(
                                        json.getString("transaction_id"),
                                        json.getString("amount"),
                                        json.getString("transaction_type"),
                                        json.getString("transaction_note"),
                                        json.getString("transfer_note"),
                                        json.getString("amount_status"),
                                        json.getString("insert_date")
                                    )
                                )

                            }
                            // A fresh adapter is built on each successful load instead of reusing
                            // the earlier one, but it wraps the same noticeModel list.
                            val adapter = TransactionAdapter(activity!!, noticeModel)
                            rvtransaction.adapter = adapter
                            adapter.setItemClickListener(object : TransactionAdapter.ItemClickListener {

                                // The id and amount status passed in by the adapter are forwarded
                                // as the "transactionid" and "amountstatus" extras for
                                // TransactionHistory.
                                override fun onItemClick(
                                    view: View,
                                    id: String,
                                    amountstatus: String
                                ) {
                                    val intent = Intent(activity!!, TransactionHistory::class.java)
                                    intent.putExtra("transactionid", id)
                                    intent.putExtra("amountstatus", amountstatus)
                                    startActivity(intent)
                                }
                            })


                        } else {
                            // On a non-"true" status, the list stays empty from the earlier clear
                            // and tvdata serves as the empty-state view.
                            tvdata.visibility = View.VISIBLE

                        }


                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // Only code 500 gets its own message; every other unsuccessful code shares
                        // the generic text.
                        if (response.code() == 500) {
                            Toast.makeText(
                                activity!!,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                activity!!,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Reached when the call itself fails rather than returning an HTTP status, so no
                // list data is added.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (!isAdded) return
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    // Shows the throwable's own message text to the user.
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()

                }
            })
        } else {
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            // Anchored on mainrelay, the root layout found in onCreateView, so this path needs the
            // view to be bound.
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }
    }
}
