/*
 * Shows the stored user's wallet transactions in a vertical list with pull-to-refresh.
 * onCreateView reads the user id from the "MyPrf" preferences, binds the views and starts the
 * first load; a swipe starts it again. apiwallettransactionhistory clears the shared noticeModel
 * list and posts the app key and user id through Retrofit. A reply with status "true" is parsed
 * into models that a new TransactionAdapter shows; any other status shows the empty-state image
 * and the server's message. A tap on a row opens TransactionHistory with that row's id and amount
 * status.
 */
package com.norrovex.dreamstarlineofficial.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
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

class AllFragment : Fragment() {

    lateinit var rvtransaction: RecyclerView

    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    /**
     * Read from preferences in onCreateView and sent as user_id. It is null when no "user_id" is
     * stored.
     */
    var userid: String? = ""
    /**
     * Despite its name, this is an ImageView used as the empty-state marker: shown when status is
     * not "true", hidden when it is.
     */
    lateinit var tvdata: ImageView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    /**
     * The same list instance goes to every new TransactionAdapter, so clearing it also empties
     * what the current adapter holds.
     */
    val noticeModel = ArrayList<TransactionModel>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        val view = inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = view.findViewById(R.id.mainrelay)
        tvdata = view.findViewById(R.id.tvdata)
        rvtransaction = view.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.setRefreshing(false)

        // Private preferences file "MyPrf". getString returns the null default when the key is
        // missing.
        val sh = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sh.getString("user_id", null)

        // The dialog is created and hidden at once, so pDialog is initialised before
        // apiwallettransactionhistory calls show or dismiss.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()


        // A pull restarts the request. Every way the request ends turns the spinner off.
        mSwipeRefreshLayout.setOnRefreshListener {
            // The spinner is set on explicitly, because the reply handlers turn it off through the
            // same flag.
            mSwipeRefreshLayout.setRefreshing(true)
            apiwallettransactionhistory()
        }


        // The first load runs here, after rvtransaction and pDialog are assigned, because the
        // method uses both right away.
        apiwallettransactionhistory()



        return  view
    }

    fun apiwallettransactionhistory() {

        // The list is cleared before each request, so a refresh rebuilds it instead of appending
        // duplicates; the shown adapter is told, so no row of the old list stays on screen.
        noticeModel.clear()
        // The adapter is null until the first successful reply, so on the first load the safe call
        // skips the notify.
        rvtransaction.adapter?.notifyDataSetChanged()
        // When offline, no request is sent; only the else branch at the end runs.
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            //display progress dialog
            pDialog.show()

            val jsonObject = JsonObject()
            // The request body is a JSON object with exactly two properties, app_key and user_id.
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("user_id",userid)


            val call = AppUtils.service.apiwallettransactionhistory(jsonObject)
            // enqueue returns at once. The reply arrives later in onResponse or onFailure.
            call.enqueue(object : Callback<JsonObject> {

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // A reply that comes after the user left this screen is dropped.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        //Display response
                        mSwipeRefreshLayout.setRefreshing(false)
                        // The Gson body is converted to text and parsed again as an org.json
                        // JSONObject, so the getString and getJSONArray calls below can read it.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()


                        // Status is compared as the string "true". For
                        // {"status":"true","transaction_history":[...]} the list is filled;
                        // "false" or any other value goes to the else branch.
                        if (jsonObject.getString("status") == "true") {
                            tvdata.setVisibility(View.GONE)

                            val result = jsonObject.getJSONArray("transaction_history")

                            // Each element must carry all seven keys read below; getString throws
                            // JSONException if any key is absent.
                            for (i in 0 until result.length()) {
                                val json = result.getJSONObject(i)
                                val transaction_id = json.getString("transaction_id")
                                val amount = json.getString("amount")
                                val transaction_type = json.getString("transaction_type")
                                val transaction_note = json.getString("transaction_note")
                                val transfer_note = json.getString("transfer_note")
                                val amount_status = json.getString("amount_status")
                                val insert_date = json.getString("insert_date")


                                noticeModel.add(
                                    TransactionModel(
                                        transaction_id, amount, transaction_type, transaction_note,
                                        transfer_note, amount_status, insert_date
                                    )
                                )

                            }

                            // A fresh adapter is built on each successful reply, and the click
                            // listener is attached to that new instance.
                            val adapter = TransactionAdapter(activity!!, noticeModel)
                            rvtransaction.setAdapter(adapter)
                            adapter.setItemClickListener(object : TransactionAdapter.ItemClickListener {
                                // id is forwarded as the "transactionid" extra, together
                                // with the row's amount status.
                                override fun onItemClick(view: View, id: String, amountstatus: String) {
                                    Log.e("categoryId  ", "screen  1     " + id);
                                    val intent = Intent(
                                        activity!!,
                                        TransactionHistory::class.java
                                    )
                                    intent.putExtra("transactionid", id)
                                    intent.putExtra("amountstatus", amountstatus)
                                    startActivity(intent)
                                }
                            })


                        }
                        else {
                            // The old rows were already cleared before the request, so only the
                            // empty-state image and the server's msg remain.
                            tvdata.setVisibility(View.VISIBLE)
                            val msg = jsonObject.getString("msg")
                            Snackbar.make(mainrelay, "" + msg, Snackbar.LENGTH_SHORT).show()

                        }


                    } else {

                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        // A 500 status gets its own message. Any other unsuccessful code gets the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                activity!!,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                activity!!,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }

                    }
                }


                // Runs when no HTTP response was obtained, for example a network error. The
                // Throwable's message is shown as is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (!isAdded) return
                    pDialog.dismiss()
                    mSwipeRefreshLayout.setRefreshing(false)
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                }

            })

        }
        else {
            // Both indicators are turned off even though this branch never turned them on, so a
            // spinner started by a swipe stops.
            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }



    }


}
