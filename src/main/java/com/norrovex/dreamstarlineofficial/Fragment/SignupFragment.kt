/*
 * Collects sign-up details, checks them locally in a fixed order, and asks the server about the
 * mobile number before moving on to Otpscreen. The Next button handler checks fields one at a time
 * and, when all pass, calls checklogin. Its reply stores the entered details in the MyPrf
 * preferences and starts Otpscreen with the returned OTP. A text watcher on the referral field
 * calls apicheckreferralcode whenever exactly six characters are present, and that reply turns the
 * Next button on or off and shows the referrer's name. Both network calls share one progress
 * dialog, which is shown before each request and dismissed on every outcome.
 */
package com.norrovex.dreamstarlineofficial.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.Otpscreen
import com.norrovex.dreamstarlineofficial.R
import com.norrovex.dreamstarlineofficial.networkcall.AppUtils
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText

import java.util.regex.Pattern

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The view fields are lateinit and are bound only in onCreateView, so the handlers and network
 * callbacks below rely on that having run first.
 */
class SignupFragment : Fragment() {
    lateinit var edtname: EditText
    lateinit var edtphone: EditText
    lateinit var edtemail: EditText
    lateinit var edtreferral: EditText
    lateinit var edtpassword: ShowHidePasswordEditText
    lateinit var edtsecurity: ShowHidePasswordEditText
    lateinit var btnnext: AppCompatButton
    /**
     * One dialog serves both checklogin and apicheckreferralcode, so each branch of their
     * callbacks dismisses it.
     */
    lateinit var pDialog:ProgressDialog
    /**
     * Set from the trimmed email text on every Next click.
     */
    lateinit var emailv:String
    lateinit var mainrelay:RelativeLayout
    lateinit var trueicon: ImageView
    lateinit var tireferral: TextView
    /**
     * Holds the referrer name from the last successful referral lookup and is shown in the
     * referral label.
     */
    var user_name = ""
    private val EMAIL_ADDRESS_PATTERN = Pattern.compile(
        "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}"
    )

    fun isValidEmail(email: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_signup, container, false)

        btnnext = view.findViewById(R.id.btnnext)
        mainrelay = view.findViewById(R.id.mainrelay)
        edtphone = view.findViewById(R.id.edtphone1)
        tireferral = view.findViewById(R.id.tireferral)
        edtpassword = view.findViewById(R.id.edtpassword)
        edtname = view.findViewById(R.id.edtname)
        edtemail = view.findViewById(R.id.edtemail)
        edtsecurity = view.findViewById(R.id.edtsecurity)
        trueicon = view.findViewById(R.id.trueicon)
        edtreferral = view.findViewById(R.id.edtreferral)






        // Dismissing right after creation keeps the dialog hidden until a request calls show().
        pDialog = Progressbar.progressDialog(requireActivity())
        pDialog.dismiss()

