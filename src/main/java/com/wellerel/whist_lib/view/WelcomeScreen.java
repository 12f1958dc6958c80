package com.wellerel.whist_lib.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellerel.whist_lib.R;

/**
 * The launcher: start a new game, resume the saved one, or change the settings.
 */
public class WelcomeScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_screen);

		findViewById(R.id.new_game_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startGame(true);
			}
		});
		findViewById(R.id.resume_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startGame(false);
			}
		});
		findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(WelcomeScreen.this, SettingsScreen.class));
			}
		});
	}

	private void startGame(boolean newGame) {
		Intent intent = new Intent(this, MainGame.class);
		intent.putExtra(MainGame.NEW_GAME, newGame);
		startActivity(intent);
	}
}
