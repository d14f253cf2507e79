// Stand-in for ShowHidePasswordEditText (com.scottyab:showhidepasswordedittext), which no registry
// here serves: an EditText that keeps its text hidden as a password. A layout's number inputType
// (a PIN field) stays a number password; any other becomes a text password.
package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

public class ShowHidePasswordEditText extends AppCompatEditText {

    public ShowHidePasswordEditText(Context context) {
        this(context, null);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean number = (getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER;
        setInputType(number
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The text always stays masked; unlike the library, this stub has no toggle that shows the
        // password.
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /** Non-null for Kotlin callers (AppCompatEditText marks it nullable), who read text.isEmpty(). */
    @NonNull
    @Override
    public Editable getText() {
        return super.getText();
    }
}
