/*
 * Base of the app's Robolectric tests. Before each test, one shared local document server is
 * reset, RemoteService is pointed at it, and the static email is set back to the guest value.
 * start can sign in through Login first, then launches HomeActivity and waits for its categories.
 * The other helpers drive views, wait for background work through await, and read server requests
 * through calls.
 */
package com.pribenex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribenex.security.Login;

import de.galradex.util.RemoteService;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;
import standin.DocumentServer;

/**
 * Starts the app as a user would, against the document server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	/**
	 * Static, so one server serves every test in the run. It is created with port 0, and the real
	 * port is read back with getPort.
	 */
	static DocumentServer server;
	ActivityController<HomeActivity> controller;
	HomeActivity home;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null) {
			server = new DocumentServer(0);
		}
		// Reset before every test so that a session or saved document from an earlier test does
		// not carry over; tests also call it to end a session.
		server.reset();
		RemoteService.setServerIp("127.0.0.1");
		RemoteService.setServerport(String.valueOf(server.getPort()));
		// The email is static in HomeActivity, so a sign-in in one test would otherwise show in
		// the next.
		HomeActivity.setEmail("guest@docs.example");
	}

	/** Signs in first when an email is given, then starts the app and waits for its categories. */
	HomeActivity start(String email, String password) throws Exception {
		// Sign-in runs before HomeActivity is built, so onCreate finds the stored session. Waiting
		// for isFinishing makes sure the asynchronous login answer has been handled first.
		if (email != null) {
			Login login = Robolectric.buildActivity(Login.class).setup().get();
			submit(login, email, password);
			await(login::isFinishing);
		}
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		// On a device the activity's focus is its window's; Robolectric answers only what is set.
		shadowOf(home).setCurrentFocus(home.getWindow().getCurrentFocus());
		await(() -> count(R.id.documentcategorygridview) > 0);
		return home;
	}

	static void submit(Login login, String email, String password) {
		((EditText) login.findViewById(R.id.loginEmail)).setText(email);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// On a timeout the last toast goes into the failure message, so any error the app showed
		// comes with it.
		if (!AppHost.waitFor(done)) {
			throw new AssertionError("timed out; last toast: " + toast());
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	void click(int id) {
		home.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, such as fragment transactions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row the list's adapter makes for that position. */
	View row(int listId, int position) {
		ListView list = list(listId);
		// With a null convertView the adapter makes a new row on each call, so a click goes to
		// that row's own listeners, not to a row laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	void clickRow(int listId, int position) {
		row(listId, position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	ListView list(int id) {
		return (ListView) home.findViewById(id);
	}

	/** The adapter's count: the list's own lags until the adapter tells it of a change. */
	int count(int listId) {
		return list(listId).getAdapter().getCount();
	}

	String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	int visibility(int id) {
		return home.findViewById(id).getVisibility();
	}

	Fragment shown() {
		return home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	long calls(String path) {
		// Counts the recorded requests whose text starts with the path, such as every
		// "document/v1/print" request.
		return server.requests.stream().filter(request -> request.startsWith(path)).count();
	}
}
