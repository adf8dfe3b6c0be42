/*
 * Shows a screen with a prompt, an answer field, a submit button and a checkbox, all set in the
 * Myanmar3 font from assets. Pressing submit opens MainActivity only when the answer field is
 * empty; any other input leaves the screen as it is.
 */
package com.belsaren.darkcinema;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CheckMM extends AppCompatActivity {

    TextView tv1;
    EditText getAnswer;
    Button submitAnswer;
    CheckBox saveAnswer;
    Typeface tf2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_mm);
        tv1 = findViewById(R.id.textView1);
        getAnswer = findViewById(R.id.getanswer);
        submitAnswer = findViewById(R.id.submitButton);
        saveAnswer = findViewById(R.id.saveAnswer);

        tf2 = Typeface.createFromAsset(getApplicationContext().getAssets(), "Myanmar3.ttf");
        tv1.setTypeface(tf2);
        getAnswer.setTypeface(tf2);
        submitAnswer.setTypeface(tf2);
        saveAnswer.setTypeface(tf2);

        submitAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an empty answer leads on; this activity is not finished, so back returns to
                // it.
                if(getAnswer.getText().toString().equals("")){

                    startActivity(new Intent(CheckMM.this,MainActivity.class));

                }

            }
        });
    }
}