        // Checks run top to bottom and stop at the first failure, so only one Snackbar shows per
        // click. For example, name "Al" with an empty phone reports only the name length.
        btnnext.setOnClickListener {
            hideKeyboard()
            emailv = edtemail.text.toString().trim()
            if (edtname.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your name", Snackbar.LENGTH_SHORT).show()
            } else if (edtname.length() < 3) {
                Snackbar.make(mainrelay, "Name must be of atleast 3 characters length", Snackbar.LENGTH_SHORT).show()

            } else if (edtphone.text.isEmpty()) {
                Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()

            } else if (edtphone.text.length < 10) {
                Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT).show()

            } else if (edtpassword.text.isEmpty()) {
                Snackbar.make(mainrelay, R.string.errorPass, Snackbar.LENGTH_SHORT).show()

            } else if (edtpassword.length() < 5) {
                Snackbar.make(mainrelay, "New password must be of atleast 5 characters length", Snackbar.LENGTH_SHORT).show()

            }  else if (edtsecurity.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your security",  Snackbar.LENGTH_SHORT).show()

            }  else if (edtsecurity.length() < 4) {
                Snackbar.make(mainrelay, "Security pin must be of atleast 4 characters length", Snackbar.LENGTH_SHORT).show()

            }  else if (edtreferral.text.isEmpty()) {
            checklogin(edtphone.text.toString().trim(),edtpassword.text.toString().trim())
            } else if (edtreferral.text.length < 6) {
                Snackbar.make(mainrelay, "Please Enter a valid referral code", Snackbar.LENGTH_SHORT).show()
            } else {
                checklogin(edtphone.text.toString().trim(),edtpassword.text.toString().trim())
            }
        }
        edtreferral.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            // Runs after every edit. Clearing the field re-enables Next, which a failed lookup may
            // have disabled. The sixth character triggers a server check, and any other length
            // resets the label and hides the tick.
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    btnnext.isEnabled = true

                }else if (s.length==6){
                    // a complete referral code is verified with the server
                    apicheckreferralcode(edtreferral.text.toString().trim())
                } else {
                    // A partial or longer code leaves btnnext as it was and clears only the
                    // verified look.
                    tireferral.text = "Enter Referral Code (Optional)"
                    trueicon.visibility = View.GONE
                }


            }
        })
        return view


    }
    /**
     * Hides the soft keyboard using the window token of the view that currently has focus in the
     * activity.
     */
    private fun hideKeyboard() {
        val inputMethodManager =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
    }

    /**
     * Sends only the mobile number. The password is carried on to Otpscreen, not to this request.
     */
    fun checklogin(mobile: String, password: String) {

        if (AppUtils.isNetworkAvalilable(requireActivity())) {
            pDialog.show()
            val jsonObject2 = JsonObject()
            // Every request body carries the shared app key next to its own field.
            jsonObject2.addProperty("app_key", AppUtils.apiKey)
            jsonObject2.addProperty("mobile", mobile)

            val call = AppUtils.getService().checklogin(jsonObject2)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    // A reply that comes after the user left this screen is dropped.
                    if (!isAdded) return
                    if (response.isSuccessful) {

                        // The number is saved under "mobileno" before the status is read, so it is
                        // stored even when the server answers status false.
                        val editor: SharedPreferences.Editor =
                            requireActivity().getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                        editor.putString("mobileno", mobile)
                        editor.apply()
                        editor.commit()

                        // The Gson body is turned into text and parsed again with org.json to read
                        // its fields.
                        val jsonResponse = JSONObject(response.body()!!.toString())
                        // Status arrives as a string and must equal "true" exactly; any other
                        // value shows the server's msg text.
                        if (jsonResponse.getString("status") == "true") {
                            pDialog.dismiss()
                            val i = Intent(requireActivity(), Otpscreen::class.java)
                            // A second editor on the same MyPrf file holds the profile fields that
                            // are written just before Otpscreen starts.
                            val editor: SharedPreferences.Editor =
                                requireActivity().getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                            i.putExtra("otp", jsonResponse.getString("otp"))
                            // The password and PIN go to Otpscreen with the Intent and are not saved.
                            i.putExtra("password", password)
                            i.putExtra("security", edtsecurity.text.toString().trim())

                            // Name, email, mobile and referral are stored trimmed, the same way
                            // the checks above read them.
                            editor.putString("name", edtname.text.toString().trim())
                           editor.putString("email", edtemail.text.toString().trim())
                           editor.putString("mobile", mobile)
                            editor.putString("referral", edtreferral.text.toString().trim())

                            editor.apply()
                            editor.commit()
                            startActivity(i)


                        } else {
                            pDialog.dismiss()
                            Snackbar.make(
                                mainrelay,
                                jsonResponse.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // HTTP 500 gets its own message, and every other unsuccessful code gets
                        // the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(requireActivity(), "Internal server error", Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(
                                requireActivity(),
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()

                        }


                    }


                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    if (!isAdded) return
                    // The Toast shows the Throwable's message, for example a connection error
                    // raised by the transport.
                    pDialog.dismiss()
                    Toast.makeText(requireActivity(), t.message, Toast.LENGTH_SHORT).show()
                }

            })


        } else {
            // Nothing was sent, so only the no-internet Snackbar appears.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }

    }

    /**
     * Called by the referral watcher with the trimmed six-character code. Its reply decides
     * whether Next stays usable.
     */
    fun apicheckreferralcode(refercode: String) {
        if (AppUtils.isNetworkAvalilable(requireActivity())) {
            pDialog.show()
            val jsonObject2 = JsonObject()
            jsonObject2.addProperty("app_key", AppUtils.apiKey)
            jsonObject2.addProperty("referral_code", refercode)
            val call = AppUtils.getService().apicheckreferid(jsonObject2)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    // A reply that comes after the user left this screen is dropped.
                    if (!isAdded) return
                    if (response.isSuccessful) {

                        val jsonResponse = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        if (jsonResponse.getString("status") == "true") {
                            // A found code re-enables Next and marks the field with a tick.
                            btnnext.isEnabled = true
                            // The referrer name from the reply is kept in user_name and shown in
                            // the label, for example "Enter Referral Code(Ravi)".
                            user_name = jsonResponse.getString("user_name")
                            tireferral.text = "Enter Referral Code($user_name)"
                            trueicon.visibility = View.VISIBLE
                        } else {
                            tireferral.text = "Enter Referral Code"
                            // An unknown code disables Next until the field is cleared or another
                            // six-character code is found.
                            btnnext.isEnabled = false
                            trueicon.visibility = View.GONE
                            Snackbar.make(
                                mainrelay,
                                "Referral Code not Found, Please Check Referral code.",
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        pDialog.dismiss()

                        // The same status-code split as in checklogin applies here.
                        if (response.code() == 500) {
                            Toast.makeText(requireActivity(), "Internal server error", Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(
                                requireActivity(),
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()

                        }


                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    // The isAdded check comes before the dialog and Toast, since both need the
                    // fragment to still be attached.
                    if (!isAdded) return
                    pDialog.dismiss()
                    Toast.makeText(requireActivity(), t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
