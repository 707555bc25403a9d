/*
 * Confirmation screen with two buttons. Yes closes this activity and those below it in the task
 * that share its affinity, through finishAffinity. No finishes this screen and starts Splash.
 */
package talvolix.totalvideoconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

// Asks whether to leave the app

public class Exit extends Activity {

	Button btnyes, btnno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);
		btnyes = (Button) findViewById(R.id.btnyes);
		btnno = (Button) findViewById(R.id.btnno);

		btnyes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishAffinity();
			}
		});

		btnno.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Exit.this, Splash.class);
				// CLEAR_TOP brings an already running Splash to the front and closes the
				// activities above it, instead of stacking a second copy.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
				startActivity(i);
			}
		});
	}
}
