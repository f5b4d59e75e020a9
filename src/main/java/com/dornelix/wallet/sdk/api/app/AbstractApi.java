/*
 * Base class for wallet requests. A subclass fixes an intent action and a URI path and adds query
 * parameters, and call builds an intent whose data is the path plus the query. Before launching,
 * call runs the wallet package check. On success the wallet activity starts for a result. On a
 * missing, wrongly signed or outdated wallet, the matching handler callback runs. With no handler
 * set, it either opens the same URI in a browser or shows a dialog offering a download or the
 * browser, as callBrowserIfAppUnavaliable selects.
 */
package com.dornelix.wallet.sdk.api.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dornelix.wallet.sdk.api.common.ParamBuilder;
import com.dornelix.wallet.sdk.api.common.Utils;
import com.dornelix.wallet.sdk.exception.InvalidSignatureException;
import com.dornelix.wallet.sdk.exception.PackageVersionUnmathException;

import java.io.UnsupportedEncodingException;

abstract class AbstractApi {

	/**
	 * Opened with ACTION_VIEW when the user picks the positive button of the error dialog.
	 */
	private static final String bifubao_download_url = "https://static.paywallet.example/android_wallet_latest.apk";

	private ParamBuilder paramBuilder;

	private String path;

	private String action;

	private PackageErrorHandler packageErrorHandler;

	/**
	 * When true, every package error without a handler goes straight to the browser and no dialog
	 * is shown; it defaults to false.
	 */
	private boolean callBrowserIfAppUnavaliable;

	AbstractApi(String action, String path) {
		this.action = action;
		this.path = path;
		paramBuilder = ParamBuilder.create();
	}

	public void setPackageNotFoundHandler(PackageErrorHandler handler) {
		this.packageErrorHandler = handler;
	}

	public void setCallBrowserIfAppUnavaliable(boolean callNext) {
		this.callBrowserIfAppUnavaliable = callNext;
	}

	/**
	 * The intent is built before the check, so an encoding failure in buildQuery surfaces as
	 * UnsupportedEncodingException and no error handling runs.
	 */
	public void call(final Activity activity, int requestCode)
			throws UnsupportedEncodingException {
		Intent i = getIntent();
		try {
			Utils.testPackage(activity);
			activity.startActivityForResult(i, requestCode);
		} catch (PackageManager.NameNotFoundException e) {
			onPackageNotFound(activity, i);
		} catch (InvalidSignatureException e) {
			onPackageInvalid(activity, i);
		} catch (PackageVersionUnmathException e) {
			onPackageNeedUpgrade(activity, i);
		}
	}

	/**
	 * Same flow as the Activity overload: the check and the error handling use the fragment's host
	 * activity, while the result is delivered to the fragment.
	 */
	public void call(Fragment fragment, int requestCode)
			throws UnsupportedEncodingException {
		Intent i = getIntent();
		try {
			Utils.testPackage(fragment.getActivity());
			fragment.startActivityForResult(i, requestCode);
		} catch (PackageManager.NameNotFoundException e) {
			onPackageNotFound(fragment.getActivity(), i);
		} catch (InvalidSignatureException e) {
			onPackageInvalid(fragment.getActivity(), i);
		} catch (PackageVersionUnmathException e) {
			onPackageNeedUpgrade(fragment.getActivity(), i);
		}
	}

	public void call(android.support.v4.app.Fragment fragment, int requestCode)
			throws UnsupportedEncodingException {
		Intent i = getIntent();
		try {
			Utils.testPackage(fragment.getActivity());
			fragment.startActivityForResult(i, requestCode);
		} catch (PackageManager.NameNotFoundException e) {
			onPackageNotFound(fragment.getActivity(), i);
		} catch (InvalidSignatureException e) {
			onPackageInvalid(fragment.getActivity(), i);
		} catch (PackageVersionUnmathException e) {
			onPackageNeedUpgrade(fragment.getActivity(), i);
		}
	}

	protected void addParameter(String key, Object value) {
		paramBuilder.put(key, value);
	}

	protected String buildQuery() throws UnsupportedEncodingException {
		return paramBuilder.buildQuery();
	}

	/**
	 * The data is the path, then '?', then the query built from the added parameters; the intent
	 * keeps the custom action until a fallback switches it to ACTION_VIEW.
	 */
	private Intent getIntent() throws UnsupportedEncodingException {
		Intent i = new Intent(action);
		StringBuilder url = new StringBuilder(path);
		url.append('?').append(buildQuery());
		i.setData(Uri.parse(url.toString()));
		return i;
	}

	/**
	 * A set handler replaces all default behaviour, so no dialog or browser fallback follows it.
	 */
	private void onPackageNotFound(Context context, final Intent intent) {
		if (packageErrorHandler != null) {
			packageErrorHandler.onPackageNotFound();
		} else {
			onPackageError(context, intent, R.string.dear_err_body);
		}
	}

	private void onPackageInvalid(Context context, final Intent intent) {
		if (packageErrorHandler != null) {
			packageErrorHandler.onPackageInvalid();
		} else {
			onPackageError(context, intent, R.string.dear_err_sign);
		}
	}

	private void onPackageNeedUpgrade(Context context, final Intent intent) {
		if (packageErrorHandler != null) {
			packageErrorHandler.onPackageNeedUpgrade();
		} else {
			onPackageError(context, intent, R.string.dear_err_version);
		}
	}

	/**
	 * messageid picks the dialog body text for the failure kind (missing, bad signature or old
	 * version).
	 */
	private void onPackageError(final Context context, final Intent intent,
			int messageid) {
		if (callBrowserIfAppUnavaliable) {
			payByBrowser(context, intent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The negative button is the browser option; any other button, here only the
					// positive one, opens the download link.
					if (which == AlertDialog.BUTTON_NEGATIVE) {
						payByBrowser(context, intent);
					} else {
						try {
							Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
							downloadIntent.setData(Uri.parse(bifubao_download_url));
							context.startActivity(downloadIntent);
						} catch (Exception e) {
						}
					}
				}
			};
			builder.setTitle(R.string.dear_err_title)
					.setMessage(messageid)
					.setPositiveButton(R.string.dear_ok, listener)
					.setNegativeButton(R.string.dear_err_by_browser, listener)
					.show();
		}
	}

	/**
	 * Reuses the request intent and switches its action to ACTION_VIEW, so the same URI opens in
	 * whatever app views it; this changes the intent passed in.
	 */
	private void payByBrowser(Context context, Intent intent) {
		intent.setAction(Intent.ACTION_VIEW);
		context.startActivity(intent);
	}

}
