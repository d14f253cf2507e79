/*
 * Signs a user in with a phone number and password. The login button validates the two fields and
 * passes trimmed values to apiuserlogin, which posts them as a JSON body through
 * AppUtils.getService() and handles the reply asynchronously. The callback hides the shared
 * progress dialog on every outcome. On success it saves the returned user fields in the "MyPrf"
 * preferences and opens SecurityPin. The lateinit views are assigned in onCreateView, before any
 * click handler or callback can use them, and a text link opens Forgotpassword with a fade
 * transition.
 */
package com.norrovex.dreamstarlineofficial.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.Forgotpassword
import com.norrovex.dreamstarlineofficial.R
import com.norrovex.dreamstarlineofficial.SecurityPin
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginFragment : Fragment() {
    lateinit var edtphone: EditText
    lateinit var edtpassword: EditText
    lateinit var login: AppCompatButton
    lateinit var tipassrecovery: TextView
    /**
     * Created once per view; it is visible only while a login request is in flight, and every
     * branch of apiuserlogin dismisses it.
     */
    lateinit var pDialog: ProgressDialog
    /**
     * Anchor view for every Snackbar shown by validation and login errors.
     */
    lateinit var mainrelay: RelativeLayout


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_login, container, false)
        edtphone = view.findViewById(R.id.edtphone)
        edtpassword = view.findViewById(R.id.edtpassword)
        login = view.findViewById(R.id.login)
        tipassrecovery = view.findViewById(R.id.tipassrecovery)
        mainrelay = view.findViewById(R.id.mainrelay)
        // The dialog is dismissed right after it is built, so none is visible until apiuserlogin
        // calls show.
        pDialog = Progressbar.progressDialog(requireActivity())
        pDialog.dismiss()


        tipassrecovery.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(requireActivity(), Forgotpassword::class.java)
                startActivity(intent)
                requireActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout)

            }

        })
        // Focuses the phone field and asks for the soft keyboard so typing can start at once;
        // SHOW_IMPLICIT is a request the system may ignore.
        edtphone.requestFocus()
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtphone, InputMethodManager.SHOW_IMPLICIT)

        login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideKeyboard()
                // Checks run top to bottom and only the first failure is shown. For example, a
                // 5-character phone fails the length check with errorPhoneLength before the
                // password is looked at. Lengths are measured on the raw text, so surrounding
                // spaces count.
                if (edtphone.getText().length == 0) {
                    Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT)
                        .show()
                } else if (edtphone.getText().length < 10) {
                    Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT)
                        .show()
                } else if (edtpassword.getText().length == 0) {
                    Snackbar.make(mainrelay, R.string.errorPass, Snackbar.LENGTH_SHORT).show()
                } else if (edtpassword.length() < 5) {
                    Snackbar.make(
                        mainrelay,
                        "New password must be of atleast 5 characters length",
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    // The predicate it <= ' ' strips leading and trailing spaces and control
                    // characters. Since validation used the untrimmed length, " 12345678 " (10
                    // characters) passes and "12345678" is sent.
                    val mobile: String = edtphone.getText().toString().trim { it <= ' ' }
                    val password: String = edtpassword.getText().toString().trim { it <= ' ' }
                    apiuserlogin(mobile, password)
                }
            }

        })
        return view
    }

    /**
     * Expects the activity to have a focused view, because currentFocus is asserted non-null; its
     * window token tells the input manager which keyboard to hide.
     */
    private fun hideKeyboard() {
        val imm: InputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view: View = requireActivity().currentFocus!!
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * No request is made without a network; otherwise the body carries app_key, mobile and
     * password.
     */
    fun apiuserlogin(mobile: String, password: String) {
        if (AppUtils.isNetworkAvalilable(requireActivity())) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("mobile", mobile)
            jsonObject.addProperty("password", password)

            Log.e("internalObject", "        " + mobile)

            // enqueue returns at once; Retrofit on Android delivers onResponse or onFailure on the
            // main thread, so the views can be touched directly.
            AppUtils.getService()
                .apiuserlogin(jsonObject)
                .enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        respo: Response<JsonObject?>
                    ) {
                        // A reply that comes after the user left this screen is dropped.
                        if (!isAdded) return
                        if (respo.isSuccessful) {
                            // The Gson body is serialized back to text and parsed as an org.json
                            // object so fields can be read with getString.
                            val json: JSONObject = JSONObject(respo.body()!!.toString())
                            // getString turns non-string values into text, so a JSON true and the
                            // string "true" both count as success; any other status is treated as
                            // invalid credentials.
                            if (json.getString("status").equals("true")) {
                                pDialog.dismiss()
                                Log.e("res", "res     " + json.getString("status"))
                                val editor: SharedPreferences.Editor =
                                    requireActivity().getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                                // mobileno keeps the number the user typed, while mobile and
                                // whatappnumber come from the response fields mobile and
                                // mobile_no.
                                editor.putString("user_id", json.getString("user_id"))
                                editor.putString("user_name", json.getString("user_name"))
                                editor.putString("email", json.getString("email"))
                                editor.putString("mobileno", mobile)
                                editor.putString("whatappnumber", json.getString("mobile_no"))
                                editor.putString("mobile", json.getString("mobile"))
                                editor.putString("security_pin", json.getString("security_pin"))
                                editor.apply()
                                editor.commit()

                                // SecurityPin is opened with empty payment extras and screen set
                                // to "1".
                                val intent =
                                    Intent(requireActivity(), SecurityPin::class.java)
                                intent.putExtra("paymentmethod", "")
                                intent.putExtra("point", "")
                                intent.putExtra("note", "")
                                intent.putExtra("screen", "1")
                                startActivity(intent)
                            } else {
                                pDialog.dismiss()
                                Snackbar.make(mainrelay, "Invalid login details", Snackbar.LENGTH_SHORT).show()
                            }
                        } else {
                            pDialog.dismiss()
                            // Any non-2xx reply lands here; 500 gets its own toast and every other
                            // code gets the generic message.
                            if (respo.code() == 500) {
                                Toast.makeText(
                                    requireActivity(),
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    requireActivity(),
                                    "Server has encountered a problem and needs to close." +
                                            " We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    // Reached when no HTTP response arrives at all, such as a connection error,
                    // and the throwable's message is shown as the toast text.
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        if (!isAdded) return
                        pDialog.dismiss()
                        Toast.makeText(requireActivity(), t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // The offline branch never showed the dialog; it only reports the missing connection.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }


}
