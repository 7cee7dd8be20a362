/*
 * Simple login screen. On creation it loads environment properties from a raw text resource into
 * the shared service, picks the environment, registers login listeners and wires the button to
 * call login with the typed username and password. A login success event starts the second main
 * activity, while a failure event does nothing.
 */
package com.altadex.mymitsubishiconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.valrira.atsp.service.AtspService2;
import com.valrira.atsp.service.EventListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

	private EventListener loginSuccessDelegate;
	private EventListener loginFailedDelegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		try {
			// Each line is read and a newline is put back after it, since readLine strips line
			// ends; closing the reader also closes the resource stream.
			InputStream rawResource = getResources().openRawResource(R.raw.sim_prod);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(rawResource))) {
				StringBuffer response = new StringBuffer();
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine).append("\n");
				}
				AtspService2.sharedInstance().setEnvironmentPropertiesFromText(response.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when reading the properties failed, because that failure is only printed
		// above.
		AtspService2.sharedInstance().setEnvironment("sim_prod");

		loginSuccessDelegate = new EventListener() {
			@Override
			public void onEvent(AtspService2.ServiceEventType eventType, HashMap eventData) {
				MainActivity.this.startActivity(new Intent(MainActivity.this, MainActivity2.class));
			}
		};

		loginFailedDelegate = new EventListener() {
			@Override
			public void onEvent(AtspService2.ServiceEventType eventType, HashMap eventData) {
			}
		};

        // Both listeners are kept in fields so onDestroy can remove exactly these instances.
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.LoginSuccess, loginSuccessDelegate);
        AtspService2.sharedInstance().addDelegate(AtspService2.ServiceEventType.LoginFailed, loginFailedDelegate);

		final EditText usernameField = (EditText) findViewById(R.id.username);
		final EditText passwordField = (EditText) findViewById(R.id.password);

		Button loginButton = (Button) findViewById(R.id.loginbutton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String username = usernameField.getText().toString();
				final String password = passwordField.getText().toString();

				AtspService2 hssService = AtspService2.sharedInstance();

				// Any outcome is reported through the events listened for above rather than
				// returned here.
				hssService.login(username, password);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The service outlives the activity, so each instance takes its delegates off again.
		AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.LoginSuccess, loginSuccessDelegate);
		AtspService2.sharedInstance().removeDelegate(AtspService2.ServiceEventType.LoginFailed, loginFailedDelegate);
		super.onDestroy();
	}

}
