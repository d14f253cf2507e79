/*
 * Shows the crash screen that CustomActivityOnCrash launches after an uncaught exception. It reads
 * the stack trace and the library config from the launching intent, lets the user email the trace,
 * and then either restarts or closes the app. The trace is put into a hidden TextView, while the
 * email button reads it again from the intent. If the intent carries no config, the activity
 * finishes before any button gets a listener.
 */
package com.norrovex.dreamstarlineofficial;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

public class CrashReport extends AppCompatActivity {

    Button errorbtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_report);
        errorbtn=findViewById(R.id.errorbtn);
        Button buttonRestartApp;

        // Get the stacktrace TextView, that will hold the little stacktrace string
        TextView textViewStackTrace = findViewById(R.id.error_details);
        // Get the stacktrace string and set it on the text view
        String stackTraceString = CustomActivityOnCrash.getStackTraceFromIntent(getIntent());
        textViewStackTrace.setText(stackTraceString);

        // The trace is stored in the view but hidden, and nothing in this class makes the view
        // visible again.
        textViewStackTrace.setVisibility(View.GONE);



        // Checked once when the screen is created. A lookup that throws NameNotFoundException
        // gives false, so the send intent below gets no target package and the system picks any
        // handler for the mail MIME type.
        final boolean isInstalled = isPackageInstalled("com.google.android.gm", getApplicationContext().getPackageManager());

        // Parse the intent and get the config instance
        buttonRestartApp = findViewById(R.id.restart_button);
        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());

        if (config == null) {
            // No config available - just finish the activity
            finish();
            // The return is required because the restart branch below calls methods on config and
            // would throw on null.
            return;
        }
        // Open an email app with the stacktrace
        errorbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message/rfc822 type limits matching handlers to apps that declare they send
                // mail.
                Intent intent = new Intent( Intent.ACTION_SEND );
                intent.setType( "message/rfc822" );
                if( isInstalled ) {
                    intent.setPackage( "com.google.android.gm" );
                }
                intent.putExtra( Intent.EXTRA_EMAIL, new String[]{"support@mail.example"} );
                intent.putExtra( Intent.EXTRA_SUBJECT, "An error occurred. We're deeply sorry." );

                intent.putExtra( Intent.EXTRA_TEXT , CustomActivityOnCrash.getStackTraceFromIntent( getIntent() ) );
                // The mail app starts in a task of its own rather than on top of this crash
                // screen.
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                try {
                    // ActivityNotFoundException is thrown when the pinned package or any mail
                    // handler cannot take the intent, and it is shown as a toast instead of
                    // crashing again.
                    startActivity( intent );
                } catch (ActivityNotFoundException e) {
                    Toast.makeText( CrashReport.this, "No email app found", Toast.LENGTH_SHORT ).show();
                }
            }
        });
        // Set the click listener of the button and what happens when it's clicked
        if (!config.isShowRestartButton() || config.getRestartActivityClass() == null) {
            // If restart is disabled or no restart activity is configured, the button keeps its
            // layout label and closes the app.
            buttonRestartApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(CrashReport.this, config);
                }
            });
        } else {
            // Only this branch relabels the button, because only here does it restart the app.
            buttonRestartApp.setText(R.string.restart_app);
            buttonRestartApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.restartApplication(CrashReport.this, config);
                }
            });
        }

    }

    /**
     * getPackageInfo with flags 0 returns true when the package exists and throws
     * NameNotFoundException, mapped to false, when it does not; no other exception is caught.
     */
    private boolean isPackageInstalled( String packagename, PackageManager packageManager ){
        try{
            packageManager.getPackageInfo( packagename, 0 );
            return true;
        } catch( PackageManager.NameNotFoundException e ){
            return false;
        }
    }
}
