/*
 * Offers twelve fixed three-digit strings as autocomplete suggestions on a single input field,
 * shown in red text.
 */
package com.norrovex.dreamstarlineofficial;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

public class DashboradForm1 extends BaseActivity {
    ArrayList<String>paymentname;
   public DashboradForm1()
   {
         // The list starts empty in the constructor, so each activity instance adds the twelve
         // entries once.
         paymentname=new ArrayList<>();
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashborad_form1);

        paymentname.add("128");
        paymentname.add("137");
        paymentname.add("146");
        paymentname.add("236");
        paymentname.add("245");
        paymentname.add("290");
        paymentname.add("380");
        paymentname.add("470");
        paymentname.add("489");
        paymentname.add("560");
        paymentname.add("579");
        paymentname.add("678");

        // select_dialog_item is a platform row layout, used for each suggestion.
        ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.select_dialog_item,paymentname);
        AutoCompleteTextView actv = findViewById(R.id.autoCompleteTextView);
        // With a threshold of 1, suggestions appear after the first character; for example, typing
        // 4 suggests 470 and 489.
        actv.setThreshold(1);
        actv.setAdapter(adapter);
        actv.setTextColor(Color.RED);
    }
}
