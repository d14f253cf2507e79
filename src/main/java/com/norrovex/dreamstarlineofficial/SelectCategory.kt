/*
 * Shows a horizontal strip of categories and a two-column grid of subcategories, both parsed from
 * a JSON response read from SharedPreferences instead of being fetched here. onCreate sets up the
 * two RecyclerViews, reads the stored response and the chosen category id, then passes both to
 * categorysubcategory. That method fills the two model lists and attaches their adapters. Tapping
 * a category calls subcategory, which builds a new grid adapter over the same subcategory list
 * with the tapped id.
 */
package com.norrovex.dreamstarlineofficial

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.norrovex.bitcoin.Utitly.Progressbar
import com.norrovex.dreamstarlineofficial.Adapter.Category1Adapter
import com.norrovex.dreamstarlineofficial.Adapter.SubCategoryAdapter
import com.norrovex.dreamstarlineofficial.Model.CategoryModel
import com.norrovex.dreamstarlineofficial.Model.SubCategoryModel
import org.json.JSONObject

class SelectCategory : AppCompatActivity() {
    /**
     * Filled only by categorysubcategory and never cleared; subcategory reuses this same list for
     * every tapped category, so only the id given to the adapter changes.
     */
    val subcategorymodel = ArrayList<SubCategoryModel>()
    val categorymodel = ArrayList<CategoryModel>()
    lateinit var pDialog : ProgressDialog
    var userid : String? = ""
    var category_id : String? = null
    lateinit var mainrelay : LinearLayout
    var categoryresponse : String? = ""
    lateinit var rvsubcategory : RecyclerView
    lateinit var rvcategory : RecyclerView
    lateinit var recyclerview : RecyclerView
    lateinit var gridLayoutManager : GridLayoutManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_category)
        mainrelay = findViewById(R.id.mainrelay)
        recyclerview = findViewById(R.id.recyclerview)
        recyclerview.setHasFixedSize(true)
        recyclerview.setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        val prf = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = prf.getString("user_id", null)
        categoryresponse = prf.getString("categoryresponse", null)
        category_id = intent.getStringExtra("category_id")
        // The dialog is created and dismissed at once, and nothing in this activity shows it, so
        // the later dismiss calls only keep it hidden.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        rvsubcategory = findViewById(R.id.recyclerview2)
        rvsubcategory.setHasFixedSize(true)
        // Two columns, so subcategories fill the grid two per row.
        rvsubcategory.setLayoutManager(GridLayoutManager(this, 2));




        // Both stored values must exist: the !! throws NullPointerException if the preference or
        // the intent extra is missing, before any list is built.
        categorysubcategory(categoryresponse!!, category_id!!)


    }


    /**
     * The status is read as text and only "true" counts as success; any other value puts the
     * response's msg into a Snackbar, and a missing status or msg key throws JSONException.
     */
    fun categorysubcategory(res: String, category_id: String) {
        val js = JSONObject(res)

        if (js.getString("status") == "true") {

            pDialog.dismiss()

            // Each entry needs category_id, category_name and category_icon; one missing key
            // throws JSONException and stops the whole parse.
            val category = js.getJSONArray("category")
            for (i in 0 until category.length()) {
                val jsonObject = category.getJSONObject(i)
                categorymodel.add(
                    CategoryModel(
                        jsonObject.getString("category_id"),
                        jsonObject.getString("category_name"),
                        jsonObject.getString("category_icon")
                    )
                )
            }


            // The adapter starts with the id from the intent; the click listener below is the only
            // way a different id reaches the grid.
            val adapter =
                Category1Adapter(
                    this,
                    categorymodel as List<CategoryModel>,
                    category_id
                )
            recyclerview.adapter = adapter
            adapter.setItemClickListener(object : Category1Adapter.ItemClickListener {
                override fun onItemClick(view: View, categoryId: String) {
                    Log.e("categoryId  ", "screen  1     " + categoryId)
                    subcategory(categoryId)

                }

            })




            // Every entry in sub_category is added whatever its category_id, so the list holds
            // subcategories of all categories together.
            val subCategory = js.getJSONArray("sub_category")
            for (i in 0 until subCategory.length()) {
                val jsonObject = subCategory.getJSONObject(i)
                subcategorymodel.add(
                    SubCategoryModel(
                        jsonObject.getString("sub_category_id"),
                        jsonObject.getString("category_id"),
                        jsonObject.getString("sub_category_name"),
                        jsonObject.getString("sub_category_icon")
                    )
                )
            }

            val sadapter =
                SubCategoryAdapter(
                    this,
                    subcategorymodel,
                    category_id
                )
            rvsubcategory.adapter = sadapter

        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, js.getString("msg"), Snackbar.LENGTH_SHORT).show()
        }

    }

    /**
     * Builds a new adapter instead of changing the old one, always over the full list; for
     * example, 12 entries spread over 3 categories stay 12 here and only categoryId differs.
     */
    fun subcategory(categoryId: String) {
        Log.e("categoryId  ", "screen       " + categoryId)
        val sadapter = SubCategoryAdapter(
            this,
            subcategorymodel,
            categoryId
        )

        rvsubcategory.adapter = sadapter
    }


}
