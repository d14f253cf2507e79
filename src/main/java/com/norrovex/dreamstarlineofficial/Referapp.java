/*
 * Runs the referral screen. It reads the referral code and the share texts from the MyPrf
 * preferences, shows them, and wires buttons that each send one message: the share text, a space,
 * then the code. That message goes to a fixed messaging package, to the clipboard, or to a system
 * chooser. Other buttons open My_Referrals or go back.
 */
package com.norrovex.dreamstarlineofficial;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovex.bitcoin.Utitly.Progressbar;
import com.norrovex.dreamstarlineofficial.networkcall.CommonUrl;
import com.norrovex.dreamstarlineofficial.networkcall.IGoogleApi;

public class Referapp extends BaseActivity {
    String Referid;
    TextView referid;
    ImageView whatsapp,copyclip,imgback,messges,messengr;
    Button myreferrralsoption,gotit;
    SharedPreferences prefs;
    String userid;
    String downliner_referral_amt;
    String user_amount;
    TextView asw,tvdownload,tvuseramount;
    private ProgressDialog pDialog;
    String deviceid;

    String shareBodyText;

    String showtext;

    IGoogleApi mService;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referapp);
        referid =findViewById(R.id.referid);
        whatsapp=findViewById(R.id.whatsapp);
        messges=findViewById(R.id.messge);
        messengr=findViewById(R.id.messnger);
        copyclip=findViewById(R.id.copyclip);
        gotit=findViewById(R.id.gotit);
        imgback=findViewById(R.id.imgback);
        tvdownload=findViewById(R.id.tvdownload);
        myreferrralsoption=findViewById(R.id.myreferrralsoption);
        tvuseramount=findViewById(R.id.tvuseramount);
        asw=findViewById(R.id.asw);

        // The progress dialog is created and dismissed right away, so it is not on screen when the
        // view appears.
        pDialog = Progressbar.progressDialog(Referapp.this);
        pDialog.dismiss();
        mService = CommonUrl.getGoogleApi();

        // Every key below must be saved elsewhere under these exact names, and a missing key reads
        // as null.
        prefs=getSharedPreferences("MyPrf", MODE_PRIVATE);
        userid=prefs.getString("userid",null);
        Referid=prefs.getString("referral_code",null);
        downliner_referral_amt=prefs.getString("downliner_referral_amt",null);
        user_amount=prefs.getString("user_amount",null);
        shareBodyText=prefs.getString("share_referral_content",null);
        showtext=prefs.getString("display_referral_content",null);
        asw.setText(showtext);
        // Only the code is defaulted to empty. A missing share text still becomes the word null
        // when concatenated; for example, a null text and the code AB12 give "null AB12".
        if(Referid==null)
        {
            Referid="";
        }
        referid.setText(Referid);
          // My_Referrals opens on top of this screen, which stays in the back stack.
          myreferrralsoption.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Intent intent = new Intent(Referapp.this, My_Referrals.class);
                  startActivity(intent);
              }
          });

          // The intent is pinned to one package with setPackage, so if that app is not installed
          // startActivity throws ActivityNotFoundException, which the catch turns into a toast.
          messengr.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {


                  Intent intent = new Intent(Intent.ACTION_SEND);
                  intent.setType("text/plain");
                  intent.setPackage("com.facebook.orca");
                  intent.putExtra(Intent.EXTRA_TEXT, shareBodyText + " " + Referid);
                  try {
                      startActivity(intent);
                  } catch (ActivityNotFoundException ex) {
                      Toast.makeText(Referapp.this, "Application not found!", Toast.LENGTH_SHORT).show();
                  }
              }
          });
          imgback.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                           // onBackPressed only calls super, so the back image acts like the
                           // system back button.
                           onBackPressed();

              }
          });

        // This uses the same pattern as the button above, only with a different target package.
        messges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.facebook.katana");
                intent.putExtra(Intent.EXTRA_TEXT, shareBodyText + " " + Referid);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(Referapp.this, "Application not found!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        copyclip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clipboard gets the same text as the share buttons, under the label
                // "default".
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("default", shareBodyText + " " + Referid);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(Referapp.this, "Share Link copied!", Toast.LENGTH_SHORT).show();
            }
        });

        // If the pinned package is missing, the catch below shows a toast instead of crashing.
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, shareBodyText + " " + Referid);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(Referapp.this, "Application not found!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Unlike the buttons above, this path sets no package, and createChooser lets the
              // user pick any app that handles text/plain. The catch accepts any Exception, not
              // only ActivityNotFoundException.
              try {
                  Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                  sharingIntent.setType("text/plain");
                  // Only this share path adds a subject line.
                  String shareSub = "Dream Starline";
                  sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                  sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText + " " + Referid);
                  startActivity(Intent.createChooser(sharingIntent, "Share via"));
              }catch (Exception e)
              {
                  Toast.makeText(Referapp.this, "Error !", Toast.LENGTH_SHORT).show();
              }
            }
        });


    }
}
