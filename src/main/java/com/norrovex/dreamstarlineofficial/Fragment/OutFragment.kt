/*
 * Shows the user's outgoing wallet transactions in a pull-to-refresh list and opens a detail
 * screen when a row is tapped. On view creation the fragment reads the stored user id, sets up the
 * list and spinner, and loads once; each swipe loads again through the same method. That method
 * empties the shared list, posts the app key and user id to the wallet history service, fills the
 * list from the reply's out_history array and sets a fresh adapter over it. Failures, no network
 * and a false status stop the spinner and progress dialog and report through a toast or snackbar.
 */
package com.norrovex.dreamstarlineofficial.Fragment

import android.annotation.SuppressLint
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

class OutFragment : Fragment() {

    lateinit var tvdata:ImageView
     /**
      * Filled from the "user_id" preference in onCreateView; it stays null when that preference is
      * absent, and is sent as is.
      */
     var userid: String? = ""
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay:RelativeLayout
    /**
     * The one backing list for the screen: cleared at the start of each load, filled from the
     * reply, and passed to every new adapter.
     */
    val noticeModel: ArrayList<TransactionModel> = ArrayList()
    lateinit var rvtransaction: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val view: View =  inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = view.findViewById<RelativeLayout>(R.id.mainrelay)
        tvdata = view.findViewById<ImageView>(R.id.tvdata)
        rvtransaction = view.findViewById<RecyclerView>(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)

        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        // The spinner starts hidden; only the refresh listener turns it on, and every result path
        // of the load turns it off again.
        mSwipeRefreshLayout.setRefreshing(false)

        val sp = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid= sp.getString("user_id",null)

        // The dialog is built here so that the lateinit field exists before the first load; it is
        // dismissed at once because the load method shows it itself.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()

        mSwipeRefreshLayout.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mSwipeRefreshLayout.setRefreshing(true)
                apiwallettransactionhistory()
            }
        })
        // The first load runs on every view creation, with no swipe needed.
        apiwallettransactionhistory()

        return view

    }

    /**
     * Needs onCreateView to have run first, since it uses the list view, dialog, spinner and
     * layout set there.
     */
    fun  apiwallettransactionhistory(){
    // Emptied on every call, so a swipe refresh rebuilds the list instead of appending duplicates;
    // the shown adapter is told, so no row of the old list stays on screen.
    noticeModel.clear()
    rvtransaction.adapter?.notifyDataSetChanged()
    // Without a network no request is sent; the else branch only stops the indicators and shows a
    // snackbar.
    if (AppUtils.isNetworkAvalilable(activity!!)) {


                pDialog?.show()
                val param = JsonObject()
                param.addProperty("app_key", AppUtils.apiKey)
                param.addProperty("user_id", userid)

                val call = AppUtils.service.apiwallettransactionhistory(param)
                // Runs the request asynchronously; Retrofit on Android delivers these callbacks on
                // the main thread, so the views can be touched in them directly.
                call.enqueue(object : Callback<JsonObject?> {
                    override fun onFailure(call: Call<JsonObject?>?, t: Throwable) {
                        // A reply that comes after the user left this screen is dropped.
                        if (!isAdded) return
                        pDialog?.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                    }

                    @SuppressLint("ResourceType")
                    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                        if (!isAdded) return
                        // Any 2xx status counts as success here; all other codes fall to the error
                        // toasts below.
                        if (response.isSuccessful) {
                            val responseObject = JSONObject(response.body()!!.toString())
                            pDialog?.dismiss()
                            mSwipeRefreshLayout.setRefreshing(false)
                            // The status is compared as a string, so only the exact value "true"
                            // fills the list; anything else shows the empty-state image and the
                            // server's "msg".
                            if (responseObject.getString("status") == "true") {
                                tvdata.setVisibility(View.GONE)

                                // Each entry must hold all seven keys read below, since getString
                                // throws when one is missing; rows keep the array's order.
                                val jsonArray = responseObject.getJSONArray("out_history")
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    noticeModel.add(TransactionModel(jsonObject.getString("transaction_id"),
                                        jsonObject.getString("amount"),
                                        jsonObject.getString("transaction_type"),
                                        jsonObject.getString("transaction_note"),
                                        jsonObject.getString("transfer_note"),
                                        jsonObject.getString("amount_status"),
                                        jsonObject.getString("insert_date")

                                    ))

                                }

                                // A new adapter is set on each successful load, replacing the one
                                // from the previous load.
                                val adapter = TransactionAdapter(activity!!, noticeModel)
                                rvtransaction.adapter = adapter
                                adapter.setItemClickListener(object : TransactionAdapter.ItemClickListener {
                                    // A tap opens TransactionHistory with the row's id and amount
                                    // status as the "transactionid" and "amountstatus" extras.
                                    override fun onItemClick(view: View, id: String, amountstatus: String) {
                                        val intent = Intent(activity!!, TransactionHistory::class.java)
                                        intent.putExtra("transactionid",id)
                                        intent.putExtra("amountstatus",amountstatus)
                                        startActivity(intent)
                                    }

                                })


                            } else {
                                // The list is already empty from the clear at the start, so only
                                // the image stays in view.
                                tvdata.setVisibility(View.VISIBLE)
                                Snackbar.make(mainrelay, responseObject.getString("msg"), Snackbar.LENGTH_SHORT).show()

                            }
                        } else {
                            pDialog?.dismiss()
                            mSwipeRefreshLayout.setRefreshing(false)
                            // A 500 gets its own message; every other non-success code, such as
                            // 404, gets the longer generic one.
                            if (response.code()==500) {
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
                })

            } else {
                // Also stops the spinner when the load was started by a swipe, so it does not keep
                // turning while offline.
                pDialog?.dismiss()
                mSwipeRefreshLayout.setRefreshing(false)
                Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
            }
    }
}
