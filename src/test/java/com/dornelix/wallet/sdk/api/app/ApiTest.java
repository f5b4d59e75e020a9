/*
 * Robolectric tests that call Payment and Redemption from an activity or a fragment and check what
 * gets started. Before a call, installWallet registers a fake wallet package with Robolectric's
 * package manager shadow: correctly signed, wrongly signed, or one version too old. With no wallet
 * or an unusable one, the tests expect one of three outcomes. Either an error dialog with a
 * message for each failure appears, or a PackageErrorHandler is called in its place, or the
 * browser opens at once.
 */
package com.dornelix.wallet.sdk.api.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.dornelix.wallet.sdk.api.common.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

	/**
	 * The expected pay URL with order hash a&b c form-encoded: '&' becomes %26 and the space
	 * becomes +.
	 */
	private static final String PAY_URL = "https://www.paywallet.example/pay?order_hash_id=a%26b+c";

	/**
	 * A new test instance builds its own set-up activity, and every started intent is read back
	 * from this activity's shadow.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private Payment payment(String orderHashId) {
		Payment payment = APIFactory.getInstance(activity).createPayment();
		payment.setOrderHashId(orderHashId);
		return payment;
	}

	/** Installs the wallet app: wrongly signed, too old, or as Utils expects. */
	private void installWallet(boolean signed, int versionCode) throws Exception {
		// The signature is read reflectively from Utils' private static field so that a signed
		// install matches what Utils checks. The other string only has to differ from it.
		Field signature = Utils.class.getDeclaredField("package_signature");
		signature.setAccessible(true);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.dornelix.wallet";
		info.versionCode = versionCode;
		info.signatures = new Signature[] { new Signature(signed ? (String) signature.get(null) : "0badc0de") };
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private void assertStarted(Intent intent, String action, String url) {
		assertEquals(action, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void payStartsTheWalletForResult() throws Exception {
		// Installing at exactly minmum_version_code counts as usable, while the version one below
		// it gives dear_err_version further down.
		installWallet(true, APIConsts.minmum_version_code);
		payment("a&b c").call(activity, 7);
		// getNext... removes the recorded intent from the shadow and also keeps the request code
		// passed to call.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertStarted(started.intent, "action.intent.bifubao.pay", PAY_URL);
		assertEquals(7, started.requestCode);
	}

	@Test
	public void redeemStartsTheWalletForResult() throws Exception {
		installWallet(true, APIConsts.minmum_version_code);
		Redemption redemption = APIFactory.getInstance(activity).createRedemption();
		redemption.addRedemptionCode("x/1");
		redemption.call(activity, 8);
		assertStarted(shadowOf(activity).getNextStartedActivityForResult().intent, "action.intent.bifubao.redemption",
				"https://www.paywallet.example/redemption?code=x%2F1");
	}

	public static class PayingFragment extends Fragment {
		int resultCode;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Stores the result only when the request code is the one passed to call (1). Any
			// other code stores -2, so a result routed with the wrong code fails the assertion.
			this.resultCode = requestCode == 1 ? resultCode : -2;
		}
	}

	public static class PayingSupportFragment extends android.support.v4.app.Fragment {
		int resultCode;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Same check as PayingFragment, with request code 2.
			this.resultCode = requestCode == 2 ? resultCode : -2;
		}
	}

	/** The fragment starts the wallet: its result comes back to the fragment. */
	@Test
	public void fragmentsStartTheWallet() throws Exception {
		installWallet(true, APIConsts.minmum_version_code);
		PayingFragment fragment = new PayingFragment();
		// commitNow attaches the fragment synchronously, so it is hosted before call runs.
		activity.getFragmentManager().beginTransaction().add(fragment, "pay").commitNow();
		payment("a&b c").call(fragment, 1);
		// peek keeps the intent recorded so that receiveResult can route the result back through
		// the activity to the fragment that started it.
		Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertStarted(started, "action.intent.bifubao.pay", PAY_URL);
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, fragment.resultCode);

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PayingSupportFragment support = new PayingSupportFragment();
		// A plain commit is asynchronous, so executePendingTransactions attaches the support
		// fragment before call.
		host.getSupportFragmentManager().beginTransaction().add(support, "pay").commit();
		host.getSupportFragmentManager().executePendingTransactions();
		payment("a&b c").call(support, 2);
		started = shadowOf(host).peekNextStartedActivityForResult().intent;
		assertStarted(started, "action.intent.bifubao.pay", PAY_URL);
		shadowOf(host).receiveResult(started, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, support.resultCode);
	}

	@Test
	public void anUnusableWalletShowsADialogWithBothWaysOn() throws Exception {
		// The first pass runs with no wallet installed. The second installs a wrongly signed one,
		// and the third a correctly signed one at minmum_version_code - 1.
		int[] messages = { R.string.dear_err_body, R.string.dear_err_sign, R.string.dear_err_version };
		for (int message : messages) {
			if (message == R.string.dear_err_sign) {
				installWallet(false, APIConsts.minmum_version_code);
			} else if (message == R.string.dear_err_version) {
				installWallet(true, APIConsts.minmum_version_code - 1);
			}
			// Each failure is checked with both buttons: positive opens the latest APK download,
			// and negative opens the pay page in the browser.
			for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				payment("a&b c").call(activity, 1);
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals(activity.getString(R.string.dear_err_title), shadowOf(dialog).getTitle().toString());
				assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
				dialog.getButton(button).performClick();
				// Idling the main looper runs work the click posts before the started intent is
				// checked.
				shadowOf(Looper.getMainLooper()).idle();
				assertStarted(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_VIEW,
						button == AlertDialog.BUTTON_POSITIVE ? "https://static.paywallet.example/android_wallet_latest.apk" : PAY_URL);
			}
		}
	}

	@Test
	public void aHandlerIsCalledInPlaceOfTheDialog() throws Exception {
		final List<String> calls = new ArrayList<String>();
		Payment payment = payment("a&b c");
		payment.setPackageNotFoundHandler(new PackageErrorHandler() {
			public void onPackageNotFound() {
				calls.add("notFound");
			}

			public void onPackageInvalid() {
				calls.add("invalid");
			}

			public void onPackageNeedUpgrade() {
				calls.add("needUpgrade");
			}
		});
		// The calls run with no wallet, then a wrongly signed one, then an old one, and must
		// produce notFound, invalid and needUpgrade in that order.
		payment.call(activity, 1);
		installWallet(false, APIConsts.minmum_version_code);
		payment.call(activity, 1);
		installWallet(true, APIConsts.minmum_version_code - 1);
		payment.call(activity, 1);
		assertEquals("[notFound, invalid, needUpgrade]", calls.toString());
		// With a handler set, no dialog may be shown for any of the three failures.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theBrowserOpensAtOnceWhenAsked() throws Exception {
		Payment payment = payment("a&b c");
		// No wallet is installed, so with this flag set the pay page must open in the browser
		// directly, without a dialog.
		payment.setCallBrowserIfAppUnavaliable(true);
		payment.call(activity, 1);
		assertStarted(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_VIEW, PAY_URL);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
