package com.draronor.flowerphotoframes.vq1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Text screen: Done hands the text and its size, colour, font and style back to FramesActivity,
 * which draws them over the picture. Back returns no result.
 */
public class TextActivity extends Activity implements View.OnClickListener {

	private EditText textInput;
	private Spinner sizeSpinner;
	private Spinner colorSpinner;
	private Spinner fontSpinner;
	private Spinner styleSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		textInput = (EditText) findViewById(R.id.textInput);
		sizeSpinner = (Spinner) findViewById(R.id.spinnerSize);
		colorSpinner = (Spinner) findViewById(R.id.spinnerColor);
		fontSpinner = (Spinner) findViewById(R.id.spinnerFont);
		styleSpinner = (Spinner) findViewById(R.id.spinnerStyle);
		findViewById(R.id.done).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent result = new Intent();
		result.putExtra("text", textInput.getText().toString());
		result.putExtra("textSize", Integer.parseInt(sizeSpinner.getSelectedItem().toString()));
		result.putExtra("textColor", Color.parseColor(colorSpinner.getSelectedItem().toString()));
		// Positions: an index into FontFamily, and the Typeface style constant.
		result.putExtra("textTypeface", fontSpinner.getSelectedItemPosition());
		result.putExtra("Typeface_style", styleSpinner.getSelectedItemPosition());
		setResult(RESULT_OK, result);
		finish();
	}
}
