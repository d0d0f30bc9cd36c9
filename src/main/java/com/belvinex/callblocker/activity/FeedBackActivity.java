/*
 * Shows a feedback box. On send it builds a SENDTO mail intent with the feedback title and app
 * name as subject and the typed text as body. The screen closes only once a mail app has taken the
 * intent.
 */
package com.belvinex.callblocker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.prefs.IdGenerator;

/**
 * A message box whose text is sent to the developer as a mail.
 */
public class FeedBackActivity extends PinCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		final EditText messageText = (EditText) findViewById(R.id.feedback_edittext);
		findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With ACTION_SENDTO and a mailto: URI, only mail apps are offered to handle the
				// intent.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_feedback) + " "
						+ getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, messageText.getText().toString());
				try {
					startActivity(intent);
					finish();
				} catch (ActivityNotFoundException e) {
					IdGenerator.showToast(FeedBackActivity.this, getString(R.string.no_email_client));
				}
			}
		});
	}
}
